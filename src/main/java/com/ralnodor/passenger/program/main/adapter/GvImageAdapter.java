/*
 * Drives a grid of up to three picked images plus an add slot. The caller's LocalMedia list is
 * shown by compressed path, and while it holds fewer than three entries one extra cell follows
 * them as the add button. Tapping a picture opens a full-screen preview dialog. Tapping the add
 * button opens a bottom sheet whose gallery or camera choice runs after a permission check and
 * hands the same list to ImageUtil. The delete button removes the entry from that list in place.
 * Both dialogs are built on first use and reused, and the context is cast to Activity for the
 * picker paths.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.ImageUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 功能：GridView Adapter，用于显示图片
 */

public class GvImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so removals made by the delete button change the caller's list, and
     * ImageUtil receives this same list.
     */
    private List<LocalMedia> medias;         //LocalMedia表示选择的图片
    /**
     * Created on the first showSelectDialog call and kept, with its listeners, for every later
     * call.
     */
    private Dialog selectDialog;
    private Dialog imageDialog;
    /**
     * The image view inside imageDialog, kept so each preview call can load a new path into the
     * reused dialog.
     */
    private ImageView dialogImage;

    public GvImageAdapter(Context context,List<LocalMedia> medias){
        this.context=context;
        this.medias=medias;
    }

    /**
     * 功能：更新GridView数据
     */
    public void setData(List<LocalMedia> medias){
        // Swaps the list reference, so the grid stops reflecting later edits to the old list.
        this.medias=medias;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reserves one extra cell for the add button until three images exist: 0 images give 1
        // cell, 2 give 3, and 3 or more give exactly the image count.
        return medias.size()>=3?medias.size():medias.size()+1;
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

        ImageItemHolder holder;

        // A row is inflated only when no recycled view is offered, and its child views are cached
        // in the tag so rebinding skips findViewById.
        if(view==null){
            holder=new ImageItemHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_image_attachment,null);
            holder.selectLayout=(RelativeLayout)view.findViewById(R.id.linear_select);      //选择图片布局（选择按钮）
            holder.pictureLayout=(RelativeLayout)view.findViewById(R.id.relative_picture);  //图片显示布局（显示一张图片、删除按钮）
            holder.deleteView=(ImageView)view.findViewById(R.id.iv_delete);                 //删除图片按钮
            holder.chooseView=(ImageView)view.findViewById(R.id.iv_picture_choose);         //图片
            holder.selectView=(ImageView)view.findViewById(R.id.iv_picture_select);         //选择图片按钮（加号）
            view.setTag(holder);
        }else {
            holder=(ImageItemHolder)view.getTag();
        }

        /**
         * 图片少于三张时，最后一项显示选择图片布局，否则显示图片布局
         */
        if (medias.size()<3&&medias.size()==position){
            // The add cell is the position equal to the list size, for example position 2 with two
            // images, and it exists only when getCount added the extra cell.
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.pictureLayout.setVisibility(View.GONE);
        }else {
            holder.selectLayout.setVisibility(View.GONE);
            holder.pictureLayout.setVisibility(View.VISIBLE);
            // Picture cells show each entry's compressed path through Glide, which replaces any
            // image a recycled cell still held.
            Glide.with(context).load(medias.get(position).getCompressPath()).into(holder.chooseView);
        }

        /**
         * 显示大图，Dialog显示
         */
        holder.chooseView.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind, so the captured position always matches the
            // cell's current binding.
            @Override
            public void onClick(View view) {
                showImageDialog(medias.get(position).getCompressPath());
            }
        });

        /**
         * 选择图片，显示选择框（相册、相机）
         */
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(medias!=null)
                    showSelectDialog();
            }
        });

        /**
         * 删除图片
         */
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the bound position, then notifies so getCount is recomputed and the
                // add cell comes back once the count drops below three.
                if(medias!=null&&medias.size()>position){
                    medias.remove(position);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * 功能：显示选择框（相册、相机）
     */
    private void showSelectDialog(){
        // Later calls skip this block and only show the existing sheet.
        if(selectDialog==null){

            selectDialog=new Dialog(context,R.style.popupAnimation);
            View view= LayoutInflater.from(context).inflate(R.layout.dialog_select_gallery,null);

            TextView galleryText=(TextView)view.findViewById(R.id.tv_gallery);
            TextView cameraText=(TextView)view.findViewById(R.id.tv_camera);
            TextView cancelText=(TextView)view.findViewById(R.id.tv_cancel);

            selectDialog.setContentView(view);

            /**
             * 选择相册，跳转到系统相册
             */
            galleryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the gallery and closing the sheet happen only inside the
                    // granted-permission callback, so the sheet stays open until that callback
                    // runs.
                    PermissionManger.checkPermission((Activity)context, "", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionManger.HasPermissionListener() {
                                @Override
                                public void onHasPermission(String string) {
                                    ImageUtil.openGallery((Activity)context, medias, 3);
                                    selectDialog.cancel();
                                }
                            });
                }
            });

            cameraText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The camera path mirrors the gallery path with the CAMERA permission and
                    // opens the camera with the same list.
                    PermissionManger.checkPermission((Activity)context, "", new String[]{Manifest.permission.CAMERA}, new PermissionManger.HasPermissionListener() {
                                @Override
                                public void onHasPermission(String string) {
                                    ImageUtil.openCamera((Activity) context, medias);
                                    selectDialog.cancel();
                                }
                            });
                }
            });

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectDialog.cancel();
                }
            });

            // The sheet spans the full width, wraps its content height and is anchored to the
            // bottom of the screen.
            Window window=selectDialog.getWindow();
            WindowManager.LayoutParams wl=window.getAttributes();
            wl.width= ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
        }
        selectDialog.show();
    }

    /**
     * 功能：显示大图
     */
    private void showImageDialog(String url){
        // The dialog is built once; each later call goes straight to reloading the image and
        // showing it.
        if(imageDialog==null){
            imageDialog=new Dialog(context,R.style.image_style);
            View imageView=LayoutInflater.from(context).inflate(R.layout.dialog_image,null);

            dialogImage=(ImageView)imageView.findViewById(R.id.iv_picture);
            ImageView imageBack=(ImageView)imageView.findViewById(R.id.iv_back);

            imageDialog.setContentView(imageView);

            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageDialog.cancel();
                }
            });

            // Both dimensions are set to MATCH_PARENT so the preview fills the screen.
            android.view.WindowManager.LayoutParams wl = imageDialog.getWindow().getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // Runs on every call, after any creation, so the reused dialog always shows the path
        // passed this time.
        Glide.with(context).load(url).into(dialogImage);
        imageDialog.show();
    }

    /**
     * Cached in each cell's tag; selectLayout and pictureLayout are toggled so one item layout
     * serves as either the add cell or a picture cell.
     */
    class ImageItemHolder{
        RelativeLayout selectLayout;
        RelativeLayout pictureLayout;
        ImageView deleteView;
        ImageView chooseView;
        ImageView selectView;
    }
}
