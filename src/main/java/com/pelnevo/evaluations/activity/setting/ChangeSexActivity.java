/*
 * Lets the user choose male or female and save that choice to the account. The two rows set the
 * pending choice and move the check mark, and the title bar's save action sends it to the server.
 * The real name and nick name arrive as intent extras and are sent back unchanged, because the
 * update request carries all three fields. On success, an UpdateUserDetailEvent is posted and the
 * screen closes.
 */
package com.pelnevo.evaluations.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateUserDetailEvent;
import com.pelnevo.evaluations.ui.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangeSexActivity extends EventActivity implements View.OnClickListener {
    private TitleBar  titleBar;
    private RelativeLayout rl_man, rl_women;
    private ImageView image_man, image_women ;
    /**
     * A value of -1 means nothing has been chosen yet and blocks saving. The row clicks set it to
     * 0 for the male row and 1 for the female row.
     */
    private int sex =-1;
    private String realName , nickName;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sex);
        realName = getIntent().getStringExtra("realName");
        nickName = getIntent().getStringExtra("nickName");
        // initView must run first, because initData attaches listeners to rows that initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeSexActivity.this.finish();
            }
        });
        titleBar.setTitle("修改性别");
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        rl_man.setOnClickListener(this);
        rl_women.setOnClickListener(this);

        titleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // Saving is refused with a toast until one row has been tapped, so the server
                // never receives -1.
                if (sex==-1){
                    Toast.makeText(mContext, "您还未选择性别", Toast.LENGTH_SHORT).show();
                }else{
                    ChangeSex();
                }
            }
        });
    }

    /**
     * 修改性别
     */
    private void ChangeSex()
    {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The event carries the unchanged names and the new sex, with empty strings in its
                // other two slots. Listeners can then refresh user details without a new fetch.
                EventBus.getDefault().post(new UpdateUserDetailEvent("", realName, nickName,sex,""));
                ChangeSexActivity.this.finish();
            }

            @Override
            public void failed(Message msg) {
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("realName", realName);
        params.put("nickName", nickName);
        params.put("sex", ""+sex);
        new OkHttp3ClientMgrNonModel(ServerAction.UpdateUser, params, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void initView() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        rl_man = (RelativeLayout)findViewById(R.id.rl_man);
        rl_women = (RelativeLayout)findViewById(R.id.rl_women);
        image_man = (ImageView)findViewById(R.id.image_man);
        image_women = (ImageView)findViewById(R.id.image_women);
    }

    @Override
    public void onClick(View v) {
        // Tapping a row shows its check mark and hides the other one with INVISIBLE rather than
        // GONE, so the layout does not shift. Tapping the same row again just repeats the same
        // state.
        switch (v.getId()){
            case R.id.rl_man:
                sex = 0;
                image_man.setVisibility(View.VISIBLE);
                image_women.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_women:
                sex =1;
                image_women.setVisibility(View.VISIBLE);
                image_man.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
