/*
 * Binds ReadingtaskDetailBean items to ReadingtaskDetailItemView rows and offers two in-place
 * updates, one after a review and one after a test. Each update finds the first bean in _data by
 * an id and writes the new values into it. It then looks up the visible row by the bean's
 * userReadTaskBookId tag and redraws only that row. A row not on screen is not found and picks up
 * the change from the bean at its next getView.
 */
package com.pelnevo.evaluations.activity.readingtask.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.ReadingtaskDetailBean;
import com.pelnevo.evaluations.ui.sys.ReadingtaskDetailItemView;

/**
 * 阅读任务详情列表适配器ReadingtaskDetailAdapter
 *
 */
public class ReadingtaskDetailAdapter extends MRBaseAdapter<ReadingtaskDetailBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 判断集合是否为空，显示空界面
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        ReadingtaskDetailItemView view = null;
        // A new row is inflated with attachToRoot false when checkVeiwNull rejects convertView;
        // otherwise the recycled view is cast, so all rows must be ReadingtaskDetailItemView.
        if (checkVeiwNull(convertView)) {
            view = (ReadingtaskDetailItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_readingtask_detail,
                    parent, false);

        } else {
            view = (ReadingtaskDetailItemView) convertView;
        }

        // Unlike the task list adapter, the item is passed on without a null check.
        view.showReadingtaskDetailItemView(getItem(position));

        return view;
    }

    /**
     * 根据ID查找ReadingtaskDetailBean，然后更新点评状态和页面显示
     *
     * @param feelId 点评ID
     * @param reviewScore 点评分数
     * @param isCheck 是否已反馈
     * @param readState 任务书目状态
     * @param userReadTaskBookId 我的书目任务详情id
     * @param listView 阅读页面ListView
     */
    public void updateTaskStatus(int feelId, int reviewScore, int isCheck, int readState, int userReadTaskBookId, ListView listView) {
        // A zero feelId or userReadTaskBookId, a null ListView or empty data returns at once, so
        // nothing is changed unless a review id is present.
        if (listView == null || userReadTaskBookId == 0 || feelId == 0 || _data == null || _data.size() == 0) {
            return;
        }
        ReadingtaskDetailBean readingtaskDetailBean = null;
        for (ReadingtaskDetailBean item : _data) {
            if (item.getUserReadTaskBookId() == userReadTaskBookId) {
                item.setReadState(readState);
                item.setFeelId(feelId);
                item.setIsCheck(isCheck);
                item.setReviewScore(reviewScore);
                readingtaskDetailBean = item;
                break;
            }
        }

        // The bean is null when no item matched, and then no row is looked up.
        if (readingtaskDetailBean != null) {
            ReadingtaskDetailItemView readingtaskDetailItemView = (ReadingtaskDetailItemView) listView
                    .findViewWithTag(readingtaskDetailBean.getUserReadTaskBookId());

            if (readingtaskDetailItemView != null) {
                readingtaskDetailItemView.updateStatus(readingtaskDetailBean, true);
            }

        }

    }

    /**
     * 根据书目ID查找ReadingtaskDetailBean，然后更新测评状态和页面显示
     *
     * @param bookId 书目Id
     * @param testId 测评ID
     * @param httpUrl 测评lookurl
     * @param shareUrl 测评shareUrl
     * @param isPass 是否通过测评:是：1
     * @param testScore 测评成绩
     * @param readState 任务书目状态
     * @param listView 阅读页面ListView
     */
    public void updateTestTaskStatus(int bookId, int testId, String httpUrl, String shareUrl, int isPass, int testScore,
            int readState, ListView listView) {
        // Beans here are matched by bookId, not userReadTaskBookId, and only bookId is checked for
        // 0. A zero testId or null URLs are still written into the bean.
        if (listView == null || bookId == 0 || _data == null || _data.size() == 0) {
            return;
        }
        ReadingtaskDetailBean readingtaskDetailBean = null;
        for (ReadingtaskDetailBean item : _data) {
            if (item.getBookId() == bookId) {
                item.setHttpUrl(httpUrl);
                item.setShareUrl(shareUrl);
                item.setIsPass(isPass);
                item.setTestId(testId);
                // The status label changes only on a pass (isPass 1). After a failed test the old
                // label stays, while isTest is still set to 1 and readState takes the caller's
                // value.
                if (isPass == 1) {
                    item.setReadStateStr("已完成");
                }
                item.setIsTest(1);
                item.setReadState(readState);
                item.setTestScore(testScore);
                readingtaskDetailBean = item;
                break;
            }
        }
        if (readingtaskDetailBean != null) {
            // The row lookup uses the matched bean's userReadTaskBookId, not the bookId the search
            // used.
            final ReadingtaskDetailItemView readingtaskDetailItemView = (ReadingtaskDetailItemView) listView
                    .findViewWithTag(readingtaskDetailBean.getUserReadTaskBookId());
            if (readingtaskDetailItemView != null) {
                {
                    final ReadingtaskDetailBean updatedBean = readingtaskDetailBean;
                    // The redraw is queued with post on the row view's message queue instead of
                    // running directly. updatedBean is a final copy of the reference so the
                    // anonymous Runnable can use it.
                    readingtaskDetailItemView.post(new Runnable() {
                        @Override
                        public void run() {
                            readingtaskDetailItemView.updateEvalutaiongBtn(updatedBean, true);
                        }
                    });

                }

            }

        }

    }
}
