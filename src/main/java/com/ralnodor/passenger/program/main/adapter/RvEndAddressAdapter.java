/*
 * Holds the destination rows of a trip form. The last row is the final destination, every earlier
 * row is a waypoint, and the constructor and clearData both leave at least one row. The last row's
 * button adds an empty waypoint just before the destination once all rows are filled, and any
 * other row's button removes that row. Tapping a row's text stores its position in the public
 * field position and opens SelectAddressActivity for a result. setItemData later writes the chosen
 * address into that stored slot, so it must follow such a tap, or it writes row 0.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.program.main.SelectAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class RvEndAddressAdapter extends RecyclerView.Adapter<RvEndAddressAdapter.EndAddressViewHolder> {

    /**
     * The row waiting for an address from SelectAddressActivity, shared between the text tap
     * handler and setItemData.
     */
    public int position = 0;
    private Activity activity;
    private List<AddressInfo> addresses;
    private RecyclerView recyclerView;

    public RvEndAddressAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.addresses = new ArrayList<>();
        // Seeds one empty entry so the destination row shows before any address is chosen.
        addresses.add(new AddressInfo());
        this.recyclerView = recyclerView;

    }

    @Override
    public EndAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_end_address, parent, false);
        return new EndAddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EndAddressViewHolder holder, int position) {
        // The row's role depends on whether it is currently last. The last row gets the
        // destination hint and a plus button, and the others get the waypoint hint and a minus
        // button.
        if (holder.getPosition() == (addresses.size() - 1)) {
            holder.endIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pin));
            holder.addressText.setHint("您要去哪儿");
            holder.addIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_plus));
        } else {
            holder.endIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pin));
            holder.addressText.setHint("请输入途径地");
            holder.addIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_minus));
        }
        // A null entry, a null address or an empty address clears the text, so a reused row does
        // not keep an old address.
        if (addresses.get(position) != null && addresses.get(position).getAddress() != null && !addresses.get(position).getAddress().equals("")) {
            holder.addressText.setText(addresses.get(position).getAddress());
        } else {
            holder.addressText.setText("");
        }
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getPosition() == (addresses.size() - 1)) {
                    // Checks rows in order and stops at the first empty one: an empty last row
                    // asks for the destination, and an empty earlier row asks for a waypoint. For
                    // example, with three rows where row 1 is empty, the waypoint message shows
                    // and nothing is added.
                    for (int i = 0; i < addresses.size(); i++) {
                        if (i == addresses.size() - 1 && (addresses.get(i).getAddress() == null || addresses.get(i).getAddress().equals(""))) {
                            ToastUtil.showToast("请输入目的地！");
                            return;
                        } else if (i < addresses.size() - 1 && (addresses.get(i).getAddress() == null || addresses.get(i).getAddress().equals(""))) {
                            ToastUtil.showToast("请输入途径地！");
                            return;
                        }
                    }
                    // Inserts before the last slot so the destination stays last. With two rows,
                    // the new empty row goes to index 1 and the destination moves to index 2.
                    int pos = addresses.size() - 1;
                    addresses.add(pos, new AddressInfo());
                    notifyItemInserted(pos);
                    notifyItemRangeChanged(pos, 1);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(addresses.size() - 1);
                    }
                } else {
                    // Removal shifts every later row and can change which row is last, so the
                    // whole list is redrawn to recompute hints and buttons.
                    holder.addressText.setText("");
                    addresses.remove(holder.getPosition());
                    notifyDataSetChanged();
                }
            }
        });
        holder.addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which row asked, so that setItemData can write the returned address into
                // that row.
                RvEndAddressAdapter.this.position = holder.getPosition();
                Intent intent = new Intent(activity, SelectAddressActivity.class);
                intent.putExtra(SelectAddressActivity.KEY_TYPE, SelectAddressActivity.KEY_END);
                activity.startActivityForResult(intent, MainActivity.KEY_REQUEST_CODE_ADDRESS_END);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void setData(List<AddressInfo> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Uses the given list itself, or a new one when it is null, and appends an empty entry to it,
     * so the caller's list gains that entry.
     */
    public void clearData(List<AddressInfo> addresses) {
        if (addresses != null) {
            this.addresses = addresses;
        } else {
            this.addresses = new ArrayList<>();
        }
        this.addresses.add(new AddressInfo());
        notifyDataSetChanged();
    }

    public void setItemData(AddressInfo addressInfo) {
        Log.e("RvEndAddressAdapter","setItemData: ============="+addressInfo.getAddress()+"\n"+position);
        // Replaces the entry in the slot stored by the last text tap. Slot 0 redraws every row,
        // and later slots redraw just that row.
        addresses.set(position, addressInfo);
        if(position < 1){
            notifyDataSetChanged();
        }else{
            notifyItemRangeChanged(position, 1);
        }
    }

    /**
     * Returns the live list. Changes made through it alter the adapter's data but show only after
     * a notify call.
     */
    public List<AddressInfo> getData() {
        return addresses;
    }

    class EndAddressViewHolder extends RecyclerView.ViewHolder {

        private ImageView endIcon;
        private TextView addressText;
        private ImageView addIcon;

        public EndAddressViewHolder(View view) {
            super(view);
            endIcon = (ImageView) view.findViewById(R.id.image_end);
            addressText = (TextView) view.findViewById(R.id.tv_end_address);
            addIcon = (ImageView) view.findViewById(R.id.image_add);
        }
    }

}
