/*
 * Checks the language setting end to end under a US English default. Choosing a language stores
 * its key and restarts home with a cleared task, so the text comes out in that language. After a
 * process restart the choice is applied again while the system locale is kept. assertTicked
 * requires exactly one of the four tick marks to be visible and the other three to be invisible,
 * not gone. The second test switches to Simplified Chinese and stores an unknown key, which leaves
 * the system language in force.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "en-rUS")
public class LanguageActivityTest extends AppTestSupport {

    private static LanguageActivity openLanguage(HomepageActivity home) {
        SettingActivity setting = open(home, R.id.drawerlayout7);
        return open(setting, R.id.language);
    }

    private static void assertTicked(LanguageActivity language, int choice) {
        for (int id : new int[]{R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4}) {
            assertEquals(id == choice ? View.VISIBLE : View.INVISIBLE, language.findViewById(id).getVisibility());
        }
    }

    @Test
    public void chosenLanguageRebuildsHomeAndSurvivesARestart() throws Exception {
        HomepageActivity home = startApp();
        assertEquals("Non-member", text(home, R.id.vipUserName));
        assertEquals("Expires: ", home.getString(R.string.viptimeto));
        LanguageActivity language = openLanguage(home);
        assertTicked(language, R.id.choice1);

        click(language, R.id.layout4);
        // The stored key is what comes back as Global.language after the restart.
        assertEquals("zh_TW1", Utils.getPreferences("LanguageIndex", language));
        Intent rebuilt = nextStarted(language);
        // The clear-task flag makes the rebuilt home replace the old stack, so no screen keeps the
        // earlier language.
        assertTrue((rebuilt.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        HomepageActivity traditional = launch(rebuilt);
        assertEquals("非會員", text(traditional, R.id.vipUserName));

        restartProcess();
        HomepageActivity restarted = startApp();
        assertEquals("zh_TW1", Global.language);
        // The system language stays the device's own, kept apart from the chosen one.
        assertEquals("en-US", Global.sysLanguage);
        assertEquals("非會員", text(restarted, R.id.vipUserName));
        assertTicked(openLanguage(restarted), R.id.choice4);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void unknownStoredLanguageLeavesTheSystemLocale() {
        HomepageActivity first = startApp();
        Utils.setPreferences("LanguageIndex", "fr1", first);
        HomepageActivity home = startApp();
        assertEquals("非会员", text(home, R.id.vipUserName));
        assertTicked(openLanguage(home), R.id.choice1);
    }
}
