/*
 * Shows a notice or an event page in a WebView and gives that page a JavaScript bridge named
 * "android". Through the bridge the page can share, close the screen, hide or retitle the title
 * bar, open other screens, pick books and record audio. onCreate reads the extras, sets up the
 * WebView and shows a loading dialog. The isEvent extra then picks one of two paths: fetch an
 * event URL by activityId (getDetailUrl, then handleRequestResult1) or a notice URL by noticeId
 * (getData, then handleRequestResult). Either path loads the page and adds a share action. Results
 * go back to the page as javascript: URLs calling getAudio or getBookIds, and page file-chooser
 * requests are answered in onActivityResult under request code 100.
 */
package com.pelnevo.evaluations.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.audio.AudioRecorder;
import com.pelnevo.common.communiation.ImageUpload.ImageUploadManager;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.common.module.base.widget.PhotoPickerView.FileUtils;
import com.pelnevo.common.module.event.activity.BookSelectActivity;
import com.pelnevo.common.module.event.bean.EventBean;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.share.ShareInfoBean;
import com.pelnevo.common.utils.DateUtils;
import com.pelnevo.common.utils.MRUtility;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.common.wxprogram.CallWXProgram;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告通知
 */
@Route(path = "/home/NoticeActivity")
public class NoticeActivity extends EventActivity {
    /**
     * hideTitleBar detaches this bar from ll_notice, while setTitle only changes its visibility
     * and text.
     */
    private TitleBar titleBar;

    private WebView webview;
    /**
     * Loading dialog shown at the end of onCreate and dismissed when a page finishes loading or a
     * detail request fails.
     */
    private SweetAlertDialog pDialog;
    private LinearLayout ll_notice;

    //全部通知的id
    String noticeId = "";
    /**
     * imageUrl, niticeTitle and Introduce start from the extras, are overwritten by a successful
     * notice response and are read when the notice share action is tapped.
     */
    private String imageUrl;
    private String niticeTitle;
    private String Introduce;
    /**
     * Defaults to 0 when the extra is absent; getDetailUrl sends it to GetActivityUrl.
     */
    private int activityId;
    /**
     * Event name reported to TCAgentUtils after each share, from both the bridge and the title-bar
     * action.
     */
    private String mShareEventTitle;

    /**
     * One Timer for the screen; each startRecord schedules one task on it, and onDestroy cancels
     * it.
     */
    private Timer timer;
    private ProgressDialogTools mProgressDialog;
    private ImageUploadManager mImageUploadManager;
    /**
     * Name of the most recent recording; the auto-stop task compares its own captured name against
     * this to tell whether a newer recording has started since.
     */
    private String audioFileName;
    private AudioRecorder audioRecorder;
    /**
     * Set by the older openFileChooser path; mUploadCallbackAboveL is set by onShowFileChooser.
     * onActivityResult checks this one first, and each is cleared to null once it has been
     * answered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Registered under the name "android", so page script calls e.g. android.share(...). WebView
     * calls these methods off the UI thread, which is why the methods that change views post to
     * runOnUiThread.
     */
    public class JavaScriptinterface {
        /**
         * js调用分享
         */
        @JavascriptInterface
        public void share(String url, String imageUrl, String title, String content) {
            // The title is also used as the site name, and the url as the site url.
            ShareHandler handler = new ShareHandler();
            ShareInfoBean info = new ShareInfoBean();
            info.setTitle(title);
            info.setUrl(url);
            info.setContent(content);
            info.setImageUrl(imageUrl);
            info.setSiteName(title);
            info.setSiteUrl(url);
            handler.share(NoticeActivity.this, info);
            TCAgentUtils.onEvent(NoticeActivity.this.mContext, mShareEventTitle);
        }

        /**
         * js调用返回
         */
        @JavascriptInterface
        public void back() {
            NoticeActivity.this.finish();
        }

