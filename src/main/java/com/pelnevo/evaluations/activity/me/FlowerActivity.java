/*
 * Shows the user's flower records as a paged, pull-to-refresh list with the total count above it,
 * and can open a rules page in a popup. Refresh and load-more both call getData, whose answer goes
 * to handleRequestResult. The shared pageIndex field tells getData which page to request and tells
 * handleRequestResult whether to replace or append rows. The rules button calls getRule, which
 * fetches a URL and passes it to initWebView, which builds the popup content and then calls
 * initOptionPop to show it.
 */
package com.pelnevo.evaluations.activity.me;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.adapter.FlowerAdapter;
import com.pelnevo.evaluations.beans.FlowerListBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *我的花
 */
public class FlowerActivity extends MRBaseActivity {

    private TitleBar titleBar;
    private TextView tvFlowerNum;
    private PtrClassicFrameLayout gridViewFrame;
    private ListView listView;
    private FlowerAdapter adapter;

    /**
     * Number of rows asked for per request; handleRequestResult also compares each answer against
     * it to detect the last page.
     */
    private int pageSize = 20;
    /**
     * Page number sent to the server, starting at 1. Refresh resets it to 1 and load-more raises
     * it before the request, so it names the page currently being fetched.
     */
    private int pageIndex = 1;

