/*
 * Flattens a list of GroupModel entries into one RecyclerView sequence in which each group adds a
 * header row with its name, followed by one row per gateway item. getItemCount, getItemViewType
 * and onBindViewHolder each walk the groups from the start with a running offset to map an adapter
 * position back to a group and an index inside it. Header rows use view type 0 and item_group.
 * Item rows use type 1 and item_item, show the item's remark and image, and report taps to the
 * listener as a group index plus an item index.
 */
package com.app.speedup.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.data.bean.AcquireV3Bean;
import com.app.speedup.ui.adapter.model.GroupModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapter_Group extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GroupModel> groups;
    private OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter_Group(List<GroupModel> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        // For example, groups with 2 and 3 items give (2+1)+(3+1) = 7 rows.
        int count = 0;
        for (GroupModel group : groups) {
            count += group.getItems().size() + 1; // 加1是因为每个组有一个名字项
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // currentPosition is the adapter position of the current group's header. With group sizes
        // 2 and 3, headers sit at 0 and 3 and items at 1–2 and 4–6.
        int currentPosition = 0;
        for (GroupModel group : groups) {
            if (position < currentPosition + group.getItems().size() + 1) {
                if (position == currentPosition) {
                    return 0; // 第一个项目为名称定义的特殊类型
                } else {
                    return 1; // 其余项目为正常类型
                }
            }
            currentPosition += group.getItems().size() + 1;
        }
        // Reached only for a position at or past getItemCount().
        throw new IllegalArgumentException("Invalid position");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 from getItemViewType means a header; any other type is inflated as an item row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same walk as getItemViewType, plus groupIndex counting the groups passed so far.
        int currentPosition = 0;

        int groupIndex = 0;
        for (GroupModel group : groups) {
            if (position < currentPosition + group.getItems().size() + 1) {
                if (position == currentPosition) {
                    // 第一个项目为名称定义
                    GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                    groupViewHolder.nameTextView.setText(group.getName());
                } else {
                    // 其余项目为正常数据
                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    // Subtracts the header slot: position 5 with currentPosition 3 gives item 1 of
                    // the second group.
                    int itemPosition = position - currentPosition - 1;
                    AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO item = group.getItems().get(itemPosition);
                    itemViewHolder.locationName.setText(item.getRemark());

                    if (!TextUtils.isEmpty(item.getImg())) {
                        // The placeholder shows until the image finishes loading.
                        Picasso.with(holder.itemView.getContext()).load(item.getImg()).placeholder(R.mipmap.currentlocation).into(itemViewHolder.locationIcon);
                    } else {
                        // A load still pending for this recycled view must not replace the placeholder.
                        Picasso.with(holder.itemView.getContext()).cancelRequest(itemViewHolder.locationIcon);
                        itemViewHolder.locationIcon.setImageResource(R.mipmap.currentlocation);
                    }

                    if (mOnItemClickListener != null) {
                        // Copied into an effectively final local so that the lambda can capture
                        // it.
                        int finalGroupIndex = groupIndex;
                        holder.itemView.setOnClickListener(v -> {
                            mOnItemClickListener.onClick(finalGroupIndex, itemPosition);
                        });
                    }

                }
                // Binding stops at the first group whose range holds the position, so the throw
                // below is reached only for a position past the last group.
                return;
            }
            currentPosition += group.getItems().size() + 1;
            groupIndex++;
        }
        throw new IllegalArgumentException("Invalid position");
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.GroupName);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView locationIcon;
        private TextView locationName;
        private TextView currentState;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            locationIcon = itemView.findViewById(R.id.locationIcon);
            locationName = itemView.findViewById(R.id.locationName);
            currentState = itemView.findViewById(R.id.currentState);

        }
    }

    /**
     * Receives the group's index in the list and the item's index within that group, not the
     * adapter position.
     */
    public interface OnItemClickListener {
        public void onClick(int groupPosition, int itemPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
