/*
 * Decides where to go after the ad page: a first launch goes to SplashActivity, a logged-in user
 * goes to MainTabsActivity or straight to push handling, and anyone else goes to LoginActivity. In
 * every case except a first launch, it also starts ClientInfoService with type 2 and then finishes
 * with a fade.
 */
package com.pelnevo.evaluations;

import android.content.Intent;

import com.pelnevo.common.jpush.PushMsgEntity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.main.activity.BaseAdPageActivity;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.jpush.PushMsgHandler;
import com.pelnevo.evaluations.service.ClientInfoService;

public class AdPageActivity extends BaseAdPageActivity {

    @Override
    public void doNext() {
        if (mIsFirst) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("isFirst", true);
            startActivity(intent);
            finish();
            return;
        }

        UserSP userSP = new UserSP(mContext);
        userSP.setPhoneSign(2);
        if (UserSP.isLogined()) {
            Intent intent = new Intent();
            // When opened from a push, the message is forwarded to MainTabsActivity unless
            // MainIsStart is true. In that case PushMsgHandler handles it here instead. A missing
            // MainIsStart extra reads as false.
            if (getIntent().hasExtra("sendType")) {
                if (!getIntent().getExtras().getBoolean("MainIsStart")) {
                    intent.putExtra("sendType", getIntent().getExtras().getSerializable("sendType"));
                    intent.setClass(this, MainTabsActivity.class);
                    startActivity(intent);
                } else {
                    PushMsgHandler.handle(this, (PushMsgEntity) getIntent().getSerializableExtra("sendType"));
                }
            } else {
                intent.setClass(this, MainTabsActivity.class);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        Intent intent = new Intent();
        intent.setClass(this, ClientInfoService.class);
        intent.putExtra("type", 2);
        startService(intent);

        overridePendingTransition(R.anim.welcome_fade_in,
                R.anim.welcome_fade_out);

        finish();
    }
}
