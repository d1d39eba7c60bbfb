/*
 * Collects a new user's real name, sex, region, school and grade/class, then posts them as JSON to
 * the register endpoint together with the user name, password and mobile carried in the launching
 * Intent. Each selector text view fetches its options from the server through OkHttp3ClientMgr,
 * builds an OptionsPickerView from the reply and shows it. The pickers' select callbacks write ids
 * into the public fields. The steps chain in order: the chosen region supplies areaId for the
 * school query, and the chosen school supplies schoolId and schoolName for the grade query. A
 * changed upstream choice resets the downstream ids to -1, and upLoadData refuses to send while
 * classId is negative. After a successful registration the screen stores the login in UserSP and
 * the SQLite helper and opens MainTabsActivity; a RegisterBindLoginEvent also closes it.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.beans.AreaBean;
import com.pelnevo.evaluations.beans.CityBean;
import com.pelnevo.evaluations.beans.ClassBean;
import com.pelnevo.evaluations.beans.GradeClassBean;
import com.pelnevo.evaluations.beans.LoginInfoBean;
import com.pelnevo.evaluations.beans.ProvinceBean;
import com.pelnevo.evaluations.beans.RegisterBean;
import com.pelnevo.evaluations.beans.SchoolBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.db.SQLiteHeplerUtils;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.ScreenUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Second registration screen; all selection state lives in the fields below and is shared between
 * the network callbacks, picker callbacks and upLoadData.
 */
public class RegisterActivity02 extends EventActivity {

