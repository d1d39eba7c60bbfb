/*
 * Shows a non-cancelable SweetAlert progress spinner over an Activity and closes it either when
 * stopProgressDialog is called or when a timer of ServerAction.CONNECTION_TIMEOUT runs out.
 * startProgressDialog first tears down any earlier dialog and timer synchronously, then creates a
 * fresh dialog and a timer whose ticks cycle the bar colour. mDialog and mCountDownTimer are
 * shared by the start, stop and timer paths. stopProgressDialog dismisses with animation after a
 * short delay and clears mDialog only if no newer dialog has replaced it.
 */
package com.pelnevo.common.communiation;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.utils.LogUtils;

public class ProgressDialogTools {

    private Context mContext;

    private SweetAlertDialog mDialog;

    private CountDownTimer mCountDownTimer;

    public ProgressDialogTools(Context _context){
        mContext = _context;
    }

    public void startProgressDialog(){
        LogUtils.printI("ProgressDialog","start===");
        if (mContext == null){
            return;
        }else{
            // Only a live Activity is used, so an application context or a finishing Activity
            // shows nothing.
            if (!(mContext instanceof  Activity) || ((Activity)mContext).isFinishing()){
                return;
            }
        }
        //先清除之前的dialog，新的dialog显示前一定要保证手动dismiss掉旧的dialog
        stopProgressDialogImmediately();

        // stopProgressDialogImmediately sets mDialog to null unless dismiss threw, so a new dialog
        // is normally created here.
        if (mDialog == null) {
            mDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // With 20000 ms and a 1000 ms interval, the timer ticks about once a second for 20
            // seconds, and then onFinish closes the dialog even if stop is never called.
            mCountDownTimer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                int colorIndex = 0;

                @Override
                public void onTick(long millisUntilFinished) {

                    if(mContext!=null) {

                        switch (colorIndex) {
                            case 0: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            }
                            case 1: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            }
                            case 2: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.success_stroke_color));
                                break;
                            }
                            case 3: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            }
                            case 4: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            }
                            case 5: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.warning_stroke_color));
                                break;
                            }
                            case 6: {
                                mDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.success_stroke_color));
                                break;
                            }
                        }

                        colorIndex++;
                        // Seven colours are cycled: ticks one to seven use indices 0 to 6, and the
                        // eighth starts again at 0.
                        if (colorIndex == 7) {
                            colorIndex = 0;
                        }

                    }

                }

                @Override
                public void onFinish() {
                    // mDialog is not cleared here, so a later stopProgressDialog still posts a
                    // dismiss for it.
                    if (mDialog.isShowing()) {
                        mDialog.dismissWithAnimation();
                    }

                }
            };
            mCountDownTimer.start();
        }


    }

    public void stopProgressDialog(){

        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        if (mDialog != null) {
            final SweetAlertDialog dialog = mDialog;
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Dismiss failures, for example when the window is already gone, are
                    // swallowed.
                    try {

                        dialog.dismissWithAnimation();


                        // The dialog was captured before the 10 ms delay; if start replaced
                        // mDialog meanwhile, the newer dialog is kept.
                        if (mDialog == dialog) {
                            mDialog = null;
                        }
                    } catch (Throwable e) {

                    }
                }
            };
            handler.postDelayed(runnable, 10);
        }
    }

    private void stopProgressDialogImmediately(){

        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        if (mDialog != null) {
            try {


                // A plain dismiss without animation removes the old window before the new dialog
                // is shown.
                mDialog.dismiss();


                mDialog = null;
            } catch (Throwable e) {

            }
        }
    }

}
