/*
 * Checks the line list against the kind of account the test server reports. rows waits until every
 * adapter item has a child view. It then turns group headers into bracketed names and line rows
 * into plain names, so each expected list reads in display order. A trial account sees one trial
 * group; a paid one sees location groups with their lines, followed by an empty group. An expired
 * or blocked account gets no rows. Tapping a line closes the screen and makes it the current line
 * in Global.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

public class LocationActivityTest extends AppTestSupport {

    /** The rows' texts once the list has arrived: group names and line names in order. */
    private static List<String> rows(LocationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Requiring a non-zero count and one child per item keeps the wait from passing on an
        // empty or partly laid out list. A list with zero items therefore never satisfies this
        // wait.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.GroupName);
            // Only header rows carry a group-name view, which is how the two kinds of row are told
            // apart.
            rows.add(name != null ? "[" + name.getText() + "]" : ((TextView) list.getChildAt(i).findViewById(R.id.locationName)).getText().toString());
        }
        return rows;
    }

    @Test
    public void trialUserPicksATrialLineAndHomeShowsIt() {
        HomepageActivity home = startApp();
        LocationActivity location = open(home, R.id.locationLayout);

        assertEquals(List.of("[试用线路]", "香港 01", "东京 01"), rows(location));
        RecyclerView list = location.findViewById(R.id.list);
        ImageView withImage = list.getChildAt(1).findViewById(R.id.locationIcon);
        // The first line's icon is awaited until a bitmap 32 pixels wide is shown.
        waitFor(() -> ((BitmapDrawable) withImage.getDrawable()).getBitmap().getWidth() == 32);
        ImageView withoutImage = list.getChildAt(2).findViewById(R.id.locationIcon);
        // A line without an image falls back to the default location icon resource.
        assertEquals(R.mipmap.currentlocation, shadowOf(withoutImage.getDrawable()).getCreatedFromResId());

        list.getChildAt(2).performClick();
        assertTrue(location.isFinishing());
        assertEquals("198.51.100.21", Global.currentWayInfo.getIp());
        assertEquals("东京 01", text(returnHome(), R.id.locationName));
    }

    @Test
    public void paidMemberSeesEveryLocationWithGatewaysThenAnEmptyGroup() {
        HomepageActivity home = startApp();
        // Set before the screen opens, so its first request already sees the paid account.
        server.user(Global.username).paid = true;
        LocationActivity location = open(home, R.id.locationLayout);

        assertEquals(List.of("[香港]", "香港 01", "香港 02", "[日本]", "东京 01", "[]"), rows(location));
        ((RecyclerView) location.findViewById(R.id.list)).getChildAt(2).performClick();
        // Child 2 is the second line under the first header.
        assertEquals("香港 02", Global.currentWayInfo.getRemark());
    }

    private static int rowCount(LocationActivity activity) {
        // Reads the adapter count rather than the child count, because an empty list lays out no
        // children to wait for.
        return ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    @Test
    public void userWithoutTimeLeftOrWithABadAccountGetsNoLines() {
        HomepageActivity home = startApp();
        ApiServer.User user = server.user(Global.username);
        Intent intent = new Intent(home, LocationActivity.class);

        user.vipEnd = System.currentTimeMillis() - 1000;
        // Built directly rather than from home, so each case gets its own fresh screen and
        // request.
        LocationActivity expired = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // Waiting for Global.vipTimeLeft to reach -1 makes sure the account reply has been applied
        // before the row count is read.
        waitFor(() -> Global.vipTimeLeft == -1);
        assertEquals(0, rowCount(expired));

        // Time is moved a day ahead again, so only the status change can explain an empty list.
        user.vipEnd = System.currentTimeMillis() + 86400000L;
        user.status = 1;
        LocationActivity blocked = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        waitFor(() -> Global.userStatus == 1);
        assertEquals(0, rowCount(blocked));
    }
}
