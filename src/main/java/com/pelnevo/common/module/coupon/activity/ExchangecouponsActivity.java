/*
 * Lets the user redeem a code typed into a text field against an endpoint URL passed in by the
 * launching screen. initView reads the title and URL extras and wires one click listener to both
 * the title bar's back button and the exchange button. doExchangeCoupon checks the input, posts it
 * with a progress indicator, and shows a custom success or failure dialog. A success against
 * ServerAction.ConversionCard sets a flag that finish() later turns into one UpdateMeEvent. A
 * PayEvent carrying "success" also closes the screen.
 */
package com.pelnevo.common.module.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.ServerManager;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.me.eventBus.UpdateMeEvent;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.utils.KeyBoardUtils;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.common.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**兑换优惠券
 */

public class ExchangecouponsActivity extends EventActivity {
    /**
     * Holds the code the user typed; read by doExchangeCoupon and cleared by the success dialog's
     * continue button.
     */
    private EditText edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpn_activity_exchangecoupons);
        initView();
    }

    /**
     * The title extra is used for the analytics event, the page name and the title bar, and the
     * url extra picks the endpoint that doExchangeCoupon posts to.
     */
    private void initView() {
        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String url = intent.getStringExtra("url");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TCAgentUtils.onEvent(this, title);
        setTCPageName(title);
        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.icon_back);

        this.edt_password = (EditText) findViewById(R.id.edt_password);
        // One listener serves both buttons: the exchange button starts a request, and any other
        // view (the title bar's back button) closes the screen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_exchange) {
                    doExchangeCoupon(url);
                    TCAgentUtils.onEvent(mContext, title + "-立即兑换");
                } else {
                    finish();
                }
            }
        };
        titleBar.setLeftClickListener(onClickListener);
        findViewById(R.id.btn_exchange).setOnClickListener(onClickListener);
    }

    /**
     * Hides the keyboard first, then either rejects empty input or posts {"pwd": code} as a JSON
     * body to url, with a progress indicator shown during the request.
     */
    private void doExchangeCoupon(final String url){
        String password = this.edt_password.getText().toString();

        KeyBoardUtils.closeKeybord(this.edt_password, this);
        // Empty input shows an error dialog and sends no request.
        if(Utility.isEmpty(password)){
            SweetAlertDialog dialog = new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("卡密不能为空");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("pwd",password);

        ServerImpl.requestWithProgress(this, ServerManager.TYPE_POST_JSON,
                url, null, map,
                new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
                    @Override
                    public void onFailed(int type, String message, Exception e) {
                        super.onFailed(type, message, e);

                        // The dialog is shown before its content view is replaced, because
                        // AlertDialog builds its own content when first shown and that would
                        // overwrite a layout set earlier.
                        final AlertDialog alertDialog = new AlertDialog.Builder(ExchangecouponsActivity.this, R.style.dialog).create();
                        alertDialog.show();
                        alertDialog.getWindow().setContentView(R.layout.cpn_dialog_exchangecoupons_error);
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(false);
                        Window window = alertDialog.getWindow();
                        // On failure, btn_goon only dismisses and keeps the typed code for another
                        // try, while btn_back dismisses and closes the screen.
                        View viewById = window.findViewById(R.id.btn_goon);
                        viewById.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        window.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                finish();
                            }
                        });

                        TextView textView = (TextView)alertDialog.getWindow().findViewById(R.id.txt_1);
                        // The failure message passed to onFailed is shown as the dialog's text.
                        textView.setText(message);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Only redemptions against ConversionCard set the flag, so only those make
                        // finish() post UpdateMeEvent; other URLs such as activateCoupon rely on
                        // the RESULT_OK set below.
                        if(ServerAction.ConversionCard.equals(url)){
                            _exchangeCouponsSuccess = true;
                        }
                        final AlertDialog alertDialog = new AlertDialog.Builder(ExchangecouponsActivity.this, R.style.dialog).create();
                        alertDialog.show();
                        alertDialog.getWindow().setContentView(R.layout.cpn_dialog_exchangecoupons_sucess);
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(false);
                        Window window = alertDialog.getWindow();
                        View viewById = window.findViewById(R.id.btn_goon);
                        viewById.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Continuing after a success clears the field so another code can
                                // be entered.
                                edt_password.setText("");
                            }
                        });
                        window.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // MeCouponActivity checks RESULT_OK under request code 1000 to
                                // reload its list.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                });
    }
    /**
     * ConversionCard 兑换成功，关闭页面时通知刷新
     */
    private boolean _exchangeCouponsSuccess = false;
    /**
     * Every exit path, including the back button, the dialog's back button and a successful
     * PayEvent, goes through here, so the refresh event is posted on whichever path closes the
     * screen. Resetting the flag first keeps a second finish() call from posting the event again.
     */
    @Override
    public void finish() {
        if(_exchangeCouponsSuccess){
            _exchangeCouponsSuccess = false;
            EventBus.getDefault().post(new UpdateMeEvent(true));
        }
        super.finish();
    }
    @Subscribe
    public void onEventMainThread(PayEvent event) {
        String result = event.getMsg();
        if(result.equals("success")){
            finish();
        }
    }
}
