/*
 * Builds the home tab. After inflating its layout, the fragment fires several section requests;
 * each returns an "info" JSON string that is drawn into fixed on-screen slots for recommended, new
 * and popular books, an anniversary card, a scrolling class-activity ticker and a notice banner.
 * The banner is filled by pull-to-refresh, which is triggered automatically once at start, and a
 * Timer then advances it every five seconds through a main-thread Handler. A once-per-day pop-up
 * advertisement is requested in showDialog, which first loads the user's region profile when no
 * city id is stored yet. State shared between calls includes bookIds, which carries the shown
 * recommendations into the next request, and the banner adapter and timer, which are created once
 * and released in onDestroy.
 */
package com.pelnevo.evaluations.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.jpush.eventbus.MsgComePushEvent;
import com.pelnevo.common.module.base.bean.HistoryBean;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.event.activity.EventListActivity;
import com.pelnevo.common.module.main.activity.PopularBookActivity;
import com.pelnevo.common.module.msg.acitivity.MsgActivity;
import com.pelnevo.common.module.season.activity.StuSeasonRankActivity;
import com.pelnevo.common.ui.CycleGalleryViewPager;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.common.utils.DateUtils;
import com.pelnevo.common.utils.ScreenUtils;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.activity.BookCaseActivity;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.bookstore.BookSheetDetailActivity;
import com.pelnevo.evaluations.activity.bookstore.SearchActivity;
import com.pelnevo.evaluations.activity.home.adapter.HomeViewPagerAdapter;
import com.pelnevo.evaluations.activity.me.MeTestActivity;
import com.pelnevo.evaluations.activity.me.ReadNotesActivity;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.beans.HomeDetailBean;
import com.pelnevo.evaluations.beans.MyInforBean;
import com.pelnevo.evaluations.beans.NoticeBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.ximalaya.activity.XmlyMainActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared, such as mHandler, mContext, mContentView, findViewById,
 * startProgressDialog and stopProgressDialog, are inherited from EventFragment or its ancestors;
 * the request methods below return early when mHandler is null.
 */
public class FragmentHomeNew extends EventFragment {
    private int mBannerPosition;
    /**
     * Read by bannerHandler on each tick: while it is true the banner stays on its current page
     * instead of advancing.
     */
    private boolean mIsUserTouched = false;
    private TextView more_message;
    private CycleGalleryViewPager viewPager;
    /**
     * Stays null until the first notice list arrives; handleRequestResult1 uses that null check to
     * choose between building and attaching a new adapter (and starting the timer) or refilling
     * the existing one.
     */
    private HomeViewPagerAdapter homeViewPagerAdapter;
    /**
     * Background timer whose task only posts a message to bannerHandler; it is created lazily in
     * startBannerTimer and is cancelled and cleared in onDestroy.
     */
    private Timer timer;
    /**
     * Ticker that cycles the class-activity rows built by startFlipping.
     */
    private ViewFlipper vf_notice_scroll;

    /**
     * Unread-message dot, shown or hidden in onResume from the stored message flag.
     */
    private View point;
    private TextView msg_content;
    private TextView msg_time;
    /**
     * Pull-to-refresh container; its refresh callback reloads only the notice banner, not the book
     * sections.
     */
    private PtrClassicFrameLayout loading_layout;
    private RelativeLayout rlMessage, rlSearchBar, rlStore, rlNotice, rlChange, rlMore;

    /**
     * Preferences key holding the last day, formatted yyyy-MM-dd, on which a pop-up advertisement
     * model was received and shown.
     */
    private String REFRESH_DATE = "REFRESH_DATE";
    private RoundAngleImageView ivLeftImage, ivBottomImage, ivRightImage, iv_popular_book;
    private TextView tvBookRank, tvAllReadTitle, tvAllReadRank, tvAllReadContent, tvAllReadCollectNum, tvAllReadPraiseNum, tvAllReadReadNum;
    private LinearLayout llSchoolRecommend, llBookCategory, llReadSeason, llMyActivity, llMyReward;
    private ImageView ivListenBook;
    private TextView tvNewBookLeft, tvNewBookMiddle, tvNewBookRight;
    private RoundAngleImageView ivNewBookLeft, ivNewBookMiddle, ivNewBookRight;
    private RelativeLayout rlAllRead, rlHistoryToday, rl_top, rl_all_read_top;

