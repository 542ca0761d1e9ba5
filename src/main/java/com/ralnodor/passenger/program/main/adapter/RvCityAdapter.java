/*
 * Feeds a city picker list: an optional header view at position 0, followed by one row per
 * CityInfo showing a city name and, unless flagged, a first-letter row. getItemViewType and
 * getItemCount both shift by one slot when a header was supplied, and onBindViewHolder undoes that
 * shift before reading the list. Tapping a name sets a result on the hosting activity, carrying
 * the name under "key_city_name", and finishes it, so the context passed in must be a
 * FragmentActivity. getPositionForSection lets a letter index find the first city under a letter.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class RvCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. The two must
     * stay distinct for the header to be told apart from city rows.
     */
    public int ITEM_TYPE_HEADER = 0;
    public int ITEM_TYPE_NORMAL = 1;
    private List<CityInfo> cities = new ArrayList<>();

    private Context context;
    /**
     * When null there is no header slot, and positions map one to one onto cities.
     */
    private View headerView;

    public RvCityAdapter(Context context, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    @Override
    public int getItemCount() {
        // For example, 20 cities with a header give 21 items, and without one give 20.
        return headerView == null ? cities.size() : cities.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        }
        if (holder instanceof CityViewHolder) {
            // Converts the adapter position to a data index by subtracting the header slot, when
            // there is a header.
            final int index = headerView == null ? position : position - 1;
            ((CityViewHolder) holder).nameText.setText(cities.get(index).getName() + "");
            // An entry whose position value is 100 hides its letter row. Every other entry shows
            // it.
            if (cities.get(index).getPosition() == 100) {
                ((CityViewHolder) holder).letterLayout.setVisibility(View.GONE);
            } else {
                ((CityViewHolder) holder).letterLayout.setVisibility(View.VISIBLE);
                ((CityViewHolder) holder).letterText.setText(cities.get(index).getFirstLetter() + "");
            }
            ((CityViewHolder) holder).letterText.setText(cities.get(index).getFirstLetter() + "");
            ((CityViewHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The name is read back from the tapped TextView and gets the 市 suffix unless
                    // it already contains that character anywhere.
                    String city = ((TextView) v).getText().toString();
                    if (!city.contains("市")) {
                        city = city + "市";
                    }
                    intent.putExtra("key_city_name", city);
                    ((FragmentActivity) context).setResult(1, intent);
                    ((FragmentActivity) context).finish();
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // getItemViewType produces only the two type codes. Any other value would leave this
        // method returning null.
        RecyclerView.ViewHolder viewHolder = null;
        if (type == ITEM_TYPE_HEADER) {
            viewHolder = new HeaderViewHolder(headerView);
        } else if (type == ITEM_TYPE_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_city, null);
            viewHolder = new CityViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type only when a header view was supplied.
        return position == 0 && headerView != null ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    public void setData(List<CityInfo> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public List<CityInfo> getData() {
        return cities;
    }

    /**
     * 根据字母获取列表中相同字母开通的position位置
     */
    public int getPositionForSection(String section) {
        // Returns an index into the data list, not an adapter position: with a header, the
        // matching row sits at the returned index plus one. Gives the first match when several
        // entries share the letter, and -1 when none has it.
        for (int i = 0; i < getData().size(); i++) {
            String firstLetter = getData().get(i).getFirstLetter();
            if (TextUtils.equals(firstLetter, section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps the supplied header view. onBindViewHolder writes nothing to it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private LinearLayout letterLayout;
        private TextView letterText;

        public CityViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            letterLayout = (LinearLayout) view.findViewById(R.id.linear_letter);
            letterText = (TextView) view.findViewById(R.id.tv_letter);
        }
    }


}
