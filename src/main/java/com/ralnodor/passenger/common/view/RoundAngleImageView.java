/*
 * Draws the image with rounded corners by rendering the whole view into an offscreen bitmap,
 * erasing the area outside each quarter ellipse, and copying the result to the screen. The radii
 * are set in the constructors through initAttributes. viewWidth is refreshed at the start of every
 * draw and read by the corner helpers, so those helpers are only meaningful when draw calls them.
 * If no bitmap can be allocated, the view paints nothing.
 */
package com.ralnodor.passenger.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralnodor.passenger.R;

public class RoundAngleImageView extends ImageView {

    /**
     * Offscreen copy of the view, kept across draws while the view size is unchanged; cacheCanvas
     * draws into it and is null whenever it is null.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint cornerPaint;
    private Paint bitmapPaint;
    /**
     * Radii in pixels; 5 is a default that is scaled by density only when the view is built
     * without attributes.
     */
    private int radiusX = 5;
    private int radiusY = 5;
    private int viewWidth;
    
    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }
    
    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    
    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Styleable indexes 0 and 1 give the horizontal and vertical radius; a missing
            // attribute keeps 5 unscaled pixels.
            radiusX = attrArray.getDimensionPixelSize(0, radiusX);
            radiusY = attrArray.getDimensionPixelSize(1, radiusY);
            attrArray.recycle();
        } else {
            // 获取dpi与像素的比例，如100dpi*2.5=250像素
            final float scale = context.getResources().getDisplayMetrics().density;
            // The cast truncates: at density 2.5, 5 becomes 12, not 13.
            radiusX = (int) (radiusX * scale);
            radiusY = (int) (radiusY * scale);
        }
        
        // init corner paint
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes existing pixels wherever this opaque paint covers, so filling a corner
        // shape makes it transparent rather than white.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        
        // computer bitmap size
        viewWidth = getWidth();
        
        // draw origin view
        if (cacheBitmap == null || cacheBitmap.getWidth() != viewWidth || cacheBitmap.getHeight() != getHeight()) {
            // Returns null for an empty view or after repeated OutOfMemoryError. In that case the
            // view draws nothing at all.
            cacheBitmap = createBitmapSafely(viewWidth, getHeight(), Bitmap.Config.ARGB_8888, 1);
            // Reset first so a failed allocation cannot leave the canvas bound to the old, wrongly
            // sized bitmap; a null bitmap also makes the next draw try again.
            cacheCanvas = null;
            if (cacheBitmap != null) {
                cacheCanvas = new Canvas(cacheBitmap);
            }
        } else {
            // The reused bitmap is wiped to transparent so the previous frame cannot show through
            // under the new one.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        
        if (cacheCanvas != null) {
            // ImageView renders into the offscreen bitmap instead of the screen, so the corners
            // can be cut afterwards.
            super.draw(cacheCanvas);
        
            // draw corner
            drawTopLeftCorner(cacheCanvas);
            drawTopRightCorner(cacheCanvas);
            drawBottomLeftCorner(cacheCanvas);
            drawBottomRightCorner(cacheCanvas);
        
            // Source and destination rectangles both match the view's size, so the copy is 1:1
            // without scaling.
            canvas.clipRect(new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()));
            canvas.drawBitmap(cacheBitmap, new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()), new Rect(0, 0, viewWidth, getHeight()), bitmapPaint);
        }
    }
    
    private Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            // retryCount starts at 1 and each OutOfMemoryError adds one after a gc, so at most
            // three allocations are tried.
            if (retryCount == 4 || width <= 0 || height <= 0) {
                // 视图为空，或多次重试后仍无法创建位图，返回null
                return null;
            }
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // 进行垃圾回收
            System.gc();
            return createBitmapSafely(width, height, config, retryCount + 1);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // Wedge between the corner and the arc: from (0, radiusY) up to the corner, across to
        // (radiusX, 0), then back along the ellipse in the 2*radius box, sweeping -90 degrees from
        // its top point to its left point; filling it erases that wedge.
        Path path = new Path();
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        // 弧线外接矩形的宽高为半径的两倍
        RectF rect = new RectF(0, 0, radiusX * 2, radiusY * 2);
        path.arcTo(rect, -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
    
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        // 弧线外接矩形的宽高为半径的两倍
        RectF rect = new RectF(0, getHeight() - radiusY * 2, radiusX * 2, getHeight());
        // Starts at the box's bottom point (radiusX, height), where the path already is, and
        // sweeps to its left point.
        path.arcTo(rect, 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
    
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(viewWidth - radiusX, getHeight());
        path.lineTo(viewWidth, getHeight());
        path.lineTo(viewWidth, getHeight() - radiusY);
        // 弧线外接矩形的宽高为半径的两倍
        RectF rect = new RectF(viewWidth - radiusX * 2, getHeight() - radiusY * 2, viewWidth, getHeight());
        path.arcTo(rect, 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
    
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(viewWidth, radiusY);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth - radiusX, 0);
        // 弧线外接矩形的宽高为半径的两倍
        RectF rect = new RectF(viewWidth - radiusX * 2, 0, viewWidth, radiusY * 2 + 0);
        // Runs clockwise from the top point (viewWidth - radiusX, 0) to the right point
        // (viewWidth, radiusY).
        path.arcTo(rect, -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }
}
