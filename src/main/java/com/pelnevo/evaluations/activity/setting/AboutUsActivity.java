/*
 * Shows the app name and version, plus four rows that each open another screen. onCreate reads the
 * version name from the package manager and uses "1.0.0" if the package lookup fails. The back
 * button in the title bar closes the activity.
 */
package com.pelnevo.evaluations.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.SplashActivity;
import com.pelnevo.evaluations.ui.TitleBar;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends Activity {
    //标题栏
    private TitleBar titleBar;

    private TextView txt_ver;

    /**
     * Tappable rows: ly1 opens product introduction, ly2 the splash screen, ly3
     * WXSubscribeActivity, and ly4 user feedback.
     */
    private RelativeLayout ly1;
    private RelativeLayout ly2;
    private RelativeLayout ly3;
    private RelativeLayout ly4;

    /**
     * Stays empty until onCreate fills it from the package info or the fallback.
     */
    private String ver = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        //标题栏
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("关于我们");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_ver = (TextView) findViewById(R.id.txt_ver);
        ly1 = (RelativeLayout) findViewById(R.id.ly1);
        ly2 = (RelativeLayout) findViewById(R.id.ly2);
        ly3 = (RelativeLayout) findViewById(R.id.ly3);
        ly4 = (RelativeLayout) findViewById(R.id.ly4);

        // Looks up this app's own package; flags 0 asks for no extra data, only basic fields such
        // as versionName.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ver = "1.0.0";
        }

        // Joins the name and version with no space before "Ver-". For example, version 2.3.1 gives
        // the app name followed by "Ver-2.3.1".
        txt_ver.setText(getString(R.string.app_name) + "Ver-" + ver);

        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, ProductIntroductionActivity.class));
            }
        });
        // Reopens the splash screen with the isFirst extra set to false.
        ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, SplashActivity.class);
                intent.putExtra("isFirst", false);
                startActivity(intent);
            }
        });
        ly3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, WXSubscribeActivity.class));
            }
        });
        ly4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, UserFeedbackActivity.class));
            }
        });
    }
}
