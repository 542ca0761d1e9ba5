/*
 * Supplies rows inflated from item_history_passenger, one per string in its list. The list starts
 * with one empty string and has no setter, and binding writes nothing to the row.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class RvHistoryPassenger extends RecyclerView.Adapter<RvHistoryPassenger.PassengerViewHolder> {

    private Activity activity;
    private List<String> passengers;

    public RvHistoryPassenger(Activity activity) {
        this.activity = activity;
        this.passengers = new ArrayList<>();
        // The single placeholder makes getItemCount return 1, so one row is shown.
        passengers.add("");
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_history_passenger, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassengerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    /**
     * Holds the row's passenger TextView, looked up once when the holder is made.
     */
    class PassengerViewHolder extends RecyclerView.ViewHolder {

        private TextView passengerText;

        public PassengerViewHolder(View view) {
            super(view);
            passengerText = (TextView) view.findViewById(R.id.text_passenger);
        }
    }

}
