/*
 * Lists hot cities with one view type and one name per row. Tapping a name puts it under
 * "key_city_name" in a result with code 0x01, adding the 市 suffix when the name lacks it, and
 * finishes the host, which must therefore be a FragmentActivity. setData replaces the list by
 * reference and redraws every row.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class RvHotCityAdapter extends RecyclerView.Adapter<RvHotCityAdapter.HotCityViewHolder> {

    /**
     * The only view type. getItemViewType always returns it, so onCreateViewHolder never reaches
     * its null result.
     */
    public int ITEM_TYPE = 0x00;
    private List<CityInfo> cities = new ArrayList<>();

    private Context context;

    public RvHotCityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(HotCityViewHolder holder, int position) {
        // Appending an empty string turns a null name into the text "null" rather than throwing.
        holder.nameText.setText(cities.get(position).getName() + "");
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String city = ((TextView)v).getText().toString();
                // Uses contains rather than an end check, so a name holding the suffix anywhere is
                // left as it is.
                if(!city.contains("市")){
                    city = city+"市";
                }
                intent.putExtra("key_city_name", city);
                ((FragmentActivity)context).setResult(0x01, intent);
                ((FragmentActivity)context).finish();
            }
        });
    }

    @Override
    public HotCityViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        HotCityViewHolder viewHolder = null;
        if (type == ITEM_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hotcity, null);
            viewHolder = new HotCityViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE;
    }

    public void setData(List<CityInfo> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    public List<CityInfo> getData() {
        return cities;
    }

    class HotCityViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public HotCityViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }


}
