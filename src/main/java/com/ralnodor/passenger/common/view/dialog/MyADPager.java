/*
 * Shows banner images loaded with Glide in a horizontally scrolling loop and draws page dots over
 * them. For two or more URLs, setImageUrl adds a copy of the last image in front of the real ones
 * and a copy of the first image behind them. Page p then sits at scroll (p + 1) times the view
 * width. onMeasure makes every child one view wide, touch release and the auto-play task both
 * settle on a page through scrollToPage, and onOverScrolled jumps from a copy to the real page.
 * currentPage is shared by scrolling, the dots and auto-play.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播控件
 */
public class MyADPager extends HorizontalScrollView implements View.OnClickListener {


    // 滚动时间
    private final int defaultScrollDuration = 1000;
    // 自动播放时间默认5000ms
    private final int defaultAutoPlayInterval = 5000;
    // 滑动速度追踪
    private VelocityTracker velocityTracker;
    // 单个子元素的布局
    private LinearLayout.LayoutParams itemLayoutParams;
    // 容器，所有的广告图都在这个里面
    private LinearLayout container;
    // 地址
    private List<String> imageUrls;
    // 最大滑动速率
    private int maximumFlingVelocity;
    private OnADPageClickListener pageClickListener;

    // 圆点半径
    private float dotRadius;

    // 普通圆点画笔
    private Paint normalDotPaint;

    // 选中的圆点画笔
    private Paint selectedDotPaint;

    /**
     * Real page shown, 0 to size - 1. The trailing copy of the first image counts as page 0, and
     * with no URLs scrollToPage sets it to -1, so no dot is selected.
     */
    private int currentPage = 0;

    private long autoPlayInterval = defaultAutoPlayInterval;

    /**
     * Checked by each run of the task and by the touch handlers, so clearing it stops auto-play
     * from posting itself again.
     */
    private boolean autoPlayEnabled = false;

    private AutoPlayTask autoPlayTask = new AutoPlayTask();

    private Context context;


    public MyADPager(Context ctx) {
        super(ctx);
        context = ctx;
        initViews();
    }

    public MyADPager(Context ctx, AttributeSet as) {
        super(ctx, as);
        context = ctx;
        initViews();
    }

    public MyADPager(Context ctx, AttributeSet as, int defStyle) {
        super(ctx, as, defStyle);
        context = ctx;
        initViews();
    }

    /**
     * Starts the container with one placeholder child, so getChildAt(0), which scrollToPage and
     * onOverScrolled read, exists before any URLs arrive.
     */
    private void initViews() {

        container = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(params);
        addView(container);
        // One instance is shared by every item: width 0 with weight 1 splits the container's
        // measured width evenly, and the height is fixed at 180 dp.
        itemLayoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(context, 180));
        itemLayoutParams.weight = 1;
        imageUrls = new ArrayList<String>();

        setHorizontalScrollBarEnabled(false);

        setSmoothScrollingEnabled(true);


        // 加载圆点半径
        dotRadius = DensityUtils.dip2px(context, 4);

