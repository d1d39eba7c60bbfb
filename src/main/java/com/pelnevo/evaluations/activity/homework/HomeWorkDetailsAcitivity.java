/*
 * Shows the details of one reading homework task: it takes a HomeWorkBean from the launching
 * intent, fills the header views and cover thumbnails from it straight away, then asks the server
 * for the task by its UserReadTaskId and overwrites the header with the reply. Below the header, a
 * two-page ViewPager holds FragmentMyHomeWork and FragmentClassFinishStatus. Two tab buttons
 * switch pages, and setPageSelected restyles them on every page change. The back button posts a
 * RefreshEvent before closing, and a RefreshEvent received here re-runs the server request.
 */
package com.pelnevo.evaluations.activity.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.UserReadTaskBookShow;
import com.pelnevo.evaluations.beans.UserTaskBook;
import com.pelnevo.evaluations.beans.UserTaskBook1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.ViewPagerFixed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/homework/HomeWorkDetailsAcitivity")
public class HomeWorkDetailsAcitivity extends EventActivity {
    private ViewPagerFixed viewpager;
    private Button homework_details_tab1;
    private Button homework_details_tab2;

    private ImageView iv_type_tag;
    private TextView tv_title;
    private TextView tv_time_content;
    private TextView tv_teacher;
    private TextView tv_create_time;
    private TextView tv_book_num;
    private TextView tv_finish_state;
    private RoundAngleImageView image1;
    private RoundAngleImageView image2;
    private RoundAngleImageView image3;
    private TitleBar titleBar;
    /**
     * Public and static, so one value is shared by every instance and any other class; each
     * onCreate overwrites it with the newest intent's bean, which may be null.
     */
    public static HomeWorkBean bean;
    /**
     * Per-instance copy of the bean taken in onCreate; getHomeWorkDetail reads this field, not the
     * static one.
     */
    HomeWorkBean mBean;
    private List<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_details);
        setTCPageName("阅读任务详情");
        HomeWorkDetailsAcitivity.bean = (HomeWorkBean) getIntent().getSerializableExtra("bean");
        mBean = HomeWorkDetailsAcitivity.bean;
        // initView must run first, because initPager, initData and initEvent all dereference the
        // views it looks up.
        initView();
        initPager();
        initData();
        // initBookBgs1 dereferences the bean, so covers are only drawn when the intent carried
        // one.
        if(bean!=null){
            initBookBgs1(bean);
        }

        initEvent();
    }

    private void initView(){
        viewpager = findViewById(R.id.viewpager);
        homework_details_tab1 = findViewById(R.id.homework_details_tab1);
        homework_details_tab2 = findViewById(R.id.homework_details_tab2);
        iv_type_tag = findViewById(R.id.iv_type_tag);
        tv_title = findViewById(R.id.tv_title);
        tv_time_content = findViewById(R.id.tv_time_content);
        tv_teacher = findViewById(R.id.tv_teacher);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_book_num = findViewById(R.id.tv_book_num);
        tv_finish_state = findViewById(R.id.tv_finish_state);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("阅读任务");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before finishing so that subscribers can reload; this class's
                // onEventMainThread reacts to any RefreshEvent whatever its tag string.
                EventBus.getDefault().post(new RefreshEvent("homework"));
                HomeWorkDetailsAcitivity.this.finish();
            }
        });
    }

    private void initPager(){
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new FragmentMyHomeWork());
        mFragmentList.add(new FragmentClassFinishStatus());
        MFragmentPagerAdapter mFragmentAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        viewpager.setAdapter(mFragmentAdapter);
        viewpager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching never
        // recreates either.
        viewpager.setOffscreenPageLimit(2);
        // Styles the tabs for page 0 by hand, because the change listener is attached only
        // afterwards.
        setPageSelected(0);
        // Both swipes and tab clicks reach here, since a tab click calls setCurrentItem, which
        // fires onPageSelected when the page actually changes.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fills the header from the intent bean so something shows before the network reply arrives;
     * getHomeWorkDetail later overwrites the same views.
     */
    public void initData() {
        if(bean!=null){
            // A TaskState of 0 means unfinished (red badge); any other value counts as finished
            // (green badge).
            if(bean.TaskState == 0){
                tv_finish_state.setText("未完成");
                tv_finish_state.setBackgroundResource(R.drawable.homework_round_red);
            }else {
                tv_finish_state.setText("已完成");
                tv_finish_state.setBackgroundResource(R.drawable.homework_round_green);
            }
            tv_title.setText(bean.TaskName);
            // For example, start "A" and end "B" give "A至B内完成"; the server reply later replaces
            // this with its own TimeDesc text.
            tv_time_content.setText(bean.StartTimeStr+"至"+bean.EndTimeStr+"内完成");
            tv_teacher.setText(bean.TeacherName+"老师");
            // The suffix here is "本", while the server path writes "本书", so the text changes once
            // the reply lands.
            tv_book_num.setText("共"+bean.TotalBookNum+"本");
            tv_create_time.setText(bean.PublishDate);
        }
        getHomeWorkDetail();
    }

    private void initEvent(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext();
                // Ids other than the two tabs fall through and do nothing.
                switch (v.getId()) {
                    case R.id.homework_details_tab1:{
                        viewpager.setCurrentItem(0);
                        break;
                    }
                    case R.id.homework_details_tab2:{
                        viewpager.setCurrentItem(1);
                        break;
                    }
                }
            }
        };
        homework_details_tab1.setOnClickListener(listener);
        homework_details_tab2.setOnClickListener(listener);
    }

    /**
     * Position 0 highlights tab 1; every other position highlights tab 2, which covers the pager's
     * only other page.
     */
    private void setPageSelected(int position) {
        if(position == 0) {
            homework_details_tab1.setBackgroundResource(R.drawable.round_check_botton_green);
            homework_details_tab1.setTextColor(Color.WHITE);
            // The transparent colour replaces the selected-tab drawable instead of only tinting it.
            homework_details_tab2.setBackgroundColor(Color.TRANSPARENT);
            homework_details_tab2.setTextColor(Color.parseColor("#79C084"));
        } else {
            homework_details_tab2.setBackgroundResource(R.drawable.round_check_botton_green);
            homework_details_tab2.setTextColor(Color.WHITE);
            homework_details_tab1.setBackgroundColor(Color.TRANSPARENT);
            homework_details_tab1.setTextColor(Color.parseColor("#79C084"));
        }
    }

    /**
     * With a null bean, no request is sent and the header keeps whatever initData set.
     */
    private void getHomeWorkDetail(){

        if(mBean!=null){
            // String concatenation turns the numeric id into the request parameter.
            String userreadtaskid = mBean.UserReadTaskId+"";
            Log.e("userreadtaskid",userreadtaskid+"");
            MyHandler handler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    // The reply JSON arrives as the "info" string in the message's bundle. It is
                    // parsed as a UserTaskBook1 wrapper whose datalist field holds the task.
                    Bundle bundle = msg.getData();
                    String info = bundle.getString("info");
                    Gson gson = new Gson();
                    Type type = new TypeToken<UserTaskBook1>() {
                    }.getType();
                    UserTaskBook userTaskBook = new UserTaskBook();
                    // Any exception while parsing or updating views is caught and ignored, leaving
                    // the header as it was.
                    try {
                        userTaskBook = ((UserTaskBook1) gson.fromJson(info.toString(), type)).datalist;
                        // A reply whose datalist is null changes nothing on screen.
                        if (userTaskBook != null) {
                            List<UserReadTaskBookShow> list = new ArrayList<>();
                            list = userTaskBook.bookList;
                            // Same 0/other rule for TaskState as in initData, now taken from the
                            // server's copy.
                            if(userTaskBook.TaskState == 0){
                                tv_finish_state.setText("未完成");
                                tv_finish_state.setBackgroundResource(R.drawable.homework_round_red);
                            }else {
                                tv_finish_state.setText("已完成");
                                tv_finish_state.setBackgroundResource(R.drawable.homework_round_green);
                            }
                            tv_title.setText(userTaskBook.TaskName);
                            tv_time_content.setText(userTaskBook.TimeDesc);
                            tv_create_time.setText(userTaskBook.CreateTimeDesc);
                            tv_teacher.setText(userTaskBook.TeacherName+"老师");
                            tv_book_num.setText("共"+userTaskBook.BookNumber+"本书");
                        }
                    } catch (Exception e) {
                    }
                }

                // On failure, the header keeps the values taken from the intent bean.
                @Override
                public void failed(Message msg) {

                }

            };
            Map<String, String> map = new HashMap<String, String>();
            map.put("userreadtaskid", userreadtaskid);
            // The object is created and not kept; the action, parameter map, handler and trailing
            // 0 are all it receives.
            new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook,
                    map, handler, 0);
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent event){
        getHomeWorkDetail();
    }

    /**
     * Shows at most three cover images from a list of URLs: the first min(size, 3) image views
     * become visible and load in order, and the rest are hidden. For example, five URLs fill
     * image1 to image3 with the first three and ignore the last two.
     */
    public void initBookBgs(List<String> list){
        if(list.size()==0){
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
        } else if(list.size()==1){
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image1.setVisibility(View.VISIBLE);
            // Glide shows book_default while the URL loads.
            Glide.with(this).load(list.get(0)).placeholder(R.drawable.book_default).into(image1);
        } else if(list.size()==2){
            image3.setVisibility(View.GONE);
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0)).placeholder(R.drawable.book_default).into(image1);
            Glide.with(this).load(list.get(1)).placeholder(R.drawable.book_default).into(image2);
        } else {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.VISIBLE);
            image3.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(0)).placeholder(R.drawable.book_default).into(image1);
            Glide.with(this).load(list.get(1)).placeholder(R.drawable.book_default).into(image2);
            Glide.with(this).load(list.get(2)).placeholder(R.drawable.book_default).into(image3);
        }
    }

    /**
     * Builds the URL list from the bean's comma-separated BookImageUrlStr, then applies the same
     * up-to-three display rule as initBookBgs. A null string leaves the image views as the layout
     * defined them.
     */
    public void initBookBgs1(HomeWorkBean bean){
        if(bean.BookImageUrlStr!=null){
            List<String> list = new ArrayList<>();
            String bgstr = bean.BookImageUrlStr;
            String[] bgs = bgstr.split(",");
            for(int i = 0;i<bgs.length;i++){
                // Entries that already start with "http" (which includes "https") are used as they
                // are.
                if(bgs[i].startsWith("http")){
                    list.add(bgs[i]);
                } else {
                    // Any other entry counts as a relative path and gets the fixed image host
                    // prefix. For example, "a.jpg,b.jpg" gives two full URLs, so image1 and image2
                    // show and image3 is hidden.
                    list.add("http://image.bookhost.example/"+bgs[i]);
                }
            }
            if(list.size()==0){
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
            } else if(list.size()==1){
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                image1.setVisibility(View.VISIBLE);
                Glide.with(this).load(list.get(0)).placeholder(R.drawable.book_default).into(image1);
            } else if(list.size()==2){
                image3.setVisibility(View.GONE);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                Glide.with(this).load(list.get(0)).placeholder(R.drawable.book_default).into(image1);
                Glide.with(this).load(list.get(1)).placeholder(R.drawable.book_default).into(image2);
            } else {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                Glide.with(this).load(list.get(0)).placeholder(R.drawable.book_default).into(image1);
                Glide.with(this).load(list.get(1)).placeholder(R.drawable.book_default).into(image2);
                Glide.with(this).load(list.get(2)).placeholder(R.drawable.book_default).into(image3);
            }
        }

    }
}
