/*
 * Signs a student in, either with a typed user name and password or through QQ or WeChat
 * authorisation from ShareSDK, and offers a dropdown of accounts saved in a local SQLite table.
 * onCreate first wipes the stored user info and access token and stops JPush, then fills the form
 * from the most recent saved account. The password path is loginByUserName: it sends a
 * StudentLogin POST, and on success it stores the user data, updates the saved-account row and
 * sends a second studentLogin request, whose tokens must arrive before MainTabsActivity opens. The
 * third-party path runs loginQQ or loginWeixin, which set the shared plat field, then authorize,
 * then the ShareSDK callbacks, which post to UIHandler; handleMessage finally asks the server
 * whether that platform user is already bound. loginInfoBeens is the same list object the dropdown
 * adapter shows, so removals through the adapter callbacks change what the list displays.
 */
package com.pelnevo.evaluations.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mob.tools.utils.UIHandler;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.jpush.PushRegIdRequest;
import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.common.location.Province;
import com.pelnevo.common.location.ProvinceUtils;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.ui.SelectImageView;
import com.pelnevo.common.ui.UnderLineEditText;
import com.pelnevo.common.ui.UnderLineLayout;
import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.BindActivity;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.RegisterActivity01;
import com.pelnevo.evaluations.ServiceRulesH5Activity;
import com.pelnevo.evaluations.activity.setting.ChangePassByPhoneActivity;
import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;
import com.pelnevo.evaluations.adapters.OptionsAdapter;
import com.pelnevo.evaluations.beans.LoginInfoBean;
import com.pelnevo.evaluations.beans.ThirdUserInfo;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.db.SQLiteHeplerUtils;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under an ARouter path so it can be opened by route; as Handler.Callback it receives
 * the messages posted through UIHandler, and as PlatformActionListener it receives ShareSDK
 * authorisation results.
 */
@Route(path = "/home/LoginActivity")
public class LoginActivity extends EventActivity implements Handler.Callback, PlatformActionListener {
    private TextView btn_login;
    private TextView txt_register3;
    private TextView txt_find_password;
    private TextView tv_rules;
    private ImageView iv_arrow_down;
    private ImageView iv_arrow_up;
    private EditText edt_username;
    private EditText edt_password;
    private UnderLineLayout ly_name;
    private UnderLineEditText ly_password;
    private ImageView iv_top;
    /**
     * Options layout inflated once in onCreate and reused as the content of every popup that
     * initOptionPop creates.
     */
    private View layout_option;
    /**
     * Dropdown of saved accounts; null until first opened, and replaced by a new instance each
     * time initOptionPop(true) runs.
     */
    private PopupWindow selectPopupWindow;
    private CheckBox cb_rule;

    private LinearLayout ll_username;
    /**
     * Replaced in onCreate by the database query result; that same list is handed to
     * OptionsAdapter, so positions reported by the adapter index directly into it.
     */
    private List<LoginInfoBean> loginInfoBeens = new ArrayList<>();
    private OptionsAdapter mOptionsAdapter;
    private SelectImageView iv_name, iv_password;

    /**
     * Message codes posted to UIHandler and dispatched in handleMessage; they must stay distinct
     * from each other.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Platform chosen by loginQQ or loginWeixin; handleMessage reads its stored user id and token
     * for the bind check, and when it is null MSG_LOGIN only shows the toast.
     */
    private Platform plat;
    private TextView btn_yueding;
    private SQLiteHeplerUtils sqLiteHeplerUtils;

