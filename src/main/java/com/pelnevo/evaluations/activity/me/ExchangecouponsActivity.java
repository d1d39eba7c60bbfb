/*
 * Lets the user submit an exchange code ("pwd") to the endpoint passed in the "url" extra, under
 * the title from the "title" extra. The exchange button checks that the field is not empty, hides
 * the keyboard, sends the request and gives it a MyHandler. That handler parses the reply into a
 * CommentResult and opens either a success dialog or an error dialog. A success through
 * ServerAction.ConversionCard sets a flag, and finish() then posts UpdateMeEvent(true) once. A
 * PayEvent whose message is "success" also closes the screen.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateMeEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExchangecouponsActivity extends EventActivity {
    /**
     * Set only after a successful exchange through ServerAction.ConversionCard. finish() reads it
     * and clears it, so one success posts at most one UpdateMeEvent.
     */
    private boolean _exchangeCouponsSuccess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecoupons);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        // Declared final because the response handler compares it with ServerAction.ConversionCard
        // after the reply arrives.
        final String url=intent.getStringExtra("url");
        TitleBar titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        final EditText edt_password=(EditText)findViewById(R.id.edt_password);
        // One listener serves both the exchange button and the title bar's back icon. The back
        // icon has no case of its own, so it reaches the default branch and finishes.
        OnClickListener listener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_exchange:
                        final String password=edt_password.getText().toString();
                        // The keyboard is closed before the empty check, so it is hidden whether
                        // or not the error dialog appears.
                        KeyBoardUtils.closeKeybord(edt_password, ExchangecouponsActivity.this);
                        // An empty code shows an error dialog and returns before any request is
                        // built.
                        if(Utility.isEmpty(password)){
                            SweetAlertDialog sd=new SweetAlertDialog(ExchangecouponsActivity.this,SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText("卡密不能为空");
                            sd.setConfirmText("确定");
                            sd.show();
                            return;
                        }

                        MyHandler imageListhandler = new MyHandler() {
                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                // Stays null when "info" is empty. That sends control to the error
                                // dialog, and the dialog keeps its layout's own text.
                                CommentResult commentResult = null;
                                if (!Utility.isEmpty(info)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<CommentResult>() {}.getType();
                                    commentResult = gson.fromJson(info, type);
                                }
                                // Success needs both a parsed result and isOk(). Every other case
                                // falls through to the error dialog below.
                                if (commentResult != null&&commentResult.isOk()) {
                                    // Only the ConversionCard endpoint marks the flag. For
                                    // example, MeCouponActivity opens this screen with
                                    // ServerAction.ConversionCoupons, so that flow never posts
                                    // UpdateMeEvent.
                                    if(ServerAction.ConversionCard.equals(url)){
                                        _exchangeCouponsSuccess=true;
                                    }
                                    final AlertDialog dialog = new AlertDialog.Builder(ExchangecouponsActivity.this, R.style.dialog).create();
                                    // The dialog is shown before its window content is replaced.
                                    // If the order were reversed, the dialog's own content setup
                                    // during show() would overwrite the custom layout.
                                    dialog.show();
                                    dialog.getWindow().setContentView(R.layout.dialog_exchangecoupons_sucess);
                                    dialog.setCancelable(true);
                                    // The back key can dismiss the dialog, but a touch outside it
                                    // cannot.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().findViewById(R.id.btn_goon).setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // "Continue" keeps the screen open and clears the
                                            // field so another code can be entered.
                                            edt_password.setText("");
                                        }
                                    });
                                    dialog.getWindow().findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // RESULT_OK tells the caller to reload.
                                            // MeCouponActivity auto-refreshes its list when
                                            // request 1000 returns this result. finish() also
                                            // posts UpdateMeEvent if the flag is set.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                    return;
                                }
                                final AlertDialog dialog = new AlertDialog.Builder(ExchangecouponsActivity.this, R.style.dialog).create();
                                dialog.show();
                                dialog.getWindow().setContentView(R.layout.dialog_exchangecoupons_error);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().findViewById(R.id.btn_goon).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.getWindow().findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // This finishes without RESULT_OK, so the caller does not
                                        // reload. An earlier ConversionCard success on this screen
                                        // still makes finish() post UpdateMeEvent.
                                        finish();
                                    }
                                });
                                TextView txt_1=(TextView)dialog.getWindow().findViewById(R.id.txt_1);
                                // The server's message is shown only when a result was parsed.
                                if (commentResult != null) {
                                    txt_1.setText(commentResult.getMsg());
                                }
                            }

                            // A failed request shows nothing to the user.
                            @Override
                            public void failed(Message msg) {
                            }
                        };
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pwd", password);
                        // The manager object is not kept, so creating it must be what starts the
                        // request. The result comes back through the handler's success or failed
                        // method.
                        new OkHttp3ClientMgr(ExchangecouponsActivity.this, url, params, imageListhandler, 0);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        };
        titleBar.setLeftClickListener(listener);
        findViewById(R.id.btn_exchange).setOnClickListener(listener);
    }

    @Override
    public void finish() {
        // The flag is cleared before posting, so a second finish() call posts nothing.
        if(_exchangeCouponsSuccess){
            _exchangeCouponsSuccess=false;
            EventBus.getDefault().post(new UpdateMeEvent(true));
        }
        super.finish();
    }

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        if(event.getMsg().equals("success")) {
            finish();
        }
    }
}
