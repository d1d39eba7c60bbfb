/*
 * Collects a student's registration details (name, sex, location, school, grade and class) and
 * posts them to the server to create an account. Choices flow through shared fields: the location
 * picker sets provinceId, cityId and areaId, then clears the school and class. getSchool uses
 * areaId, and the school picker sets schoolId. getGrade uses schoolId, and the grade/class picker
 * sets gradeId and classId. Region data is fetched with a version number and cached to external
 * storage, with SharedPreferences recording the version. upLoadData validates the form, sends the
 * JSON, stores the returned session and opens the main tabs.
 */
package com.pelnevo.evaluations;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.ui.SelectImageView;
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
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.ScreenUtils;
import com.pelnevo.evaluations.utils.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The three location ids start at 0, and schoolId, gradeId and classId start at -1. Every picker
 * writes to these fields, and each picker that changes a parent choice resets its children to -1,
 * so the ids on screen always belong to one chain of choices.
 */
public class RegisterActivity02_1 extends EventActivity {

    private SelectImageView cb_boy;
    private SelectImageView cb_girl;
    private TitleBar titleBar;

    private EditText edt_name;
    private TextView tv_location;
    private TextView tv_school;
    private TextView tv_class;
    private ViewGroup ly_school;
    private ViewGroup ly_class;
    private View layout_erro;
    private ImageView iv_name_erro;
    private PopupWindow popupWindow;
    private Button btn_next;

    public String realName;
    public String mobile;
    public String userName;
    public String password;
    public int sex;
    public int provinceId;
    public int cityId;
    public int areaId;
    /**
     * -1 means no school chosen yet; getGrade sends it as the text "-1" if the class row is tapped
     * first.
     */
    public int schoolId = -1;
    public String schoolName = "";
    public int gradeId = -1;
    /**
     * -1 means no usable class; upLoadData refuses to register while this is below zero.
     */
    public int classId = -1;
    public String className;
    /**
     * The four picker fields are rebuilt each time their data arrives. Each is also read back
     * inside its own confirm button handler, so it must be assigned before the button can be
     * tapped.
     */
    private OptionsPickerView pvLocation;
    private OptionsPickerView pvSchool;
    private OptionsPickerView pvGradeClass;
    private OptionsPickerView pvGradeClass1;