        // 初始化占位的imageView
        ImageView iv = createItemView();
        container.addView(iv);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        initPaints();
    }

    private void initPaints() {
        normalDotPaint = new Paint();
        normalDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        normalDotPaint.setColor(Color.BLACK);
        normalDotPaint.setAlpha(127);
        normalDotPaint.setAntiAlias(true);

        selectedDotPaint = new Paint();
        selectedDotPaint.setColor(Color.WHITE);
        selectedDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedDotPaint.setAntiAlias(true);
    }

    @SuppressWarnings("deprecation")
    private ImageView createItemView() {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(itemLayoutParams);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_banner2));
        return iv;
    }

    /**
     * Rebuilds the children and jumps to page 0 without animation. Example with URLs A, B, C: the
     * children become C, A, B, C, A, tagged 2, 0, 1, 2, 0, with A at child 1. One URL gives one
     * child and no copies. The list is kept, not copied, and its size drives onMeasure and the
     * dots.
     */
    public void setImageUrl(List<String> normalUrls) {

        // A null list hides the container and is kept as an empty one.
        if (normalUrls == null || normalUrls.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        this.imageUrls = normalUrls != null ? normalUrls : new ArrayList<String>();


        int urlSize = imageUrls.size();

        container.removeAllViews();


        // The placeholder keeps one child in the container but gets no page tag and no click
        // listener.
        if (urlSize == 0) {
            ImageView iv = createItemView();
            iv.setImageResource(R.drawable.home_banner2);
            container.addView(iv);
        } else {
            String url;
            int i = 0;

            // Leading copy of the last image, tagged with the last index so a tap on it reports
            // that page.
            if (urlSize > 1) {
                ImageView iv = createItemView();
                i = urlSize - 1;
                url = normalUrls.get(i);

                RequestOptions mRequestOptions = new RequestOptions();
                mRequestOptions.placeholder(R.drawable.home_banner2);
                Glide.with(context).load(url)
                        .apply(mRequestOptions)
                        .transition(new DrawableTransitionOptions()
                                .crossFade()).into(iv);

                container.addView(iv);
                iv.setTag(R.id.ADPAGE_POSITION, i);
                iv.setOnClickListener(this);
            }
            i = 0;
            for (String i_url : normalUrls) {
                ImageView iv = createItemView();
                url = i_url;
                RequestOptions mRequestOptions = new RequestOptions();
                mRequestOptions.placeholder(R.drawable.home_banner2);
                Glide.with(context).load(url)
                        .apply(mRequestOptions)
                        .transition(new DrawableTransitionOptions()
                                .crossFade()).into(iv);

                container.addView(iv);
                iv.setTag(R.id.ADPAGE_POSITION, i);
                iv.setOnClickListener(this);
                i++;
            }
            // Trailing copy of the first image, tagged 0 like the page it mirrors.
            if (urlSize > 1) {
                url = normalUrls.get(0);

                ImageView i_view = createItemView();

                RequestOptions mRequestOptions = new RequestOptions();
                mRequestOptions.placeholder(R.drawable.home_banner2);
                Glide.with(context).load(url)
                        .apply(mRequestOptions)
                        .transition(new DrawableTransitionOptions()
                                .crossFade()).into(i_view);

                container.addView(i_view);

                i_view.setTag(R.id.ADPAGE_POSITION, 0);
                i_view.setOnClickListener(this);
            }
            // The new children have no width before the next layout, so this scroll lands at 0;
            // onLayout scrolls to currentPage again.
            requestLayout();

            scrollToPage(0, false);
        }
    }

    /**
     * Re-measures the container at an exact width of one view width per child. Example: a 1080 px
     * view with three URLs gets 5 slots and a 5400 px container, so each weight-1 child is 1080 px
     * wide. AT_MOST counts as EXACTLY, and an unspecified width throws.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int urlSize = imageUrls.size();
        int slots = urlSize > 1 ? urlSize + 2 : 1;
        width *= slots;
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                container.measure(widthMeasureSpec, heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                throw new RuntimeException("Can not be unspecified");

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (autoPlayEnabled) {
                    removeCallbacks(autoPlayTask);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch a banner image takes never reaches onTouchEvent: auto-play restarts here.
                if (autoPlayEnabled) {
                    postDelayed(autoPlayTask, autoPlayInterval);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * UP and CANCEL are not passed to HorizontalScrollView, so its own fling never starts. Instead
     * a page is picked from the scroll position and the velocity, and scrollToPage moves there.
     * Other actions go to the superclass for dragging.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        final int action = ev.getActionMasked();
        obtainVelocityTracker();
        velocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(defaultScrollDuration, maximumFlingVelocity);
                float xVel = velocityTracker.getXVelocity();
                int sx = getScrollX();
                // Every child is as wide as this view, which is the page width even when the
                // container is hidden and its placeholder never laid out.
                int w = getWidth();
                int page;
                // Units of 1000 give pixels per second, and a swipe faster than 1000 moves one
                // page in its direction. Example with w = 1080 on page 0 (scroll 1080): dragging
                // left to 1300 gives page 1, and dragging right to 900 gives 0 - 1 = -1, the last
                // page.
                if (Math.abs(xVel) > 1000) {
                    page = sx / w;
                    if (xVel > 0) {
                        page -= 1;
                    }
                } else {
                    // A slow drag snaps to the nearest child, minus one for the leading copy:
                    // scroll 1500 rounds to child 1, page 0, and 1700 rounds to child 2, page 1.
                    page = (int) Math.round(sx * 1.0 / w) - 1;

                }
                scrollToPage(page, true);
                recycleVelocityTracker();
                if (autoPlayEnabled) {
                    // Auto-play was paused on ACTION_DOWN and is restarted here, on UP or CANCEL,
                    // or in onInterceptTouchEvent when a banner image took the touch.
                    postDelayed(autoPlayTask, autoPlayInterval);
                }
                handled = true;
                break;
            default:
                handled = super.onTouchEvent(ev);
                break;
        }
        return handled;
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass puts the view back on the current page before the children are laid out.
        scrollToPage(currentPage, false);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Scrolls to child page + 1 and stores the real page in currentPage. A negative page means the
     * last one. Page == size, reached by swiping forward from the last page, scrolls to the
     * trailing copy while currentPage becomes 0. The width read here is zero until the children
     * are laid out. With one URL or none the view stays at 0 and currentPage becomes size - 1.
     */
    public void scrollToPage(int page, boolean animate) {
        int urlSize = imageUrls.size();
        if (page < 0) {
            page = urlSize - 1;
        }
        if (urlSize > 1) {
            int w = container.getChildAt(0).getWidth();
            currentPage = page;
            if (currentPage == urlSize) {
                currentPage = 0;
            }
            if (!animate) {
                scrollTo((page + 1) * w, 0);
            } else {
                smoothScrollTo((page + 1) * w, 0);
            }
        } else {
            currentPage = urlSize - 1;
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The dots depend on the scroll offset and on currentPage, so every scroll step asks for a
        // redraw.
        postInvalidate();
    }

    public interface OnADPageClickListener {
        public void onPageClick(int position);
    }

    public void setAutoPlay(boolean autoPlay) {
        setAutoPlay(autoPlay, defaultAutoPlayInterval);
    }

    /**
     * Removing the pending run first keeps a single chain of advances however often this is
     * called.
     */
    public void setAutoPlay(boolean autoPlay, long interval) {
        this.autoPlayEnabled = autoPlay;
        autoPlayInterval = interval;
        removeCallbacks(autoPlayTask);
        if (autoPlay) {
            postDelayed(autoPlayTask, interval);
        }
    }

    /**
     * Closes the loop when the scroll is clamped at an end. At the right end, the trailing copy,
     * it jumps to real page 0 at one page width; at the left end, the leading copy, it jumps to
     * the real last page. Example with three URLs and w = 1080: the right end goes to 1080 and the
     * left end to 3240.
     */
    @TargetApi(9)
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        int pageW = container.getChildAt(0).getWidth();
        int urlSize = imageUrls.size();
        if (clampedX) {
            if (scrollX > 0) {
                currentPage = 0;
                scrollTo(pageW, 0);
            } else {
                currentPage = urlSize - 1;
                scrollTo(pageW * urlSize, 0);
            }
        }
    }

    public void setOnPageClickListener(OnADPageClickListener l) {
        pageClickListener = l;
    }

    public OnADPageClickListener getOnPageClickListener() {
        return pageClickListener;
    }

    @Override
    public void onClick(View v) {
        // Both copies carry the tag of the page they mirror, so the listener gets a real page
        // index.
        int position = (Integer) v.getTag(R.id.ADPAGE_POSITION);
        if (pageClickListener != null) {
            pageClickListener.onPageClick(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPageIndicator(canvas);
    }

    /**
     * Draws one dot per URL with centers four radii apart, 13 dp plus one radius above the bottom,
     * centered across the view. The scroll offset is added because the canvas moves with the
     * content. Example with radius 8 px, three dots and a 1080 px view: length 3 × 32 - 8 = 88,
     * first center 496 + 8 = 504, then 536 and 568.
     */
    private void drawPageIndicator(Canvas c) {
        int mw = getWidth();
        int mh = getHeight();

        float dotStartPosX = dotRadius * 2;
        float dotLength = (dotRadius * 2) + dotStartPosX;
        int dotLastPos;
        int dotSize = imageUrls.size();
        int selectedIndex = currentPage;
        int dotTotalLen = (int) ((dotSize * dotLength) - dotRadius);

        int startPos = (int) ((mw - dotTotalLen) / 2 + dotRadius);
        int dotCenterX = getScrollX() + startPos;

        int dotCenterY = (int) (mh - DensityUtils.dip2px(context, 13) - dotRadius);


        for (int i = 0; i < dotSize; i++) {
            c.drawCircle(dotCenterX, dotCenterY, dotRadius, normalDotPaint);
            if (i == selectedIndex) {
                c.drawCircle(dotCenterX, dotCenterY, dotRadius, selectedDotPaint);
            }
            dotLastPos = (int) (dotCenterX + dotLength);
            dotCenterX = dotLastPos;
        }
    }

    private class AutoPlayTask implements Runnable {

        /**
         * Advances one page with animation and posts itself again. From the last page the index
         * wraps to 0 here, so it scrolls back across the pages to child 1 rather than on to the
         * trailing copy. Once auto-play is disabled, a run does nothing.
         */
        @Override
        public void run() {
            if (autoPlayEnabled) {
                int size = imageUrls.size();
                int cur = currentPage + 1;
                if (cur >= size) {
                    cur = 0;
                }
                scrollToPage(cur, true);
                postDelayed(MyADPager.this.autoPlayTask, autoPlayInterval);
            }
        }

    }
}
