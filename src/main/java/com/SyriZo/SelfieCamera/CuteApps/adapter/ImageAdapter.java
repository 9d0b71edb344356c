/*
 * Shows images from path strings in a RecyclerView, with no click handling. Each image is loaded
 * through Glide, with a default placeholder shown while it loads. setPaths fills the adapter's own
 * list, and bindImage reads the path at the bound position from that list, so only setPaths
 * changes what is shown.
 */
package com.SyriZo.SelfieCamera.CuteApps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {
    private List<String> paths = new ArrayList<>();
    private Context context;
    public ImageAdapter(Context c){
        context = c;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }
    public void bindImage(ImageAdapter.ImageViewHolder holder, int position){

        // Glide takes the path string as its model, so a local file path or a URL can be loaded.
        // app_image_default fills the view until the load finishes.
        Glide.with(context)
                .load(paths.get(position))
                .placeholder(R.drawable.app_image_default)
                .into(holder.image);
    }
    /**
     * Copies the given paths into the adapter's own list. A null argument throws after the list
     * has been cleared. notifyDataSetChanged() is called only once the new paths are in place.
     */
    public void setPaths(ArrayList<String> paths){
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }
    public ImageViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_item, parent, false);
        return new ImageViewHolder(v);
    }
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageViewHolder(View v) {
            super(v);
            // Only the image view with id img is kept; the rest of photo_item is not touched after
            // inflation.
            image = v.findViewById(R.id.img);
        }
    }
}
