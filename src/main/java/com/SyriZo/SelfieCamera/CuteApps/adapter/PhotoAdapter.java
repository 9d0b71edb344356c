/*
 * Shows photos from path strings in a RecyclerView, with no click handling. Each photo is loaded
 * through Glide into the photo_item layout, with a default placeholder shown while it loads.
 * setPaths replaces the adapter's own list and refreshes, and bindPhoto reads the path at the
 * bound position from that list.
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

public class PhotoAdapter extends RecyclerView.Adapter {
    private List<String> paths = new ArrayList<>();
    private Context context;
    public PhotoAdapter(Context c){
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
        bindPhoto((PhotoViewHolder) holder, position);
    }
    public void bindPhoto(final PhotoAdapter.PhotoViewHolder holder, int position){

        // The path string is Glide's model, so either a local file path or a URL can be given.
        // app_image_default shows until the image arrives.
        Glide.with(context)
                .load(paths.get(position))
                .placeholder(R.drawable.app_image_default)
                .into(holder.image);
    }
    /**
     * Copies the paths into the adapter's own list. A null argument throws after clear. notifyDataSetChanged() runs
     * only after the new paths are in.
     */
    public void setPaths(ArrayList<String> paths){
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }
    public PhotoViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_item, parent, false);
        return new PhotoViewHolder(v);
    }
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public PhotoViewHolder(View v) {
            super(v);
            // The holder keeps only the image view with id img; nothing else in the row is touched
            // after inflation.
            image = v.findViewById(R.id.img);
        }
    }
}
