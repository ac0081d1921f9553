/*
 * Binds NotifiModel entries to list_notifi rows showing a title, content and date. A tapped row's
 * adapter position goes to the listener set through setOnItemClickListener. The listener is
 * attached while a row is being bound. Rows bound before it is set therefore stay without a click
 * handler until they are bound again.
 */
package com.app.speedup.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.ui.adapter.model.NotifiModel;

import java.util.List;

public class RecyclerAdapter_Notifi extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NotifiModel> mDatas;
    private RecyclerAdapter_Notifi.OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter_Notifi(Context context, List<NotifiModel> models) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notifi, parent, false);
        return new ViewHolder_Notifi(view);
    }


    /**
     * Caches the three text views found once per inflated row, so binding does no lookups.
     */
    static class ViewHolder_Notifi extends RecyclerView.ViewHolder {

        TextView title;
        TextView content;
        TextView date;

        public ViewHolder_Notifi(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            // The lambda captures the position passed to this bind call.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
        }
        NotifiModel dataObj = mDatas.get(position);
        // Each null field clears the text that a recycled view last showed.
        if (dataObj.title != null) {
            ((ViewHolder_Notifi) holder).title.setText(dataObj.title);
        } else {
            ((ViewHolder_Notifi) holder).title.setText("");
        }
        if (dataObj.content != null) {
            ((ViewHolder_Notifi) holder).content.setText(dataObj.content);
        } else {
            ((ViewHolder_Notifi) holder).content.setText("");
        }
        if (dataObj.date != null) {
            ((ViewHolder_Notifi) holder).date.setText(dataObj.date);
        } else {
            ((ViewHolder_Notifi) holder).date.setText("");
        }
    }


    /**
     * Receives the adapter position of the tapped notification row.
     */
    public interface OnItemClickListener {
        public void onClick(int position);
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
