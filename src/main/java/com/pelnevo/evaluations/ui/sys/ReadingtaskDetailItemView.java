/*
 * Shows one book of a reading task as a list row (cover, title, read state, an evaluation button
 * and a reading-reflection button) and sends button taps to the next screen.
 * showReadingtaskDetailItemView stores the ReadingtaskDetailBean as the view tag under
 * R.id.img_book_pic, and every later step reads the bean back from that tag. When a tap finds the
 * bean not yet checked with the server, a GET request runs first. Its handler copies the server
 * fields into the bean, sets a checked flag, refreshes the row if it still shows that bean, and
 * replays the tap through performClick so the second pass reaches the navigation branch. The host
 * context must be a ReadingtaskDetailActivity, because several branches cast it to that type.
 */
package com.pelnevo.evaluations.ui.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskDetailActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.CheckReadingtaskDetailStatusResult;
import com.pelnevo.evaluations.beans.ReadingtaskDetailBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.CheckReadTaskItemEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReadingtaskDetailItemView extends RelativeLayout {

    public ReadingtaskDetailItemView(Context context) {
        super(context);
    }

    public ReadingtaskDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingtaskDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These stay null until onFinishInflate binds them, and they stay null in the layout editor,
     * which is why each use below is guarded by a null check.
     */
    private ImageView _img_book_pic;
    private TextView _txt_book_name;//书名
    private ImageView _taskStatusImage;
    private TextView _taskStatusText;
    private TextView _evaluatingBtn;//测评
    private TextView _thoughtBtn;//写读后感
    private TextView _evaluatScoreStr;

    /**
     * Binds the child views once the XML is inflated and installs one listener shared by both
     * buttons, which dispatches on the clicked view's id. All of this is skipped in edit mode.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            _img_book_pic = (ImageView) findViewById(R.id.img_book_pic);
            _txt_book_name = (TextView) findViewById(R.id.txt_book_name);
            _taskStatusImage = (ImageView) findViewById(R.id.taskStatusImage);
            _taskStatusText = (TextView) findViewById(R.id.taskStatusText);
            _evaluatingBtn = (TextView) findViewById(R.id.evaluatingBtn);
            _thoughtBtn = (TextView) findViewById(R.id.thoughtBtn);
            _evaluatScoreStr = (TextView) findViewById(R.id.evaluatScoreStr);

            View.OnClickListener btnListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read from the tag at click time rather than captured at bind
                    // time, so a recycled row always acts on the bean it currently shows; a row
                    // bound to null ignores taps.
                    final ReadingtaskDetailBean item = (ReadingtaskDetailBean) getTag(R.id.img_book_pic);
                    if (item == null) return;
                    switch (v.getId()) {
                        case R.id.evaluatingBtn://测评
                        {
                            // A bean with testId 0 that has not been checked yet asks the server
                            // first. For example, testId 0 with evaluatingChecked false sends the
                            // request. The result handler sets evaluatingChecked to true before
                            // replaying the click, so the second pass skips this block even when
                            // the request failed.
                            if (item.getTestId() == 0 && !item.evaluatingChecked) {
                                getUserReadTaskCreateExamByBook(item);
                                return;
                            }

                            final Activity activity = (Activity) getContext();
                            // The content layout replaces the dialog window's content after
                            // show(), and it is chosen by isChuzhong == 1. The btn_go_test lookup
                            // below depends on whichever layout was set.
                            if (item.getIsTest() == 0) {//未测试

                                final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.dialog).create();
                                alertDialog.show();
                                if(item.getIsChuzhong() == 1) {
                                    alertDialog.getWindow().setContentView(R.layout.dialog_book_test_tip2);
                                } else {
                                    alertDialog.getWindow().setContentView(R.layout.dialog_book_test_tip);
                                }
                                alertDialog.setCancelable(true);
                                alertDialog.setCanceledOnTouchOutside(true);
                                alertDialog.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Before the test screen opens, the book id is recorded on
                                        // the host activity, and the three extras identify the
                                        // book and the task entry to the test screen.
                                        alertDialog.dismiss();
                                        ((ReadingtaskDetailActivity) activity).setBookId(item.getBookId());
                                        Intent intent = new Intent(activity, ReadingtaskTestActivity.class);
                                        intent.putExtra("bookId", item.getBookId());
                                        intent.putExtra("comeFrom", item.getComeFrom());
                                        intent.putExtra("userreadtaskbookid", item.getUserReadTaskBookId());
                                        activity.startActivity(intent);
                                    }
                                });
                            } else {
                                // Only a test that has not passed records the book id on the host;
                                // a passed test opens the result screen without doing so.
                                if (item.getIsPass() == 0) {//未通过
                                    ((ReadingtaskDetailActivity) activity).setBookId(item.getBookId());
                                }
                                // The result screen gets the URLs, ids and read state held by the
                                // bean. These come either from the list data or from
                                // handleUserReadTaskCreateExamByBookRequestResult.
                                Intent intent = new Intent(activity, ReadTestResultActivity.class);
                                intent.putExtra("lookurl", item.getHttpUrl());
                                intent.putExtra("ReadTitle", item.getBookName());//书名
                                intent.putExtra("ShareUrl", item.getShareUrl());//分享URL
                                intent.putExtra("imageUrl", item.getImageUrl());//图书图片
                                intent.putExtra("userreadtaskbookid", item.getUserReadTaskBookId());
                                intent.putExtra("bookId", item.getBookId());
                                intent.putExtra("mytestId", item.getTestId());
                                intent.putExtra("readstate", item.getReadState());
                                activity.startActivity(intent);
                            }
                        }
                        break;
                        case R.id.thoughtBtn://写读后感
                        {
                            // The tap navigates directly when a reflection id is already known or
                            // the server was already asked. Otherwise getWriteBookFeelPageData
                            // runs, and its handler sets checked and replays this click.
                            if (item.getFeelId() != 0 || item.checked){
                                final Activity activity = (Activity) getContext();

                                // No reflection exists, so the write screen opens with the book id
                                // as objId, the task-book id as comeFrom and the fixed sourceType
                                // 1001.
                                if(item.getFeelId() == 0){//未写
                                    ((ReadingtaskDetailActivity)activity).setBookId(item.getBookId());
                                    Intent intent = new Intent(activity, WriteThoughtsActivity.class);
                                    intent.putExtra("objId", item.getBookId());
                                    intent.putExtra("comeFrom", item.getUserReadTaskBookId());
                                    intent.putExtra("sourceType", 1001);
                                    activity.startActivity(intent);
                                }else{
                                    // A review score below 60 also records the book id on the
                                    // host. For example, 59 records it and 60 does not; either way
                                    // the detail screen opens.
                                    if(item.getReviewScore() < 60){
                                        ((ReadingtaskDetailActivity)activity).setBookId(item.getBookId());
                                    }
                                    //进入详情
                                    Intent intent = new Intent(getContext(), BookThoughtDetailActivity.class);
                                    intent.putExtra("feelId", item.getFeelId());
                                    intent.putExtra("needBottomBtn", true);
                                    getContext().startActivity(intent);
                                }
                                return;
                            }
                            getWriteBookFeelPageData(item);
                        }
                        break;
                    }
                }
            };

            _evaluatingBtn.setOnClickListener(btnListener);
            _thoughtBtn.setOnClickListener(btnListener);
        }
    }

    /**
     * Builds the GET parameters from the bean and sends the request. The success callback passes
     * the response's "info" string to the result handler, and the failure callback passes null, so
     * both outcomes go through the same handling.
     */
    private void getUserReadTaskCreateExamByBook(final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) return;

        MyHandler handler = new MyHandler() {
            public void success(android.os.Message msg) {
                Bundle data = msg.getData();
                //http返回
                String info = data.getString("info");
                handleUserReadTaskCreateExamByBookRequestResult(info, readingtaskDetailBean);
            }

            public void failed(android.os.Message msg) {
                //http返回
                handleUserReadTaskCreateExamByBookRequestResult(null, readingtaskDetailBean);
            }
        };

        Map<String, String> mapApi = new HashMap<>();
        mapApi.put("bookId", String.valueOf(readingtaskDetailBean.getBookId()));
        mapApi.put("comefrom", String.valueOf(readingtaskDetailBean.getComeFrom()));
        mapApi.put("userreadtaskbookid", String.valueOf(readingtaskDetailBean.getUserReadTaskBookId()));

        new OkHttp3ClientMgrNonModel(ServerAction.UserReadTaskCreateExamByBook, mapApi, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Null or empty info leaves the result null. The evaluatingChecked flag is still set, so the
     * replayed click below moves on instead of sending the same request again and looping.
     */
    private void handleUserReadTaskCreateExamByBookRequestResult(String info, final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) return;
        CheckReadingtaskDetailStatusResult result = null;
        if(!TextUtils.isEmpty(info)) {
            result = new Gson().fromJson(info, new TypeToken<CheckReadingtaskDetailStatusResult>() {
            }.getType());
        }
        readingtaskDetailBean.evaluatingChecked = true;
        // Only a positive exam id counts as a server answer. In this branch isTest therefore
        // always becomes 1. For example, myexamId 37 sets testId to 37 and isTest to 1.
        if(result != null && result.getMyexamId() > 0){
            final Activity activity = (Activity)getContext();
            ((ReadingtaskDetailActivity)activity).setBookId(readingtaskDetailBean.getBookId());
            // Subscribers on the default EventBus are told which book was checked.
            EventBus.getDefault().post(new CheckReadTaskItemEvent(readingtaskDetailBean.getBookId()));

            readingtaskDetailBean.setShareUrl(result.getShareUrl());//分享URL
            readingtaskDetailBean.setHttpUrl(result.getHttpUrl());
            readingtaskDetailBean.setReadState(result.getReadstate());
            readingtaskDetailBean.setIsPass(result.getIspass());//是否合格通过
            readingtaskDetailBean.setTestScore(result.getScore());
            readingtaskDetailBean.setIsTest(result.getMyexamId() > 0 ? 1 : 0);
            readingtaskDetailBean.setTestId(result.getMyexamId());

            // The identity check matters because the row may have been rebound to a different bean
            // while the request was in flight. The row is redrawn only if it still shows this
            // exact bean object.
            if (getTag(R.id.img_book_pic) == readingtaskDetailBean) updateEvalutaiongBtn(readingtaskDetailBean, true);
        }
        // The tap is replayed even when the result was null. In that case testId stays 0, but
        // evaluatingChecked is now true, so the handler goes on to the dialog or the result screen
        // according to the bean's isTest.
        if(_evaluatingBtn != null && getTag(R.id.img_book_pic) == readingtaskDetailBean) _evaluatingBtn.performClick();
    }

    /**
     * Same request pattern as the exam lookup, keyed only by the task-book id. Failure is passed
     * to the handler as null info.
     */
    private void getWriteBookFeelPageData(final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) return;
        MyHandler handler = new MyHandler() {
            public void success(android.os.Message msg) {
                Bundle data = msg.getData();
                //http返回
                String info = data.getString("info");
                handleWriteBookFeelPageRequestResult(info, readingtaskDetailBean);
            }

            public void failed(android.os.Message msg) {
                //http返回
                handleWriteBookFeelPageRequestResult(null, readingtaskDetailBean);
            }
        };

        Map<String, String> mapApi = new HashMap<>();
        mapApi.put("userreadtaskbookid", String.valueOf(readingtaskDetailBean.getUserReadTaskBookId()));

        new OkHttp3ClientMgrNonModel(ServerAction.WriteBookFeelPage, mapApi, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Sets checked in every case, so the replayed reflection tap navigates. If no feel id came
     * back, feelId stays 0 and the replay opens the write screen.
     */
    private void handleWriteBookFeelPageRequestResult(String info, final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) return;
        CheckReadingtaskDetailStatusResult result = null;
        if(!TextUtils.isEmpty(info)) {
            result = new Gson().fromJson(info, new TypeToken<CheckReadingtaskDetailStatusResult>() {
            }.getType());
        }
        readingtaskDetailBean.checked = true;
        // A positive feel id copies the reflection's id, score, read state and check state into
        // the bean, then redraws the status and the reflection button if the row still shows this
        // bean.
        if(result != null && result.getFeelid() > 0){
            final Activity activity = (Activity)getContext();
            ((ReadingtaskDetailActivity)activity).setBookId(readingtaskDetailBean.getBookId());
            EventBus.getDefault().post(new CheckReadTaskItemEvent(readingtaskDetailBean.getBookId()));

            readingtaskDetailBean.setFeelId(result.getFeelid());
            readingtaskDetailBean.setReviewScore(result.getScore());
            readingtaskDetailBean.setReadState(result.getReadstate());
            readingtaskDetailBean.setIsCheck(result.getIscheck());
            if (getTag(R.id.img_book_pic) == readingtaskDetailBean) updateStatus(readingtaskDetailBean, true);
        }
        if(_thoughtBtn != null && getTag(R.id.img_book_pic) == readingtaskDetailBean) _thoughtBtn.performClick();
    }

    /**
     * The plain tag holds the task-book id, or 0 for a null bean, and the keyed tag holds the bean
     * itself. Both are set before the null return, so binding null clears the stale bean and the
     * buttons then do nothing, though the old text stays on screen.
     */
    public void showReadingtaskDetailItemView(ReadingtaskDetailBean readingtaskDetailBean) {
        setTag(readingtaskDetailBean == null ? 0 :readingtaskDetailBean.getUserReadTaskBookId());
        setTag(R.id.img_book_pic, readingtaskDetailBean);
        if (readingtaskDetailBean == null) return;
        if (_img_book_pic != null)
            Glide.with(getContext()).load(readingtaskDetailBean.getImageUrl()).placeholder(R.drawable.book_default).centerCrop().into(_img_book_pic);

        if(_txt_book_name != null){
            _txt_book_name.setText(readingtaskDetailBean.getBookName());
        }

        if(_taskStatusImage != null){
            // A read state of 0 or below shows the unfinished icon and gray text; any positive
            // state shows the finished icon and green text.
            _taskStatusImage.setImageResource(readingtaskDetailBean.getReadState() <= 0 ? R.drawable.icon_taskdet_unfnsh: R.drawable.icon_task_finish);
        }
        if(_taskStatusText != null){
            _taskStatusText.setText(readingtaskDetailBean.getReadStateStr());
            _taskStatusText.setTextColor(getResources().getColor(readingtaskDetailBean.getReadState() <= 0 ? R.color.font_gray : R.color.default_green));
        }

        if(_evaluatingBtn != null) {
            // false is passed because the status image and text were just set above.
            updateEvalutaiongBtn(readingtaskDetailBean, false);
        }

        if(_thoughtBtn != null) {
            updateStatus(readingtaskDetailBean, false);
        }
    }

    /**
     * The status image and text are redrawn only when updateStatusImageText is true; the request
     * handler passes true, and the bind path passes false. The button has three outcomes: not
     * tested, passed, or tested but failed. For example, isTest 1, isPass 0 and testScore 45 give
     * the button "测评：45", the visible line "测评不合格（45）" and the yellow background.
     */
    public void updateEvalutaiongBtn(ReadingtaskDetailBean readingtaskDetailBean, boolean updateStatusImageText){
        if (readingtaskDetailBean == null) return;
        if(updateStatusImageText) {
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(readingtaskDetailBean.getReadState() <= 0 ? R.drawable.icon_taskdet_unfnsh : R.drawable.icon_task_finish);
            }
        }

        if(updateStatusImageText) {
            if (_taskStatusText != null) {
                _taskStatusText.setText(readingtaskDetailBean.getReadStateStr());
                _taskStatusText.setTextColor(getResources().getColor(readingtaskDetailBean.getReadState() <= 0 ? R.color.font_gray : R.color.default_green));
            }
        }

        if(_evaluatingBtn != null) {
            if(readingtaskDetailBean.getIsTest() == 0){
                _evaluatingBtn.setText("测评");
                if(_evaluatScoreStr != null) _evaluatScoreStr.setVisibility(View.GONE);
            }else if(readingtaskDetailBean.getIsPass() > 0){
                _evaluatingBtn.setText(String.format("测评：%d", readingtaskDetailBean.getTestScore()));
                if(_evaluatScoreStr != null) _evaluatScoreStr.setVisibility(View.GONE);
            }else{
                _evaluatingBtn.setText(String.format("测评：%d", readingtaskDetailBean.getTestScore()));
                if(_evaluatScoreStr != null) {
                    _evaluatScoreStr.setVisibility(View.VISIBLE);
                    _evaluatScoreStr.setText(String.format("测评不合格（%d）", readingtaskDetailBean.getTestScore()));
                }
                _evaluatingBtn.setBackgroundResource(R.drawable.bg_btn_task_ylw);
            }
        }
    }

    /**
     * Redraws the reflection button, and the status image and text when asked. For example, feelId
     * 0 gives "写读后感"; a feel id with review score 0 gives "查看读后感"; review score 85 gives "读后感：85".
     */
    public void updateStatus(ReadingtaskDetailBean readingtaskDetailBean, boolean updateStatusImageText){
        if (readingtaskDetailBean == null) return;

        if(updateStatusImageText) {
            if (_taskStatusImage != null) {
                _taskStatusImage.setImageResource(readingtaskDetailBean.getReadState() <= 0 ? R.drawable.icon_taskdet_unfnsh : R.drawable.icon_task_finish);
            }
        }

        if(updateStatusImageText) {
            if (_taskStatusText != null) {
                _taskStatusText.setText(readingtaskDetailBean.getReadStateStr());
                _taskStatusText.setTextColor(getResources().getColor(readingtaskDetailBean.getReadState() <= 0 ? R.color.font_gray : R.color.default_green));
            }
        }

        if(_thoughtBtn != null) {
            if (readingtaskDetailBean.getFeelId() == 0) {
                _thoughtBtn.setText("写读后感");
            } else if(readingtaskDetailBean.getReviewScore() == 0){
                _thoughtBtn.setText("查看读后感");
            }else {
                _thoughtBtn.setText(String.format("读后感：%d", readingtaskDetailBean.getReviewScore()));
            }
        }
    }
}
