/*
 * Binds a list of OrderInfo records to ListView rows, filling each recycled row from the order at
 * its position and then deciding which action buttons the current user may see. Button visibility
 * is worked out in layers. The order state picks a base set. The role id, area and company from
 * MyInfoHelper's user info, together with the order's use type, then narrow it. A last check for
 * role "2" can show cancel again. Clicks leave the adapter only as positions, through the
 * OnClickSubscribe listener given to setOnClickListener. setData swaps the list and redraws.
 */
package com.ralnodor.passenger.program.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.TimeFilterUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LvOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount and each bind read it directly, so changes made to
	 * it elsewhere show only after notifyDataSetChanged or setData.
	 */
	private List<OrderInfo> orders;
	private WeakReference<Handler> handlerRef;
	private Handler handler;
	private int mode;
	/**
	 * Stays null until setOnClickListener is called; every click handler checks it first, so
	 * clicks made before then do nothing.
	 */
	private OnClickSubscribe itemClickListener;

	public LvOrderAdapter(Context context, List<OrderInfo> orders, int mode) {
		this.context = context;
		this.orders = orders;
		this.inflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	public LvOrderAdapter(Context context, List<OrderInfo> orders, Handler handler) {
		this.context = context;
		this.orders = orders;
		this.inflater = LayoutInflater.from(context);
		this.handlerRef = new WeakReference<>(handler);
		this.handler = handlerRef.get();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	/**
	 * Returns no item and id 0; rows are identified only by position, which is also what every
	 * click callback receives.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		OrderViewHolder holder;
		// Inflates and looks up the row's views only when no recycled view is passed in; the
		// holder is stored as the view's tag so later binds skip findViewById.
		if (null == view) {
			holder = new OrderViewHolder();
			view = inflater.inflate(R.layout.item_order,null);
			holder.bookingTypeView = ((TextView) view.findViewById(R.id.tv_bookingtype));
			holder.useTypeView = ((TextView) view.findViewById(R.id.tv_usetype));
			holder.carTypeView = ((TextView) view.findViewById(R.id.tv_cartype));
			holder.orderStateView = ((TextView) view.findViewById(R.id.tv_orderstate));
			holder.timeView = ((TextView) view.findViewById(R.id.tv_time));
			holder.copyView = ((TextView) view.findViewById(R.id.tv_copy));
			holder.orderSnView = ((TextView) view.findViewById(R.id.tv_order_sn));
			holder.startAddressView = ((TextView) view.findViewById(R.id.tv_addstart));
			holder.endAddressView = ((TextView) view.findViewById(R.id.tv_addend));
			holder.charteredView = ((TextView) view.findViewById(R.id.tv_chartered));
			holder.isReturnView = ((TextView) view.findViewById(R.id.tv_isreturn));
			holder.passengerNumView = ((TextView) view.findViewById(R.id.tv_passenger_num));
			holder.endAddressLayout = ((LinearLayout) view.findViewById(R.id.linear_addend));
			holder.passengerNumLayout = ((LinearLayout) view.findViewById(R.id.linear_passenger_num));
			holder.charteredLayout = ((LinearLayout) view.findViewById(R.id.linear_chartered));
			holder.useCarView = ((TextView) view.findViewById(R.id.tv_usecar));
			holder.cancelUseCarView = ((TextView) view.findViewById(R.id.tv_cancel_use_car));
			holder.turnOrderView = ((TextView) view.findViewById(R.id.tv_turn_order));
			holder.borrowView = ((TextView) view.findViewById(R.id.tv_borrow));
			holder.borrowBackView = ((TextView) view.findViewById(R.id.tv_borrow_back));
			holder.remoteView=((TextView) view.findViewById(R.id.tv_remote));
			holder.freeView=((TextView) view.findViewById(R.id.tv_free));
			view.setTag(holder);
		} else {
			holder = (OrderViewHolder) view.getTag();
		}
		holder.bookingTypeView.setText(MyFieldConstant.getBookingState(orders.get(position).getBooking_type()));
		holder.useTypeView.setText(MyFieldConstant.getUseType(orders.get(position).getUse_type()));
		// Each visibility below is set in both branches because a recycled row still carries the
		// previous order's settings; for example, the car type line is hidden again when the tip
		// text is empty.
		String cartype = MyFieldConstant.getCarTypeTip(orders.get(position).getCar().getCar_kind_id());
		if (!TextUtils.isEmpty(cartype)) {
			holder.carTypeView.setVisibility(View.VISIBLE);
			holder.carTypeView.setText(cartype);
		} else {
			holder.carTypeView.setVisibility(View.GONE);
		}

		// The passenger count shows only for positive values, e.g. 3 gives "3人"; zero or a
		// negative value hides the whole passenger row.
		if (orders.get(position).getPlus().getPassenger_num() > 0) {
			holder.passengerNumLayout.setVisibility(View.VISIBLE);
			holder.passengerNumView.setText(orders.get(position).getPlus().getPassenger_num() + "人");
		} else {
			holder.passengerNumLayout.setVisibility(View.GONE);
		}
		//去掉时间末尾的":00"
		String time = "";
		// A null appointment time becomes "", which skips the trimming and shows an empty time; a
		// time such as "09:15:00" loses its last three characters and shows "09:15".
		if (orders.get(position).getAppointment_time() == null) {
			time = "";
		} else {
			time = orders.get(position).getAppointment_time();
		}
		if (!TextUtils.isEmpty(time) && time.endsWith(":00")) {
			time = time.substring(0, time.length() - 3);
		}

		holder.timeView.setText(time);
		holder.orderSnView.setText(orders.get(position).getOrder_sn());
		// When gps is null the address views are cleared, not left with the row's previous order.
		if (null != orders.get(position).getGps()) {
			holder.startAddressView.setText(orders.get(position).getGps().getFrom_addr());
			holder.endAddressView.setText(orders.get(position).getGps().getTo_addr());
		} else {
			holder.startAddressView.setText("");
			holder.endAddressView.setText("");
		}

		// Visibility follows the text just set, so a use type whose label maps to an empty string
		// hides the view.
		if (holder.useTypeView.getText().equals("")) {
			holder.useTypeView.setVisibility(View.GONE);
		} else {
			holder.useTypeView.setVisibility(View.VISIBLE);
		}
		// Only the value "0" shows the flag text; any other value hides it.
		if (orders.get(position).getIs_return().equals("0")) {
			holder.isReturnView.setText("往返");
			holder.isReturnView.setVisibility(View.VISIBLE);
		} else {
			holder.isReturnView.setVisibility(View.GONE);
		}
		if (orders.get(position).getIs_remote() == 1) {//是跨区录单
			holder.remoteView.setVisibility(View.VISIBLE);
		} else {
			holder.remoteView.setVisibility(View.GONE);
		}
		if (orders.get(position).getIs_free()==1){//是免费单
			holder.freeView.setVisibility(View.VISIBLE);
		}else{
			holder.freeView.setVisibility(View.GONE);
		}
		//包车的时候要显示包车的type，并且将目的地的控件隐藏
		if ("1".equals(orders.get(position).getBooking_type())) {
			// Booking type "1" shows the destination row and hides the booking description; any
			// other type, null included, shows getBookingDesc() in place of the destination.
			holder.charteredLayout.setVisibility(View.GONE);
			holder.endAddressLayout.setVisibility(View.VISIBLE);
		} else {
			holder.charteredLayout.setVisibility(View.VISIBLE);
			holder.endAddressLayout.setVisibility(View.GONE);
			holder.charteredView.setText(orders.get(position).getBookingDesc());
		}

		// The state label depends on both the state code and the receiving time.
		String orderState = MyFieldConstant.getOrderState(orders.get(position).getOrder_state(), orders.get(position).getReceiving_time());
		holder.orderStateView.setText(orderState);

		//订单状态为2、4、5时显示操作按钮
		if (orders.get(position).getOrder_state() == 2 || orders.get(position).getOrder_state() == 4 || orders.get(position).getOrder_state() == 5) {
			// State 5 relabels the dispatch button and never offers transfer or borrow. States 2
			// and 4 start with dispatch, cancel and transfer visible, and show the borrow pair
			// only for use type "6" when the user's is_duty is 1.
			if (orders.get(position).getOrder_state() == 5){
				holder.useCarView.setText("改派");
				holder.useCarView.setVisibility(View.VISIBLE);
				// Roles 4 and 57 may still cancel a dispatched order, unless the checks below hide it.
				String roleId = MyInfoHelper.getInstance().getUserInfo().getRole_id();
				holder.cancelUseCarView.setVisibility("4".equals(roleId) || "57".equals(roleId) ? View.VISIBLE : View.GONE);
				holder.turnOrderView.setVisibility(View.GONE);
				holder.borrowView.setVisibility(View.GONE);
				holder.borrowBackView.setVisibility(View.GONE);
			}else{
				holder.useCarView.setText("立即派车");
				holder.useCarView.setVisibility(View.VISIBLE);
				holder.cancelUseCarView.setVisibility(View.VISIBLE);
				holder.turnOrderView.setVisibility(View.VISIBLE);
				if (orders.get(position).getUse_type().equals("6")&&MyInfoHelper.getInstance().getUserInfo().getIs_duty()==1){//借调单，显示借入借出按钮
					holder.borrowView.setVisibility(View.VISIBLE);
					holder.borrowBackView.setVisibility(View.VISIBLE);
					LogUtil.e("borrow is visible-------");
				}else{
					holder.borrowView.setVisibility(View.GONE);
					holder.borrowBackView.setVisibility(View.GONE);
				}
			}

			// The role checks below only hide buttons from this base set. The area is made a
			// String so it can be compared with the order's place_area_code, and company_id is
			// compared the same way after appending "".
			String role = MyInfoHelper.getInstance().getUserInfo().getRole_id();
			String area= MyInfoHelper.getInstance().getUserInfo().getArea_code()+"";
			int company_id = MyInfoHelper.getInstance().getUserInfo().getCompany_id();

			// For roles "93", "94" and "95", remote orders lose transfer, and also lose dispatch
			// and cancel when the user's area equals the order's place area. "94" and "95" never
			// get transfer, and none of the three gets the borrow pair.
			if (role.equals("93") || role.equals("94") || role.equals("95")) {
				if(orders.get(position).getIs_remote()==1){
					holder.turnOrderView.setVisibility(View.GONE);
					if (area.equals(orders.get(position).getPlace_area_code())){
						holder.useCarView.setVisibility(View.GONE);
						holder.cancelUseCarView.setVisibility(View.GONE);
					}
				}
				if (role.equals("94") || role.equals("95")){
					holder.turnOrderView.setVisibility(View.GONE);
				}
				holder.borrowView.setVisibility(View.GONE);
				holder.borrowBackView.setVisibility(View.GONE);
			} else if ("57".equals(role) || "4".equals(role) || "1".equals(role)) {
				// An order belongs to another company when it is not remote, its company id is
				// neither null nor "0", and that id differs from the user's company_id; such
				// orders lose every action button.
				if (orders.get(position).getIs_remote()==1||orders.get(position).getCompany_id()==null||orders.get(position).getCompany_id().equals("0")){
					//public order
				}else if (!orders.get(position).getCompany_id().equals(company_id + "")) {
					hideActionButtons(holder);
				}
				if(orders.get(position).getIs_remote()==1){  //跨区调车，不给转单、借调按钮
					if (area.equals(orders.get(position).getPlace_area_code())){  //录单和调车属于同一区县
						hideActionButtons(holder);
					}
					holder.turnOrderView.setVisibility(View.GONE);
					holder.borrowView.setVisibility(View.GONE);
					holder.borrowBackView.setVisibility(View.GONE);
				}else if( orders.get(position).getUse_type().equals("6")//借调订单属于当前公司且与乘车人所属公司不同时，不能有取消和借调按钮
						&&orders.get(position).getCompany_id()!=null
						&&!orders.get(position).getCompany_id().equals("0")
						&&!orders.get(position).getCompany_id().equals(orders.get(position).getPassenger_company_id()+"")
						&&orders.get(position).getCompany_id().equals(company_id + "")){
					// For a use type "6" order owned by the user's company but not the
					// passenger's, cancel and borrow are removed and borrow back stays. In every
					// other non-remote case borrow back is removed instead.
					holder.cancelUseCarView.setVisibility(View.GONE);
					holder.borrowView.setVisibility(View.GONE);

				}else{
					holder.borrowBackView.setVisibility(View.GONE);
				}
				// Use types "6", "8" and "10" never offer transfer for these roles, whatever the
				// branches above decided.
				if (orders.get(position).getUse_type().equals("6")
						|| orders.get(position).getUse_type().equals("8")
						|| orders.get(position).getUse_type().equals("10")) {
					holder.turnOrderView.setVisibility(View.GONE);
				}
			} else {	//其他
				// Any other role id, "2" included, gets no action buttons here; role "2" may get
				// cancel back just below.
				hideActionButtons(holder);
			}

		} else {
			// Order states other than 2, 4 and 5 hide every action button.
			hideActionButtons(holder);
		}
		//角色2在订单状态为1、2、4时显示取消按钮（角色4、57在订单状态为2、4、5时由上面的判断决定）
		String role =  MyInfoHelper.getInstance().getUserInfo().getRole_id();
		// This runs after all the hiding, so for role "2" it overrides it. Role "2" with state 4
		// falls into the other-roles branch, loses every button, then gets cancel back on its own.
		// With state 5, cancel stays hidden for role "2".
		int orderState_pos = orders.get(position).getOrder_state();
		if (role.equals("2") && (orderState_pos == 1 || orderState_pos == 2 || orderState_pos == 4)) {
			holder.cancelUseCarView.setVisibility(View.VISIBLE);
		}
		// Listeners are replaced on every bind so a recycled row reports the position it now
		// shows; the copy action passes the order's order_sn to CommonUtils.copyText.
		holder.copyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtils.copyText(context, orders.get(position).getOrder_sn());
			}
		});
		holder.borrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each action click returns early while TimeFilterUtils, set to 500, reports
				// isInFilterTime; this same check guards all five action buttons, but not the row
				// click.
				if (TimeFilterUtils.getInstance().setTimeFilter(500).isInFilterTime()) {
					return;
				}
				if (itemClickListener != null) {
					itemClickListener.onBorrowClick(position);
				}
			}
		});
		holder.borrowBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TimeFilterUtils.getInstance().setTimeFilter(500).isInFilterTime()) {
					return;
				}
				if (itemClickListener != null) {
					itemClickListener.onBorrowBackClick(position);
				}
			}
		});
		holder.useCarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TimeFilterUtils.getInstance().setTimeFilter(500).isInFilterTime()) {
					return;
				}
				if (itemClickListener != null) {
					itemClickListener.onUseCarClick(position);
				}
			}
		});
		holder.turnOrderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TimeFilterUtils.getInstance().setTimeFilter(500).isInFilterTime()) {
					return;
				}
				if (itemClickListener != null) {
					itemClickListener.onTurnOrderClick(position);
				}
			}
		});
		holder.cancelUseCarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TimeFilterUtils.getInstance().setTimeFilter(500).isInFilterTime()) {
					return;
				}
				if (itemClickListener != null) {
					itemClickListener.onCancelOrderClick(position);
				}

			}
		});
		// A click anywhere else on the row reports onItemClick without the time filter.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		});
		return view;
	}

	/**
	 * 隐藏操作按钮
	 */
	private void hideActionButtons(OrderViewHolder holder) {
		// Hides all five action buttons together; status labels, flags and address rows are left
		// as they were.
		holder.useCarView.setVisibility(View.GONE);
		holder.cancelUseCarView.setVisibility(View.GONE);
		holder.turnOrderView.setVisibility(View.GONE);
		holder.borrowView.setVisibility(View.GONE);
		holder.borrowBackView.setVisibility(View.GONE);
	}

	/**
	 * Replaces the list reference and redraws every visible row; the list passed in becomes the
	 * one getData returns.
	 */
	public void setData(List<OrderInfo> list) {
		this.orders = list;
		notifyDataSetChanged();
	}

	public List<OrderInfo> getData() {
		return this.orders;
	}

	/**
	 * Caches one row's views once per inflated row; getView refills all of them on each bind.
	 */
	class OrderViewHolder {
		private TextView bookingTypeView;
		private TextView useTypeView;
		private TextView carTypeView;
		private TextView orderStateView;
		private TextView timeView;
		private TextView copyView;
		private TextView orderSnView;
		private TextView startAddressView;
		private TextView endAddressView;
		private TextView charteredView;
		private TextView passengerNumView;
		private TextView isReturnView;
		private LinearLayout endAddressLayout;
		private LinearLayout passengerNumLayout;
		private LinearLayout charteredLayout;
		private TextView useCarView;
		private TextView cancelUseCarView;
		private TextView turnOrderView;
		private TextView borrowView;
		private TextView borrowBackView;
		private TextView remoteView;
		private TextView freeView;
	}

	public void setOnClickListener(OnClickSubscribe onClickListener) {
		itemClickListener = onClickListener;
	}

	/**
	 * Each callback receives the row's position in the current orders list, captured when getView
	 * last bound that row.
	 */
	public interface OnClickSubscribe {
		void onUseCarClick(int position);

		void onCancelOrderClick(int position);

		void onTurnOrderClick(int position);

		void onBorrowClick(int position);

		void onItemClick(int position);

		void onBorrowBackClick(int pos);
	}
}
