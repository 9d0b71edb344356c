/*
 * Shows brush images from path strings in a RecyclerView and reports taps on a row.
 * onCreateViewHolder inflates row_item_brush through newHolder. onBindViewHolder casts the holder
 * to BrushViewHolder and passes it to bindBrush, which asks the supplied ImageLoader to display
 * the path at that position. Each holder forwards clicks on its row or its image to the listener
 * given to setOnItemClickListener, together with the holder's current adapter position.
 */
package com.SyriZo.SelfieCamera.CuteApps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.MagicActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists brush image paths. The ImageLoader instance comes from the caller, and the caller's path list is
 * kept, not copied.
 */
public class BrushAdapter extends RecyclerView.Adapter {
    private OnItemClickListener mOnItemClickListener;
    private List<String> list = new ArrayList<String>();
    private Context context;
    private ImageLoader imageLoader;
    public BrushAdapter(MagicActivity activity, ArrayList<String> brushPaths, ImageLoader imageLoader){
        this.context   = activity;
        // getItemCount reads the size of this shared list, so when the caller adds or removes
        // paths it must also call one of the adapter's notify methods.
        this.list = brushPaths;
        this.imageLoader=imageLoader;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrush((BrushViewHolder) holder, position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public void bindBrush(final BrushAdapter.BrushViewHolder holder, int position){

        String path = this.list.get(position);

        System.out.println("emoji_path......................" + path.toString());

        try {
            // Clearing the view first drops any image a recycled row still holds before the new
            // load starts. If anything here throws, the exception is logged and the row stays
            // blank.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            this.imageLoader.displayImage(this.list.get(position), holder.image);
        }
        catch (Exception e) { Logger.logException(e); }

    }
    public BrushViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_brush, parent, false);
        return new BrushViewHolder(v);
    }
    public class BrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView image;
        public BrushViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_main_gallery);
            v.setTag(v);
            v.setOnClickListener(this);
            // The image has its own listener, so a tap on it reaches the same onClick, and the
            // view passed on is the row or the image, whichever was tapped.
            image.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Taps before any listener is set are dropped. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) when the row has no current position, for example
            // right after its item is removed, and that value is passed on unchanged.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
