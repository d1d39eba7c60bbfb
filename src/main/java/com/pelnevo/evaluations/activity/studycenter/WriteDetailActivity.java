/*
 * Shows a pull-to-refresh list whose rows each pair one entry of iconName with the entry at the
 * same index in iconName2, under a title taken from the intent extra "title". onCreate looks up
 * the views and fills the list once. 150 ms later the layout starts an automatic refresh, whose
 * handler runs initData again and rebuilds the list and adapter. The back button closes the
 * activity.
 */
package com.pelnevo.evaluations.activity.studycenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.studycenter.adapter.WriteDetailAdapter;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.util.ArrayList;
import java.util.HashMap;

public class WriteDetailActivity extends EventActivity implements View.OnClickListener {

    private LinearLayout activityWriteDetail;
    private TextView title;
    private ImageView backBtn;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView listView;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Parallel arrays: the loop in initData runs over iconName's length, so iconName2 must be at
     * least as long; both hold twelve labels.
     */
    private String iconName[] = {"三年级一单元作文", "日历", "照相机", "时钟", "游戏", "短信", "铃声", "设置", "语音", "天气", "浏览器", "视频"};
    private String iconName2[] = {"校园里的景物", "日历", "照相机", "时钟", "游戏", "短信", "铃声", "设置", "语音", "天气", "浏览器", "视频"};

    private ArrayList<HashMap<String, String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_detail);
        initView();
        initData();
    }

    private void initData() {
        // Clearing first keeps a refresh from appending a second copy of the twelve rows.
        data.clear();
        title.setText(getIntent().getStringExtra("title"));
        for (int i = 0; i < iconName.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name1", iconName[i]);
            map.put("name2", iconName2[i]);
            data.add(map);
        }

        WriteDetailAdapter writeDetailAdapter = new WriteDetailAdapter();
        writeDetailAdapter.setData(data);
        listView.setAdapter(writeDetailAdapter);
        // Ends the pull-to-refresh state once the rows are rebuilt and the adapter is set.
        ptrClassicFrameLayout.refreshComplete();
        MREmptyView emptyview = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, listView, false);
        writeDetailAdapter.setEmptyView(emptyview);
    }

    private void initView() {
        activityWriteDetail = (LinearLayout) findViewById(R.id.activity_write_detail);
        title = (TextView) findViewById(R.id.title);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        listView = (ListView) findViewById(R.id.list_view);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
        // Posted with a 150 ms delay rather than called directly; autoRefresh(true) then triggers
        // onRefreshBegin, so initData runs a second time after the call in onCreate.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here finishes the
        // activity.
        finish();
    }
}
