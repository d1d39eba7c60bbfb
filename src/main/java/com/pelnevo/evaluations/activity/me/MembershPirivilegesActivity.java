/*
 * Shows the member benefits with texts chosen by the "isVipSign" extra, opens
 * PurchasingMemberActivity to buy or renew, and closes itself when a successful PayEvent arrives.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.TitleBar;

import org.greenrobot.eventbus.Subscribe;

/**
 * 会员特权：介绍会员享有的特权，按会员标记（isVipSign，2 为会员）显示开通或续费，进入购买会员页面。
 */
public class MembershPirivilegesActivity extends EventActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_privileges);
        setTCPageName("会员特权");
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("会员特权");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra gives 1, and only 2 counts as a member, so any other value shows the
        // texts for opening membership.
        int isVipSign = getIntent().getIntExtra("isVipSign", 1);
        // Final so the click listener can read it to pick the title it passes on.
        final boolean isVip = isVipSign == 2;
        TextView vipState = (TextView) findViewById(R.id.tv_vip_state);
        Button buyBtn = (Button) findViewById(R.id.btn_buy_vip);
        vipState.setText(isVip ? "您已是会员，续费后继续享有以下特权" : "您还不是会员，开通后即可享有以下特权");
        buyBtn.setText(isVip ? "续费会员" : "开通会员");
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MembershPirivilegesActivity.this, PurchasingMemberActivity.class);
                // The purchase page gets the same wording as this button, renew or open.
                intent.putExtra("title", isVip ? "续费会员" : "开通会员");
                startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        // 购买成功后会员状态已变，关闭本页
        if ("success".equals(event.getMsg())) {
            finish();
        }
    }
}
