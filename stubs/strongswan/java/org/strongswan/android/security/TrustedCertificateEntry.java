/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: only what the app calls.
 */
package org.strongswan.android.security;

import java.security.cert.X509Certificate;

/**
 * The alias is the one the store already holds for the certificate, or null; the store names
 * entries itself, so only the certificate is kept.
 */
public class TrustedCertificateEntry {
    private final X509Certificate certificate;

    /**
     * strongSwan's entry also keeps this alias and returns it.
     */
    public TrustedCertificateEntry(String alias, X509Certificate certificate) {
        this.certificate = certificate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
