/*
 * Shows city search results as one name per row. The list is empty until setData supplies one,
 * which is kept by reference and returned unchanged by getData, so a tapped position can be
 * matched to its CityInfo.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：显示搜索的城市
 */

public class LvSearchCityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CityInfo> cities;

    public LvSearchCityAdapter(Context context){
        this.context=context;
        // Starts empty, so the list shows no rows before the first search result arrives.
        cities=new ArrayList<CityInfo>();
        this.inflater=LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return cities.size();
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
        CityItemHolder holder;
        if(view==null){
            holder=new CityItemHolder();
            view=inflater.inflate(R.layout.item_searchcity,null);
            holder.nameView=(TextView)view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }else {
            holder=(CityItemHolder)view.getTag();
        }

        // The empty-string prefix turns a null name into the text "null".
        holder.nameView.setText(""+cities.get(position).getName());

        return view;
    }

    public void setData(List<CityInfo> cities){
        this.cities=cities;
        // Redraws the rows against the new results.
        notifyDataSetChanged();
    }

    public List<CityInfo> getData(){
        return cities;
    }

    class CityItemHolder{
        private TextView nameView;
    }
}
