/*
 * Shows the list of flower levels fetched from the server and, on request, a popup holding a web
 * page with the flower rules. onCreate builds the title bar and an empty list bound to the
 * adapter, then starts the level request; its success callback parses the entries into the shared
 * mLevelBeans list and refreshes the adapter. The rules path runs getRule, which asks the server
 * for a page URL, then initWebView, which inflates a fresh popup layout and loads that URL, then
 * initOptionPop, which replaces any existing popup window. The "isShow" intent extra starts the
 * rules path at once, besides the title bar action.
 */
package com.pelnevo.evaluations.activity.ranking;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.FlowerLevelBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowerLevelDescActivity extends EventActivity {

    private TitleBar mTitleBar;
    /**
     * Read from the "isShow" intent extra in onCreate; when true the rules popup is requested at
     * start without a tap on the title bar action.
     */
    private boolean mIsShow=false;//是否显示小花说明

    private RecyclerView mRecyclerView;
    private FlowerLevelAdapter mLevelAdapter;
    /**
     * Shared with the adapter: getData's success callback appends to this list, so it must stay
     * the same instance handed to FlowerLevelAdapter in initView.
     */
    private ArrayList<FlowerLevelBean> mLevelBeans=new ArrayList<FlowerLevelBean>();

    private PopupWindow mRulePopWindow;
    /**
     * Replaced on each successful rules response; initOptionPop wraps whatever layout this holds
     * at that moment.
     */
    private View mRuleOptionsLayout;//小花规则显示Layout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_level_desc);
        setTCPageName("等级说明");
        mIsShow=getIntent().getBooleanExtra("isShow", false);
        // initView has to come first because getData's success callback calls notifyDataSetChanged
        // on mLevelAdapter, which initView creates.
        initView();
        getData();

        if(mIsShow) {
            getRule(true);
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.view_recycle);

        mTitleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        mTitleBar.setTitle("等级说明");
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        // Always asks for the popup to be shown; initOptionPop closes any open one first, so
        // repeated taps leave a single window.
        mTitleBar.addAction(new TitleBar.TextAction("小花规则") {
            @Override
            public void performAction(View view) {
               getRule(true);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLevelAdapter=new FlowerLevelAdapter(this,mLevelBeans);
        mRecyclerView.setAdapter(mLevelAdapter);
    }

    /**
     * 获取详细数据
     */
    private void getData() {
        // No request parameters are sent; on failure the base handler runs first and the server
        // message is then shown in an error dialog.
        ServerImpl.requestGetWithProgress(this, ServerAction.GetFlowerLevel, null, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int code, String msg,
                                 Exception e) {
                super.onFailed(code, msg, e);
                showErrorDialog(msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A null data object appends nothing, and a missing "flowerlevel" key throws and
                // also appends nothing. If a later element fails to parse, the entries parsed
                // before it are still appended below.
                ArrayList<FlowerLevelBean> list = new ArrayList<FlowerLevelBean>();
                if (data != null) {
                    try {
                        JSONArray jsonArray = data.getJSONArray("flowerlevel");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into a JSON string and mapped
                                // by Gson onto FlowerLevelBean fields by name.
                                FlowerLevelBean info = (new Gson()).fromJson(jsonArray.getJSONObject(i).toString(), FlowerLevelBean.class);
                                list.add(info);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                // Appends rather than replaces; getData runs only from onCreate, so the list is
                // filled once per screen.
                mLevelBeans.addAll(list);
                mLevelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取规则
     */
    private void getRule(final boolean isShowRuleOption) {
        // The response arrives as a JSON string under the bundle key "info". Only result 1 leads
        // to the popup, and other results do nothing. A parse error or a missing key shows the
        // exception message in an error dialog, and a failed request is ignored.
        new OkHttp3ClientMgrNonModel(ServerAction.GetFlowerRuleUrl, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                // A page left before the answer arrives shows nothing on its closed window.
                if (isFinishing() || isDestroyed()) return;
                try {
                    Bundle bundle = msg.getData();
                    JSONObject jsonObject = new JSONObject(bundle.getString("info"));
                    int result = jsonObject.getInt("result");
                    if(result==1) {
                        String url = jsonObject.getString("url");
                        // Both callers pass true, so a successful response opens the popup.
                        initWebView(url,isShowRuleOption);
                    }

                } catch (Exception e) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(FlowerLevelDescActivity.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("提示");
                    alertDialog.setContentText("" + e.getMessage());
                    alertDialog.setConfirmText("确定");
                    alertDialog.show();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * 显示或关闭规则弹窗
     */
    private void initOptionPop(boolean isShowRuleOption) {
        if (isShowRuleOption) {
            // Any earlier window is dismissed and dropped before a new one is built, so repeated
            // rule requests do not stack windows.
            if (mRulePopWindow != null) {
                if (mRulePopWindow.isShowing()) {
                    mRulePopWindow.dismiss();
                }
                mRulePopWindow = null;
            }
            // Full-screen and focusable (last argument true), wrapping the layout just inflated by
            // initWebView; a background drawable is set so outside touches and the back key can
            // dismiss it.
            mRulePopWindow = new PopupWindow(mRuleOptionsLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            mRulePopWindow.setBackgroundDrawable(new BitmapDrawable());
            mRulePopWindow.showAsDropDown(mTitleBar, 0, 0);//显示在标题栏下方
            mRulePopWindow.setOutsideTouchable(true);// 设置是否允许在外点击使其消失

        } else {
            // Closing keeps the window object, so a later show request still dismisses and
            // replaces it.
            if (mRulePopWindow != null) {
                mRulePopWindow.dismiss();
                mRulePopWindow.setFocusable(false);
            }
        }
    }

    /**
     * 显示小花积分规则
     */
    public void initWebView(String url,boolean isShowRuleOption) {

        //加载弹框
        mRuleOptionsLayout = getLayoutInflater().inflate(R.layout.layout_level_options, null);
        // A new layout is inflated on every call, so each popup gets its own WebView and its own
        // click listeners.
        WebView _WebView = (WebView) mRuleOptionsLayout.findViewById(R.id.webview);
        TextView tvOk = (TextView)mRuleOptionsLayout.findViewById(R.id.tv_ok);
        LinearLayout ll_container = (LinearLayout)mRuleOptionsLayout.findViewById(R.id.ll_container);

        // Reads mRulePopWindow at click time, so it closes whichever window is current.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRulePopWindow!=null){
                    mRulePopWindow.dismiss();
                }
            }
        });

        // Tapping the container closes the popup in the same way as the OK text.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRulePopWindow!=null){
                    mRulePopWindow.dismiss();
                }
            }
        });

        //WebView加载web资源
        _WebView.getSettings().setJavaScriptEnabled(true);
        _WebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        _WebView.getSettings().setUseWideViewPort(true);
        _WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _WebView.getSettings().setLoadWithOverviewMode(true);
        _WebView.getSettings().setAllowFileAccess(true);
        _WebView.getSettings().setDefaultTextEncodingName("UTF-8");
        _WebView.getSettings().setLoadWithOverviewMode(true);
        _WebView.getSettings().setDomStorageEnabled(true);
        _WebView.getSettings().setSupportZoom(true);
        _WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置webview 背景透明
        _WebView.setBackgroundColor(Color.TRANSPARENT);
        _WebView.setWebChromeClient(new WebChromeClient());
        _WebView.setVerticalScrollBarEnabled(false);
        _WebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }


        });
        // The load starts before the window is shown, so the popup appears at once and the page
        // fills in as it arrives.
        _WebView.loadUrl(url);
        initOptionPop(isShowRuleOption);
    }
}
