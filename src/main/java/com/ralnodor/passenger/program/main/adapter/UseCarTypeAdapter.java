/*
 * Fills a list widget with car-type labels, one row per UseCarTypeData item, and styles the
 * selected ones. Each row shows the part of the item's key after its first dash. It turns white on
 * a blue background when the item's is_select flag is set. Selection lives only in those flags.
 * Callers get the same list back from getData, change flags on it and redraw through setData or
 * notifyDataSetChanged.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.program.main.bean.UseCarTypeData;

import java.util.ArrayList;
import java.util.List;

public class UseCarTypeAdapter extends BaseAdapter {
    private Context context;
    private List<UseCarTypeData> data = new ArrayList<>();
    private LayoutInflater inflater;

    public UseCarTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeViewHolder holder;
        // A row view is inflated only when none is offered for reuse; the holder stored as its tag
        // saves looking up the text view again.
        if (convertView == null) {
            holder = new CarTypeViewHolder();
            convertView = inflater.inflate(R.layout.item_usercartype, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text_use_car);
            convertView.setTag(holder);
        } else {
            holder = (CarTypeViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(data.get(position).getKey())) {
            // The label is the second piece of the key split on "-": "2-Van" splits into ["2",
            // "Van"] and shows "Van". For a key with no dash, or an empty or null key, the text is
            // left unchanged, which on a reused row is the earlier item's label.
            String[] strs = data.get(position).getKey().split("-");
            if (strs.length > 1) {
                holder.textView.setText(strs[1]);
            }
        }
        // Both branches set colour and background, so a reused row never keeps the previous item's
        // look.
        if (data.get(position).isIs_select()) {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.textView.setBackgroundResource(R.drawable.btn_press_blue_bg);
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.taobao_black));
            holder.textView.setBackgroundResource(R.drawable.item_bg_box_white);
        }


        return convertView;
    }

    public void setData(List<UseCarTypeData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<UseCarTypeData> getData(){
        return this.data;
    }

    class CarTypeViewHolder {
        private TextView textView;
    }
}
