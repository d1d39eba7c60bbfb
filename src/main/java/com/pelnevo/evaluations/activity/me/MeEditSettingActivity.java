/*
 * Edits one name field of the user: the real name when the "type" extra is 1, the nickname for any
 * other value, prefilled from the "txt" extra. Save trims the input, rejects it when empty or
 * longer than 4 characters, and otherwise sends `UpdateUser` with the edited field, a blank for
 * the other field, and the "sex" extra unchanged. On success it posts `UpdateUserDetailEvent`,
 * stores the real name locally when that was the field edited, and closes.
 */
package com.pelnevo.evaluations.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateUserDetailEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MeEditSettingActivity extends EventActivity {

    private TitleBar titleBar;
    private EditText edt_info;
    private int type = 1;//1为真实姓名，2为昵称
    private String txt;
    /**
     * Taken from the intent with a default of 0. It is not editable here and is sent back
     * unchanged with every update.
     */
    private int sex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting_edit_layout);
        setTCPageName("修改姓名");
        type = getIntent().getIntExtra("type", 1);
        sex = getIntent().getIntExtra("sex", 0);
        txt = getIntent().getStringExtra("txt");
        edt_info = (EditText) findViewById(R.id.edt_info);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (type == 1) {
            titleBar.setTitle("修改学生姓名");
            edt_info.setHint("请输入学生姓名");
        } else {
            titleBar.setTitle("修改学生姓名");
            edt_info.setHint("请输入学生姓名");
        }
        edt_info.setText(txt);
        // Moves the cursor to the end of the prefilled text. It is posted so it runs after
        // `onCreate` finishes, and it is skipped for null or empty text.
        if (!TextUtils.isEmpty(txt))
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    edt_info.setSelection(txt.length());
                }
            });

        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

        titleBar.addAction(new TitleBar.TextAction(
                "保存") {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(edt_info, MeEditSettingActivity.this);
                // Trimming makes input of only spaces count as empty.
                String info = edt_info.getText().toString().trim();
                if (info.equals("")) {
                    T.showShort(MeEditSettingActivity.this, "修改内容不能为空");
                } else {
                    // `length()` counts UTF-16 chars: "张三李四" (4) passes, a 5-character name is
                    // rejected. The message wording follows `type`.
                    if (info.length() > 4) {
                        if (type == 1) {
                            T.showShort(MeEditSettingActivity.this, "请输入1-4个字符的姓名");
                        } else {
                            T.showShort(MeEditSettingActivity.this, "请输入1-4个字符的昵称");
                        }
                    } else {
                        // The field that was not edited is sent as an empty string.
                        if (type == 1) {
                            UpdateUser(info, "");
                        } else {
                            UpdateUser("", info);
                        }
                    }
                }

            }

        });

    }

    /**
     * Both name keys and "sex" are always sent. The `realName` and `nickName` values captured here
     * are reused in the success event.
     */
    private void UpdateUser(final String realName, final String nickName) {
        Map<String, String> map = new HashMap<>();
        map.put("realName", realName);
        map.put("nickName", nickName);
        map.put("sex", sex + "");
        new OkHttp3ClientMgr(this, ServerAction.UpdateUser, map, new MyHandler() {
            @Override
            public void success(Message msg) {
                // Other screens learn of the change through the event; only RealName is stored
                // locally, and only when the real name was the field edited. On failure the screen
                // stays open.
                EventBus.getDefault().post(new UpdateUserDetailEvent("", realName, nickName, sex, ""));
                if (type == 1) {
                    SPUtils.put(MeEditSettingActivity.this, "RealName", realName);
                }
                finish();
            }

            @Override
            public void failed(Message msg) {

            }
        }, 0);
    }
}
