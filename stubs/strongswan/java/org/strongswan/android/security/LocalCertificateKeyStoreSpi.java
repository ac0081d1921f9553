/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: a key store of trusted
 * certificates kept as files in the app's files folder. Each certificate's alias is "local:" and
 * the SHA-1 of its encoding, so storing one twice keeps one file.
 */
package org.strongswan.android.security;

import org.strongswan.android.logic.StrongSwanApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Maps each alias to a file in the app's files folder by swapping its "local:" prefix for
 * "certificate-", and reads the folder anew on each query, so load does nothing and size counts
 * matching files. Only certificate entries exist: key lookups give null and key writes or store()
 * throw. The application context must already be set by StrongSwanApplication.onCreate, or file
 * lookups fail.
 */
public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    private static final String ALIAS_PREFIX = "local:";
    private static final String FILE_PREFIX = "certificate-";

    private static File fileOf(String alias) {
        return new File(StrongSwanApplication.getContext().getFilesDir(), FILE_PREFIX + alias.substring(ALIAS_PREFIX.length()));
    }

    private static String aliasOf(Certificate cert) throws Exception {
        StringBuilder hex = new StringBuilder(ALIAS_PREFIX);
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        if (!engineContainsAlias(alias)) {
            return null;
        }
        try {
            byte[] encoded = Files.readAllBytes(fileOf(alias).toPath());
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The alias passed in is ignored: the store names each certificate itself.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        try {
            Files.write(fileOf(aliasOf(cert)).toPath(), cert.getEncoded());
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    /**
     * Returns null when the certificate is not stored.
     */
    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        try {
            String alias = aliasOf(cert);
            return engineContainsAlias(alias) ? alias : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        List<String> aliases = new ArrayList<>();
        String[] files = StrongSwanApplication.getContext().getFilesDir().list();
        for (String file : files == null ? new String[0] : files) {
            if (file.startsWith(FILE_PREFIX)) {
                aliases.add(ALIAS_PREFIX + file.substring(FILE_PREFIX.length()));
            }
        }
        return Collections.enumeration(aliases);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return alias != null && alias.startsWith(ALIAS_PREFIX) && fileOf(alias).isFile();
    }

    @Override
    public void engineDeleteEntry(String alias) {
        if (engineContainsAlias(alias)) {
            fileOf(alias).delete();
        }
    }

    @Override
    public int engineSize() {
        return Collections.list(engineAliases()).size();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return engineContainsAlias(alias) ? new Date(fileOf(alias).lastModified()) : null;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        throw new UnsupportedOperationException("certificates only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException("certificates only");
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("stored as files");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
}
