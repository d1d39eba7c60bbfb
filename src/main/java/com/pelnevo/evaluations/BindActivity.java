/*
 * Lets a user choose between binding an existing account and registering a new one. The four
 * profile values from the launching intent are kept in fields and forwarded unchanged to
 * BindLoginActivity or RegisterActivity01. A RegisterBindLoginEvent, which BindLoginActivity posts
 * after a successful bind, finishes this screen so it does not stay behind the screens that
 * follow.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.ui.TitleBar;

import org.greenrobot.eventbus.Subscribe;

/**
 * 绑定或直接注册
 */
public class BindActivity extends EventActivity {
    private TitleBar titleBar;
    private Button btn_bind_login;
    private TextView txt_register;

    /**
     * These are passed through without checks, so any of them is null here if the launching intent
     * omitted that extra.
     */
    private String userIcon;
    private String unionid;
    private String userID;
    private String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定微信");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BindActivity.this.finish();
            }
        });

        userIcon = getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid");

        btn_bind_login = (Button) findViewById(R.id.btn_bind_login);
        txt_register = (TextView) findViewById(R.id.txt_register);

        // Both buttons start the next screen without finishing this one; it closes only on back,
        // on the title bar arrow, or on the event handled below.
        btn_bind_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindActivity.this, BindLoginActivity.class);
                intent.putExtra("userIcon", userIcon);
                intent.putExtra("userName", userName);
                intent.putExtra("userID", userID);
                intent.putExtra("unionid", unionid);
                BindActivity.this.startActivity(intent);
            }
        });

        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindActivity.this, RegisterActivity01.class);
                intent.putExtra("userIcon", userIcon);
                intent.putExtra("userName", userName);
                intent.putExtra("userID", userID);
                intent.putExtra("unionid", unionid);
                BindActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * Reacts to any event of this type regardless of its content; the event's payload is not read.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }

}
