/*
 * Feeds a list of PassengerInfo rows into a list view and makes the rows behave as a single-choice
 * picker. setData swaps in the caller's list and redraws. getView binds name and phone, shows the
 * check image and blue text for rows whose isSelect flag is true, and attaches a click handler
 * that clears every flag, sets the tapped row's flag and redraws. The selection lives in the
 * PassengerInfo objects themselves, so callers read it back through getData.
 */
package com.ralnodor.passenger.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.PassengerInfo;

import java.util.ArrayList;
import java.util.List;

public class LvDialogSelectCheckManAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's own list after setData, not a copy, so flag changes made by row clicks
	 * are visible to whoever passed it in.
	 */
	private List<PassengerInfo> data;
	private LayoutInflater inflater;

	public LvDialogSelectCheckManAdapter(Context context) {
		this.context = context;
		data = new ArrayList<PassengerInfo>();
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only when a
		// row view is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dialogselectcheckman,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText("" + data.get(position).getName());
		holder.phoneView.setText("" + data.get(position).getPhone());
		if (data.get(position).isSelect()) {
			holder.checkImage.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
			holder.phoneView.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so selected and unselected rows
			// line up.
			holder.checkImage.setVisibility(View.INVISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.color_text_title));
			holder.phoneView.setTextColor(context.getResources().getColor(R.color.color_text_title));
		}

		// The listener is replaced on every bind, so a recycled view always acts on the position
		// it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every flag before setting the tapped one leaves exactly one selected
				// row after a click, even if setData brought in several.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setSelect(false);
				}
				data.get(position).setSelect(true);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public void setData(List<PassengerInfo> data) {
		// The list is kept by reference; later changes to it show only after another
		// notifyDataSetChanged.
		this.data = data;
		this.notifyDataSetChanged();
	}

	public List<PassengerInfo> getData() {
		return data;
	}

	class ViewHolder {
		private TextView nameView;
		private TextView phoneView;
		private ImageView checkImage;
		
	}
}
