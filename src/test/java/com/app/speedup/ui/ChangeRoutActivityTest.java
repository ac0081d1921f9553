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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChangeRoutActivityTest extends AppTestSupport {

    private boolean asked(String updateTime) {
        return server.log().stream().anyMatch(line -> line.contains("/api/tsSetting.json") && line.matches(".*updateTime=" + updateTime + "[,}].*"));
    }

    @Test
    public void smartRoutingIsStoredAndShownAndTheRulesAreSaved() {
        HomepageActivity home = startApp();
        ChangeRoutActivity route = open(home, R.id.changeRout);
        assertEquals(View.VISIBLE, route.findViewById(R.id.choice1).getVisibility());
        assertEquals(View.INVISIBLE, route.findViewById(R.id.choice2).getVisibility());

        waitFor(() -> Utils.getPreferences("updateTime", route).equals("1765500000"));
        assertTrue(asked("0"));
        assertEquals("CN", Utils.getPreferences("TSCountry", route));
        List<TSUtil.TSRule> rules = TSUtil.get(route).getRuleList();
        assertEquals(12, rules.size());
        assertEquals("1.0.1.0", rules.get(0).ip);
        assertEquals(24, rules.get(0).prefix);

        click(route, R.id.layout2);
        assertEquals(route.getString(R.string.changeRouteTips), ShadowToast.getTextOfLatestToast());
        assertTrue(route.isFinishing());
        assertEquals("1", Utils.getPreferences("RouteMode", route));
        home = returnHome();
        assertEquals(home.getString(R.string.location_way_intel), text(home, R.id.changeRout));
        assertEquals(Color.parseColor("#333333"), ((TextView) home.findViewById(R.id.changeRout)).getCurrentTextColor());

        ChangeRoutActivity again = open(home, R.id.changeRout);
        assertEquals(View.VISIBLE, again.findViewById(R.id.choice2).getVisibility());
        waitFor(() -> asked("1765500000"));
    }

    @Test
    public void rulesUnder100CharactersAreIgnored() {
        HomepageActivity home = startApp();
        TSUtil.get(home).saveTsContent("1765500001", "JP", "1.0.1.0/24\n1.0.2.0/23");
        assertEquals("", Utils.getPreferences("updateTime", home));
        assertEquals("", Utils.getPreferences("TSCountry", home));
        assertEquals(0, TSUtil.get(home).getRuleList().size());
    }
}
