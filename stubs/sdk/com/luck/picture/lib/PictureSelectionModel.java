// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib): the options of one picker request.
// The system picker is asked for images; the options that style the vendor's own picker screen are accepted and
// have nothing to act on.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the system camera or the ACTION_GET_CONTENT picker, unlike PictureSelector, which opens
 * its own picker screen, so this stub ignores the crop, preview, GIF, camera-button and sound
 * options and their setters only return this. Compression is a fixed downscale to at most 1280
 * pixels a side at JPEG quality 70, and minimumCompressSize and cropCompressQuality are ignored.
 * collectResult pairs a result with the last forResult call through the static pending field. It
 * merges in the earlier selection, skips repeated paths, stops at maxSelectNum and leaves out
 * images it cannot read.
 */
public class PictureSelectionModel {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;
    /** The request whose result comes back next (one picker is open at a time). */
    private static PictureSelectionModel pending;

    private final Activity activity;
    private final boolean camera;
    private int maxSelectNum = 9;
    private String compressSavePath;
    private boolean compress;
    private List<LocalMedia> selected = new ArrayList<>();

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        this.compressSavePath = path;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        this.selected = selected == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selected);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) { return this; }

    public PictureSelectionModel selectionMode(int mode) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean enable) { return this; }

    public PictureSelectionModel isZoomAnim(boolean enable) { return this; }

    public PictureSelectionModel sizeMultiplier(float multiplier) { return this; }

    public PictureSelectionModel setOutputCameraPath(String path) { return this; }

    public PictureSelectionModel isGif(boolean enable) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel isDragFrame(boolean enable) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }

    public PictureSelectionModel showCropFrame(boolean enable) { return this; }

    public PictureSelectionModel showCropGrid(boolean enable) { return this; }

    public PictureSelectionModel rotateEnabled(boolean enable) { return this; }

    public PictureSelectionModel scaleEnabled(boolean enable) { return this; }

    public PictureSelectionModel openClickSound(boolean enable) { return this; }

    public PictureSelectionModel previewEggs(boolean enable) { return this; }

    public PictureSelectionModel cropCompressQuality(int quality) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public PictureSelectionModel synOrAsy(boolean sync) { return this; }

    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }

    /** Asks the system for images (or a camera shot); the result comes to the activity under requestCode. */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum - selected.size() > 1);
        }
        pending = this;
        activity.startActivityForResult(intent, requestCode);
    }

    static List<LocalMedia> collectResult(Intent data) {
        PictureSelectionModel model = pending;
        pending = null;
        return model == null ? new ArrayList<LocalMedia>() : model.collect(data);
    }

    private List<LocalMedia> collect(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selected);
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        Object shot = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && shot instanceof Bitmap && result.size() < maxSelectNum) {
            try {
                String path = save((Bitmap) shot);
                result.add(new LocalMedia(path, path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            if (isSelected(result, uri.toString())) {
                continue;
            }
            try {
                result.add(new LocalMedia(uri.toString(), compress ? compress(uri) : null));
            } catch (IOException e) {
                e.printStackTrace(); // an image that cannot be read is left out
            }
        }
        return result;
    }

    private static boolean isSelected(List<LocalMedia> list, String path) {
        for (LocalMedia media : list) {
            if (path.equals(media.getPath())) {
                return true;
            }
        }
        return false;
    }

    /** Writes the image, scaled down to at most MAX_SIDE pixels a side, as a JPEG under compressSavePath. */
    private String compress(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return save(bitmap);
    }

    private String save(Bitmap bitmap) throws IOException {
        File dir = compressSavePath != null ? new File(compressSavePath) : activity.getCacheDir();
        dir.mkdirs();
        File file = File.createTempFile("IMG_", ".jpg", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
        return file.getPath();
    }
}
