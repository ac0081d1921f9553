/*
 * Drives ChangeRoutActivity against the local API server: the rule fetch, how the answer is stored
 * in preferences and in TSUtil, choosing route mode 1, and how the home screen then shows it.
 * catalogue() keeps the JsonObject the server was built from, so a test can edit it and the
 * server's next answer reflects the change; asked() searches the server's request log for a
 * tsSetting call that sent a given updateTime.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.utils.TSUtil;
import com.app.speedup.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChangeRoutActivityTest extends AppTestSupport {

    private JsonObject catalogue;

    @Override
    protected JsonObject catalogue() throws Exception {
        // The assignment inside return keeps the reference; startServer calls this before each
        // test body, so the field is always set when a test runs.
        return catalogue = super.catalogue();
    }

    private boolean asked(String updateTime) {
        // The update time must be followed by a comma or a brace, so asked("0") does not match
        // "updateTime=01" and asked("176") does not match "updateTime=1765500000".
        return server.log().stream().anyMatch(line -> line.contains("/api/tsSetting.json") && line.matches(".*updateTime=" + updateTime + "[,}].*"));
    }

    @Test
    public void smartRoutingIsStoredAndShownAndTheRulesAreSaved() {
        HomepageActivity home = startApp();
        ChangeRoutActivity route = open(home, R.id.changeRout);
        assertEquals(View.VISIBLE, route.findViewById(R.id.choice1).getVisibility());
        assertEquals(View.INVISIBLE, route.findViewById(R.id.choice2).getVisibility());

        // The fetch is asynchronous, so the test waits until the stored time appears.
        waitFor(() -> Utils.getPreferences("updateTime", route).equals("1765500000"));
        // With no stored time yet, the request sends 0.
        assertTrue(asked("0"));
        assertEquals("CN", Utils.getPreferences("TSCountry", route));
        List<TSUtil.TSRule> rules = TSUtil.get(route).getRuleList();
        assertEquals(12, rules.size());
        assertEquals("1.0.1.0", rules.get(0).ip);
        assertEquals(24, rules.get(0).prefix);

        // Choosing layout2 shows the tip toast, finishes the screen and stores RouteMode "1".
        click(route, R.id.layout2);
        assertEquals(route.getString(R.string.changeRouteTips), ShadowToast.getTextOfLatestToast());
        assertTrue(route.isFinishing());
        assertEquals("1", Utils.getPreferences("RouteMode", route));
        // Running the home screen through pause to resume makes it read RouteMode again.
        home = returnHome();
        assertEquals(home.getString(R.string.location_way_intel), text(home, R.id.changeRout));
        assertEquals(Color.parseColor("#333333"), ((TextView) home.findViewById(R.id.changeRout)).getCurrentTextColor());

        // The server publishes newer rules without the first one: the list is replaced, not added to.
        JsonObject routes = catalogue.getAsJsonObject("routes");
        routes.addProperty("updateTime", 1765600000L);
        routes.getAsJsonArray("rules").remove(0);
        ChangeRoutActivity again = open(home, R.id.changeRout);
        // The second visit finds RouteMode "1", so the second choice mark is shown.
        assertEquals(View.VISIBLE, again.findViewById(R.id.choice2).getVisibility());
        waitFor(() -> Utils.getPreferences("updateTime", again).equals("1765600000"));
        // The second request sends the time stored by the first answer.
        assertTrue(asked("1765500000"));
        rules = TSUtil.get(again).getRuleList();
        assertEquals(11, rules.size());
        assertEquals("1.0.2.0", rules.get(0).ip);
    }

    @Test
    public void routeModeRestoredWithoutTheStartUpOpensAndFetchesTheRules() {
        // Built directly without startApp, so the static state holds new-process values and
        // nothing from the start-up has run.
        ChangeRoutActivity route = Robolectric.buildActivity(ChangeRoutActivity.class).setup().get();
        waitFor(() -> Utils.getPreferences("updateTime", route).equals("1765500000"));
        click(route, R.id.layout2);
        assertEquals("1", Utils.getPreferences("RouteMode", route));
    }

    @Test
    public void rulesUnder100CharactersAreIgnored() {
        HomepageActivity home = startApp();
        TSUtil.get(home).saveTsContent("1765500001", "JP", "1.0.1.0/24\n1.0.2.0/23");
        // The getPreferences default "" shows the keys were never written.
        assertEquals("", Utils.getPreferences("updateTime", home));
        assertEquals("", Utils.getPreferences("TSCountry", home));
        assertEquals(0, TSUtil.get(home).getRuleList().size());
    }
}
