/*
 * Renders the side menu: row i shows titles[i] with icon normalIcons[i], except the row at
 * currentPosition, which uses pressIcons[i] and the pressed text colour. setCurrentPosition moves
 * the highlight and rebinds every row, so at most one row looks selected. The row count follows
 * titles, so both icon lists need at least as many entries as the titles list.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.passenger.R;

import java.util.List;

/**
 * 侧滑菜单 List Adapter
 */
public class LvSlideItemAdapter extends BaseAdapter{

    public static final String KEY_QUESTION_URL="key_question_url";
    public static final String KEY_QUESTION_TITLE="key_question_title";

    private Context context;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first row is highlighted until setCurrentPosition is called. A value
     * outside the list leaves every row in the normal style.
     */
    private int currentPosition=0;      //用于选中某项时更换此项的icon和text的颜色
    private List<Integer> normalIcons;
    private List<Integer> pressIcons;
    private List<String> titles;

    public LvSlideItemAdapter(Context context, List<String> titles, List<Integer> normalIcons, List<Integer> pressIcons){
        this.context=context;
        this.titles=titles;
        this.normalIcons=normalIcons;
        this.pressIcons=pressIcons;
        this.inflater=LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return titles.size();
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

        SlideItemHolder holder;
        if(view==null){
            holder=new SlideItemHolder();
            view=inflater.inflate(R.layout.item_slide,null);
            holder.titleView=(TextView)view.findViewById(R.id.tv_name);
            holder.iconView=(ImageView)view.findViewById(R.id.image);
            view.setTag(holder);
        }else {
            holder=(SlideItemHolder)view.getTag();
        }

        holder.titleView.setText(""+titles.get(position));

        if(currentPosition==position){          //如果是选中的选项则更换icon和text的颜色
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_slide_text_press));
            holder.iconView.setImageResource(pressIcons.get(position));
        }else {
            // Both styles are set on every bind, so a recycled row that was highlighted reverts to
            // normal.
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_slide_text_normal));
            holder.iconView.setImageResource(normalIcons.get(position));
        }
        return view;
    }

    public void setCurrentPosition(int position) {
        // The full rebind makes the previously selected row revert and the new one switch its icon
        // and colour.
        currentPosition = position;
        notifyDataSetChanged();
    }

    public void setData(List<String> titles){
        // Only the titles are replaced, not the icon lists, so the new list must not be longer
        // than either icon list.
        this.titles=titles;
        notifyDataSetChanged();
    }

    public List<String> getData(){
        return titles;
    }

    class SlideItemHolder{
        private TextView titleView;
        private ImageView iconView;
    }
}
