/*
 * Runs the first-launch guide: one full-screen image per drawable in IMAGES, paged in a ViewPager.
 * The user leaves through into() in several ways: tapping the skip or begin image, tapping the
 * start button on the last page, dragging past the last page, or letting the start button's shake
 * animation finish while on the last page. into() records that the guide has been seen, opens
 * LoginActivity with a slide transition and closes this screen. Pressing Back twice within 2000 ms
 * ends the process.
 */
package com.ralnodor.passenger.program.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.main.adapter.MyPageAdapter;
import com.ralnodor.passenger.program.user.LoginActivity;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private long lastBackPressTime; // 按返回键或者back键的上次时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first press, or one more than 2000 ms after the last, only shows the toast and
            // records the time. For example, presses at 0 ms and 1500 ms exit, while a press at
            // 2500 ms shows the toast again. Because the field starts at 0, the first press always
            // shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000 /* 毫秒 */) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ViewPager viewPager;
    private ImageButton startButton;
    /**
     * Index of the selected page, updated in onPageSelected and read by the button and animation
     * handlers.
     */
    private int currentPage = 0;
    private Animation shakeAnimation;
    private ImageView jumpImage;
    private ImageView beginImage;
    public int[] IMAGES = new int[]{
            R.drawable.logo_pre,
            R.drawable.logo_pre1};
    private int[] imageIds;
    /**
     * Latest ViewPager scroll state, used by onPageScrolled to detect a drag past the last page.
     */
    private int scrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        // imageIds and IMAGES are the same array, so lengths taken from either match.
        imageIds = IMAGES;

        initViews();
    }

    private void initViews() {

        jumpImage = (ImageView) findViewById(R.id.image_jump);
        beginImage = (ImageView) findViewById(R.id.image_begin);
        jumpImage.setOnClickListener(this);
        beginImage.setOnClickListener(this);

        viewPager = (ViewPager) this.findViewById(R.id.viewpage);
        startButton = (ImageButton) this.findViewById(R.id.start_Button);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // With an infinite repeat count onAnimationEnd never fires. It can only fire after
        // onPageSelected lowers the count on the last page.
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends on the last page the guide exits by itself. On any other
                // page the shake starts over.
                if (currentPage == IMAGES.length - 1) {

                    into();

                } else {
                    startButton.startAnimation(shakeAnimation);
                }
            }
        });

        startButton.setVisibility(View.VISIBLE);
        startButton.startAnimation(shakeAnimation);
        startButton.setOnClickListener(this);

        ArrayList<View> views = new ArrayList<View>();
        // Builds one ImageView per drawable, in array order, as the pages of the pager.
        for (int i = 0; i < imageIds.length; i++) {

            ImageView image = new ImageView(this);

            image.setBackgroundResource(imageIds[i]);

            views.add(image);
        }

        MyPageAdapter myAdapter = new MyPageAdapter(views);

        viewPager.setAdapter(myAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_Button:
                // On the last page the start button enters the app. On earlier pages it advances
                // one page.
                if (currentPage == IMAGES.length - 1) {
                    into();
                } else if (currentPage < IMAGES.length - 1) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
                break;
            case R.id.image_jump:
                into();
                break;
            case R.id.image_begin:
                into();
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While the user is dragging on the last page with a pixel offset of 0, there is no
        // further page, so the drag is taken as a request to enter the app.
        if (position == imageIds.length - 1 && positionOffsetPixels == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            // The state is set to idle first so that further scroll callbacks from the same drag
            // do not call into() again.
            scrollState = ViewPager.SCROLL_STATE_IDLE;
            into();
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;

        // The last page shows the begin image instead of the skip image. A repeat count of 1 lets
        // the shake animation end, and its end handler then enters the app.
        if (position == IMAGES.length - 1) {
            beginImage.setVisibility(View.VISIBLE);
            jumpImage.setVisibility(View.GONE);
            shakeAnimation.setRepeatCount(1);
        } else {
            beginImage.setVisibility(View.GONE);
            jumpImage.setVisibility(View.VISIBLE);
        }
    }

    public void into() {
        //将首次进入状态保存

        MyInfoHelper.getInstance()
                .setFirstIn(false);
        // setFirstIn(false) runs before LoginActivity starts, and finish() removes this screen
        // from the back stack.
        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

}
