/*
 * Opens the announcements screen from the drawer and waits for exactly two rows. It checks the
 * first row's title and text and the second row's date as served by the test server, then checks
 * that the back button finishes the screen.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;

import org.junit.Test;

public class NotifiActivityTest extends AppTestSupport {

    @Test
    public void announcementsAreListed() {
        HomepageActivity home = startApp();
        NotifiActivity notifi = open(home, R.id.drawerlayout4);
        RecyclerView list = notifi.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("新线路上线", text(list.getChildAt(0), R.id.title));
        assertEquals("东京 01 线路已开放试用。", text(list.getChildAt(0), R.id.content));
        assertEquals("2026-12-10 09:30", text(list.getChildAt(1), R.id.date));

        click(notifi, R.id.back_bt);
        assertTrue(notifi.isFinishing());
    }
}
