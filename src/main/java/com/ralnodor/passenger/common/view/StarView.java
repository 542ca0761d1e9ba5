/*
 * Five-star rating widget: it inflates a layout with five star images and a level label. It shows
 * rating n by giving the first n stars the icon_xing drawable, the rest icon_xing1, and setting a
 * matching label. A tap on a star applies that rating and then reports it through
 * IOnItemClickListener, while setStarNum applies a rating from code without notifying anyone. Each
 * set* method overwrites all five stars and the label, so the display depends only on the last
 * rating applied.
 */
package com.ralnodor.passenger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;

/**
 * 打星评价控件
 */
public class StarView extends LinearLayout implements View.OnClickListener {

    /**
     * Stars in order, bound in initViews; clicking the k-th selects rating k.
     */
    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private ImageView starImage5;
    private TextView levelText;
    /**
     * Kept from the constructor only for inflating the layout.
     */
    private Context context;
    /**
     * Package-private; while it is null, taps still update the stars but nothing is reported.
     */
    IOnItemClickListener itemClickListener;
    
    public StarView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Star ids map to ratings 1 to 5. Each case updates the display before calling the
        // listener, so the listener already sees the new state.
        switch (v.getId()) {
        case R.id.image1:
            setOneStar();
            if (itemClickListener != null)
                itemClickListener.onItemClick(1, this);
            break;
        case R.id.image2:
            setTwoStars();
            if (itemClickListener != null)
                itemClickListener.onItemClick(2, this);
            break;
        case R.id.image3:
            setThreeStars();
            if (itemClickListener != null)
                itemClickListener.onItemClick(3, this);
            break;
        case R.id.image4:
            setFourStars();
            if (itemClickListener != null)
                itemClickListener.onItemClick(4, this);
            break;
        case R.id.image5:
            setFiveStars();
            levelText.setText("非常好");
            if (itemClickListener != null)
                itemClickListener.onItemClick(5, this);
            break;

        default:
            break;
        }
    }
    
    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface IOnItemClickListener {
        /**
         * index is the chosen rating from 1 to 5; view is this StarView, not the star image that
         * was tapped.
         */
        void onItemClick(int index, View view);
    }
    
    /**
     * Accepts 0 to 5, where 0 clears every star and the label; any other value leaves the display
     * as it was. Unlike a tap, it never calls the listener.
     */
    public void setStarNum(int num) {
        switch (num) {
        case 0:
            setZeroStars();
            break;
        case 1:
            setOneStar();
            break;
        case 2:
            setTwoStars();
            break;
        case 3:
            setThreeStars();
            break;
        case 4:
            setFourStars();
            break;
        case 5:
            setFiveStars();
            break;

        default:
            break;
        }
    }
    
    @Override
    public void setClickable(boolean clickable) {
        // Passed on to each star because the stars hold their own click listeners; making only the
        // container unclickable would not stop taps on them.
        super.setClickable(clickable);
        starImage1.setClickable(clickable);
        starImage2.setClickable(clickable);
        starImage3.setClickable(clickable);
        starImage4.setClickable(clickable);
        starImage5.setClickable(clickable);
    }
    
    private void initViews() {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView gives it default LinearLayout parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.view_star, null);
        this.addView(v);
        levelText = (TextView) v.findViewById(R.id.tv_level);
        starImage1 = (ImageView) v.findViewById(R.id.image1);
        starImage2 = (ImageView) v.findViewById(R.id.image2);
        starImage3 = (ImageView) v.findViewById(R.id.image3);
        starImage4 = (ImageView) v.findViewById(R.id.image4);
        starImage5 = (ImageView) v.findViewById(R.id.image5);
        // One listener handles all five stars and tells them apart by id in onClick.
        starImage1.setOnClickListener(this);
        starImage2.setOnClickListener(this);
        starImage3.setOnClickListener(this);
        starImage4.setOnClickListener(this);
        starImage5.setOnClickListener(this);
    }

    /**
     * The stars are drawn through their backgrounds. Each rating method reloads the drawable for
     * every star and resets the label, which here becomes empty.
     */
    private void setZeroStars() {
        starImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        levelText.setText("");
    }
    
    private void setOneStar() {
        starImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        // The labels run from 非常差 at one star through 差, 一般 and 好 to 非常好 at five, that is, from
        // very poor to very good.
        levelText.setText("非常差");
    }
    
    private void setTwoStars() {
        starImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        levelText.setText("差");
    }
    
    private void setThreeStars() {
        starImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        starImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        levelText.setText("一般");
    }
    
    private void setFourStars() {
        starImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing1));
        levelText.setText("好");
    }
    
    private void setFiveStars() {
        starImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        starImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_xing));
        levelText.setText("非常好");
    }
}
