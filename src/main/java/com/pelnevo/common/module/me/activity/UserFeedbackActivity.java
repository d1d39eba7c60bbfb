/*
 * Shows a feedback conversation as a list and lets the user post a new message. The first page is
 * fetched when the screen is created. Later pages are fetched when the list settles at its top,
 * and each page is inserted above the rows already shown. The scroll callback, getData and the
 * post callback share countIndex, mIsLoading and mIsLoadAll: mIsLoading keeps requests from
 * overlapping, mIsLoadAll ends paging after a short page, and countIndex is the offset sent to the
 * server. A successful post adds a local row at the bottom and moves the offset on by one.
 */
package com.pelnevo.common.module.me.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.me.adpater.FeedbackAdapter;
import com.pelnevo.common.module.me.bean.FeedBackBean;
import com.pelnevo.common.ui.ContainsEmojiEditText;
import com.pelnevo.common.utils.KeyBoardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackActivity extends EventActivity {
    private RecyclerView mRecycleView;
    private ViewGroup mLoadingLayout;
    private Context mContext;
    private FeedbackAdapter mFeedBackAdapter;
    private TitleBar titleBar;
    private ContainsEmojiEditText edt;
    /**
     * Grows by pageSize after each successful page and by 1 after each successful post, e.g. 0,
     * then 20 after the first page, then 21 after one post.
     */
    private int countIndex = 0;//意见反馈列表下标
    private int pageSize = 20;//意见反馈每页个数
    /**
     * The same list object is handed to FeedbackAdapter. Fetched rows go in at index 0 and posted
     * messages go at the end.
     */
    private ArrayList<FeedBackBean> mFeedbackBeanList = new ArrayList<>();

    /**
     * Set when a page returns fewer than pageSize rows, and never cleared afterwards. Once it is
     * set, getData sends no more requests on this screen.
     */
    private boolean mIsLoadAll = false;
    /**
     * True from the moment a request is sent until its onSuccess or onFailed runs.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_user_feedback);
        setTCPageName("意见反馈");
        initView();
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only shows a toast and leaves the text as it is. The toast appears again on
                // every edit while the text is longer than 200 characters.
                if (s.toString().length() > 200) {
                    showToast("长度不得超过200");
                }
            }
        });
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mLoadingLayout = (ViewGroup) findViewById(R.id.ly_loading);
        mRecycleView = (RecyclerView) findViewById(R.id.ly_recycle);
        edt = (ContainsEmojiEditText) findViewById(R.id.edt);
        // The spinner starts out visible because getData runs at the end of this method. Every
        // request callback hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        titleBar.setTitle("意见反馈");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        mFeedBackAdapter = new FeedbackAdapter(this, mFeedbackBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setAdapter(mFeedBackAdapter);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // Older pages are fetched only from here, when the list comes to rest at its top.
        mRecycleView.addOnScrollListener(new RecyclerViewOnScrollListener(new OnScrollTopListener() {
            @Override
            public void onScorllTop() {
                if (mIsLoadAll) {
                    return;
                } else {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    //页码不变 加载数据
                    Handler handler = new Handler();
                    // The 500 ms delay lets the spinner appear before the request starts. Each
                    // top-idle scroll posts its own call, and getData skips it while an earlier
                    // fetch is still pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    }, 500);
                }
            }
        }));
        // Fetches the first page, with countIndex still 0.
        getData();
    }

    private void getData() {
        // Handles a delayed call that was queued before the last page arrived, so the spinner
        // shown by onScorllTop is hidden again.
        if (mIsLoadAll) {
            mLoadingLayout.setVisibility(View.GONE);
            return;
        }
        // While a request is pending this returns without hiding the spinner. The pending
        // request's callback hides it.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        Map<String, Object> map = new HashMap<>();
        // Offset paging: the server is asked for "length" rows starting at "index".
        map.put("length", pageSize);
        map.put("index", countIndex);
        ServerImpl.requestGet(ServerAction.GetAdviceList,
                map,
                new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
                    @Override
                    public void onFailed(int errorcode, String msg, Exception e) {
                        super.onFailed(errorcode, msg, e);
                        // countIndex is left unchanged here, so the next scroll to the top
                        // requests the same offset again.
                        mIsLoading = false;
                        mLoadingLayout.setVisibility(View.GONE);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        mIsLoading = false;
                        ArrayList<FeedBackBean> feedbackList = new ArrayList<FeedBackBean>();
                        if (null != json) {
                            // If the "list" key is missing, JSONException is thrown and
                            // feedbackList stays empty. If a later item fails, only the rows
                            // parsed before it are kept. Either way the short result marks
                            // everything as loaded.
                            try {
                                JSONArray jsonArray = json.getJSONArray("list");
                                if (null != jsonArray) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        feedbackList.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), FeedBackBean.class));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Inserting each row at 0 in turn reverses the page. Server order [A, B,
                        // C] ends up as C, B, A above the existing rows.
                        for (int i = 0; i < feedbackList.size(); i++) {
                            mFeedbackBeanList.add(0, feedbackList.get(i));
                        }
                        // One range notification covers the whole batch. An empty page inserts
                        // nothing.
                        mFeedBackAdapter.notifyItemRangeInserted(0, feedbackList.size());
                        mLoadingLayout.setVisibility(View.GONE);
                        // For example, with pageSize 20 and 7 rows returned, this was the last
                        // page.
                        if (feedbackList.size() < pageSize) {
                            //已经加载完了
                            mIsLoadAll = true;
                        }
                        //如果是第一页 定位到最后一条数据的位置
                        if (countIndex == 0 && mFeedbackBeanList.size() > 0) {
                            //第一页定位到最后的位置
                            Handler handler = new Handler();
                            // Runs only for the first page. The scroll to the newest row is posted
                            // with a delay so that it runs after the insert has been handled.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecycleView.smoothScrollToPosition(mFeedbackBeanList.size() - 1);
                                }
                            }, 200);
                        }
                        // Adds the full pageSize even after a short page. After that, mIsLoadAll
                        // stops getData, so the value is no longer sent.
                        countIndex += pageSize;
                    }
                });
    }

    /**
     * Acts only on the submit button's id. Text that is blank after trimming shows a warning
     * dialog and sends nothing; otherwise the untrimmed text is posted.
     */
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_feedback_summit) {
            //点击了发表
            KeyBoardUtils.closeKeybord(edt, this);
            final String content = edt.getText().toString();
            if (content.trim().equals("")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("提示");
                sweetAlertDialog.setContentText("请输入点什么吧~");
                sweetAlertDialog.setConfirmText("确定");
                sweetAlertDialog.show();
                return;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("content", content);
            ServerImpl.requestPost(ServerAction.AddAdvisement,
                    map,
                    new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {
                        @Override
                        public void onSuccess(ResponseEntity responseEntity) {
                            // The input is cleared only once the server accepts the post. After a
                            // failure the text stays in the field.
                            edt.setText("");

                            //这里手动添加一条数据
                            FeedBackBean feedBackBean = new FeedBackBean();
                            // Type 0 is drawn as the user's own message, because FeedbackAdapter
                            // treats any type other than 1 that way.
                            feedBackBean.setType(0);
                            feedBackBean.setContent(content);
                            // The time comes from the device clock, not from the server response.
                            feedBackBean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Long(new Date().getTime())));
                            mFeedbackBeanList.add(feedBackBean);
                            // The new row is added after the loaded history, so it appears at the
                            // bottom.
                            mFeedBackAdapter.notifyItemRangeInserted(mFeedbackBeanList.size() - 1, 1);
                            mRecycleView.smoothScrollToPosition(mFeedbackBeanList.size() - 1);
                            // Counts the new row, so the next page's index moves one step further.
                            countIndex++;
                        }

                        @Override
                        public void onFailed(int errorcode, String msg, Exception e) {
                            // Shows the server's message. The list and the input are left
                            // unchanged.
                            SweetAlertDialog sweetAlertDialog2 = new SweetAlertDialog(UserFeedbackActivity.this,
                                    SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog2.setTitleText("提示");
                            sweetAlertDialog2.setContentText(msg);
                            sweetAlertDialog2.setConfirmText("确定");
                            sweetAlertDialog2.show();
                        }
                    });
        }
    }

    /**
     * Turns scroll events into a single top signal, sent when scrolling stops and the list cannot
     * move any further up.
     */
    private static class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        private OnScrollTopListener onScrollTopListener;

        public RecyclerViewOnScrollListener(OnScrollTopListener onScrollTopListener) {
            this.onScrollTopListener = onScrollTopListener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checking only on SCROLL_STATE_IDLE gives one callback per settled scroll rather than
            // one per frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (isScollTop(recyclerView)) {
                    if (null != onScrollTopListener) {
                        onScrollTopListener.onScorllTop();
                    }
                }
            }
        }

        private boolean isScollTop(RecyclerView recyclerView) {
            // Direction -1 means upward. A list too short to scroll also counts as being at the
            // top, so any settle triggers a fetch until everything is loaded.
            return !isCanScollVertically(recyclerView);
        }

        private boolean isCanScollVertically(RecyclerView recyclerView) {
            // Below API 14 the scrollY check is added to the canScrollVertically result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return ViewCompat.canScrollVertically(recyclerView, -1) || recyclerView.getScrollY() > 0;
            } else {
                return ViewCompat.canScrollVertically(recyclerView, -1);
            }
        }
    }

    public interface OnScrollTopListener {
        void onScorllTop();
    }
}
