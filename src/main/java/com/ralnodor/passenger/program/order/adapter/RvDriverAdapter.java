/*
 * Shows drivers in a RecyclerView, one row per DriverInfo, with the name and a work-state label
 * from MyFieldConstant coloured by work_state. It reuses the item_driver_car layout. The list
 * stays empty until setData, and clicks are reported as positions, as in the car list.
 */
package com.ralnodor.passenger.program.order.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.DriverInfo;
import com.ralnodor.passenger.common.MyFieldConstant;

import java.util.ArrayList;
import java.util.List;

public class RvDriverAdapter extends RecyclerView.Adapter<RvDriverAdapter.DriverViewHolder> {

	private Activity activity;
	/**
	 * Empty at first, so getItemCount is 0 before setData; afterwards it holds the caller's list
	 * by reference.
	 */
	private List<DriverInfo> drivers = new ArrayList<>();
	private OnItemClickListener itemClickListener;

	public RvDriverAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_driver_car, parent, false);
		return new DriverViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DriverViewHolder holder, final int position) {
		// Rows past the end of the list are left unfilled but still get a click listener.
		if (drivers.size() > position) {
			holder.nameView.setText(drivers.get(position).getName());
			holder.stateView.setText(MyFieldConstant.getDriverWorkState(drivers.get(position).getWork_state()));
			// work_state 3 is green, 2 blue, 1 red and 4 color_sign_error; other values leave the
			// colour this recycled holder last had.
			if (drivers.get(position).getWork_state() == 3) {
				holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.color_green));
			} else if (drivers.get(position).getWork_state() == 2) {
				holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.blue));
			} else if (drivers.get(position).getWork_state() == 1) {
				holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
			} else if (drivers.get(position).getWork_state() == 4){
				holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.color_sign_error));
			}
		}
		// The listener captures the bind-time position, which setData keeps current by rebinding
		// all rows through notifyDataSetChanged.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return drivers.size();
	}

	public void setData(List<DriverInfo> list) {
		this.drivers = list;
		notifyDataSetChanged();
	}

	class DriverViewHolder extends RecyclerView.ViewHolder {

		private TextView nameView;
		private TextView stateView;

		public DriverViewHolder(View itemView) {
			super(itemView);
			nameView = ((TextView) itemView.findViewById(R.id.tv_name));
			stateView = ((TextView) itemView.findViewById(R.id.tv_state));
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Receives only the row's position, so finding the driver needs the same list that was passed
	 * to setData.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
