/*
 * Lists extra fee items as name and amount rows. getItem returns the fee at a position and
 * getItemId returns the position itself, so item-click callbacks can read the entry directly.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OtherFeeData;

import java.util.List;

/**
 * 功能: 其他费用ListView Adapter
 */

public class LvOtherFeeAdapter extends BaseAdapter {

    private Context context;
    private List<OtherFeeData> fees;

    public LvOtherFeeAdapter(Context context,List<OtherFeeData>  fees){
        this.context=context;
        this.fees=fees;
    }

    public void setData( List<OtherFeeData>  fees){
        this.fees=fees;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Object getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        OtherFeeItemHolder holder;

        if(view==null){
            holder=new OtherFeeItemHolder();
            // View.inflate with a null root builds a detached row, and the ListView attaches it.
            view=View.inflate(context,R.layout.item_other_fee,null);
            holder.nameView=(TextView) view.findViewById(R.id.tv_fee_name);
            holder.valueView=(TextView) view.findViewById(R.id.tv_fee_value);
            view.setTag(holder);
        }else {
            holder=(OtherFeeItemHolder)view.getTag();
        }

        OtherFeeData fee=fees.get(position);
        // A null entry skips the text update, so its row keeps the text it was recycled with or
        // the layout's default.
        if(fee!=null){
            holder.nameView.setText(fee.getOtherFeeName());
            // A null or empty amount shows as 0: "" becomes "0元", while "12.5" becomes "12.5元".
            String value=TextUtils.isEmpty(fee.getOtherFeeValue())?0+"":fee.getOtherFeeValue();
            holder.valueView.setText(value + "元");
        }

        return view;
    }

    class OtherFeeItemHolder{
        TextView nameView;
        TextView valueView;
    }
}
