/*
 * Shows one image per entry of an array of drawable resource ids, set as the background of an
 * ImageView in an inflated item layout. Views are reused through a ViewHolder kept in each view's
 * tag. Each tap is passed to the single registered listener with the position and a type of 0.
 */
package com.dalsarix.facewarplive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class RecyclerResAdapter2 extends BaseAdapter {

    /**
     * Drawable resource ids. The array length is the item count, and each index is a position.
     */
    private final int[] iconDataset;
    public Context ctx;
    private OnItemClickListener listener;

    private boolean isUnlocked = false;

    public RecyclerResAdapter2(Context ctx, int[] iconDataset, boolean isUnlocked) {
        this.ctx = ctx;
        this.iconDataset = iconDataset;

        this.isUnlocked = isUnlocked;
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return iconDataset.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the resource id. getItemId also returns the position, so
        // ids equal positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so the layout is inflated and its holder
        // is cached in the tag. A recycled view reuses the cached lookup.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(com.dayu.xiamjierzuoju.R.layout.item_recycler, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set data and bind to layout
        holder.setData(position);

        // The listener is set on every bind, not only at inflate. A recycled view therefore
        // reports the position it shows now, not the one it was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageClick(position, 0);
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onImageClick(int position, int resType);
    }

    public class ViewHolder {
        ImageView img;

        public ViewHolder(View view) {

            img = (ImageView) view.findViewById(com.dalsarix.demo.R.id.img);

        }

        public void setData(int position) {

            // The position indexes iconDataset directly, so it must lie between 0 and getCount() -
            // 1.
            img.setBackgroundResource(iconDataset[position]);

        }
    }

}
