/*
 * Notice screen that sets its title, shows an HTML-styled warning in txt_1, closes from btn_back,
 * and from btn_lianxi starts another activity and closes itself only if that start succeeds.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.evaluations.ui.TitleBar;

public class LoginActivateNoteActivity2 extends Activity {

    private TitleBar titleBar;
    private TextView txt_1;
    private Button btn_lianxi, btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activate_note2);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("申请试用说明");
        txt_1 = (TextView) findViewById(R.id.txt_1);
        btn_lianxi = (Button) findViewById(R.id.btn_lianxi);
        btn_back = (Button) findViewById(R.id.btn_back);
        // Html.fromHtml renders the font tags as orange color spans on the three marked phrases.
        txt_1.setText(Html.fromHtml("温馨提示：<font color='#ff6501'>已开通悦读悦乐服务的学校用户</font>帐号信息已在系统生成，无需申请试用，首次使用<font color='#ff6501'>请先激活帐号</font>,若申请试用将无法关联到您所在的学校和班级，请<font color='#ff6501'>谨慎操作</font>"));

        btn_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // finish runs only after startActivity returns normally; on
                // ActivityNotFoundException the stack trace is printed and this screen stays open.
                try {
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
