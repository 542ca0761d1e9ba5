/*
 * Shows cars in a RecyclerView, one row per CarDriverInfo. Each row joins the car number with its
 * type tip and shows a work-state label coloured by is_free. The list starts empty, so
 * getItemCount is 0 until setData supplies one. Row clicks are reported as positions through
 * OnItemClickListener.
 */
package com.ralnodor.passenger.program.order.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarDriverInfo;
import com.ralnodor.passenger.common.MyFieldConstant;

import java.util.ArrayList;
import java.util.List;

public class RvCarAdapter extends RecyclerView.Adapter<RvCarAdapter.CarViewHolder> {

    private Activity activity;
    /**
     * Starts as an empty list so counting and binding work before setData; setData later replaces
     * it with the caller's list by reference.
     */
    private List<CarDriverInfo> cars = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public RvCarAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_driver_car, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, final int position) {
        // The size check skips filling when the position is past the end of the list, but the
        // click listener below is still attached.
        if (cars.size() > position) {
            String carType = MyFieldConstant.getCarTypeTip(cars.get(position).getCar_kind_id());
            String name = "";
            // A number "A123" with the type tip "SUV" gives "A123—SUV"; an empty tip leaves the
            // number on its own.
            if(!TextUtils.isEmpty(carType)){
                name = cars.get(position).getNumber() + "—" + carType;
            }else{
                name = cars.get(position).getNumber();
            }
            holder.nameView.setText(name);
            holder.stateView.setText(MyFieldConstant.getCarWorkState(cars.get(position).getIs_free()));
            // is_free 0 is green, 1 blue and 2 red; any other value sets no colour, so the text
            // keeps the colour this holder last had.
            if (cars.get(position).getIs_free() == 0) {
                holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.color_green));
            } else if (cars.get(position).getIs_free() == 1) {
                holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.blue));
            } else if (cars.get(position).getIs_free() == 2) {
                holder.stateView.setTextColor(ContextCompat.getColor(activity, R.color.color_red));
            }
        }
        // The position is captured at bind time; setData calls notifyDataSetChanged, so every row
        // is bound again with positions from the new list.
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
        return cars.size();
    }

    public void setData(List<CarDriverInfo> list) {
        this.cars = list;
        notifyDataSetChanged();
    }

    class CarViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView stateView;

        public CarViewHolder(View itemView) {
            super(itemView);
            nameView = ((TextView) itemView.findViewById(R.id.tv_name));
            stateView = ((TextView) itemView.findViewById(R.id.tv_state));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
