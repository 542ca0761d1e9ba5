/*
 * Shows UseCarTypeData items as rows of their value text and highlights the items whose is_select
 * flag is set. getView reuses recycled row views through a holder kept in the view's tag. setData
 * replaces the list and redraws. getData hands back that same list, so flags changed on it appear
 * after the next redraw.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.program.main.bean.UseCarTypeData;

import java.util.ArrayList;
import java.util.List;

public class UseCarTypeExplainAdapter extends BaseAdapter {
    private Context context;
    private List<UseCarTypeData> data = new ArrayList<>();
    private LayoutInflater inflater;

    public UseCarTypeExplainAdapter(Context context) {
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
        ExplainViewHolder holder;
        // A new row view is inflated only when none is offered for reuse; otherwise the text view
        // comes from the stored holder.
        if (convertView == null) {
            holder = new ExplainViewHolder();
            convertView = inflater.inflate(R.layout.item_usercartype_explain, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text_use_car);
            convertView.setTag(holder);
        } else {
            holder = (ExplainViewHolder) convertView.getTag();
        }

        // The text is taken straight from getVal rather than parsed from the key, and it is set on
        // every bind, so a reused row never shows the old item's text.
        holder.textView.setText(data.get(position).getVal());
        // Colour and background are set in both branches so the highlight of one item does not
        // carry over to a reused row.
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

    class ExplainViewHolder {
        private TextView textView;
    }
}
