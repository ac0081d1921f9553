/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: only what the app calls.
 */
package org.strongswan.android.security;

import java.security.cert.X509Certificate;

public class TrustedCertificateEntry {
    private final String alias;
    private final X509Certificate certificate;

    public TrustedCertificateEntry(String alias, X509Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
