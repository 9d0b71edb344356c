/*
 * Shows other apps as grid cells, each with a title and a square icon loaded by Glide, and reports
 * taps to a listener. bindMoreApp sets the title from a MoreAppItem, then loads either its icon
 * URL or its fallback icon URL into the thumbnail. Each MoreAppsGridViewHolder sizes its thumbnail
 * from the screen width when it is created and routes taps on the cell, title or thumbnail to the
 * listener. The item list is the caller's own, so getItemCount follows that list's current size,
 * and changes show only after the adapter is notified.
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

public class MoreAppsGridAdapter extends RecyclerView.Adapter {
    private OnItemClickListener mOnItemClickListener;
    private List<MoreAppItem> list;
    private Context context;
    public MoreAppsGridAdapter(Context c, List<MoreAppItem> items){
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
        bindMoreApp((MoreAppsGridViewHolder) holder, position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public void bindMoreApp(final MoreAppsGridAdapter.MoreAppsGridViewHolder holder, final int position){

        // An index outside the list throws IndexOutOfBoundsException before the title or icon
        // changes.
        MoreAppItem item = list.get(position);

        // The title is set outside the try, so it shows even when the icon falls back or the load
        // throws.
        holder.title.setText(item.getTitle());
        String iconUrl= item.getIconUrl();
        try{
            // An empty icon URL picks the fallback URL. A null one throws on equals, and the catch
            // block passes the fallback URL too.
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
            // The catch also takes any exception from the Glide calls in either branch, so those
            // end with the fallback URL too. A failure during this second load is not caught and
            // propagates out of bindMoreApp.
            System.out.println("" +e.toString());
            Glide.with(context)
                    .load(item.getFallbackIconUrl())
                    .into(holder.thumbnail);
        }

    }
    public MoreAppsGridViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moreapps, parent, false);
        return new MoreAppsGridViewHolder(v);
    }
    public class MoreAppsGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public ImageView thumbnail;
        private final int itemSize;
        public MoreAppsGridViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            thumbnail = v.findViewById(R.id.thumbnail);
            // square thumbnails, four per row
            itemSize = (context.getResources().getDisplayMetrics().widthPixels -
                    context.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 4)/4;
            // Example: a 1080 px screen with inline_padding of 16 px gives (1080 - 64) / 4 = 254;
            // with 15 px it gives (1080 - 60) / 4 = 255. Integer division drops any remainder. The
            // size is written to both dimensions of the thumbnail's existing layout params, so
            // every thumbnail is square whatever the title's width.
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            thumbnail.setLayoutParams(layoutParams);
            v.setTag(v);
            v.setOnClickListener(this);
            title.setOnClickListener(this);
            // Title and thumbnail share this holder as their listener, so a tap on any of the
            // three views reaches onClick with the tapped view passed on.
            thumbnail.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Nothing happens until a listener is set. The position may be
            // RecyclerView.NO_POSITION (-1) when the cell has no current adapter position, and it
            // is passed on unchanged.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
