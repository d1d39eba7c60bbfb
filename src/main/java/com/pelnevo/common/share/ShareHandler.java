/*
 * Wraps the ShareSDK one-key share dialog. init sets up MobSDK and registers app credentials from
 * string resources for Sina Weibo, QQ, QZone and three WeChat targets. share builds an OnekeyShare
 * from a ShareInfoBean, attaches the result callbacks from updateShareCredit and shows the dialog.
 * A completed share reports the shared URL to the server's share-credit action. Success, error and
 * cancel each show a toast on the main thread.
 */
package com.pelnevo.common.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class ShareHandler {
    /**
     * 初始化分享sdk
     * @param context
     */
    public static void init(Context context) {
        MobSDK.init(context);
        setPlatformDevInfo(context);
    }

    /**
     * 设置各个平台的APPID和APP KEY
     * @param context
     */
    private static void setPlatformDevInfo(Context context) {

        Resources rs = context.getResources();

        // 新浪微博
        HashMap<String,Object> sinaweiboMap = new HashMap<String, Object>();
        // Id and SortId run from 1 to 6 across the six registrations in this method; each map uses
        // the key names ShareSDK reads.
        sinaweiboMap.put("Id", 1);
        sinaweiboMap.put("SortId", 1);
        sinaweiboMap.put("AppKey", rs.getString(R.string.shared_sinaweibo_appkey));
        sinaweiboMap.put("AppSecret", rs.getString(R.string.shared_sinaweibo_appsecret));
        sinaweiboMap.put("BypassApproval", false);
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, sinaweiboMap);

        // QQ
        HashMap<String,Object> qqMap = new HashMap<String, Object>();
        qqMap.put("Id", 2);
        qqMap.put("SortId", 2);
        qqMap.put("AppId", rs.getString(R.string.shared_qq_appid));
        qqMap.put("AppKey", rs.getString(R.string.shared_qq_appkey));
        // The QQ entry is the only one that sets ShareByAppClient.
        qqMap.put("ShareByAppClient",true);
        ShareSDK.setPlatformDevInfo(QQ.NAME, qqMap);

        // QQ空间
        HashMap<String,Object> qqzoneMap = new HashMap<String, Object>();
        qqzoneMap.put("Id", 3);
        qqzoneMap.put("SortId", 3);
        // QZone reuses the QQ app id and key from the same string resources.
        qqzoneMap.put("AppId", rs.getString(R.string.shared_qq_appid));
        qqzoneMap.put("AppKey", rs.getString(R.string.shared_qq_appkey));
        ShareSDK.setPlatformDevInfo(QZone.NAME, qqzoneMap);

        // 微信好友
        HashMap<String,Object> wechatMap = new HashMap<String, Object>();
        wechatMap.put("Id", 4);
        wechatMap.put("SortId", 4);
        wechatMap.put("AppId", rs.getString(R.string.shared_wechat_appid));
        wechatMap.put("AppSecret", rs.getString(R.string.shared_wechat_appsecret));
        wechatMap.put("BypassApproval", false);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMap);

        // 微信朋友圈
        HashMap<String,Object> wechatMomentsMap = new HashMap<String, Object>();
        wechatMomentsMap.put("Id", 5);
        wechatMomentsMap.put("SortId", 5);
        // All three WeChat targets share one WeChat app id and secret; the favorites entry is the
        // one that leaves out BypassApproval.
        wechatMomentsMap.put("AppId", rs.getString(R.string.shared_wechat_appid));
        wechatMomentsMap.put("AppSecret", rs.getString(R.string.shared_wechat_appsecret));
        wechatMomentsMap.put("BypassApproval", false);
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMomentsMap);

        // 微信收藏
        HashMap<String,Object> wechatFavoriteMap = new HashMap<String, Object>();
        wechatFavoriteMap.put("Id", 6);
        wechatFavoriteMap.put("SortId", 6);
        wechatFavoriteMap.put("AppId", rs.getString(R.string.shared_wechat_appid));
        wechatFavoriteMap.put("AppSecret", rs.getString(R.string.shared_wechat_appsecret));
        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, wechatFavoriteMap);

    }

    public void share(final Context context, ShareInfoBean bean) {
        // A new OnekeyShare is made on every call, so settings from an earlier share do not carry
        // over.
        final OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        oks.setTitle(bean.getTitle());

        // The bean's url serves as both the title link and, further down, the shared page URL.
        oks.setTitleUrl(bean.getUrl());

        oks.setText(bean.getContent());

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams params) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                }
            }
        });

        // 设置一个图片地址，用于第三方平台使用
        oks.setImageUrl(bean.getImageUrl());

        // A local image is attached only when the resource id is positive and decodes to a bitmap.
        // Otherwise only the image URL set above is sent.
        if (bean.getImageResId()>0) {
            Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), bean.getImageResId());
            if (enableLogo != null) {
                oks.setImageData(enableLogo);
            }
        }

        oks.setUrl(bean.getUrl());

        oks.setSite(bean.getSiteName());
        oks.setSiteUrl(bean.getSiteUrl());

        // The callbacks must be attached before show, which opens the dialog whose outcome they
        // report.
        updateShareCredit(context,oks,bean.getUrl());

        oks.show(context);
    }

    /**
     * Static, and takes the OnekeyShare as a parameter, so no ShareHandler instance is needed to
     * attach the result callbacks.
     */
    public static void updateShareCredit(final Context context,OnekeyShare oks,String shareUrl){
        // The parameter is not final, so this final copy is what lets the anonymous listener and
        // handler capture the URL under older Java rules.
        final String shareUrlFinal = shareUrl;
        // 分享结果回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // The callback is not assumed to run on the main thread. The credit request, log
                // and toast are therefore handed to a Handler on the main looper through this
                // message. msg.obj carries the platform, but the callback reads the captured
                // variable instead.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = platform;
                Handler hl = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        Log.d("shared","操作成功");
                        Map<String, String>	params = new HashMap<String, String>();
                        params.put("shareUrl", shareUrlFinal);
                        // Sends the shared URL to the GetShareCredit action as a GET. Both result
                        // handlers are empty, so the reply is not acted on.
                        new OkHttp3ClientMgrNonModel(ServerAction.GetShareCredit, params, new MyHandler() {
                            @Override
                            public void failed(Message message) {}

                            @Override
                            public void success(Message message) {}
                        }, OkHttp3ClientMgrNonModel.TYPE_GET);
                        Log.e("share", platform.getName() + ",分享成功");
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        // Returning false lets the Handler's own handleMessage run as well, which
                        // is the default no-op here.
                        return false;
                    }
                });
                hl.sendMessage(msg);
                // Runs as soon as the message is queued, without waiting for the credit request or
                // the toast.
                platform.removeAccount(true);
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                // 分享失败的回调
                Handler hl = new Handler(Looper.getMainLooper());
                hl.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "分享 失败" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 分享取消的回调
                Handler hl = new Handler(Looper.getMainLooper());
                hl.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void custom(Context context) {
        // Decodes the launcher icon and registers it, with the label and listener, as a custom
        // logo entry on a local OnekeyShare.
        final Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        final OnekeyShare oks = new OnekeyShare();
        oks.setCustomerLogo(logo, label, listener);
    }

    private void shareXinLang(ShareInfoBean shareInfoBean){
    }
}