    /**
     * Rule popup content, inflated again on each initWebView call and wrapped by the popup that
     * initOptionPop builds.
     */
    private View mRuleOptionsLayout;
    /**
     * Current rule popup, or null before the first one is shown; the dismiss handlers check it for
     * null.
     */
    private PopupWindow mRulePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);
        init();
    }

    /**
     * 初始化列表
     */
    private void init() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tvFlowerNum = (TextView) findViewById(R.id.tv_flower_num);
        gridViewFrame = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        listView = (ListView) findViewById(R.id.listView);

        titleBar.setTitle("小红花明细");
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitleColor(getResources().getColor(R.color.title_color));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's image action fetches the rule URL and asks for the popup to be shown
        // once the URL arrives.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.rankinglist_rule) {

            @Override
            public void performAction(View view) {
                //规则
                getRule(true);
            }
        });
        //分页加载更多
        gridViewFrame.setLoadMoreEnable(true);
        adapter = new FlowerAdapter();
        listView.setAdapter(adapter);

        // Pull-to-refresh restarts from the first page, so handleRequestResult replaces the
        // adapter's rows instead of appending.
        gridViewFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData();
            }
        });
        /**
         * 更多添加
         */
        gridViewFrame.setOnLoadMoreListener(new OnLoadMoreListener() {

            // Load-more moves to the next page before the request, so getData sends the new number
            // and the answer is appended.
            @Override
            public void loadMore() {
                pageIndex++;
                getData();
            }
        });
        // The first load starts through a delayed auto-refresh instead of a direct getData call.
        // It therefore runs through the refresh handler, which sets pageIndex to 1 and shows the
        // refresh indicator.
        gridViewFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                gridViewFrame.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // Parameters are sent as strings; the first load-more after a refresh sends pageSize "20"
        // and pageIndex "2".
        Map<String, String> maps = new HashMap<>();
        maps.put("pageSize", pageSize + "");
        maps.put("pageIndex", pageIndex + "");
        OkHttp3ClientMgr client = new OkHttp3ClientMgr(this,
                ServerAction.GetMyFlowerInfo, maps, new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle b = msg.getData();
                String info = b.getString("info");
                handleRequestResult(info);
            }

            @Override
            public void failed(Message msg) {
                // On failure the refresh and load-more indicators are completed so the list
                // leaves its loading state.
                gridViewFrame.refreshComplete();
                gridViewFrame.loadMoreComplete(true);
            }
        }, 0);
    }

    /**
     * 绑定请求的数据
     *
     * @param info
     */
    private void handleRequestResult(String info) {
        // Stays null when the JSON object is empty or when any parsing step throws; the code below
        // treats that as a page with no rows.
        ArrayList<FlowerListBean> listBeans = null;
        try {
            JSONObject jObject = new JSONObject(info);
            if (jObject.length() > 0) {
                // The total count is refreshed on every page, from the myAllFlower field of the
                // same answer that carries the rows.
                tvFlowerNum.setText(jObject.getInt("myAllFlower") + "");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<FlowerListBean>>() {
                }.getType();
                // myFlowerInfo holds the rows as a JSON array string; Gson turns it into
                // FlowerListBean objects through a TypeToken so the element type is kept.
                listBeans = gson.fromJson(jObject.getString("myFlowerInfo"), type);
            }

        } catch (Throwable t) {
        }
        // Page 1 replaces the rows; every later page is appended after them.
        if (pageIndex == 1) {
            adapter.setData(listBeans);
        } else {
            adapter.appendData(listBeans);
        }

        // Both indicators are completed because this method cannot tell whether a refresh or a
        // load-more started the request.
        gridViewFrame.refreshComplete();
        gridViewFrame.loadMoreComplete(true);

        //是否加载完毕的标示
        if (listBeans == null
                || (listBeans != null && listBeans.size() < pageSize)) {
            gridViewFrame.setNoMoreData();
        }
    }

    /**
     * Builds the rule popup content around a WebView that loads ruleurl, then passes shouldShowPop
     * to initOptionPop. Each call inflates a new layout and replaces mRuleOptionsLayout, so the
     * popup built afterwards holds this latest page.
     */
    public void initWebView(String ruleurl, final boolean shouldShowPop) {
        mRuleOptionsLayout = getLayoutInflater().inflate(
                R.layout.layout_level_options, null);
        WebView webView = (WebView) mRuleOptionsLayout
                .findViewById(R.id.webview);
        TextView tvOk = (TextView) mRuleOptionsLayout.findViewById(R.id.tv_ok);
        LinearLayout llContainer = (LinearLayout) mRuleOptionsLayout
                .findViewById(R.id.ll_container);
        // Both the OK text and a tap on the container close the popup; the null check covers a tap
        // before any popup exists.
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mRulePopWindow != null) {
                    mRulePopWindow.dismiss();
                }
            }
        });
        llContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mRulePopWindow != null) {
                    mRulePopWindow.dismiss();
                }

            }
        });

        // The page gets JavaScript, DOM storage, file access and zoom, and the wide viewport with
        // overview mode fits it to the popup width.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);// 关键点
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);// 关键点
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false);// 垂直不显示
        // Returning false keeps link navigation inside this WebView instead of handing the URL to
        // another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        webView.loadUrl(ruleurl);

        initOptionPop(shouldShowPop);
    }

    /**
     * 获取规则的url
     */
    private void getRule(final boolean shouldShowPop) {
        // The rule request sends no parameters. Its answer is a JSON object whose result must be 1
        // before its url is used.
        OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(
                ServerAction.GetFlowerRuleUrl, null, new MyHandler() {
            @Override
            public void success(Message msg) {

                // A page left before the answer arrives shows nothing on its closed window.
                if (isFinishing() || isDestroyed()) return;
                try {
                    Bundle b = msg.getData();
                    String info = b.getString("info");
                    JSONObject jObject = new JSONObject(info);
                    int result = jObject.getInt("result");
                    // Any other result value is ignored with no popup and no dialog.
                    if (result == 1) {
                        String url = jObject.getString("url");
                        initWebView(url, shouldShowPop);
                    }
                } catch (Exception e) {

                    SweetAlertDialog sd = new SweetAlertDialog(
                            FlowerActivity.this,
                            SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText(e.getMessage() + "");
                    sd.setConfirmText("确定");
                    sd.show();
                }

            }

            // A failed request shows nothing and leaves any open popup as it is.
            @Override
            public void failed(Message msg) {
            }

        }, 0);

    }

    /**
     * 初使化弹出popwindow(选项卡)
     *
     * @param shouldShowPop
     */
    private void initOptionPop(boolean shouldShowPop) {

        // With shouldShowPop set, any existing popup is closed and dropped so the new one wraps
        // the latest mRuleOptionsLayout. The new popup fills the screen, takes focus and opens
        // below the title bar.
        if (shouldShowPop) {
            if (mRulePopWindow != null) {
                if (mRulePopWindow.isShowing()) {
                    mRulePopWindow.dismiss();
                }
                mRulePopWindow = null;
            }
            mRulePopWindow = new PopupWindow(mRuleOptionsLayout,
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, true);
            mRulePopWindow.setBackgroundDrawable(new BitmapDrawable());
            mRulePopWindow.showAsDropDown(titleBar, 0, 0);
            mRulePopWindow.setOutsideTouchable(true);
        } else {
            // Without shouldShowPop, an existing popup is only closed and made unfocusable; if
            // none was ever created, nothing happens.
            if (mRulePopWindow == null) {
                return;
            }
            mRulePopWindow.dismiss();
            mRulePopWindow.setFocusable(false);
        }
    }
}
