/*
 * A read-only grid: one cell per image string in the list, reusing the editable grid's item layout
 * with its delete button and add slot hidden. Unlike GvImageAdapter it adds no extra cell and sets
 * no click listeners.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralnodor.passenger.R;

import java.util.List;

/**
 * 功能：GridView Adapter，仅显示图片
 */

public class GvShowImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> images;

    public GvShowImageAdapter(Context context, List<String> images){
        this.context=context;
        this.images=images;
    }

    /**
     * 功能：更新GridView数据
     */
    public void setData(List<String> images){
        // Replaces the list reference, so later edits to the old list no longer reach the grid.
        this.images=images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Exactly one cell per string, so an empty list shows an empty grid.
        return images.size();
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

        ShowImageItemHolder holder;

        if(view==null){
            holder=new ShowImageItemHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_image_attachment,null);
            holder.selectLayout=(RelativeLayout)view.findViewById(R.id.linear_select);
            holder.pictureLayout=(RelativeLayout)view.findViewById(R.id.relative_picture);
            holder.deleteView=(ImageView)view.findViewById(R.id.iv_delete);
            holder.pictureView=(ImageView)view.findViewById(R.id.iv_picture_choose);
            holder.selectView=(ImageView)view.findViewById(R.id.iv_picture_select);
            view.setTag(holder);
        }else {
            holder=(ShowImageItemHolder)view.getTag();
        }

        // Because the item layout is shared with the editable grid, every bind hides the delete
        // button and add layout and forces the picture layout visible.
        holder.deleteView.setVisibility(View.GONE);
        holder.selectLayout.setVisibility(View.GONE);
        holder.pictureLayout.setVisibility(View.VISIBLE);
        // Glide loads the string directly into the picture view, replacing whatever a recycled
        // cell showed before.
        Glide.with(context).load(images.get(position)).into(holder.pictureView);

        return view;
    }

    class ShowImageItemHolder{
        RelativeLayout selectLayout;
        RelativeLayout pictureLayout;
        ImageView deleteView;
        ImageView pictureView;
        ImageView selectView;
    }
}
