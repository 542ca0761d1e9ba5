// Part of the phone stand-in (no part of the app): its camera, and the native parts of YuvImage and FaceDetector.
package com.ralnodor.passenger.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's camera: Robolectric's camera that also tells the phone which one previews, so that the
 * phone can hand it frames of what is in view. Shadows are registered in src/test/resources/robolectric.properties.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** The camera previewing now, or the last one that did. */
    static PhoneCamera on;
    /** What is in view: a face whose eyes are this many pixels apart, or none (0). Set by the phone's face command. */
    static int eyes;

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        on = this;
    }

    /** A preview frame (NV21) of the scene: a plain light wall, and the eyes of a face upright in the middle. */
    byte[] frame() {
        Camera.Size size = getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < nv21.length; i++) nv21[i] = (byte) (i < w * h ? 200 : 128);
        // The sensor lies turned a quarter: the eyes of an upright face lie along its short side.
        for (int cy : eyes > 0 ? new int[]{h / 2 - eyes / 2, h / 2 + eyes / 2} : new int[0]) {
            for (int y = cy - 5; y <= cy + 5; y++) {
                for (int x = w / 2 - 5; x <= w / 2 + 5; x++) {
                    if (y >= 0 && y < h && (x - w / 2) * (x - w / 2) + (y - cy) * (y - cy) <= 25) nv21[y * w + x] = 16;
                }
            }
        }
        return nv21;
    }

    /** A picture of the scene, upright, w by h: the light wall, and the eyes of the face in the middle when one is in view. */
    static Bitmap picture(int w, int h) {
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            int x = i % w, y = i / w, dx = Math.min(Math.abs(x - (w - eyes) / 2), Math.abs(x - (w + eyes) / 2));
            argb[i] = eyes > 0 && dx * dx + (y - h / 2) * (y - h / 2) <= 25 ? Color.rgb(16, 16, 16) : Color.rgb(200, 200, 200);
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The native part of android.graphics.YuvImage: NV21 to a JPEG. */
    @Implements(android.graphics.YuvImage.class)
    public static class Yuv {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                      int[] strides, int quality, OutputStream out, byte[] storage) {
            int[] argb = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int l = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                    int c = offsets[1] + y / 2 * strides[1] + x / 2 * 2;
                    int v = (yuv[c] & 0xff) - 128, u = (yuv[c + 1] & 0xff) - 128;
                    argb[y * width + x] = Color.rgb(clamp(l + 1.402 * v), clamp(l - 0.344 * u - 0.714 * v), clamp(l + 1.772 * u));
                }
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        static int clamp(double v) {
            return (int) Math.max(0, Math.min(255, v));
        }
    }

    /** The native part of android.media.FaceDetector: finds a face by its two eyes, the two dark spots in the picture. */
    @Implements(FaceDetector.class)
    public static class Eyes {
        /** Each dark spot: x, y of its first pixel, sums of x and y, pixel count. */
        final List<float[]> spots = new ArrayList<>();

        @Implementation
        protected int fft_detect(Bitmap bitmap) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            spots.clear();
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i], x = i % w, y = i / w;
                if (Color.red(p) + Color.green(p) + Color.blue(p) > 300) continue;
                float[] spot = null;
                for (float[] s : spots) if (Math.abs(s[0] - x) < 16 && Math.abs(s[1] - y) < 16) spot = s;
                if (spot == null) spots.add(spot = new float[]{x, y, 0, 0, 0});
                spot[2] += x;
                spot[3] += y;
                spot[4]++;
            }
            return spots.size() == 2 ? 1 : 0;
        }

        @Implementation
        protected void fft_get_face(FaceDetector.Face face, int i) {
            float[] a = spots.get(0), b = spots.get(1);
            float ax = a[2] / a[4], ay = a[3] / a[4], bx = b[2] / b[4], by = b[3] / b[4];
            ReflectionHelpers.setField(face, "mConfidence", 1f);
            ReflectionHelpers.setField(face, "mMidPointX", (ax + bx) / 2);
            ReflectionHelpers.setField(face, "mMidPointY", (ay + by) / 2);
            ReflectionHelpers.setField(face, "mEyesDist", (float) Math.hypot(ax - bx, ay - by));
        }
    }
}
