/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: the application class
 * that registers the local certificate key store and runs background work.
 */
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

import java.security.Security;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StrongSwanApplication extends Application {
    private static Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        // Unlike strongSwan's application class, this stub loads no native libraries, only the key
        // store provider.
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StrongSwanApplication.context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public Executor getExecutor() {
        return executor;
    }
}
