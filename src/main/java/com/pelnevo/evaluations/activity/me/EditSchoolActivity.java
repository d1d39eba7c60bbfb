/*
 * Lets a signed-in student change their region, school, grade and class, then send the new choice
 * to the server and go back to login. A SchoolInforBean passed as the "bean" extra fills the
 * labels and ids at start. The region tree comes from the server, from a cached file or from a
 * bundled asset; schools are fetched for the chosen area and grades for the chosen school. Each
 * picker's confirm handler writes the chosen ids into shared fields and clears the levels below
 * it, so a new area resets school, grade and class, and a new school resets grade and class.
 * upLoadData checks the labels and classId before sending, and on success posts events and
 * restarts at LoginActivity.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.beans.AreaBean;
import com.pelnevo.evaluations.beans.CityBean;
import com.pelnevo.evaluations.beans.ClassBean;
import com.pelnevo.evaluations.beans.GradeClassBean;
import com.pelnevo.evaluations.beans.ProvinceBean;
import com.pelnevo.evaluations.beans.SchoolBean;
import com.pelnevo.evaluations.beans.SchoolInforBean;
import com.pelnevo.evaluations.beans.SchoolInforBean1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.eventbus.SchoolInfoEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DensityUtils;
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 修改所在地、学校、年级和班级
 */
public class EditSchoolActivity extends EventActivity {

    private TextView tv_location;

    private TextView tv_school;

    private TextView tv_class;

    private Button btn_next;

    private TitleBar titleBar;

    /**
     * schoolName through mClassName hold the selection that upLoadData sends. An id of -1 means
     * nothing is chosen at that level, and the picker handlers put lower levels back to -1
     * whenever a higher level changes.
     */
    public String schoolName = "";//学校名称

    public int schoolId = -1;// 学校ID

    public int gradeId = -1;// 年级Id

    public int classId = -1;// 班级Id

    public String mClassName = "";// 班级名称

    private OptionsPickerView pvSchool;

    /**
     * Ids of the area last confirmed in the location picker. They start at 0 and initData does not
     * fill them from bean, so they change only inside initAddressPicker's select handler, where
     * they decide whether the area really changed.
     */
    public int provinceId;

    public int cityId;

    public int areaId;

    private OptionsPickerView pvLocation;

    /**
     * There are two grade pickers: pvGradeClass shows grade then class, and pvGradeClass1 shows
     * grades alone. getGrade builds one or the other depending on isClassDisabled, and the class
     * label's click handler opens the matching one.
     */
    private OptionsPickerView pvGradeClass;// 年级和班级

    private OptionsPickerView pvGradeClass1;// 年级

    private PopupWindow popupWindow;

    /**
     * Profile data from the "bean" extra. It stays null when the intent has no extras; the labels
     * then start empty and every picker opens at index 0.
     */
    public SchoolInforBean bean;

    private View layout_erro;

