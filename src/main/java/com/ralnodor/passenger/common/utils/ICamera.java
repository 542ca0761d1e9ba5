/*
 * Wraps the legacy android.hardware.Camera for face detection. openCamera must run first: it opens
 * the camera, picks a preview size and orientation, and builds the layout for the preview view.
 * startPreview then binds a SurfaceTexture, actionDetect routes each preview frame to a callback,
 * getBitMap turns such a frame into a Bitmap, and closeCamera releases the camera. The camera and
 * its id are kept in fields; startPreview, actionDetect and closeCamera do nothing while no camera
 * is open.
 */
package com.ralnodor.passenger.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 人脸识别用的摄像头：打开摄像头并竖屏预览，把预览帧交给检测回调，把预览帧（NV21）转为图片。
 */
public class ICamera {
    private Camera camera;
    /**
     * Set by openCamera and read by displayOrientation and getBitMap, so their rotations refer to
     * the last opened camera.
     */
    private int cameraId;
    /**
     * Null until openCamera succeeds.
     */
    private RelativeLayout.LayoutParams layoutParam;

    public static boolean hasFrontFacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scans the cameras until one faces the front; with no cameras the loop is skipped and
        // false is returned.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开摄像头，预览尺寸取最接近 640x480 的一档（帧小，检测快），预览按屏幕方向转正；
     * 预览视图宽为屏幕宽，高按预览比例。打开失败返回 null。
     */
    public Camera openCamera(Activity activity, int cameraId) {
        try {
            // Stored before displayOrientation runs, since that method looks up this id.
            this.cameraId = cameraId;
            camera = Camera.open(cameraId);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            params.setPreviewSize(size.width, size.height);
            camera.setParameters(params);
            camera.setDisplayOrientation(displayOrientation(activity));
            // 竖屏时预览的宽高与摄像头的宽高互换
            int width = DensityUtils.deviceWidth(activity);
            // Example: a 640x480 preview on a 1080 px wide screen gives a view 1080 wide and 1080
            // * 640 / 480 = 1440 high.
            layoutParam = new RelativeLayout.LayoutParams(width, width * size.width / size.height);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            return camera;
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            return null;
        }
    }

    public RelativeLayout.LayoutParams getLayoutParam() {
        return layoutParam;
    }

    /**
     * 预览帧交给 callback 检测。
     */
    public void actionDetect(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches it after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 预览帧（NV21）转图片：YuvImage 压成 JPEG 再解码为 config 格式；rotate 为 true 时按摄像头方向转正。
     */
    public Bitmap getBitMap(byte[] nv21, Camera camera, boolean rotate, Bitmap.Config config) {
        // The size is read from the camera passed in, so nv21 must be a frame of that camera at
        // its current preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The full frame is compressed at JPEG quality 80 and decoded again, which is how YuvImage
        // yields a Bitmap.
        yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, out);
        byte[] jpeg = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (rotate) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Matrix matrix = new Matrix();
            // Rotates by the sensor orientation of cameraId, the camera last opened.
            matrix.postRotate(info.orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            // Compares areas with 640 * 480 = 307200: 720x480 (off by 38400) beats 320x240 (off by
            // 230400); on a tie the earlier size stays.
            if (Math.abs(size.width * size.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * 预览要转的角度：摄像头方向减去屏幕方向，前置摄像头的预览是镜像的，另作换算。
     */
    private int displayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 with the screen upright gives (360 - 270) % 360 = 90;
            // the outer % 360 turns 360 into 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back sensor at 90 with the screen turned 90 gives (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
