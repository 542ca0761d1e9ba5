/*
 * Builds one TextView per adapter page in a horizontal LinearLayout and keeps the tab colours, the
 * horizontal scroll and the indicator in step with the ViewPager. The pager's scroll callbacks
 * write currentPosition and currentOffset, which scrollToTab and onDraw read to centre the row and
 * draw the moving indicator; page selection recolours the tabs. setViewPager must be called, after
 * the pager has its adapter, before setCurrentPosition, and the styling setters act on the tabs
 * already built or on the next draw.
 */
package com.ralnodor.passenger.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page title. Tapping a tab opens its page; the indicator
 * line under the current tab follows the pager while it scrolls. Tabs share the width when they
 * fit, otherwise the row scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF2A8BF2;
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_LINE = 0xFFE0E0E0;

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private boolean drawDivider = true;
    private boolean drawUnderLine = true;
    private int tabPadding;
    private int indicatorHeight;
    /**
     * Null means the indicator spans the whole tab.
     */
    private String lineWidthText;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the tab row stretch to the full width when its tabs are narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView skips onDraw by default, and the lines and indicator are painted
        // there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabPadding = dp(12);
        indicatorHeight = dp(2);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void enableDrawDivider(boolean enable) {
        drawDivider = enable;
        invalidate();
    }

    public void enableDrawUnderLine(boolean enable) {
        drawUnderLine = enable;
        invalidate();
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
        // Only existing tabs are updated here; tabs built later by setViewPager take the stored
        // value.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /**
     * The indicator is as wide as this text drawn in a tab's font; without it, as wide as the tab.
     */
    public void setLineWidth(String text) {
        lineWidthText = text;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Rebuilds the tabs from scratch from the adapter's current pages.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied to a final local so each click listener opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the visible pair and positionOffset the
                // fraction from 0 to 1 scrolled toward the next one.
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Offset reset so the indicator sits on the selected tab until the next scroll
                // callback.
                currentOffset = 0;
                updateTabColors(position);
                invalidate();
            }
        });
        // Starts at the pager's current page before any callback arrives.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    /** Opens page position; the tabs follow through the page listener. */
    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position);
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void scrollToTab() {
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // Example: tab at left 300, width 200 and offset 0.5 give 400; on a 1000 px strip
            // scrollTo(400 - 400) = 0 centres it, and HorizontalScrollView clamps values out of
            // range.
            int left = tab.getLeft() + (int) (currentOffset * tab.getWidth());
            scrollTo(left - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tabs are at least an equal share of the width, so a few tabs fill the row.
        int count = tabsContainer.getChildCount();
        if (count > 0) {
            // Example: 1080 px and 3 tabs give 360 each; with 10 tabs each is at least 108, and
            // wider text makes the row scroll.
            int share = MeasureSpec.getSize(widthMeasureSpec) / count;
            for (int i = 0; i < count; i++) {
                View tab = tabsContainer.getChildAt(i);
                // setMinimumWidth requests a new layout, so it is called only when the value
                // changes, not on every measure.
                if (tab.getMinimumWidth() != share) {
                    tab.setMinimumWidth(share);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        if (drawUnderLine) {
            paint.setColor(COLOR_LINE);
            // Spans the tab container's width, so the underline scrolls with the tabs.
            canvas.drawRect(0, height - dp(1), tabsContainer.getWidth(), height, paint);
        }
        if (drawDivider) {
            paint.setColor(COLOR_LINE);
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                // One-pixel divider at the right edge of each tab but the last, inset 12dp at top
                // and bottom.
                canvas.drawRect(tab.getRight() - 1, dp(12), tab.getRight(), height - dp(12), paint);
            }
        }
        // Math.min keeps the index in range when currentPosition is past the last tab.
        TextView tab = (TextView) tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: current tab from 0 to 200, next from 200 to 500, offset 0.5 give an
            // indicator from 100 to 350.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        if (lineWidthText != null) {
            // Measured with the tab's own text paint, so the width follows the tab font.
            float lineWidth = tab.getPaint().measureText(lineWidthText);
            float center = (left + right) / 2;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        paint.setColor(COLOR_SELECTED);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