    private TextView tvDate, tvMonth, tvHistoryDetail, tvFestivalContent;
    /**
     * Comma-joined ids of the recommendations currently shown, rebuilt by renderRecommendBooks and
     * sent back with the next recommendation request; null until the first render.
     */
    private String bookIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's R.id.viewpager container is passed only to supply layout parameters; with
        // attachToRoot false the inflated view is not added to it here.
        mContentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_home_new, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        // initView runs first because it binds every view field and starts the section requests,
        // while showDialog deals only with the profile and the pop-up.
        initView();
        showDialog();
    }

    @SuppressLint("HandlerLeak")
    private void showDialog() {
        // A stored city id above zero means the region profile is already known, so the pop-up
        // request is sent directly; otherwise the profile is fetched and saved first, and the same
        // pop-up request follows inside its success callback.
        if (new UserSP(getActivity()).getCityId() >0) {

            String today = DateUtils.getToday("yyyy-MM-dd");
            // With no saved value the default "" never equals today's formatted date, so the
            // request is sent.
            String REFRESH_DATE_DATA = (String) SPUtils.get(getActivity(), REFRESH_DATE, "");

            // Once a pop-up has been shown today the server is not asked again until the formatted
            // date changes; if the server offers nothing, no date is saved and the next creation
            // of the fragment asks again.
            if (!today.equals(REFRESH_DATE_DATA)) {

                Map<String, String> mapETC = new HashMap<>();
                // Students are sent as usertype "0" and every other user as "1"; province, city,
                // area and school are read back from UserSP.
                mapETC.put("usertype", BaseApplication.getInstance().isStudent() ? "0" : "1");
                mapETC.put("province", new UserSP(getActivity()).getProvinceId());
                mapETC.put("city", new UserSP(getActivity()).getCityId() + "");
                mapETC.put("area", new UserSP(getActivity()).getAreaId() + "");
                mapETC.put("school", new UserSP(getActivity()).getSchoolId() + "");
                // The request runs through OkHttp3ClientMgr and reports to the MyHandler
                // callbacks; the response body arrives as the "info" string in the message's data
                // bundle.
                OkHttp3ClientMgr okHttp3ClientMgr = new OkHttp3ClientMgr(getActivity(),
                        ServerAction.GetPop, mapETC, new MyHandler() {
                    @Override
                    public void success(Message data) {
                        try {
                            String info = data.getData().getString("info");
                            JSONObject jsonObject = new JSONObject(info);
                            // Only a result of "1" leads to a dialog; any other result leaves the
                            // saved date untouched. A missing model or field makes getJSONObject
                            // or getInt throw JSONException, which the catch below prints and
                            // ignores, so no dialog appears.
                            if ("1".equals(jsonObject.getString("result"))) {
                                final int popId = jsonObject.getJSONObject("model").getInt("Id");
                                String imageUrl = jsonObject.getJSONObject("model").getString("ImageUrl");
                                final int popType = jsonObject.getJSONObject("model").getInt("PopType");
                                final int ContentId = jsonObject.getJSONObject("model").getInt("ContentId");

                                // The day is recorded as soon as a complete model has been parsed,
                                // before the dialog is built and shown.
                                SPUtils.put(getActivity(), REFRESH_DATE, DateUtils.getToday("yyyy-MM-dd"));
                                final Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
                                dialog.setContentView(R.layout.dialog_advertise);
                                RoundAngleImageView advIv = (RoundAngleImageView) dialog.findViewById(R.id.image);

                                // The image loads asynchronously into the dialog's image view,
                                // showing the default placeholder until it arrives.
                                Glide.with(getActivity()).load(imageUrl).asBitmap()
                                        .placeholder(R.drawable.img_def_loadimg).into(advIv);

                                ImageView closeIv = (ImageView) dialog.findViewById(R.id.cancel);
                                // Tapping the image reports a hit, opens the target chosen by
                                // popType and closes the dialog.
                                advIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The hit is posted with the pop-up id in the query
                                        // string; both callbacks only defer to the base listener,
                                        // and the navigation below does not wait for this request.
                                        ServerImpl.requestPost(ServerAction.UpdataPopHits + "?popid=" + popId, null,
                                                new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
                                                    @Override
                                                    public void onSuccess(ResponseEntity entity) {
                                                        super.onSuccess(entity);
                                                    }

                                                    @Override
                                                    public void onFailed(int statusCode, String message, Exception exception) {
                                                        super.onFailed(statusCode, message, exception);
                                                    }
                                                });
                                        // popType picks the destination and ContentId its target:
                                        // 0 opens a notice, 1 opens the same NoticeActivity as an
                                        // event, 2 opens a book sheet; any other value opens
                                        // nothing, but the hit is still posted and the dialog
                                        // still closes.
                                        switch (popType) {
                                            case 0:
                                                Intent i = new Intent(getActivity(), NoticeActivity.class);
                                                // The notice id travels as a String extra, while the
                                                // event and book-sheet ids below are int extras, so
                                                // each receiving screen must read its extra with the
                                                // matching type.
                                                i.putExtra("noticeId", ContentId + "");
                                                startActivity(i);
                                                break;
                                            case 1:
                                                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                                                intent.putExtra("activityId", ContentId);
                                                intent.putExtra("isEvent", true);
                                                startActivity(intent);
                                                break;
                                            case 2:
                                                Intent mIntent = new Intent(getContext(), BookSheetDetailActivity.class);
                                                mIntent.putExtra("sheetId", ContentId);
                                                startActivity(mIntent);
                                                break;
                                        }
                                        // Reached on every path through the switch, after any
                                        // navigation has been started.
                                        dialog.dismiss();
                                    }
                                });

                                closeIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                // Touches outside the dialog do not dismiss it; the close icon or
                                // a tap on the image does.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Message error) {
                        String info = error.toString();
                    }
                }, 0);
            }
        } else {
            //获取个人数据省市区学校
            ServerImpl.requestGet(ServerAction.GetMyInfor, null, new ServerDao.OnRequestLisener<MyInforBean>(MyInforBean.class) {
                // Profile response: stores the user's real name, region, school and avatar, then
                // runs the same daily pop-up check as the direct branch.
                @Override
                public void onSuccess(MyInforBean result) {
                    // With no result, or no user inside it, nothing is stored and no pop-up is
                    // requested this time.
                    if (result != null && result.getUser() != null) {
                        String realName = result.getUser().getRealName();
                        SPUtils.put(mContext, "RealName", realName);

                        // The pop-up request below reads province, city, area and school back from
                        // UserSP, so these writes have to happen before its parameter map is
                        // built.
                        new UserSP(getContext()).setProvinceName(result.getUser().getProvinceName());
                        new UserSP(getContext()).setProvinceId(result.getUser().getProvinceId() + "");
                        new UserSP(getContext()).setSchoolId(result.getUser().getSchoolId() );
                        new UserSP(getContext()).setCityId(result.getUser().getCityId());
                        new UserSP(getContext()).setAreaId(result.getUser().getAreaId());
                        // The photo value is concatenated with "", so a null photo is stored as
                        // the text "null".
                        new UserSP(getContext()).setHeadUrl(result.getPhoto() + "");

                        String today = DateUtils.getToday("yyyy-MM-dd");
                        String REFRESH_DATE_DATA = (String) SPUtils.get(getActivity(), REFRESH_DATE, "");

                        // Same once-per-day gate as the direct branch, checked only after the
                        // profile has been saved.
                        if (!today.equals(REFRESH_DATE_DATA)) {


                            Map<String, String> mapETC = new HashMap<>();
                            mapETC.put("usertype", BaseApplication.getInstance().isStudent() ? "0" : "1");
                            mapETC.put("province", new UserSP(getActivity()).getProvinceId());
                            mapETC.put("city", new UserSP(getActivity()).getCityId() + "");
                            mapETC.put("area", new UserSP(getActivity()).getAreaId() + "");
                            mapETC.put("school", new UserSP(getActivity()).getSchoolId() + "");
                            OkHttp3ClientMgr okHttp3ClientMgr = new OkHttp3ClientMgr(getActivity(),
                                    ServerAction.GetPop, mapETC, new MyHandler() {
                                @Override
                                public void success(Message data) {
                                    try {
                                        String info = data.getData().getString("info");
                                        JSONObject jsonObject = new JSONObject(info);
                                        if ("1".equals(jsonObject.getString("result"))) {
                                            final int popId = jsonObject.getJSONObject("model").getInt("Id");
                                            String imageUrl = jsonObject.getJSONObject("model").getString("ImageUrl");
                                            final int popType = jsonObject.getJSONObject("model").getInt("PopType");
                                            final int ContentId = jsonObject.getJSONObject("model").getInt("ContentId");

                                            // As in the direct branch, today is saved only once a
                                            // complete model has been parsed.
                                            SPUtils.put(getActivity(), REFRESH_DATE, DateUtils.getToday("yyyy-MM-dd"));
                                            final Dialog dialog = new Dialog(getActivity(), R.style.trans_dialog);
                                            dialog.setContentView(R.layout.dialog_advertise);
                                            RoundAngleImageView advIv = (RoundAngleImageView) dialog.findViewById(R.id.image);

                                            Glide.with(getActivity()).load(imageUrl).asBitmap()
                                                    .placeholder(R.drawable.img_def_loadimg).into(advIv);

                                            ImageView closeIv = (ImageView) dialog.findViewById(R.id.cancel);
                                            advIv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ServerImpl.requestPost(ServerAction.UpdataPopHits + "?popid=" + popId, null,
                                                            new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
                                                                @Override
                                                                public void onSuccess(ResponseEntity entity) {
                                                                    super.onSuccess(entity);
                                                                }

                                                                @Override
                                                                public void onFailed(int statusCode, String message, Exception exception) {
                                                                    super.onFailed(statusCode, message, exception);
                                                                }
                                                            });
                                                    switch (popType) {
                                                        case 0:
                                                            Intent i = new Intent(getActivity(), NoticeActivity.class);
                                                            i.putExtra("noticeId", ContentId + "");
                                                            startActivity(i);
                                                            break;
                                                        case 1:
                                                            Intent intent = new Intent(getActivity(), NoticeActivity.class);
                                                            intent.putExtra("activityId", ContentId);
                                                            intent.putExtra("isEvent", true);
                                                            startActivity(intent);
                                                            break;
                                                        case 2:
                                                            Intent mIntent = new Intent(getContext(), BookSheetDetailActivity.class);
                                                            mIntent.putExtra("sheetId", ContentId);
                                                            startActivity(mIntent);
                                                            break;
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });

                                            closeIv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void failed(Message error) {
                                    String info = error.toString();
                                }
                            }, 0);
                        }
                    }
                }

                // When the profile request fails nothing is stored and no pop-up is requested for
                // this creation of the fragment.
                @Override
                public void onFailed(int statusCode, String message, Exception exception) {
                }
            });
        }

    }

    @Override
    public void onResume() {
        // Re-evaluated on every resume, so the dot follows the stored flag each time the fragment
        // returns to the foreground; the flag comes from a different UserSP class than the profile
        // values, and only the exact string "1" shows the dot.
        if (new com.pelnevo.evaluations.sp.UserSP(getActivity()).getHasMessage().equals("1")) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first so it posts no new ticks, then ticks already queued on
        // bannerHandler are dropped, so setNextItem is not called on the pager after the fragment
        // is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests class-activity entries and hands the response, or null on failure, to
     * handleRequestResult; unlike the section loaders it sends at once instead of posting a
     * delayed runnable.
     */
    public void getMessageData() {
        if (mHandler == null)
            return;
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message data) {
                String info = data.getData().getString("info");
                handleRequestResult(info);
            }

            @Override
            public void failed(Message error) {
                handleRequestResult(null);
            }
        };

        Map<String, String> mapETC = new HashMap<>();
        // Only page 1 is requested, with a page size of 50.
        mapETC.put("pageIndex", "1");
        mapETC.put("pageSize", "50");

        OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(
                ServerAction.GetClassDynamicList, mapETC, myHandler, 0);
    }


    /**
     * Turns the "dynamicList" array of the response into HomeDetailBean items and rebuilds the
     * ticker. A null or unparsable response, or one without a "dynamicList" key, throws inside the
     * try, and the catch leaves the ticker unchanged.
     */
    private void handleRequestResult(String info) {
        try {
            ArrayList<HomeDetailBean> homeDetailList = new ArrayList<HomeDetailBean>();

            JSONObject jsonObject = new JSONObject(info);
            int length = jsonObject.length();
            // length() counts the object's top-level keys, so an empty object {} skips parsing,
            // while any non-empty object is expected to carry "dynamicList".
            if (length > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<HomeDetailBean>>() {
                }.getType();
                // getString returns the array as text, which Gson then decodes into the list type
                // captured by the TypeToken.
                homeDetailList = gson.fromJson(jsonObject.getString("dynamicList"), type);
                startFlipping(homeDetailList);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Called only from handleRequestResult1 when the banner adapter is first created, so at most
     * one schedule exists per fragment; the first tick comes 5000 ms after scheduling and then one
     * every 5000 ms.
     */
    private void startBannerTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer task runs on its own thread, which must not touch views, so it
                    // only sends message 1 and the pager is moved inside bannerHandler.
                    bannerHandler.sendEmptyMessage(1);
                }
            }, 5000, 5000);
        }
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * fragment; every message, whatever its what value, advances the pager by one item.
     */
    Handler bannerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!mIsUserTouched) {
                viewPager.setNextItem();
            }
            // Returning true marks the message as handled.
            return true;
        }
    });

    /**
     * Replaces the ticker's children with one notice_item row per entry, so repeated calls do not
     * accumulate rows; with an empty list the ticker is left with no rows.
     */
    public void startFlipping(ArrayList<HomeDetailBean> data) {
        vf_notice_scroll.setInAnimation(getActivity(), R.anim.notice_in);
        vf_notice_scroll.setOutAnimation(getActivity(), R.anim.notice_out);
        vf_notice_scroll.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            HomeDetailBean homeDetailBean = data.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.notice_item, null);
            TextView msg_content = (TextView) view.findViewById(R.id.msg_content);
            // Name and content are joined with no separator, so any spacing between them has to
            // come from the content text itself.
            msg_content.setText(homeDetailBean.getRealName() + homeDetailBean.getContent());
            vf_notice_scroll.addView(view);
        }
        vf_notice_scroll.startFlipping();
    }

    /**
     * Binds every view, starts the four section loaders and the ticker request, wires one shared
     * click listener and configures pull-to-refresh; the banner itself is loaded only through the
     * refresh callback.
     */
    private void initView() {
        ScreenUtils.setWindowStatusBarColor(getActivity(), Color.BLACK);
        loading_layout = ((PtrClassicFrameLayout) findViewById(R.id.loading_layout));
        point = (View) findViewById(R.id.point);
        more_message = (TextView) findViewById(R.id.more_message);
        viewPager = (CycleGalleryViewPager) findViewById(R.id.viewpager);
        vf_notice_scroll = (ViewFlipper) findViewById(R.id.vf_notice_scroll);
        msg_content = (TextView) findViewById(R.id.msg_content);
        msg_time = (TextView) findViewById(R.id.msg_time);
        iv_popular_book = (RoundAngleImageView) findViewById(R.id.iv_popular_book);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlSearchBar = (RelativeLayout) findViewById(R.id.rl_search_bar);
        rlStore = (RelativeLayout) findViewById(R.id.rl_store);

        llSchoolRecommend = (LinearLayout) findViewById(R.id.ll_school_recommend);
        llBookCategory = (LinearLayout) findViewById(R.id.ll_book_category);
        llReadSeason = (LinearLayout) findViewById(R.id.ll_read_season);
        llMyActivity = (LinearLayout) findViewById(R.id.ll_my_activity);
        llMyReward = (LinearLayout) findViewById(R.id.ll_my_reward);

        rlNotice = (RelativeLayout) findViewById(R.id.rl_notice);
        rlChange = (RelativeLayout) findViewById(R.id.rl_change);
        ivLeftImage = (RoundAngleImageView) findViewById(R.id.iv_left_image);
        ivBottomImage = (RoundAngleImageView) findViewById(R.id.iv_bottom_image);
        ivRightImage = (RoundAngleImageView) findViewById(R.id.iv_right_image);
        rlMore = (RelativeLayout) findViewById(R.id.rl_more2);
        rlAllRead = (RelativeLayout) findViewById(R.id.rl_all_read);
        tvBookRank = (TextView) findViewById(R.id.tv_book_rank);
        tvAllReadTitle = (TextView) findViewById(R.id.tv_all_read_title);
        tvAllReadRank = (TextView) findViewById(R.id.tv_all_read_rank);
        tvAllReadContent = (TextView) findViewById(R.id.tv_all_read_content);
        tvAllReadCollectNum = (TextView) findViewById(R.id.tv_all_read_collect_num);
        tvAllReadPraiseNum = (TextView) findViewById(R.id.tv_all_read_praise_num);
        tvAllReadReadNum = (TextView) findViewById(R.id.tv_all_read_read_num);
        ivNewBookLeft = (RoundAngleImageView) findViewById(R.id.iv_new_book_left);
        tvNewBookLeft = (TextView) findViewById(R.id.tv_new_book_left);
        ivNewBookMiddle = (RoundAngleImageView) findViewById(R.id.iv_new_book_middle);
        tvNewBookMiddle = (TextView) findViewById(R.id.tv_new_book_middle);
        ivNewBookRight = (RoundAngleImageView) findViewById(R.id.iv_new_book_right);
        tvNewBookRight = (TextView) findViewById(R.id.tv_new_book_right);
        ivListenBook = (ImageView) findViewById(R.id.iv_listen_book);
        rlHistoryToday = (RelativeLayout) findViewById(R.id.rl_history_today);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvHistoryDetail = (TextView) findViewById(R.id.tv_history_detail);
        tvFestivalContent = (TextView) findViewById(R.id.tv_festival_content);
        rl_all_read_top = (RelativeLayout) findViewById(R.id.rl_all_read_top);

        // The four section loaders each post a runnable with a 100 ms delay on mHandler, while
        // getMessageData sends its request immediately.
        getRecommendBooks();
        getNewBooks();
        getPopularBooks();
        getHistoryToday();
        getMessageData();

        // All clickable sections share the single listener below, which tells them apart by view
        // id.
        rlStore.setOnClickListener(listener);
        rlMessage.setOnClickListener(listener);
        llMyActivity.setOnClickListener(listener);
        rlChange.setOnClickListener(listener);
        ivListenBook.setOnClickListener(listener);
        rl_all_read_top.setOnClickListener(listener);
        llBookCategory.setOnClickListener(listener);
        llSchoolRecommend.setOnClickListener(listener);
        llMyReward.setOnClickListener(listener);
        rlSearchBar.setOnClickListener(listener);
        llReadSeason.setOnClickListener(listener);
        more_message.setOnClickListener(listener);
        rlMore.setOnClickListener(listener);

        // Only pull-down refresh is enabled; there is no load-more paging on this screen.
        loading_layout.setLoadMoreEnable(false);
        loading_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull, including the automatic one below, reloads only the notice banner
                // through getData.
                getData();

            }
        });
        loading_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 150 ms after initView, autoRefresh shows the refresh header and calls
                // onRefreshBegin, which is how the banner receives its first data.
                loading_layout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Posts the notice-list request after 100 ms; both the success and failure callbacks end the
     * refresh before anything else, and only success passes the body on to handleRequestResult1.
     */
    private void getData() {
        if (mHandler == null)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHandler myHandler = new MyHandler() {
                    @Override
                    public void success(Message data) {
                        loading_layout.refreshComplete();
                        String info = data.getData().getString("info");
                        handleRequestResult1(info);
                    }

                    @Override
                    public void failed(Message error) {
                        loading_layout.refreshComplete();
                    }
                };

                Map<String, String> mapETC = new HashMap<>();
                // Fixed values, sent unchanged with every notice request.
                mapETC.put("publishplatform", "2");
                mapETC.put("receiveuser", "1");

                OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(
                        ServerAction.GetNoticeList, mapETC, myHandler, 0);
            }
        }, 100);
    }

    /**
     * Asks for three recommendations; called at start and again from the change button, each time
     * sending the ids currently shown.
     */
    public void getRecommendBooks() {
        if (mHandler == null)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHandler myHandler = new MyHandler() {
                    @Override
                    public void success(Message data) {
                        ArrayList<BookBean> recommendBooks = new ArrayList<BookBean>();
                        String info = data.getData().getString("info");
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            int length = jsonObject.length();
                            if (length > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<BookBean>>() {
                                }.getType();
                                // The "data" array becomes BookBean items; a parse error or a
                                // missing key ends in the catch below, which renders nothing.
                                recommendBooks = gson.fromJson(jsonObject.getString("data"), type);
                                renderRecommendBooks(recommendBooks);
                            }
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void failed(Message error) {
                        stopProgressDialog();
                    }
                };

                Map<String, String> mapETC = new HashMap<>();
                // Three books are requested, matching the three image slots filled by
                // renderRecommendBooks.
                mapETC.put("count", "3");
                // TextUtils.isEmpty covers both the initial null and the empty string left by a
                // render of zero books, so bookid is omitted in either case.
                if (!TextUtils.isEmpty(bookIds))
                    mapETC.put("bookid", bookIds);

                OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(
                        ServerAction.GetRecommendBooks, mapETC, myHandler, 0);
            }
        }, 100);
    }

    /**
     * Loads the new-book strip; the request carries no parameters and its result fills at most
     * three slots.
     */
    public void getNewBooks() {
        if (mHandler == null)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHandler myHandler = new MyHandler() {
                    @Override
                    public void success(Message data) {
                        ArrayList<BookBean> bookBeans = new ArrayList<BookBean>();
                        String info = data.getData().getString("info");
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            int length = jsonObject.length();
                            if (length > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<BookBean>>() {
                                }.getType();
                                bookBeans = gson.fromJson(jsonObject.getString("data"), type);
                                renderNewBooks(bookBeans);
                            }
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void failed(Message error) {

                    }
                };

                OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(
                        ServerAction.GetNewBooks, null, myHandler, 0);
            }
        }, 100);
    }

    /**
     * Requests a single popular book for the everyone-reads card.
     */
    public void getPopularBooks() {
        if (mHandler == null)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHandler myHandler = new MyHandler() {
                    @Override
                    public void success(Message data) {
                        ArrayList<BookBean> bookBeans = new ArrayList<BookBean>();
                        String info = data.getData().getString("info");
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            int length = jsonObject.length();
                            if (length > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<BookBean>>() {
                                }.getType();
                                bookBeans = gson.fromJson(jsonObject.getString("data"), type);
                                // renderPopularBooks reads index 0, so an empty "data" array
                                // throws IndexOutOfBoundsException there, and the catch below
                                // leaves the card unchanged.
                                renderPopularBooks(bookBeans);
                            }
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void failed(Message error) {

                    }
                };

                Map<String, String> mapETC = new HashMap<>();
                mapETC.put("count", "1");

                OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(
                        ServerAction.GetPopularBooks, mapETC, myHandler, 0);
            }
        }, 100);
    }

    /**
     * Fills the left, bottom and right image slots from the first three books and rebuilds bookIds
     * at the same time; books beyond the third are ignored, and slots with no matching book keep
     * their earlier image and click target.
     */
    private void renderRecommendBooks(ArrayList<BookBean> bookBeans) {
        stopProgressDialog();
        // Reset first so the ids of the previous set do not carry into the next request.
        bookIds = "";
        for (int i = 0; i < bookBeans.size(); i++) {
            final BookBean bookBean = bookBeans.get(i);
            if (i == 0) {
                // The first id starts the string with a trailing comma, the second adds its own
                // comma and the third is appended bare, so ids 12, 34 and 56 give "12,34,56",
                // while a list of two gives "12,34,".
                bookIds = bookBean.getId() + ",";
                Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default)
                        .into(ivLeftImage);
                ivLeftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each listener captures its own final bookBean, so every slot opens the
                        // book it currently shows.
                        goToBookDetail(bookBean.getId());
                    }
                });
            } else if (i == 1) {
                bookIds += bookBean.getId() + ",";
                Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default)
                        .into(ivBottomImage);
                ivBottomImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToBookDetail(bookBean.getId());
                    }
                });
            } else if (i == 2) {
                bookIds += bookBean.getId();
                Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default)
                        .into(ivRightImage);
                ivRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToBookDetail(bookBean.getId());
                    }
                });
            }
        }
    }

    /**
     * Same slot scheme as the recommendations, left, middle and right, with the book name shown
     * under each cover; no ids are recorded here.
     */
    private void renderNewBooks(ArrayList<BookBean> bookBeans) {
        for (int i = 0; i < bookBeans.size(); i++) {
            final BookBean bookBean = bookBeans.get(i);
            if (i == 0) {
                Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default).into(ivNewBookLeft);
                tvNewBookLeft.setText(bookBean.getName());
                ivNewBookLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToBookDetail(bookBean.getId());
                    }
                });
            } else if (i == 1) {
                Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default).into(ivNewBookMiddle);
                tvNewBookMiddle.setText(bookBean.getName());
                ivNewBookMiddle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToBookDetail(bookBean.getId());
                    }
                });
            } else if (i == 2) {
                Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default).into(ivNewBookRight);
                tvNewBookRight.setText(bookBean.getName());
                ivNewBookRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToBookDetail(bookBean.getId());
                    }
                });
            }
        }
    }

    /**
     * Only the first book is used, matching the count of 1 in the request; its counts are shown as
     * plain numbers and its grade through getGradeName.
     */
    private void renderPopularBooks(ArrayList<BookBean> bookBeans) {
        final BookBean bookBean = bookBeans.get(0);
        // Guards against a null element inside a non-empty list.
        if (bookBean != null) {
            Glide.with(this).load(bookBean.getImg_url()).placeholder(R.drawable.book_default).into(iv_popular_book);
            tvAllReadTitle.setText(bookBean.getName());
            tvAllReadContent.setText(bookBean.getIntroduce());
            tvAllReadCollectNum.setText(bookBean.getCollectCount() + "");
            tvAllReadPraiseNum.setText(bookBean.getGoodCount() + "");
            tvAllReadReadNum.setText(bookBean.getRead_number() + "");
            // A grade id outside 1 to 9 yields "", leaving the label empty.
            tvAllReadRank.setText(getGradeName(bookBean.getGradeId()));

            rlAllRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToBookDetail(bookBean.getId());
                }
            });
        }
    }

    /**
     * Loads the anniversary card; unlike the book loaders, its "data" value is a single object
     * parsed straight into HistoryBean.
     */
    private void getHistoryToday() {
        if (mHandler == null)
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHandler myHandler = new MyHandler() {
                    @Override
                    public void success(Message data) {
                        HistoryBean historyBean = new HistoryBean();
                        String info = data.getData().getString("info");
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            int length = jsonObject.length();
                            if (length > 0) {
                                Gson gson = new Gson();
                                historyBean = gson.fromJson(jsonObject.getString("data"), HistoryBean.class);
                                renderHistoryToday(historyBean);
                            }
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void failed(Message error) {

                    }
                };

                OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(
                        ServerAction.GetAnniversary, null, myHandler, 0);
            }
        }, 100);
    }

    private void renderHistoryToday(HistoryBean historyBean) {
        if (historyBean != null) {
            // Days are padded to two characters: "5" becomes "05" and "12" stays "12".
            tvDate.setText(historyBean.getDay().length() > 1 ? historyBean.getDay() : "0" + historyBean.getDay());
            // numberToMonth turns 3 into the month word for three and "月" is appended; a month
            // outside 1 to 12 leaves only "月".
            tvMonth.setText(numberToMonth(historyBean.getMonth()) + "月");
            tvFestivalContent.setText(historyBean.getContent());
        }
    }

    /**
     * Opens the book detail screen with the book id as an int extra and isComment set to 0; shared
     * by every book slot on this screen.
     */
    public void goToBookDetail(int bookId) {
        Intent intent = new Intent(getActivity(), BookDetailActivityNew.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isComment", 0);
        startActivity(intent);
    }

    /**
     * Parses the "noticeList" array into NoticeBean items for the banner; on any parse problem
     * noticeBeens stays null and is still passed on below.
     */
    private void handleRequestResult1(String info) {
        ArrayList<NoticeBean> noticeBeens = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            int length = jsonObject.length();
            if (length > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<NoticeBean>>() {
                }.getType();
                noticeBeens = gson.fromJson(jsonObject.getString("noticeList"), type);
            }
        } catch (Throwable e) {

        }

        // The first call builds the adapter, attaches it, sets the 0.9 narrow factor and starts
        // the banner timer; later refreshes keep the same adapter and timer, clear the adapter's
        // old list and hand it the new notices.
        if (homeViewPagerAdapter != null) {
            if (homeViewPagerAdapter.getData() != null)
                homeViewPagerAdapter.getData().clear();
            if (homeViewPagerAdapter.getData() != null && homeViewPagerAdapter.getData().size() > 0) {
                homeViewPagerAdapter.appendData(noticeBeens);
            } else {
                homeViewPagerAdapter.setData(noticeBeens);
                viewPager.setNarrowFactor(0.9f);
            }
        } else {
            homeViewPagerAdapter = new HomeViewPagerAdapter(getActivity(), noticeBeens);
            viewPager.setAdapter(homeViewPagerAdapter);
            viewPager.setNarrowFactor(0.9f);
            startBannerTimer();
        }

    }

    /**
     * Maps grade ids 1 to 6 to the six primary grade names and 7 to 9 to the three junior-middle
     * grade names; any other id returns "".
     */
    public String getGradeName(int gradeId) {
        String gradeName = "";
        switch (gradeId) {
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                gradeName = "六年级";
                break;
            case 7:
                gradeName = "初一";
                break;
            case 8:
                gradeName = "初二";
                break;
            case 9:
                gradeName = "初三";
                break;
        }
        return gradeName;
    }

    /**
     * Maps 1 to 12 to the month words placed before "月"; any other number, including 0, returns
     * "".
     */
    public String numberToMonth(int number) {
        String month = "";
        switch (number) {
            case 1:
                month = "一";
                break;
            case 2:
                month = "二";
                break;
            case 3:
                month = "三";
                break;
            case 4:
                month = "四";
                break;
            case 5:
                month = "五";
                break;
            case 6:
                month = "六";
                break;
            case 7:
                month = "七";
                break;
            case 8:
                month = "八";
                break;
            case 9:
                month = "九";
                break;
            case 10:
                month = "十";
                break;
            case 11:
                month = "十一";
                break;
            case 12:
                month = "十二";
                break;
        }
        return month;
    }

    @Subscribe
    public void onEventMainThread(MsgComePushEvent msgComePushEvent) {

    }

    /**
     * Single click listener shared by every clickable section; most cases open a screen by
     * explicit Intent, and some log an analytics event through TCAgentUtils first.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.more_message:
                    Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_all_read_top://大家看更多
                    // The analytics event is logged under a fixed label before navigation starts.
                    TCAgentUtils.onEvent(mContext, "大家都在读-更多");
                    Intent intent1 = new Intent(getActivity(), PopularBookActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.rl_store: //书库
                    Intent storeIntent = new Intent(getActivity(), BookCaseActivity.class);
                    startActivity(storeIntent);
                    break;
                case R.id.ll_book_category: //书籍测评
                    Intent evaluateIntent = new Intent(getActivity(), MeTestActivity.class);
                    startActivity(evaluateIntent);
                    break;
                case R.id.ll_read_season: //阅读季
                    Intent readSeasonIntent = new Intent(getActivity(), StuSeasonRankActivity.class);
                    startActivity(readSeasonIntent);
                    break;
                case R.id.ll_my_activity: //我的活动
                    Intent myActivityIntent = new Intent(getActivity(), EventListActivity.class);

                    startActivity(myActivityIntent);

                    break;
                case R.id.ll_my_reward://阅读笔记
                    Intent myRewardIntent = new Intent(getActivity(), ReadNotesActivity.class);
                    startActivity(myRewardIntent);
                    break;
                case R.id.rl_search_bar: //搜索
                    TCAgentUtils.onEvent(mContext, "搜索书籍-按钮");
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(searchIntent);
                    break;
                case R.id.rl_change: //换一换
                    // Logs the analytics event, then reloads recommendations; that request sends
                    // the currently shown ids through bookIds.
                    TCAgentUtils.onEvent(mContext, "好书阅读-换一换");
                    // The progress dialog shown here is closed in renderRecommendBooks, which runs
                    // after a successful, parseable response, or when the request fails.
                    startProgressDialog();
                    getRecommendBooks();
                    break;
                // This case and the school recommendation case below cast the host activity to
                // MainTabsActivity, so the fragment must be hosted by that activity or the click
                // throws ClassCastException.
                case R.id.rl_more2: //新书速递
                   TCAgentUtils.onEvent(mContext, "新书速递-更多");
                    ((MainTabsActivity) getActivity()).goToNewBook();

                    break;
                case R.id.ll_school_recommend: //学校推荐
                    ((MainTabsActivity) getActivity()).goToBookRecommend();
                    break;
                case R.id.rl_message:
                    Intent messageIntent = new Intent(getActivity(), MsgActivity.class);
                    startActivity(messageIntent);
                    break;
                case R.id.iv_listen_book:
                    Intent listenBookMainActivity = new Intent(getContext(), XmlyMainActivity.class);
                    // Started through the Context returned by getContext() instead of the
                    // fragment's own startActivity.
                    getContext().startActivity(listenBookMainActivity);
                    break;
            }
        }
    };

}
