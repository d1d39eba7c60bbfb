/*
 * Second step of the sign-up flow: collects the real name, nickname and three selection fields,
 * then opens RegisterActivity3. Phone number, code and profile values arrive as Intent extras from
 * RegisterActivity. When all five inputs are non-empty, those values are passed on together with
 * the new entries. A RegisterBindLoginEvent closes this screen like the previous one.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity2 extends EventActivity {

    private Button btn_next;
    private TitleBar titleBar;
    private EditText edt_name, edt_name2;
    private TextView txt_shenfen, txt_class, txt_laiyuan;
    /**
     * Read from the Intent without an empty-string default, so either is null if the extra was
     * missing, and that null is forwarded.
     */
    private String phoneNumber, phoneCode;
    private OptionsPickerView pvOptions;   //选项选择器

    /**
     * Sent to RegisterActivity3 as int extras beside the displayed texts of the selection fields.
     */
    private int shenfenID, gradeID, laiyuanID;

    private String userIcon, userName, userID, unionid;

    private ArrayList<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name2 = (EditText) findViewById(R.id.edt_name2);
        txt_shenfen = (TextView) findViewById(R.id.txt_shenfen);
        txt_class = (TextView) findViewById(R.id.txt_class);
        txt_laiyuan = (TextView) findViewById(R.id.txt_laiyuan);
        btn_next = (Button) findViewById(R.id.btn_next);

        // A missing extra becomes an empty string, as in RegisterActivity, so the equals call
        // below cannot hit null.
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        // Prefills the nickname field with the passed userName; the user can still edit it before
        // continuing.
        if(!userName.equals("")) {
            edt_name2.setText(userName);
        }

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("申请试用");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneCode = getIntent().getStringExtra("phoneCode");

        // Each of the three selection fields closes the keyboard of both edit fields when tapped.
        txt_shenfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity2.this);
                KeyBoardUtils.closeKeybord(edt_name2, RegisterActivity2.this);
            }
        });

        txt_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity2.this);
                KeyBoardUtils.closeKeybord(edt_name2, RegisterActivity2.this);
            }
        });

        txt_laiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity2.this);
                KeyBoardUtils.closeKeybord(edt_name2, RegisterActivity2.this);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(edt_name, RegisterActivity2.this);
                KeyBoardUtils.closeKeybord(edt_name2, RegisterActivity2.this);
                final String name = edt_name.getText().toString().trim();
                final String name2 = edt_name2.getText().toString().trim();
                // The three selection fields are judged by their displayed text only.
                String shenfen = txt_shenfen.getText().toString().trim();
                String className = txt_class.getText().toString().trim();
                String laiyuan = txt_laiyuan.getText().toString().trim();

                // Any one empty input blocks the step with a single dialog, and nothing is
                // forwarded.
                if(name.equals("") || name2.equals("") || shenfen.equals("") || className.equals("") || laiyuan.equals("")) {
                    final SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity2.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("请填写完整信息");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity2.this, RegisterActivity3.class);
                    intent.putExtra("shenfenID", shenfenID);
                    intent.putExtra("gradeID", gradeID);
                    intent.putExtra("laiyuanID", laiyuanID);
                    intent.putExtra("realName", name);
                    // userName itself is not forwarded; the possibly edited nickname carries it to
                    // RegisterActivity3.
                    intent.putExtra("nickname", name2);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("phoneCode", phoneCode);
                    intent.putExtra("userIcon", userIcon);
                    intent.putExtra("userID", userID);
                    intent.putExtra("unionid", unionid);
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * Finishes on RegisterBindLoginEvent so this step also leaves the back stack when the flow
     * ends.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }
}
