/*
 * Binds ReadingtaskBean items to ReadingtaskItemView rows inflated from item_readingtask, and lets
 * a caller change one task's status text in place. updateTaskStatus edits the matching bean in
 * _data and, if a row with the same tag is on screen, repaints only that row instead of refreshing
 * the whole list.
 */
package com.pelnevo.evaluations.activity.readingtask.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.ReadingtaskBean;
import com.pelnevo.evaluations.ui.sys.ReadingtaskItemView;

/**
 * 阅读任务列表适配器ReadingtaskAdapter
 *
 */
public class ReadingtaskAdapter extends MRBaseAdapter<ReadingtaskBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 判断集合是否为空，显示空页面
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        ReadingtaskItemView view = null;
        // When checkVeiwNull rejects convertView a new row is inflated with attachToRoot false,
        // because ListView adds rows itself; otherwise convertView is cast, so every row this
        // adapter hands out must be a ReadingtaskItemView.
        if (checkVeiwNull(convertView)) {
            view = (ReadingtaskItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readingtask, parent,
                    false);

        } else {
            view = (ReadingtaskItemView) convertView;
        }
        ReadingtaskBean bean = getItem(position);
        if (bean != null) {
            view.showReadingtaskItemView(bean);
        }
        return view;
    }

    /**
     * 根据ID查找ReadingtaskBean，然后更新状态和页面显示
     *
     * @param taskStatus 任务状态文字
     * @param userReadTaskId 阅读任务ID
     * @param listView 阅读页面ListView
     */
    public void updateTaskStatus(String taskStatus, int userReadTaskId, ListView listView) {
        // A zero id, empty status text or empty data makes the call a no-op. Only the first bean
        // with a matching id is changed.
        if (listView == null || userReadTaskId == 0 || TextUtils.isEmpty(taskStatus) || _data == null || _data.size() == 0) {
            return;
        }
        for (ReadingtaskBean item : _data) {
            if (item.getUserReadTaskId() == userReadTaskId) {
                item.setTaskStateStr(taskStatus);
                break;
            }
        }
        // 如果该view在屏幕上显示，那就更新该view
        ReadingtaskItemView readingtaskItemView = (ReadingtaskItemView) listView.findViewWithTag(userReadTaskId);
        if (readingtaskItemView != null) {
            readingtaskItemView.showTaskStatus(taskStatus);
        }

    }

}
