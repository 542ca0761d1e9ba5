/*
 * Shows messages as rows of send time, title and content, each read from the Message at the row's
 * position. The list from the constructor or setData is kept by reference and returned by getData.
 * A caller that edits that list in place must call notifyDataSetChanged or setData for the rows to
 * refresh.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.Message;

import java.util.List;

/**
 * 功能：消息List Adapter
 */

public class LvMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Message> messages;

    /**
     * The message list is kept by reference and must not be null, because getCount calls size on
     * it.
     */
    public LvMessageAdapter(Context context, List<Message> messages){
        this.context=context;
        this.messages=messages;
        this.inflater= LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return messages.size();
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
        MessageItemHolder holder;
        // Inflates the row only when no recycled view is offered, caching its three text views in
        // the tag.
        if(view==null){
            holder=new MessageItemHolder();
            view=inflater.inflate(R.layout.item_message,null);
            holder.timeView=(TextView)view.findViewById(R.id.tv_time);
            holder.titleView=(TextView)view.findViewById(R.id.tv_title);
            holder.contentView=(TextView)view.findViewById(R.id.tv_content);
            view.setTag(holder);
        }else {
            holder=(MessageItemHolder)view.getTag();
        }

        // Each field is concatenated with an empty string, so whatever type the getter returns
        // becomes text, and a null value shows as "null".
        holder.timeView.setText(""+messages.get(position).getSend_time());
        holder.titleView.setText(""+messages.get(position).getTitle());
        holder.contentView.setText(""+messages.get(position).getContent());

        return view;
    }

    public void setData(List<Message> messages){
        this.messages=messages;
        // Rebinds every visible row against the new list.
        notifyDataSetChanged();
    }

    public List<Message> getData(){
        return messages;
    }

    class MessageItemHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
    }
}
