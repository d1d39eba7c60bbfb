/*
 * Builds a student's home page: a header of profile data above two pager tabs, each backed by a
 * FragmentPersonalBook. onCreate reads the uid extra and links the tab strip and pager to each
 * other. It then requests the same server action with type 0 and fills the header from the "user"
 * object of the reply. A reply whose result is not 1 shows an error dialog, and dismissing that
 * dialog finishes the activity. A network failure or a parse error leaves the header as laid out.
 */
package com.pelnevo.evaluations.activity.personalpage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.pelnevo.common.module.ranking.ui.FlowerLevelLayout;
import com.pelnevo.common.module.season.widget.StateImageView;
import com.pelnevo.common.ui.SwitchTabStrip;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 学生主页
 */
@Route(path = "/personalpage/PersonalHomePage")
public class PersonalHomePage extends EventActivity {
    private ViewPager viewpager;
    private TitleBar titleBar;
    private SwitchTabStrip mSwitchTabView;
    private String uid;
    private CircleImageView image_head;
    private TextView txt_name, txt_school, txt_score, txt_flower;
    private ImageView img_studentvip;
    private StateImageView siv_duanwei;//段位图标
    private TextView txt_duanwei;//段位
    private FlowerLevelLayout ll_level;
    /**
     * Page size sent with the header request, the same value the fragments use for their own
     * pages.
     */
    private int pageSize = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is not restored, so the pager always gets the fragments built
        // below with their uid and type set.
        super.onCreate(null);
        setContentView(R.layout.activity_personal_homepage);
        setTCPageName("学生主页");

