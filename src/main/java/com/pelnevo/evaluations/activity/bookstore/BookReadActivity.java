/*
 * Shows a book's trial-reading page in a WebView and offers a button that adds one copy of the
 * book to the shopping cart. initView reads the book id, URL, name and stock from the launching
 * intent, sets up the WebView and a progress dialog tied to page start and finish, wires the cart
 * request, and then loads the URL. A successful cart response writes the new cart count into two
 * global contexts and posts an UpdateShoppingCartEvent for listeners. Back presses step through
 * the WebView's history first. The WebView is torn down when the window detaches and again in
 * onDestroy.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.bookstore.GlobalContext;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/bookstore/BookReadActivity")
public class BookReadActivity extends EventActivity {
    private WebView _webview;
    private SweetAlertDialog _pDialog;
    private ImageView img_add_book;
    /**
     * Read once from the intent and never refreshed, so the stock check always uses the count from
     * when the screen opened.
     */
    private int stock;
    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_read);

        initView();
    }

    private void initView(){
        Intent intent = this.getIntent();
        // Kept as a string because it goes straight into the request parameters; a missing extra
        // becomes "0".
        bookId = intent.getIntExtra("bookId",0) + "";
        String url = intent.getStringExtra("url");
        stock = intent.getIntExtra("stock",0);
        setTCPageName("试读");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(intent.getStringExtra("bookName"));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Progress Dialog
        _pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // The dialog is shown in onPageStarted and dismissed in onPageFinished, so it appears for
        // each page load the WebView reports.
        _pDialog.setTitleText("Loading...");
        _pDialog.setContentText("载入中");

        _webview = (WebView) findViewById(R.id.webview);
        img_add_book = (ImageView) findViewById(R.id.img_add_book);

        // JavaScript, DOM storage and a wide viewport with overview mode let the page run its
        // scripts and fit the screen width. LOAD_NO_CACHE fetches fresh content on every load.
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setAllowFileAccess(true);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDomStorageEnabled(true);
        _webview.getSettings().setSupportZoom(true);
        _webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _webview.setBackgroundColor(Color.TRANSPARENT);//设置背景色
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                _pDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                _pDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }
        });

        img_add_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stock of 0 or less, only a toast appears and no request is sent.
                // Otherwise one copy is requested.
                if(stock<=0){
                    com.pelnevo.evaluations.utils.T.showShort(BookReadActivity.this,"库存已为0");
                }else{
                    Map<String, String> paras = new HashMap<String, String>();
                    paras.put("bookId", bookId);
                    paras.put("number", String.valueOf("1"));
                    new OkHttp3ClientMgr(BookReadActivity.this, ServerAction.AddItemToShoppingCar, paras, new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            String s = msg.getData().getString("info");
                            Gson gson = new Gson();
                            // The "info" string is parsed as a CommentResult. A null or failed
                            // result goes to the error dialog, which shows the server's message
                            // when there is one.
                            CommentResult result = gson.fromJson(s,new TypeToken<CommentResult>(){}.getType());
                            if(result!=null && result.isOk()) {
                                // The common module's GlobalContext and this module's
                                // GlobalContext each hold a cart count, so both get the server's
                                // number before the update event is posted.
                                GlobalContext.getInstance().setShopCarCount(result.getNumberCount());
                                com.pelnevo.evaluations.GlobalContext.getInstance().setShopCarCount(result.getNumberCount());
                                EventBus.getDefault().post(new UpdateShoppingCartEvent(""));

                                SweetAlertDialog dialog = new SweetAlertDialog(BookReadActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("提示");
                                dialog.setContentText("成功加入购物车");
                                dialog.setConfirmText("确定");
                                dialog.show();
                            }else{
                                SweetAlertDialog dialog = new SweetAlertDialog(BookReadActivity.this, SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText("提示");
                                dialog.setContentText(result != null ? result.getMsg() : null);
                                dialog.setConfirmText("确定");
                                dialog.show();
                            }
                        }

                        @Override
                        public void failed(Message msg) {

                        }
                    }, 0);
                }
            }
        });

        // The URL is loaded last, after the client and the dialog exist, so the first
        // onPageStarted already finds the dialog.
        _webview.loadUrl(url);

        // The GetAudioCredit request gets no parameters and no handler, so nothing in this class
        // reacts to its response.
        new OkHttp3ClientMgrNonModel(ServerAction.GetAudioCredit,null,null,0);
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back moves to the previous page; only when none is left
        // does the activity close.
        if (_webview != null && _webview.canGoBack()) {
            _webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The parent is hidden before the WebView is cleared and destroyed, and any Throwable is
        // swallowed, so a teardown failure does not stop the detach.
        if(_webview!=null){
            try {
                ((View) _webview.getParent()).setVisibility(View.GONE);
                _webview.clearHistory();
                _webview.destroy();
            }catch (Throwable tx){
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The superclass teardown runs first, then the shared helper releases the same WebView
        // reference.
        Utility.destroyWebView(_webview);
    }
}
