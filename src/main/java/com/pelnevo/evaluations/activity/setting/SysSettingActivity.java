/*
 * Extends the shared settings screen with this app's row targets and its logout steps. onCreate
 * caches the push registration ID. onClick lets the base class handle its clicks first, then opens
 * the matching screen for four known rows. doLoginOut tells the server to drop this device's push
 * client ID, clears the stored credentials, opens the login screen and stops push. It then posts
 * AppExitEvent, which this activity also receives and uses to finish itself.
 */
package com.pelnevo.evaluations.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.common.module.me.activity.BaseSysSettingActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.activity.me.BoundAccountActivity;
import com.pelnevo.evaluations.activity.me.MeSettingActivity1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SysSettingActivity extends BaseSysSettingActivity {
    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once here because delete() sends it at logout, and JPush has been stopped by the
        // time that request completes.
        rid = JPushInterface.getRegistrationID(this);

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so rows it handles itself still work. IDs not
        // listed in the switch below do nothing here.
        super.onClick(v);
        Intent intent;

        switch (v.getId()) {
            //修改密码(使用旧密码)
            case R.id.row_pasword_reset:
                intent = new Intent(SysSettingActivity.this,ChangePassByOldActivity.class);
                startActivity(intent);
                break;
            case R.id.row_bind_account:
                intent = new Intent(SysSettingActivity.this,BoundAccountActivity.class);
                startActivity(intent);
                break;
            //关于我们
            case R.id.row_about_us:
                intent = new Intent(SysSettingActivity.this,AboutUsActivity.class);
                startActivity(intent);
                break;
            //个人信息设置
            case R.id.row_person_info:
                Intent intent1 = new Intent(SysSettingActivity.this, MeSettingActivity1.class);
                // The extra type 0 is passed to the personal info screen as its mode.
                intent1.putExtra("type", 0);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Asks the server to clear the push client ID stored for this device, sending the cached
     * registration ID with a fixed clientType. The reply is only logged, so logout goes on whether
     * the request succeeds or fails.
     */
    private void delete() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                try {
                    Bundle data = msg.getData();
                    Log.e("@@@", "msg:" + data.getString("info"));
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
                Bundle data = msg.getData();
                Log.e("@@@", "error msg:" + data.getString("info"));
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("clientType", "3");
        params.put("clientId", rid);
        new OkHttp3ClientMgrNonModel(ServerAction.ClearUserClientId, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }
    @Override
    protected void doLoginOut() {
        // The request is sent before the stored values are cleared, so it goes out while the
        // session data is still present. It completes asynchronously and is not waited on.
        delete();
        UserSP userSP = new UserSP(this);
        userSP.setUid("");
        userSP.setPhone("");
        userSP.setName("");
        userSP.setPassWord("");
        Intent intent = new Intent(this, LoginActivity.class);
        // The "restart" extra is passed to LoginActivity along with the launch.
        intent.putExtra("restart", "1");
        startActivity(intent);
        JPushInterface.stopPush(this);

        // Posting AppExitEvent broadcasts the exit. This activity's own subscriber below finishes
        // it when the event is delivered.
        EventBus.getDefault().post(new AppExitEvent(""));
    }

    @Subscribe
    public void onEventMainThread(AppExitEvent event) {
        finish();
    }
}
