/*
 * Renders one collected book as a card with cover, title, introduction and counts, and offers
 * thought and quiz actions through a popup opened from the icon. showCollectionBookItemView fills
 * the views and attaches an icon listener that captures the bound book. showOptionPop rebuilds the
 * popup for that book on each tap. Its two tabs lead to viewing or writing a thought, viewing a
 * quiz report, or starting a test. Starting a test goes through checkQuestion, which either warns
 * that questions are still being prepared or shows a tip dialog leading to the test screen.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity1;
import com.pelnevo.evaluations.activity.bookstore.BookThoughtDetailActivity;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.MyCollectionBookBean;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

public class MyCollectionBookItemView1 extends RelativeLayout {

    /**
     * Views cached in onFinishInflate. Each may be null if the layout lacks the id, hence the null
     * checks when binding.
     */
    private ImageView iv_book_bg;
    private ImageView image_icon;
    private TextView tv_book_name;
    private TextView tv_introduce;

    private TextView tv_flower;
    private TextView tv_zan;
    private TextView tv_read_count;

    /**
     * Tab views of the current popup, reassigned each time the popup is built.
     */
    private TextView tab_quiz;
    private TextView tab_thought;

    /**
     * At most one popup is kept. Building a new one dismisses and drops the old one first.
     */
    private PopupWindow selectPopupWindow;

    public MyCollectionBookItemView1(Context context) {
        super(context);
    }

    public MyCollectionBookItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCollectionBookItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview skips view lookup.
        if (isInEditMode()) {
            return;
        }



        iv_book_bg = (ImageView) findViewById(R.id.iv_book_bg);

        image_icon = (ImageView) findViewById(R.id.image_icon);

        tv_book_name = (TextView) findViewById(R.id.tv_book_name);

        tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        tv_flower = (TextView) findViewById(R.id.tv_flower);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_read_count = (TextView) findViewById(R.id.tv_read_count);


    }

    public void showCollectionBookItemView(final MyCollectionBookBean bookModel) {
        // The book is stored as the tag, but the listeners in this class use the captured
        // bookModel instead.
        setTag(bookModel);
        if ( bookModel == null ) return;

        // image
        if ( this.iv_book_bg != null ){
            Glide.with(getContext())
                    .load(bookModel.getImageUrl())
                    .placeholder(R.drawable.book_default)
                    .into(iv_book_bg);
        }

        if ( this.tv_book_name != null ){
            this.tv_book_name.setText(bookModel.getBookName());
        }

        if ( this.tv_introduce != null ){
            this.tv_introduce.setText(bookModel.Introduce);
        }

        if ( this.tv_flower != null ){
            // The flower count is concatenated to a string, so setText treats it as text rather
            // than as a resource id.
            this.tv_flower.setText(bookModel.FlowerCount + "");
        }

        if ( this.tv_zan != null ){
            this.tv_zan.setText(Utility.showData(bookModel.GoodCount));
        }

        if ( this.tv_read_count != null ){
            // The read count is followed by a suffix meaning that many people have read the book.
            this.tv_read_count.setText(Utility.showData(bookModel.ReadCount) + "人读过");
        }


        if ( this.image_icon != null ){
            // The listener captures this call's bookModel. Rebinding sets a new listener for the
            // new book.
            this.image_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionPop(true, image_icon, bookModel);
                }
            });
        }
    }

    private void showOptionPop(boolean show, View anchor, final MyCollectionBookBean bookBean) {
        if (show) {
            // Any earlier popup is dismissed and dropped so that only one is on screen.
            if (this.selectPopupWindow != null) {
                if (this.selectPopupWindow.isShowing()) {
                    this.selectPopupWindow.dismiss();
                }
                this.selectPopupWindow = null;
            }
            // The content is inflated with a null parent, since a PopupWindow supplies its own
            // window.
            View view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_popup_bookcategory, null);

            tab_thought = (TextView) view.findViewById(R.id.tab_thought);
            tab_quiz = (TextView) view.findViewById(R.id.tab_quiz);


            // Tab labels switch to their done variants when the book already has a thought or a
            // test.
            if (bookBean.isHaveBookFeel()) {
                tab_thought.setText(R.string.bookdetail_tab_thougthed);
            }
            if (bookBean.isHaveExamTest()) {
                tab_quiz.setText(R.string.bookdetail_tab_quiteed);
            }

            selectPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural size before it
            // is shown. The negative offsets then move the popup left by its width and up by its
            // height from the anchor's bottom-left corner. For a 200 by 80 popup the offsets are
            // -200 and -80, so the popup sits left of the icon with its bottom level with the
            // icon's bottom.
            view.measure(0, 0);
            int offx = -view.getMeasuredWidth();
            int offy = -view.getMeasuredHeight();
            selectPopupWindow.showAsDropDown(anchor, offx, offy);
            selectPopupWindow.setFocusable(true); // focusable 必须为true，不然无法获取焦点
            selectPopupWindow.setTouchable(true);
            selectPopupWindow.setOutsideTouchable(false);
            // The interceptor returns false, so every touch passes on to the popup's normal
            // handling.
            selectPopupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v1, MotionEvent event1) {
                    return false;
                }
            });

            // Each tab dismisses the popup first, then acts on the book captured when the popup
            // was built.
            OnClickListener tab_clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tab_thought:
                            selectPopupWindow.dismiss();

                            if (bookBean != null) {
                                // If the book has a thought, its detail opens by feel id.
                                // Otherwise the writing screen opens, unless the book id is 0,
                                // which is treated as off the shelf and reported with a short
                                // message.
                                if (bookBean.isHaveBookFeel()) {
                                    Intent intent = new Intent(getContext(), BookThoughtDetailActivity.class);
                                    intent.putExtra("feelId", bookBean.getFeelId());
                                    intent.putExtra("needBottomBtn", true);
                                    intent.putExtra("sourceType",1000);
                                    getContext().startActivity(intent);
                                } else {
                                    // 写读后感
                                    Intent intent = new Intent(getContext(), WriteThoughtsActivity1.class);
                                    intent.putExtra("sourceType",1000);

                                    if(bookBean.getBookId()==0){
                                        T.showShort(getContext(), "对不起本书已经下架");
                                        return;
                                    }

                                    intent.putExtra("objId", bookBean.getBookId());
                                    // comeFrom is fixed at 0 here, whereas the other row passes
                                    // the book's own value.
                                    intent.putExtra("comeFrom", 0);
                                    getContext().startActivity(intent);
                                }
                            }
                            break;
                        case R.id.tab_quiz:
                            selectPopupWindow.dismiss();
                            if (bookBean == null) return;
                            // An existing test opens its report with the same extras the other row
                            // uses. Otherwise, a book id of 0 stops with the off-shelf message and
                            // any other id goes to checkQuestion.
                            if (bookBean.isHaveExamTest()) {
                                Intent intent = new Intent(getContext(), ReadTestResultActivity.class);

                                intent.putExtra("lookurl", bookBean.getExamUrl()); // 测评报告Url
                                intent.putExtra("ReadTitle", bookBean.getBookName()); // 书名
                                intent.putExtra("ShareUrl", bookBean.getShareUrl()); // 分享Url
                                intent.putExtra("imageUrl", bookBean.getImageUrl());
                                intent.putExtra("bookId", bookBean.getBookId());
                                intent.putExtra("mytestId", bookBean.getTestId());

                                getContext().startActivity(intent);
                            } else {
                                if(bookBean.getBookId()==0){
                                    T.showShort(getContext(), "对不起本书已经下架");
                                    return;
                                }
                                checkQuestion(bookBean);
                            }
                            break;
                    }
                }
            };
            tab_thought.setOnClickListener(tab_clickListener);
            tab_quiz.setOnClickListener(tab_clickListener);
        } else {
            if (this.selectPopupWindow != null) {
                this.selectPopupWindow.dismiss();
                this.selectPopupWindow.setFocusable(false);
            }
        }
    }


    /**
     * Grade ids up to 6 need at least 10 questions and use the first tip layout; higher grades
     * need at least 50 and use the second. Below the threshold only the preparing warning appears.
     * For example, grade 3 with 8 questions warns, and grade 8 with 60 questions opens the tip
     * dialog.
     */
    public void checkQuestion(final MyCollectionBookBean bookBean){
        if (bookBean.getGradeId()<=6){
            //小学书
            if (bookBean.QuestionCount<10){
                showDialog();

            }else {
                AlertDialog dlg = new AlertDialog.Builder(getContext(), R.style.dialog).create();
                // The content view is replaced after show(), since AlertDialog installs its own
                // layout on first show. The go button then starts BookTestActivity with comeFrom
                // 0.
                dlg.show();
                dlg.getWindow().setContentView(R.layout.dialog_book_test_tip);
                dlg.setCancelable(true);
                dlg.setCanceledOnTouchOutside(true);
                dlg.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        Intent intent = new Intent(getContext(), BookTestActivity.class);
                        intent.putExtra("bookId", bookBean.getBookId());
                        intent.putExtra("comeFrom", 0);
                        getContext().startActivity(intent);
                    }
                });
            }
        }else {
            if (bookBean.QuestionCount<50){
                showDialog();

            }else {
                AlertDialog dlg = new AlertDialog.Builder(getContext(), R.style.dialog).create();
                dlg.show();
                dlg.getWindow().setContentView(R.layout.dialog_book_test_tip2);
                dlg.setCancelable(true);
                dlg.setCanceledOnTouchOutside(true);
                dlg.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        Intent intent = new Intent(getContext(), BookTestActivity.class);
                        intent.putExtra("bookId", bookBean.getBookId());
                        intent.putExtra("comeFrom", 0);
                        getContext().startActivity(intent);
                    }
                });
            }
        }

    }


    /**
     * Warning dialog titled as questions being prepared. Its confirm button dismisses it with an
     * animation.
     */
    private void showDialog()
    {
        SweetAlertDialog dlg = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        dlg.setTitleText("正在出题中");
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);

        dlg.setConfirmText("确定");
        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dlg.show();
    }
}
