/*
 * Covers binding an e-mail in two steps. Step 1 takes the address and starts step 2 with it as an
 * extra; step 2 takes the code, which is read from the server's mail log line. Binding an address
 * that no account holds keeps the current account. On a new install, binding an address already
 * held by another account switches the app to that owner's name and token and leaves the new
 * account unbound. Empty, wrong and zero-padded codes are refused without binding.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class MineAccountActivityTest extends AppTestSupport {

    /** The code that the mail stand-in sent to the address, from the server's log. */
    private String sentCode(String email) {
        List<String> log = server.log();
        // Scans from the newest entry, so after several sends the latest code is used. The code is
        // the text after the last space: a line ending in "code 482913" yields 482913.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("mail to " + email + ": code ")) {
                return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
            }
        }
        // No matching entry means no mail was sent, which fails the test.
        throw new AssertionError("no mail to " + email);
    }

    /** Step 1: the e-mail; returns step 2 as the app opens it. */
    private static MineAccount2Activity sendCode(HomepageActivity home, String email) {
        MineAccountActivity account = open(home, R.id.drawerlayout1);
        ((EditText) account.findViewById(R.id.mail)).setText(email);
        click(account, R.id.actionBt);
        Intent step2 = nextStarted(account);
        // The address reaches step 2 as the email extra.
        assertEquals(email, step2.getStringExtra("email"));
        return launch(step2);
    }

    private static void enterCode(MineAccount2Activity step2, String code) {
        ((EditText) step2.findViewById(R.id.verify)).setText(code);
        click(step2, R.id.actionBt);
    }

    @Test
    public void bindingAnEmailKeepsTheAccountAndANewInstallGetsItBack() throws Exception {
        HomepageActivity home = startApp();
        String owner = Global.username;
        MineAccount2Activity step2 = sendCode(home, "owner@mail.example");
        enterCode(step2, sentCode("owner@mail.example"));
        assertEquals(HomepageActivity.class.getName(), nextStarted(step2).getComponent().getClassName());
        assertEquals("owner@mail.example", server.user(owner).email);
        // The stored username is unchanged, so binding kept the existing account.
        assertEquals(owner, Utils.getPreferences("username", home));

        // Clearing the stored username before the restart makes the next start behave like a new
        // install with its own account.
        Utils.setPreferences("username", "", home);
        restartProcess();
        HomepageActivity newInstall = startApp();
        String newAccount = Global.username;
        step2 = sendCode(newInstall, "owner@mail.example");
        enterCode(step2, sentCode("owner@mail.example"));
        HomepageActivity switched = launch(nextStarted(step2));
        // The toast names the owning account that the app switched to.
        assertEquals("绑定成功,当前账户为:" + owner, ShadowToast.getTextOfLatestToast());
        assertEquals(owner, Utils.getPreferences("username", switched));
        assertEquals(server.user(owner).token, Utils.getPreferences("token", switched));
        // The name on screen changes later, so it is awaited rather than read at once.
        waitFor(() -> text(switched, R.id.userName).equals(owner));
        // The account created by the new install never received the address.
        assertNull(server.user(newAccount).email);
    }

    @Test
    public void emptyEmailEmptyCodeAndWrongCodeAreRefused() {
        HomepageActivity home = startApp();
        MineAccountActivity account = open(home, R.id.drawerlayout1);
        // An empty address is refused with a toast, and no step 2 is started.
        click(account, R.id.actionBt);
        assertEquals(account.getString(R.string.emailerror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());

        MineAccount2Activity step2 = sendCode(home, "me@mail.example");
        enterCode(step2, "");
        assertEquals(step2.getString(R.string.codeerror), ShadowToast.getTextOfLatestToast());

        String code = sentCode("me@mail.example");
        // A wrong code, and the right one behind a leading zero: the code is sent as typed.
        for (String wrong : new String[]{code.equals("123456") ? "654321" : "123456", "0" + code}) {
            // Resetting first lets the wait below see a new toast, not the one left by the
            // previous try.
            ShadowToast.reset();
            enterCode(step2, wrong);
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(shadowOf(step2).getNextStartedActivity());
        assertNull(server.user(Global.username).email);

        // Left and opened again: the new screen shows a progress dialog of its own.
        MineAccount2Activity again = sendCode(home, "me@mail.example");
        enterCode(again, "1");
        assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
