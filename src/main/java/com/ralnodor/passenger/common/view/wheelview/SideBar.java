/*
 * Vertical index bar that draws a sorted list of short strings in equal slots centred on the view
 * and reports the string under the finger while it is dragged. setLetter sorts the input with a
 * Chinese collator into letters, which both onDraw and dispatchTouchEvent read, and both use the
 * same height/28 slot so drawn and touched positions line up. selectedIndex links the two: touch
 * sets it, drawing highlights it, and release resets it to -1. An optional TextView shows the
 * current string as a hint, and favor with displayStart draws a star in the first slot.
 */
package com.ralnodor.passenger.common.view.wheelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.passenger.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SideBar extends View {
    private List<String> letters = new ArrayList<>();
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener touchingLetterListener;
    private boolean showPoundSign = false;
    private TextView hintView;
    private Context context;
    /**
     * When true, slot 0 never shows its string; it shows the star image instead, or nothing if
     * displayStart is false.
     */
    private boolean favor = false;
    boolean displayStart = false;

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 为SideBar设置显示字母的TextView
     *
     * @param hintView
     */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setFavor(boolean mFavor) {
        this.favor = mFavor;
    }

    public void setDisplayStart(boolean mDisplayStart) {
        this.displayStart = mDisplayStart;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 显示右侧边栏的数据
     *
     * @param list
     * @param showPoundSign
     */
    public void setLetter(List<String> list, boolean showPoundSign) {
        // With a null or empty list the letters are cleared but no redraw is requested here, and
        // showPoundSign keeps its previous value.
        letters.clear();
        if (list != null && list.size() > 0) {
            Collator collator = Collator.getInstance(Locale.CHINESE);
            String[] array = list.toArray(new String[list.size()]);
            Arrays.sort(array, collator);
            this.showPoundSign = showPoundSign;
            for (int i = 0; i < list.size(); i++) {
                // Every "#" in the input is dropped, so "#" appears at most once and only at the
                // end, when showPoundSign is set; other duplicates are kept.
                if (!"#".equals(array[i])) {
                    letters.add(array[i]);
                }
            }
            if (this.showPoundSign) {
                letters.add("#");
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // The slot height is fixed at a 28th of the view, not divided by the letter count. With
        // height 560 and 20 letters, slots are 20 high, the block starts at 80 and the first
        // baseline is at 90.
        int singleHeight = height / 28;// 获取每一个字母的高度
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(Color.parseColor("#858585"));
            // 设置字体抗锯齿
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.bdp_12));
            // 选中效果的实现
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#989898"));
                paint.setFakeBoldText(true);
            }
            Bitmap mBitmapStar = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wujiaoxing);

            if (i == 0 && favor) {
                //画布画的位置 x方向居中 y方向在第一个字母上方；
                if (displayStart) {
                    // The bottom of the star sits at the vertical middle of slot 0.
                    canvas.drawBitmap(mBitmapStar, width / 2 - mBitmapStar.getHeight() / 2,
                            (height - letters.size() * singleHeight) / 2 + singleHeight * i + singleHeight / 2
                                    - mBitmapStar.getHeight(), paint);
                }
            } else {
                float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
                float yPos = (height - letters.size() * singleHeight) / 2 + singleHeight * i + singleHeight
                        / 2;
                // An "@" entry keeps its slot and can be selected by touch, but nothing is drawn
                // for it.
                if (!"@".equals(letters.get(i))) {
                    canvas.drawText(letters.get(i), xPos, yPos, paint);
                }
            }
            // Resetting the paint clears the colour and bold flag, so only the selected slot is
            // highlighted.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchingLetterListener;
        // Maps y to a slot of height/28 inside the centred block, as onDraw lays them out. Height
        // 560 with 20 letters gives a slot of 20 and an offset of 80, so y = 125 maps to slot 2.
        // Integer division truncates toward zero, so a touch up to one slot above the block still
        // maps to 0.
        final int touchedIndex = (int) (y -
                (getHeight() -
                        (getHeight() / 28) * letters.size()) / 2) / (getHeight() / 28);
        switch (action) {
            // Releasing or a cancelled gesture clears the selection and hides the hint. The
            // listener is not called then.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The listener and hint fire only when the finger moves into a different slot;
                // touches outside the block change nothing.
                if (oldSelectedIndex != touchedIndex) {
                    if (touchedIndex >= 0 && touchedIndex < letters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters.get(touchedIndex));
                        }
                        if (hintView != null) {
                            hintView.setText(letters.get(touchedIndex));
                            hintView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the move events of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.touchingLetterListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
