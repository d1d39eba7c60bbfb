/*
 * Shows a grid of the twelve fixed labels in iconName, built once in onCreate with a
 * StudyCenterWriteAdapter and an empty view. It also stores a category string resource id that
 * StudyCenterFragment sets before adding it as a page.
 */
package com.pelnevo.evaluations.activity.studycenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.studycenter.adapter.StudyCenterWriteAdapter;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.util.ArrayList;

public class WriteFragment extends EventFragment {
    private int _categorySourceId = 0;
    private GridView gridView;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Never cleared, so each initView call appends another twelve labels; onCreate calls it once
     * per instance.
     */
    private ArrayList<String> data = new ArrayList<>();
    private String iconName[] = {"通讯录", "日历", "照相机", "时钟", "游戏", "短信", "铃声", "设置", "语音", "天气", "浏览器", "视频"};

    public void setCategorySourceId(int sourceId) {
        _categorySourceId = sourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's viewpager is passed only to supply layout parameters; the view is not
        // attached to it.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_studycenter_write,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.grid_view);

        for (int i = 0; i < iconName.length; i++) {
            data.add(iconName[i]);
        }
        StudyCenterWriteAdapter adapter = new StudyCenterWriteAdapter();
        adapter.setData(data);
        gridView.setAdapter(adapter);
        MREmptyView emptyview = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, gridView, false);
        adapter.setEmptyView(emptyview);
    }
}
