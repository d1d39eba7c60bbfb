/*
 * Signs a student in with a username and password, pre-filling the fields from logins saved in a
 * local SQLite table and offering those saved accounts in a drop-down popup under the username
 * row. A password login posts the credentials, device id and push registration id to the server.
 * The JSON reply's result code decides the path: session data is stored and the main tabs open,
 * phone binding is required, or the server message is shown. Third-party sign-in callbacks from
 * ShareSDK are forwarded through UIHandler as MSG_* codes to handleMessage, which toasts and, when
 * a platform is set, asks the server whether that account is already bound. initOptionPop is the
 * single place that opens or closes the account popup and keeps the up and down arrows in step
 * with it.
 */
package com.pelnevo.evaluations;

import android.content.Context;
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
import android.view.WindowManager;
import android.widget.Button;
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

import com.mob.tools.utils.UIHandler;
import com.pelnevo.evaluations.adapters.OptionsAdapter;
import com.pelnevo.evaluations.beans.LoginInfoBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.db.SQLiteHeplerUtils;
import com.pelnevo.evaluations.eventbus.AppExitEvent;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.tendcloud.tenddata.TCAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 录入登录信息界面
 */

public class LoginActivity extends EventActivity implements Handler.Callback,
        PlatformActionListener {

    /**
     * Message codes switched on in handleMessage; each toast or login step is keyed by one of
     * these values, so they must stay distinct.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * Platform read in the MSG_LOGIN branch; while it is null that branch only shows the toast and
     * sends no bind query.
     */
    private Platform plat;
    private EditText edt_username;
    private EditText edt_password;
    private TextView txt_register3;
    private TextView txt_find_password;
    private TextView tv_rules;
    private ImageView iv_arrow_up, iv_arrow_down;
    private LinearLayout ll_username;
    private CircleImageView cv_head;
    private Button btn_login;
    private CheckBox cb_rule;
    private OptionsAdapter mOptionsAdapter;
    private PopupWindow selectPopupWindow;
    private View layout_option;
    private SQLiteHeplerUtils sqLiteHeplerUtils;
    /**
     * Replaced in onCreate by the database query result, which the code checks for null before
     * use; the adapter and both popup callbacks index into this list by position.
     */
    private List<LoginInfoBean> loginInfoBeens = new ArrayList<>();

    // 点击下拉ListView选项或删除某一个选项后的操作，回调
    private OptionsAdapter.OnClicked onItemClicked = new OptionsAdapter.OnClicked() {
        // 点击下拉ListView选项
        @Override
        public void onItemSelected(int postion) {
            // The adapter is built over loginInfoBeens, so the same position picks the saved
            // username and password here before the popup is closed.
            edt_username.setText(loginInfoBeens.get(postion).username);
            edt_password.setText(loginInfoBeens.get(postion).password);
            initOptionPop(false);
        }

        // 删除某一个选项
        @Override
        public void onItemDelete(int postion) {
            // Deletes by username, first the database row and then the in-memory entry, and
            // refreshes the adapter; the size check stops a get on an empty list.
            if (loginInfoBeens.size() > 0) {
                sqLiteHeplerUtils.deleteLoginInfo(loginInfoBeens.get(postion).username);
                loginInfoBeens.remove(postion);
                mOptionsAdapter.notifyDataSetChanged();
            }
            initOptionPop(false);
            // This must run after initOptionPop(false), which sets the down arrow visible again
            // when a popup exists. Hiding it here stops an empty popup from being reopened.
            if (loginInfoBeens.size() == 0) {   //删除完某一个选项后，如果LisView中的选项为0
                iv_arrow_down.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        // ShareSDK is initialised before any Platform call such as those in authorize.
        ShareSDK.initSDK(this);

        // Page-time tracking under the same page name that onPause passes to onPageEnd.
        TCAgent.onPageStart(mContext, "登陆页");
        // 初始化UI
        this.edt_username = (EditText) this.findViewById(R.id.edt_username);
        this.edt_password = (EditText) this.findViewById(R.id.edt_password);
        this.txt_register3 = (TextView) this.findViewById(R.id.txt_register3);
        this.txt_find_password = (TextView) this.findViewById(R.id.txt_find_password);
        this.tv_rules = (TextView) this.findViewById(R.id.tv_rules);
        this.iv_arrow_up = (ImageView) this.findViewById(R.id.iv_arrow_up);
        this.iv_arrow_down = (ImageView) this.findViewById(R.id.iv_arrow_down);
        this.ll_username = (LinearLayout) this.findViewById(R.id.ll_username);
        this.cv_head = (CircleImageView) this.findViewById(R.id.cv_head);
        this.cb_rule = (CheckBox) this.findViewById(R.id.cb_rule);

        // 初始化数据库对象
        sqLiteHeplerUtils = SQLiteHeplerUtils.getInstance(LoginActivity.this, "yuedu.db", null, SQLiteHeplerUtils.DB_VERSION);

        // 查询所有登录信息
        loginInfoBeens = sqLiteHeplerUtils.queryLoginInfo();

        // 查询最近登录信息
        LoginInfoBean loginInfoBean = sqLiteHeplerUtils.queryLastestLoginInfo();

        // 数据库中存有登录信息，则显示下拉箭头.
        if (loginInfoBeens != null && loginInfoBeens.size() > 1) {
            iv_arrow_down.setVisibility(View.VISIBLE);
            // 将最近登录信息显示在界面上
            if (loginInfoBean != null) {
                edt_username.setText(loginInfoBean.username);
                edt_password.setText(loginInfoBean.password);
            }
        } else if (loginInfoBeens != null && loginInfoBeens.size() == 1) {
            iv_arrow_down.setVisibility(View.VISIBLE);
            // 将最近登录信息显示在界面上
            if (loginInfoBean != null) {
                edt_username.setText(loginInfoBean.username);
                edt_password.setText(loginInfoBean.password);
            }
        } else { // 不显示下拉箭头
            iv_arrow_down.setVisibility(View.GONE);
        }

        // 下拉选择界面
        layout_option = this.getLayoutInflater().inflate(R.layout.layout_login_options, null);
        ListView listView = (ListView) layout_option.findViewById(R.id.lv_options);
        mOptionsAdapter = new OptionsAdapter(LoginActivity.this, loginInfoBeens);
        mOptionsAdapter.setOnClicked(onItemClicked);
        listView.setAdapter(mOptionsAdapter);

        // 显示输入框下拉选项框
        iv_arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the popup swaps the down arrow for the up arrow; the up arrow's listener
                // below reverses both.
                initOptionPop(true);
                iv_arrow_down.setVisibility(View.GONE);
                iv_arrow_up.setVisibility(View.VISIBLE);
            }
        });

        // 取消输入框下拉选项框
        iv_arrow_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOptionPop(false);
                iv_arrow_down.setVisibility(View.VISIBLE);
                iv_arrow_up.setVisibility(View.GONE);
            }
        });

        // 注册监听
        txt_register3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity01.class);
                startActivity(intent);
            }
        });

        //规则监听
        tv_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields' keyboards are closed before the rules page opens, so the soft
                // keyboard is not left over it.
                KeyBoardUtils.closeKeybord(edt_username, LoginActivity.this);
                KeyBoardUtils.closeKeybord(edt_password, LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        // 登陆监听
        btn_login = (Button) this.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // 找回密码监听
        txt_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgetPassWordActivity1.class);
                startActivity(intent);
            }
        });
        // 全局记录登录信息的对象
        new UserSP(LoginActivity.this);
    }

    // 需要登录
    private void authorize(Platform plat) {
        // When the platform already holds valid authorisation and a non-empty user id, it toasts
        // and goes straight to login. Otherwise this activity becomes the listener and user info
        // is requested; the result returns through onComplete, onError or onCancel with
        // ACTION_USER_INFOR.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    // 授权返回成功
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action leads on to login; completions for other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    public void onError(Platform platform, int action, Throwable t) {
        // The platform name rides in msg.obj so the auth_error string can format it into the
        // toast.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.obj =  platform.getName();
            UIHandler.sendMessage(msg, this);
        }
        // The stack trace is printed for every action, not only user-info failures.
        t.printStackTrace();
    }

    // 取消授权
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * Posts MSG_LOGIN with the platform name as msg.obj; handleMessage formats that name into the
     * "logining" toast and does the bind check.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every case shows a toast; only MSG_LOGIN also starts a network request. Each braced
        // block ends with break, so no case falls through.
        switch(msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                if(plat!=null){
                    //判断是否已经绑定
                    Map<String,String> params = new HashMap<>();
                    // The bind query sends the platform user id as openid, the platform token as
                    // accesstoken and loginType "0", as a GET to JudgeIsBind.
                    params.put("openid",plat.getDb().getUserId());
                    params.put("accesstoken",plat.getDb().getToken());
                    params.put("loginType","0");
                    MyHandler handler = new MyHandler(){
                        @Override
                        public void success(Message msg) {
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                int result = object.getInt("result");
                                // Result 1 means the platform account is bound: the access token
                                // goes to Application, and uid and gradeId go to UserSP before the
                                // main tabs open and this screen finishes.
                                if(result==1){
                                    String access_token = object.getString("access_token");
                                    Application.setAccess_token(access_token);
                                    int uid = object.getInt("uid");
                                    new UserSP(LoginActivity.this).setUid(""+uid);
                                    UserSP sp =  new UserSP(LoginActivity.this);
                                    sp.setGradeId(object.getInt("gradeId"));
                                    Intent intent = new Intent();
                                    // With a "restart" extra, the code posts an AppExitEvent,
                                    // resumes JPush and passes restart=1 on to MainTabsActivity.
                                    if(getIntent().hasExtra("restart")){
                                        EventBus.getDefault().post(new AppExitEvent(""));
                                        intent.putExtra("restart", 1);
                                        JPushInterface.resumePush(LoginActivity.this);
                                    }
                                    intent.setClass(LoginActivity.this, MainTabsActivity.class);
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                }else{
                                    // Any other result opens BindActivity with the platform's
                                    // icon, name and id plus the unionid from the reply; this
                                    // screen stays open.
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, BindActivity.class);
                                    intent.putExtra("userIcon", plat.getDb().getUserIcon());
                                    intent.putExtra("userName", plat.getDb().getUserName());
                                    intent.putExtra("userID",plat.getDb().getUserId());
                                    intent.putExtra("unionid",object.getString("unionid"));
                                    startActivity(intent);
                                }
                            }catch (Exception e){
                            }
                        }

                        @Override
                        public void failed(Message msg) {

                        }
                    };
                    OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(this, ServerAction.JudgeIsBind,params,handler,OkHttp3ClientMgr.TYPE_GET);
                }

            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                String text = getString(R.string.auth_error,msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    // 登录
    private void login() {
        KeyBoardUtils.closeKeybord(edt_username,LoginActivity.this);
        KeyBoardUtils.closeKeybord(edt_password,LoginActivity.this);
        final String userName = edt_username.getText().toString().trim();
        final String password = edt_password.getText().toString().trim();
        if(!cb_rule.isChecked()){
            SweetAlertDialog sd = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("未同意条款");
            sd.setConfirmText("确定");
            sd.show();
        }else {


            // The fields were trimmed, so an input of only spaces, such as "   ", becomes "" and
            // leads to the empty-field dialog.
            if (!userName.equals("") && !password.equals("")) {

                // 请求网络
                MyHandler handler = new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        String info = msg.getData().getString("info");
                        try {
                            JSONObject object = new JSONObject(info);
                            int result = object.getInt("result");
                            // Result 1 saves name, password, token, uid, mobile, isvipSign (turned
                            // into a string, so 1 becomes "1"), gradeId and the about-us url
                            // before the local record is written.
                            if (result == 1) {
                                // 保存登陆信息
                                UserSP sp = new UserSP(LoginActivity.this);
                                sp.setName(userName);
                                sp.setPassWord(password);
                                String access_token = object.getString("access_token");
                                Application.setAccess_token(access_token);
                                int uid = object.getInt("uid");
                                sp.setUid("" + uid);
                                sp.setPhone(object.getString("mobile"));
                                sp.setIsvipSign("" + object.getInt("isvipSign"));
                                SysSP sysSP = new SysSP(LoginActivity.this);
                                sysSP.setAboutUsUrl(object.getString("url"));

                                sp.setGradeId(object.getInt("gradeId"));

                                // Re-fetches the database helper with the same file name and
                                // version as onCreate before the lookup by username.
                                sqLiteHeplerUtils = SQLiteHeplerUtils.getInstance(LoginActivity.this, "yuedu.db", null, SQLiteHeplerUtils.DB_VERSION);
                                LoginInfoBean loginInfoBeen = sqLiteHeplerUtils.queryLoginInfoByUserName(new String[]{userName});
                                // Epoch milliseconds from Date.getTime, stored with the record on
                                // both insert and update.
                                long time = new Date().getTime();
                                // A bean with an empty or null username means no saved row, so the
                                // login is inserted. Otherwise the row is updated, with userName
                                // last in the argument array. If the lookup returns null, nothing
                                // is written.
                                if (loginInfoBeen != null) {
                                    if (loginInfoBeen.username == null || "".equals(loginInfoBeen.username)) {
                                        // 向数据库中插入当前登陆信息
                                        sqLiteHeplerUtils.insertLoginInfo(new Object[]{userName, password, object.getString("photo"), time});
                                    } else {
                                        // 修改当前用户名的登陆信息
                                        sqLiteHeplerUtils.updateLoginInfo(new Object[]{password, object.getString("photo"), time, userName});
                                    }
                                }

                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, MainTabsActivity.class);
                                startActivity(intent);
                                LoginActivity.this.finish();
                            }
                            // Result 2 means no phone is bound. Dismissing the dialog in any way
                            // opens LoginBindPhoneActivity with uid as an int extra. uid is final
                            // so the listener can read it.
                            if (result == 2) {
                                final int uid = object.getInt("uid");
                                SweetAlertDialog sd = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText("您未绑定手机，请先绑定手机!");
                                sd.setConfirmText("确定");
                                sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent(LoginActivity.this, LoginBindPhoneActivity.class);
                                        intent.putExtra("uid", uid);
                                        startActivity(intent);
                                    }
                                });
                                sd.show();
                            }
                            // Every result other than 1 or 2 shows the server's msg text in an
                            // error dialog.
                            if (result != 1 && result != 2) {
                                SweetAlertDialog sd = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText(object.getString("msg"));
                                sd.setConfirmText("确定");
                                sd.show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void failed(Message msg) {

                    }
                };
                // The device id comes from TelephonyManager and goes out as deviceNumber, along
                // with clientType "3", an empty unionid and the JPush registration id as clientId.
                TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId(); //IMEI
                Map<String, String> params = new HashMap<String, String>();
                params.put("userName", userName);
                params.put("password", password);
                params.put("unionid","");
                params.put("clientType","3");
                params.put("deviceNumber",imei);
                params.put("clientId",JPushInterface.getRegistrationID(this));/*极光的id*/
                // The credentials go as a POST to StudentLogin; the reply handling is in the
                // handler above.
                OkHttp3ClientMgr clientMgr = new OkHttp3ClientMgr(LoginActivity.this, ServerAction.StudentLogin, params, handler, OkHttp3ClientMgr.TYPE_POST);

            } else {
                // The empty-field dialog closes on confirm, on back or on a touch outside it.
                SweetAlertDialog sd = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("用户名和密码不能为空");
                sd.setCancelable(true);
                sd.setCanceledOnTouchOutside(true);
                sd.setConfirmText("确定");
                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                sd.show();
            }
        }
    }

    // 输入框下拉选择界面
    private void initOptionPop(boolean show_flag) {
        // Both keyboards are closed whether the popup is being shown or hidden.
        KeyBoardUtils.closeKeybord(edt_username,LoginActivity.this);
        KeyBoardUtils.closeKeybord(edt_password,LoginActivity.this);
        if (show_flag) {
            // Any earlier popup is dismissed and dropped, so at most one popup from this activity
            // is on screen.
            if (selectPopupWindow != null) {
                if (selectPopupWindow.isShowing())
                    selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
            // The width matches ll_username so the list lines up with the username row, and the
            // popup is anchored directly below it with zero offset.
            selectPopupWindow = new PopupWindow(layout_option, ll_username.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
            // PopupWindow relies on a background drawable to handle outside touches and back
            // presses on older platform versions, so a plain one is set.
            selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            selectPopupWindow.showAsDropDown(ll_username, 0, 0);
            selectPopupWindow.setFocusable(false);
            selectPopupWindow.setOutsideTouchable(false);
            // Any touch reaching the popup resets the arrows to the closed state. Returning false
            // lets the touch carry on to the popup, so item clicks still work.
            selectPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    iv_arrow_down.setVisibility(View.VISIBLE);
                    iv_arrow_up.setVisibility(View.GONE);
                    return false;
                }
            });
        } else {
            // Does nothing until a popup has been created once; otherwise it dismisses it and
            // shows the down arrow again.
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
                selectPopupWindow.setFocusable(false);
                iv_arrow_down.setVisibility(View.VISIBLE);
                iv_arrow_up.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finishes this screen whenever a RegisterBindLoginEvent is posted. Without a threadMode,
     * EventBus calls this on the posting thread despite the method name.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

    protected void onPause() {
        super.onPause();
        // Ends the page tracking started in onCreate, under the same page name.
        TCAgent.onPageEnd(mContext, "登陆页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
