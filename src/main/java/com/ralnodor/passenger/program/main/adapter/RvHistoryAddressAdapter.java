/*
 * Shows saved addresses and lets the user pick or delete one. A tap sends the chosen AddressInfo
 * back as the activity result and finishes the activity. A long press opens a confirmation dialog.
 * On confirm, the entry is removed from the shown list. For start or end histories, the stored
 * history kept under the user's phone number plus "start_cache" or "end_cache" is read, stripped
 * of the first entry with the same address, and saved again. setData sets the list and the source
 * type together, so a delete uses the type that came with the current data.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.dialog.MyDialog;
import com.ralnodor.passenger.program.main.SelectAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class RvHistoryAddressAdapter extends RecyclerView.Adapter<RvHistoryAddressAdapter.HistoryAddressViewHolder> {

    private Activity activity;
    /**
     * Starts empty. setData replaces it by reference.
     */
    private List<AddressInfo> addresses;
    /**
     * KEY_START selects the start cache and KEY_END the end cache when saving after a delete. Other
     * values remove the item without saving.
     */
    private int sourceType  = SelectAddressActivity.KEY_START;

    public RvHistoryAddressAdapter(Activity activity) {
        this.activity = activity;
        this.addresses = new ArrayList<>();
    }

    @Override
    public HistoryAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_histort_address, parent, false);
        return new HistoryAddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAddressViewHolder holder, final int position) {
        // Each listener captures the position at bind time, so it stays correct only while later
        // rows are rebound after each removal.
        holder.addressText.setText(addresses.get(position).getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when the captured position is now past the end of the list after
                // deletions.
                if(addresses.size() > position){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_object", addresses.get(position));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The address is sent as a Serializable under "key_object".
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MyDialog myDialog = new MyDialog(activity);
                myDialog.show();
                myDialog.setMessage("确认删除此条记录？");
                myDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by the captured position. The size check keeps a stale position
                        // from throwing.
                        if(addresses != null && addresses.size() > position){
                            AddressInfo removed = addresses.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds every row after the removed one so that their listeners
                            // capture the new positions. For example, with five rows, removing
                            // index 1 leaves four and rebinds indexes 1 to 3.
                            notifyItemRangeChanged(position, addresses.size() - position);
                            // The cache key is the phone number from MyInfoHelper followed by the
                            // suffix, so each user keeps separate start and end histories.
                            if(sourceType == SelectAddressActivity.KEY_START){
                                MyInfoHelper.saveAddressInfoEntity(cacheWithout(removed, "start_cache"), MyInfoHelper.getInstance().getTel()+"start_cache");
                            }else if(sourceType == SelectAddressActivity.KEY_END){
                                MyInfoHelper.saveAddressInfoEntity(cacheWithout(removed, "end_cache"), MyInfoHelper.getInstance().getTel()+"end_cache");
                            }
                        }else{
                            ToastUtil.showToast("删除失败，请稍后再试！");
                        }
                        dialog.dismiss();
                    }
                });
                myDialog.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * The saved history without the removed entry. The list shown holds one city's entries only,
     * while the saved one holds every city's, so the saved one is read back.
     */
    private List<AddressInfo> cacheWithout(AddressInfo removed, String suffix) {
        List<AddressInfo> cache = MyInfoHelper.getAddressInfoEntity(MyInfoHelper.getInstance().getTel() + suffix);
        // Stops at the first entry whose address equals the removed one, so any later duplicates
        // stay saved. A null cache skips the loop and is returned as null.
        for (int i = 0; cache != null && i < cache.size(); i++) {
            if (cache.get(i).getAddress().equals(removed.getAddress())) {
                cache.remove(i);
                break;
            }
        }
        return cache;
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setData(List<AddressInfo> addresses, int sourceType) {
        this.sourceType = sourceType;
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    class HistoryAddressViewHolder extends RecyclerView.ViewHolder {

        private TextView addressText;
        private TextView addressInfoText;

        public HistoryAddressViewHolder(View view) {
            super(view);
            addressText = (TextView) view.findViewById(R.id.text_address);
            addressInfoText = (TextView) view.findViewById(R.id.text_address_info);
        }
    }

}
