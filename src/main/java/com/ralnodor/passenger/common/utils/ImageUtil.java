/*
 * Opens the PictureSelector picker, either the image gallery or the camera, and keeps compressed
 * results in a folder under external storage. Both pickers return through request code 188, and
 * deleteCacheDirFile clears the compressed files afterwards.
 */
package com.ralnodor.passenger.common.utils;

import android.app.Activity;
import android.os.Environment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 图片选择工具类
 *
 */

public class ImageUtil {
    /**
     * Holds the last Activity passed in, as a weak reference that does not keep it from being
     * collected.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * 打开相册选择的界面
     *
     * @param activity
     * @param select
     */
    public static void openGallery(Activity activity, List<LocalMedia> select, int maxSelectNum) {
        activityRef = new WeakReference<>(activity);
        // get() cannot return null here, because the caller's parameter still strongly holds the
        // same Activity.
        PictureSelector.create(activityRef.get())
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .sizeMultiplier( 0.8f)
                .setOutputCameraPath(IMAGE_FILE_PATH)
                .compressSavePath(getCompressSavePath())
                .isGif(true)// 是否显示gif图片
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .isDragFrame(true)
                .circleDimmedLayer(false)// 是否是圆形裁剪
                .showCropFrame(true)
                .showCropGrid(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .openClickSound(true)
                .selectionMedia(select)
                .previewEggs(true)
                .cropCompressQuality(70)
                .minimumCompressSize(100)
                .synOrAsy(false)
                .forResult(188);
    }

    /**
     * 拍照
     *
     * @param activity
     */
    public static void openCamera(Activity activity, List<LocalMedia> select) {
        activityRef = new WeakReference<>(activity);
        PictureSelector.create(activityRef.get())
                .openCamera(PictureMimeType.ofImage())
                .setOutputCameraPath(IMAGE_FILE_PATH)
                .compressSavePath(getCompressSavePath())
                .isGif(true)// 是否显示gif图片
                .hideBottomControls(false)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .isDragFrame(true)
                .circleDimmedLayer(false)// 是否是圆形裁剪
                .showCropFrame(true)
                .showCropGrid(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .openClickSound(true)
                .selectionMedia(select)
                .previewEggs(true)
                .cropCompressQuality(70)
                .minimumCompressSize(100)
                .forResult(188);
    }

    // 文件存放路径
    public static final String IMAGE_FILE_PATH = "/DCIM/Camera";
    /**
     * Compressed output goes to a subfolder of the camera path, and only this subfolder is cleared
     * by deleteCacheDirFile.
     */
    public static final String IMAGE_COMPRESS_FILE_PATH = "/DCIM/Camera/compress";
    public static final int REQUEST_CAMERA_CODE = 1910;
    public static final int REQUEST_LIST_CODE = 1911;

    /**
     * 图片压缩存放路径
     */
    private static String getCompressSavePath() {
        String path = Environment.getExternalStorageDirectory() + IMAGE_COMPRESS_FILE_PATH;
        // mkdirs returns false both when the folder already exists and when creation fails, and
        // the path is returned either way.
        if (new File(path).mkdirs()) {
        }
        return path;
    }

    /**
     * 删除压缩目录下的文件
     */
    public static void deleteCacheDirFile() {
        String path = Environment.getExternalStorageDirectory() + IMAGE_COMPRESS_FILE_PATH;
        File file = new File(path);
        if (file.exists()) {
            // listFiles gives null if the path is not a directory or cannot be read.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Only direct files are deleted; subfolders and the folder itself are kept,
                    // and each delete result is logged.
                    if (f.isFile()) {
                        // 是文件
                        LogUtil.e("file.delete()================" + f.delete());
                    }
                }
            }
        }
    }


}
