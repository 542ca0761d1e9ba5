/*
 * Binds a list of CarType entries to rows inflated from item_vehicle_type, one row per entry, each
 * showing the entry's name and a picture chosen by its type code. Each row has a left and a right
 * arrow image. onBindViewHolder shows the left arrow unless the row is first and the right arrow
 * unless it is last, and hides both when there are fewer than two entries. setData swaps in a new
 * list and rebinds every row. The adapter keeps a reference to the list it is given.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarType;

import java.util.List;

public class RvCharteredAdapter extends RecyclerView.Adapter<RvCharteredAdapter.CarTypeViewHolder> {

    private Context context;
    /**
     * Held by reference. The item count and every bind read it directly, so it must not be null,
     * and changes to it show only after a notify call such as the one setData makes.
     */
    private List<CarType> carTypes;

    public RvCharteredAdapter(Context context, List<CarType> carTypes) {
        this.context = context;
        this.carTypes = carTypes;
    }

    @Override
    public CarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle_type, null);
        return new CarTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarTypeViewHolder holder, int position) {
        // With three entries, position 0 gets the right arrow and no left arrow, position 1 gets
        // both, and position 2 gets the left arrow and no right arrow. Every case sets visibility
        // explicitly because reused holders keep the arrow state of their previous row.
        if(carTypes.size() > 1){
            if(position >= 0 && position < carTypes.size() - 1){
                holder.imageRight.setVisibility(View.VISIBLE);
            }
            if(position > 0 && position <= carTypes.size() - 1){
                holder.imageLeft.setVisibility(View.VISIBLE);
            }
            // These end checks also run for the first and last rows, which the range checks above
            // leave untouched, so those rows lose the arrow they should not show.
            if(position == 0){
                holder.imageLeft.setVisibility(View.INVISIBLE);
            }
            if(position == carTypes.size() - 1){
                holder.imageRight.setVisibility(View.INVISIBLE);
            }
        }else{
            // With one entry both arrows are hidden. With none, no row is bound.
            holder.imageRight.setVisibility(View.INVISIBLE);
            holder.imageLeft.setVisibility(View.INVISIBLE);
        }
        // Type codes "2" to "9" each set the name and pick their own drawable. Any other code sets
        // neither the text nor the image.
        switch (carTypes.get(position).getCar_type()) {
            case "2":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_yx);
                break;
            case "3":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_ss);
                break;
            case "4":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_hh);
                break;
            case "5":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_xb);
                break;
            case "6":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_zb);
                break;
            case "7":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_db);
                break;
            case "8":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_zf);
                break;
            case "9":
                holder.carTypeText.setText(carTypes.get(position).getCar_type_name());
                holder.carTypeImage.setBackgroundResource(R.drawable.bitmap_sw);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return carTypes.size();
    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void setData(List<CarType> carTypes) {
        this.carTypes = carTypes;
        notifyDataSetChanged();

    }

    /**
     * Looks up the row's views once, so later binds reuse them without further findViewById calls.
     */
    class CarTypeViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageLeft;
        private TextView carTypeText;
        private ImageView carTypeImage;
        private LinearLayout priceLayout;
        private TextView priceText;
        private ImageView imageRight;

        public CarTypeViewHolder(View view) {
            super(view);
            imageLeft = (ImageView) view.findViewById(R.id.image_left);
            carTypeText = (TextView) view.findViewById(R.id.text_car_type);
            carTypeImage = (ImageView) view.findViewById(R.id.image_car_type);
            priceLayout = (LinearLayout) view.findViewById(R.id.linear_price);
            priceText = (TextView) view.findViewById(R.id.text_price);
            imageRight = (ImageView) view.findViewById(R.id.image_right);
        }
    }

}
