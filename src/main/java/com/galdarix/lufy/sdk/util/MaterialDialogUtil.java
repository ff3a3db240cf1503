/*
 * Builds AlertDialogs with a light theme chosen by API level and with fixed button text colours.
 * Every dialog built here goes through getThemeAlertBuilder and then
 * setupNegativeAndPositiveButtonColor. showCallingDialog and showAppSettingDialog show their
 * dialog at once; the create methods return it unshown for the caller to show. Button labels are
 * fixed Chinese strings for Cancel, OK, Call and Go to settings, unless the caller passes its own
 * text or resource id.
 */
package com.galdarix.lufy.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class MaterialDialogUtil {

    /**
     * Picks the dialog theme from the running API level. API 22 and up gets the device default
     * light alert theme, 21 gets Material light, 11 to 20 get Holo light, and anything older gets
     * the plain dialog theme. For example, a device on API 21 fails the first test and takes the
     * Material theme.
     */
    public static AlertDialog.Builder getThemeAlertBuilder(Context context) {
        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        }
        return builder;
    }

    /**
     * The colours are set in an OnShowListener because AlertDialog creates its buttons only when
     * first shown, and getButton returns null before that. This replaces any show listener set
     * earlier on the dialog, and a later setOnShowListener call on the returned dialog would drop
     * the colouring.
     */
    public static void setupNegativeAndPositiveButtonColor(Context context, AlertDialog alertdialog) {
        alertdialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each button is checked for null because a dialog may lack one. Dialogs from
                // createNegativeConfirm or createPositiveConfirm set only a single button.
                if (dialog != null && dialog instanceof AlertDialog) {
                    AlertDialog dialogOriginal = (AlertDialog) dialog;
                    Button buttonNegative = dialogOriginal.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (buttonNegative != null) {
                        buttonNegative.setTextColor(Color.parseColor("#333333"));
                    }
                    Button buttonPositive = dialogOriginal.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (buttonPositive != null) {
                        buttonPositive.setTextColor(Color.parseColor("#459CFD"));
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog whose message is the given number. Its Call button passes that same number to
     * SystemNavigator.dial.
     */
    public static void showCallingDialog(Context context, final String fullMobile) {
        // The click listener holds the context only weakly, so an open dialog does not keep it
        // alive. If the context has been collected, pressing the button just closes the dialog.
        final WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);

        AlertDialog dialog = getThemeAlertBuilder(context)
                .setMessage(fullMobile)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context currentContext = contextWeakReference.get();
                        if (currentContext != null) {
                            SystemNavigator.dial(currentContext, fullMobile);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Cancel button only closes the dialog.
                        dialog.dismiss();
                    }
                })
                .create();
        // Colouring is hooked up before show() so the listener is in place for the first show.
        setupNegativeAndPositiveButtonColor(context, dialog);
        dialog.show();
    }

    /**
     * Uses the same layout as showCallingDialog, but shows the caller's text, and the positive
     * button opens the app's settings through SystemNavigator.appSetting.
     */
    public static void showAppSettingDialog(Context context, String content) {
        final WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);

        AlertDialog dialog = getThemeAlertBuilder(context)
                .setMessage(content)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context currentContext = contextWeakReference.get();
                        if (currentContext != null) {
                            SystemNavigator.appSetting(currentContext);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        dialog.show();
    }

    /**
     * Builds an informational dialog with the given title and message. Both buttons only close it,
     * and the back key can also cancel it.
     */
    public static AlertDialog createShowMsg(Context context, String title, String message) {
        return create(context, title, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Builds a confirmation with a caller-supplied positive button and a fixed Cancel button. It
     * is not cancelable, so the user must press one of the two buttons.
     */
    public static AlertDialog createDefaultConfirm(Context context, String title, String message, String positiveRes, DialogInterface.OnClickListener positiveListener) {
        return create(context, title, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }, positiveRes, positiveListener, false);
    }

    /**
     * Same as the eight-argument create with cancelable set to true.
     */
    public static AlertDialog create(Context context, String title, String message, String negativeRes, DialogInterface.OnClickListener negativeListener, String positiveRes, DialogInterface.OnClickListener positiveListener) {
        return create(context, title, message, negativeRes, negativeListener, positiveRes, positiveListener, true);
    }

    /**
     * Assembles the title, message and both buttons. A null listener leaves that button closing
     * the dialog with no further action.
     */
    public static AlertDialog create(Context context, String title, String message, String negativeRes, DialogInterface.OnClickListener negativeListener, String positiveRes, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeRes, negativeListener)
                .setPositiveButton(positiveRes, positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * Builds a dialog with only a negative button, labelled from a string resource id, so only
     * that button gets coloured when shown.
     */
    public static AlertDialog createNegativeConfirm(Context context,
                                                    String title,
                                                    String message,
                                                    int negativeResId,
                                                    DialogInterface.OnClickListener negativeListener,
                                                    boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeResId, negativeListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * Mirrors createNegativeConfirm but with only a positive button.
     */
    public static AlertDialog createPositiveConfirm(Context context,
                                                    String title,
                                                    String message,
                                                    int positiveResId,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveResId, positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * Shows the given view in place of a message. The Cancel and OK labels are fixed, and the
     * caller supplies their listeners.
     */
    public static AlertDialog createDefaultViewConfirm(Context context, String title, View view, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .setNegativeButton("取消", negativeListener)
                .setPositiveButton("确定", positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

}
