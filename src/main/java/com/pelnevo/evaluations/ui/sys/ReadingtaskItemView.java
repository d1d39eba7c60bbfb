/*
 * Shows one reading task as a list row: cover image, task name, total book count, a start~end time
 * range, and a status icon and text colour picked from the status text. showReadingtaskItemView
 * binds a ReadingtaskBean, tags the view with its userReadTaskId, and hands the status text to
 * showTaskStatus, which can also be called on its own to change only the status.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.ReadingtaskBean;
import com.pelnevo.evaluations.utils.Utility;

public class ReadingtaskItemView extends RelativeLayout {

    public ReadingtaskItemView(Context context) {
        super(context);
    }

    public ReadingtaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingtaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These stay null until onFinishInflate binds them, and they remain null in the layout editor.
     */
    private ImageView _img_task_pic;
    private TextView _txt_task_name;//任务名称
    private TextView _txt_readbookcount;//任务阅读书本数
    private ImageView _taskStatusImage;
    private TextView _taskStatusText;
    private TextView _txt_starttime;

    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            _img_task_pic = (ImageView) findViewById(R.id.img_task_pic);
            _txt_task_name = (TextView) findViewById(R.id.txt_task_name);
            _txt_readbookcount = (TextView) findViewById(R.id.txt_readbookcount);
            _taskStatusImage = (ImageView) findViewById(R.id.taskStatusImage);
            _taskStatusText = (TextView) findViewById(R.id.taskStatusText);
            _txt_starttime = (TextView) findViewById(R.id.txt_starttime);
        }
    }

    /**
     * A null bean only clears the tag; the text and images from the previous bind stay on screen.
     */
    public void showReadingtaskItemView(ReadingtaskBean readingtaskBean) {
        if (readingtaskBean != null) {
            setTag(readingtaskBean.getUserReadTaskId());
            if (_img_task_pic != null)
                Glide.with(getContext()).load(readingtaskBean.getImageUrl()).placeholder(R.drawable.book_default).centerCrop().into(_img_task_pic);
            if(_txt_task_name != null){
                _txt_task_name.setText(readingtaskBean.getTaskName());
            }
            if(_txt_readbookcount != null){
                _txt_readbookcount.setText(String.valueOf(readingtaskBean.getTotalBookNum()));
            }
            if(_txt_starttime != null){
                // Joins the two preformatted time strings with a tilde. For example, start "A" and
                // end "B" give "A~B".
                _txt_starttime.setText(String.format("%s~%s", readingtaskBean.getStartTimeStr(), readingtaskBean.getEndTimeStr()));
            }
            showTaskStatus(readingtaskBean.getTaskStateStr());
        }else{
            setTag(null);
        }
    }

    /**
     * When Utility.isEmpty reports the text empty, the icon is hidden and nothing else changes;
     * otherwise the icon is shown before a match is looked for.
     */
    public void showTaskStatus(String taskStatus){
        if(_taskStatusText != null){
            _taskStatusText.setText(taskStatus);
        }
        if(Utility.isEmpty(taskStatus)){
            _taskStatusImage.setVisibility(View.GONE);
            return;
        } else {
            _taskStatusImage.setVisibility(View.VISIBLE);
        }

        // Phrases are matched by substring in a fixed order, and the first match wins. Text
        // containing none of the five phrases keeps the icon and colour from the previous bind.
        // The not-started and overtime-finished states share one colour but use different icons.
        if (taskStatus.contains("未开始")) {//icon_task_undo
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(R.drawable.icon_task_undo);
            }
            if (_taskStatusText != null) {
                _taskStatusText.setTextColor(getResources().getColor(R.color.color_5e9cea));
            }
        } else if (taskStatus.contains("进行中")) {//icon_task_ing
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(R.drawable.icon_task_ing);
            }
            if (_taskStatusText != null) {
                _taskStatusText.setTextColor(getResources().getColor(R.color.color_fdcd56));
            }
        } else if (taskStatus.contains("任务失败")) {//icon_task_fail
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(R.drawable.icon_task_fail);
            }
            if (_taskStatusText != null) {
                _taskStatusText.setTextColor(getResources().getColor(R.color.color_f3525e));
            }
        } else if (taskStatus.contains("任务完成")) {//icon_task_finish
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(R.drawable.icon_task_finish);
            }
            if (_taskStatusText != null) {
                _taskStatusText.setTextColor(getResources().getColor(R.color.color_9ed26a));
            }
        } else if (taskStatus.contains("超时完成")) {//icon_task_finish_ot
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(R.drawable.icon_task_finish_ot);
            }
            if (_taskStatusText != null) {
                _taskStatusText.setTextColor(getResources().getColor(R.color.color_5e9cea));
            }
        }
    }
}