        // The extra must be present. Without it, uid.equals just below throws
        // NullPointerException.
        uid = getIntent().getStringExtra("uid");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        String userId = new UserSP(this).getUid();
        if (uid.equals(userId)){
            titleBar.setTitle("学生主页");
        } else {
            titleBar.setTitle("学生主页");
        }
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mSwitchTabView = (SwitchTabStrip) findViewById(R.id.sts_type);
        image_head = (CircleImageView) findViewById(R.id.image_head);
        txt_name = (TextView) findViewById(R.id.txt_name);
        img_studentvip = (ImageView) findViewById(R.id.img_studentvip);
        txt_flower = (TextView) findViewById(R.id.txt_flower);
        txt_school = (TextView) findViewById(R.id.txt_school);
        txt_score = (TextView) findViewById(R.id.txt_score);
        ll_level = (FlowerLevelLayout) findViewById(R.id.ll_level);
        siv_duanwei = (StateImageView) findViewById(R.id.siv_duanwei);
        txt_duanwei = (TextView) findViewById(R.id.tv_duanwei);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Tab taps drive the pager. Only positions 0 and 1 map to pages; any other position is
        // ignored.
        mSwitchTabView.setOnSelectListener(new SwitchTabStrip.OnSelectListener() {

            @Override
            public void onSelect(int position) {
                switch (position) {
                    case 0:
                        viewpager.setCurrentItem(0);
                        break;
                    case 1:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        });

        // Tab 0 shows tests (type 1) and tab 1 the bookshelf (type 2). Both fragments get uid and
        // type here, before the adapter creates them, because their onCreate starts a load that
        // reads both.
        ArrayList<Fragment> mFragments = new ArrayList<>();
        FragmentPersonalBook mFragmentPersonalBook = new FragmentPersonalBook();
        mFragmentPersonalBook.setType(1);
        mFragmentPersonalBook.setUid(uid);
        mFragments.add(mFragmentPersonalBook);
        FragmentPersonalBook mFragmentPersonalBook1 = new FragmentPersonalBook();
        mFragmentPersonalBook1.setType(2);
        mFragmentPersonalBook1.setUid(uid);
        mFragments.add(mFragmentPersonalBook1);
        MFragmentPagerAdapter mFragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mFragments);

        viewpager.setAdapter(mFragmentPagerAdapter);
        // Swiping the pager selects the matching tab, the reverse of the tab listener above, so
        // the two stay in step.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                setPageSelected(position);
            }
        });

        // Marks the first tab at start, because the page-change listener fires only on later
        // changes.
        setPageSelected(0);
        getData();
    }

    private void setPageSelected(int position) {
        if (position == 0) {
            mSwitchTabView.select(0);
        } else if (position == 1) {
            mSwitchTabView.select(1);
        }
    }

    /**
     * Uses type 0 with page 1. Only the "user" object of the reply is read, so any lists it
     * carries are ignored here.
     */
    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("type", "0");
        params.put("pageIndex", "1");
        params.put("pageSize", ""+pageSize);

        new OkHttp3ClientMgr(this, ServerAction.GetStudentPersonHomeIndex, params, new MyHandler() {

            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject result = new JSONObject(info);
                    // A result of 1 means success. Any other value shows the server's "msg" text
                    // in an error dialog.
                    if (result.getInt("result") == 1) {
                        JSONObject user = result.getJSONObject("user");
                        String headImg = user.getString("Photo");
                        String headImgStr = user.getString("PhotoStr");
                        String userName = user.getString("RealName");
                        String cityName ;
                        // The server can send the literal text "null" for a missing name, and
                        // these branches turn it into an empty string. For example, SchoolName "A"
                        // with PersonGradeAndClass "null" shows "A".
                        if (user.getString("CityName").equals("null")) {
                            cityName = "";
                        } else {
                            cityName = user.getString("CityName");
                        }
                        String areaName ;
                        if (user.getString("AreaName").equals("null")) {
                            areaName = "";
                        } else {
                            areaName = user.getString("AreaName");
                        }
                        String schoolName ;
                        if (user.getString("SchoolName").equals("null")) {
                            schoolName = "";
                        } else {
                            schoolName = user.getString("SchoolName");
                        }
                        String className ;
                        if (user.getString("PersonGradeAndClass").equals("null")) {
                            className = "";
                        } else {
                            className = user.getString("PersonGradeAndClass");
                        }
                        // Every field is read before any view is set. A missing key throws
                        // JSONException, is caught below, and leaves the whole header unchanged.
                        String level =user.getString("MyTitle");
                        int flowerCount = user.getInt("FlowerNumber");
                        int readingTestCount = user.getInt("TestCount");
                        int bookStoresCount = user.getInt("BookCollectionNum");
                        int isVip = user.getInt("IsVIPSign");
                        int Score = user.getInt("Credits");
                        int Sex = user.getInt("Sex");
                        String duanwei = user.getString("SeasonLevelStr");

                        // The avatar is loaded from PhotoStr, not Photo, with a default image
                        // shown until it arrives.
                        Glide.with(mContext).load(headImgStr)
                                .placeholder(R.drawable.img_photo_def).centerCrop().into(image_head);
                        txt_name.setText(userName);
                        txt_score.setText(String.valueOf(Score));
                        // School and class are joined without a separator.
                        String line3 = schoolName+className;
                        if (isVip==1) {
                            txt_school.setText(line3);
                        } else {
                            txt_school.setText(line3);
                        }

                        // MyTitle goes to the flower level layout. SeasonLevelStr serves as both
                        // the icon key and the label text.
                        ll_level.setLevel(level);
                        txt_flower.setText(String.valueOf(flowerCount));
                        if (isVip == 1) {
                            img_studentvip.setVisibility(View.GONE);
                            img_studentvip.setVisibility(View.GONE);
                        } else {
                            img_studentvip.setVisibility(View.GONE);
                            img_studentvip.setVisibility(View.GONE);
                        }
                        siv_duanwei.setKey(duanwei);
                        txt_duanwei.setText(duanwei);

                    } else {
                        SweetAlertDialog sweetAlert = new SweetAlertDialog(PersonalHomePage.this,
                                SweetAlertDialog.ERROR_TYPE);
                        sweetAlert.setTitleText("提示");
                        sweetAlert.setContentText(result.getString("msg"));
                        sweetAlert.setConfirmText("确定");
                        sweetAlert.show();
                        // The listener is set after show(). The dialog closes only on a later user
                        // action, so dismissing it still finishes the activity.
                        sweetAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PersonalHomePage.this.finish();
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }

            // A network failure does nothing: there is no retry or message, and the header keeps
            // its layout defaults.
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }
}
