/*
 * Binds a list of DrawerLayoutModel entries to rows inflated from list_drawerlayout, each showing
 * a title and an icon. A tapped row's adapter position goes to the single listener set through
 * setOnItemClickListener. That listener is read while a row is being bound. Rows bound before it
 * is set therefore get no click handler until they are bound again.
 */
package com.app.speedup.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.ui.adapter.model.DrawerLayoutModel;

import java.util.List;

public class RecyclerAdapter_DrawerLayout extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DrawerLayoutModel> mDatas;
    private RecyclerAdapter_DrawerLayout.OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter_DrawerLayout(Context context, List<DrawerLayoutModel> models) {
        this.mDatas = models;
        LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_drawerlayout, parent, false);
        return new RecyclerAdapter_DrawerLayout.ViewHolder_DrawerLayout(view);
    }


    /**
     * Holds the title and icon views found once per inflated row, so binding does no lookups.
     */
    class ViewHolder_DrawerLayout extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        public ViewHolder_DrawerLayout(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (mOnItemClickListener != null) {
            // The lambda captures the position passed to this bind call.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
        }
        DrawerLayoutModel dataObj = mDatas.get(position);
        // A null title or a zero icon id skips its setter, so the view keeps whatever text or
        // image it already had.
        if (dataObj.title != null) {
            ((ViewHolder_DrawerLayout) holder).title.setText(dataObj.title);
        }
        if (dataObj.iconId != 0) {
            ((ViewHolder_DrawerLayout) holder).icon.setImageResource(dataObj.iconId);
        }


    }


    /**
     * Receives the adapter position of the tapped drawer row.
     */
    public interface OnItemClickListener {
        public void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
