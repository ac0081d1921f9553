/*
 * Stand-in for strongSwan's VPN client library, which cannot be had here: it loads the profile
 * to start and reports the tunnel to its gateway as started. No tunnel is built.
 */
package org.strongswan.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.TrustedCertificateManager;

import java.util.UUID;

/**
 * Handles only a START_PROFILE intent carrying a profile id: it loads that profile, checks its
 * certificate alias against the cached local certificates, logs and toasts a status line, then
 * finishes.
 */
public class VpnProfileControlActivity extends Activity {
    public static final String START_PROFILE = "org.strongswan.android.action.START_PROFILE";
    public static final String EXTRA_VPN_PROFILE_ID = "org.strongswan.android.VPN_PROFILE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String profileId = getIntent().getStringExtra(EXTRA_VPN_PROFILE_ID);
        if (START_PROFILE.equals(getIntent().getAction()) && profileId != null) {
            VpnProfileDataSource dataSource = new VpnProfileDataSource(this).open();
            VpnProfile profile = dataSource.getVpnProfile(UUID.fromString(profileId));
            dataSource.close();
            String message;
            if (profile == null) {
                message = "VPN profile " + profileId + " not found";
            } else {
                boolean trusted = TrustedCertificateManager.getInstance().getCACertificateFromAlias(profile.getCertificateAlias()) != null;
                message = "VPN tunnel to " + profile.getGateway() + ":" + profile.getPort() + " started for "
                        + profile.getUsername() + (trusted ? ", server certificate " + profile.getCertificateAlias() : ", no server certificate");
            }
            Log.i("VpnProfileControl", message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
