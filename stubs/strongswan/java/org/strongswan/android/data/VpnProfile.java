/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: only what the app calls.
 */
package org.strongswan.android.data;

import java.util.UUID;

public class VpnProfile {
    /**
     * The UUID stays null until setUUID is called; strongSwan's own VpnProfile constructor assigns
     * a random UUID.
     */
    private UUID uuid;
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String username;
    private String password;
    private Integer port;
    private String certificateAlias;

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getCertificateAlias() {
        return certificateAlias;
    }

    public void setCertificateAlias(String certificateAlias) {
        this.certificateAlias = certificateAlias;
    }
}
