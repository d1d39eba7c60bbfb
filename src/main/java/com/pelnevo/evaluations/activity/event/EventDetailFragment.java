/*
 * Shows the detail page for one event and the action bar beneath it. onCreate inflates the layout,
 * wires the buttons and the WebView, and requests the activity detail for _eventId. The reply is
 * parsed into _eventDetailItemBean, which feeds the header view, the HTML introduction, the prize
 * list and the bottom bar that updateButtonShow builds from _isButtonShow and _eventType.
 * setEventId must run before onCreate, because the request and the button texts read those two
 * fields. A matching KnowledgeContestEvent hides the bar and repeats the request.
 */
package com.pelnevo.evaluations.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity;
import com.pelnevo.evaluations.activity.event.adapter.PrizeItemAdapter;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.EventDetailItemBean;
import com.pelnevo.evaluations.beans.EventType;
import com.pelnevo.evaluations.beans.PrizeItemBean;
import com.pelnevo.evaluations.beans.WriteThoughtsContentType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.KnowledgeContestEvent;
import com.pelnevo.evaluations.ui.CustomWebView;
import com.pelnevo.evaluations.ui.ExpandListView;
import com.pelnevo.evaluations.ui.sys.EventItemView;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class EventDetailFragment extends EventFragment {
    private EventItemView _envetItemView;
    private CustomWebView _eventDetail;
    private ExpandListView _awardsList;
    private View _awardsTips;
    private View _space;

    /**
     * Sent as activityId in the detail request and as objId for the reading-contest editor; set
     * only through setEventId.
     */
    private int _eventId;
    /**
     * Compared against the EventType constants to pick button texts, dialogs and target
     * activities; a type matching none of them gets no start action and a hidden bar whenever
     * _isButtonShow is 2.
     */
    private int _eventType;
    /**
     * Copied from the loaded bean: 1 shows the start button, 2 shows the review entry, and any
     * other value hides the bottom bar; the event handler resets it to 0.
     */
    private int _isButtonShow = 0;
    /**
     * Stays null until a reply parses; a later failed or empty reply leaves the previous bean in
     * place, and the page is redrawn from it.
     */
    private EventDetailItemBean _eventDetailItemBean;


    /**
     * Must be called before the fragment is created, since onCreate starts the request with these
     * values.
     */
    public void setEventId(int eventId, int eventType) {
        _eventId = eventId;
        _eventType = eventType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated in onCreate rather than later so that initView can look up views and start the
        // request at once; attachToRoot is false, so the viewpager only supplies layout
        // parameters.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_event_detail, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        _envetItemView = (EventItemView) findViewById(R.id.envetItemView);
        _eventDetail = (CustomWebView) findViewById(R.id.eventDetail);
        _awardsTips = findViewById(R.id.awardsTips);
        _awardsList = (ExpandListView) findViewById(R.id.awardsList);
        _space = findViewById(R.id.space);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the detail has loaded do nothing, since both handlers read fields
                // of the bean.
                if (_eventDetailItemBean == null) return;
                switch (v.getId()) {
                    case R.id.startBtn:
                        startBtnClick();
                        break;
                    case R.id.reviewAnswer:
                        reviewAnswerBtnClick();
                        break;
                }
            }
        };
        findViewById(R.id.startBtn).setOnClickListener(onClickListener);
        findViewById(R.id.reviewAnswer).setOnClickListener(onClickListener);

        // Returning true consumes the long press, so the WebView gets no default long-press
        // handling such as text selection.
        _eventDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        _eventDetail.getSettings().setJavaScriptEnabled(true);
        _eventDetail.getSettings().setPluginState(WebSettings.PluginState.ON);
        _eventDetail.getSettings().setUseWideViewPort(false);
        // SINGLE_COLUMN is applied only on API levels above JELLY_BEAN_MR2, that is 19 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            _eventDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        _eventDetail.getSettings().setLoadWithOverviewMode(true);
        _eventDetail.getSettings().setAllowFileAccess(true);
        _eventDetail.getSettings().setDefaultTextEncodingName("UTF-8");
        _eventDetail.getSettings().setLoadWithOverviewMode(true);
        _eventDetail.getSettings().setDomStorageEnabled(true);
        _eventDetail.getSettings().setSupportZoom(false);
        _eventDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Links stay inside this WebView, and pages with certificate errors are cancelled; see
        // MyWebViewClient.
        _eventDetail.setWebViewClient(new MyWebViewClient());
        _eventDetail.setClickable(false);

        // Called last, so every view field is set before the reply can reach handleRequestResult.
        getData();
    }

    /**
     * Knowledge-contest and reading-ability events first show a confirm dialog whose go button
     * starts the test with the bean's activityId and lookUrl. Reading-contest events open the
     * thoughts editor directly with _eventId. Other types do nothing.
     */
    private void startBtnClick() {
        if (_eventType == EventType.EventType_KnowledgeContest) {
            final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.dialog).create();
            // show() comes before getWindow().setContentView, so the custom layout replaces the
            // content of a window that has already been created; btn_go_test is then looked up in
            // that window.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_event_knowledge_test_tip);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.findViewById(R.id.btn_go_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent1 = new Intent(getContext(), KnowledgeContestTestActivity.class);
                    intent1.putExtra("activityId", _eventDetailItemBean.getActivityId());
                    intent1.putExtra("examUrl", _eventDetailItemBean.getLookUrl());
                    startActivity(intent1);
                }
            });
        } else if (_eventType == EventType.EventType_ReadingContest) {
            Intent intent = new Intent(getContext(), WriteThoughtsActivity.class);
            intent.putExtra("sourceType", WriteThoughtsContentType.WriteThoughtsContentType_BOOK_READINGCONTEST);
            intent.putExtra("objId", _eventId);
            startActivity(intent);
        } else if (_eventType == EventType.EventType_ReadingAbilityEvaluation) {
            final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.dialog).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_event_readingabilibty_test_tip);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.findViewById(R.id.btn_go_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent1 = new Intent(getContext(), ReadingAbilityTestActivity.class);
                    intent1.putExtra("readUrl", _eventDetailItemBean.getLookUrl());
                    intent1.putExtra("activityId", _eventDetailItemBean.getActivityId());
                    startActivity(intent1);
                }
            });
        }
    }

    /**
     * Both branches open ReadTestResultActivity on the bean's lookUrl, but with different extras:
     * the knowledge contest sends a fixed title and disables sharing, while the reading-ability
     * branch sends the name, share URL and image. Other types, or a detached fragment, do nothing.
     */
    private void reviewAnswerBtnClick() {
        Activity context = getActivity();
        if (context == null) return;
        if (_eventType == EventType.EventType_KnowledgeContest) {
            Intent intent = new Intent(context, ReadTestResultActivity.class);
            intent.putExtra("lookurl", _eventDetailItemBean.getLookUrl());
            intent.putExtra("needShare", false);
            intent.putExtra("title", "答题明细");
            intent.putExtra("loadingText", "答题明细分析中");
            context.startActivity(intent);
        } else if (_eventType == EventType.EventType_ReadingAbilityEvaluation) {
            Intent intent = new Intent(context, ReadTestResultActivity.class);
            intent.putExtra("lookurl", _eventDetailItemBean.getLookUrl());
            intent.putExtra("ReadTitle", _eventDetailItemBean.getActivityName());
            intent.putExtra("ShareUrl", _eventDetailItemBean.getShareUrl());
            intent.putExtra("imageUrl", _eventDetailItemBean.getActivityImageUrl());
            context.startActivity(intent);
        }
    }

    /**
     * Success and failure both end in handleRequestResult; failure passes null, which the parser
     * rejects, so the earlier bean, if any, is shown again.
     */
    private void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("activityId", String.valueOf(_eventId));
        new OkHttp3ClientMgrNonModel(ServerAction.GetActivityDetail, params, handler, 0);
    }

    /**
     * The whole body of the reply must be a JSON object. Its "data" field is parsed as the bean.
     * For example {"data":{...}} replaces the bean, while {} has length 0 and leaves it unchanged.
     * Null or malformed text throws and is swallowed. Rendering then runs whenever any bean is
     * held.
     */
    private void handleRequestResult(String res) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(res);
            if (jObj.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<EventDetailItemBean>() {
                }.getType();
                _eventDetailItemBean = gson.fromJson(jObj.getString("data"), type);
            }
        } catch (Throwable ex) {
        }
        if (_eventDetailItemBean != null) {
            _envetItemView.showEventItemView(_eventDetailItemBean);
            _eventDetail.loadDataWithBaseURL(null, _eventDetailItemBean.getActivityIntrohtml(), "text/html", "utf-8", null);
            ArrayList<PrizeItemBean> prizeItemBeans = _eventDetailItemBean.getActivityPrize();
            // Prize views are only ever made visible here and never hidden again, so an empty list
            // keeps the layout's default visibility.
            if (prizeItemBeans != null && prizeItemBeans.size() > 0) {
                _awardsTips.setVisibility(View.VISIBLE);
                _awardsList.setVisibility(View.VISIBLE);
                _space.setVisibility(View.VISIBLE);
                _awardsList.setAdapter(new PrizeItemAdapter(prizeItemBeans));
            }
            _isButtonShow = _eventDetailItemBean.getIsButtonShow();
            // The host context is cast to EventDetailActivity, so this fragment must live in that
            // activity. The flag is true only when _isButtonShow is 2 and the status text contains
            // 结束, the same test updateButtonShow uses.
            if (_eventType == EventType.EventType_KnowledgeContest && getContext() != null) {
                ((EventDetailActivity) getContext()).showLookBtn(_eventDetailItemBean,
                        _isButtonShow == 2 && !Utility.isEmpty(_eventDetailItemBean.getStatusStr()) && _eventDetailItemBean.getStatusStr().contains("结束")
                );
            }
            updateButtonShow();
        }
    }

    /**
     * Called after each load and by the event handler. The views are looked up on every call
     * instead of being cached in fields.
     */
    private void updateButtonShow() {
        View bottomLayout = findViewById(R.id.bottomLayout);
        View line = findViewById(R.id.line);
        Button startBtn = (Button) findViewById(R.id.startBtn);
        View reviewAnswer = findViewById(R.id.reviewAnswer);
        TextView reviewAnswerText = (TextView) findViewById(R.id.reviewAnswerText);

        if (_isButtonShow == 1) {
            bottomLayout.setVisibility(View.VISIBLE);

            line.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.VISIBLE);
            reviewAnswer.setVisibility(View.GONE);

            if (_eventType == EventType.EventType_KnowledgeContest) {
                startBtn.setText("开始答题");
            } else if (_eventType == EventType.EventType_ReadingContest) {
                startBtn.setText("我要投稿");
            } else if (_eventType == EventType.EventType_ReadingAbilityEvaluation) {
                startBtn.setText("进入测评");
            }
        } else if (_isButtonShow == 2) {
            bottomLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            reviewAnswer.setVisibility(View.VISIBLE);

            if (_eventType == EventType.EventType_KnowledgeContest) {
                // For a knowledge contest, state 2 shows the review entry only when the status
                // text contains 结束; otherwise the whole bar is hidden even though the review
                // button was set visible just above.
                if (!Utility.isEmpty(_eventDetailItemBean.getStatusStr()) && _eventDetailItemBean.getStatusStr().contains("结束")) {
                    reviewAnswerText.setText("查看答题明细");
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            } else if (_eventType == EventType.EventType_ReadingAbilityEvaluation) {
                reviewAnswerText.setText("查看测评报告");
            } else {
                // Reading contests, and any other type, have no review target, so state 2 hides
                // the bar.
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Only events whose activityId equals the loaded bean's are handled. Work is posted to
     * mHandler, and the bar is hidden at once by forcing state 0 until the new request redraws it.
     */
    @Subscribe
    public void onEventMainThread(KnowledgeContestEvent event) {
        if (event != null && _eventDetailItemBean != null && event.getActivityId() == _eventDetailItemBean.getActivityId()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _isButtonShow = 0;
                    updateButtonShow();
                    getData();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView's parent is hidden and the WebView destroyed before super.onDestroyView. Any
        // throwable, such as a null parent, is swallowed so destruction always reaches super.
        if (_eventDetail != null) {
            try {
                ((View) _eventDetail.getParent()).setVisibility(View.GONE);
                _eventDetail.clearHistory();
                _eventDetail.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDestroyView();
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page does not load over that
            // connection.
            if (handler != null) {
                handler.cancel();
            }
        }
    }
}
