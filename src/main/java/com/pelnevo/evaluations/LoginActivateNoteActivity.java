/*
 * Static notice screen: it sets the title, fills txt_1 with an HTML-styled warning, opens a
 * contact dialog from btn_lianxi and closes from btn_back.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevo.evaluations.ui.TitleBar;

public class LoginActivateNoteActivity extends Activity {

    private TitleBar titleBar;
    private TextView txt_1;
    private Button btn_lianxi, btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activate_note);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("激活说明");
        txt_1 = (TextView) findViewById(R.id.txt_1);
        btn_lianxi = (Button) findViewById(R.id.btn_lianxi);
        btn_back = (Button) findViewById(R.id.btn_back);
        // Html.fromHtml turns the font tags into orange color spans on the marked phrases only.
        txt_1.setText(Html.fromHtml("温馨提示：<font color='#ff6501'>已开通悦读悦乐服务的学校</font>学生用户<font color='#ff6501'>无需申请试用</font>,否则将无法关联到您所在的学校和班级，请谨慎操作。"));

        btn_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(LoginActivateNoteActivity.this, R.style.dialog).create();
                // show() has to come before replacing the window content, because showing an
                // AlertDialog installs its default layout over anything set earlier.
                dialog.show();
                dialog.getWindow().setContentView(R.layout.dialog_lianxi_us);
                // The dialog can be closed by back, by a touch outside it, or by its own btn_ok.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // btn_ok belongs to the dialog_lianxi_us layout, so it is found through the dialog
                // window rather than the activity.
                dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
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
