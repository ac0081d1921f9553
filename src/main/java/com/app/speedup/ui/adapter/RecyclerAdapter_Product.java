/*
 * Shows ProductModel entries as list_product rows with a name and a price, alternating between two
 * background styles by position. A tapped row's adapter position goes to a listener. Binding
 * writes both texts and both backgrounds every time, so a reused row keeps none of these from its
 * previous item. The click listener is attached only if it was set before the row is bound.
 */
package com.app.speedup.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.ui.adapter.model.ProductModel;

import java.util.List;

public class RecyclerAdapter_Product extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductModel> mDatas;
    private RecyclerAdapter_Product.OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter_Product(Context context, List<ProductModel> models) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product, parent, false);
        return new ViewHolder_Product(view);
    }


    /**
     * Caches the background layout and the two text views found once per inflated row.
     */
    static class ViewHolder_Product extends RecyclerView.ViewHolder {

        LinearLayout productBg;
        TextView name;
        TextView price;

        public ViewHolder_Product(View itemView) {
            super(itemView);
            productBg = itemView.findViewById(R.id.productBg);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            // The lambda captures the position passed to this bind call.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
        }
        ProductModel dataObj = mDatas.get(position);
        // A null name or price clears the text a recycled view last showed.
        if (dataObj.name != null) {
            ((ViewHolder_Product) holder).name.setText(dataObj.name);
        } else {
            ((ViewHolder_Product) holder).name.setText("");
        }
        if (dataObj.price != null) {
            ((ViewHolder_Product) holder).price.setText(dataObj.price);
        } else {
            ((ViewHolder_Product) holder).price.setText("");
        }
        // Even positions take the first background pair and odd positions the second. For example,
        // rows 0 and 2 use round_charge_bg1 with round_charge_bt1, and row 1 uses the bg2 and bt2
        // pair. Each branch sets both views, so a reused row never keeps the other pair.
        if (position % 2 == 0) {
            ((ViewHolder_Product) holder).productBg.setBackgroundResource(R.drawable.round_charge_bg1);
            ((ViewHolder_Product) holder).price.setBackgroundResource(R.drawable.round_charge_bt1);
        } else {
            ((ViewHolder_Product) holder).productBg.setBackgroundResource(R.drawable.round_charge_bg2);
            ((ViewHolder_Product) holder).price.setBackgroundResource(R.drawable.round_charge_bt2);
        }
    }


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