    /**
     * The views are looked up before initEvent runs because every listener it installs
     * dereferences them. layout_erro is inflated with no parent, since it only serves as the
     * content of the name-error popup built in initOptionPop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_02);
        setTCPageName("基本信息填写");
        layout_erro = getLayoutInflater().inflate(R.layout.layout_name_erro, null);
        iv_name_erro = (ImageView) findViewById(R.id.iv_name_erro);
        btn_next = (Button) findViewById(R.id.btn_next);
        edt_name = (EditText) findViewById(R.id.edt_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_class = (TextView) findViewById(R.id.tv_class);
        ly_school = (ViewGroup)findViewById(R.id.ly_school);
        ly_class = (ViewGroup)findViewById(R.id.ly_class);
        cb_boy = (SelectImageView) findViewById(R.id.cb_boy);
        cb_girl = (SelectImageView) findViewById(R.id.cb_girl);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("基本信息填写");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initData runs before initEvent.
        initData();
        initEvent();
    }

    public void initData() {
    }

    /**
     * Wires every control. Data moves through the form in this order: location, school, then
     * class, and each tap triggers the network call that fills the next picker.
     */
    public void initEvent() {

        edt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read back from edt_name and trimmed rather than taken from s, so
                // trailing spaces don't count toward the length. For example, "abcde" has 5
                // characters, which is over 4, so the error icon shows; "abcd" hides it.
                String name = edt_name.getText().toString().trim();
                // The same rule is repeated in btn_next's handler. Keep the two conditions in step
                // if either changes.
                if (CheckUtils.isChinese(name)||name.length()>4){
                    iv_name_erro.setVisibility(View.VISIBLE);
                }else {
                    iv_name_erro.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the error icon opens the explanatory popup. The icon is visible only while the
        // name fails the check.
        iv_name_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOptionPop(true);
            }
        });
        // The two sex buttons act as a radio pair: each click selects one and deselects the other.
        // If neither is ever tapped, upLoadData reads cb_boy as unselected and sends sex 1.
        cb_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_boy.setSelected(true);
                cb_girl.setSelected(false);
            }
        });
        cb_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_boy.setSelected(false);
                cb_girl.setSelected(true);
            }
        });
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the picker that getAddress may show is not
                // hidden behind it.
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity02_1.this);
                getAddress();
            }
        });
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // areaId stays 0 until a location is picked in initAddressPicker's listener. It is
                // sent as decimal text.
                getSchool(areaId+"");
            }
        });
        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // schoolId is set by the school picker or by getDefaultSchool. Until then it is -1
                // and is sent as "-1".
                getGrade(schoolId+"");
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt_name.getText().toString().trim();
                // Names that fail the check stop here with an error dialog. The others go to
                // upLoadData, which runs its own empty and length checks before anything is sent.
                if (CheckUtils.isChinese(name)||name.length()>4){
                    iv_name_erro.setVisibility(View.VISIBLE);
                    SweetAlertDialog dialog = new SweetAlertDialog(RegisterActivity02_1.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("提示");
                    dialog.setContentText("姓名格式不正确");
                    dialog.setConfirmText("确定");
                    dialog.show();
                }else {
                    iv_name_erro.setVisibility(View.GONE);
                    upLoadData();
                }
            }
        });
    }

    // 解析地址库
    public void getLocalAddress() {

        // isInitArea is set to 1 only by writeFile, after a successful write. The default 0 means
        // no cache exists, so the region list bundled in assets/area.txt is parsed instead.
        int isInitArea = (int) SPUtils.get(mContext, "isInitArea", 0);
        if (isInitArea == 1) {
            //存在，读取文件
            String json = getJsonFile();
            // If the cached file can't be read, getJsonFile returns what it managed to collect,
            // possibly nothing. initAddress then returns early when Gson yields null.
            initAddress(json);
        } else {
            // 解析数据
            initAddress(getJson(mContext, "area.txt"));
        }
    }

    //获取地址选择数据
    public void getAddress() {
        // Asks the server for the full region list, tagged with the cached version. Every outcome
        // ends with a location picker shown from either fresh or cached data, except when parsing
        // throws.
        Map<String, String> parms = new HashMap<String, String>();
        // Stored by writeFile. It defaults to 0 when nothing has been cached, so any positive
        // server version forces a download.
        final int areaVersion = (int) SPUtils.get(mContext, "areaVersion", 0);
        parms.put("versionNumber", areaVersion + "");
        new OkHttp3ClientMgr(RegisterActivity02_1.this, ServerAction.GetAllRegionList, parms, new MyHandler(){
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                ArrayList<ProvinceBean> provinceLists = new ArrayList<ProvinceBean>();
                try {
                    JSONObject response = new JSONObject(info);
                    int result = response.getInt("result");
                    if (result == 1) {
                        // Example: stored version 3 and server version 3 use the local copy;
                        // server version 5 caches the new list and parses it right here.
                        int versionNumber = response.getInt("versionNumber");
                        String regionList = response.getString("regionList");
                        /**
                         * 如果用户保存本地的版本号不小于最新版本号，就不同步地址库
                         */
                        if (versionNumber <= areaVersion) {
                            getLocalAddress();
                        } else {
                            // The list is cached only when it is non-empty. Because writeFile
                            // stores the new version only after the file write succeeds, a failed
                            // write leaves the old version in place and the download repeats next
                            // time.
                            if (!Utility.isEmpty(regionList)) {
                                // 解析、缓存本地，并保存版本号到本地
                                writeFile(regionList, versionNumber);
                            }
                            // length() counts the keys of the response object. It is above zero
                            // once result and versionNumber have been read.
                            if (response.length() > 0) {
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<ArrayList<ProvinceBean>>() {
                                }.getType();
                                provinceLists = gson.fromJson(regionList, type);
                                //添加省数据
                                ArrayList<ProvinceBean> options1Items = new ArrayList<>();
                                //城市数据
                                ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
                                //区域数据
                                ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<>();
                                // An empty province list is swapped for one blank entry so the
                                // picker's first column is not empty. The loops below still
                                // iterate over the real list, which has zero items in that case.
                                if (provinceLists.size() == 0 || !(provinceLists.size() >= 0)) {
                                    ProvinceBean p = new ProvinceBean();
                                    p.ProvinceName = "";
                                    options1Items.add(p);
                                } else {
                                    // options1Items and provinceLists are the same list, so the
                                    // placeholders the loops write into the beans are the ones the
                                    // picker displays.
                                    options1Items = provinceLists;
                                }
                                // Builds the city column, one list per province and in the same
                                // order. The picker indexes it as
                                // options2Items.get(provinceIndex). An empty CityList is replaced
                                // in the bean itself, so the area loop below sees at least one
                                // city.
                                for (int i = 0; i < provinceLists.size(); i++) {
                                    ArrayList<CityBean> options2Items_01 = new ArrayList<>();
                                    if (provinceLists.get(i).CityList.size() == 0
                                            || !(provinceLists.get(i).CityList.size() >= 0)) {
                                        CityBean b = new CityBean();
                                        b.CityName = "";
                                        options2Items_01.add(b);
                                        provinceLists.get(i).CityList = options2Items_01;
                                    } else {
                                        options2Items_01 = provinceLists.get(i).CityList;
                                    }
                                    options2Items.add(options2Items_01);
                                }
                                // Builds the area column indexed [province][city]. Example: a
                                // province whose second city has no areas gives [[areas of city
                                // 1], [one blank area]]. This keeps every city index valid for the
                                // third wheel.
                                for (int j = 0; j < provinceLists.size(); j++) {
                                    ArrayList<ArrayList<AreaBean>> options3Items_02 = new ArrayList<>();
                                    for (int j2 = 0; j2 < provinceLists.get(j).CityList.size(); j2++) {
                                        ArrayList<AreaBean> options3Items_01 = new ArrayList<>();
                                        if (provinceLists.get(j).CityList.get(j2).AreaList == null
                                                || provinceLists.get(j).CityList.get(j2).AreaList.size() == 0
                                                || !(provinceLists.get(j).CityList.get(j2).AreaList.size() >= 0)) {
                                            AreaBean c = new AreaBean();
                                            c.AreaName = "";
                                            options3Items_01.add(c);
                                            provinceLists.get(j).CityList.get(j2).AreaList = options3Items_01;
                                        } else {
                                            options3Items_01 = provinceLists.get(j).CityList.get(j2).AreaList;
                                        }
                                        options3Items_02.add(options3Items_01);
                                    }
                                    options3Items.add(options3Items_02);
                                }
                                // The picker must be built before show(). The null check covers
                                // the case where initAddressPicker did not assign pvLocation.
                                initAddressPicker(options1Items, options2Items, options3Items);
                                if (pvLocation != null)
                                    pvLocation.show();
                            }
                        }
                    } else if (result == 0) {
                        // Result 0 falls back to the cached or bundled data instead of showing an
                        // error.
                        getLocalAddress();
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void failed(Message msg) {
                // On a failed request the local region data is still parsed and the picker shown,
                // and an error dialog is shown on top of it.
                getLocalAddress();
                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("提示");
                dialog.setContentText("出现未知错误");
                dialog.setConfirmText("确定");
                dialog.show();
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Fetches the schools of one area and shows them in a single-column picker. The server's own
     * failure callback does nothing.
     */
    public void getSchool(String areaId) {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("areaId", areaId);
        // "-1" is sent as the schoolType parameter on every request made here.
        parms.put("schoolType", "-1");
        new OkHttp3ClientMgr(RegisterActivity02_1.this, ServerAction.GetSchoolListByArea, parms, new MyHandler(){
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                ArrayList<SchoolBean> schoolLists = new ArrayList<SchoolBean>();
                try {
                    JSONObject response = new JSONObject(info);
                    int result = response.getInt("result");
                    // The list is read before the result check, so a response without schoolList
                    // ends in the catch block and no picker appears.
                    String schoolList = response.getString("schoolList");
                    if (result == 1) {
                        if (response.length() > 0) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ArrayList<SchoolBean>>() {
                            }.getType();
                            schoolLists = gson.fromJson(schoolList, type);
                            ArrayList<SchoolBean> options1Items = new ArrayList<>();
                            // An empty list becomes one school with an empty name, so the wheel is
                            // never empty. Picking that entry writes its SchoolId, unset here,
                            // into schoolId.
                            if (schoolLists.size() == 0 || !(schoolLists.size() >= 0)){
                                SchoolBean s = new SchoolBean();
                                s.SchoolName = "";
                                options1Items.add(s);
                            }else {
                                options1Items = schoolLists;
                            }
                            initSchoolOptionPicker(options1Items);
                            if (pvSchool != null)
                                pvSchool.show();
                        }
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Fetches the grades of a school, each holding its classes, and shows a two-column picker.
     * Grades come from options1Items and classes from options2Items at the same grade index.
     */
    public void getGrade(String schoolId) {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("schoolId", schoolId);
        new OkHttp3ClientMgr(RegisterActivity02_1.this, ServerAction.GetGradeClassListBySchool, parms, new MyHandler(){
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                ArrayList<GradeClassBean> classLists = new ArrayList<GradeClassBean>();
                try {
                    JSONObject response = new JSONObject(info);
                    int result = response.getInt("result");
                    String gradeClassList = response.getString("gradeClassList");
                    if (result == 1) {
                        if (response.length() > 0) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<ArrayList<GradeClassBean>>() {
                            }.getType();
                            classLists = gson.fromJson(gradeClassList, type);
                            ArrayList<GradeClassBean> options1Items = new ArrayList<>();
                            ArrayList<ArrayList<ClassBean>> options2Items = new ArrayList<>();
                            if (classLists.size() == 0 || !(classLists.size() >= 0)){
                                GradeClassBean g = new GradeClassBean();
                                g.GradeName = "";
                                options1Items.add(g);
                            }else {
                                options1Items = classLists;
                            }
                            for (int i = 0; i < classLists.size(); i++) {
                                ArrayList<ClassBean> options2Items_01 = new ArrayList<>();
                                // A grade with no classes gets one blank class whose ClassId is
                                // -1. Choosing it leaves classId at -1, and upLoadData then
                                // refuses to register.
                                if (classLists.get(i).ClassList.size() == 0
                                        || !(classLists.get(i).ClassList.size() >= 0)) {
                                    ClassBean c = new ClassBean();
                                    c.ClassName = "";
                                    c.ClassId = -1;
                                    options2Items_01.add(c);
                                    classLists.get(i).ClassList = options2Items_01;
                                }else {
                                    options2Items_01 = classLists.get(i).ClassList;
                                }
                                options2Items.add(options2Items_01);
                            }
                            // The hint is set only once the grade data has arrived and parsed.
                            tv_class.setHint("请选择所在年级和班级");
                            initGradeClassOptionPicker(options1Items,options2Items);
                            if (pvGradeClass != null)
                                pvGradeClass.show();
                        }
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Asks the server for a default school, with no request parameters. It stores that school's
     * name and id straight into schoolName and schoolId, then asks the user to confirm with
     * showSchoolDialog.
     */
    public void getDefaultSchool() {
        new OkHttp3ClientMgr(RegisterActivity02_1.this, ServerAction.GetPelnevoSchool, null, new MyHandler(){
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                SchoolBean school = new SchoolBean();
                try {
                    JSONObject response = new JSONObject(info);
                    int result = response.getInt("result");
                    String pelnevoSchool = response.getString("pelnevoSchool");
                    if (result == 1) {
                        if (response.length() > 0) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<SchoolBean>() {
                            }.getType();
                            school = gson.fromJson(pelnevoSchool, type);
                            schoolName = school.SchoolName;
                            schoolId = school.SchoolId;
                            showSchoolDialog(schoolName);
                        }
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Validates the form, then posts it as JSON. Each failing check shows one dialog and returns,
     * so only the first problem is reported. The order is: name empty, name too long, location,
     * school, class text, classId.
     */
    public void upLoadData(){
        // The account credentials come from the intent extras of the launching screen, not from
        // this form.
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        mobile = getIntent().getStringExtra("mobile");
        realName = edt_name.getText().toString().trim();
        if (cb_boy.isSelected()) {//男
            sex = 0;
        }else {//女
            sex = 1;
        }
        if ("".equals(realName)) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText("姓名不能为空");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        // Length counts characters of the trimmed name: a 5-character name is rejected, a
        // 4-character name passes.
        if (realName.length()>4) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("用户名长度不能超过4");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        // The empty-text checks rely on the pickers' listeners and showSchoolDialog setting these
        // TextViews. Location and school changes clear the child fields back to "".
        if ("".equals(tv_location.getText().toString())) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText("所在地不能为空");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        if ("".equals(tv_school.getText().toString())) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText("学校不能为空");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        if ("".equals(tv_class.getText().toString())) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText("班级不能为空");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        // classId stays -1 after a location or school change and after picking a placeholder
        // class. The one-column picker in initDefaultGradeClassOptionPicker sets it to 0, which
        // passes.
        if (classId < 0) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText("当前班级正在维护中，暂时不能注册。");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        final RegisterBean mRegisterBean = new RegisterBean();
        mRegisterBean.userName = userName;
        mRegisterBean.password = password;
        mRegisterBean.mobile = mobile;
        mRegisterBean.realName = realName;
        mRegisterBean.sex = sex;
        mRegisterBean.provinceId = provinceId;
        mRegisterBean.cityId = cityId;
        mRegisterBean.areaId = areaId;
        mRegisterBean.schoolId = schoolId;
        mRegisterBean.gradeId = gradeId;
        mRegisterBean.classId = classId;
        // className is the combined grade-and-class text shown in tv_class, not a name looked up
        // by classId.
        mRegisterBean.className = tv_class.getText().toString();
        // The value 3 is sent on every registration made from this screen.
        mRegisterBean.registryType = 3;
        Gson gson = new Gson();
        String json = gson.toJson(mRegisterBean);
        // A POST with the JSON as its body and no query parameters.
        new OkHttp3ClientMgr(RegisterActivity02_1.this, ServerAction.Register, null, json, new MyHandler(){
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                SchoolBean schoolLists = new SchoolBean();
                try {
                    JSONObject response = new JSONObject(info);
                    int result = response.getInt("result");
                    // On success the session is stored: credentials and profile go to UserSP and
                    // the access token to Application. The login record is saved to the local
                    // database, then the main tabs open and this screen closes so Back does not
                    // return to it.
                    if (result == 1) {
                        UserSP userSP = new UserSP(RegisterActivity02_1.this);
                        userSP.setName(userName);
                        userSP.setPassWord(password);
                        Application.setAccess_token(response.getString("access_token"));
                        userSP.setUid(response.getInt("uid") + "");
                        userSP.setPhone(response.getString("mobile"));
                        userSP.setIsvipSign(response.getInt("isvipSign") + "");
                        userSP.setGradeId(response.getInt("gradeId"));

                        // The phone sign is 2 when the returned mobile passes
                        // CheckUtils.isMobileNO and 1 otherwise.
                        if (CheckUtils.isMobileNO(userSP.getPhone())) {
                            userSP.setPhoneSign(2);
                        } else {
                            userSP.setPhoneSign(1);
                        }
                        SQLiteHeplerUtils sqlHeplerUtils = SQLiteHeplerUtils.getInstance(RegisterActivity02_1.this, "yuedu.db", null, SQLiteHeplerUtils.DB_VERSION);
                        LoginInfoBean mLoginInfoBean = sqlHeplerUtils.queryLoginInfoByUserName(new String[]{userName});
                        long lastLoginTime = new Date().getTime();
                        // The local login record is written only when the query returns an object.
                        // An existing username means update, otherwise insert. The Object arrays
                        // follow two different column orders, with the username last for update
                        // and first for insert.
                        if (mLoginInfoBean != null) {
                            if (mLoginInfoBean.username != null && !"".equals(mLoginInfoBean.username)) {
                                // 数据库中有用户的用户名、密码、登录的时间记录，更新
                                sqlHeplerUtils.updateLoginInfo(new Object[]{password, response.getString("photo"), lastLoginTime, userName});
                            } else {
                                // 数据库中没有有用户的用户名、密码、登录的时间记录，添加
                                sqlHeplerUtils.insertLoginInfo(new Object[]{userName, password, response.getString("photo"), lastLoginTime});
                            }
                        }
                        //进入主界面
                        Intent it_mainTabs = new Intent();
                        it_mainTabs.setClass(RegisterActivity02_1.this, MainTabsActivity.class);
                        startActivity(it_mainTabs);
                        RegisterActivity02_1.this.finish();
                    }else if(result == 0) {
                        // Result 0 shows the server's msg text as the dialog title.
                        String message = response.getString("msg");
                        SweetAlertDialog dialog = new SweetAlertDialog(RegisterActivity02_1.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(message);
                        dialog.setConfirmText("确定");
                        dialog.show();
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }

    // 三级联动效果
    public void initAddressPicker(final ArrayList<ProvinceBean> optionItem1, final ArrayList<ArrayList<CityBean>> optionItem2, final ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3) {
        //条件选择器
        pvLocation = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            // Runs on confirm with the three wheel indexes. Example: indexes (2, 0, 1) display
            // province 2, its first city and that city's second area, joined as one string. The
            // ids are compared before being stored, so confirming the same area again keeps the
            // chosen school and class.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionItem1.get(options1).getPickerViewText()
                        + optionItem2.get(options1).get(option2).getPickerViewText()
                        + optionItem3.get(options1).get(option2).get(options3).getPickerViewText();
                tv_location.setText(tx);
                if (provinceId != optionItem1.get(options1).ProvinceId ||
                        cityId != optionItem2.get(options1).get(option2).CityId ||
                        areaId != optionItem3.get(options1).get(option2).get(options3).AreaId){
                    provinceId = optionItem1.get(options1).ProvinceId;
                    cityId = optionItem2.get(options1).get(option2).CityId;
                    areaId = optionItem3.get(options1).get(option2).get(options3).AreaId;
                    // A new location makes the school row visible and clears the school and class
                    // text and ids. This forces the user to pick again from the new area's lists.
                    ly_school.setVisibility(View.VISIBLE);
                    tv_school.setVisibility(View.VISIBLE);
                    tv_school.setText("");
                    tv_class.setText("");
                    schoolId = -1;
                    gradeId = -1;
                    classId = -1;
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel positions to the select listener
                        // above. pvLocation is already assigned by the time the button can be
                        // tapped.
                        pvLocation.returnData(tvSubmit);
                    }
                });
            }
        }).build();
        // The three lists must line up index by index. The placeholders added by the callers
        // guarantee a second and third level for every first-level entry.
        pvLocation.setPicker(optionItem1, optionItem2, optionItem3);
    }

    /**
     * Single-column school picker. Confirming a different school clears the grade and class and
     * shows the class row. Confirming the same school leaves them as they are.
     */
    private void initSchoolOptionPicker(final ArrayList<SchoolBean> optionItem1) {
        //条件选择器
        pvSchool = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionItem1.get(options1).getPickerViewText();
                tv_school.setText(tx);
                if (schoolId != optionItem1.get(options1).SchoolId) {
                    gradeId = -1;
                    classId = -1;
                    schoolId = optionItem1.get(options1).SchoolId;
                    schoolName = optionItem1.get(options1).SchoolName;
                    ly_class.setVisibility(View.VISIBLE);
                    tv_class.setVisibility(View.VISIBLE);
                    tv_class.setText("");
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_school, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tv_noFind = (TextView) v.findViewById(R.id.tv_no_find);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvSchool.returnData(tvSubmit);
                    }
                });
                // The "not found" view gets a click listener that does nothing when tapped.
                tv_noFind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }).build();
        pvSchool.setPicker(optionItem1);
    }

    /**
     * Two-column grade and class picker. Example: indexes (1, 3) show grade 1's name followed by
     * its fourth class. gradeId and classId are taken from those same entries.
     */
    private void initGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1,final ArrayList<ArrayList<ClassBean>> optionItem2) {
        //条件选择器
        pvGradeClass = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionItem1.get(options1).getPickerViewText()+optionItem2.get(options1).get(option2).getPickerViewText();
                tv_class.setText(tx);
                gradeId = optionItem1.get(options1).GradeId;
                classId = -1;
                classId =optionItem2.get(options1).get(option2).ClassId;
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass.returnData(tvSubmit);
                    }
                });
            }
        }).build();
        pvGradeClass.setPicker(optionItem1, optionItem2);
    }

    /**
     * Single-column picker of grades only. Confirming sets classId to 0, which passes upLoadData's
     * classId check, and takes gradeId from the chosen grade.
     */
    private void initDefaultGradeClassOptionPicker(final ArrayList<GradeClassBean> optionItem1) {
        //条件选择器
        pvGradeClass1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionItem1.get(options1).getPickerViewText();
                tv_class.setText(tx);
                classId = 0;
                gradeId = optionItem1.get(options1).GradeId;
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setVisibility(View.GONE);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvGradeClass1.returnData(tvSubmit);
                    }
                });
            }
        }).build();
        pvGradeClass1.setPicker(optionItem1);
    }

    /**
     * Confirmation dialog for the default school. The custom layout is set on the window after
     * show(), and txt_2 and btn_ok are looked up from it afterwards.
     */
    private void showSchoolDialog(final String schoolName) {
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_school_nofind);
        TextView text = (TextView)dialog.getWindow().findViewById(R.id.txt_2);
        text.setText("您将注册到“ "+schoolName+" ”");
        dialog.setCancelable(true);
        // Back can cancel the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes both this dialog and the school picker, so pvSchool must already have
                // been built by initSchoolOptionPicker. It also puts the school name on screen and
                // reveals the class row. schoolId itself was already set by getDefaultSchool.
                dialog.dismiss();
                pvSchool.dismiss();
                tv_school.setText(schoolName);
                tv_class.setVisibility(View.VISIBLE);
                ly_class.setVisibility(View.VISIBLE);
            }
        });
    }

    // 姓名错误提示
    private void initOptionPop(boolean isOpen) {
        // The keyboard is closed in both branches. When opening, any existing popup is dismissed
        // and dropped first, so at most one popup is ever shown.
        KeyBoardUtils.closeKeybord(edt_name, RegisterActivity02_1.this);
        if (isOpen) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
            // 创建PopupWindow实例
            popupWindow = new PopupWindow(layout_erro, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            DensityUtils.dp2px(RegisterActivity02_1.this, 25.0F);
            int screenHeight = ScreenUtils.getScreenHeight(RegisterActivity02_1.this);
            // The x offset is the screen height in pixels minus the popup's getWidth() value,
            // converted to dp, minus 10. The result is then passed to showAsDropDown as the
            // horizontal shift from edt_name.
            int offset = (int) (DensityUtils.px2dp(RegisterActivity02_1.this, screenHeight - popupWindow.getWidth()) - 10.0F);

            popupWindow.showAsDropDown(edt_name, offset, 0);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            // Returning false lets every touch go on to the popup's normal handling.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

        } else {
            // The closing branch dismisses the popup if one exists. Calls from this screen pass
            // true.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
            }
        }
    }

    /**
     * 收到注册绑定登录事件时，finish此界面
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        // When EventBus delivers a RegisterBindLoginEvent, this screen closes.
        finish();
    }

    // 从assets文件获取地址库数据
    public static String getJson(Context context, String fileName) {
        // Lines are joined with no separator, which is harmless for JSON. On an IOException the
        // partial text is cleared, so the caller gets an empty string rather than a fragment.
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    am.open(fileName)));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        }
        return sb.toString().trim();
    }

    // 读取存储卡地址库数据
    public String getJsonFile() {
        // Reads the file written by writeFile at the same fixed path. Each line is also printed to
        // standard output. On any exception the text read so far is returned.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/YueduYueLeStudent/area.txt");
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));

            sb = new StringBuffer();
            String readline = "";

            while ((readline = br.readLine()) != null) {
                System.out.println("readline:" + readline);
                sb.append(readline);
            } // 将读取的文件赋给sb并输出
            br.close();
            System.out.println("读取成功：" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // 写地址库数据到存储卡
    public void writeFile(String text, int versionNumber) {
        // Creates the folder and file when they are missing, then overwrites the file with the
        // text's bytes in the platform default charset. The two preference keys that getAddress
        // and getLocalAddress read are written only after the write and close succeed.
        File fileSoft = new File(Environment.getExternalStorageDirectory()
                + "/YueduYueLeStudent");
        if (!fileSoft.exists()) {
            fileSoft.mkdir();
        }
        File file = new File(Environment.getExternalStorageDirectory()
                + "/YueduYueLeStudent/area.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(new File(
                    Environment.getExternalStorageDirectory()
                            + "/YueduYueLeStudent/area.txt"));
            fos.write(text.getBytes());
            fos.close();
            SPUtils.put(RegisterActivity02_1.this.mContext,
                    "isInitArea", 1);
            SPUtils.put(RegisterActivity02_1.this.mContext,
                    "areaVersion", versionNumber);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 解析地址库数据
    public void initAddress(String json) {
        // Parses cached or bundled region JSON into the same three aligned columns as getAddress,
        // adding the same blank placeholders, then builds and shows the location picker. A null
        // parse result returns without showing anything.
        ArrayList<ProvinceBean> provinceLists = new ArrayList<ProvinceBean>();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<ProvinceBean>>() {
        }.getType();
        provinceLists = gson.fromJson(json, type);
        if (provinceLists == null) {
            return;
        }
        //添加省数据
        ArrayList<ProvinceBean> options1Items = new ArrayList<>();
        //城市数据
        ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
        //区域数据
        ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<>();
        if (provinceLists.size() == 0 || !(provinceLists.size() >= 0)) {
            ProvinceBean p = new ProvinceBean();
            p.ProvinceName = "";
            options1Items.add(p);
        } else {
            options1Items = provinceLists;
        }
        for (int i = 0; i < provinceLists.size(); i++) {
            ArrayList<CityBean> options2Items_01 = new ArrayList<>();
            // As in getAddress, an empty city list is replaced in the bean so the area loop below
            // always finds at least one city per province.
            if (provinceLists.get(i).CityList.size() == 0
                    || !(provinceLists.get(i).CityList.size() >= 0)) {
                CityBean b = new CityBean();
                b.CityName = "";
                options2Items_01.add(b);
                provinceLists.get(i).CityList = options2Items_01;
            } else {
                options2Items_01 = provinceLists.get(i).CityList;
            }
            options2Items.add(options2Items_01);
        }
        for (int j = 0; j < provinceLists.size(); j++) {
            ArrayList<ArrayList<AreaBean>> options3Items_02 = new ArrayList<>();
            for (int j2 = 0; j2 < provinceLists.get(j).CityList.size(); j2++) {
                ArrayList<AreaBean> options3Items_01 = new ArrayList<>();
                // A null, empty or missing area list becomes one blank area, keeping the third
                // wheel's index valid for every city.
                if (provinceLists.get(j).CityList.get(j2).AreaList == null
                        || provinceLists.get(j).CityList.get(j2).AreaList.size() == 0
                        || !(provinceLists.get(j).CityList.get(j2).AreaList.size() >= 0)) {
                    AreaBean c = new AreaBean();
                    c.AreaName = "";
                    options3Items_01.add(c);
                    provinceLists.get(j).CityList.get(j2).AreaList = options3Items_01;
                } else {
                    options3Items_01 = provinceLists.get(j).CityList.get(j2).AreaList;
                }
                options3Items_02.add(options3Items_01);
            }
            options3Items.add(options3Items_02);
        }
        // Builds the picker before showing it.
        initAddressPicker(options1Items, options2Items, options3Items);
        if (pvLocation != null)
            pvLocation.show();

    }

}
