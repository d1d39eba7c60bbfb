/*
 * Shows a blocking "please wait" progress dialog over an Activity and closes it later.
 * startProgressDialog first tears down any dialog still up, then builds and shows a new one. It
 * also starts a timer that recolors the progress bar each second and dismisses the dialog when
 * ServerAction.CONNECTION_TIMEOUT milliseconds run out. stopProgressDialog cancels that timer and
 * dismisses the dialog after a short delay. mDialog and mCountDownTimer are shared by all three
 * methods, and each start call replaces both.
 */
package com.pelnevo.common.communiation;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.utils.LogUtils;

public class MessageDialogTools {
    /**
     * The dialog this helper currently owns; a stop clears it once the delayed dismissal has run
     * on that same dialog.
     */
    private SweetAlertDialog mDialog;  //提示对话框
    private Context mContext;
    private CountDownTimer mCountDownTimer;

    public MessageDialogTools(Context context) {
        mContext = context;
    }

    /**
     * 开始显示动画
     */
    public void startProgressDialog() {
        LogUtils.printI("ProgressDialog", "start===");
        // Showing a dialog needs a live Activity window, so a non-Activity context or a finishing
        // Activity makes the call do nothing.
        if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }

        // 先关闭可能仍在显示的对话框
        stopProgressDialogImmediately();

        // The immediate stop above has normally cleared mDialog, so a fresh dialog and timer are
        // built on each start.
        if (mDialog == null) {
            mDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            mDialog.setTitleText("请稍候...");
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            // Counts down for the connection timeout, ticking every 1000 ms; if nobody calls stop
            // first, onFinish closes the dialog so it does not stay up indefinitely.
            mCountDownTimer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                int colorIndex = 0;

                public void onTick(long millisUntilFinished) {
                    if (mContext != null) {
                        switch (colorIndex) {
                            case 0:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.success_stroke_color));
                                break;
                        }
                        // colorIndex walks 0 to 6 and then wraps, so the bar color steps through a
                        // cycle of seven entries; e.g. the eighth tick uses entry 0 again.
                        colorIndex++;
                        if (colorIndex == 7) {
                            colorIndex = 0;
                        }
                    }
                }

                public void onFinish() {
                    if (mDialog.isShowing()) {
                        mDialog.dismissWithAnimation();
                    }
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * 完成操作,动画结束
     */
    public void stopProgressDialog() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mDialog != null) {
            // The dismissal runs 10 ms later on the Looper of the calling thread, so stop must be
            // called from a thread that has one, normally the UI thread.
            int millis = 10;
            final SweetAlertDialog dialog = mDialog;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        // Closes only the dialog that was up when stop was called.
                        dialog.dismissWithAnimation();
                        // A start call made during the delay has already put a new dialog in
                        // mDialog; clearing the field only when it still holds the captured one
                        // keeps that new dialog reachable.
                        if (mDialog == dialog) {
                            mDialog = null;
                        }
                    } catch (Throwable e) {
                    }
                }
            }, millis);
        }

    }

    /**
     * Dismisses at once, without animation, so the old dialog is gone before a new one is created;
     * any error thrown by dismiss is swallowed.
     */
    private void stopProgressDialogImmediately() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mDialog != null) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Throwable e) {
            }
        }
    }

}
