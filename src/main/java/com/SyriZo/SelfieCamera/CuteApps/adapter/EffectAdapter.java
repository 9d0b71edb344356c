/*
 * Shows effect thumbnails in a RecyclerView. Each thumbnail is drawn from a drawable resource
 * named by a LabeledFlag's label, and flagged entries get a mark. newHolder inflates
 * row_item_effect; bindEffect looks up the drawable by name at bind time and sets the mark's
 * visibility from the flag. Taps on a row or its image reach the listener from
 * setOnItemClickListener together with the holder's adapter position. The list is the caller's
 * own, so changes to it, including selected flags, show only after the caller notifies the
 * adapter.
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
import com.SyriZo.SelfieCamera.CuteApps.model.LabeledFlag;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {
    private OnItemClickListener mOnItemClickListener;
    private List<LabeledFlag> list = new ArrayList<LabeledFlag>();
    private Context context;
    public EffectAdapter(MagicActivity activity, ArrayList<LabeledFlag> effects){
        this.context   = activity;
        this.list = effects;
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
        bindEffect((EffectViewHolder) holder, position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }
    public void bindEffect(final EffectAdapter.EffectViewHolder holder, int position){

        LabeledFlag effectModel = this.list.get(position);

        System.out.println("emoji_path......................" + effectModel.toString());

        try {

            // Resetting the image first drops any drawable a recycled row still holds.
            holder.image.setImageResource(0);
            holder.image.setImageBitmap(null);
            // getIdentifier looks up the label as a drawable name in this app's package, so the
            // label must be a bare resource name without a file extension. It returns 0 when no
            // such drawable exists, and the image then stays empty.
            holder.image.setImageResource(this.context.getResources().getIdentifier(list.get(position).label, "drawable",this.context.getPackageName()));
            // Both branches are needed because holders are recycled: without the else, a mark left
            // VISIBLE by an earlier selected item would stay on an unselected one.
            if (this.list.get(position).selected) holder.selectedMark.setVisibility(View.VISIBLE);
            else                     holder.selectedMark.setVisibility(View.GONE);
        }
        catch (Exception e) { Logger.logException(e); }
    }
    public EffectViewHolder newHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_effect, parent, false);
        return new EffectViewHolder(v);
    }
    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView image;
        public ImageView selectedMark;
        public EffectViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_main_gallery);
            selectedMark = v.findViewById(R.id.iv_selected);
            v.setTag(v);
            v.setOnClickListener(this);
            // The image has its own listener, so a tap on it reaches the same onClick, and the
            // view passed on is the row or the image, whichever was tapped.
            image.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Taps with no listener set are ignored. getAdapterPosition may be
            // RecyclerView.NO_POSITION (-1) while the row has no current position, and the
            // listener receives that as is.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
