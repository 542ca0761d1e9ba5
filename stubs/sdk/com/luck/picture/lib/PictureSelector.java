// Stand-in for PictureSelector (com.luck.picture.lib): opens the system's image picker or camera for an activity
// and turns the returned images into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only images are offered ({@code PictureMimeType.ofImage()}). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** The images of the last picker's result: those selected before plus the new ones, up to its maximum. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return PictureSelectionModel.collectResult(data);
    }
}
