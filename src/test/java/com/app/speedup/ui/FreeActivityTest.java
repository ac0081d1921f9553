/*
 * Checks the daily sign-in screen for a paid member. The first sign-in extends the membership end
 * on the test server by exactly one day and updates both the screen and Global. A second attempt
 * on a freshly opened screen is refused and leaves the end unchanged. signIn counts the dialogs
 * shown before clicking, waits for a new one and returns its message text.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import stubs.server.ApiServer;

public class FreeActivityTest extends AppTestSupport {

    private static String signIn(FreeActivity free) {
        int before = ShadowDialog.getShownDialogs().size();
        click(free, R.id.signBt);
        // Comparing against the count taken before the click stops an older dialog, such as the
        // one from the first sign-in, from satisfying the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void paidMemberSignsInOnceADayAndTheEndDateMovesOn() {
        startApp();
        ApiServer.User user = server.user(Global.username);
        user.paid = true;
        // The paid flag changes on the server after startup, so home is reloaded and Global.isPaid
        // awaited before the sign-in screen is opened.
        HomepageActivity home = returnHome();
        waitFor(() -> Global.isPaid);
        FreeActivity free = open(home, R.id.signBt);
        assertEquals(Global.vipEndTimeStr, text(free, R.id.vipEndTime));

        long end = user.vipEnd;
        assertEquals("签到成功!", signIn(free));
        assertEquals(end + TimeUnit.DAYS.toMillis(1), user.vipEnd);
        String newEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(user.vipEnd));
        assertEquals(newEnd, text(free, R.id.vipEndTime));
        assertEquals(newEnd, Global.vipEndTimeStr);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(free.isFinishing());

        FreeActivity again = open(home, R.id.signBt);
        assertEquals("今天已经签到过了，明天再来吧", signIn(again));
        assertEquals(end + TimeUnit.DAYS.toMillis(1), user.vipEnd);
    }
}
