/*
 * Builds the home screen: a rolling notice banner, shortcut entries that open other screens, a
 * phone-binding prompt, and a two-tab pager holding class and personal reading-activity lists.
 * onCreate inflates the layout, and initView wires everything, attaches the pager's two
 * HomeDetailFragment pages and starts the first notice request. Notices are fetched by getData
 * after a short delay and parsed by handleRequestResult1 into the banner adapter. The tab
 * highlight follows the pager through setPageSelected, and a RefreshEvent carrying "success"
 * reloads the notices.
 */
package com.pelnevo.evaluations.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.MyReadActivity;
import com.pelnevo.evaluations.activity.giftshop.CreditDescriptionActivity;
import com.pelnevo.evaluations.activity.home.adapter.HomeLoopAdapter;
import com.pelnevo.evaluations.activity.mp3book.MP3BookListAcitivity;
import com.pelnevo.evaluations.activity.ranking.FlowerLevelDescActivity;
import com.pelnevo.evaluations.activity.ranking.RankingActivity;
import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.NoticeBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.IntentEvent;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.sp.UserSP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FragmentHome extends EventFragment {


    /**
     * Pages are kept in tab order: index 0 is classFragment and index 1 is myFragment, matching
     * bookstoreTab1 and bookstoreTab2.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Both pages are the same class; the id given to setCategorySourceId in initView decides which
     * list each one requests.
     */
    private HomeDetailFragment classFragment = new HomeDetailFragment();
    private HomeDetailFragment myFragment = new HomeDetailFragment();
    private ViewPager viewpager;
    private TitleRowView bookstoreTab1;
    private TitleRowView bookstoreTab2;
    private TitleRowView readingtask;
    private TitleRowView readingabilityevaluation;
    private TitleRowView readingto;
    private TitleRowView audiobook;
    private TitleRowView tr_school;
    private TitleRowView tr_readed;
    private RollPagerView rollPagerView;
    private RelativeLayout rl_bind_phone;
    private HomeLoopAdapter loopAdapter;
    private ImageView iv_bind_phone;
    private TextView tv_bind_phone;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false, so the pager found in the activity only supplies layout
        // parameters and the inflated view is not added to it.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home2, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
        setTCPageName("首页");
    }

    private void initView() {
        bookstoreTab1 = (TitleRowView) findViewById(R.id.bookstore_tab1);
        bookstoreTab2 = (TitleRowView) findViewById(R.id.bookstore_tab2);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        rollPagerView = (RollPagerView) findViewById(R.id.roll_view_pager);
        readingtask = (TitleRowView)findViewById(R.id.readingtask);
        readingabilityevaluation = (TitleRowView)findViewById(R.id.readingabilityevaluation);
        readingto = (TitleRowView) findViewById(R.id.readingto);
        audiobook = (TitleRowView)findViewById(R.id.audiobook);
        tr_school = (TitleRowView)findViewById(R.id.tr_school);
        tr_readed = (TitleRowView) findViewById(R.id.tr_readed);
        tv_bind_phone = (TextView)findViewById(R.id.tv_bind_phone);
        iv_bind_phone = (ImageView) findViewById(R.id.iv_bind_phone);
        rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        UserSP sp=new UserSP(getActivity());
        // The stored phone flag is read once and then overwritten with 2 just below. The prompt is
        // therefore shown only when the value read here was 1.
        if(sp.getPhoneSign() == 1){ //绑定手机
            rl_bind_phone.setVisibility(View.VISIBLE);
        } else {
            rl_bind_phone.setVisibility(View.GONE);
        }
        sp.setPhoneSign(2);
        rl_bind_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePhoneActivity.class));
            }
        });
        // The close icon only hides the prompt in this view; the stored flag was already reset
        // above.
        iv_bind_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_bind_phone.setVisibility(View.GONE);
            }
        });
        // One listener serves every entry and dispatches on the clicked view's id. The two tabs
        // move the pager, the school entry posts an IntentEvent for its subscribers, and the other
        // entries start their screens.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.bookstore_tab1:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.bookstore_tab2:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.readingabilityevaluation:
                        intent = new Intent(getActivity(), FlowerLevelDescActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.readingtask:
                        startActivity(new Intent(getActivity(), CreditDescriptionActivity.class));
                        break;
                    case R.id.readingto:
                        intent = new Intent(getContext(), RankingActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case R.id.audiobook:
                        intent = new Intent(getContext(), MP3BookListAcitivity.class);
                        getContext().startActivity(intent);
                        break;
                    case R.id.tr_school:
                        EventBus.getDefault().post(new IntentEvent());
                        break;
                    case R.id.tr_readed:
                        intent = new Intent(getContext(), MyReadActivity.class);
                        getContext().startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };

        bookstoreTab1.setOnClickListener(listener);
        bookstoreTab2.setOnClickListener(listener);
        rollPagerView.setOnClickListener(listener);
        readingtask.setOnClickListener(listener);
        readingabilityevaluation.setOnClickListener(listener);
        readingto.setOnClickListener(listener);
        audiobook.setOnClickListener(listener);
        tr_school.setOnClickListener(listener);
        tr_readed.setOnClickListener(listener);

        // Slides advance every 5000 ms with a 1000 ms transition, and the point indicator is given
        // white and a translucent white.
        rollPagerView.setPlayDelay(5000);
        rollPagerView.setAnimationDurtion(1000);
        rollPagerView.setHintView(new ColorPointHintView(getContext(), Color.WHITE, getResources().getColor(R.color.color_ffffff_40)));

        loopAdapter = new HomeLoopAdapter(rollPagerView);
        rollPagerView.setAdapter(loopAdapter);
        // Swipes keep the tab highlight in step. Tab clicks also arrive here, because
        // setCurrentItem changes the selected page.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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


        classFragment.setCategorySourceId(R.string.home_class);
        myFragment.setCategorySourceId(R.string.home_my);
        fragmentList.add(classFragment);
        fragmentList.add(myFragment);
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(fragmentPagerAdapter);
        // The initial page triggers no onPageSelected call, so the first tab is highlighted
        // directly.
        setPageSelected(0);

        getData();

    }

    /**
     * Does nothing until the base class's handler exists. Otherwise it schedules the notice
     * request 100 ms later on that handler. Building the client with GetNoticeList and the
     * response handler is the only step taken. The reply comes back through success or failed, and
     * both end in handleRequestResult1.
     */
    private void getData() {
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHandler responseHandler = new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        //成功处理，更新UI
                        if (null != loopAdapter) {
                            String info = msg.getData().getString("info");
                            handleRequestResult1(info);
                        }
                    }

                    @Override
                    public void failed(Message msg) {

                        //失败处理，更新UI
                        handleRequestResult1(null);
                    }
                };
                OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(ServerAction.GetNoticeList, null, responseHandler, 0);
            }
        }, 100);
    }

    /**
     * Only positions 0 and 1 change the highlight; any other position leaves both tabs as they
     * were.
     */
    private void setPageSelected(int position) {
        if (position == 0) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(true);
            bookstoreTab2.setBookStoreTitleRowItemSelected(false);
        } else if (position == 1) {
            bookstoreTab1.setBookStoreTitleRowItemSelected(false);
            bookstoreTab2.setBookStoreTitleRowItemSelected(true);
        }
    }


    @Override
    public void onPause() {
        // The banner's automatic rolling stops while the fragment is paused and restarts in
        // onResume.
        if (null != rollPagerView) {
            rollPagerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != rollPagerView) {
            rollPagerView.resume();
        }
        super.onResume();
    }

    /**
     * Turns the notice reply into the banner's list. A null or malformed info throws inside the
     * try and is swallowed, leaving beens null. Otherwise the array under "noticeList" is read
     * with Gson, and an empty JSON object also leaves beens null.
     */
    private void handleRequestResult1(String info) {
        ArrayList<NoticeBean> beens = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(info);
            if (jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<NoticeBean>>() {
                }.getType();
                beens = gson.fromJson(jsonObject.getString("noticeList"), type);
            }
        } catch (Throwable t) {
        }

        // The old notices are cleared first, so the banner holds only this reply. beens may be
        // null here when the reply had no usable list.
        if (loopAdapter != null) {
            if (loopAdapter.getData() != null) {
                loopAdapter.getData().clear();
            }
            if (null != loopAdapter.getData() && loopAdapter.getData().size() > 0) {
                loopAdapter.appendData(beens);
            } else {
                loopAdapter.setData(beens);
            }
        }
    }

    /**
     * HomeDetailFragment posts RefreshEvent("success") when a pull-to-refresh begins, so
     * refreshing either tab also reloads the banner notices. Any other message is ignored.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        if (event.getMsg().equals("success")) {
            getData();
        }
    }
}
