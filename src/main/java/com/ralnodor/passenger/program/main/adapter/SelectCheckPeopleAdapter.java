/*
 * Shows a list of passengers as rows with a name, a checkbox and a call icon, and keeps at most
 * one row selected. Tapping a row clears the isSelect flag on every item, sets it on the tapped
 * one, records its index and redraws all rows. The checkboxes ignore taps and only mirror those
 * flags. setData swaps in a whole new list and forgets the index, and getData returns the item at
 * the stored index or null. The call icon first runs a call-permission check, then shows a confirm
 * dialog before dialling.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCheckPeopleAdapter extends RecyclerView.Adapter<SelectCheckPeopleAdapter.PeopleViewHolder> {
    private Activity activity;
    private List<PassengerInfo> passengers;
    /**
     * Index of the row last tapped, or -1 when nothing has been picked since construction or the
     * last setData; getData relies on it being either -1 or a valid index into the current list.
     */
    private int selectedPosition = -1;

    public SelectCheckPeopleAdapter(Activity activity) {
        this.activity = activity;
        this.passengers = new ArrayList<>();
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_selectpeople, parent, false);
        return new PeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, final int position) {
        holder.nameView.setText(passengers.get(position).getApproval_name());
        // The checkbox ignores taps, so only the row's click listener changes the selection; its
        // checked state is set from the item further down.
        holder.checkBox.setClickable(false);

        // The last row hides its divider. Views are recycled, so both branches are needed: with 5
        // items, a view bound to index 4 hides it, and the same view reused for index 2 shows it
        // again.
        if (position == passengers.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Both branches set the state because a recycled holder keeps the checked state of the
        // item it showed before.
        if (this.passengers.get(position).isSelect()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown from the listener's onHasPermission callback, so the number
                // only appears once the check reports the permission as held.
                PermissionManger.checkPermission(activity, "", new String[]{Manifest.permission.CALL_PHONE}, new PermissionManger.HasPermissionListener() {
                    @Override
                    public void onHasPermission(String permission) {
                        // The dialog body is this passenger's phone number; the left button does
                        // nothing beyond what the dialog does itself, and the right one places the
                        // call.
                        DialogUtils.showTipDialog(activity, "电话", passengers.get(position).getApproval_phone(), "取消", "拨打", true, new DialogUtils.TipDialogListener() {
                            @Override
                            public void onLeftOnclick(Dialog dialog) {

                            }

                            @SuppressLint("MissingPermission")
                            @Override
                            public void onRightOnclick(Dialog dialog) {
                                try {
                                    // ACTION_CALL dials at once. If startActivity throws, the
                                    // catch opens the same number in the dialer with ACTION_DIAL,
                                    // which needs no permission and leaves the user to press call.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + passengers.get(position).getApproval_phone()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + passengers.get(position).getApproval_phone()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    }
                });
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every item first keeps exactly one flag true. notifyDataSetChanged then
                // rebinds every row so the previously picked row's checkbox clears too. `position`
                // is the index captured when this row was bound.
                for (int i = 0; i < passengers.size(); i++) {
                    passengers.get(i).setSelect(false);
                }
                passengers.get(position).setSelect(true);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.passengers.size();
    }


    /**
     * The given list is stored as is and replaces the current one; the selection of the old list
     * is dropped.
     */
    public void setData(List<PassengerInfo> passengers) {
        this.passengers = passengers;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public PassengerInfo getData() {
        // Returns the picked passenger from the current list, or null while selectedPosition is
        // -1, for example right after setData.
        if (selectedPosition >= 0)
            return passengers.get(selectedPosition);
        else
            return null;
    }


    class PeopleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, departmentView;
        private View dividerView;
        private ImageView callView;
        private CheckBox checkBox;

        /**
         * Looks the row's views up once, so later binds reuse them without searching the view
         * tree.
         */
        public PeopleViewHolder(View view) {
            super(view);
            dividerView = view.findViewById(R.id.view_dotted);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            nameView = (TextView) view.findViewById(R.id.text_name);
            departmentView = (TextView) view.findViewById(R.id.text_department);
            callView = (ImageView) view.findViewById(R.id.image_call);
        }
    }
}
