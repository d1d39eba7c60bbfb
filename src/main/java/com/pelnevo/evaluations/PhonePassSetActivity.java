/*
 * Abstract base screen that collects a phone number, an SMS verification code and a password typed
 * twice, then hands off to a subclass. Pressing next trims the four fields, runs checkFormat,
 * opens the shared progress dialog and sends getCheckCodeParams to the code-check endpoint. Only
 * when that check succeeds does doRequest run, and the dialog is still showing at that point.
 * Subclasses supply initView, get-code handling and the final request, and drive the resend
 * countdown with startCodeTimer, stopCodeTimer and doGetVerifyCode. The screen finishes when a
 * RegisterBindLoginEvent arrives.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.ui.SelectImageView;
import com.pelnevo.common.ui.UnderLineEditText;
import com.pelnevo.common.ui.UnderLineLayout;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * 获取手机验证码，然后确认密码的功能抽象封装
 */
public abstract class PhonePassSetActivity extends EventActivity {
    /**
     * Same object as the activity, set in onCreate and used as the context for dialogs and
     * keyboard helpers.
     */
    protected Activity mContext;
    protected LinearLayout ly_titlebar;
    protected LinearLayout ly_contact;
    protected ImageView iv_title;
    protected TextView btn_next,btn_getCode;


    protected EditText edt_code;
    protected UnderLineEditText edt_password;
    protected UnderLineEditText edt_password1;
    protected UnderLineEditText edt_phonenum;
    protected UnderLineLayout ly_code;
    protected ProgressDialogTools mProgressDialog = new ProgressDialogTools(this);
    /**
     * Set by stopCodeTimer; a pending countdown tick checks it and returns without rescheduling,
     * which is how the countdown ends early.
     */
    private boolean mIsCodeTimerStoped;
    /**
     * Created anew by each startCodeTimer call and posts the countdown runnable on the calling
     * thread.
     */
    private Handler mCodeTimerTask;
    protected TextView btn_codeTimer;

