/*
 * Shows the check history as ListView rows built from item_checkfgm, with the same per-field
 * binding as the check list but with no selection icon. getView fills a recycled row from one
 * OrderInfo and attaches two click handlers. The row handler sends the order to
 * OrderDetailCheckActivity and waits for a result, and the copy handler copies the order number.
 * setData replaces the shared list and records an index before redrawing.
 */
package com.ralnodor.passenger.program.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.program.order.CheckOrderActivity;
import com.ralnodor.passenger.program.order.OrderDetailCheckActivity;

import java.util.ArrayList;
import java.util.List;

public class LvCheckOrdHisAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared by reference with callers of setData and getData, and read by the click handlers when
     * they fire.
     */
    private List<OrderInfo> orders;
    private LayoutInflater inflater;
    private int selectedIndex;

    public LvCheckOrdHisAdapter(Context context) {
        this.context = context;
        orders = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return orders.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CheckOrdHisViewHolder holder;
        // The row is inflated and its children are looked up only when no recycled view is given.
        // Later calls reuse the holder kept in the tag.
        if (convertView == null) {
            holder = new CheckOrdHisViewHolder();
            convertView = inflater.inflate(R.layout.item_checkfgm, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.useType = (TextView) convertView.findViewById(R.id.tv_usetype);
            holder.carType = (TextView) convertView.findViewById(R.id.tv_cartype);
            holder.isReturn = (TextView) convertView.findViewById(R.id.tv_isreturn);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.copy = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.orderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
            holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.addStart = (TextView) convertView.findViewById(R.id.tv_addstart);
            holder.addEnd = (TextView) convertView.findViewById(R.id.tv_addend);
            holder.chartered = (TextView) convertView.findViewById(R.id.tv_chartered);
            holder.payType = (TextView) convertView.findViewById(R.id.tv_paytype);
            holder.remote = (TextView) convertView.findViewById(R.id.tv_remote);
            holder.free = (TextView) convertView.findViewById(R.id.tv_free);
            holder.passengerNum = (TextView) convertView.findViewById(R.id.tv_passenger_num);
            holder.linearPassengerNum = (LinearLayout) convertView.findViewById(R.id.linear_passenger_num);
            holder.linearAddEnd = (LinearLayout) convertView.findViewById(R.id.linear_addend);
            holder.linearChartered = (LinearLayout) convertView.findViewById(R.id.linear_chartered);
            convertView.setTag(holder);
        } else {
            holder = (CheckOrdHisViewHolder) convertView.getTag();
        }
        holder.name.setText(orders.get(position).getPassenger_name());
        holder.phone.setText(orders.get(position).getPassenger_phone());
        // The use type is turned into a String by concatenation before the lookup, so getUseType
        // receives text whatever the getter's type is.
        holder.useType.setText(MyFieldConstant.getUseType("" + orders.get(position).getUse_type()));

        //车型
        String carTypeTip = MyFieldConstant.getCarTypeTip(orders.get(position).getCar().getCar_kind_id());
        if (!TextUtils.isEmpty(carTypeTip)) {
            holder.carType.setVisibility(View.VISIBLE);
            holder.carType.setText(carTypeTip);
        } else {
            holder.carType.setVisibility(View.GONE);
        }

        //是否往返
        if (("" + orders.get(position).getIs_return()).equals("0")) {
            holder.isReturn.setText("往返");
            holder.isReturn.setVisibility(View.VISIBLE);
        } else {
            holder.isReturn.setVisibility(View.GONE);
        }
        if (orders.get(position).getIs_remote() == 1) {
            holder.remote.setVisibility(View.VISIBLE);
        } else {
            holder.remote.setVisibility(View.GONE);
        }
        if (orders.get(position).getIs_free() == 1) {
            holder.free.setVisibility(View.VISIBLE);
        } else {
            holder.free.setVisibility(View.GONE);
        }

        //预约类型
        if ("1".equals(orders.get(position).getBooking_type())) {
            holder.linearChartered.setVisibility(View.GONE);
            holder.linearAddEnd.setVisibility(View.VISIBLE);
        } else {
            holder.linearChartered.setVisibility(View.VISIBLE);
            holder.linearAddEnd.setVisibility(View.GONE);
            holder.chartered.setText(orders.get(position).getBookingDesc());
        }

        // The label is hidden when the use-type lookup left it with empty text.
        if (holder.useType.getText().equals("")) {
            holder.useType.setVisibility(View.GONE);
        } else {
            holder.useType.setVisibility(View.VISIBLE);
        }

        // A null time is shown as empty, and a trailing ":00" is removed: "08:15:00" becomes
        // "08:15".
        String time = orders.get(position).getAppointment_time() == null ? "" : orders.get(position).getAppointment_time();
        if (!TextUtils.isEmpty(time)) {
            if (time.endsWith(":00")) {
                time = time.substring(0, time.length() - 3);
            }
        }
        holder.time.setText(time);

        holder.orderSn.setText(orders.get(position).getOrder_sn());

        // Appending an empty string turns whatever the address getters return into a String before
        // display.
        holder.addStart.setText(orders.get(position).getGps().getFrom_addr() + "");
        holder.addEnd.setText(orders.get(position).getGps().getTo_addr() + "");
        if (orders.get(position).getPlus().getPassenger_num() > 0) {
            holder.linearPassengerNum.setVisibility(View.VISIBLE);
            holder.passengerNum.setText(orders.get(position).getPlus().getPassenger_num() + "人");
        } else {
            holder.linearPassengerNum.setVisibility(View.GONE);
        }
        // The fee value is passed to setText as the getter returns it, without the unit suffix the
        // check list adds.
        holder.cost.setText(orders.get(position).getFee().getPre_fee());
        //预估金额和支付方式显示
        holder.payType.setText("财政支付");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailCheckActivity.class);
                Bundle bundle = new Bundle();
                // The context must be an Activity, since the cast below throws otherwise; the
                // result returns with CheckOrderActivity's request code.
                bundle.putSerializable("key_object_myorder", orders.get(position));
                bundle.putString("key_from", "from_check");
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, CheckOrderActivity.KEY_REQUEST_CODE);
            }
        });
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyText(context, orders.get(position).getOrder_sn());
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list reference and the given index, then redraws. The list must be
     * non-null because getCount reads its size.
     */
    public void setData(List<OrderInfo> data, int selectedIndex) {
        orders = data;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it appear after the next
     * notifyDataSetChanged.
     */
    public List<OrderInfo> getData() {
        return orders;
    }

    /**
     * Holds one row's child views so that binding a recycled row needs no findViewById calls.
     */
    class CheckOrdHisViewHolder {
        private TextView name;
        private TextView phone;
        private TextView useType;
        private TextView carType;
        private TextView isReturn;
        private TextView time;
        private TextView copy;
        private TextView orderSn;
        private TextView cost;
        private TextView addStart;
        private TextView addEnd;
        private TextView chartered;
        private TextView payType;
        private TextView remote;
        private TextView free;
        private LinearLayout linearAddEnd;
        private TextView passengerNum;
        private LinearLayout linearPassengerNum;

        private LinearLayout linearChartered;
    }
}
