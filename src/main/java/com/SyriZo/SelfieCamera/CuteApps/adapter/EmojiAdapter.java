package com.SyriZo.SelfieCamera.CuteApps.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.model.TextOption;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {
    private OnItemClickListener mOnItemClickListener;
    private List<TextOption> emojis = new ArrayList<TextOption>();
    private Context context;
    public EmojiAdapter(Activity activity, ArrayList<TextOption> emojis){
        this.context   = activity;
        this.emojis = emojis;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmoji((EmojiViewHolder) holder, position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public void bindEmoji(final EmojiViewHolder holder, int position){

        TextOption textOption = this.emojis.get(position);

        System.out.println("emoji_path......................" + textOption.label);

        Glide
                .with(context)
                .load(Uri.parse("file:///android_asset/" + textOption.label))
                .into(holder.image);

    }
    public EmojiViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emojie, parent, false);
        return new EmojiViewHolder(v);
    }
    public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final int itemSize;
        public ImageView image;
        public EmojiViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imageview);
            // square cells, two per row with padding around them
            itemSize = (context.getResources().getDisplayMetrics().widthPixels -
                    context.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 3)/2;
            // Example: on a 1080 px wide screen with inline_padding of 15 px, itemSize is (1080 -
            // 45) / 2 = 517, since integer division drops the half pixel. The same value is
            // written to both width and height of the image's existing layout params, which keeps
            // the cell square.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            image.setLayoutParams(layoutParams);
            v.setTag(v);
            v.setOnClickListener(this);
            // The image has its own listener, so a tap on it reaches the same onClick, and the
            // view passed on is the row or the image, whichever was tapped.
            image.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Taps are dropped until a listener is set. The position can be
            // RecyclerView.NO_POSITION (-1) if the row has no current adapter position, and it is
            // passed on unchanged.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