    private SelectImageView siv_phone, siv_code, siv_password, siv_password1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_pass_set);
        mContext = this;
        mProgressDialog = new ProgressDialogTools(this.mContext);
        ly_titlebar = (LinearLayout) findViewById(R.id.layout_title);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        ly_contact = (LinearLayout) findViewById(R.id.ly_contact);
        ly_contact.setVisibility(View.GONE);

        siv_phone = (SelectImageView) findViewById(R.id.siv_phone);
        siv_code = (SelectImageView) findViewById(R.id.siv_code);
        siv_password = (SelectImageView) findViewById(R.id.siv_password);
        siv_password1 = (SelectImageView) findViewById(R.id.siv_password1);


        btn_next = ((TextView) findViewById(R.id.btn_next));
        edt_password = ((UnderLineEditText) findViewById(R.id.edt_password));
        edt_password1 = ((UnderLineEditText) findViewById(R.id.edt_password1));
        edt_phonenum = ((UnderLineEditText) findViewById(R.id.edt_phonenum));
        ly_code= (UnderLineLayout) findViewById(R.id.ly_code);
        edt_code = ((EditText) findViewById(R.id.edt_code));
        btn_getCode = (TextView) findViewById(R.id.btn_get_code);
        btn_codeTimer = (TextView) findViewById(R.id.btn_code_timer);
        // The countdown label stays hidden until a subclass shows it in place of the get-code
        // button while a code request is pending.
        btn_codeTimer.setVisibility(View.GONE);

        // Each underline field copies its selected state onto the matching icon, so icon and field
        // highlight together.
        edt_phonenum.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {
            @Override
            public void onSelectd(boolean select) {
                siv_phone.setSelected(select);
            }
        });

        edt_password.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {
            @Override
            public void onSelectd(boolean select) {
                siv_password.setSelected(select);
            }
        });

        edt_password1.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {
            @Override
            public void onSelectd(boolean select) {
                siv_password1.setSelected(select);
            }
        });

        ly_code.setOnSelectChanged(new UnderLineLayout.OnSelectChangedListener() {
            @Override
            public void onSelectd(boolean select) {
                siv_code.setSelected(select);
            }
        });
        // Runs after every base view is looked up and its icon listener set, so subclasses can
        // restyle any of these fields here.
        initView();

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_password, mContext);
                KeyBoardUtils.closeKeybord(edt_password1, mContext);
                KeyBoardUtils.closeKeybord(edt_code, mContext);
                String phoneStr = edt_phonenum.getText().toString().trim();
                String pwdStr = edt_password.getText().toString().trim();
                String pwdStr1 = edt_password1.getText().toString().trim();
                String verifycode = edt_code.getText().toString().trim();

                // Because the fields are trimmed, surrounding spaces never reach checkFormat or
                // the server. The progress dialog opens only when every check passes.
                // checkVerifyCode closes it on failure, and on success it is left for doRequest to
                // close.
                if (checkFormat(phoneStr, verifycode, pwdStr, pwdStr1)) {
                    mProgressDialog.startProgressDialog();
                    checkVerifyCode(getCheckCodeParams());
                }
            }
        });
    }

    /**
     * Error dialog with a single confirm button, used for every validation and code-check failure
     * on this screen.
     */
    @Override
    public void showErrorDialog(String str) {
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText(str);
        pDialog.setConfirmText("确定");
        pDialog.show();
    }

    /**
     * Called once from onCreate after the shared views are bound; subclasses set hints, button
     * text and title visuals here.
     */
    protected abstract void initView();


    // 校验相应的数据格式
    protected boolean checkFormat(String phoneStr, String codeStr, String pwdStr, String pwdStr1) {
        if (TextUtils.isEmpty(phoneStr)) {
            showErrorDialog("手机号不能为空");
            return false;
        }
        if (!CheckUtils.isMobileNO(phoneStr)) {
            showErrorDialog("手机号码格式不正确");
            return false;
        }

        if (TextUtils.isEmpty(codeStr)) {
            showErrorDialog("验证码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(pwdStr)) {
            showErrorDialog("密码不能为空");
            return false;
        }

        if (CheckUtils.isCharacterOrNum(pwdStr)) {
            showErrorDialog("密码格式不正确");
            return false;
        }

        if (pwdStr.length() < 6) {
            showErrorDialog("密码不能少于6个字符");
            return false;
        }

        if (pwdStr.length() > 20) {
            showErrorDialog("密码长度不能超过20");
            return false;
        }

        // Both entries were trimmed, so passwords that differ only by surrounding spaces count as
        // equal.
        if (!pwdStr.equals(pwdStr1)) {
            showErrorDialog("两次密码不一致");
            return false;
        }
        return true;

    }

    /**
     * Routes clicks on the get-code button to the subclass; clicks from any other view id fall
     * through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                onVerifyCodeClick();
                break;
        }
    }


    /**
     * Sends a GET to the given url. Success is ignored, while a failure shows the server message
     * as a toast and calls stopCodeTimer, which brings the get-code button back.
     */
    protected void doGetVerifyCode(String url,HashMap<String, Object> params) {
        ServerImpl.requestGet(url, params, new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
            @Override
            public void onSuccess(ResponseEntity response) {

            }

            @Override
            public void onFailed(int code, String msg, Exception e) {
                PhonePassSetActivity.this.showToast(msg);
                stopCodeTimer();
            }
        });
    }

    /**
     * Seconds left in the resend countdown, shared between startCodeTimer and its runnable.
     */
    int count;

    /**
     * Worked example: count starts at 60 and the first tick runs at once, decrementing to 59 and
     * showing "59s后重试". Each later tick, one second apart, shows 58 down to 0, and the tick that
     * takes count to -1 calls stopCodeTimer. The label therefore shows 60 values over about a
     * minute before the get-code button returns.
     */
    protected void startCodeTimer() {
        count = 60;
        mIsCodeTimerStoped = false;
        mCodeTimerTask = new Handler();
        mCodeTimerTask.post(new Runnable() {

            @Override
            public void run() {
                count--;

                // Checked after the decrement, so a stop requested between ticks ends the loop
                // without touching the label.
                if (mIsCodeTimerStoped) {
                    return;
                }
                if (count >= 0) {
                    btn_codeTimer.setText(count + "s后重试");
                    LogUtils.printI("timer", "count:" + count);
                    // Removing before reposting keeps at most one copy of this runnable queued on
                    // the handler.
                    mCodeTimerTask.removeCallbacks(this);
                    mCodeTimerTask.postDelayed(this, 1 * 1000);
                } else if (count < 0) {
                    stopCodeTimer();
                    mCodeTimerTask.removeCallbacks(this);
                }

            }
        });
    }

    /**
     * Marks the timer stopped and swaps the visible buttons back; any queued tick sees the flag on
     * its next run and exits.
     */
    protected void stopCodeTimer() {
        mIsCodeTimerStoped = true;
        btn_getCode.setVisibility(View.VISIBLE);
        btn_codeTimer.setVisibility(View.GONE);
    }



    /**
     * Parameters for the code-check request, read at the moment next is pressed.
     */
    protected abstract HashMap<String, Object> getCheckCodeParams();

    protected abstract void onVerifyCodeClick();


    /**
     * Checks the typed code against ServerAction.CheckCode. On success the progress dialog is left
     * open and doRequest takes over. On any failure the dialog closes and a fixed wrong-code
     * message appears, whatever code or message the server returned.
     */
    protected void checkVerifyCode(HashMap<String,Object> params) {

        ServerImpl.requestGet(ServerAction.CheckCode, params, new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
            @Override
            public void onSuccess(ResponseEntity response) {
                doRequest();
            }

            @Override
            public void onFailed(int code, String msg, Exception e) {
                mProgressDialog.stopProgressDialog();
                showErrorDialog("验证码不正确");
            }
        });
    }

    /**
     * Final step once the code is accepted; it runs with the progress dialog still open.
     */
    protected abstract void doRequest();



    /**
     * Closes this screen whenever a RegisterBindLoginEvent is delivered; the event's content is
     * not read.
     */
    @Subscribe
    public void onEventMainThread(final RegisterBindLoginEvent registerBindLoginEvent) {

        finish();
    }
}
