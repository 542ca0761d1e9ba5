/*
 * Draws an on/off slide switch from bitmaps and tracks a finger dragging its thumb. onTouch
 * records press state and the touch X for down, move and up, then invalidates so onDraw repaints.
 * onDraw picks the background from the side of the midpoint currentX is on, and places the thumb
 * under the finger while pressed or at one end by checked otherwise. On release, the side of the
 * midpoint decides checked, and the listener is told only when that value changed.
 */
package com.ralnodor.passenger.common.view.btn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.view.btn.interfaces.OnChangeListener;

public class SlipButton extends View implements View.OnTouchListener {
	/** 是否设置了监听器 */
	private boolean hasListener = false;
	/** 当前选定状态 */
	private boolean checked = false;
	/** 是否滑动 */
	private boolean pressed = false;
	/**
	 * Thumb bounds at the far left and far right of the background; only their left edges are read
	 * when drawing.
	 */
	private Rect leftRect, rightRect;
	/** "on"状态的背景图片 */
	private Bitmap onBitmap;
	/** "off"状态的背景图片 */
	private Bitmap offBitmap;
	/** 滑块的图片 */
	private Bitmap thumbBitmap;
	/** 开始触碰滑块的X值 */
	private float startX;
	/** 当前触碰滑块的X值 */
	private float currentX;
	/** 按钮状态改变时的监听器 */
	private OnChangeListener listener;

	public SlipButton(Context context) {
		super(context);
		initResources();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	/**
	 * 初始化图片资源
	 */
	private void initResources() {
		onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_main_slip);
		offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_main_slip);
		thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_main_slip_btn);
		leftRect = new Rect(0, 0, thumbBitmap.getWidth(),	thumbBitmap.getHeight());
		// Right rest position sits one thumb width in from the background's right edge, e.g.
		// background 100 px and thumb 40 px give a left edge of 60.
		rightRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0,
				offBitmap.getWidth(), thumbBitmap.getHeight());
		this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		// The background half is chosen from the last touch X; width / 2 is integer division, so a
		// 101 px background splits at 50.
		Paint paint = new Paint();
		// 根据current位置绘制背景图片
		if (currentX < (onBitmap.getWidth() / 2)) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}

		// 根据滑块状态绘制滑块图标
		float left;
		// 滑动实时更新滑块位置
		if (pressed) {
			// While dragging, the thumb is centred on the finger: finger at 70 with a 40 px thumb
			// gives left 50.
			if (currentX >= onBitmap.getWidth()) {
				left = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else {
				left = currentX - thumbBitmap.getWidth() / 2;
			}
		}
		// 滑块默认位置
		else if (checked) {
			left = rightRect.left;
		} else {
			left = leftRect.left;
		}
		//保持在范围内
		if (left < 0) {
			left = 0;
		} else if (left > onBitmap.getWidth() - thumbBitmap.getWidth()) {
			left = onBitmap.getWidth() - thumbBitmap.getWidth();
		}
		canvas.drawBitmap(thumbBitmap, left, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isChecked;
		switch (event.getAction()) {
		//按下
		case MotionEvent.ACTION_DOWN:
			// 按在背景图片范围之外则不处理
			if (event.getX() > onBitmap.getWidth()
					|| event.getY() > onBitmap.getHeight()) {
				// A press to the right of or below the background is not consumed, so move and up
				// for that gesture do not reach this handler.
				return false;
			}
			pressed = true;
			startX = event.getX();
			currentX = startX;
			break;
		//移动
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		//弹起
		case MotionEvent.ACTION_UP:
			pressed = false;
			// The old state is kept so the callback fires only when the release crosses to the
			// other half.
			isChecked = checked;
			//松开位置在右半边则为选中
			if (event.getX() >= (onBitmap.getWidth() / 2)) {
				checked = true;
			}
			else {
				checked = false;
			}
			//设置了监听器且状态改变时回调
			if (hasListener) {
				if (isChecked != checked)
					listener.OnChanged(checked);
			}
			break;
		default:
			break;
		}
		// Every handled event, including move, triggers a redraw so the thumb follows the finger.
		invalidate();
		return true;
	}

	/**
	 * 设置监听器
	 */
	public void SetOnChangedListener(OnChangeListener listener) {
		hasListener = true;
		this.listener = listener;
	}

}
