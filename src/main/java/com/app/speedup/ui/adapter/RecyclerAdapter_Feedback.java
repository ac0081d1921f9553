/*
 * Shows FeedbackModel entries as list_feedback rows. Each row holds the user's message with its
 * creation time, plus a second block holding the reply when one exists. Every bind first hides
 * that reply block and shows it again only for a non-empty reply. As a result, a reused row never
 * leaves an earlier reply visible.
 */
package com.app.speedup.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.ui.adapter.model.FeedbackModel;

import java.util.List;

public class RecyclerAdapter_Feedback extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FeedbackModel> mDatas;

    public RecyclerAdapter_Feedback(Context context, List<FeedbackModel> models) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_feedback, parent, false);
        return new ViewHolder_Feedback(view);
    }


    /**
     * Caches the six views found once per inflated row.
     */
    static class ViewHolder_Feedback extends RecyclerView.ViewHolder {

        LinearLayout serviceLayout;
        TextView title;
        TextView serviceName;
        TextView serviceContent;
        TextView content;
        TextView date;


        public ViewHolder_Feedback(View itemView) {
            super(itemView);
            serviceLayout = itemView.findViewById(R.id.serviceLayout);
            title = itemView.findViewById(R.id.title);
            serviceName = itemView.findViewById(R.id.serviceName);
            serviceContent = itemView.findViewById(R.id.serviceContent);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedbackModel dataObj = mDatas.get(position);
        ViewHolder_Feedback viewHolder_feedback = ((ViewHolder_Feedback) holder);

        // Hidden by default so that a row without a reply shows only the message.
        viewHolder_feedback.serviceLayout.setVisibility(View.GONE);
        viewHolder_feedback.title.setText("\u6211");
        // A null content or createTime skips its setter, keeping the text the view had before.
        if (dataObj.content != null) {
            viewHolder_feedback.content.setText(dataObj.content);
        }

        if (dataObj.createTime != null) {
            viewHolder_feedback.date.setText(dataObj.createTime);
        }

        viewHolder_feedback.title.setText("\u6211");
        // TextUtils.isEmpty treats both null and an empty string as no reply.
        if (!TextUtils.isEmpty(dataObj.reply)) {
            viewHolder_feedback.serviceLayout.setVisibility(View.VISIBLE);
            viewHolder_feedback.serviceName.setText("\u5ba2\u670d");
            viewHolder_feedback.serviceContent.setText(dataObj.reply);
        }

    }
}
