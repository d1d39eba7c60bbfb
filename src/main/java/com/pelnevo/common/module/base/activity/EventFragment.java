/*
 * Provides a base fragment that manages its EventBus subscription, page-visit tracking and a few
 * dialog helpers. onCreate registers the fragment with EventBus and onDestroy unregisters it. When
 * the visibility hint changes, the fragment reports page start or end to TCAgentUtils, but only
 * once a page name has been set. startProgressDialog shows one progress dialog and starts a timer
 * that cycles the dialog's bar colour and dismisses it when the connection timeout runs out.
 * stopProgressDialog cancels that timer and posts the dismissal through the Handler inherited from
 * MRBaseFragment.
 */
package com.pelnevo.common.module.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.utils.TCAgentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventFragment extends MRBaseFragment {

    /**
     * Hides the mContext field of MRBaseFragment; this class's methods read this copy, which
     * onCreate sets to the hosting activity.
     */
    public Context mContext;
    /**
     * Page name reported to TCAgentUtils; while it is null or empty, visibility changes are not
     * reported.
     */
    private String mTCPageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = getActivity();
    }

    /**
     * Catch-all subscriber: EventBus delivers every posted object here, and it does nothing unless
     * a subclass overrides it. It also gives every subclass a subscriber method, which the
     * register call in onCreate requires.
     */
    @Subscribe
    public void onEventMainThread(Object event) {

    }

    public void setTCPageName(String pageName) {
        this.mTCPageName = pageName;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (TextUtils.isEmpty(mTCPageName)) {
            return;
        }

        // Becoming visible starts page timing and becoming hidden ends it, so the start and end
        // calls follow the pager's visibility changes.
        if (isVisibleToUser) {
            TCAgentUtils.onPageStart(mContext, mTCPageName);
        } else {
            TCAgentUtils.onPageEnd(this.mContext, mTCPageName);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Null or empty text shows no toast.
     */
    protected void showToast(String text) {
        if (!TextUtils.isEmpty(text))
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new dialog on each call, so repeated calls show separate dialogs; the content text
     * is left unset when msg is empty.
     */
    protected void showErrorDialog(String msg) {
        SweetAlertDialog mErrorDlg;
        mErrorDlg = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        mErrorDlg.setTitleText("\u63d0\u793a");
        if (!TextUtils.isEmpty(msg))
            mErrorDlg.setContentText(msg);
        mErrorDlg.setConfirmText("\u786e\u5b9a");
        mErrorDlg.show();

    }

    /**
     * A non-null pDialog marks a progress dialog as active: startProgressDialog does nothing while
     * it is set, and stopProgressDialog clears it.
     */
    private SweetAlertDialog pDialog;
    private CountDownTimer timer;

    public void startProgressDialog() {

        if (pDialog == null) {

            pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            try {
                // Assumes the context is an Activity; a failed cast or show drops the dialog, and
                // the timer below is not created.
                if (getContext() != null && !(((Activity) getContext()).isFinishing())) {
                    if (!pDialog.isShowing()) {
                        pDialog.show();
                    }
                }
            } catch (Exception e) {
                // Clearing the field lets the next startProgressDialog call try again from the
                // start.
                pDialog = null;
                return;
            }

            // Cycles the progress bar colour on every tick
            timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                // Index into the seven colour cases; it runs from 0 to 6 and then wraps, so the
                // 8th tick uses case 0 again.
                int tickCount = 0;

                @Override
                public void onTick(long millisUntilFinished) {

                    // getContext() returns null once the fragment is detached, so the tick skips
                    // the colour change instead of reading resources.
                    if (getContext() == null) {
                        return;
                    }

                    switch (tickCount) {
                        case 0:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.blue_btn_bg_color));
                            break;
                        case 1:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.material_deep_teal_50));
                            break;
                        case 2:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.success_stroke_color));
                            break;
                        case 3:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.material_deep_teal_20));
                            break;
                        case 4:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.material_blue_grey_80));
                            break;
                        case 5:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.warning_stroke_color));
                            break;
                        case 6:
                            pDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.success_stroke_color));
                            break;
                        default:
                            break;
                    }

                    tickCount++;
                    if (tickCount == 7) {
                        tickCount = 0;
                    }
                }

                @Override
                public void onFinish() {
                    if (pDialog.isShowing()) {
                        pDialog.dismissWithAnimation();
                    }

                }
            };
            timer.start();
        }
    }

    public void stopProgressDialog() {
        // Cancelling first keeps later ticks and onFinish from touching a dialog that is being
        // dismissed.
        if (timer != null) {
            timer.cancel();
        }
        // mHandler is set to null in MRBaseFragment.onDestroy, so after destruction nothing is
        // posted and pDialog stays as it is.
        if (pDialog != null && mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Runs 10 ms later on the handler's thread. Setting pDialog to null
                        // afterwards lets the next startProgressDialog call build a new dialog. If
                        // dismissal throws, the error is swallowed and pDialog stays set.
                        pDialog.dismissWithAnimation();
                        pDialog = null;

                    } catch (Throwable e) {
                    }

                }
            }, 10);
        }

    }
}
