/*
 * Launches a WeChat mini program through the open SDK, passing the current user's id in the page
 * path. The release or preview build is chosen from the app's release flag.
 */
package com.pelnevo.common.wxprogram;

import android.content.Context;

import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.sp.UserSP;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CallWXProgram {

    public static void call(String username, String localPath) {
        Context context = BaseApplication.getContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.shared_wechat_appid));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // localPath gets "?userId=" and the stored uid appended directly, so it should carry no
        // query string of its own.
        req.userName = username;
        //小程序需要跳转到webview的页面原生路径
        req.path = localPath + "?userId=" + new UserSP(BaseApplication.getContext()).getUid();
        if (BaseApplication.getInstance().isRelease()) {
            //正式版：
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else {
            //体验版：
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        api.sendReq(req);
    }

    public void onResp(BaseResp resp) {
        // Only responses to a mini-program launch are cast to WXLaunchMiniProgram.Resp; extMsg
        // holds the data the mini program sends back.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
        }
    }
}
