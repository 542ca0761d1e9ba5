/*
 * Reusable title bar that inflates the title_bar layout into itself and keeps references to the
 * title, a left area with id back and its image, a right image button, and a right text area with
 * its text and an up/down arrow image. Callers work only through the setters, which change text,
 * visibility, listeners and styling of those children; startDownUpAnimation rotates the arrow.
 * Every constructor runs initViews, so the child references exist before any setter is called.
 */
package com.ralnodor.passenger.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;

/**
 * 自定义标题栏
 */
public class TitleBar extends RelativeLayout {
    private LinearLayout backLayout;
    private LinearLayout rightLayout;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView titleText;
    private TextView rightText;
    private ImageView downUpImage;
    /**
     * Replaced on each startDownUpAnimation call; only the latest one is attached to the arrow.
     */
    private RotateAnimation arrowAnimation;

    public TitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setTitleText(String title) {
        // Concatenation converts the argument to a String, so null is shown as the text null.
        titleText.setText("" + title);
    }

    public void setLeftBtnClickListener(OnClickListener onClickListener) {
        // A null listener is ignored rather than clearing an existing one; all three listener
        // setters behave this way.
        if (null != onClickListener) {
            // setLeftBtnVisible changes only leftImage, so this container and its listener stay in
            // place.
            backLayout.setOnClickListener(onClickListener);
        }
    }

    public void setRightBtnClickListener(OnClickListener onClickListener) {
        if (null != onClickListener) {
            // rightImage and rightLayout are separate right-side controls, each with its own
            // listener and visibility setter.
            rightImage.setOnClickListener(onClickListener);
        }
    }

    public void setRightBtnVisible(boolean isVisible) {
        if (isVisible) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden view also gives up its space in the
            // layout.
            rightImage.setVisibility(View.GONE);
        }
    }

    public void setTvRightBtnClickListener(OnClickListener onClickListener) {
        if (null != onClickListener) {
            rightLayout.setOnClickListener(onClickListener);
        }
    }

    public void setTvRightBtnVisible(boolean isVisible) {
        if (isVisible) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    public void setTvRightIvDownUpVisible(boolean isVisible) {
        if (isVisible) {
            downUpImage.setVisibility(View.VISIBLE);
        } else {
            downUpImage.setVisibility(View.GONE);
        }
    }

    public void setTvRightText(String text) {
        rightText.setText(text);
    }

    public void setTvRightTypeface(Typeface tf) {
        rightText.setTypeface(tf);
    }

    public void setTvRightEnable(boolean enabled) {
        // A disabled container does not deliver clicks to the listener set by
        // setTvRightBtnClickListener.
        rightLayout.setEnabled(enabled);
    }

    public void setLeftBtnVisible(boolean isVisible) {
        if (isVisible) {
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.GONE);
        }
    }

    public void setTvRightColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightBtnImageRes(int res) {
        rightImage.setImageResource(res);
    }

    private void initViews(Context context) {
        // With this as root and attached, the layout's children become children of this
        // RelativeLayout, which lets findViewById find them directly.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        leftImage = (ImageView) findViewById(R.id.image_left);
        rightImage = (ImageView) findViewById(R.id.image_right);
        titleText = (TextView) findViewById(R.id.title);
        backLayout = (LinearLayout) findViewById(R.id.back);
        rightLayout = (LinearLayout) findViewById(R.id.linear_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        downUpImage = (ImageView) findViewById(R.id.iv_down_up);
    }
    
    public void startDownUpAnimation(boolean isup) {
        if (isup) {
            // Up turns 180 to 360, bringing an arrow left at 180 by a down call back to its
            // starting orientation; down turns 0 to 180. Both rotate around the image's centre.
            arrowAnimation = new RotateAnimation(
                    180, 360, 
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            arrowAnimation = new RotateAnimation(
                    0, 180, 
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        
        arrowAnimation.setDuration(300);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setRepeatMode(Animation.REVERSE);
        // fillAfter keeps the end rotation after the 300 ms linear run; for example, down then up
        // holds the arrow at 180 and then ends at 360, which looks like 0.
        arrowAnimation.setFillAfter(true);
        
        downUpImage.startAnimation(arrowAnimation);
    }
}
