/*
 * Drives the feedback screen through its input dialog and checks both what the list shows and what
 * the test server stored. write opens the dialog from the action button, types the text, confirms
 * it and requires the dialog to have closed. thread waits until the list holds an exact number of
 * rows. The first test edits the stored ticket's reply on the server between the two messages, so
 * the reloaded thread shows a reply block only on that first row.
 */
package com.app.speedup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.AppTestSupport;
import com.app.speedup.R;
import com.app.speedup.data.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

public class FeedbackActivityTest extends AppTestSupport {

    private static void write(FeedbackActivity feedback, String message) {
        click(feedback, R.id.actionBt);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText(message);
        input.findViewById(R.id.btn_ok).performClick();
        // Holds for blank input too: the dialog closes even when nothing is sent.
        assertFalse(input.isShowing());
    }

    private static RecyclerView thread(FeedbackActivity feedback, int rows) {
        RecyclerView list = feedback.findViewById(R.id.list);
        // An exact count rather than a minimum, so a list still holding only the earlier rows does
        // not match.
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void messageIsPostedTrimmedAndTheThreadShowsRepliesOnlyWhereThereAreAny() {
        HomepageActivity home = startApp();
        FeedbackActivity feedback = open(home, R.id.feedback_tv);
        write(feedback, "  香港线路很慢  ");
        View row = thread(feedback, 1).getChildAt(0);
        assertEquals("香港线路很慢", text(row, R.id.content));
        assertEquals(View.GONE, row.findViewById(R.id.serviceLayout).getVisibility());

        ApiServer.User user = server.user(Global.username);
        assertEquals("香港线路很慢", user.tickets.get(0).content);
        // Set after the first post and before the second, so the reload that follows the second
        // post is what brings the reply to the screen.
        user.tickets.get(0).reply = "已为您优化线路";
        write(feedback, "谢谢");
        RecyclerView list = thread(feedback, 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.serviceLayout).getVisibility());
        assertEquals("已为您优化线路", text(list.getChildAt(0), R.id.serviceContent));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.serviceLayout).getVisibility());
    }

    @Test
    public void blankMessageIsNotSent() {
        HomepageActivity home = startApp();
        FeedbackActivity feedback = open(home, R.id.feedback_tv);
        thread(feedback, 0);
        write(feedback, "   ");
        // Waits until a list request appears in the log, and only then checks that no post request
        // was ever made.
        waitFor(() -> server.log().stream().anyMatch(line -> line.contains("/api/listFeedback.json")));
        assertFalse(server.log().stream().anyMatch(line -> line.contains("/api/feedback.json")));
    }
}
