/*
 * Stand-in for the one-key share panel (share service), a service that can't be had here.
 * show(Context) opens a small list of the share platforms. Picking one hands the content to the
 * customise callback and then reports cancel to the result callback on the main thread, as
 * nothing can be shared from here; picking a custom entry runs its click listener. Closing the
 * list reports nothing.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;

public class OnekeyShare {

    /** The action code reported with a share result. */
    private static final int ACTION_SHARE = 9;

    /** Platform names in panel order, with the label shown for each. */
    private static final String[] PLATFORM_NAMES = {
            SinaWeibo.NAME, QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME
    };

    private static final String[] PLATFORM_LABELS = {
            "新浪微博", "QQ", "QQ空间", "微信好友", "微信朋友圈", "微信收藏"
    };

    private boolean mDisableSSO;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private Bitmap mImageData;
    private String mUrl;
    private String mSite;
    private String mSiteUrl;
    private PlatformActionListener mCallback;
    private ShareContentCustomizeCallback mCustomizeCallback;

    private final ArrayList<CustomerLogo> mCustomerLogos = new ArrayList<CustomerLogo>();

    private static class CustomerLogo {
        Bitmap logo;
        String label;
        View.OnClickListener listener;
    }

    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        mImageData = imageData;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    /**
     * Adds an entry of the app's own after the platforms; picking it calls the listener.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        CustomerLogo item = new CustomerLogo();
        item.logo = logo;
        item.label = label;
        item.listener = listener;
        mCustomerLogos.add(item);
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    /**
     * Shows the platform list; the context must be an activity.
     */
    public void show(Context context) {
        final int platformCount = PLATFORM_NAMES.length;
        String[] items = new String[platformCount + mCustomerLogos.size()];
        for (int i = 0; i < platformCount; i++) {
            items[i] = PLATFORM_LABELS[i];
        }
        for (int i = 0; i < mCustomerLogos.size(); i++) {
            items[platformCount + i] = mCustomerLogos.get(i).label;
        }
        // ShareSDK shows its own platform grid and shares the title, text, URLs and image set
        // above. This stub shows a plain AlertDialog list and never uses them.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(items, null)
                .setNegativeButton("取消", null)
                .create();
        // The list's own click listener is used so that a custom entry's listener gets the
        // clicked row as its view.
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position < platformCount) {
                    share(ShareSDK.getPlatform(PLATFORM_NAMES[position]));
                } else {
                    View.OnClickListener listener = mCustomerLogos.get(position - platformCount).listener;
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            }
        });
        dialog.show();
    }

    private void share(final Platform platform) {
        if (mCustomizeCallback != null) {
            // The ShareParams given is empty, unlike ShareSDK, which passes the content set here.
            mCustomizeCallback.onShare(platform, new Platform.ShareParams());
        }
        final PlatformActionListener callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel(platform, ACTION_SHARE);
            }
        });
    }
}