    private TitleBar titleBar;
    private CheckBox cb_boy, cb_girl;
    private TextView tv_location, tv_school, tv_class;
    /**
     * Region ids stay 0 until the location picker reports a selection; getSchool sends areaId as
     * text, so tapping the school field before choosing a region queries area "0".
     */
    public int provinceId,cityId,areaId;
    public String schoolName = "";
    /**
     * -1 marks "not chosen"; the school and grade pickers reset grade and class to -1 when an
     * upstream choice changes, and upLoadData blocks while classId is below 0.
     */
    public int schoolId = -1,gradeId = -1,classId = -1;
    /**
     * Each picker stays null until its fetch succeeds and is rebuilt on every successful fetch, so
     * it always reflects the latest server reply.
     */
    private OptionsPickerView pvLocation,pvSchool,pvGradeClass,pvGradeClass1;
    /**
     * Filled in upLoadData: the first three from the Intent extras, realName from the name field.
     */
    public String userName, password, mobile, realName;
    /**
     * 0 when cb_boy is checked, otherwise 1, including when neither box is checked.
     */
    public int sex;
    private EditText edt_name;
    private Button btn_next;
    private LinearLayout ll_username;
    /**
     * Content view for popupWindow; it is inflated on its own rather than found in the activity
     * layout.
     */
    private View layout_erro;
    private PopupWindow popupWindow;
    private ImageView iv_name_erro;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_02);
        // Starts TCAgent page tracking under the page title; onPause ends it with the same title.
        TCAgent.onPageStart(mContext, "基本信息填写");

        ll_username = (LinearLayout) findViewById(R.id.ll_username);
        // Inflated with no parent, so it is not part of the screen until initOptionPop places it
        // in a PopupWindow.
        layout_erro = getLayoutInflater().inflate(R.layout.layout_name_erro, null);
        iv_name_erro = (ImageView) findViewById(R.id.iv_name_erro);
        btn_next = (Button) findViewById(R.id.btn_next);
        edt_name = (EditText) findViewById(R.id.edt_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_class = (TextView) findViewById(R.id.tv_class);
        cb_boy = (CheckBox) findViewById(R.id.cb_boy);
        cb_girl = (CheckBox) findViewById(R.id.cb_girl);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("基本信息填写");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initEvent needs every view lookup above to have run first, since its listeners capture
        // these fields.
        initData();
        initEvent();

    }

    /**
     * Loads nothing up front; region, school and class options are fetched only when their fields
     * are tapped.
     */
    public void initData() {
    }

    public void initEvent() {
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field directly rather than the callback argument, trimming so
                // surrounding spaces do not count toward the length.
                String name = edt_name.getText().toString().trim();
                // The error icon appears when CheckUtils.isChinese(name) is true or the trimmed
                // name has more than four characters; e.g. a five-character name shows it.
                if (CheckUtils.isChinese(name)||name.length()>4) {
                    iv_name_erro.setVisibility(View.VISIBLE);
                }else{
                    iv_name_erro.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_name_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error icon opens the popup built from layout_erro below the name
                // row.
                initOptionPop(true);
            }
        });
        cb_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two boxes act as a radio pair; forcing this one to checked also undoes the
                // toggle that a click on an already checked box would cause.
                cb_boy.setChecked(true);
                cb_girl.setChecked(false);
            }
        });
        cb_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_boy.setChecked(false);
                cb_girl.setChecked(true);
            }
        });
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard for the name field, then requests regions; the picker
                // appears only after the reply is parsed.
                KeyBoardUtils.closeKeybord(edt_name,RegisterActivity02.this);
                getAddress();
            }
        });
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever areaId holds now, including 0 if no region has been picked.
                getSchool(areaId + "");
            }
        });
        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends schoolId as text, so "-1" is sent when no school has been chosen.
                getGrade(schoolId + "");
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt_name.getText().toString().trim();
                // Repeats the watcher's rule; only a name that passes reaches upLoadData, which
                // then runs its own checks.
                if (CheckUtils.isChinese(name)||name.length()>4) {
                    iv_name_erro.setVisibility(View.VISIBLE);
                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity02.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("姓名格式不正确");
                    sd.setConfirmText("确定");
                    sd.show();
                }else{
                    iv_name_erro.setVisibility(View.GONE);
                    upLoadData();
                }
            }
        });
    }

    public void getAddress() {
        // GET with no parameters; the reply's "info" string must carry "result" and "regionList"
        // keys.
        new OkHttp3ClientMgr(RegisterActivity02.this, ServerAction.GetAllRegionList, null, new MyHandler(){
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String response = bundle.getString("info");
                ArrayList<ProvinceBean> list = new ArrayList<ProvinceBean>();
                try {
                    JSONObject j = new JSONObject(response);
                    // getInt and getString throw when a key is missing or mistyped, and the catch
                    // below then drops the reply without showing anything.
                    int result = j.getInt("result");
                    String regionList = j.getString("regionList");
                    // Only result 1 builds the picker; any other result leaves the screen
                    // unchanged.
                    if (result == 1 && j != null && j.length() > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<ProvinceBean>>(){}.getType();
                        ArrayList<ProvinceBean> jsonListPro = gson.fromJson(regionList, listType);
                        //三级联动
                        ArrayList<ProvinceBean> options1Items = new ArrayList<>();//省
                        ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();//市
                        ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<>();//县、区
                        // An empty province list gets one blank-named province so the first wheel
                        // has a row; the loops below then run zero times.
                        if(jsonListPro.size()==0||jsonListPro.size()<0) {
                            ProvinceBean provinceBean = new ProvinceBean();
                            provinceBean.ProvinceName = "";
                            options1Items.add(provinceBean);
                        }else{
                            // options1Items becomes the very list parsed from JSON, so the
                            // placeholder city and area lists written back into jsonListPro below
                            // are seen through it too.
                            options1Items = jsonListPro;
                        }

                        for(int i=0;i<jsonListPro.size();i++){
                            ArrayList<CityBean> cityList = new ArrayList<>();
                            // A province with no cities gets one blank city; a null CityList is
                            // not checked here and throws, which the catch turns into a silent
                            // return.
                            if(jsonListPro.get(i).CityList.size()==0||jsonListPro.get(i).CityList.size()<0) {
                                CityBean cityBean = new CityBean();
                                cityBean.CityName = "";
                                cityList.add(cityBean);
                                // Writing the placeholder back into the province lets the area
                                // loop below treat it like any other city.
                                jsonListPro.get(i).CityList = cityList;
                            }else{
                                cityList = jsonListPro.get(i).CityList;
                            }
                            // options2Items index i lines up with province i, which the picker
                            // relies on when it looks up option2 under options1.
                            options2Items.add(cityList);
                        }

                        for(int i = 0; i<jsonListPro.size(); i++) {
                            ArrayList<ArrayList<AreaBean>> arrayLists = new ArrayList<ArrayList<AreaBean>>();//典型的二级分类
                            // Walks the city lists as patched above, so every province contributes
                            // at least one city row.
                            for (int j1 = 0; j1 < jsonListPro.get(i).CityList.size(); j1++) {
                                ArrayList<AreaBean> areaList = new ArrayList<AreaBean>();//典型的三级分类
                                 // Unlike cities, a null area list is handled here and replaced
                                 // with one blank area.
                                 if(jsonListPro.get(i).CityList.get(j1).AreaList==null||jsonListPro.get(i).CityList.get(j1).AreaList.size()==0||jsonListPro.get(i).CityList.get(j1).AreaList.size()<0) {
                                     AreaBean areaBean = new AreaBean();
                                     areaBean.AreaName = "";
                                     areaList.add(areaBean);
                                     jsonListPro.get(i).CityList.get(j1).AreaList = areaList;
                                 }else{
                                     areaList = jsonListPro.get(i).CityList.get(j1).AreaList ;
                                 }
                                arrayLists.add(areaList);
                            }
                            // options3Items[i][j1] holds the areas of city j1 in province i; e.g.
                            // a province whose second city has no areas yields [firstCityAreas,
                            // [blank]].
                            options3Items.add(arrayLists);
                        }

                        // Rebuilds pvLocation from the three parallel lists before showing it.
                        initAddressPicker(options1Items, options2Items, options3Items);
                        if(pvLocation!=null) {
                            pvLocation.show();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    public void getSchool(String areaId){
        Map<String,String> params = new HashMap<String,String>();
        // areaId is the last region picked; schoolType is always sent as "-1".
        params.put("areaId",areaId);
        params.put("schoolType","-1");
        new OkHttp3ClientMgr(RegisterActivity02.this,ServerAction.GetSchoolListByArea,params,new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String response = bundle.getString("info");
                ArrayList<SchoolBean> list = new ArrayList<SchoolBean>();
                try {
                    JSONObject j = new JSONObject(response);
                    int result = j.getInt("result");
                    String schoolList = j.getString("schoolList");
                    if (result == 1 && j != null && j.length() > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<SchoolBean>>(){}.getType();
                        ArrayList<SchoolBean> jsonList = gson.fromJson(schoolList, listType);
                        ArrayList<SchoolBean> options1Items = new ArrayList<>();//学校
                        // An empty school list gets one blank-named placeholder so the picker
                        // still has a row to select.
                        if(jsonList.size()==0||jsonList.size()<0) {
                            SchoolBean schoolBean = new SchoolBean();
                            schoolBean.SchoolName = "";
                            options1Items.add(schoolBean);
                        }else{
                            options1Items = jsonList;
                        }
                        // Rebuilds pvSchool with the current area's schools and shows it.
                        initSchoolOptionPicker(options1Items);
                        if(pvSchool!=null) {
                            pvSchool.show();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void failed(Message msg) {

            }
        },OkHttp3ClientMgr.TYPE_GET);
    }

    public void getGrade(String schoolId){
        Map<String,String> params = new HashMap<String,String>();
        // schoolId is the last school chosen through the picker or the default-school dialog.
        params.put("schoolId",schoolId);
        new OkHttp3ClientMgr(RegisterActivity02.this,ServerAction.GetGradeClassListBySchool,params,new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String response = bundle.getString("info");
                ArrayList<GradeClassBean> list = new ArrayList<GradeClassBean>();
                try {
                    JSONObject j = new JSONObject(response);
                    int result = j.getInt("result");
                    String gradeClassList = j.getString("gradeClassList");
                    if (result == 1 && j != null && j.length() > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<GradeClassBean>>(){}.getType();
                        ArrayList<GradeClassBean> jsonList= gson.fromJson(gradeClassList, listType);
                        //二级联动
                        ArrayList<GradeClassBean> options1Items = new ArrayList<>();//年级
                        ArrayList<ArrayList<ClassBean>> options2Items = new ArrayList<>();//班级
                        // An empty grade list gets one blank grade; the class loop below then runs
                        // zero times, leaving options2Items empty.
                        if(jsonList.size()==0||jsonList.size()<0) {
                            GradeClassBean gradeClassBean = new GradeClassBean();
                            gradeClassBean.GradeName = "";
                            options1Items.add(gradeClassBean);
                        }else{
                            options1Items = jsonList;
                        }
                        for(int i=0;i<jsonList.size();i++){
                            ArrayList<ClassBean> classList = new ArrayList<ClassBean>();
                            // A null ClassList throws here and the catch drops the reply.
                            if(jsonList.get(i).ClassList.size()==0||jsonList.get(i).ClassList.size()<0) {
                                ClassBean classDetailBean = new ClassBean();
                                classDetailBean.ClassName = "";
                                // The placeholder class carries ClassId -1, so picking it leaves
                                // classId negative and upLoadData shows its class-unavailable
                                // dialog.
                                classDetailBean.ClassId = -1;
                                classList.add(classDetailBean);
                                jsonList.get(i).ClassList = classList;
                            }else{
                                classList = jsonList.get(i).ClassList;
                            }
                            options2Items.add(classList);
                        }
                       // Schools whose name contains "悦读" get a grade-only picker that sets
                       // classId to 0; others get the two-level grade and class picker.
                       if(schoolName.contains("悦读")){
                           tv_class.setHint("请选择所在年级");
                           initDefaultGradeClassOptionPicker(options1Items);
                       }else{
                           tv_class.setHint("请选择所在年级和班级");
                           initGradeClassOptionPicker(options1Items,options2Items);
                       }
                        // Shows whichever picker the branch above just built, using the same name
                        // test.
                        if(pvGradeClass1!=null&&schoolName.contains("悦读")) {
                            pvGradeClass1.show();
                        }else if(pvGradeClass!=null&&!schoolName.contains("悦读")) {
                            pvGradeClass.show();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }
            @Override
            public void failed(Message msg) {

            }
        },OkHttp3ClientMgr.TYPE_GET);
    }

    public void getDefaultSchool(){
        // Called from the "not found" link in the school picker; the reply's "pelnevoSchool"
        // object is parsed as a single SchoolBean.
        new OkHttp3ClientMgr(RegisterActivity02.this, ServerAction.GetPelnevoSchool, null, new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String response = bundle.getString("info");
                SchoolBean schoolBean =new SchoolBean();
                try {
                    JSONObject j = new JSONObject(response);
                    int result = j.getInt("result");
                    String pelnevoSchool = j.getString("pelnevoSchool");
                    if (result == 1 && j != null && j.length() > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<SchoolBean>(){}.getType();
                        schoolBean = gson.fromJson(pelnevoSchool, listType);
                        // Sets schoolName and schoolId directly; unlike the school picker, this
                        // path leaves gradeId, classId and tv_class as they were.
                        schoolName = schoolBean.SchoolName;
                        schoolId = schoolBean.SchoolId;
                        // The dialog, once confirmed, writes the name into tv_school and closes
                        // the school picker.
                        showSchoolDialog(schoolName);
                    }
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void failed(Message msg) {
            }
        },OkHttp3ClientMgr.TYPE_GET);
    }

    public void upLoadData() {
        // Extras are read on every attempt; a missing extra leaves the field null, and it is
        // serialized that way.
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        mobile = getIntent().getStringExtra("mobile");
        realName = edt_name.getText().toString().trim();
        // Sex comes only from cb_boy; any state other than boy checked counts as 1.
        if(cb_boy.isChecked())
            sex = 0;
        else
            sex = 1;
        // Checks run in order and the first failure shows an error dialog and stops; nothing is
        // sent unless all pass.
        if("".equals(realName)) {
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("姓名不能为空");
            sd.setConfirmText("确定");
            sd.show();
        }else if(realName.length() > 4){
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("用户名长度不能超过4");
            sd.setConfirmText("确定");
            sd.show();
        }else if("".equals(tv_location.getText().toString())){
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("所在地不能为空");
            sd.setConfirmText("确定");
            sd.show();
        }else if("".equals(tv_school.getText().toString())){
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("学校不能为空");
            sd.setConfirmText("确定");
            sd.show();
        }else if("".equals(tv_class.getText().toString())){
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("班级不能为空");
            sd.setConfirmText("确定");
            sd.show();
        }else if(classId < 0){
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("当前班级正在维护中，暂时不能注册。");
            sd.setConfirmText("确定");
            sd.show();
        }else{
            // Every id comes from the fields set by the picker callbacks; values still at -1 are
            // sent as-is.
            RegisterBean registerBean = new RegisterBean();
            registerBean.userName = userName;
            registerBean.password = password;
            registerBean.mobile = mobile;
            registerBean.realName = realName;
            registerBean.sex = sex;
            registerBean.provinceId = provinceId;
            registerBean.cityId = cityId;
            registerBean.areaId = areaId;
            registerBean.schoolId = schoolId;
            registerBean.gradeId = gradeId;
            registerBean.classId = classId;
            Gson gson = new Gson();
            String joson = gson.toJson(registerBean);

            // This constructor form takes the JSON string as the request body, and TYPE_POST makes
            // it a POST.
            new OkHttp3ClientMgr(RegisterActivity02.this,ServerAction.Register,null,joson,new MyHandler() {
                @Override
                public void success(Message msg) {
                    Bundle bundle = msg.getData();
                    String response = bundle.getString("info");
                    final SchoolBean schoolBean =new SchoolBean();
                    try {
                        JSONObject j = new JSONObject(response);
                        int result = j.getInt("result");
                        // result 1 means registered; the reply then must carry access_token, uid,
                        // mobile, isvipSign, gradeId and photo or the catch aborts partway
                        // through.
                        if (result == 1) {
                            UserSP sp = new UserSP(RegisterActivity02.this);
                            sp.setName(userName);
                            sp.setPassWord(password);
                            String access_token = j.getString("access_token");
                            // Stores the token on Application so later requests can read it.
                            Application.setAccess_token(access_token);
                            int uid = j.getInt("uid");
                            sp.setUid(uid+"");
                            sp.setPhone(j.getString("mobile"));
                            sp.setIsvipSign(j.getInt("isvipSign") + "");
                            sp.setGradeId(j.getInt("gradeId"));
                            // Reads back the phone just saved; phoneSign becomes 2 when
                            // CheckUtils.isMobileNO accepts it, otherwise 1.
                            String mobile = sp.getPhone();
                            if (CheckUtils.isMobileNO(mobile)) {
                                sp.setPhoneSign(2);
                            } else {
                                sp.setPhoneSign(1);
                            }
                            //存数据库
                            SQLiteHeplerUtils sqLiteHeplerUtils = SQLiteHeplerUtils.getInstance(RegisterActivity02.this, "yuedu.db", null, SQLiteHeplerUtils.DB_VERSION);
                            // Looks up a saved login by user name before deciding between insert
                            // and update.
                            LoginInfoBean loginInfoBeen = sqLiteHeplerUtils.queryLoginInfoByUserName(new String[]{userName});
                            // Milliseconds since the epoch, stored with the login row.
                            long time = new Date().getTime();
                            // Nothing is written when the query returns null; a bean with a blank
                            // username gets a new row, otherwise the existing row is updated.
                            if(loginInfoBeen!=null){
                                if(loginInfoBeen.username==null||"".equals(loginInfoBeen.username)){
                                    sqLiteHeplerUtils.insertLoginInfo(new Object[]{userName,password,j.getString("photo"),time});
                                }else {
                                    // The update arguments put userName last, after the new
                                    // password, photo and time.
                                    sqLiteHeplerUtils.updateLoginInfo(new Object[]{password,j.getString("photo"),time,userName});
                                }
                            }

                            //跳转主页
                            Intent intent = new Intent();
                            // Opens the main tabs and finishes this screen so Back does not return
                            // to the form.
                            intent.setClass(RegisterActivity02.this, MainTabsActivity.class);
                            startActivity(intent);
                            finish();
                        } else if(result==0){
                            String error = j.getString("msg");
                            SweetAlertDialog  sd = new SweetAlertDialog(RegisterActivity02.this, SweetAlertDialog.ERROR_TYPE);
                            sd.setTitleText(error);
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                    } catch (Exception e) {
                        // Any parse or key error after a successful call ends the handler without
                        // feedback, possibly after some UserSP values are already stored.
                        return;
                    }
                }
                @Override
                public void failed(Message msg) {

                }
            },OkHttp3ClientMgr.TYPE_POST);
        }
    }

    /**
     * Builds the three-level region picker; the lists must be parallel, since the callback indexes
     * optionItem2 and optionItem3 by the province and city positions.
     */
    public void initAddressPicker(final ArrayList<ProvinceBean> optionItem1, final ArrayList<ArrayList<CityBean>> optionItem2, final ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3){
        pvLocation = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionItem1.get(options1).getPickerViewText()
                        + optionItem2.get(options1).get(option2).getPickerViewText()
                        + optionItem3.get(options1).get(option2).get(options3).getPickerViewText();
                tv_location.setText(tx);
                // Only a change in any of the three ids clears the school and class; choosing the
                // same area again keeps them.
                if(provinceId!=optionItem1.get(options1).ProvinceId||cityId!=optionItem2.get(options1).get(option2).CityId||areaId!=optionItem3.get(options1).get(option2).get(options3).AreaId) {
                    provinceId = optionItem1.get(options1).ProvinceId;
                    cityId = optionItem2.get(options1).get(option2).CityId;
                    areaId = optionItem3.get(options1).get(option2).get(options3).AreaId;
                    // Clearing tv_school and tv_class makes upLoadData's empty checks fire until
                    // the user picks both again.
                    tv_school.setVisibility(View.VISIBLE);
                    tv_school.setText("");
                    tv_class.setText("");
                    schoolId = -1;
                    gradeId = -1;
                    classId = -1;
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's finish button drives the picker; returnData hands
                        // the current wheel positions to the select listener above.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                        tv_title.setVisibility(View.GONE);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvLocation.returnData(tvSubmit);
                            }
                        });
                    }
                })
                .build();

        // Three parallel lists give a linked picker, where the second and third wheels follow the
        // positions above them.
        pvLocation.setPicker(optionItem1, optionItem2, optionItem3);//三级选择器
    }

    private void initSchoolOptionPicker(final ArrayList<SchoolBean> optionItem1) {
        pvSchool = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                final String tx = optionItem1.get(options1).getPickerViewText();
                // tv_school is updated even when the same school is picked again, but ids are
                // reset only when SchoolId differs.
                tv_school.setText(tx);
                if(schoolId!=optionItem1.get(options1).SchoolId) {
                    // A new school invalidates any earlier grade or class, so both return to -1
                    // and tv_class is cleared.
                    gradeId = -1;
                    classId = -1;
                    schoolId = optionItem1.get(options1).SchoolId;
                    // getGrade later tests this name to pick between the grade-only and the
                    // grade-and-class picker.
                    schoolName = optionItem1.get(options1).SchoolName;
                    tv_class.setVisibility(View.VISIBLE);
                    tv_class.setText("");
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_school, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tv_no_find = (TextView) v.findViewById(R.id.tv_no_find);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvSchool.returnData(tvSubmit);
                    }
                });
                // The "not found" link asks the server for the default school rather than picking
                // from this list.
                tv_no_find.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDefaultSchool();
                    }
                });
            }
        })
                .build();

        // Single-wheel picker over the current area's schools.
        pvSchool.setPicker(optionItem1);//一级选择器
    }

    private void initGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1, final ArrayList<ArrayList<ClassBean>> optionItem2) {
        pvGradeClass = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                final String tx = optionItem1.get(options1).getPickerViewText()
                        + optionItem2.get(options1).get(option2).getPickerViewText();
                // Shows the grade and class names joined with no separator; a blank placeholder
                // class shows only the grade.
                tv_class.setText(tx);
                // gradeId is taken from the first wheel, then classId from the chosen class, which
                // is -1 for the placeholder.
                gradeId = optionItem1.get(options1).GradeId;
                classId = -1;

                classId = optionItem2.get(options1).get(option2).ClassId;

            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_title.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass.returnData(tvSubmit);
                    }
                });
            }
        }).build();

        // Two linked wheels; optionItem2 index options1 must hold the classes of grade options1.
        pvGradeClass.setPicker(optionItem1, optionItem2);//二级选择器
    }

    private void initDefaultGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1) {
        pvGradeClass1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                final String tx = optionItem1.get(options1).getPickerViewText();
                tv_class.setText(tx);
                // Grade-only schools have no class to choose, so classId is set to 0, which passes
                // upLoadData's check.
                classId = 0;
                gradeId = optionItem1.get(options1).GradeId;
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_title.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass1.returnData(tvSubmit);
                    }
                });
            }
        }).build();

        // Single-wheel picker over grades only.
        pvGradeClass1.setPicker(optionItem1);//一级选择器
    }

    private void showSchoolDialog(final String schoolName) {
        // Uses the app's dialog style; its window content is replaced by the custom layout after
        // show().
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_school_nofind);
        TextView tv_name = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
        // Shows the default school's name inside the confirmation text.
        tv_name.setText("您将注册到“ "+schoolName+" ”");
        // Back dismisses the dialog but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // pvSchool exists here because this dialog is reached only from the link inside
                // the school picker.
                pvSchool.dismiss();
                // Confirming fills tv_school with the default school so upLoadData's school check
                // passes.
                tv_school.setText(schoolName);
                tv_class.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * With show_flag true, any earlier popup is dismissed and replaced by a new one built around
     * layout_erro; false only dismisses it.
     */
    private void initOptionPop(boolean show_flag) {
        KeyBoardUtils.closeKeybord(edt_name,this);
        if (show_flag) {
            // Dropping the old instance first keeps at most one popup on screen when the error
            // icon is tapped repeatedly.
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
            // The last argument makes the popup focusable at creation.
            popupWindow = new PopupWindow(layout_erro, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            int y = DensityUtils.dp2px(this,25);
            int offset = DensityUtils.px2dp(this, ScreenUtils.getScreenHeight(this) - popupWindow.getWidth()) - 10;

            // Shows the popup below the name row, shifted sideways by offset.
            popupWindow.showAsDropDown(ll_username,offset, 0);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets every touch reach the popup as usual.
                    return false;
                }
            });
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
            }
        }
    }
    /**
     * EventBus subscriber: a posted RegisterBindLoginEvent closes this screen.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

    protected void onPause() {
        super.onPause();
        // Ends the TCAgent page tracking started in onCreate.
        TCAgent.onPageEnd(mContext, "基本信息填写");

    }
}
