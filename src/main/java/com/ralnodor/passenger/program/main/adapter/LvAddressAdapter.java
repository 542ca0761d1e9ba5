/*
 * Lists AddressInfo entries as one text row each, showing only the address. The list starts empty
 * and is filled through setData. getData returns the list currently shown, so a clicked position
 * can be looked up in it.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地址ListView Adapter
 */

public class LvAddressAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressInfo> addresses;

    public LvAddressAdapter(Context context){
        this.context=context;
        // Starts with an empty list, so getCount is 0 before the first setData.
        addresses=new ArrayList<>();
        this.inflater= LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return addresses.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        AddressItemHolder holder;
        if(view==null){
            holder=new AddressItemHolder();
            view=inflater.inflate(R.layout.item_address,null);
            holder.addressView=(TextView)view.findViewById(R.id.tv_address);
            view.setTag(holder);
        }else {
            holder=(AddressItemHolder)view.getTag();
        }

        // Concatenating with an empty string turns a null address into the text "null" rather than
        // passing null to setText.
        holder.addressView.setText(""+addresses.get(position).getAddress());

        return view;
    }

    public void setData(List<AddressInfo> addresses){
        // Kept by reference and must not be null, because getCount calls size on it.
        this.addresses=addresses;
        notifyDataSetChanged();
    }

    public List<AddressInfo> getData(){
        return addresses;
    }

    class AddressItemHolder{
        private TextView addressView;

    }
}
