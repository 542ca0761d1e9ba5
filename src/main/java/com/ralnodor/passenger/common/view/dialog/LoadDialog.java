/*
 * Progress dialog with a default loading message that touches outside cannot cancel. show and
 * dismiss check the owning activity's state first, and the setMessage overloads return the dialog
 * for chaining. The context must be an Activity, since both guards cast it.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * 风火轮加载窗
 */
public class LoadDialog extends ProgressDialog {

    private Context context;

    public LoadDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setMessage("加载中...");
    }

    /**
     * Resolves the string resource through the stored context, then reuses the String overload.
     */
    public LoadDialog setMessage(int resId) {
        String message = context.getString(resId);
        setMessage(message);
        return this;
    }

    public LoadDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public void show() {
        // Showing for a missing or finishing activity is skipped; dismissing is skipped only for a
        // missing or destroyed one, whose window is gone already.
        if (isActivityValid((Activity) context)) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Activity.isDestroyed needs API level 17 or higher.
        if (context != null && !((Activity) context).isDestroyed()) {
            super.dismiss();
        }
    }

    /**
     * Returns true only for an activity that exists and is not finishing; each refusal is logged.
     */
    private static boolean isActivityValid(Activity activity) {
        boolean result = false;
        if (activity == null) {
            Log.d("wisely", "activity == null");
        } else if (activity.isFinishing()) {
            Log.d("wisely", "activity is finishing");
        } else {
            result = true;
        }
        return result;
    }
}
