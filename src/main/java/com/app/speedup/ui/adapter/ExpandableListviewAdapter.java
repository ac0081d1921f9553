/*
 * Backs a two-level expandable list of strings: each group title in firstItems keys a list of
 * child strings in secondItems, and both group and child rows show one of those strings in a title
 * TextView. Every count and lookup goes first through the group's position in firstItems and then
 * through that title as a key into secondItems. The constructor also builds one boolean array per
 * group, sized to its child list. getSelectChildItems reads those arrays to report which children
 * are selected.
 */
package com.app.speedup.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.speedup.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExpandableListviewAdapt";
    TextView childNum;
    private Context context;
    private ArrayList<String> firstItems;
    private Map<String, List<String>> secondItems;
    /**
     * Per group title, this holds one flag per child, index-aligned with that title's list in
     * secondItems; every flag starts false.
     */
    private Map<String, boolean[]> secondItemSelection;
    private List<String> selectChildItems;

    public ExpandableListviewAdapter(Context context, ArrayList<String> firstItems, Map<String, List<String>> secondItems) {
        this.context = context;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.secondItemSelection = new HashMap<>();
        this.selectChildItems = new ArrayList<>();

        // Every entry of firstItems must have a list in secondItems, or the size() call throws a
        // NullPointerException.
        for (String key : firstItems) {
            secondItemSelection.put(key, new boolean[secondItems.get(key).size()]);
        }
    }

    /**
     * Gathers the child strings whose flag is set, scanning groups in firstItems order. It then
     * returns only those entries of selectChildItems found among them, in selectChildItems order.
     * For example, flags picking "A" and "C" with selectChildItems ["C","B","A"] give ["C","A"]. A
     * string listed twice in selectChildItems is returned twice.
     */
    public ArrayList<String> getSelectChildItems() {
        ArrayList<String> tags = new ArrayList<>();
        for (String firstItem : firstItems) {
            boolean[] selections = secondItemSelection.get(firstItem);
            List<String> items = secondItems.get(firstItem);

            for (int i = 0; i < selections.length; i++) {
                if (selections[i]) {
                    tags.add(items.get(i));
                }
            }
        }
        ArrayList<String> result = new ArrayList<>();
        for (String tag : selectChildItems) {
            if (tags.contains(tag)) {
                result.add(tag);
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return firstItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String group = firstItems.get(groupPosition);
        List<String> children = secondItems.get(group);
        // A group title with no list in secondItems reports zero children instead of throwing.
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return firstItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> children = secondItems.get(firstItems.get(groupPosition));
        // Returns null for a group without a child list rather than failing.
        return children != null ? children.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal positions; child ids equal the child's index within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    static class GroupViewHolder {
        TextView titleTv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The holder stored as the view's tag lets a reused row skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_location, null);
            holder = new GroupViewHolder();
            holder.titleTv = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.titleTv.setText(firstItems.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the title view is looked up on every call because
        // no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_location2, parent, false);
        }

        String groupTitle = firstItems.get(groupPosition);
        // Unlike getChild, this assumes the group has a child list and throws a
        // NullPointerException otherwise.
        String child = secondItems.get(groupTitle).get(childPosition);

        TextView titleView = convertView.findViewById(R.id.title);
        titleView.setText(child);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
