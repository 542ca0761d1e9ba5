package com.ralnodor.passenger.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;

import com.ralnodor.passenger.common.view.dialog.IosDialog;

/**
 * Static helpers that build and show an IosDialog with two buttons. The String and Spanned
 * overloads share the same flow and differ only in the message type passed to setMessage.
 */
public class DialogUtils {

    /**
     * Holds only the dialog created with the replace flag set; dialogs shown without it are never
     * stored here, so a later replace cannot dismiss them.
     */
    private static IosDialog currentDialog;

    /**
     * Drops the stored dialog once it is dismissed, so the field does not keep it and its Activity.
     */
    private static final DialogInterface.OnDismissListener CLEAR_CURRENT = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (currentDialog == dialog) {
                currentDialog = null;
            }
        }
    };

    /**
     * 显示对话框
     *
     * @param context               上下文
     * @param title                 标题
     * @param message               内容
     * @param negativeText          取消按钮
     * @param positiveText          确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     */
    public static void showTipOneBtnDialog(Context context, String title, String message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside) {
        // The no-op listener keeps the callback path non-null. With dismissOnClick true, a button
        // only closes the dialog.
        showStringMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, true, true, false, new TipDialogListener() {
            @Override
            public void onLeftOnclick(Dialog dialog) {
            }

            @Override
            public void onRightOnclick(Dialog dialog) {
            }
        });
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param listener               监听
     */
    public static void showTipOneBtnDialog(Context context, String title, String message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside, boolean dismissOnClick, TipDialogListener listener) {
        // One-button variant. The left button is hidden and the dialog stays cancelable by back
        // press.
        showStringMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, true, dismissOnClick, false, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param listener               监听
     */
    public static void showTipOneBtnDialog(Context context, String title, String message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside, boolean cancelable, boolean dismissOnClick, TipDialogListener listener) {
        // Same as the overload above but lets the caller decide whether back press cancels the
        // dialog.
        showStringMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, cancelable, dismissOnClick, false, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param replaceCurrent         是否代替上次的dialog
     * @param listener               监听
     */
    public static void showTipOneBtnDialog(Context context, String title, String message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside, boolean cancelable, boolean dismissOnClick,
                                           boolean replaceCurrent, TipDialogListener listener) {
        // Passing replaceCurrent true closes the dialog last shown with that flag before this one
        // appears.
        showStringMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, cancelable, dismissOnClick, replaceCurrent, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param listener               监听点击监听
     */
    public static void showTipDialog(Context context, String title, String message,
                                     String negativeText, String positiveText, boolean canceledOnTouchOutside, final TipDialogListener listener) {
        // Two-button variant: hideNegativeBtn is false, the dialog is cancelable, it closes on any
        // click and it never replaces a previous dialog.
        showStringMessageDialog(context, title, message, negativeText, positiveText, false, canceledOnTouchOutside, true, true, false, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param hideNegativeBtn         是否隐藏左边按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param listener               监听
     */
    public static void showTipDialog(Context context, String title, String message, String negativeText
            , String positiveText, boolean hideNegativeBtn, boolean canceledOnTouchOutside, boolean cancelable, boolean dismissOnClick,
                                     boolean replaceCurrent, TipDialogListener listener) {
        // Full form; every flag is passed straight through.
        showStringMessageDialog(context, title, message, negativeText, positiveText, hideNegativeBtn, canceledOnTouchOutside, cancelable, dismissOnClick, replaceCurrent, listener);
    }


    /**
     * 字符串显示对话框
     * @param context
     * @param title
     * @param message
     * @param negativeText
     * @param positiveText
     * @param hideNegativeBtn
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param dismissOnClick
     * @param replaceCurrent
     * @param listener
     */
    private static void showStringMessageDialog(Context context, String title, String message, String negativeText
            , String positiveText, boolean hideNegativeBtn, boolean canceledOnTouchOutside, boolean cancelable, boolean dismissOnClick,
                                                boolean replaceCurrent, TipDialogListener listener) {
        // A dialog needs an Activity window. An application or service Context, or a finishing
        // Activity, shows nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            if (replaceCurrent) {
                if (currentDialog != null) {
                    // Dismiss the earlier replaceable dialog first, so at most one dialog created
                    // through this flag is open at a time.
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                // The new dialog is stored before it is shown. If the show step is skipped, the
                // field still refers to this never-shown dialog.
                currentDialog = new IosDialog(context);
                currentDialog.setOnDismissListener(CLEAR_CURRENT);
                configureAndShowStringDialog(context, title, message, negativeText, positiveText, hideNegativeBtn, canceledOnTouchOutside, cancelable, dismissOnClick, listener, currentDialog);
            } else {
                // Not tracked, so a later replacing call leaves this dialog open.
                IosDialog dialog = new IosDialog(context);
                configureAndShowStringDialog(context, title, message, negativeText, positiveText, hideNegativeBtn, canceledOnTouchOutside, cancelable, dismissOnClick, listener, dialog);
            }
        } else {
            // Clears the reference without dismissing it when no usable Activity is given. An open
            // dialog stays on screen but can no longer be replaced.
            currentDialog = null;
        }
    }

    /**
     * Applies text, button visibility and cancel rules, then wires both buttons. The context is
     * cast to Activity without a check, so only call this after the instanceof test in the caller.
     */
    private static void configureAndShowStringDialog(final Context context,
                                                     String title, String message,
                                                     String negativeText,
                                                     String positiveText,
                                                     boolean hideNegativeBtn,
                                                     boolean canceledOnTouchOutside,
                                                     boolean cancelable,
                                                     final boolean dismissOnClick,
                                                     final TipDialogListener listener,
                                                     final IosDialog dialog) {
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setLeftBtnText(negativeText);
        dialog.setRightBtnText(positiveText);
        dialog.setHideLeftBtn(hideNegativeBtn);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismiss runs before the callback, so a listener that shows a new dialog does not
                // have it closed by this click.
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                // Listener may be null; the click then only dismisses, or does nothing if
                // dismissOnClick is false.
                if (listener != null) {
                    listener.onLeftOnclick(dialog);
                }
            }
        });
        dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onRightOnclick(dialog);
                }
            }
        });
        // Re-checks isFinishing in case the Activity started finishing during setup. The isShowing
        // guard avoids a second show of the same instance.
        if (!((Activity) context).isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }



    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     */
    public static void showTipOneBtnDialog(Context context, String title, Spanned message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside) {
        // Spanned counterpart of the simple one-button overload, with a no-op listener so clicks
        // just close the dialog.
        showSpannedMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, true, true, false, new TipDialogListener() {
            @Override
            public void onLeftOnclick(Dialog dialog) {
            }

            @Override
            public void onRightOnclick(Dialog dialog) {
            }
        });
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param listener               监听
     */
    public static void showTipOneBtnDialog(Context context, String title, Spanned message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside, boolean dismissOnClick, TipDialogListener listener) {
        // One-button Spanned variant; it stays cancelable by back press.
        showSpannedMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, true, dismissOnClick, false, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param replaceCurrent         是否代替上次的dialog
     * @param listener               监听
     */
    public static void showTipOneBtnDialog(Context context, String title, Spanned message, String negativeText
            , String positiveText, boolean canceledOnTouchOutside, boolean dismissOnClick, boolean replaceCurrent, TipDialogListener listener) {
        // Spanned one-button variant; replaceCurrent true first closes the last dialog shown with
        // that flag.
        showSpannedMessageDialog(context, title, message, negativeText, positiveText, true, canceledOnTouchOutside, true, dismissOnClick, replaceCurrent, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param listener               监听点击监听
     */
    public static void showTipDialog(Context context, String title, Spanned message,
                                     String negativeText, String positiveText, boolean canceledOnTouchOutside, final TipDialogListener listener) {
        // Two-button Spanned variant: cancelable, closes on any click and never replaces.
        showSpannedMessageDialog(context, title, message, negativeText, positiveText, false, canceledOnTouchOutside, true, true, false, listener);
    }

    /**
     * 显示对话框
     *
     * @param context                上下文
     * @param title                  标题
     * @param message                内容
     * @param negativeText           取消按钮
     * @param positiveText           确认按钮
     * @param hideNegativeBtn        是否隐藏左边按钮
     * @param canceledOnTouchOutside 点击是否返回
     * @param dismissOnClick         点击时是否关闭对话框
     * @param listener               监听
     */
    public static void showTipDialog(Context context, String title, Spanned message, String negativeText
            , String positiveText, boolean hideNegativeBtn, boolean canceledOnTouchOutside, boolean cancelable, boolean dismissOnClick,
                                     boolean repalseCurrent, TipDialogListener listener) {
        // Full Spanned form; all flags pass through unchanged.
        showSpannedMessageDialog(context, title, message, negativeText, positiveText, hideNegativeBtn, canceledOnTouchOutside, cancelable, dismissOnClick, repalseCurrent, listener);
    }

    /**
     * 富文本对话框
     * @param context
     * @param title
     * @param message
     * @param negativeText
     * @param positiveText
     * @param hideNegativeBtn
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param dismissOnClick
     * @param replaceCurrent
     * @param listener
     */
    private static void showSpannedMessageDialog(Context context, String title, Spanned message, String negativeText
            , String positiveText, boolean hideNegativeBtn, boolean canceledOnTouchOutside, boolean cancelable, boolean dismissOnClick,
                                                boolean replaceCurrent, TipDialogListener listener) {
        // Same Activity and finishing guard as the String path; both paths share currentDialog, so
        // either kind can replace the other.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            if (replaceCurrent) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
                // Stored before show, matching the String path.
                currentDialog = new IosDialog(context);
                currentDialog.setOnDismissListener(CLEAR_CURRENT);
                configureAndShowSpannedDialog(context, title, message, negativeText, positiveText, hideNegativeBtn, canceledOnTouchOutside, cancelable, dismissOnClick, listener, currentDialog);
            } else {
                IosDialog dialog = new IosDialog(context);
                configureAndShowSpannedDialog(context, title, message, negativeText, positiveText, hideNegativeBtn, canceledOnTouchOutside, cancelable, dismissOnClick, listener, dialog);
            }
        } else {
            // Drops the tracked dialog without dismissing it when the context cannot show a
            // dialog.
            currentDialog = null;
        }
    }

    /**
     * Same steps as configureAndShowStringDialog, with a Spanned message; the context must be an
     * Activity.
     */
    private static void configureAndShowSpannedDialog(final Context context,
                                                     String title, Spanned message,
                                                     String negativeText,
                                                     String positiveText,
                                                     boolean hideNegativeBtn,
                                                     boolean canceledOnTouchOutside,
                                                     boolean cancelable,
                                                     final boolean dismissOnClick,
                                                     final TipDialogListener listener,
                                                     final IosDialog dialog) {
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setLeftBtnText(negativeText);
        dialog.setRightBtnText(positiveText);
        dialog.setHideLeftBtn(hideNegativeBtn);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismiss happens before the listener callback, as in the String path.
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onLeftOnclick(dialog);
                }
            }
        });
        dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onRightOnclick(dialog);
                }
            }
        });
        // Guards against showing on a finishing Activity or showing the same dialog twice.
        if (!((Activity) context).isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Button callbacks. Left is the negative button and right is the positive one; both receive
     * the dialog that was clicked.
     */
    public interface TipDialogListener {

        void onLeftOnclick(Dialog dialog);

        void onRightOnclick(Dialog dialog);
    }
}
