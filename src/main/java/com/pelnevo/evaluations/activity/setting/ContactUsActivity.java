/*
 * Shows a help and contact screen with two rows. One row opens a chat deep link and the other
 * opens the phone dialer. Each launch is wrapped in a catch, so a device with no app for the link
 * does nothing instead of crashing.
 */
package com.pelnevo.evaluations.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.TitleBar;

public class ContactUsActivity extends Activity {
    private TitleBar  titleBar;
    private RelativeLayout ly_qq , ly_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("帮助与客服");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly_qq = (RelativeLayout)findViewById(R.id.ly_qq);
        ly_tel = (RelativeLayout)findViewById(R.id.ly_tel);
        ly_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opened with ACTION_VIEW on a custom scheme, so it only works when an
                    // installed app handles that scheme. Otherwise the launch throws and the empty
                    // catch ignores it.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
                }catch (Throwable e)
                {

                }
            }
        });

        ly_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("tel:400-000-0000");
                    // ACTION_DIAL only fills the number into the dialer and leaves the call to the
                    // user, so the app needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }catch (Throwable e)
                {

                }
            }
        });

    }

}
