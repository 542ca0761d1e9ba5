/*
 * Hides the base title bar and its divider right after the base layout is built, so subclasses
 * start without them.
 */
package com.ralnodor.passenger.program.base;

import android.os.Bundle;

/**
 * 首页（栈底界面）的基类：整屏由首页自己的布局画（地图、侧滑栏、自带的加载层），不显示标题栏。
 */
public class BottomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisible(false);
    }
}
