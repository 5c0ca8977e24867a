/*
 * A RecyclerView adapter that shows a list of image Uris as center-cropped thumbnails loaded
 * through Glide and reports taps to a listener. Each view holder attaches its click handler once,
 * in its constructor, and reads the holder's current layout position only when tapped, so recycled
 * holders report the item they show. The list is kept by reference, so the item count follows
 * changes made to it.
 */
package com.dalsarix.ghostphotomaker;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CutoutResAdapter extends RecyclerView.Adapter<CutoutResAdapter.ViewHolder> {

    public Context ctx;
    private List<Uri> uriList;
    private OnItemClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.left_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported position is 1-based while the Uri uses the 0-based index, so
                    // tapping the first item sends 1 with uriList.get(0); the listener must be set
                    // before any tap.
                    listener.onImageClick(getLayoutPosition() + 1, uriList.get(getLayoutPosition()));
                }
            });
        }
    }

    public CutoutResAdapter(Context ctx, List<Uri> uriList) {
        this.ctx = ctx;
        this.uriList = uriList;
    }

    @Override
    public int getItemCount() {
        return uriList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Loads a 10% size preview first, skips the crossfade, and shows the no_image drawable
        // both while loading and on failure.
        Glide.with(ctx)
             .load(uriList.get(position).toString())
             .thumbnail(0.1f)
             .dontAnimate()
             .centerCrop()
             .placeholder(com.dayu.xiamjierzuoju.R.drawable.no_image)
             .error(com.dayu.xiamjierzuoju.R.drawable.no_image)
             .into(holder.imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(com.dayu.xiamjierzuoju.R.layout.effect_list_item, parent, false);
        return new ViewHolder(v);
    }

    // Callback for clicks on an item image
    public interface OnItemClickListener {

        void onImageClick(int position, Uri albumUri);
    }

    public void setListner(OnItemClickListener imageClickListner) {
        this.listener = imageClickListner;
    }

}
