/*
 * Binds one collected book to a list row and sends its two buttons to follow-up screens.
 * onFinishInflate caches the child views and attaches one shared click listener to the evaluation
 * and thought buttons. showCollectionBookItemView stores the book as the view tag, then fills the
 * cover, title, status and button labels. The listener reads the book back from that tag, so a row
 * must be bound before its buttons act. Before some screens open, the row registers itself on the
 * hosting MeCollectionActivity, which the code requires as its context.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity1;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.me.MeCollectionActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;

public class MyCollectionBookItemView extends RelativeLayout {

    /**
     * Cached child views. Each stays null if the inflated layout lacks that id, which is why the
     * update methods check them before use.
     */
    private ImageView _img_book_pic;
    private TextView _txt_book_name;
    private ImageView _taskStatusImage;
    private TextView _taskStatusText;
    private TextView _evaluatingBtn;
    private TextView _thoughtBtn;


    public MyCollectionBookItemView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor. Child lookup waits for onFinishInflate because the
     * children are not attached yet.
     */
    public MyCollectionBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCollectionBookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview has no real data or host activity, so lookup and wiring are
        // skipped there.
        if (isInEditMode()) {
            return;
        }

        this._img_book_pic = (ImageView)findViewById(R.id.img_book_pic);
        this._txt_book_name = (TextView)findViewById(R.id.txt_book_name);
        this._taskStatusImage = (ImageView)findViewById(R.id.taskStatusImage);
        this._taskStatusText = (TextView)findViewById(R.id.taskStatusText);
        this._evaluatingBtn = (TextView)findViewById(R.id.evaluatingBtn);
        this._thoughtBtn = (TextView)findViewById(R.id.thoughtBtn);

        // One listener serves both buttons and switches on the clicked view's id. It reads the
        // book from the tag instead of capturing it, so rebinding a reused row changes what a
        // click acts on.
        View.OnClickListener btnListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCollectionBookBean bookModel = (MyCollectionBookBean)getTag();
                // A row bound with null has a null tag, so clicks on it do nothing.
                if ( bookModel == null  ) return;

                // The cast requires the row to sit directly in MeCollectionActivity; any other
                // context throws ClassCastException.
                MeCollectionActivity activity = (MeCollectionActivity)getContext();

                switch (view.getId()) {
                    case R.id.evaluatingBtn: {
                        // Evaluation is allowed when the activity reports test mode or the book's
                        // flag is anything but 1. Only a non-test activity showing a book flagged
                        // 1 reaches the error dialog.
                        if (activity.isTest() || bookModel.getIsTest() != 1) {
                            // A test id of 0 matches the take-test label set in
                            // updateEvaluatingBtn and opens the test tip. Any other id opens the
                            // report.
                            if ( bookModel.getTestId() == 0 ) {
                                // 如果该书已下架就不能做测评题了
                                if (bookModel.getIsPublish() == 0) {
                                    handleError("该书已经下架！");
                                    return;
                                }
                                // 去做测评题
                                AlertDialog dlg = new AlertDialog.Builder(getContext(), R.style.dialog).create();
                                // The content view is swapped in after show(), because an
                                // AlertDialog installs its own layout when first shown and would
                                // replace a layout set earlier. btn_go_test is then looked up in
                                // the new content.
                                dlg.show();
                                // A flag of 1 selects the second tip layout. Both layouts must
                                // contain btn_go_test, or the lookup below yields null.
                                if (bookModel.getIsChuzhong() == 1){
                                    dlg.getWindow().setContentView(R.layout.dialog_book_test_tip2);
                                }else {
                                    dlg.getWindow().setContentView(R.layout.dialog_book_test_tip);
                                }
                                dlg.setCancelable(true);
                                dlg.setCanceledOnTouchOutside(true);
                                dlg.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dlg.dismiss();
                                        MeCollectionActivity activity = (MeCollectionActivity) getContext();
                                        // The row registers itself on the activity just before the
                                        // test screen starts, so the activity holds this row while
                                        // the test runs.
                                        activity.setMyCollectionBookItemView(MyCollectionBookItemView.this);
                                        Intent intent1 = new Intent(getContext(), BookTestActivity.class);
                                        intent1.putExtra("bookId", bookModel.getBookId());
                                        intent1.putExtra("comeFrom", bookModel.getComeFrom());
                                        getContext().startActivity(intent1);
                                    }
                                });
                            } else {
                                // 如果该书已下架就不能做测评报告了
                                if (bookModel.getIsPublish() == 0) {
                                    handleError("该书已经下架！");
                                    return;
                                }

                                // Only a status of 0 registers the row here. Other statuses open
                                // the report without it.
                                if (bookModel.getStatus() == 0 && bookModel.getIsPublish() != 0) {
                                    // 设置当前选中bookItem
                                    MeCollectionActivity activity1 = (MeCollectionActivity) getContext();
                                    activity1.setMyCollectionBookItemView(MyCollectionBookItemView.this);
                                }
                                Intent intent = new Intent(getContext(), ReadTestResultActivity.class);

                                intent.putExtra("lookurl", bookModel.getExamUrl()); // 测评报告Url
                                intent.putExtra("ReadTitle", bookModel.getBookName()); // 书名
                                intent.putExtra("ShareUrl", bookModel.getShareUrl()); // 分享Url
                                intent.putExtra("imageUrl", bookModel.getImageUrl());
                                intent.putExtra("bookId", bookModel.getBookId());
                                // The report screen receives the exam url, title, share url,
                                // cover, book id and test id under these exact keys.
                                intent.putExtra("mytestId", bookModel.getTestId());

                                getContext().startActivity(intent);
                            }
                        }
                        else{
                            handleError("该书不能测评！");
                            return;
                        }
                    }
                    break;
                    case R.id.thoughtBtn: {
                        // A positive feel id opens the existing thought. An unpublished book can
                        // still be viewed this way but is not registered on the activity.
                        if (bookModel.getFeelId() > 0) {
                            if (bookModel.getIsPublish() != 0)
                            {
                                // 设置当前选中bookItem
                                MeCollectionActivity activity1 = (MeCollectionActivity) getContext();
                                activity1.setMyCollectionBookItemView(MyCollectionBookItemView.this);
                            }
                            // 如果已经写过读后感了，显示详情
                            Intent intent = new Intent(getContext(), BookThoughtDetailActivity.class);
                            intent.putExtra("feelId", bookModel.getFeelId());
                            intent.putExtra("needBottomBtn", true);
                            getContext().startActivity(intent);
                        }else{
                            // Writing a new thought needs the book to be published.
                            if (bookModel.getIsPublish() == 0){
                                handleError("该书已经下架！");
                                return;
                            }
                            // 设置当前选中bookItem
                            MeCollectionActivity activity1 = (MeCollectionActivity) getContext();
                            activity1.setMyCollectionBookItemView(MyCollectionBookItemView.this);
                            // 写读后感
                            Intent intent = new Intent(getContext(), WriteThoughtsActivity1.class);
                            // The book id goes as objId next to sourceType 1000, the same source
                            // type the other collection row sends.
                            intent.putExtra("sourceType", 1000);
                            intent.putExtra("objId", bookModel.getBookId());
                            intent.putExtra("comeFrom", bookModel.getComeFrom());

                            getContext().startActivity(intent);
                        }
                    }
                    break;
                }
            }
        };

        // Both buttons must exist in the layout, since their listeners are set without a null
        // check.
        this._evaluatingBtn.setOnClickListener(btnListener);
        this._thoughtBtn.setOnClickListener(btnListener);
    }

    public void showCollectionBookItemView(final MyCollectionBookBean bookModel) {
        // The tag is set before the null check, so binding null clears the previous book and both
        // buttons stop acting.
        setTag(bookModel);
        if ( bookModel == null ) return;

        // image
        if ( this._img_book_pic != null ){
            // Glide shows the default cover until loading finishes and center-crops the image to
            // the view.
            Glide.with(getContext())
                    .load(bookModel.getImageUrl())
                    .placeholder(R.drawable.book_default)
                    .centerCrop()
                    .into(_img_book_pic);
        }
        if ( this._txt_book_name != null ){
            this._txt_book_name.setText(bookModel.getBookName());
        }

        updateEvaluatingBtn(bookModel);
        updateThoughtBtn(bookModel);
    }

    /**
     * Status -1, 0 and 1 each get their own icon, text and colour. Other values leave the icon and
     * text unchanged, which on a reused row keeps the previous book's state.
     */
    public void updateEvaluatingBtn(MyCollectionBookBean bookModel){
        if (bookModel == null ) return;

        int intStatus = bookModel.getStatus();

        if (this._taskStatusImage != null) {
            if (intStatus == -1)
                this._taskStatusImage.setImageResource(R.drawable.icon_face_noresult);
            else if (intStatus == 0)
                this._taskStatusImage.setImageResource(R.drawable.icon_task_fail);
            else if (intStatus == 1)
                this._taskStatusImage.setImageResource(R.drawable.icon_task_finish);

        }

        if (this._taskStatusText != null) {
            if (intStatus == -1) {
                this._taskStatusText.setText("暂无成绩");
                this._taskStatusText.setTextColor(getResources().getColor(R.color.color_c9c9c9));
            } else if (intStatus == 0) {
                // For example, status 0 with score 45 shows "不合格  (45)" in the 0 colour.
                this._taskStatusText.setText(String.format("不合格  (%d)", bookModel.getScore()));
                this._taskStatusText.setTextColor(getResources().getColor(R.color.color_f3525e));
            } else if (intStatus == 1) {
                this._taskStatusText.setText(String.format("合格  (%d)", bookModel.getScore()));
                this._taskStatusText.setTextColor(getResources().getColor(R.color.color_9ed26a));
            }
        }

        if (this._evaluatingBtn != null) {
            // The label and the yellow or blue background follow the same testId check that the
            // click listener uses to choose between test and report.
            if (bookModel.getTestId() == 0) {
                this._evaluatingBtn.setText("做测评题");
                this._evaluatingBtn.setBackgroundResource(R.drawable.btn_collection_book_ylw);
            }
            else {
                this._evaluatingBtn.setText("测评报告");
                this._evaluatingBtn.setBackgroundResource(R.drawable.btn_collection_book_blue);
            }
        }
    }

    public void updateThoughtBtn(MyCollectionBookBean bookModel){
        if (bookModel == null) return;

        if (this._thoughtBtn != null) {
            // A feel id of 0 shows the write label with a yellow background; any other value shows
            // the view label with a green one.
            if (bookModel.getFeelId() == 0) {
                this._thoughtBtn.setText("写读后感");
                this._thoughtBtn.setBackgroundResource(R.drawable.btn_collection_book_ylw);
            }else{
                this._thoughtBtn.setText("看读后感");
                this._thoughtBtn.setBackgroundResource(R.drawable.btn_collection_book_green);
            }
        }

    }

    /**
     * Shows a warning dialog with the given message and a confirm label. Touching outside the
     * dialog also closes it.
     */
    private void handleError(String strError){
        SweetAlertDialog dlg = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        dlg.setTitleText("提示");
        dlg.setContentText(strError);
        dlg.setConfirmText("确定");
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }
}
