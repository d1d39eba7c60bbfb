/*
 * Sends an HTTP GET through OkHttpUtils and expects JSON whose "location" object has a "province"
 * string. A parsable reply is saved with UserSP and broadcast on the default EventBus.
 */
package com.pelnevo.common.location;

import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.sp.UserSP;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP 定位：向 ServerAction.IPLocation 请求所在省份，保存到 UserSP 并发出 LocationChangedEvent；请求失败时什么也不保存
 */
public class IPLocator {

    public static void locate() {
        OkHttpUtils.get().url(ServerAction.IPLocation).build().execute(new StringCallback() {
            // Network and HTTP errors are dropped: no retry and no event.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                LocationBean locationBean = new LocationBean();
                // A body that is not JSON, or lacks location or province, throws JSONException and
                // returns, so any earlier saved location stays in place.
                try {
                    locationBean.setProvince(new JSONObject(response).getJSONObject("location").getString("province"));
                } catch (JSONException e) {
                    return;
                }
                // Saved before posting, so a subscriber that reads UserSP while handling the event
                // sees the new province.
                new UserSP(BaseApplication.getContext()).setLocation(locationBean);
                EventBus.getDefault().post(new LocationChangedEvent(locationBean));
            }
        });
    }
}
