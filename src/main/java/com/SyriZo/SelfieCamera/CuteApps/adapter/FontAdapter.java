/*
 * Feeds a BaseAdapter list of font choices. Each row draws the sample text "Aa" in a NamedFlag's
 * font and shows a mark when the entry is selected. setItems copies the flags into the adapter's
 * own list and refreshes the view. getView reuses convert views through a FontViewHolder kept in
 * the row's tag, and getItemAt and getItem return the flag at a position.
 */
package com.SyriZo.SelfieCamera.CuteApps.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.model.NamedFlag;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {

	private String tag 							 = getClass().getSimpleName();
	private Activity activity                    = null;
	private LayoutInflater inflater              = null;
	private ArrayList<NamedFlag> items 			 = new ArrayList<NamedFlag>();

	/**
	 * constructor
	 */
	public FontAdapter(Activity activity) {

		this.activity  = activity;
		this.inflater  = (LayoutInflater) this.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * get NamedFlag from selected position.
	 */
	public NamedFlag getItemAt(int position) {

		return this.items.get(position);
	}

	/**
	 * replaces the items shown in the list.
	 */
	public void setItems(ArrayList<NamedFlag> items) {

		// If the argument is null, addAll throws after the list has been cleared. The error is
		// logged, the list stays empty, and the refresh below still runs.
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
		// Ids are positions, so an id follows the slot, not the flag, across calls to setItems.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view                          = convertView;
		FontViewHolder holder             = null;
		if (view == null) {

			// With a null parent, any layout_ attributes on the row's root element are ignored;
			// the InflateParams annotation hides that lint warning.
			view                  = this.inflater.inflate(R.layout.row_item_text, null);
			holder                = new FontViewHolder();
			holder.label          = view.findViewById(R.id.txt_font_style);
			holder.selectedMark     =  view.findViewById(R.id.iv_selected);
			view.setTag(holder);
		}
		else holder                                    = (FontViewHolder) view.getTag();
		try {

			holder.label.setText("Aa");
			// The label is an asset path passed to Typeface.createFromAsset, which throws when the
			// asset can't be loaded as a font. The catch logs that, and the row then keeps the
			// typeface and mark from its earlier binding. A new Typeface is created on every bind,
			// including rebinds while scrolling.
			holder.label.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), this.items.get(position).label));
			if (this.items.get(position).selected) 
				holder.selectedMark.setVisibility(View.VISIBLE);
			else                     
				holder.selectedMark.setVisibility(View.GONE);
		}
		catch (Exception e) {

			Logger.logException(e);
		}
		return view;
	}

	public class FontViewHolder {

		TextView  label;
		ImageView selectedMark;
	}
}
