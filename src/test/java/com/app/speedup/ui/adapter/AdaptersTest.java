/*
 * Exercises the list adapters directly under Robolectric, without starting any activity. Each test
 * builds an adapter over hand-made models, inflates rows against a bare FrameLayout and binds them
 * by position. The expandable list adapter takes its groups as a list and looks up each group's
 * children by group name in a map it keeps reading, so later changes to the map show in its
 * counts. The product and notification tests bind a filled model and then an empty one into the
 * same holder, to check that recycled rows are cleared. The drawer test checks that the click
 * listener gets the position of the row's latest binding.
 */
package com.app.speedup.ui.adapter;

import static com.app.speedup.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.app.speedup.R;
import com.app.speedup.ui.adapter.model.DrawerLayoutModel;
import com.app.speedup.ui.adapter.model.NotifiModel;
import com.app.speedup.ui.adapter.model.ProductModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Serves as the parent that each adapter inflates its rows against.
     */
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void expandableListShowsGroupsAndTheirChildren() {
        Map<String, List<String>> children = new HashMap<>();
        children.put("香港", Arrays.asList("香港 01", "香港 02"));
        children.put("日本", Arrays.asList("东京 01"));
        ExpandableListviewAdapter adapter = new ExpandableListviewAdapter(context, new ArrayList<>(Arrays.asList("香港", "日本")), children);

        // Group 0 is 香港 with two children; group 1 is 日本 with one.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("东京 01", adapter.getChild(1, 0));
        View group = adapter.getGroupView(1, false, null, parent);
        assertEquals("日本", ((TextView) group.findViewById(R.id.title)).getText().toString());
        // Passing the earlier view back as convertView returns the same view rebound to group 0,
        // so its title switches from 日本 to 香港.
        assertEquals(group, adapter.getGroupView(0, false, group, parent));
        assertEquals("香港", ((TextView) group.findViewById(R.id.title)).getText().toString());
        View child = adapter.getChildView(0, 1, true, null, parent);
        assertEquals("香港 02", ((TextView) child.findViewById(R.id.title)).getText().toString());

        // The adapter keeps reading this map: with 日本's entry gone, its group still counts but has
        // no children, and getChild returns null instead of throwing.
        children.remove("日本");
        assertEquals(0, adapter.getChildrenCount(1));
        assertNull(adapter.getChild(1, 0));
    }

    @Test
    public void recycledProductAndNotificationRowsShowNothingOfTheRowBefore() {
        ProductModel product = new ProductModel();
        product.name = "月卡";
        product.price = "30元";
        // The second model keeps null name and price.
        RecyclerAdapter_Product products = new RecyclerAdapter_Product(context, Arrays.asList(product, new ProductModel()));
        RecyclerView.ViewHolder row = products.onCreateViewHolder(parent, 0);
        products.onBindViewHolder(row, 0);
        assertEquals("30元", text(row.itemView, R.id.price));
        // Rebinding the same holder to the empty model must blank the earlier text, as a recycled
        // row would otherwise show it.
        products.onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.name));
        assertEquals("", text(row.itemView, R.id.price));

        NotifiModel notice = new NotifiModel();
        notice.title = "维护通知";
        notice.content = "今晚维护";
        notice.date = "2026-12-01";
        RecyclerAdapter_Notifi notices = new RecyclerAdapter_Notifi(context, Arrays.asList(notice, new NotifiModel()));
        row = notices.onCreateViewHolder(parent, 0);
        notices.onBindViewHolder(row, 0);
        assertEquals("今晚维护", text(row.itemView, R.id.content));
        notices.onBindViewHolder(row, 1);
        // Joining the three texts checks that all of them are empty at once.
        assertEquals("", text(row.itemView, R.id.title) + text(row.itemView, R.id.content) + text(row.itemView, R.id.date));
    }

    @Test
    public void drawerRowShowsItsEntryAndReportsItsPosition() {
        // The second entry has icon resource 0.
        List<DrawerLayoutModel> entries = Arrays.asList(new DrawerLayoutModel("我的账户", R.mipmap.currentlocation), new DrawerLayoutModel("设置", 0));
        RecyclerAdapter_DrawerLayout adapter = new RecyclerAdapter_DrawerLayout(context, entries);
        List<Integer> clicked = new ArrayList<>();
        // The listener receives the clicked row's position as an int.
        adapter.setOnItemClickListener(clicked::add);

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("我的账户", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        ImageView icon = holder.itemView.findViewById(R.id.icon);
        assertEquals(R.mipmap.currentlocation, shadowOf(icon.getDrawable()).getCreatedFromResId());

        adapter.onBindViewHolder(holder, 1);
        // The holder was last bound to position 1, so the click reports 1, not the 0 it was first
        // bound to.
        holder.itemView.performClick();
        assertEquals("设置", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList(1), clicked);
    }
}
