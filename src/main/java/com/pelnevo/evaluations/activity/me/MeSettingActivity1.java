/*
 * Shows the signed-in user's profile and starts the screens that edit it. Each onResume and each
 * SchoolInfoEvent fetches the user record from the server, fills the labels and rebuilds the
 * SchoolInforBean that the school and class rows hand to EditSchoolActivity. An avatar tap runs a
 * two-step result chain: pick one photo, crop it in ClipImageActivity with the bitmap passed
 * through GlobalContext, then upload it as a string. Logout asks the server to clear this device's
 * push client ID, wipes the stored credentials, stops push and posts AppExitEvent so open screens
 * close. Grade pickers and a sampled bitmap decoder are also defined here.
 */
package com.pelnevo.evaluations.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prironor.photopicker.GetPhotoDataActivity;
import com.pelnevo.evaluations.ClipImageActivity;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.LoginActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.setting.ChangePassWordActivity;
import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;
import com.pelnevo.evaluations.activity.setting.ChangeSexActivity;
import com.pelnevo.evaluations.beans.ClassBean;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.GradeClassBean;
import com.pelnevo.evaluations.beans.SchoolInforBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.AppExitEvent;
import com.pelnevo.evaluations.eventbus.SchoolInfoEvent;
import com.pelnevo.evaluations.eventbus.UpdateUserDetailEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MeSettingActivity1 extends EventActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout ly_1, ly_2, ly_5, ly_6, ly_7, ly_8, ly_sex;
    private LinearLayout ly_3, ly_4;
    private ImageView img_head, img_arrow2, img_arrow3, img_arrow5;
    private TextView txt_name2, txt_name3, txt_name4, txt_name5, txt_name6, txt_name7, txt_name_sex, txt_left_name2, txt_left_name5;
    TextView tv_phone;
    private Button btn_loginout;
    LinearLayout ll_phone, ll_pwd;

    /**
     * Each picker stays null until its builder method runs: tempShcool builds pvClass,
     * initGradeClassOptionPicker builds pvGradeClass and initDefaultGradeClassOptionPicker builds
     * pvGradeClass1.
     */
    private OptionsPickerView pvOptions, pvClass, pvGradeClass, pvGradeClass1;
    /**
     * Grade labels for pvClass; the label at index i is sent to the server as grade i + 1.
     */
    private ArrayList<String> data;
    /**
     * Null until getData gets a result of 1, so taps on the school and class rows do nothing
     * before the first load succeeds.
     */
    public SchoolInforBean bean;

    /**
     * Filled by getData; 0 is shown as male and 1 as female, and any other value leaves the sex
     * label unchanged.
     */
    private int sex;
    private String realName, nickName;
    /**
     * JPush registration ID of this device, read once in onCreate and sent by delete() at logout.
     */
    private String rid;
    /**
     * 0 makes the fifth row show the class (PersonGradeAndClass); any other value makes it show
     * the grade (GradeStr).
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting1);
        // Starts analytics page timing under the profile page name; onPauses ends it with the same
        // name.
        TCAgent.onPageStart(mContext, "个人资料");

        // Read before checkType and before any getData callback, because both use it to choose
        // between class and grade.
        type = getIntent().getIntExtra("type", 0);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("个人资料");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read before any click can happen, so that delete() has the ID when the user logs out.
        rid = JPushInterface.getRegistrationID(getApplicationContext());
        initUI();
        // Must run after initUI because it writes into the txt_left_name views found there.
        checkType();
    }


    /**
     * 初始化控件
     */
    private void initUI() {
        // Also called from onResume and on SchoolInfoEvent; each call finds the same views again
        // and sets the same listener, so repeating it changes nothing.
        ly_1 = (RelativeLayout) findViewById(R.id.ly_1);
        ly_2 = (RelativeLayout) findViewById(R.id.ly_2);
        ly_3 = (LinearLayout) findViewById(R.id.ly_3);
        ly_4 = (LinearLayout) findViewById(R.id.ly_4);
        ly_5 = (RelativeLayout) findViewById(R.id.ly_5);
        ly_6 = (RelativeLayout) findViewById(R.id.ly_6);
        ly_7 = (RelativeLayout) findViewById(R.id.ly_7);
        ly_8 = (RelativeLayout) findViewById(R.id.ly_8);
        ly_sex = (RelativeLayout) findViewById(R.id.ly_sex);

        img_head = (ImageView) findViewById(R.id.img_head);

        txt_name2 = (TextView) findViewById(R.id.txt_name2);
        txt_name3 = (TextView) findViewById(R.id.txt_name3);
        txt_name4 = (TextView) findViewById(R.id.txt_name4);
        txt_name5 = (TextView) findViewById(R.id.txt_name5);
        txt_name6 = (TextView) findViewById(R.id.txt_name6);
        txt_name7 = (TextView) findViewById(R.id.txt_name7);
        txt_name_sex = (TextView) findViewById(R.id.txt_name_sex);

        img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);
        img_arrow3 = (ImageView) findViewById(R.id.img_arrow3);
        img_arrow5 = (ImageView) findViewById(R.id.img_arrow5);

        txt_left_name2 = (TextView) findViewById(R.id.txt_left_name2);
        txt_left_name5 = (TextView) findViewById(R.id.txt_left_name5);

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        btn_loginout = (Button) findViewById(R.id.btn_loginout);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // All rows share this activity as listener, and onClick tells them apart by view ID.
        ly_1.setOnClickListener(this);
        ly_2.setOnClickListener(this);
        ly_3.setOnClickListener(this);
        ly_4.setOnClickListener(this);
        ly_5.setOnClickListener(this);
        ly_6.setOnClickListener(this);
        ly_7.setOnClickListener(this);
        ly_8.setOnClickListener(this);
        ly_sex.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_pwd.setOnClickListener(this);
        btn_loginout.setOnClickListener(this);
    }

    private void checkType() {
        // Only the left label of the fifth row differs between the two modes; the second row reads
        // the same in both.
        if (type == 0) {
            txt_left_name2.setText("用户名");
            txt_left_name5.setText("班级");
        } else {
            txt_left_name2.setText("用户名");
            txt_left_name5.setText("年级");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_1:
                // Avatar row: opens the photo picker, and the result is handled in
                // onActivityResult under PICK_PHOTO.
                showDialog();
                break;
            case R.id.ly_2:
                // Opens the edit screen in mode 1 and passes the current sex and the trimmed name
                // text as starting values.
                Intent intent2 = new Intent(this, MeEditSettingActivity.class);
                intent2.putExtra("type", 1);
                intent2.putExtra("sex", sex);
                intent2.putExtra("txt", txt_name2.getText().toString().trim());
                startActivity(intent2);
                break;
            case R.id.ly_4:
                // Both school rows open EditSchoolActivity with the bean from the latest getData;
                // while bean is still null the tap is ignored.
                if (bean != null) {
                    Intent intent1 = new Intent(this, EditSchoolActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
                break;

            case R.id.ly_5:
                if (bean != null) {
                    Intent intent1 = new Intent(this, EditSchoolActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
                break;
            case R.id.ly_7:
                Intent inviteIntent = new Intent(this, InviteFriendsActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.ly_8:
                Intent intent1 = new Intent(this, AddressManageActivity.class);
                // Passes comeFrom = 1 to the address screen.
                intent1.putExtra("comeFrom", 1);
                startActivity(intent1);
                break;
            case R.id.ll_phone:
                // The compared text is the placeholder getData writes when no mobile number is
                // known.
                if ("未绑定手机号".equals(tv_phone.getText())) {
                    startActivity(new Intent(this, ChangePhoneActivity.class));
                } else {
                    startActivity(new Intent(this, ChangePhoneActivity.class));
                }
                break;
            case R.id.ll_pwd:
                startActivity(new Intent(this, ChangePassWordActivity.class));
                break;
            case R.id.ly_sex:
                Intent SexIntent = new Intent(this, ChangeSexActivity.class);
                // Passes the names from the last successful getData; they are null if no load has
                // succeeded yet.
                SexIntent.putExtra("realName", realName);
                SexIntent.putExtra("nickName", nickName);
                startActivity(SexIntent);
                break;
            case R.id.btn_loginout:
                // Confirmation dialog; cancel only dismisses it, and all logout work happens in
                // the confirm handler.
                final SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                sd.setTitleText("确定退出登录？");
                sd.setCancelText("取消");
                sd.setConfirmText("确定");
                sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // delete() runs before stopPush and before the credentials are cleared, so
                        // its request still carries the registration ID read in onCreate.
                        delete();
                        // Uid, phone, name and password are each overwritten with an empty string
                        // through a new UserSP instance.
                        new UserSP(MeSettingActivity1.this).setUid("");
                        new UserSP(MeSettingActivity1.this).setPhone("");
                        new UserSP(MeSettingActivity1.this).setName("");
                        new UserSP(MeSettingActivity1.this).setPassWord("");
                        Intent intent = new Intent(MeSettingActivity1.this, LoginActivity.class);
                        // Tells LoginActivity through the restart extra that it was opened by a
                        // logout.
                        intent.putExtra("restart", "1");
                        startActivity(intent);
                        JPushInterface.stopPush(MeSettingActivity1.this);
                        // This activity also receives AppExitEvent and finishes itself in
                        // onEventMainThread(AppExitEvent).
                        EventBus.getDefault().post(new AppExitEvent(""));
                    }
                });
                sd.show();
                break;
        }
    }

    /**
     * Builds pvClass with six grade entries and a custom layout but does not show it.
     */
    public void tempShcool() {
        //选项选择器
        data = new ArrayList<>();
        data.add("一年级");
        data.add("二年级");
        data.add("三年级");
        data.add("四年级");
        data.add("五年级");
        data.add("六年级");

        pvClass = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Picking the third entry gives options1 = 2, so grade "3" is sent with empty
                // realName and nickName.
                Map<String, String> params = new HashMap<>();
                params.put("realName", "");
                params.put("nickName", "");
                params.put("grade", (options1 + 1) + "");
                new OkHttp3ClientMgr(MeSettingActivity1.this, ServerAction.UpdateUser, params, new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        // Runs only when the update succeeds; the label was already set right
                        // after the request was started.
                        txt_name5.setText(data.get(options1).toString());
                    }

                    @Override
                    public void failed(Message msg) {
                    }
                }, 0);
                // Set at once when the user picks, so a failed request still leaves the chosen
                // grade on screen.
                txt_name5.setText(data.get(options1).toString());
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tv_title.setText("选择年级");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData reads the current wheel positions and calls onOptionsSelect
                        // above with them.
                        pvClass.returnData(tvSubmit);
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvClass.dismiss();
                    }
                });
            }
        }).build();

        pvClass.setPicker(data);
    }

    /**
     * Loads the profile. With result 1 it fills the views and rebuilds bean; any other result
     * shows the server's msg. Parse errors and network failures change nothing on screen.
     */
    private void getData() {
        new OkHttp3ClientMgr(this, ServerAction.GetMyUserInfor, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    // Only result 1 counts as success.
                    int result = object.getInt("result");
                    if (result == 1) {
                        JSONObject user = object.getJSONObject("user");
                        // The getInt and getString calls throw JSONException when a key is
                        // missing. The exception is caught below, so the labels set before the
                        // missing key keep their new values and the later ones are skipped.
                        sex = user.getInt("Sex");
                        if (sex == 0) {
                            txt_name_sex.setText("男");
                        } else if (sex == 1) {
                            txt_name_sex.setText("女");
                        }
                        String Photo = user.getString("Photo");
                        realName = user.getString("RealName");
                        nickName = user.getString("NickName");
                        if (Utility.isEmpty(nickName)) {
                            nickName = "";
                        }
                        String UserName = user.getString("UserName");
                        if (Utility.isEmpty(UserName)) {
                            UserName = "";
                        }

                        String SchoolName = user.getString("SchoolName");
                        String GradeStr = user.getString("GradeStr");
                        String PersonGradeAndClass = user.getString("PersonGradeAndClass");
                        String TeacherName="";
                        // A JSON null read with getString comes back as the text "null", so it is
                        // compared as a string and shown as empty.
                        if(user.getString("TeacherName").equals("null")){
                            TeacherName  = "";
                        }else{
                            TeacherName  = user.getString("TeacherName");
                        }
                        String InvitationCode = user.getString("InvitationCode");

                        // These IDs and names are copied into bean below for EditSchoolActivity.
                        int SchoolId = user.getInt("SchoolId");
                        int ProvinceId = user.getInt("ProvinceId");
                        String ProvinceName = user.getString("ProvinceName");
                        int CityId = user.getInt("CityId");
                        String CityName = user.getString("CityName");
                        int AreaId = user.getInt("AreaId");
                        String AreaName = user.getString("AreaName");
                        int GradeId = user.getInt("Grade");
                        String GradeName = user.getString("GradeStr");
                        int ClassId = user.getInt("ClassId");
                        String ClassName = user.getString("ClassName");
                        int IsBounded = user.getInt("IsBounded");
                        // Both IsBounded branches apply the same rule: show the mobile if it is
                        // non-empty, otherwise show the no-phone placeholder that the ll_phone
                        // click compares against.
                        if(IsBounded == 1){
                            String Mobile="";
                            if(user.getString("Mobile").equals("null")){
                                Mobile  = "";
                            }else{
                                Mobile  = user.getString("Mobile");
                            }
                            if(!"".equals(Mobile)){
                                tv_phone.setText(Mobile);
                            }else{
                                tv_phone.setText("未绑定手机号");
                            }

                        }else{
                            String Mobile="";
                            if(user.getString("Mobile").equals("null")){
                                Mobile  = "";
                            }else{
                                Mobile  = user.getString("Mobile");
                            }
                            if(!"".equals(Mobile)){
                                tv_phone.setText(Mobile);
                            }else{
                                tv_phone.setText("未绑定手机号");
                            }
                        }

                        // A fresh bean on every load, so the school screen always gets the values
                        // from the latest fetch.
                        bean = new SchoolInforBean();
                        bean.ProvinceId = ProvinceId;
                        bean.ProvinceName = ProvinceName;
                        bean.CityId = CityId;
                        bean.CityName = CityName;
                        bean.AreaId = AreaId;
                        bean.AreaName = AreaName;
                        bean.SchoolId = SchoolId;
                        bean.SchoolName = SchoolName;
                        bean.GradeId = GradeId;
                        bean.GradeName = GradeName;
                        bean.ClassId = ClassId;
                        bean.ClassName = ClassName;

                        if (Utility.isEmpty(InvitationCode)) {
                            InvitationCode = "";
                        }

                        // Glide shows the default profile image until the photo URL loads, then
                        // crops it to fill the view.
                        Glide.with(MeSettingActivity1.this)
                                .load(Photo)
                                .placeholder(R.drawable.img_profile_photo_def)
                                .centerCrop()
                                .into(img_head);
                        txt_name2.setText(realName);
                        txt_name4.setText(SchoolName);
                        // The user name goes into the third row in both modes; type only chooses
                        // between PersonGradeAndClass and GradeStr for the fifth row.
                        if (type == 0) {
                            txt_name3.setText(UserName);
                            txt_name5.setText(PersonGradeAndClass);
                        } else {
                            txt_name3.setText(UserName);
                            txt_name5.setText(GradeStr);
                        }
                        txt_name6.setText(TeacherName);
                        txt_name7.setText(InvitationCode);

                    } else {
                        // Non-success result: shows the server's msg field in an error dialog.
                        SweetAlertDialog sd = new SweetAlertDialog(MeSettingActivity1.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(object.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void failed(Message msg) {
            }
        }, 0);
    }


    /**
     * Request codes for the two steps of the avatar chain; CLIP_PHOTO is also the result code the
     * crop screen must return.
     */
    private static final int PICK_PHOTO = 1001;
    private static final int CLIP_PHOTO = 1002;

    private void showDialog() {
        // Mode 1 with max_num 1 asks the picker for a single photo; the result comes back under
        // PICK_PHOTO.
        Intent intent = new Intent(this, GetPhotoDataActivity.class);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one sends the picked photo to cropping; step two uploads the cropped bitmap.
        if (requestCode == PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("getphotodata_result")) {
                    ArrayList<String> result = data.getStringArrayListExtra("getphotodata_result");
                    if (result != null && result.size() > 0) {
                        // Only the first path is used. The decoded bitmap is put in GlobalContext
                        // because the crop intent carries no extras.
                        Bitmap bitmap = Utility.handlePicFile(result.get(0));
                        if (bitmap != null) {
                            GlobalContext.getInstance().setAvatarThumbnail(bitmap);
                            Intent clipImageIntent = new Intent(this, ClipImageActivity.class);
                            startActivityForResult(clipImageIntent, CLIP_PHOTO);
                        }
                    }
                }
            }
        } else if (requestCode == CLIP_PHOTO) {
            // The crop screen must finish with resultCode equal to CLIP_PHOTO (1002), not
            // RESULT_OK; any other code ends the chain without an upload.
            if (resultCode == CLIP_PHOTO && img_head != null) {
                // Posted on the avatar view with a 20 ms delay, then reads the cropped bitmap that
                // the crop step left in GlobalContext.
                img_head.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        final Bitmap bitmap = GlobalContext.getInstance().getAvatarThumbnail();
                        if (bitmap != null) {
                            // The bitmap is turned into a string and sent as the request body; the
                            // last argument is 1 here, while the other requests pass 0.
                            String imageStr = Utility.bitmaptoString(bitmap);
                            new OkHttp3ClientMgr(MeSettingActivity1.this, ServerAction.PhotoUpdate, null, imageStr, new MyHandler() {
                                @Override
                                public void success(final Message msg) {
                                    String info = msg.getData().getString("info");

                                    try {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<CommentResult>() {
                                        }.getType();
                                        CommentResult commentResult = gson.fromJson(info, type);
                                        // On success the local bitmap is shown at once, and
                                        // UpdateUserDetailEvent carries the server's photo URL to
                                        // other subscribers, this activity among them.
                                        if (commentResult.isOk()) {
                                            if (img_head != null) {

                                                img_head.setImageBitmap(bitmap);
                                            }
                                            // 通知更新头像
                                            UpdateUserDetailEvent updateUserDetailEvent = new UpdateUserDetailEvent();
                                            updateUserDetailEvent.setPhoto(commentResult.getPhoto());
                                            EventBus.getDefault().post(updateUserDetailEvent);

                                        } else {
                                            // handleError clears the GlobalContext bitmap without
                                            // recycling it and shows the server's message.
                                            handleError(commentResult.getMsg());
                                        }
                                    } catch (Exception e) {
                                        // A parse error recycles the bitmap and clears
                                        // GlobalContext, so no later reader gets a recycled
                                        // bitmap.
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                            GlobalContext.getInstance().setAvatarThumbnail(null);
                                        }
                                    }
                                }

                                @Override
                                public void failed(Message msg) {
                                    // A network failure recycles and clears the bitmap the same
                                    // way, without showing any message.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                        GlobalContext.getInstance().setAvatarThumbnail(null);
                                    }
                                }
                            }, 1);
                        }
                    }
                }, 20);
            }
        }
    }


    /**
     * Loads the grade and class lists for a school and builds the one-level grade picker from
     * them.
     */
    public void getGrade(String schoolId, String schoolName) {
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId);
        new OkHttp3ClientMgr(this, ServerAction.GetGradeClassListBySchool, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                ArrayList<GradeClassBean> beans = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    String gradeClassList = object.getString("gradeClassList");
                    // The gradeClassList key is read before this check, so a missing key throws
                    // and the catch below drops the whole response.
                    if (result == 1 && object != null && object.length() > 0) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<GradeClassBean>>() {
                        }.getType();
                        beans = gson.fromJson(gradeClassList, type);

                        ArrayList<GradeClassBean> optionItem1 = new ArrayList<>();
                        ArrayList<ArrayList<ClassBean>> optionItem2 = new ArrayList<>();
                        // An empty list becomes a single blank grade, so the picker always has an
                        // entry.
                        if (beans.size() == 0 || beans.size() < 0) {
                            GradeClassBean gradeClassBean = new GradeClassBean();
                            gradeClassBean.GradeName = "";
                            optionItem1.add(gradeClassBean);

                        } else {
                            optionItem1 = beans;
                        }

                        // A grade with no classes gets one blank ClassBean, so optionItem2 has a
                        // non-empty list at every grade index, matching the shape
                        // initGradeClassOptionPicker takes.
                        for (int i = 0; i < beans.size(); i++) {
                            ArrayList<ClassBean> classBeans = new ArrayList<>();
                            if (beans.get(i).ClassList.size() == 0 || beans.get(i).ClassList.size() < 0) {
                                ClassBean classBean = new ClassBean();
                                classBean.ClassName = "";
                                classBeans.add(classBean);
                                beans.get(i).ClassList = classBeans;

                            } else {
                                classBeans = beans.get(i).ClassList;
                            }
                            optionItem2.add(classBeans);
                        }

                        // Only the grade list is passed on, so the picker built here has one
                        // column.
                        initDefaultGradeClassOptionPicker(optionItem1);

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {
                // A network failure shows a generic unknown-error dialog.
                SweetAlertDialog sd = new SweetAlertDialog(MeSettingActivity1.this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("出现未知错误");
                sd.setConfirmText("确定");
                sd.show();
            }
        }, 0);

    }

    /**
     * Two-column picker: optionItem2.get(i) must hold the classes of optionItem1.get(i). The
     * selection writes grade text followed by class text into the fifth row.
     */
    private void initGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1, final ArrayList<ArrayList<ClassBean>> optionItem2) {

        pvGradeClass = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                txt_name5.setText(optionItem1.get(options1).getPickerViewText() + optionItem2.get(options1).get(option2).getPickerViewText());

            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);

                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                // The title is hidden and only the finish button is wired; it passes the wheel
                // positions to onOptionsSelect through returnData.
                tv_title.setVisibility(View.GONE);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass.returnData(tvSubmit);
                    }
                });
            }
        }).build();

        // The second column is rebuilt from optionItem2 at the selected first-column index.
        pvGradeClass.setPicker(optionItem1, optionItem2);//二级选择器
    }


    /**
     * One-column variant: the selection writes only the grade's picker text into the fifth row.
     */
    private void initDefaultGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1) {

        pvGradeClass1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                txt_name5.setText(optionItem1.get(options1).getPickerViewText());
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);

                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_title.setVisibility(View.GONE);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass1.returnData(tvSubmit);
                    }
                });
            }
        }).build();

        // One list gives a single column.
        pvGradeClass1.setPicker(optionItem1);//一级选择器
    }


    /**
     * 头像上传发生错误时，用户提示
     *
     * @param msg
     */
    private void handleError(String msg) {
        // Cleared first so a later reader finds no bitmap from the failed upload.
        GlobalContext.getInstance().setAvatarThumbnail(null);
        SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText("提示");
        sd.setContentText(msg);
        sd.setConfirmText("确定");
        sd.show();
    }


    @Subscribe
    public void onEventMainThread(UpdateUserDetailEvent event) {
        // Blank names leave the labels unchanged; the event is expected to give non-null names,
        // because trim() is called on them.
        if (!event.getUserName().trim().equals("")) {
            txt_name2.setText(event.getUserName());
        }
        if (!event.getNickName().trim().equals("")) {
            txt_name3.setText(event.getNickName());
        }

        // Same sex mapping as getData: 0 male, 1 female, other values ignored.
        if (event.getSex() == 0) {
            txt_name_sex.setText("男");
        } else if (event.getSex() == 1) {
            txt_name_sex.setText("女");
        }
    }

    private void delete() {
        // The handler only logs the server's reply; a logout goes ahead whatever the result.
        MyHandler clearClientIdHandler = new MyHandler() {
            @Override
            public void failed(Message msg) {
                Log.e("@@@", "error msg:" + msg.getData().getString("info"));
            }

            @Override
            public void success(Message msg) {
                try {
                    Log.e("@@@", "msg:" + msg.getData().getString("info"));


                } catch (Exception e) {

                }
            }
        };
        Map<String, String> params = new HashMap<>();
        // clientType "3" with the registration ID asks the server to clear this device's push
        // client ID; this request manager takes no activity context.
        params.put("clientType", "3");
        params.put("clientId", rid);
        new OkHttp3ClientMgrNonModel(ServerAction.ClearUserClientId, params, clearClientIdHandler, 0);

    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so changes made in the child edit screens show when the user
        // returns.
        super.onResume();
        initUI();
        getData();
    }

    @Subscribe
    public void onEventMainThread(SchoolInfoEvent event) {
        // Another screen changed the school data, so the profile is reloaded.
        initUI();
        getData();

    }

    @Subscribe
    public void onEventMainThread(AppExitEvent event) {
        // Posted by this screen's own logout and possibly by others; closes this screen as part of
        // app exit.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the picker references when the activity is destroyed.
        if (pvClass != null) pvClass = null;
        if (pvGradeClass != null) pvGradeClass = null;
        if (pvGradeClass1 != null) pvGradeClass1 = null;
    }


    /**
     * 计算采样率。
     *
     * @param options   解析图片配置信息。
     * @param reqWidth  请求的宽度。
     * @param reqHeight 请求的高度。
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;
        // Example: a 2000 by 1000 image (height by width) with 500 by 500 requested gives ratios 4
        // and 2. The smaller, 2, is chosen, so the decoded image is 1000 by 500 and no side falls
        // below the request. An image that already fits returns 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Rounding can pick a ratio slightly above the exact one, so a side may come out a
            // little under the requested size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        // Two-pass decode: the first pass reads only the image size without allocating pixels, and
        // the second decodes at the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 先只解析图片尺寸
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 设置采样率
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Must be reset, or the second decode would again fill in only the bounds and return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onCreate with the same page name.
        TCAgent.onPageEnd(mContext, "个人资料");
    }
}
