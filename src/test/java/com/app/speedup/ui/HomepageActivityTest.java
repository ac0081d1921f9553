/*
 * Exercises the home screen against the test server: account display, drawer navigation, feature
 * gating, VPN profile creation, scrolling and the CRL cache menu. Most tests change a user record
 * on the server and then call refresh. refresh clicks the refresh button, requires the progress
 * dialog, recognised by its cancel button, to be showing, and waits until the server log has grown
 * and that dialog is gone. The gating tests change the account in a fixed order (paid, then
 * expired, then status 1), so each later state is checked on top of the earlier ones.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.ui.VpnProfileControlActivity;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import stubs.server.ApiServer;

public class HomepageActivityTest extends AppTestSupport {

    private static String endDate(long millis) {
        // Expected texts are built by formatting the server's end time with this pattern in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** Changes the account on the server, then refreshes the home screen as the user would. */
    private void refresh(HomepageActivity home) {
        // Taken before the click, so the wait below needs at least one new request, not just an
        // earlier one.
        int before = server.log().size();
        click(home, R.id.reflashbt);
        // Checked right after the click: a refresh that skips the progress dialog fails here.
        assertTrue(shownProgress(home));
        waitFor(() -> server.log().size() > before && !shownProgress(home));
    }

    private static boolean shownProgress(HomepageActivity home) {
        // The cancel button tells the progress dialog apart from other dialogs such as alerts.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancelBt) != null;
    }

    @Test
    public void homeShowsTheAccountAndRefreshFollowsTheServer() {
        HomepageActivity home = startApp();
        ApiServer.User user = server.user(Global.username);
        assertEquals(endDate(user.vipEnd), text(home, R.id.vipEndTime));
        assertEquals(endDate(user.vipEnd), text(home, R.id.vipTimeTo));
        assertEquals(home.getString(R.string.notvipusername), text(home, R.id.vipUserName));
        assertEquals(home.getString(R.string.location_way_glob), text(home, R.id.changeRout));
        assertEquals(Color.parseColor("#EFB903"), ((TextView) home.findViewById(R.id.changeRout)).getCurrentTextColor());

        user.paid = true;
        // Moves the end thirty days later, so the refreshed screen must show a date different from
        // the first check.
        user.vipEnd += TimeUnit.DAYS.toMillis(30);
        refresh(home);
        assertEquals(endDate(user.vipEnd), text(home, R.id.vipTimeTo));
        assertEquals(endDate(user.vipEnd), text(home, R.id.vipEndTime));
        assertEquals(home.getString(R.string.vipusername), text(home, R.id.vipUserName));

        // One second in the past: both fields must show the time-up text instead of a date.
        user.vipEnd = System.currentTimeMillis() - 1000;
        refresh(home);
        assertEquals(home.getString(R.string.timeup), text(home, R.id.vipTimeTo));
        assertEquals(home.getString(R.string.timeup), text(home, R.id.vipEndTime));

        // Rotated: the new screen's refresh shows a progress dialog of its own.
        HomepageActivity rotated = homeController.recreate().get();
        refresh(rotated);
        // The dialog's context is a wrapper; its base context being the recreated activity shows
        // the dialog belongs to the new screen, not the destroyed one.
        assertSame(rotated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void menuButtonOpensTheDrawerAndEachEntryOpensItsScreen() {
        HomepageActivity home = startApp();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        click(home, R.id.menu_bt);
        // The drawer slides open on animation frames, which do not run here: it has started.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);

        // The two arrays run in parallel: entry i is clicked and must start screens[i]. Three
        // entries lead to the charge screen.
        int[] ids = {R.id.drawerlayout1, R.id.drawerlayout2, R.id.drawerlayout4, R.id.drawerlayout7,
                R.id.feedback_tv, R.id.vip_bt, R.id.vip_tips, R.id.locationLayout};
        Class<?>[] screens = {MineAccountActivity.class, VIPChargeActivity.class, NotifiActivity.class, SettingActivity.class,
                FeedbackActivity.class, VIPChargeActivity.class, VIPChargeActivity.class, LocationActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        click(home, R.id.drawerlayout5);
        Intent website = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.speedapp.example", website.getDataString());

        click(home, R.id.drawerlayout6);
        // This entry shows the address in a dialog instead of opening a browser.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("官网地址：http://www.speedapp.example", message.getText().toString());
    }

    @Test
    public void signInAndLineRowAreGatedByAccountStatusTimeLeftAndPaid() {
        HomepageActivity home = startApp();
        ApiServer.User user = server.user(Global.username);

        // On the fresh unpaid account, the sign-in button only shows the sign-in tip and the third
        // drawer row starts nothing.
        click(home, R.id.signBt);
        assertEquals(home.getString(R.string.signTips), ShadowToast.getTextOfLatestToast());
        click(home, R.id.drawerlayout3);
        assertNull(shadowOf(home).getNextStartedActivity());

        user.paid = true;
        refresh(home);
        click(home, R.id.drawerlayout3);
        assertEquals(FreeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Paid but expired: sign-in falls back to the tip and the location row asks for membership
        // time.
        user.vipEnd = System.currentTimeMillis() - 1000;
        refresh(home);
        click(home, R.id.signBt);
        assertEquals(home.getString(R.string.signTips), ShadowToast.getTextOfLatestToast());
        click(home, R.id.locationLayout);
        assertEquals(home.getString(R.string.needVipTips), ShadowToast.getTextOfLatestToast());

        // Status 1 wins over the expired time set above: both buttons now give the account error
        // instead.
        user.status = 1;
        refresh(home);
        click(home, R.id.locationLayout);
        assertEquals(home.getString(R.string.accountError), ShadowToast.getTextOfLatestToast());
        click(home, R.id.signBt);
        assertEquals(home.getString(R.string.accountError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Clicks connect, launches the strongSwan control activity from the start intent, then reads
     * the stored profile back by the UUID that intent carries. The data source is opened and
     * closed around that one lookup.
     */
    private VpnProfile connect(HomepageActivity home) {
        click(home, R.id.connectbtn);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(VpnProfileControlActivity.START_PROFILE, start.getAction());
        String uuid = start.getStringExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID);
        launch(start);
        VpnProfileDataSource dataSource = new VpnProfileDataSource(home).open();
        VpnProfile profile = dataSource.getVpnProfile(UUID.fromString(uuid));
        dataSource.close();
        return profile;
    }

    @Test
    public void connectSavesTheLineAsAProfileAndStartsIt() {
        HomepageActivity home = startApp();

        VpnProfile first = connect(home);
        assertEquals(home.getString(R.string.app_name), first.getName());
        assertEquals("198.51.100.11", first.getGateway());
        assertEquals(Integer.valueOf(500), first.getPort());
        assertEquals(Global.username, first.getUsername());
        assertEquals(Global.token, first.getPassword());
        // The server certificate is stored under a local alias, and the toast must name that same
        // alias.
        assertTrue(first.getCertificateAlias().startsWith("local:"));
        assertEquals("VPN tunnel to 198.51.100.11:500 started for " + Global.username + ", server certificate "
                + first.getCertificateAlias(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectChecksAccountStatusThenTimeLeftThenALine() {
        HomepageActivity home = startApp();
        ApiServer.User user = server.user(Global.username);

        // With the account still valid, clearing the chosen line isolates the line check, the last
        // of the three.
        Global.currentWayInfo = null;
        click(home, R.id.connectbtn);
        assertEquals(home.getString(R.string.connecterror), ShadowToast.getTextOfLatestToast());

        // Both the missing line and the expired time now apply, and the time tip wins, so time is
        // checked before the line.
        user.vipEnd = System.currentTimeMillis() - 1000;
        refresh(home);
        click(home, R.id.connectbtn);
        assertEquals(home.getString(R.string.needVipTips), ShadowToast.getTextOfLatestToast());

        user.status = 1;
        refresh(home);
        click(home, R.id.connectbtn);
        assertEquals(home.getString(R.string.accountError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theFeedbackLinkCanBeScrolledIntoViewOnAShortScreen() {
        // Under Simplified Chinese resources, after the view asks to be brought fully on screen
        // and the main looper runs, the whole feedback link must be visible.
        HomepageActivity home = startApp();
        View feedback = home.findViewById(R.id.feedback_tv);
        feedback.requestRectangleOnScreen(new Rect(0, 0, feedback.getWidth(), feedback.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(feedback.getGlobalVisibleRect(shown));
        assertEquals(feedback.getHeight(), shown.height());
    }

    @Test
    public void menuClearsTheCachedCrls() throws Exception {
        HomepageActivity home = startApp();
        // With no cached files, the menu item only gives the nothing-to-clear toast.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_crl_cache));
        assertEquals(home.getString(R.string.clear_crl_cache_msg_none), ShadowToast.getTextOfLatestToast());

        // Two 1024-byte files named crl-1 and crl-2, plus one other file that must survive, so the
        // dialog should count 2 files and 2048 bytes.
        for (String name : new String[]{"crl-1", "crl-2"}) {
            try (FileOutputStream out = home.openFileOutput(name, 0)) {
                out.write(new byte[1024]);
            }
        }
        home.openFileOutput("other", 0).close();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_crl_cache));
        // Runs the queued main-looper work before the confirmation dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Quantity 2 picks the plural form and also fills the count argument; the size is
        // formatted the same way the app's message must be.
        String expected = home.getResources().getQuantityString(R.plurals.clear_crl_cache_msg, 2, 2, Formatter.formatFileSize(home, 2048));
        assertEquals(expected, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Confirming removes the two crl- files and leaves the other file alone.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        List<String> files = Arrays.asList(home.fileList());
        assertTrue(files.contains("other"));
        assertFalse(files.contains("crl-1") || files.contains("crl-2"));
    }
}
