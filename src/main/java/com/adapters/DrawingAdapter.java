/*
 * Shows one image cell for each name in the array, loading it from the drawings asset folder, and
 * reports taps by adapter position to one optional listener. The listener can be set or replaced
 * at any time, because each click reads the field when it happens.
 */
package com.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotia.android.R;

/**
 * The drawings of the assets folder "drawings", one cell each.
 */
public class DrawingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String[] drawings;
    private OnItemClickListener onItemClickListener;

    public DrawingAdapter(String[] drawings) {
        this.drawings = drawings;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ViewHolder is anonymous because RecyclerView.ViewHolder is abstract. The layout's
        // root must be an ImageView, since onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawing, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage("assets://drawings/" + drawings[position], (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a cell that has moved since binding
                // reports its current index. With no listener set, a tap does nothing.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawings.length;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