    public int tempId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_school);
        setTCPageName("修改班级和年级");
        layout_erro = getLayoutInflater().inflate(R.layout.layout_name_erro, null);

        btn_next = (Button) findViewById(R.id.btn_next);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_class = (TextView) findViewById(R.id.tv_class);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("修改基本信息");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // The back arrow only finishes the screen; nothing picked here is saved.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() is null when the intent carries no extras. In that case bean stays null
        // instead of the cast running.
        if (getIntent().getExtras() != null) {
            bean = (SchoolInforBean) getIntent().getExtras().getSerializable("bean");
        }

        initData();
        initEvent();
    }

    public void initData() {
        // The region request runs whether or not bean exists, since the location picker is needed
        // either way. Schools and grades are requested only when bean supplies an area and a
        // school id.
        getAddress();
        if (bean != null) {
            tv_location.setText(bean.ProvinceName + bean.CityName + bean.AreaName);
            tv_school.setText(bean.SchoolName);
            // Shows the grade alone for schools with classes disabled; otherwise shows the grade
            // followed by the class name, with no separator and nothing added when ClassName is
            // empty.
            if (!Utility.isEmpty(bean.SchoolName) && isClassDisabled(bean.SchoolId + "")) {
                tv_class.setText(bean.GradeName);
            } else {
                tv_class.setText(bean.GradeName + (Utility.isEmpty(bean.ClassName) ? "" : bean.ClassName));
            }
            schoolName = bean.SchoolName;
            schoolId = bean.SchoolId;
            gradeId = bean.GradeId;
            classId = bean.ClassId;
            mClassName = bean.ClassName;
            // The school and grade lists are fetched for the stored area and school so their
            // pickers can preselect the saved entries by bean's ids.
            getSchool(bean.AreaId + "");
            getGrade(bean.SchoolId + "");
        }
    }

    public void initEvent() {
        // Each label opens its picker only after the matching reply has built it; tapping before
        // the reply arrives does nothing.
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvLocation != null) {
                    pvLocation.show();
                }
            }
        });

        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvSchool != null) {
                    pvSchool.show();
                }
            }
        });

        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the grade-only picker when the current school has classes disabled,
                // otherwise the grade-and-class picker. A null picker means the grade list has not
                // loaded yet, and the tap is ignored.
                if (pvGradeClass1 != null && isClassDisabled(schoolId + "")) {
                    pvGradeClass1.show();
                } else if (pvGradeClass != null && !isClassDisabled(schoolId + "")) {
                    pvGradeClass.show();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadData();
            }
        });
    }

    /**
     * 获取省市区的地址信息
     */
    public void getAddress() {
        //向服务器获取区域json数据，json格式
        Map<String, String> params = new HashMap<String, String>();
        // The region tree is cached together with a version number in shared preferences, read as
        // 0 when never saved. Sending it lets the server report whether a newer tree exists.
        final int versionNumber = (Integer) SPUtils.get(mContext, "areaVersion",
                0);
        params.put("versionNumber", versionNumber + "");
        // The handler reads the reply JSON from the message bundle key "info". Every request in
        // this class follows the same pattern.
        OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(EditSchoolActivity.this,
                ServerAction.GetAllRegionList, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String jsonStr = bundle.getString("info");
                ArrayList<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // versionNumber and regionList are read before result is checked. A reply
                    // missing either throws into the catch, and no picker is built.
                    int result = json.getInt("result");
                    int newVersionNumber = json
                            .getInt("versionNumber");
                    String areaString = json.getString("regionList");
                    if (result == 1) {
                        // Worked case with stored version 3: a reply with version 3 or lower
                        // reuses the local copy through getLocalAddress. A reply with version 5
                        // writes the new regionList to the cache file, records version 5, and
                        // builds the picker from the reply.
                        if (newVersionNumber <= versionNumber) {
                            getLocalAddress();
                        } else {
                            if (!Utility.isEmpty(areaString)) {
                                // The tree is written before parsing so a later launch can read it
                                // locally. writeFile updates the stored version only after the
                                // write succeeds.
                                writeFile(areaString, newVersionNumber);
                            }
                            // json.length() counts the keys of the reply object, which already has
                            // result, versionNumber and regionList at this point, so this test
                            // holds.
                            if (json.length() > 0) {
                                Gson gson = new Gson();
                                ArrayList<ProvinceBean> proBeans = gson
                                        .fromJson(
                                                areaString,
                                                new TypeToken<ArrayList<ProvinceBean>>() {
                                                }.getType());
                                ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
                                ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<ArrayList<CityBean>>();
                                ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<ArrayList<ArrayList<AreaBean>>>();
                                // The size test comes down to size != 0. An empty list is replaced
                                // by a single province with an empty name.
                                if (0 != proBeans.size()
                                        && 0 <= proBeans.size()) {
                                    options1Items = proBeans;
                                } else {
                                    ProvinceBean b = new ProvinceBean();
                                    b.ProvinceName = "";
                                    options1Items.add(b);
                                }
                                // 只遍历第一层
                                for (int i = 0; i < proBeans.size(); i++) {
                                    ArrayList<CityBean> cityList = new ArrayList<CityBean>();
                                    if (0 != proBeans.get(i).CityList
                                            .size()
                                            && 0 <= proBeans.get(i).CityList
                                            .size()) {
                                        cityList = proBeans.get(i).CityList;
                                    } else {
                                        CityBean b = new CityBean();
                                        b.CityName = "";
                                        cityList.add(b);
                                        proBeans.get(i).CityList = cityList;
                                    }
                                    options2Items.add(cityList);
                                }

                                // 遍历第一层时遍历第二层
                                for (int i = 0; i < proBeans.size(); i++) {
                                    ArrayList<ArrayList<AreaBean>> options = new ArrayList<ArrayList<AreaBean>>();
                                    for (int k = 0; k < proBeans.get(i).CityList.size(); k++) {// 遍历该省的所有城市
                                        ArrayList<AreaBean> options1 = new ArrayList<AreaBean>();
                                        // A null or empty area list becomes one nameless area,
                                        // written back into the city bean. Every province and city
                                        // index the picker can return then has an area at index 0.
                                        if (null == proBeans.get(i).CityList
                                                .get(k).AreaList
                                                || 0 == proBeans.get(i).CityList
                                                .get(k).AreaList.size()
                                                || 0 > proBeans.get(i).CityList
                                                .get(k).AreaList.size()) {
                                            AreaBean b = new AreaBean();
                                            b.AreaName = "";
                                            options1.add(b);
                                            proBeans.get(i).CityList.get(k).AreaList = options1;
                                        } else {
                                            options1 = proBeans.get(i).CityList
                                                    .get(k).AreaList;
                                        }
                                        options.add(options1);
                                    }
                                    options3Items.add(options);
                                }
                                // The three lists run in parallel: options2Items.get(i) holds the
                                // cities of province i, and options3Items.get(i).get(k) holds the
                                // areas of city k in that province.
                                initAddressPicker(options1Items, options2Items,
                                        options3Items);
                            }
                        }
                    } else if (result == 0) {
                        getLocalAddress();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
                // On a failed request the cached or bundled tree is still loaded so the location
                // picker works, and an error dialog is shown as well.
                getLocalAddress();
                SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog2.setTitleText("提示");
                pDialog2.setContentText("出现未知错误");
                pDialog2.setConfirmText("确定");
                pDialog2.show();
            }
        }, 0);
    }

    /**
     * 获取学校
     */
    public void getSchool(String areaId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaId", areaId);
        map.put("schoolType", "-1");
        OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(EditSchoolActivity.this,
                ServerAction.GetSchoolListByArea, map, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String jsonStr = bundle.getString("info");
                ArrayList<SchoolBean> schoolList = new ArrayList<SchoolBean>();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    int result = json.getInt("result");
                    String school = json.getString("schoolList");
                    // On result 1 the schoolList JSON is parsed. An empty list becomes a single
                    // nameless school so the picker has a row to show. Each successful reply
                    // builds a new pvSchool in place of any earlier one.
                    if (result == 1) {
                        if (json.length() > 0) {
                            Gson gson = new Gson();
                            schoolList = gson.fromJson(school,
                                    new TypeToken<ArrayList<SchoolBean>>() {
                                    }.getType());

                            ArrayList<SchoolBean> options1Items = new ArrayList<SchoolBean>();
                            if (0 == schoolList.size()
                                    || 0 > schoolList.size()) {
                                SchoolBean b = new SchoolBean();
                                b.SchoolName = "";
                                options1Items.add(b);
                            } else {
                                options1Items = schoolList;
                            }
                            initSchoolOptionPicker(options1Items);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
                // A failed request shows the generic error dialog and leaves pvSchool unchanged.
                // The school label then keeps opening the previous list, or nothing if there was
                // none.
                SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog2.setTitleText("提示");
                pDialog2.setContentText("出现未知错误");
                pDialog2.setConfirmText("确定");
                pDialog2.show();
            }
        }, 0);
    }

    /**
     * 获取年级班级
     */
    public void getGrade(final String schoolId) {
        // schoolId here is the parameter, not the field; the type of picker built from the reply
        // depends on this id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolId", schoolId);
        OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(
                EditSchoolActivity.this,
                ServerAction.GetGradeClassListBySchool, map,
                new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        Bundle bundle = msg.getData();
                        String jsonStr = bundle.getString("info");
                        ArrayList<GradeClassBean> gradeClassList = new ArrayList<GradeClassBean>();
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            int result = json.getInt("result");
                            String classGrade = json
                                    .getString("gradeClassList");
                            if (result == 1) {
                                if (json.length() > 0) {
                                    Gson gson = new Gson();
                                    gradeClassList = gson
                                            .fromJson(
                                                    classGrade,
                                                    new TypeToken<ArrayList<GradeClassBean>>() {
                                                    }.getType());

                                    ArrayList<GradeClassBean> options1Items = new ArrayList<GradeClassBean>();
                                    ArrayList<ArrayList<ClassBean>> options2Items = new ArrayList<ArrayList<ClassBean>>();

                                    // An empty grade list becomes one nameless grade for the first
                                    // column. Within each grade, an empty class list becomes one
                                    // nameless class with ClassId -1. Picking that class stores
                                    // classId -1, which upLoadData then refuses with its
                                    // maintenance message.
                                    if (0 == gradeClassList.size()
                                            || 0 > gradeClassList.size()) {
                                        GradeClassBean b = new GradeClassBean();
                                        b.GradeName = "";
                                        options1Items.add(b);
                                    } else {
                                        options1Items = gradeClassList;
                                    }
                                    // 只遍历第一层
                                    for (int i = 0; i < gradeClassList.size(); i++) {
                                        ArrayList<ClassBean> classList = new ArrayList<ClassBean>();
                                        if (0 == gradeClassList.get(
                                                i).ClassList.size()
                                                || 0 > gradeClassList.get(i).ClassList
                                                .size()) {

                                            ClassBean b = new ClassBean();
                                            b.ClassName = "";
                                            b.ClassId = -1;
                                            classList.add(b);
                                            gradeClassList
                                                    .get(i).ClassList = classList;
                                        } else {
                                            classList = gradeClassList.get(i).ClassList;
                                        }
                                        options2Items.add(classList);
                                    }
                                    // The hint text and the picker type both follow
                                    // isClassDisabled for this school: grade only, or grade and
                                    // class.
                                    if (isClassDisabled(schoolId + "")) {
                                        tv_class.setHint("请选择所在年级");
                                        initDefaultGradeClassOptionPicker(options1Items);
                                    } else {
                                        tv_class.setHint("请选择所在年级和班级");
                                        initGradeClassOptionPicker(options1Items,
                                                options2Items);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {
                        SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog2.setTitleText("提示");
                        pDialog2.setContentText("出现未知错误");
                        pDialog2.setConfirmText("确定");
                        pDialog2.show();
                    }
                }, 0);
    }

    /**
     * 获取默认学校信息
     */
    public void getDefaultSchool() {
        // Requests one school object with no parameters and makes it the current school.
        OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(this,
                ServerAction.GetPelnevoSchool, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String jsonStr = bundle.getString("info");
                SchoolBean school = new SchoolBean();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    int result = json.getInt("result");
                    String school1 = json.getString("pelnevoSchool");
                    if (result == 1) {
                        if (json.length() > 0) {
                            Gson gson = new Gson();
                            school = gson.fromJson(school1,
                                    new TypeToken<SchoolBean>() {
                                    }.getType());
                            schoolName = school.SchoolName;
                            // Only a real change of school clears the class label and class name;
                            // gradeId and classId keep their values here until the new grade
                            // picker sets them. Grades are then fetched for the new id and the
                            // confirmation dialog is shown.
                            if (schoolId != school.SchoolId) {
                                tv_class.setText("");
                                mClassName = "";
                            }
                            schoolId = school.SchoolId;
                            getGrade(schoolId + "");
                            showSchoolDialog(schoolName);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
                SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog2.setTitleText("提示");
                pDialog2.setContentText("出现未知错误");
                pDialog2.setConfirmText("确定");
                pDialog2.show();
            }
        }, 0);
    }

    public void upLoadData() {
        // Checks run in the order location, school, class label, classId. Each stops at the first
        // failure with its own dialog, and only the class label is trimmed.
        if ("".equals(tv_location.getText().toString())) {
            SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog2.setTitleText("提示");
            pDialog2.setContentText("所在地不能为空");
            pDialog2.setConfirmText("确定");
            pDialog2.show();
            return;
        }
        if ("".equals(tv_school.getText().toString())) {
            SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog2.setTitleText("提示");
            pDialog2.setContentText("学校不能为空");
            pDialog2.setConfirmText("确定");
            pDialog2.show();
            return;
        }

        if ("".equals(tv_class.getText().toString().trim())) {
            SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog2.setTitleText("提示");
            pDialog2.setContentText("班级不能为空");
            pDialog2.setConfirmText("确定");
            pDialog2.show();
            return;
        }
        // classId below 0 covers both "no class chosen" and the placeholder class with ClassId -1.
        // The grade-only picker sets 0, which passes.
        if (classId < 0) {
            SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog2.setTitleText("提示");
            pDialog2.setContentText("当前班级正在维护中，暂时不能注册。");
            pDialog2.setConfirmText("确定");
            pDialog2.show();
            return;
        }
        // The analytics event is logged before the request, so it is counted even when the update
        // later fails.
        TCAgentUtils.onEvent(EditSchoolActivity.this, "个人资料-修改基本信息");
        final SchoolInforBean1 bean = new SchoolInforBean1();
        bean.schoolId = schoolId;
        bean.gradeId = gradeId;
        bean.classId = classId;
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        Map<String, String> map = new HashMap<String, String>();
        // The ids are sent as decimal strings along with the class name. The class name is empty
        // after a grade-only pick or after a higher level was changed.
        map.put("schoolId", String.valueOf(schoolId));
        map.put("gradeId", String.valueOf(gradeId));
        map.put("classId", String.valueOf(classId));
        map.put("className", mClassName);
        OkHttp3ClientMgr mgr = new OkHttp3ClientMgr(EditSchoolActivity.this,
                ServerAction.UpdateStudentAffiliation, map, new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String jsonStr = bundle.getString("info");
                SchoolBean school = new SchoolBean();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    int result = json.getInt("result");
                    // Only result 1 gives feedback; other results and parse errors show nothing.
                    if (result == 1) {
                        // SchoolInfoEvent is posted at once so subscribers can refresh. The exit
                        // event and the return to login wait until the user confirms the dialog.
                        EventBus.getDefault().post(new SchoolInfoEvent());
                        final SweetAlertDialog pDialog = new SweetAlertDialog(EditSchoolActivity.this,
                                SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("修改成功，请重新登录");
                        pDialog.setConfirmText("确定");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // AppExitEvent is posted before LoginActivity starts and this
                                // screen finishes, so the user has to sign in again after the
                                // change.
                                EventBus.getDefault().post(new AppExitEvent(""));
                                sweetAlertDialog.dismiss();
                                startActivity(new Intent(EditSchoolActivity.this, LoginActivity.class));
                                finish();
                            }
                        });
                        pDialog.show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
                SweetAlertDialog pDialog2 = new SweetAlertDialog(EditSchoolActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog2.setTitleText("提示");
                pDialog2.setContentText("出现未知错误");
                pDialog2.setConfirmText("确定");
                pDialog2.show();
            }
        }, 0);
    }

    public void initAddressPicker(final ArrayList<ProvinceBean> optionItem1,
                                  final ArrayList<ArrayList<CityBean>> optionItem2,
                                  final ArrayList<ArrayList<ArrayList<AreaBean>>> optionItem3) {
        pvLocation = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        // The label joins the province, city and area names with no separator;
                        // placeholder entries add empty strings.
                        String text = optionItem1.get(options1)
                                .getPickerViewText()
                                + optionItem2.get(options1).get(options2)
                                .getPickerViewText()
                                + optionItem3.get(options1).get(options2)
                                .get(options3).getPickerViewText();

                        tv_location.setText(text);
                        // If the confirmed ids match the stored ones, the school list is fetched
                        // only when no school picker exists yet. Otherwise the ids are updated,
                        // schools for the new area are requested, and school, class and their
                        // three ids are cleared. Because the stored ids start at 0, the first
                        // confirmation takes the second branch unless all three chosen ids are 0.
                        if (provinceId == optionItem1.get(options1).ProvinceId
                                && cityId == optionItem2.get(options1).get(
                                options2).CityId
                                && areaId == optionItem3.get(options1)
                                .get(options2).get(options3).AreaId) {
                            if (pvSchool == null) {
                                getSchool(areaId + "");
                            }
                        } else {
                            provinceId = optionItem1.get(options1).ProvinceId;
                            cityId = optionItem2.get(options1).get(options2).CityId;
                            areaId = optionItem3.get(options1).get(options2)
                                    .get(options3).AreaId;
                            getSchool(areaId + "");
                            // The school label is shown and emptied, so upLoadData's school check
                            // fails until a new school is picked.
                            tv_school.setVisibility(View.VISIBLE);
                            tv_school.setText("");

                            tv_class.setText("");
                            mClassName = "";
                            schoolId = -1;
                            gradeId = -1;
                            classId = -1;
                        }
                    }
                }).setLayoutRes(R.layout.pickerview_custom,
                new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout hides the title and wires its finish view to
                        // returnData, which passes the current wheel positions to the select
                        // listener above.
                        final TextView tvSubmit = (TextView) v
                                .findViewById(R.id.tv_finish);
                        TextView tv_title = (TextView) v
                                .findViewById(R.id.tv_title);
                        tv_title.setVisibility(View.GONE);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvLocation.returnData(tvSubmit);
                            }
                        });
                    }
                }).build();
        // p, c and a start at 0, so without bean or without a match the wheels open at the first
        // entry. Example: provinces with ProvinceId 11, 12 and 13 and bean.ProvinceId 12 give p =
        // 1. Cities are then searched only within province 1, and areas only within the matched
        // city.
        int p = 0;
        int c = 0;
        int a = 0;
        if (null != optionItem1 && 0 < optionItem1.size()) {
            if (null != bean) {
                for (int i = 0; i < optionItem1.size(); i++) {
                    if (optionItem1.get(i).ProvinceId == bean.ProvinceId) {
                        p = i;
                        break;
                    }
                }
                if (null != optionItem2 && optionItem2.size() > p && null != optionItem2.get(p) && 0 < optionItem2.get(p).size()) {
                    for (int i = 0; i < optionItem2.get(p).size(); i++) {
                        if (optionItem2.get(p).get(i).CityId == bean.CityId) {
                            c = i;
                            break;
                        }
                    }
                    // When the area lists are present, the picker is set here and the method
                    // returns. The identical calls after the outer blocks cover every other case.
                    if (null != optionItem3 && optionItem3.size() > c) {
                        for (int i = 0; i < optionItem3.get(p).get(c).size(); i++) {
                            if (optionItem3.get(p).get(c).get(i).AreaId == bean.AreaId) {
                                a = i;
                                break;
                            }
                        }
                        pvLocation.setPicker(optionItem1, optionItem2, optionItem3);
                        pvLocation.setSelectOptions(p, c, a);
                        return;
                    }
                }
            }
        }
        pvLocation.setPicker(optionItem1, optionItem2, optionItem3);
        pvLocation.setSelectOptions(p, c, a);
    }

    private void initSchoolOptionPicker(
            final ArrayList<SchoolBean> optionItem1) {
        final HashMap<Integer, Boolean> flagSelect = new HashMap<Integer, Boolean>();
        pvSchool = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        String text = optionItem1.get(options1)
                                .getPickerViewText();

                        tv_school.setText(text);
                        // Confirming the current school fetches grades only when no
                        // grade-and-class picker exists. A different school clears grade, class
                        // and class name, stores the new id and name, and fetches that school's
                        // grades.
                        if (schoolId == optionItem1.get(options1).SchoolId) {
                            if (pvGradeClass == null) {
                                getGrade(schoolId + "");
                            }
                        } else {
                            gradeId = -1;
                            classId = -1;
                            mClassName = "";
                            schoolId = optionItem1.get(options1).SchoolId;
                            schoolName = optionItem1.get(options1).SchoolName;
                            getGrade(schoolId + "");
                            // Clearing the class label stops upLoadData at the class check until a
                            // grade and class are chosen for the new school.
                            tv_class.setVisibility(View.VISIBLE);
                            tv_class.setText("");
                        }
                    }
                }).setLayoutRes(R.layout.pickerview_custom_school,
                new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v
                                .findViewById(R.id.tv_finish);
                        TextView tvNofind = (TextView) v
                                .findViewById(R.id.tv_no_find);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvSchool.returnData(tvSubmit);
                            }
                        });
                        tvNofind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }).build();
        // The list is attached, with the wheel set to bean's school (index 0 when not found), only
        // when bean is non-null and the list is non-empty. In every other case pvSchool is built
        // without setPicker being called.
        int p = 0;
        if (null != optionItem1 && 0 < optionItem1.size()) {
            if (null != bean) {
                for (int i = 0; i < optionItem1.size(); i++) {
                    if (optionItem1.get(i).SchoolId == bean.SchoolId) {
                        p = i;
                        break;
                    }
                }
                pvSchool.setPicker(optionItem1);
                pvSchool.setSelectOptions(p);
                return;
            }
        }
    }

    private void initGradeClassOptionPicker(
            final ArrayList<GradeClassBean> optionItem1,
            final ArrayList<ArrayList<ClassBean>> optionItem2) {
        pvGradeClass = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        // The label joins the grade and class names, while mClassName takes the
                        // class part alone, which is empty for the placeholder class. gradeId and
                        // classId come from the chosen entries, so the placeholder gives classId
                        // -1.
                        String text = optionItem1.get(options1)
                                .getPickerViewText()
                                + optionItem2.get(options1).get(options2)
                                .getPickerViewText();

                        mClassName = optionItem2
                                .get(options1).get(options2).getPickerViewText();
                        tv_class.setText(text);
                        gradeId = optionItem1.get(options1).GradeId;
                        classId = -1;
                        classId = optionItem2.get(options1).get(options2).ClassId;
                    }
                }).setLayoutRes(R.layout.pickerview_custom,
                new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v
                                .findViewById(R.id.tv_finish);
                        TextView tv_title = (TextView) v
                                .findViewById(R.id.tv_title);
                        tv_title.setVisibility(View.GONE);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvGradeClass.returnData(tvSubmit);
                            }
                        });
                    }
                }).build();
        // Preselection works like initAddressPicker with two levels: p comes from bean.GradeId and
        // c from bean.ClassId within grade p, both 0 when missing. Example: grades with GradeId 7,
        // 8 and 9 and bean.GradeId 9 give p = 2.
        int p = 0;
        int c = 0;
        if (null != optionItem1 && 0 < optionItem1.size()) {
            if (null != bean) {
                for (int i = 0; i < optionItem1.size(); i++) {
                    if (optionItem1.get(i).GradeId == bean.GradeId) {
                        p = i;
                        break;
                    }
                }
                if (null != optionItem2 && optionItem2.size() > p && null != optionItem2.get(p) && 0 < optionItem2.get(p).size()) {
                    for (int i = 0; i < optionItem2.get(p).size(); i++) {
                        if (optionItem2.get(p).get(i).ClassId == bean.ClassId) {
                            c = i;
                            break;
                        }
                    }
                }
            }
        }
        pvGradeClass.setPicker(optionItem1, optionItem2);
        pvGradeClass.setSelectOptions(p, c);
    }

    private void initDefaultGradeClassOptionPicker(
            final ArrayList<GradeClassBean> optionItem1) {
        pvGradeClass1 = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        // For a grade-only choice, classId is set to 0 rather than -1 so
                        // upLoadData's classId check passes, and the class name is cleared.
                        String text = optionItem1.get(options1)
                                .getPickerViewText();

                        tv_class.setText(text);
                        classId = 0;
                        mClassName = "";
                        gradeId = optionItem1.get(options1).GradeId;
                    }
                }).setLayoutRes(R.layout.pickerview_custom,
                new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v
                                .findViewById(R.id.tv_finish);
                        TextView tv_title = (TextView) v
                                .findViewById(R.id.tv_title);
                        tv_title.setVisibility(View.GONE);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvGradeClass1.returnData(tvSubmit);
                            }
                        });
                    }
                }).build();
        // No preselection is applied here, so this picker opens at the first grade.
        pvGradeClass1.setPicker(optionItem1);
    }

    /**
     * Shows a confirmation dialog naming the school. The back key can cancel it, but touches
     * outside it cannot. Its OK button closes both the dialog and the school picker and writes the
     * name into the school label.
     */
    private void showSchoolDialog(final String name) {
        final AlertDialog schoolDialog = new AlertDialog.Builder(this,
                R.style.dialog).create();
        // The window content is replaced after show(), once the dialog has set up its own window.
        schoolDialog.show();
        final Window window = schoolDialog.getWindow();
        window.setContentView(R.layout.dialog_school_nofind);
        TextView txt_2 = (TextView) window.findViewById(R.id.txt_2);
        txt_2.setText("您将注册到“ " + name + " ”");
        schoolDialog.setCancelable(true);
        schoolDialog.setCanceledOnTouchOutside(false);
        window.findViewById(R.id.btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        schoolDialog.dismiss();
                        pvSchool.dismiss();
                        tv_school.setText(name);
                        tv_class.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initOptionPop(boolean isShow) {
        if (isShow) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
            popupWindow = new PopupWindow(layout_erro,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            final int heightY = DensityUtils.dp2px(EditSchoolActivity.this, 25);
            int windowHeight = DensityUtils.px2dp(EditSchoolActivity.this,
                    ScreenUtils.getScreenHeight(EditSchoolActivity.this)
                            - popupWindow.getWidth());
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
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
     * Subscribed to RegisterBindLoginEvent; receiving it closes this screen.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

    /**
     * isInitArea is 1 only after writeFile has stored a tree from the server. Until then the tree
     * bundled as the asset area.txt is used.
     */
    public void getLocalAddress() {
        final int isInitArea = (Integer) SPUtils.get(mContext, "isInitArea",
                0);
        String json = "";
        if (isInitArea == 1) {
            json = getJsonFile();
            initAddress(json);
        } else {
            json = getJson(mContext, "area.txt");
            initAddress(json);
        }
    }

    /**
     * Joins the asset's lines with no separator. On an IOException the partial text is dropped and
     * an empty string is returned, which initAddress then handles.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }

    public String getJsonFile() {
        // Reads the cache file that writeFile produces and prints each line to standard output. If
        // the file cannot be read, the result is an empty string.
        File file = new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent/area.txt");
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader buffReader = new BufferedReader(new FileReader(file));
            sb = new StringBuffer();
            String str;
            while ((str = buffReader.readLine()) != null) {
                System.out.println("readline:" + str);
                sb.append(str);
            }
            buffReader.close();
            System.out.println("读取成功：" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void writeFile(String str, int versionNumber) {
        // Creates the directory and the file if they are missing, then overwrites the file with
        // the JSON in the platform default charset. The two preference keys are written only after
        // the bytes are written and the stream closed, so a failed write keeps the previous
        // version and source flag.
        File file = new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent");
        if (!file.exists()) {
            file.mkdir();
        }

        File file1 = new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent/area.txt");
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/YueduYueLeStudent/area.txt"));
            os.write(str.getBytes());
            os.close();
            SPUtils.put(mContext, "isInitArea", 1);
            SPUtils.put(mContext, "areaVersion", versionNumber);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same placeholder rules as the tree built in getAddress: every province has at least one city
     * and every city at least one area, so the picker's index lookups stay in range. An empty
     * string parses to null in Gson, and the picker is then left unset.
     */
    public void initAddress(String areaString) {
        ArrayList<ProvinceBean> proBeans = new ArrayList<ProvinceBean>();
        Gson gson = new Gson();
        proBeans = gson
                .fromJson(
                        areaString,
                        new TypeToken<ArrayList<ProvinceBean>>() {
                        }.getType());
        // A null parse result ends here, leaving pvLocation as it was.
        if (proBeans == null) {
            return;
        }
        ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
        ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<ArrayList<CityBean>>();
        ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<ArrayList<ArrayList<AreaBean>>>();
        if (0 != proBeans.size()
                && 0 <= proBeans.size()) {
            options1Items = proBeans;
        } else {
            ProvinceBean b = new ProvinceBean();
            b.ProvinceName = "";
            options1Items.add(b);
        }
        // 只遍历第一层
        for (int i = 0; i < proBeans.size(); i++) {
            ArrayList<CityBean> cityList = new ArrayList<CityBean>();
            if (0 != proBeans.get(i).CityList
                    .size()
                    && 0 <= proBeans.get(i).CityList
                    .size()) {
                cityList = proBeans.get(i).CityList;
            } else {
                CityBean b = new CityBean();
                b.CityName = "";
                cityList.add(b);
                proBeans.get(i).CityList = cityList;
            }
            options2Items.add(cityList);
        }

        // 遍历第一层时遍历第二层
        for (int i = 0; i < proBeans.size(); i++) {
            ArrayList<ArrayList<AreaBean>> options = new ArrayList<ArrayList<AreaBean>>();
            for (int k = 0; k < proBeans.get(i).CityList.size(); k++) {// 遍历该省的所有城市
                ArrayList<AreaBean> options1 = new ArrayList<AreaBean>();
                if (null == proBeans.get(i).CityList
                        .get(k).AreaList
                        || 0 == proBeans.get(i).CityList
                        .get(k).AreaList.size()
                        || 0 > proBeans.get(i).CityList
                        .get(k).AreaList.size()) {
                    AreaBean b = new AreaBean();
                    b.AreaName = "";
                    options1.add(b);
                    proBeans.get(i).CityList.get(k).AreaList = options1;
                } else {
                    options1 = proBeans.get(i).CityList
                            .get(k).AreaList;
                }
                options.add(options1);
            }
            options3Items.add(options);
        }
        initAddressPicker(options1Items, options2Items,
                options3Items);
    }

    /**
     * Returns false for every school id, so getGrade, initData and the class label all take the
     * grade-and-class path.
     */
    private boolean isClassDisabled(String schooleId)
    {
        return false;
    }

}
