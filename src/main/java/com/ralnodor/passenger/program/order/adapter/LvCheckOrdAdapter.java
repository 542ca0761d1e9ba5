/*
 * Shows orders on the check screen as ListView rows built from item_check, and lets a tap on a
 * row's icon make that order the only selected one. getView binds an OrderInfo into a recycled row
 * and attaches three click handlers: the row opens OrderDetailCheckActivity, the icon changes the
 * selection, and the copy label copies the order number. Selection is held in two places: the
 * isSelect flag on each OrderInfo, which getSelectOrderId reads, and the selectedOrder field,
 * which getSelectOrder reads. setData swaps in a new list and clears only the field, so the flags
 * in the new list are kept.
 */
package com.ralnodor.passenger.program.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.program.order.OrderDetailCheckActivity;

import java.util.ArrayList;
import java.util.List;

public class LvCheckOrdAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is shared by reference with callers of setData and getData, and the row click
     * handlers read it when they fire.
     */
    private List<OrderInfo> orders;
    private LayoutInflater inflater;
    private int selectedIndex = -1;
    /**
     * Set only by a tap on a select icon and cleared by setData, so it is null until the user
     * picks a row.
     */
    private OrderInfo selectedOrder;

    public LvCheckOrdAdapter(Context context) {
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
        CheckOrdViewHolder holder;
        // A new row is inflated and its child views are looked up once. The holder is stored in
        // the view's tag so that later calls with a recycled view skip findViewById.
        if (convertView == null) {
            holder = new CheckOrdViewHolder();
            convertView = inflater.inflate(R.layout.item_check, null);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.image_select);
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
            holder.linearAddEnd = (LinearLayout) convertView.findViewById(R.id.linear_addend);
            holder.passengerNum = (TextView) convertView.findViewById(R.id.tv_passenger_num);
            holder.linearPassengerNum = (LinearLayout) convertView.findViewById(R.id.linear_passenger_num);
            holder.linearChartered = (LinearLayout) convertView.findViewById(R.id.linear_chartered);
            convertView.setTag(holder);
        } else {
            holder = (CheckOrdViewHolder) convertView.getTag();
        }
        // Every flag below sets both states in an if/else. Without that, a recycled row would keep
        // the icon or visibility left by the order it showed before.
        if (orders.get(position).isSelect()) {
            holder.selectImage.setImageResource(R.drawable.icon_checked);
        } else {
            holder.selectImage.setImageResource(R.drawable.icon_nocheck);
        }
        holder.name.setText(orders.get(position).getPassenger_name());
        holder.phone.setText(orders.get(position).getPassenger_phone());

        //使用场景
        holder.useType.setText(MyFieldConstant.getUseType(orders.get(position).getUse_type()));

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

        // This is checked after setText above, so the use-type label is hidden whenever
        // MyFieldConstant.getUseType produced empty text.
        if (holder.useType.getText().equals("")) {
            holder.useType.setVisibility(View.GONE);
        } else {
            holder.useType.setVisibility(View.VISIBLE);
        }

        // A null appointment time becomes empty text. A trailing ":00" is cut off, so "10:30:00"
        // is shown as "10:30".
        String time = orders.get(position).getAppointment_time() == null ? "" : orders.get(position).getAppointment_time();
        if (!TextUtils.isEmpty(time)) {
            if (time.endsWith(":00")) {
                time = time.substring(0, time.length() - 3);
            }
        }
        holder.time.setText(time);
        holder.orderSn.setText(orders.get(position).getOrder_sn());
        holder.addStart.setText(orders.get(position).getGps().getFrom_addr());
        holder.addEnd.setText(orders.get(position).getGps().getTo_addr());
        if (orders.get(position).getPlus().getPassenger_num() > 0) {
            holder.linearPassengerNum.setVisibility(View.VISIBLE);
            holder.passengerNum.setText(orders.get(position).getPlus().getPassenger_num() + "人");
        } else {
            holder.linearPassengerNum.setVisibility(View.GONE);
        }
        holder.cost.setText(orders.get(position).getFee().getPre_fee() + "元");
        //预估金额和支付方式显示
        holder.payType.setText("财政支付");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailCheckActivity.class);
                Bundle bundle = new Bundle();
                // The order goes to the detail screen under "key_object_myorder", tagged with
                // "key_from" = "from_check".
                bundle.putSerializable("key_object_myorder", orders.get(position));
                bundle.putString("key_from", "from_check");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select handler clears every flag, then flags the tapped order and keeps a
                // reference to it. notifyDataSetChanged redraws the rows so each icon matches its
                // flag. For example, tapping row 2 after row 0 leaves only row 2 checked.
                for (int i = 0; i < orders.size(); i++) {
                    orders.get(i).setSelect(false);
                }
                orders.get(position).setSelect(true);
                selectedOrder = orders.get(position);
                notifyDataSetChanged();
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
     * Keeps the caller's list itself rather than a copy, so it must be non-null, because getCount
     * calls size() on it.
     */
    public void setData(List<OrderInfo> data) {
        orders = data;
        selectedOrder = null;
        notifyDataSetChanged();
    }

    public List<OrderInfo> getData() {
        return orders;
    }

    /**
     * Returns the id of the first order whose isSelect flag is set, as text, or an empty string
     * when no order is flagged.
     */
    public String getSelectOrderId() {
        for (OrderInfo order : orders) {
            if (order.isSelect()) {
                return "" + order.getOrder_id();
            }
        }
        return "";
    }

    /**
     * 获取选中订单
     */
    public OrderInfo getSelectOrder() {
        // Returns the order chosen by the last icon tap since construction or the last setData, or
        // null if there has been no tap.
        return selectedOrder;
    }

    /**
     * Caches a row's child views so that binding a recycled row needs no lookups.
     */
    class CheckOrdViewHolder {
        private ImageView selectImage;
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
