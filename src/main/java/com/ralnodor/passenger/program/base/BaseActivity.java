/*
 * Frames every screen. onCreate shows the activity_base layout (title bar, divider, content frame,
 * loading overlay), wires the title bar's back and right-text buttons, and registers the screen
 * with the activity manager and the default EventBus; onDestroy undoes both registrations. Layouts
 * set by id go into the content frame beneath the overlay. Two main-thread EventBus handlers
 * follow: one ends the session on the login-lost messages, the other parses push messages and
 * hands the order number and state to setStatus, using isFront, kept by onResume and onPause, to
 * choose whether to show a toast.
 */
package com.ralnodor.passenger.program.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.GeTuiMessage;
import com.ralnodor.passenger.common.eventbus.HandleTc;
import com.ralnodor.passenger.common.helper.ActivityManager;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.TitleBar;
import com.ralnodor.passenger.common.view.dialog.LoadDialog;
import com.ralnodor.passenger.program.user.LoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 界面基类：标题栏（返回、标题、右侧文字按钮）、加载层与加载窗，登录失效时回到登录页，个推订单消息交给 setStatus。
 * setContentView(int) 把界面放进 activity_base 的内容区；setContentView(View) 不经过这里，整屏由调用者自己画。
 */
public class BaseActivity extends FragmentActivity {
    /**
     * The two values KEY_RESTART takes.
     */
    public static final int KEY_RESTART_TRUE = 1;
    public static final int KEY_RESTART_FALSE = 0;
    /**
     * 首页存活时为 KEY_RESTART_FALSE，此时启动页（MainActivityPre）直接关闭，不再重新分流。
     */
    public static int KEY_RESTART = KEY_RESTART_TRUE;

    private LinearLayout rootLayout;
    private TitleBar titleBar;
    private View titleDivider;
    private FrameLayout contentLayout;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LoadDialog loadDialog;
    private boolean isFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called directly because this class's own setContentView(int) adds into a
        // content frame that does not exist until this layout is set.
        super.setContentView(R.layout.activity_base);
        rootLayout = (LinearLayout) findViewById(R.id.linear_base_root);
        titleBar = (TitleBar) findViewById(R.id.title_bar_base);
        titleDivider = findViewById(R.id.title_bar_divider);
        contentLayout = (FrameLayout) findViewById(R.id.frame_base_content);
        loadingLayout = (LinearLayout) findViewById(R.id.linear_load_base);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        // Back closes only this screen; the right text button calls onTvRightClick, which
        // subclasses override.
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTvRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTvRightClick();
            }
        });
        ActivityManager.getInstance().addActivity(this);
        // The check keeps the same instance from being registered on the bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with contentLayout as parent so the layout's root params apply, but attached
        // only by the next call.
        View content = LayoutInflater.from(this).inflate(layoutResID, contentLayout, false);
        // 放在加载层下面
        contentLayout.addView(content, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 标题栏右侧文字按钮的点击，子类覆写。
     */
    public void onTvRightClick() {
    }

    /**
     * 登录失效（MyParseRules 发出）：清掉登录信息，关闭所有界面，回到登录页。
     */
    public void onEventMainThread(String msgType) {
        // Any other String event posted on the default bus is ignored here.
        if (!"msg_other_login".equals(msgType) && !"msg_login_timeout".equals(msgType)) {
            return;
        }
        // 每个界面都收到这条消息，只由第一个还没关闭的界面处理
        if (isFinishing() || this instanceof LoginActivity) {
            return;
        }
        if ("msg_other_login".equals(msgType)) {
            ToastUtil.showToast("您的账号已在其他设备登录，请重新登录");
        } else {
            ToastUtil.showToast("登录已超时，请重新登录");
        }
        // The login screen is opened, the stored login cleared, and then the activity manager
        // closes the screens it holds.
        startActivity(new Intent(this, LoginActivity.class));
        MyInfoHelper.getInstance().loginOut();
        ActivityManager.getInstance().finishAllActivity();
    }

    /**
     * 个推透传消息（DemoIntentService 发出）：订单号与新状态交给 setStatus；前台界面显示消息内容。
     */
    public void onEventMainThread(HandleTc handleTc) {
        GeTuiMessage message;
        int status;
        try {
            // Any parse failure, including a null result, a missing or a non-numeric order_state,
            // drops the message after logging it, so setStatus never gets a partial message.
            message = new Gson().fromJson(handleTc.getData(), GeTuiMessage.class);
            status = Integer.parseInt(message.getOrder_state());
        } catch (Exception e) {
            LogUtil.e("push message not parsed: " + handleTc.getData());
            return;
        }
        // Only the screen in front shows the toast, but every live screen still gets setStatus,
        // with isUp telling it whether it is in front.
        if (isFront && !TextUtils.isEmpty(message.getShow_message())) {
            ToastUtil.showToast(message.getShow_message());
        }
        setStatus(message.getOrder_no(), status, isFront);
    }

    /**
     * 推送的订单状态变化；isUp 为 true 表示本界面在前台。需要刷新的界面覆写。
     */
    public void setStatus(String orderNumber, int status, boolean isUp) {
    }

    public void setTitle(String title) {
        titleBar.setTitleText(title);
    }

    /**
     * The divider follows the title bar so no line is left at the top when the bar is hidden.
     */
    public void setTitleVisible(boolean isVisible) {
        titleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        titleDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightBtnVisible(boolean isVisible) {
        titleBar.setRightBtnVisible(isVisible);
    }

    public void setTvRightBtnVisible(boolean isVisible) {
        titleBar.setTvRightBtnVisible(isVisible);
    }

    public void setTvRightText(String text) {
        titleBar.setTvRightText(text);
    }

    public void setTvRightColor(int color) {
        titleBar.setTvRightColor(color);
    }

    public void setTvRightTypeface(Typeface tf) {
        titleBar.setTvRightTypeface(tf);
    }

    public void setTvRightIvDownUpVisible(boolean isVisible) {
        titleBar.setTvRightIvDownUpVisible(isVisible);
    }

    public void startDownUpAnimation(boolean isUp) {
        titleBar.startDownUpAnimation(isUp);
    }

    public void setMainBgColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    /**
     * 带文字的加载层，盖住内容区并拦下点击。
     */
    public void setLoadingVisible(boolean isVisible) {
        // Both overlay methods show the same layer and differ only in the text line; hiding the
        // layer with either one still sets the text line's visibility.
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingText.setVisibility(View.VISIBLE);
    }

    public void setLoadingNoTextVisible(boolean isVisible) {
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    /**
     * 加载窗（风火轮对话框）。
     */
    public void showLoadingDialog() {
        // One dialog per screen, created on first use and reused by later calls.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this);
        }
        loadDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