        /**
         * 隐藏TitleBar，用于全屏显示页面内容
         */
        @JavascriptInterface
        public void hideTitleBar() {
            NoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every child is hidden as well as the bar, and the bar is then removed from
                    // ll_notice.
                    titleBar.setVisibility(View.GONE);
                    for (int i = 0; i < titleBar.getChildCount(); i++) {
                        titleBar.getChildAt(i).setVisibility(View.GONE);
                    }
                    ll_notice.removeView(titleBar);
                }
            });

        }

        /**
         * js调用跳转到图书详情
         */
        @JavascriptInterface
        public void goToBookDetail(int bookId) {
            // Opens the book detail route with the page-supplied bookId as an int extra.
            ARouter.getInstance().build("/bookstore/BookDetailActivity").withInt("bookId",bookId).navigation();
        }

        /**
         * js调用设置title
         */
        @JavascriptInterface
        public void setTitle(final String title) {
            NoticeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setTitle(title);
                }
            });
        }

        /**
         * js调用跳转到同学个人页
         */
        @JavascriptInterface
        public void goToStudentDetail(int uid) {
            Intent intent = new Intent(NoticeActivity.this, PersonalHomePage.class);
            // uid goes into the extra as a String, so 42 becomes "42".
            intent.putExtra("uid", uid + "");
            startActivity(intent);
        }

        /**
         * js调用跳转到购物车
         */
        @JavascriptInterface
        public void goToShoppingCart() {
            Intent intent = new Intent(NoticeActivity.this, FragmentShoppingCart.class);
            startActivity(intent);
        }

        /**
         * js调用选择图书
         */
        @JavascriptInterface
        public void selectBooks(int maxCount, String bookIds) {
            // Uses request code 200. onActivityResult forwards the chosen ids only when the result
            // code is also 200. The bookIds extra is left out when the page passes null or "".
            Intent intent = new Intent(NoticeActivity.this, BookSelectActivity.class);
            intent.putExtra("maxCount", maxCount);
            if (!TextUtils.isEmpty(bookIds)) {
                intent.putExtra("bookIds", bookIds);
            }
            startActivityForResult(intent, 200);
        }

        /**
         * js调用开始录音
         */
        @JavascriptInterface
        public void startRecord() {
            // The yyyyMMddHHmmssSSS pattern gives a 17-digit millisecond stamp, so each recording
            // gets its own name unless two start within the same millisecond.
            audioFileName = DateUtils.getCurrentTime("yyyyMMddHHmmssSSS");
            audioRecorder.createDefaultAudio(audioFileName);
            audioRecorder.startRecord();
            // A final copy is captured so the delayed task can check whether this recording is
            // still the current one.
            final String recordFileName = audioFileName;
            // After 60000 ms (one minute) the task stops and uploads, exactly as stopRecord does.
            // It acts only if no newer recording has started and the recorder still reports
            // STATUS_START.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (recordFileName.equals(audioFileName) && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                        // Runs on the UI thread because the task itself runs on the Timer's
                        // thread, and it shows a dialog and starts an upload.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //结束录音
                                audioRecorder.stopRecord();
                                mProgressDialog.startProgressDialog();
                                List<String> list = new ArrayList<String>();
                                // The upload takes a list of paths, here the single WAV path built
                                // from audioFileName. Its outcome arrives in
                                // mOnImageUploadListener.
                                list.add(FileUtils.getWavFileAbsolutePath(audioFileName));
                                mImageUploadManager.upload(list);
                            }
                        });
                    }
                }
            }, 60000);
        }

        /**
         * js调用停止录音
         */
        @JavascriptInterface
        public void stopRecord() {
            // Does nothing unless a recording is running, in which case no upload starts and the
            // page gets no getAudio call.
            if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                //结束录音
                audioRecorder.stopRecord();
                mProgressDialog.startProgressDialog();
                List<String> list = new ArrayList<String>();
                list.add(FileUtils.getWavFileAbsolutePath(audioFileName));
                mImageUploadManager.upload(list);
            }
        }

        /**
         * 跳转到微信小程序
         */
        @JavascriptInterface
        public void callWXProgram() {
            CallWXProgram.call("YOUR_WX_PROGRAM_ID","pages/start/start");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // The timer, recorder, upload manager and its listener, and the progress dialog are
        // created before any bridge call can reach them.
        timer = new Timer();
        audioRecorder = new AudioRecorder();
        mImageUploadManager = new ImageUploadManager();
        mImageUploadManager.setOnUploadListener(mOnImageUploadListener);
        mProgressDialog = new ProgressDialogTools(this);
        // A key missing from present extras leaves that String null, while activityId falls back
        // to 0.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            noticeId = intent.getExtras().getString("noticeId");
            imageUrl = intent.getExtras().getString("url");
            niticeTitle = intent.getExtras().getString("title");
            Introduce = intent.getExtras().getString("Introduce");
            activityId = getIntent().getIntExtra("activityId", 0);
        }
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // This title is replaced further down once isEvent is read.
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle("公告详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        // JavaScript has to be on for the page to reach the "android" bridge.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        // Pages loaded over https may not pull http content. The mode setting exists only on API
        // 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // This client is replaced by the file-chooser client set further down, so that later
        // client is the one in effect.
        webview.setWebChromeClient(new WebChromeClient());
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including later in-page navigations; dismissing
                // an already closed dialog is harmless.
                pDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens in the browser, so that site's scripts never reach the bridge.
                if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of continuing.
                handler.cancel();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            // 旧版本WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadCallbackBelow = uploadFile;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }
        });
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.show();
        // isEvent true takes the event path; otherwise the extras are treated as a notice.
        if (getIntent().getBooleanExtra("isEvent", false)) {
            getDetailUrl();
            titleBar.setTitle("活动详情");
            setTCPageName("活动详情");
            mShareEventTitle = "活动详情-分享";
        } else {
            titleBar.setTitle("公告详情");
            setTCPageName("公告详情");
            mShareEventTitle = "活动详情-分享";

            getData();
        }
    }

    /**
     * Posts activityId with controlFrom "0". On success the "info" string goes to
     * handleRequestResult1; on failure the loading dialog is only dismissed.
     */
    private void getDetailUrl() {
        MyHandler handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String message = msg.getData().getString("info");
                handleRequestResult1(message);
            }

            @Override
            public void failed(Message msg) {
                msg.getData();
                pDialog.dismiss();
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId + "");
        params.put("controlFrom", "0");
        new OkHttp3ClientMgr(this, ServerAction.GetActivityUrl, params, handler, 0);
    }

    /**
     * Expects a JSON object with "url" and an "activity" string. An empty object does nothing, and
     * a missing key throws, is printed, and leaves both the share action and the page load undone.
     */
    private void handleRequestResult1(String msg) {
        try {
            JSONObject result = new JSONObject(msg);
            if (result.length() > 0) {
                final String url = result.getString("url");
                Gson gson = new Gson();
                Type type = new TypeToken<EventBean>() {
                }.getType();
                // The "activity" value is read as a string and parsed by Gson into an EventBean.
                final EventBean eventBean = gson.fromJson(result.getString("activity"), type);
                // The share action captures url and eventBean, so it shares the event fetched in
                // this response.
                titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_nav_article_share) {
                    @Override
                    public void performAction(View view) {
                        //分享信息
                        ShareHandler handler = new ShareHandler();
                        ShareInfoBean info = new ShareInfoBean();
                        info.setTitle(eventBean.getTitle());
                        info.setUrl(url);
                        info.setContent(eventBean.getIntroduce());
                        info.setImageUrl(eventBean.getImageUrl());
                        info.setSiteName(eventBean.getTitle());
                        info.setSiteUrl(url);
                        handler.share(NoticeActivity.this, info);
                        TCAgentUtils.onEvent(NoticeActivity.this.mContext, mShareEventTitle);
                    }
                });
                // With an empty url the share action is still added, but no page is loaded.
                if (!TextUtils.isEmpty(url)) webview.loadUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes upload results to the page's getAudio function: the first returned value on success,
     * or a failure text on error. Both paths close the progress dialog that recording opened.
     */
    private ImageUploadManager.OnUploadListener mOnImageUploadListener = new ImageUploadManager.OnUploadListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ArrayList<String> values) {
            webview.loadUrl("javascript:getAudio('" + values.get(0) + "')");
            mProgressDialog.stopProgressDialog();
        }

        @Override
        public void onError(String error) {
            webview.loadUrl("javascript:getAudio('上传失败')");
            mProgressDialog.stopProgressDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 100 comes from takePhoto, which serves both file-chooser callbacks.
        if (requestCode == 100) {// file chooser
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, intent);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, intent);
            } else {
                T.showShort(NoticeActivity.this,"发生错误");
            }
        } else if (requestCode == 200 && resultCode == 200) {
            String bookIds = intent.getStringExtra("bookIds");
            webview.loadUrl("javascript:getBookIds('" + bookIds + "')");
        }
    }

    /**
     * On RESULT_OK with returned data, the chosen Uri is wrapped in a one-element array. With no
     * Intent the callback gets imageUri, and a cancel or empty result gets null. Some value is
     * always delivered so the page's pending chooser request completes.
     */
    private void chooseAbove(int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] datas = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(datas);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }

        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Cleared so a later result cannot be delivered to a callback that was already answered.
        mUploadCallbackAboveL = null;
    }


    private Uri imageUri;

    /**
     * Broadcasts a media-scan request for imageUri so the gallery picks up that file.
     */
    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    /**
     * Same pattern as chooseAbove for the single-Uri callback: the returned Uri, imageUri when
     * there is no Intent, or null on cancel.
     */
    private void chooseBelow(int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            // 更新相册
            updatePhotos();
            if (intent != null) {
                Uri value = intent.getData();
                if (value != null) {
                    mUploadCallbackBelow.onReceiveValue(value);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 100);
    }

    /**
     * Posts noticeId. On failure the dialog is dismissed and handleRequestResult("") returns at
     * its empty check.
     */
    private void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String result = data.getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                pDialog.dismiss();
                handleRequestResult("");
            }
        };

        Map<String, String> params = new HashMap<>();
        // When extras exist but lack noticeId, it is null, and concatenation sends the text
        // "null".
        params.put("noticeId", noticeId + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetNoticeDetailUrl, params, handler, 0);
    }


    /**
     * A result of 1 must come with url, title, imageUrl and introduce; these are stored, the page
     * loads, and a share action is added. Any other result shows the server's msg in an error
     * dialog. Empty input returns early, and JSON errors are swallowed.
     */
    private void handleRequestResult(String result) {
        try {
            Log.e("result", "" + result);
            if (Utility.isEmpty(result)) {
                return;
            }
            JSONObject object = new JSONObject(result);
            if (object.length() > 0) {
                int state = object.getInt("result");
                if (state == 1) {
                    final String url = object.getString("url");
                    niticeTitle = object.getString("title");
                    imageUrl = object.getString("imageUrl");
                    Introduce = object.getString("introduce");
                    // The channel parameter is joined with "&", which fits a url that already has
                    // a "?" query part.
                    webview.loadUrl(url + "&td_channelid=" + "Android_Beta ");
                    titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_nav_article_share) {
                        @Override
                        public void performAction(View view) {
                            // Single sign-on is disabled for authorization, and the share-credit
                            // hook is attached before the share panel is shown.
                            OnekeyShare oks = new OnekeyShare();
                            oks.disableSSOWhenAuthorize();
                            oks.setTitle(niticeTitle);
                            oks.setTitleUrl(url);
                            oks.setText(Introduce);
                            oks.setImageUrl(imageUrl);
                            oks.setUrl(url);
                            oks.setSite(niticeTitle);
                            oks.setSiteUrl(url);
                            //更新分享积分
                            MRUtility.updateShareCredit(oks, NoticeActivity.this, url);
                            oks.show(NoticeActivity.this);
                            TCAgentUtils.onEvent(NoticeActivity.this.mContext, mShareEventTitle);
                        }
                    });
                } else {
                    // This local dialog shadows the loading-dialog field of the same name.
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("提示");
                    pDialog.setContentText(object.getString("msg"));
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                }
            }
        } catch (JSONException e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops any pending one-minute auto-stop task.
        timer.cancel();
        // A recording still running when the screen closes is stopped here.
        if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            audioRecorder.stopRecord();
        }
        Utility.destroyWebView(webview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history. Only when there is no page to go back to
        // does the default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
