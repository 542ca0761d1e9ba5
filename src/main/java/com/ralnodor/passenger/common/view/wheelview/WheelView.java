/*
 * Draws its rows itself: an unattached vertical LinearLayout holds adapter item views for the
 * current item and four rows on each side, and onDraw measures, lays out and shifts it so the
 * current item lands in the middle slot. currentItem and scrollingOffset together give the
 * position, and doScroll keeps the offset under one row height. Drags call doScroll directly,
 * while flings, taps and the final settling run a Scroller polled by the animation runnable every
 * 10 ms. Scrolling listeners hear of a start once per gesture and of the finish when settling
 * ends.
 */
package com.ralnodor.passenger.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The current item sits in the middle between two lines, with faded items
 * above and below. Dragging or flinging turns the wheel, tapping an item turns it to that item;
 * when it comes to rest on an item the scrolling listeners are told.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    /**
     * Milliseconds for a settling or tap-to-item animation.
     */
    private static final int JUSTIFY_DURATION = 300;
    private static final int FRAME_DELAY = 10;

    private TextWheelAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    /** Pixels the items are moved down from the rest position of the current item. */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    /**
     * True while an animateBy animation runs, so its end finishes the scroll instead of settling
     * again.
     */
    private boolean justifying;
    /**
     * Last Scroller position seen, so each frame applies only the change since the previous one.
     */
    private int lastScrollY;

    private final LinearLayout itemsLayout;
    /**
     * Adapter index of the first row in itemsLayout; it may be negative or past the end on a
     * non-cyclic wheel, where blank rows fill in.
     */
    private int firstItem;
    private final WheelRecycle recycle = new WheelRecycle(this);
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final float density;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps the selection after the data shrinks: item 12 with 10 items becomes item 9;
            // an empty adapter gives 0.
            int count = viewAdapter.getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            // The item count may have changed, so cached rows are dropped.
            invalidateWheel(true);
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                // Scroller positions count from the animation's start; doScroll needs the change
                // only.
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or settling so the finger takes over at once.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so it is negated to make a
                // downward drag positive.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // Starts at 0 with vast bounds; for a non-cyclic wheel, doScroll stops the fling
                // at the first or last item by forcing the scroller to finish.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postDelayed(animation, FRAME_DELAY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rows from the middle slot: a 500 px view with 100 px rows and a tap at y 420
                // gives round(1.7) = 2, two items below.
                int rows = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
                if (rows == 0) {
                    // A tap on the middle item is not consumed, so onTouchEvent settles the wheel
                    // instead.
                    return false;
                }
                startScrolling();
                // Moving the items up by that many rows brings the tapped item to the middle;
                // subtracting scrollingOffset also cancels any partial offset.
                animateBy(-rows * getItemHeight() - scrollingOffset);
                return true;
            }
        });
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        viewAdapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        // Applies the clamp and clears the cached rows at once for the new adapter.
        dataObserver.onChanged();
    }

    public TextWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidateWheel(true);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows item index in the middle at once; an index outside the items is wrapped on a cyclic
     * wheel and ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example: 10 items and index -3 give (-3 % 10 + 10) % 10 = 7.
            index = (index % count + count) % count;
        }
        // A running animation would otherwise keep moving the wheel away from the new item.
        stopAnimation();
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    /**
     * Shadow gradient over the top and bottom items, from the edge colour through the middle one
     * to the colour next to the current item.
     */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // The bottom gradient runs upward, so start is at both outer edges and end next to the
        // middle slot.
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Rebuilds the item rows from the adapter on the next draw. Without clearCaches the rows are
     * kept for reuse, which suits only an unchanged item count and cyclic setting: the wheel
     * itself clears them whenever those change.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clearAll();
            itemsLayout.removeAllViews();
        } else {
            firstItem = recycle.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Before layout the height is 0, so 40dp is used; afterwards a 500 px view gives 100 px
        // rows.
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : (int) (ITEM_HEIGHT_DP * density);
    }

    private void startScrolling() {
        // The flag makes listeners hear one start per gesture, however many scroll events arrive.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void stopAnimation() {
        scroller.forceFinished(true);
        // A frame already posted is removed too, or it would call doScroll again after the stop.
        removeCallbacks(animation);
        justifying = false;
    }

    /** Animates the items by distance pixels and then comes to rest. */
    private void animateBy(int distance) {
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postDelayed(animation, FRAME_DELAY);
    }

    /**
     * Moves the items by delta pixels (down is positive): the current item becomes the one nearest
     * the middle. A non-cyclic wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int height = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero: with 100 px rows, item 5 and offset 0, a delta
        // of 230 gives shift 2, item 3, offset 30, and a delta of -150 gives shift -1, item 6,
        // offset -50.
        int shift = scrollingOffset / height;
        int pos = currentItem - shift;
        int offset = scrollingOffset - shift * height;
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0 || (pos == 0 && offset > 0)) {
            pos = 0;
            offset = 0;
            scroller.forceFinished(true);
        } else if (pos > count - 1 || (pos == count - 1 && offset < 0)) {
            pos = count - 1;
            offset = 0;
            scroller.forceFinished(true);
        }
        currentItem = pos;
        scrollingOffset = offset;
        invalidate();
    }

    /** Turns the wheel to the item nearest the middle. */
    private void justify() {
        int height = getItemHeight();
        int distance = -scrollingOffset;
        // More than half a row moved down settles on the item above: offset 60 with 100 px rows
        // moves 40 more, and doScroll then selects the previous item at offset 0; offset 30 moves
        // back 30.
        if (scrollingOffset > height / 2) {
            distance = height - scrollingOffset;
        } else if (scrollingOffset < -height / 2) {
            distance = -height - scrollingOffset;
        }
        // Already aligned, so listeners are told at once without an animation.
        if (distance == 0) {
            finishScrolling();
        } else {
            animateBy(distance);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            // Events are consumed even when disabled or empty, so touches do not pass through to
            // views below.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over a vertical drag on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector consumes ACTION_UP for a fling or a tap; the release of a plain drag is not
        // consumed, so it is settled here.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = viewAdapter == null ? -1 : viewAdapter.getMaximumLength();
        // About 18dp per character, at least 4: a longest item of 6 at density 3 gives 324 px;
        // with no adapter the minimum of 4 applies.
        int width = (int) (Math.max(length, 4) * 18 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize((int) (VISIBLE_ITEMS * ITEM_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row height follows the view height, so rows built at the old size are dropped.
        invalidateWheel(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getItemHeight();
        int top = (getHeight() - height) / 2;
        if (itemsCount() > 0) {
            // itemsLayout is not a child of this view, so it is measured, laid out and drawn by
            // hand on each draw.
            buildItems(height);
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
            canvas.save();
            // Example: a 500 px view with 100 px rows gives top 200; with current item 10 and
            // first row 6 the current row sits at 400, so the shift is -200 plus the scroll
            // offset.
            canvas.translate(0, top + scrollingOffset - (currentItem - firstItem) * height);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the middle slot.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + height, getWidth(), top + height, linePaint);
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), top);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, top + height, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    /**
     * Fills itemsLayout with the rows from two above the visible ones to two below, reusing rows
     * that are still in range and the recycled ones.
     */
    private void buildItems(int height) {
        // half is 4, so for current item 10 the range is 6 to 14, nine rows, keeping partly shown
        // rows filled while scrolling.
        int half = VISIBLE_ITEMS / 2 + 2;
        ItemsRange range = new ItemsRange(currentItem - half, 2 * half + 1);
        firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        // If nothing was kept, filling starts from the range's first index.
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        while (firstItem > range.getFirst()) {
            firstItem--;
            // Rows are added at the front one at a time until the layout begins at the range
            // start.
            itemsLayout.addView(itemView(firstItem, height), 0);
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(itemView(i, height));
        }
    }

    private View itemView(int index, int height) {
        int count = itemsCount();
        View view;
        if (isCyclic || (index >= 0 && index < count)) {
            // Wraps the index into the items on a cyclic wheel: -1 with 10 items gives 9.
            view = viewAdapter.getItemView((index % count + count) % count, recycle.getItem());
        } else {
            // Blank rows beyond a non-cyclic wheel's ends keep the spacing, so the first and last
            // items can reach the middle.
            view = recycle.getEmptyItem();
            if (view == null) {
                view = new View(getContext());
            }
        }
        // Each row gets exactly the current item height, which the translation in onDraw relies
        // on.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
