/*
 * Lists passenger names, colouring any entry whose passenger_id is 0 blue and all others in the
 * dark text colour. The list starts empty and is swapped by setData. getItem returns the
 * PassengerInfo at the given position.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.PassengerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：乘车人信息List Adapter
 */

public class LvPassengerAdapter extends BaseAdapter {

    private Activity activity;
    private List<PassengerInfo> passengers=new ArrayList<>();

    public LvPassengerAdapter(Activity activity){
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return passengers.size();
    }

    @Override
    public Object getItem(int i) {
        return passengers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PassengerItemHolder holder;
        if(view==null){
            holder=new PassengerItemHolder();
            // Inflates against the parent so the row gets proper layout params, but with attach
            // set to false because the ListView adds the row itself.
            view= LayoutInflater.from(activity).inflate(R.layout.item_passenger,viewGroup,false);
            holder.nameView=(TextView)view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else {
            holder=(PassengerItemHolder)view.getTag();
        }

        // A position past the current list leaves the row unchanged instead of throwing.
        if (passengers.size()>position){
            holder.nameView.setText(passengers.get(position).getName());
            // Both branches set a colour so a recycled row cannot keep the blue of a previous id-0
            // entry.
            if (passengers.get(position).getPassenger_id() == 0) {
                holder.nameView.setTextColor(ContextCompat.getColor(activity,R.color.blue));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.taobao_black));
            }
        }

        return view;
    }

    public void setData( List<PassengerInfo> passengers){
        // Kept by reference; getCount and getItem read this list directly, so it must not be null.
        this.passengers=passengers;
        notifyDataSetChanged();
    }

    class PassengerItemHolder{
        private TextView nameView;
    }
}
