/*
 * Adds lifecycle handling on top of MRBaseActivity: EventBus registration from onCreate to
 * onDestroy, optional TCAgentUtils page timing between onResume and onPause, status-bar helpers, a
 * toast and two SweetAlert dialogs. The progress dialog exists once at most: pDialog blocks
 * duplicates, a CountDownTimer recolours its bar every second and dismisses it when
 * ServerAction.CONNECTION_TIMEOUT runs out, and stopProgressDialog cancels the timer and dismisses
 * after a short delay on mHandler. onDestroy cancels the timer and drops every pending post on
 * mHandler.
 */
package com.pelnevo.common.module.base.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.utils.TCAgentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base activity that registers itself on the default EventBus for its whole lifetime and reports
 * page start and end through TCAgentUtils when a page name is set.
 */
public class EventActivity extends MRBaseActivity {

    private String mTCPageName;
    /**
     * Created with the activity, so it is bound to the activity's thread. It runs the delayed
     * dismiss posted by stopProgressDialog.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the
        // activity's whole lifetime, even while it is paused.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Object event) {

    }

    /**
     * Page tracking stays off until a non-empty name is set.
     */
    public void setTCPageName(String pageName) {
        this.mTCPageName = pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mTCPageName)) {
            // Paired with onPageEnd in onPause. Setting the name while the activity is resumed
            // leaves that visit's start unreported.
            TCAgentUtils.onPageStart(mContext, mTCPageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(mTCPageName)) {
            TCAgentUtils.onPageEnd(mContext, mTCPageName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling here stop events, timer ticks and the delayed dismiss from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requires API 21 (LOLLIPOP), where the status bar colour can be set directly. On
            // older versions nothing changes.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Whether the content view leaves room for the system bars.
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            // Applies the flag only to the first child of android.R.id.content, which is the
            // layout given to setContentView. Before that call nothing happens.
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindow);
        }
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text))
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showErrorDialog(String msg) {
        // Returns early while the activity is finishing, so no dialog is shown on a closing
        // window.
        if (isFinishing()) {
            return;
        }
        SweetAlertDialog mErrorDlg = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mErrorDlg.setTitleText("\u63d0\u793a");
        if (!TextUtils.isEmpty(msg))
            mErrorDlg.setContentText(msg);
        mErrorDlg.setConfirmText("\u786e\u5b9a");
        mErrorDlg.show();
    }

    /**
     * The progress dialog on screen, or null. stopProgressDialog nulls it at once, so a new dialog
     * can be started before the old one has finished animating out.
     */
    private SweetAlertDialog pDialog;
    /**
     * The CountDownTimer driving the progress dialog's colour cycling and timeout, cancelled by
     * stopProgressDialog and onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Does nothing while a dialog already exists.
     */
    public void startProgressDialog() {
        if (pDialog != null || isFinishing()) {
            return;
        }
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Cycles the progress bar colour on every tick, as the fragments' dialog does.
        final int[] colors = {R.color.blue_btn_bg_color, R.color.material_deep_teal_50, R.color.success_stroke_color,
                R.color.material_deep_teal_20, R.color.material_blue_grey_80, R.color.warning_stroke_color};
        // Ticks every 1000 ms until CONNECTION_TIMEOUT. With six colours, tick 0 and tick 6 both
        // use the first colour.
        timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
            int tickCount = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Once stopProgressDialog has nulled pDialog, a late tick does nothing.
                if (pDialog == null) {
                    return;
                }
                pDialog.getProgressHelper().setBarColor(getResources().getColor(colors[tickCount % colors.length]));
                tickCount++;
            }

            @Override
            public void onFinish() {
                // When the timeout runs out, the dialog is dismissed without waiting for
                // stopProgressDialog.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismissWithAnimation();
                }
            }
        };
        timer.start();
    }

    public void stopProgressDialog() {
        if (timer != null) {
            timer.cancel();
        }
        if (pDialog != null) {
            // A local copy keeps a handle for the delayed dismiss, while the field is cleared
            // right away.
            final SweetAlertDialog dialog = pDialog;
            pDialog = null;
            // The dismiss runs 10 ms later on mHandler, and any failure it throws is ignored.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismissWithAnimation();
                    } catch (Throwable e) {
                    }
                }
            }, 10);
        }
    }
}
