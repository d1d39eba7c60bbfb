/*
 * Rewrites the launch intent's extras in place, then runs WelcomeActivity's own onCreate on that
 * intent.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnevo.common.jpush.PushMsgEntity;

/**
 * 推送打开的入口：把推送附加数据（sendType 为 int 时连同 args）转成 WelcomeActivity 需要的 PushMsgEntity，
 * 然后按启动页的流程走。
 */
@Route(path = "/main/EntranceActivity")
public class EntranceActivity extends WelcomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Skipped when sendType already holds a PushMsgEntity, so an intent converted once is not
		// wrapped again.
		if (intent.hasExtra("sendType") && !(intent.getSerializableExtra("sendType") instanceof PushMsgEntity)) {
			PushMsgEntity msg = new PushMsgEntity();
			msg.setSendType(intent.getIntExtra("sendType", 0));
			msg.setArgs(intent.getStringExtra("args"));
			intent.putExtra("sendType", msg);
		}
		// A MainIsStart passed by the caller wins; otherwise the value MainTabsActivity.isStarted
		// has at this moment is stored.
		if (!intent.hasExtra("MainIsStart")) {
			intent.putExtra("MainIsStart", MainTabsActivity.isStarted);
		}
		super.onCreate(savedInstanceState);
	}
}
