/*
 * Builds the home screen: a title bar, an auto-scrolling image carousel, a message icon, and two
 * tabs that switch a pager between two list fragments. The layout is inflated and wired once in
 * onCreate. getData then posts a delayed task that sends three server requests, whose handlers
 * fill the carousel, parse a suggested-book list, and publish the new-task count through
 * GlobalContext and an EventBus event. Tab clicks and page swipes both go through setPageSelected,
 * so the tab highlight follows the pager. The message icon's image is set from UserSP at start and
 * is later switched by MessageComeEvent.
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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.adapter.HomeLoopAdapter;
import com.pelnevo.evaluations.activity.msg.SystemMsgActivity;
import com.pelnevo.evaluations.adapters.MFragmentPagerAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.beans.NoticeBean;
import com.pelnevo.evaluations.beans.UserNewInfoBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.MessageComeEvent;
import com.pelnevo.evaluations.eventbus.UpdateHasNewEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.TitleRowView;
import com.pelnevo.evaluations.ui.ViewPagerFixed;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class FragmentHome2 extends EventFragment {
    private TitleRowView bookstoreTab1;
    private TitleRowView bookstoreTab2;
    private ViewPagerFixed viewpager;
    /**
     * Holds the pages in pager order: index 0 is classFragment and index 1 is myFragment, matching
     * the positions used by the tab clicks and setPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private HomeLoopAdapter loopAdapter;
    private RollPagerView rollPagerView;
    private TitleBar titleBar;

    private ImageView _img_new_msg;

    private ImageView imageView;

    /**
     * Created at field initialization, so these same instances are given their category and
     * registered with the pager adapter in initView.
     */
    private HomeDetailFragment classFragment = new HomeDetailFragment();
    private HomeDetailFragment myFragment = new HomeDetailFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager view found in the activity only supplies layout parameters; attachToRoot is
        // false, so the inflated view is not added to it here. initView runs right after, once
        // mContentView is set.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home2,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        bookstoreTab1 = (TitleRowView) findViewById(R.id.bookstore_tab1);
        bookstoreTab2 = (TitleRowView) findViewById(R.id.bookstore_tab2);

        viewpager = (ViewPagerFixed) findViewById(R.id.viewpager);
        rollPagerView = (RollPagerView) findViewById(R.id.roll_view_pager);
        imageView = (ImageView) findViewById(R.id.IconMsg);

        //标题栏
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("悦读悦乐");

        // One listener serves all four clickable views and branches on the view id. Tabs 1 and 2
        // select pager pages 0 and 1, the message icon opens SystemMsgActivity, and a carousel
        // click does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bookstore_tab1:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.bookstore_tab2:
                        viewpager.setCurrentItem(1);
                        break;
                    case R.id.IconMsg:
                        Intent systeMsgIntent = new Intent(getContext(), SystemMsgActivity.class);
                        startActivity(systeMsgIntent);
                        break;
                    case R.id.roll_view_pager:
                        break;
                    default:
                        break;
                }
            }
        };
        bookstoreTab1.setOnClickListener(onClickListener);
        bookstoreTab2.setOnClickListener(onClickListener);
        rollPagerView.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);

        //轮播图
        rollPagerView.setPlayDelay(5000);
        rollPagerView.setAnimationDurtion(1000);
        rollPagerView.setHintView(new ColorPointHintView(getContext(), Color.WHITE, getResources().getColor(R.color
                .color_ffffff_40)));//添加带有颜色变化的指示器
        // The adapter starts with no data; handleRequestResult fills it when the image-list
        // request returns.
        loopAdapter = new HomeLoopAdapter(rollPagerView);
        rollPagerView.setAdapter(loopAdapter);

        //ViewPager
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

        //列表
        classFragment.setCategorySourceId(R.string.home_class);
        myFragment.setCategorySourceId(R.string.home_my);

        fragmentList.add(classFragment);
        fragmentList.add(myFragment);
        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);

        // Highlights tab 1 to match the pager's initial page 0.
        setPageSelected(0);
        getData();

        // A stored value of exactly "1" shows the new-message icon; any other value shows the
        // plain icon.
        if (new UserSP(getActivity()).getHasMessage().equals("1")) {
            imageView.setImageResource(R.drawable.icon_msg_new);
        } else {
            imageView.setImageResource(R.drawable.icon_msg);
        }
    }

    private void getData() {
        // The requests are sent 100 ms later and only when a handler exists. Without one, nothing
        // is fetched and the carousel stays empty.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //获取首页轮播图
                    MyHandler imageListhandler = new MyHandler() {
                        public void success(Message msg) {
                            // Drops the response if the carousel adapter is gone.
                            if (loopAdapter == null) {
                                return;
                            }
                            String info = msg.getData().getString("info");
                            handleRequestResult(info);
                        }

                        public void failed(Message msg) {
                            // Passes null, which makes the JSON parse in handleRequestResult throw
                            // and be caught, so the adapter receives a null list.
                            handleRequestResult(null);
                        }
                    };
                    new OkHttp3ClientMgrNonModel(ServerAction.GetIndexImageList, null, imageListhandler, 0);

                    //你可能喜欢看的书籍：
                    MyHandler youLikeBookthandler = new MyHandler() {
                        public void success(Message msg) {
                            String info = msg.getData().getString("info");

                            // Any parse error or a missing youLikeList key is caught and ignored.
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                if (jsonObject != null && jsonObject.length() > 0) {
                                    Gson gson = new Gson();
                                    Type t = new TypeToken<ArrayList<BookBean>>() {
                                    }.getType();

                                    //你可能喜欢看的书籍：
                                    ArrayList<BookBean> likeBooks = gson.fromJson(jsonObject.getString("youLikeList"), t);

                                }
                            } catch (Throwable t) {
                            }
                        }

                        public void failed(Message msg) {
                        }
                    };

                    new OkHttp3ClientMgrNonModel(ServerAction.GetYouLikeBook, null, youLikeBookthandler, 0);

                    MyHandler userNewInfoHandler = new MyHandler() {
                        public void success(Message msg) {
                            String info = msg.getData().getString("info");
                            // An empty response is skipped, leaving the stored task count and any
                            // badge as they were.
                            if (!Utility.isEmpty(info)) {

                                Gson gson = new Gson();
                                Type t = new TypeToken<UserNewInfoBean>() {
                                }.getType();
                                UserNewInfoBean homeDateBean = gson.fromJson(info, t);

                                // For example, taskNum 3 gives hasNewTask true and the text
                                // "您有3条新任务哦~"; taskNum 0 gives false and an empty string. The
                                // count is stored globally before the event is posted.
                                boolean hasNewTask = homeDateBean.getTaskNum() > 0;
                                GlobalContext.getInstance().setNewReadTaskCount(homeDateBean.getTaskNum());
                                EventBus.getDefault().post(new UpdateHasNewEvent(hasNewTask, hasNewTask ? String.format("您有%d条新任务哦~", homeDateBean.getTaskNum()) : ""));

                            }
                        }

                        public void failed(Message msg) {
                        }
                    };
                    new OkHttp3ClientMgrNonModel(ServerAction.GetUserNewInfo, null, userNewInfoHandler, 0);
                }
            }, 100);
        }
    }

    /**
     * Parses result as a JSON object and reads its bookList array into NoticeBean items. A null or
     * malformed string, an empty object or a missing key leaves the list null. The adapter is
     * always given whatever was parsed, including null.
     */
    private void handleRequestResult(String result) {
        ArrayList<NoticeBean> imageList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null && jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type t = new TypeToken<ArrayList<NoticeBean>>() {
                }.getType();
                imageList = gson.fromJson(jsonObject.getString("bookList"), t);
            }
        } catch (Throwable t) {
        }

        loopAdapter.setData(imageList);
    }

    /**
     * Positions other than 0 and 1 leave both tab states unchanged.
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
        // Stops carousel auto-play while the fragment is paused; onResume restarts it.
        if (rollPagerView != null) {
            rollPagerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rollPagerView != null) {
            rollPagerView.resume();
        }
        super.onResume();
    }

    @Subscribe
    public void onEventMainThread(MessageComeEvent event) {
        // The event text "clear" restores the plain icon; any other text shows the new-message
        // icon.
        if (event.getMsg().equals("clear")) {
            imageView.setImageResource(R.drawable.icon_msg);
        } else {
            imageView.setImageResource(R.drawable.icon_msg_new);
        }
    }
}
