/*
 * Lists integer work-state codes as text rows. Each code is labelled through MyFieldConstant as a
 * car or driver state, depending on carMode. The row equal to selectedState is coloured
 * colorPrimaryDark and all other rows color_666666; setSelectState and setData change what is
 * shown and redraw.
 */
package com.ralnodor.passenger.program.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.MyFieldConstant;

import java.util.List;

public class LvWorkStateAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> states;
	private int selectedState;
	private boolean carMode;

	public LvWorkStateAdapter(Context context, List<Integer> states, int selectedState) {
		this.context = context;
		this.states = states;
		this.selectedState = selectedState;
	}

	/**
	 * 是否显示车辆的状态
	 *
	 * @param isCar
	 */
	public void isCar(boolean isCar) {
		// Only stores the flag and triggers no redraw, so it has to be called before the rows are
		// shown for every row to use the car labels.
		this.carMode = isCar;
	}

	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		WorkStateViewHolder holder;
		if (null == view) {
			holder = new WorkStateViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_work_state, null);
			holder.stateView = (TextView) view.findViewById(R.id.tv_state);
			view.setTag(holder);
		} else {
			holder = (WorkStateViewHolder) view.getTag();
		}
		if (carMode) {
			holder.stateView.setText(MyFieldConstant.getCarWorkState(states.get(i)));
		} else {
			holder.stateView.setText(MyFieldConstant.getDriverWorkState(states.get(i)));
		}
		// The Integer from the list unboxes against the int, so matching is by value and duplicate
		// codes are all highlighted.
		if (states.get(i) == selectedState) {
			holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
		} else {
			holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
		}
		return view;
	}

	/**
	 * Changing the selection redraws all rows, so the previous highlight is cleared.
	 */
	public void setSelectState(int state) {
		this.selectedState = state;
		notifyDataSetChanged();
	}

	public void setData(List<Integer> list) {
		this.states = list;
		notifyDataSetChanged();
	}

	public List<Integer> getData(){
		return this.states;
	}

	class WorkStateViewHolder {
		TextView stateView;
	}
}
