/*
 * Lists other apps as rows, each with a title and an icon loaded by Glide, and reports taps to a
 * listener. bindMoreApp sets the title from a MoreAppItem, then loads either its icon URL or its
 * fallback icon URL into the thumbnail. Each MoreAppsViewHolder sends taps on the row, title or
 * thumbnail to one onClick, which passes the tapped view and the holder's adapter position to the
 * listener if one is set.
 */
package com.SyriZo.SelfieCamera.CuteApps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.Idea.MoreAppItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Lists MoreAppItem entries with a title and an icon. It holds the caller's list itself, so getItemCount()
 * returns that list's current size.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {
    private OnItemClickListener mOnItemClickListener;
    private List<MoreAppItem> list;
    private Context context;
    public MoreAppsAdapter(Context c, List<MoreAppItem> items){
        context = c;
        list = items;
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
        bindMoreApp((MoreAppsViewHolder) holder, position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public void bindMoreApp(final MoreAppsAdapter.MoreAppsViewHolder holder, final int position){

        // A position outside the list throws IndexOutOfBoundsException here, before any view is
        // changed.
        MoreAppItem item = list.get(position);

        // The title is set outside the try, so it appears whichever icon URL ends up being loaded.
        holder.title.setText(item.getTitle());
        String iconUrl= item.getIconUrl();
        try{
            // An empty icon URL selects the fallback URL. A null icon URL makes equals throw, and
            // the catch block then passes the fallback URL too.
            if (iconUrl.equals("")){
                Glide.with(context)
                        .load(item.getFallbackIconUrl())
                        .into(holder.thumbnail);
            }else {
                Glide.with(context)
                        .load(item.getIconUrl())
                        .into(holder.thumbnail);
            }
        }catch (Exception e){
            // The catch also handles any exception thrown by the Glide calls in either branch, so
            // those cases end in a load of the fallback URL as well. An exception from this second
            // load is not caught and leaves bindMoreApp.
            System.out.println("" +e.toString());
            Glide.with(context)
                    .load(item.getFallbackIconUrl())
                    .into(holder.thumbnail);
        }

    }
    public MoreAppsViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fmoreapp, parent, false);
        return new MoreAppsViewHolder(v);
    }
    public class MoreAppsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public ImageView thumbnail;
        public MoreAppsViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            thumbnail = v.findViewById(R.id.thumbnail);
            v.setTag(v);
            v.setOnClickListener(this);
            title.setOnClickListener(this);
            // The title and the thumbnail each get the holder as their listener, so taps on any of
            // the three views end in the same onClick, with the tapped view passed on.
            thumbnail.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored. getAdapterPosition gives
            // RecyclerView.NO_POSITION (-1) while the row has no current position, and the
            // listener receives that value.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
