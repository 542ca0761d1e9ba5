/*
 * Backs a list view of login-history strings. Each row inflates item_login_his and shows one entry
 * in its tv_address text view, and setData replaces the whole list and refreshes the view.
 */
package com.ralnodor.passenger.program.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class LvLoginHisAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 until setData is called; setData keeps the
	 * caller's list object itself.
	 */
	private List<String> data;
	private Context context;
	private LayoutInflater inflater;

	public LvLoginHisAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<String>();
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row view is inflated only when convertView is null, and its TextView is cached in the
		// tag so that recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_login_his, null);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a null entry into the text "null" instead of failing.
		viewHolder.addressView.setText("" + data.get(position));
		return convertView;
	}

	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	public List<String > getData(){
		return this.data;
	}

	class ViewHolder {
		private TextView addressView;
	}
}
