/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: caches the certificates
 * of the local certificate store by alias.
 */
package org.strongswan.android.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private Map<String, X509Certificate> certificates;

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the local store once; later calls keep the cache until reset().
     */
    public synchronized TrustedCertificateManager load() {
        if (certificates != null) {
            return this;
        }
        Map<String, X509Certificate> loaded = new HashMap<>();
        try {
            // Only the local store is read here; strongSwan's manager also loads the system and
            // user CA certificates.
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            for (String alias : Collections.list(store.aliases())) {
                loaded.put(alias, (X509Certificate) store.getCertificate(alias));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        certificates = loaded;
        return this;
    }

    /**
     * Drops the cache and reads the store again, so newly stored certificates are seen.
     */
    public synchronized TrustedCertificateManager reset() {
        certificates = null;
        return load();
    }

    public synchronized X509Certificate getCACertificateFromAlias(String alias) {
        return load().certificates.get(alias);
    }
}
