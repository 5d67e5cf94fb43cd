/*
 * Shows the saved artworks named in the list, each as an image read from the My artworks folder,
 * with a delete button that reports its adapter position to one optional listener. The list is
 * held by reference and not copied, so a caller that deletes an artwork must also change this list
 * and notify the adapter to keep the rows in step.
 */
package com.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotia.android.R;
import com.utils.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved artworks, each with a delete button.
 */
public class MyArtworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<String> artworks;
    private OnDeleteClickListener onDeleteClickListener;

    public MyArtworkAdapter(ArrayList<String> artworks) {
        this.artworks = artworks;
    }

    public void setOnDeleteListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_artwork, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        File artwork = new File(Constants.getMyArtworksDirectory(holder.itemView.getContext()), artworks.get(position));
        ImageLoader.getInstance().displayImage("file://" + artwork.getAbsolutePath(), (ImageView) holder.itemView.findViewById(R.id.ivArtwork));
        holder.itemView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the index stays right after earlier rows
                // are removed. With no listener set, the tap is ignored.
                if (onDeleteClickListener != null)
                    onDeleteClickListener.onDeleteClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return artworks.size();
    }

    public interface OnDeleteClickListener {
        void onDeleteClicked(int position);
    }
}
