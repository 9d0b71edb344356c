/*
 * Backs a BaseAdapter list of color swatches. Each swatch comes from a TextFlag whose label is a
 * color string and whose selected flag shows a mark. setItems copies the given flags into the
 * adapter's own list and refreshes the view. getView reuses convert views and keeps a
 * ColorViewHolder in each row's tag, so the two image views are looked up only once per row.
 */
package com.SyriZo.SelfieCamera.CuteApps.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.model.TextFlag;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {

	private String tag 							 = getClass().getSimpleName();
	private Activity activity                    = null;
	private LayoutInflater inflater              = null;
	private ArrayList<TextFlag> items 			 = new ArrayList<TextFlag>();

	/**
	 * constructor
	 */
	public ColorAdapter(Activity activity) {

		this.activity  = activity;
		this.inflater  = (LayoutInflater) this.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * get TextFlag from selected position.
	 */
	public TextFlag getItemAt(int position) {

		return this.items.get(position);
	}

	/**
	 * replaces the items shown in the list.
	 */
	public void setItems(ArrayList<TextFlag> items) {

		// A null argument makes addAll throw after clear has already run. The exception is logged
		// and the list stays empty, notifyDataSetChanged still runs, and the view then shows no
		// swatches.
		try {

			this.items.clear();
			this.items.addAll(items);

		}
		catch (Exception e) {

			Logger.logException(e);
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return this.items.size();
	}

	@Override
	public Object getItem(int position) {

		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so after setItems an id can refer to a different flag.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view                          = convertView;
		ColorViewHolder holder             = null;
		if (view == null) {

			// Inflating with a null parent drops any layout_ attributes on the row's root element;
			// the annotation silences the lint warning about that.
			view                  = this.inflater.inflate(R.layout.row_item_color, null);
			holder                = new ColorViewHolder();
			holder.colorView          = view.findViewById(R.id.iv_color);
			holder.selectedView     =  view.findViewById(R.id.iv_selected);
			view.setTag(holder);
		}
		else holder                                    = (ColorViewHolder) view.getTag();
		try {

			// Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for anything it can't read. In that case the catch logs the
			// error, and neither the background nor the mark is updated, so a recycled row keeps
			// what it showed before.
			holder.colorView.setBackgroundColor(Color.parseColor(items.get(position).label));
			if (this.items.get(position).selected) 
				holder.selectedView.setVisibility(View.VISIBLE);
			else                     
				holder.selectedView.setVisibility(View.GONE);
		}
		catch (Exception e) {

			Logger.logException(e);
		}
		return view;
	}

	public class ColorViewHolder {

		ImageView colorView;
		ImageView selectedView;
	}
}
