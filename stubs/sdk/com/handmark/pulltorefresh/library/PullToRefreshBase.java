// Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): a vertical layout holding
// the refreshable view between a "下拉刷新" header and a "加载更多" footer; tapping one stands for the pull
// gesture and calls the OnRefreshListener2 as the Mode allows, until onRefreshComplete.
// The Mode is the layout's ptrMode (the app's attrs declare it), else PULL_FROM_START, until the code sets one.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        header = indicator(context, true);
        footer = indicator(context, false);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
        int[] ptrMode = {context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName())};
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, ptrMode);
        setMode(Mode.values()[a.getInt(0, 1) - 1]); // the library's values: 1 from start, 2 from end, 3 both
        a.recycle();
        onRefreshComplete();
    }

    private TextView indicator(Context context, final boolean down) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> pull(down));
        return view;
    }

    private void pull(boolean down) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        (down ? header : footer).setText(down ? "正在刷新..." : "正在加载...");
        if (down) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        header.setVisibility(mode == Mode.PULL_FROM_END ? GONE : VISIBLE);
        footer.setVisibility(mode == Mode.PULL_FROM_START ? GONE : VISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("下拉刷新");
        footer.setText("加载更多");
    }
}