    /**
     * Callbacks from rows of the saved-accounts list; each ends by closing the popup.
     */
    private OptionsAdapter.OnClicked onItemClicked = new OptionsAdapter.OnClicked() {
        @Override
        public void onItemSelected(int position) {
            // Copies the chosen account's stored name and password into the form fields.
            edt_username.setText(loginInfoBeens.get(position).username);
            edt_password.setText(loginInfoBeens.get(position).password);
            initOptionPop(false);
        }

        @Override
        public void onItemDelete(int position) {
            // The database row is deleted by the username read from the list before the list entry
            // is removed, so the two stay in step; an empty list skips both.
            if (loginInfoBeens.size() > 0) {
                sqLiteHeplerUtils.deleteLoginInfo(loginInfoBeens.get(position).username);
                loginInfoBeens.remove(position);
                mOptionsAdapter.notifyDataSetChanged();
            }
            initOptionPop(false);
            // initOptionPop(false) shows the down arrow whenever a popup exists, so this check
            // runs after it and hides the arrow again once no saved accounts remain.
            if (loginInfoBeens.size() == 0) {
                iv_arrow_down.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Clears stored session data and the token so arriving here always starts logged out; push
        // stays stopped until a login path calls resumePush.
        UserSP.clearUserInfo(this);
        Application.setAccess_token("");
        JPushInterface.stopPush(mContext);
        setTCPageName("登陆页");
        btn_yueding = (TextView) findViewById(R.id.btn_yueding);//阅钉登陆

        iv_top = findViewById(R.id.iv_top);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        txt_register3 = findViewById(R.id.txt_register3);
        txt_find_password = findViewById(R.id.txt_find_password);
        tv_rules = findViewById(R.id.tv_rules);
        iv_name = (SelectImageView) findViewById(R.id.iv_name);
        iv_password = (SelectImageView) findViewById(R.id.iv_password);
        // ly_name is the same view as ll_username and ly_password the same view as edt_password,
        // cast to the underline types so their select state can drive the icons.
        ly_name = (UnderLineLayout) findViewById(R.id.ll_username);
        ly_password = (UnderLineEditText) findViewById(R.id.edt_password);
        // Sync the icons with the current state once, before the listeners start tracking later
        // changes.
        iv_name.setSelected(ly_name.isSelected());
        iv_password.setSelected(ly_password.isSelected());
        ly_name.setOnSelectChanged(new UnderLineLayout.OnSelectChangedListener() {
            @Override
            public void onSelectd(boolean select) {
                iv_name.setSelected(select);
            }
        });
        ly_password.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {
            @Override
            public void onSelectd(boolean select) {
                iv_password.setSelected(select);
            }
        });
        // Loads the top banner as an animated GIF, showing a static placeholder until it is ready
        // and caching all variants on disk.
        Glide
            .with(this)
            .load(R.drawable.login_bg_top)
            .asGif()
            .placeholder(R.drawable.login_bg_top_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv_top);
        iv_arrow_up = (ImageView) findViewById(R.id.iv_arrow_up);
        iv_arrow_down = (ImageView) findViewById(R.id.iv_arrow_down);
        ll_username = (LinearLayout) findViewById(R.id.ll_username);
        cb_rule = (CheckBox) findViewById(R.id.cb_rule);

        // Database name and version here match the getInstance call in loginByUserName.
        sqLiteHeplerUtils = SQLiteHeplerUtils.getInstance(this, "yuedu.db", null, 1);
        loginInfoBeens = sqLiteHeplerUtils.queryLoginInfo();
        LoginInfoBean lastInfoBean = sqLiteHeplerUtils.queryLastestLoginInfo();

        // One saved account or several behave the same: the down arrow appears and the most recent
        // entry, if any, fills the form. Only a null or empty list hides the arrow.
        if (loginInfoBeens != null && loginInfoBeens.size() > 1) {
            iv_arrow_down.setVisibility(View.VISIBLE);
            if (lastInfoBean != null) {
                edt_username.setText(lastInfoBean.username);
                edt_password.setText(lastInfoBean.password);
            }
        } else if (loginInfoBeens != null && loginInfoBeens.size() == 1) {
            iv_arrow_down.setVisibility(View.VISIBLE);
            if (lastInfoBean != null) {
                edt_username.setText(lastInfoBean.username);
                edt_password.setText(lastInfoBean.password);
            }

        } else {
            iv_arrow_down.setVisibility(View.GONE);
        }

        // Inflated without a parent; the ListView inside is bound to the adapter over
        // loginInfoBeens.
        layout_option = getLayoutInflater().inflate(R.layout.layout_login_options, null);
        ListView listView = layout_option.findViewById(R.id.lv_options);
        mOptionsAdapter = new OptionsAdapter(this, loginInfoBeens);
        mOptionsAdapter.setOnClicked(onItemClicked);
        listView.setAdapter(mOptionsAdapter);

        // Down arrow opens the popup and swaps to the up arrow; the up arrow does the reverse.
        iv_arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOptionPop(true);
                iv_arrow_down.setVisibility(View.GONE);
                iv_arrow_up.setVisibility(View.VISIBLE);
            }
        });
        iv_arrow_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initOptionPop(false);
                iv_arrow_down.setVisibility(View.VISIBLE);
                iv_arrow_up.setVisibility(View.GONE);
            }
        });

        txt_register3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.setClass(LoginActivity.this, RegisterActivity01.class);
                startActivity(intent1);
            }
        });

        tv_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_username, LoginActivity.this);
                KeyBoardUtils.closeKeybord(edt_password, LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, ServiceRulesH5Activity.class);
                startActivity(intent);
            }
        });

        //login
        btn_login = (TextView) findViewById(R.id.btn_login);
        // Dismiss any open account dropdown so it does not stay over the form while the login
        // request runs.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                loginByUserName();
            }
        });

        txt_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.setClass(LoginActivity.this, ChangePassByPhoneActivity.class);
                startActivity(intent1);
            }
        });

        new com.pelnevo.evaluations.sp.UserSP(this);
        btn_yueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(LoginActivity.this, YueDingLoginActivity.class);
                startActivity(intent1);
            }
        });

        // The YueDing login entry is shown only when the located province is GUANG_DONG.
        boolean isGD = ProvinceUtils.getLocProvince() == Province.GUANG_DONG;
        btn_yueding.setVisibility(isGD ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始授权
     *
     * @param plat 平台
     */
    private void authorize(Platform plat) {
        // With a still-valid authorisation and a non-empty stored user id, the profile request is
        // skipped and login proceeds at once; an empty id drops the account so a full
        // authorisation follows.
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            } else {
                plat.removeAccount(true);
            }
        }
        //监听回调
        plat.setPlatformActionListener(this);
        //true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        //获取用户的资料
        plat.showUser(null);
    }

    /**
     * Reacts only to ACTION_USER_INFOR, the action started by showUser in authorize; other actions
     * are ignored.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.obj = platform.getName();
            UIHandler.sendMessage(msg, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * 登录
     *
     * @param plat
     * @param userId
     * @param userInfo
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Runs for every code posted through UIHandler; most cases just show a toast, and MSG_LOGIN
     * also starts the bind check.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                Toast.makeText(this, getString(R.string.logining, msg.obj), Toast.LENGTH_SHORT).show();

                // Asks JudgeIsBind with the platform openid and token and loginType "0". A result
                // of 1 means an account is already linked; any other value opens BindActivity with
                // the platform profile and the returned unionid.
                if (plat != null) {
                    Map<String, String> parmars = new HashMap<String, String>();
                    parmars.put("openid", plat.getDb().getUserId());
                    parmars.put("accesstoken", plat.getDb().getToken());
                    parmars.put("loginType", "0");
                    OkHttp3ClientMgr okHttp3ClientMgr = new OkHttp3ClientMgr(this, ServerAction.JudgeIsBind, parmars, new MyHandler() {
                        @Override public void success(Message msg) {
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject json_info = new JSONObject(info);
                                int result = json_info.getInt("result");
                                if (result == 1) {
                                    // Stores the access token, uid and gradeId before opening the
                                    // main tabs, which run with that session.
                                    Application.setAccess_token(json_info.getString("access_token"));
                                    int uid = json_info.getInt("uid");
                                    new com.pelnevo.evaluations.sp.UserSP(LoginActivity.this).setUid("" + uid);
                                    new com.pelnevo.evaluations.sp.UserSP(LoginActivity.this).setGradeId(json_info.getInt("gradeId"));
                                    Intent intent = new Intent();
                                    // When started with a "restart" extra, posts an AppExitEvent,
                                    // passes restart=1 on to MainTabsActivity and resumes push.
                                    if (getIntent().hasExtra("restart")) {
                                        EventBus.getDefault().post(new AppExitEvent(""));
                                        intent.putExtra("restart", 1);
                                        JPushInterface.resumePush(mContext);
                                    }
                                    intent.setClass(LoginActivity.this, MainTabsActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen from the back stack.
                                    finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, BindActivity.class);
                                    intent.putExtra("userIcon", plat.getDb().getUserIcon());
                                    intent.putExtra("userName", plat.getDb().getUserName());
                                    intent.putExtra("userID", plat.getDb().getUserId());
                                    intent.putExtra("unionid", json_info.getString("unionid"));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {

                            }

                        }

                        @Override public void failed(Message msg) {

                        }
                    }, 0);
                }
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, getString(R.string.auth_error, msg.obj), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();

            }
            break;
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    /**
     * 用户名登录
     */
    private void loginByUserName() {
        // The terms checkbox is checked before the fields, so an unchecked box shows its dialog
        // even when both fields are empty.
        KeyBoardUtils.closeKeybord(edt_username, LoginActivity.this);
        KeyBoardUtils.closeKeybord(edt_password, LoginActivity.this);
        final String userName = edt_username.getText().toString().trim();
        final String password = edt_password.getText().toString().trim();
        if (!cb_rule.isChecked()) {
            SweetAlertDialog pDialog1 = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog1.setTitleText("未同意条款");
            pDialog1.setConfirmText("确定");
            pDialog1.show();
            return;
        }
        // Both trimmed values must be non-empty; a password of only spaces trims to "" and takes
        // the error branch.
        if (!userName.equals("") && !password.equals("")) {
            MyHandler handler = new MyHandler() {
                @Override public void success(Message msg) {
                    String info = msg.getData().getString("info");
                    try {
                        JSONObject json_info = new JSONObject(info);
                        int result = json_info.getInt("result");
                        // Result 1: saves the name, password, uid, phone, VIP flag, about-us URL
                        // and grade, and sets the access token before PushRegIdRequest runs.
                        if (result == 1) {
                            com.pelnevo.evaluations.sp.UserSP sp = new com.pelnevo.evaluations.sp.UserSP(LoginActivity.this);
                            sp.setName(userName);
                            sp.setPassWord(password);
                            Application.setAccess_token(json_info.getString("access_token"));
                            PushRegIdRequest.send(mContext);
                            sp.setUid(json_info.getInt("uid") + "");
                            sp.setPhone(json_info.getString("mobile"));
                            sp.setIsvipSign(json_info.getInt("isvipSign") + "");
                            SysSP sysSP = new SysSP(LoginActivity.this);
                            sysSP.setAboutUsUrl(json_info.getString("url"));
                            sp.setGradeId(json_info.getInt("gradeId"));
                            com.pelnevo.common.module.base.sp.SysSP spSp = new com.pelnevo.common.module.base.sp.SysSP(mContext);
                            // Push resumes only if the user's stored preference allows receiving
                            // messages.
                            if (spSp.getIsReceivesMessage()) {
                                JPushInterface.resumePush(mContext);
                            }

                            // Updates the saved-accounts table. A returned bean with an empty
                            // username inserts [name, password, photo, time]; one with a username
                            // updates using [password, photo, time, name]. Each array's order must
                            // match its helper method. When the query returns null, neither runs.
                            sqLiteHeplerUtils = SQLiteHeplerUtils.getInstance(LoginActivity.this, "yuedu.db", null, 1);
                            LoginInfoBean infoBean = sqLiteHeplerUtils.queryLoginInfoByUserName(new String[] { userName });
                            long lastTime = new Date().getTime();
                            if (infoBean != null) {
                                if (infoBean.username == null || "".equals(infoBean.username)) {
                                    Object[] infos = new Object[4];
                                    infos[0] = userName;
                                    infos[1] = password;
                                    infos[2] = json_info.getString("photo");
                                    infos[3] = lastTime;
                                    sqLiteHeplerUtils.insertLoginInfo(infos);
                                } else {
                                    Object[] infos = new Object[4];
                                    infos[0] = password;
                                    infos[1] = json_info.getString("photo");
                                    infos[2] = lastTime;
                                    infos[3] = userName;
                                    sqLiteHeplerUtils.updateLoginInfo(infos);
                                }
                            }

                            // A second login, this time to the common studentLogin action. Only
                            // its result 1 stores the new access and refresh tokens and opens
                            // MainTabsActivity, so success on the first request alone keeps this
                            // screen open.
                            HashMap parmas = new HashMap<>();
                            parmas.put("username", userName);
                            parmas.put("password", password);
                            ServerImpl
                                .requestWithProgress(mContext, 2, com.pelnevo.common.communiation.ServerAction.studentLogin, null, parmas,
                                    new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
                                    @Override public void onSuccess(JSONObject bean) {
                                        try {
                                            int result = bean.getInt("result");
                                            if (result == 1) {
                                                new UserSP(LoginActivity.this)
                                                    .setNewToken(bean.getJSONObject("data").getString("accessToken"));
                                                new UserSP(LoginActivity.this)
                                                    .setRefreshToken(bean.getJSONObject("data").getString("refreshToken"));
                                                Intent intent = new Intent();
                                                intent.setClass(LoginActivity.this, MainTabsActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Shows the error text from the common request layer in a
                                    // dialog.
                                    @Override public void onFailed(int statusCode, String errorMsg, Exception ex) {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                                        pDialog.setTitleText("提示");
                                        pDialog.setContentText(errorMsg);
                                        pDialog.setConfirmText("确定");
                                        pDialog.show();
                                    }

                                });
                        }

                        // Result 2 means no phone is bound. Closing the dialog in any way opens
                        // ChangePhoneActivity with the returned uid.
                        if (result == 2) {
                            final int uid = json_info.getInt("uid");
                            SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("提示");
                            pDialog.setContentText("您未绑定手机，请先绑定手机!");
                            pDialog.setConfirmText("确定");
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface dialogInterface) {
                                    Intent intent = new Intent(LoginActivity.this, ChangePhoneActivity.class);
                                    intent.putExtra("uid", uid);
                                    startActivity(intent);
                                }

                            });
                            pDialog.show();
                        }

                        // Any result other than 1 or 2 shows the server's msg text.
                        if (result != 1 && result != 2) {
                            SweetAlertDialog pDialog1 = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog1.setTitleText("提示");
                            pDialog1.setContentText(json_info.getString("msg"));
                            pDialog1.setConfirmText("确定");
                            pDialog1.show();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override public void failed(Message msg) {

                }
            };

            // getDeviceId requires the phone-state permission. The request sends clientType "3",
            // an empty unionid, the device id, and the JPush registration ID as clientId.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String DeviceId = telephonyManager.getDeviceId();
            Map<String, String> parmars = new HashMap<String, String>();
            parmars.put("userName", userName);
            parmars.put("password", password);
            parmars.put("unionid", "");
            parmars.put("clientType", "3");
            parmars.put("deviceNumber", DeviceId);
            String registrationID = JPushInterface.getRegistrationID(this);
            parmars.put("clientId", registrationID);
            //创建对象 发送请求，
            OkHttp3ClientMgr okHttp3ClientMgr = new OkHttp3ClientMgr(this, ServerAction.StudentLogin, parmars, handler, OkHttp3ClientMgr.TYPE_POST);
        } else {
            // This dialog can be closed by its button, the back key or a tap outside it.
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("提示");
            pDialog.setContentText("用户名和密码不能为空");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.setConfirmText("确定");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
            pDialog.show();
        }
    }

    public void loginByThirdInfo(ThirdUserInfo thirdInfo) {

    }

    private void loginByThird(ThirdUserInfo thirdInfo) {

    }

    /**
     * 在用户名输入框下方弹出历史账号选项
     */
    private void initOptionPop(boolean show) {
        KeyBoardUtils.closeKeybord(edt_username, LoginActivity.this);
        KeyBoardUtils.closeKeybord(edt_password, LoginActivity.this);
        if (show) {
            if (selectPopupWindow != null) {
                if (selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                selectPopupWindow = null;
            }
            selectPopupWindow = new PopupWindow(layout_option, ll_username.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            selectPopupWindow.showAsDropDown(ll_username, 0, 0);
            selectPopupWindow.setFocusable(false);
            selectPopupWindow.setOutsideTouchable(true);
            // Any touch on the popup resets the arrows to the closed state; returning false lets
            // the touch continue to its usual handling.
            selectPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    iv_arrow_down.setVisibility(View.VISIBLE);
                    iv_arrow_up.setVisibility(View.GONE);
                    return false;
                }
            });
        } else {
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
                selectPopupWindow.setFocusable(false);
                iv_arrow_down.setVisibility(View.VISIBLE);
                iv_arrow_up.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Chooses the third-party platform by the clicked view's id; other ids do nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_weixin) {
            loginWeixin();
        } else if (v.getId() == R.id.btn_qq) {
            loginQQ();
        }
    }

    /**
     * The platform is kept in plat before authorisation because handleMessage reads it later for
     * the bind request.
     */
    private void loginQQ() {
        LogUtils.printI("QQ", "login===");
        plat = ShareSDK.getPlatform(QQ.NAME);
        authorize(plat);
    }

    private void loginWeixin() {
        LogUtils.printI("weixin", "login===");
        plat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(plat);
    }

    /**
     * When a RegisterBindLoginEvent is delivered, this login screen closes.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
