/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: only what the app calls.
 */
package org.strongswan.android.data;

public enum VpnType {
    /**
     * strongSwan's enum has more VPN types.
     */
    IKEV2_EAP
}
