/*
 * Checks start-up. The first launch registers an account and opens home with the trial line, and
 * later launches reuse the stored account. Server answers can also steer start-up into the upgrade
 * dialog, the failure dialog, or a home screen with no line. catalogue edits the server's data for
 * each test through two fields: it raises the minimum version or removes one top-level entry.
 * Tests that change these fields stop the server and start it again so the edited data is served.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

public class SplashActivityTest extends AppTestSupport {
    /**
     * 1 by default, so the version check passes unless a test raises it.
     */
    private int minVersion = 1;
    /**
     * Name of the top-level entry dropped from the catalogue; a test sets it before restarting the
     * server.
     */
    private String missing = "";

    @Override
    protected JsonObject catalogue() throws Exception {
        JsonObject catalogue = super.catalogue();
        catalogue.getAsJsonObject("version").addProperty("minVersion", minVersion);
        catalogue.remove(missing);
        return catalogue;
    }

    private long registrations() {
        // Counts register requests in the log, which shows whether a launch created a new account.
        return server.log().stream().filter(line -> line.contains("/api/register.json")).count();
    }

    @Test
    public void firstLaunchRegistersAndOpensHomeWithTheTrialLine() {
        HomepageActivity home = startApp();

        String username = Utils.getPreferences("username", home);
        ApiServer.User user = server.user(username);
        assertNotNull(user);
        // The stored token matches the server's record for the registered user.
        assertEquals(user.token, Utils.getPreferences("token", home));
        assertEquals(username, text(home, R.id.userName));
        assertEquals(Global.vipEndTimeStr, text(home, R.id.vipTimeTo));
        assertEquals(home.getString(R.string.notvipusername), text(home, R.id.vipUserName));
        assertEquals("香港 01", Global.currentWayInfo.getRemark());
        assertEquals("香港 01", text(home, R.id.locationName));
    }

    @Test
    public void laterLaunchReusesTheStoredAccount() throws Exception {
        HomepageActivity first = startApp();
        String username = Global.username;

        restartProcess();
        HomepageActivity second = startApp();

        // Exactly one register request over both launches, so the second launch reused the stored
        // name.
        assertEquals(1, registrations());
        assertEquals(username, text(second, R.id.userName));
        assertEquals(username, Utils.getPreferences("username", first));
    }

    @Test
    public void minVersionAboveOursShowsTheUpgradeDialog() throws Exception {
        // Stopped before the field changes, so the restarted server serves a minimum version above
        // the app's.
        server.stop();
        minVersion = 2;
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.speedapp.example/download/speedup.apk", download.getDataString());
        // The upgrade prompt comes before registration, so no account is created.
        assertEquals(0, registrations());
    }

    @Test
    public void aServerErrorOnRegisteringShowsTheFailureDialogAndOneOnAcquiringStillOpensHome() throws Exception {
        server.stop();
        // Dropping this entry makes registering fail, and the failure dialog's button closes the
        // splash.
        missing = "trialHours";
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("用户注册失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());

        server.stop();
        // Dropping the line list still lets home open, but with the select-a-line text in place of
        // a line.
        missing = "locations";
        startServer();
        HomepageActivity home = startApp();
        assertEquals(home.getString(R.string.select_location_first), text(home, R.id.locationName));
    }

    @Test
    public void noServerReachableShowsTheFailureDialogThatClosesTheApp() throws Exception {
        // Binding port 0 gets a free port, which is closed again right away, so the app's proxy
        // points at a port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            useProxyPort(socket.getLocalPort());
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Task by task up to the start of the first check: the loading dialog shows the first candidate.
        while (splash.dialog == null) shadowOf(Looper.getMainLooper()).runOneTask();
        TextView info = splash.dialog.findViewById(R.id.info);
        // The first text is recorded before the watcher is added. The watcher then appends only
        // texts that differ from the last one, so setting the same text again counts once.
        List<String> progress = new ArrayList<>(List.of(info.getText().toString()));
        info.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(progress.get(progress.size() - 1))) progress.add(s.toString());
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        List<String> expected = new ArrayList<>();
        // Five candidates, each shown once as n/5 before the failure dialog appears.
        for (int n = 1; n <= 5; n++) expected.add("地址检查中，请稍候... (" + n + "/5)");
        assertEquals(expected, progress);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("sorry,当前地址已失效，请退出应用后重启再尝试", ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        // The failure dialog keeps the splash open until its button is pressed.
        assertFalse(splash.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
