/*
 * Adapter over a fixed array of drawable ids: the item count is the array length, and each row
 * inflates effect_list_item and shows the id at its position in left_image. Each holder sets its
 * click listener once and reads the position at click time, so it stays right after the holder is
 * rebound to another row.
 */
package com.dalsarix.ghostphotomaker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One square thumbnail per drawable id; a tap reports its position and the drawable's id.
 */
public class RecyclerResAdapter extends RecyclerView.Adapter<RecyclerResAdapter.ViewHolder> {

    private final Context ctx;
    /**
     * Position i always shows iconDataset[i].
     */
    private final int[] iconDataset;
    private OnItemClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.left_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id reported is the one at that position: a tap on row 2 of ids a, b, c
                    // reports 2 and c.
                    listener.onImageClick(getAdapterPosition(), iconDataset[getAdapterPosition()]);
                }
            });
        }
    }

    public RecyclerResAdapter(Context ctx, int[] iconDataset) {
        this.ctx = ctx;
        this.iconDataset = iconDataset;
    }

    @Override
    public int getItemCount() {
        return iconDataset.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(iconDataset[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(ctx).inflate(com.dayu.xiamjierzuoju.R.layout.effect_list_item, parent, false));
    }

    public interface OnItemClickListener {

        void onImageClick(int position, int res_id);
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }
}
