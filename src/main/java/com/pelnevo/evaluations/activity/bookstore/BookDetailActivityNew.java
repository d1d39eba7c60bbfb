/*
 * Extends the shared book detail screen with this module's actions. It starts with the short
 * purchase panel showing and expands it on tap. It sends the two bottom buttons either to an
 * existing thought or quiz result, or to writing a thought or taking a test. The screen chosen
 * depends on the inherited book bean (feel id, exam id, book id) and on whether the inherited
 * reading-task book id is positive, which switches to the reading-task screens. Two event
 * subscribers update the bean when a thought or test changes for the same book, then refresh the
 * matching tab.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnevo.common.module.bookstore.activity.BookDetailActivity;
import com.pelnevo.common.utils.Utility;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity1;
import com.pelnevo.evaluations.activity.booktest.BookTestActivity;
import com.pelnevo.evaluations.activity.readingtask.ReadingtaskTestActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.WriteThoughtsContentType;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * The subclass is registered under the same route path as the shared screen, so navigation to that
 * path opens this subclass.
 */
@Route(path = "/bookstore/BookDetailActivity")
public class BookDetailActivityNew extends BookDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These views are looked up only after super.onCreate, which must already have set the
        // layout that contains them.
        final View buyBriefLy = findViewById(R.id.ly_buy_brief);
        final View buyDetailsLy = findViewById(R.id.ly_buy_detail);
        buyBriefLy.setVisibility(View.VISIBLE);
        buyDetailsLy.setVisibility(View.GONE);

        //Buy Click Listener
        buyBriefLy.setClickable(true);
        // Tapping the short panel swaps it for the detailed one, and nothing here swaps it back,
        // so the panel stays expanded while the screen lives.
        buyBriefLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                buyBriefLy.setVisibility(View.GONE);
                buyDetailsLy.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void LeftBtnClick(){
        // Nothing happens until the detail bean has loaded. A positive feel id means a thought
        // already exists, so its detail page opens with source type 1000 and the bottom button
        // enabled.
        if (_bookDetailBean != null) {
            if(_bookDetailBean.getFeelId()>0) {
                Intent intent = new Intent(BookDetailActivityNew.this, BookThoughtDetailActivity.class);
                intent.putExtra("bookName", _bookDetailBean.getName());
                intent.putExtra("feelId", _bookDetailBean.getFeelId());
                intent.putExtra("sourceType", 1000);
                intent.putExtra("needBottomBtn", true);
                startActivity(intent);
            }else{
                // A book id of 0 is treated as a withdrawn book, so a toast is shown and no editor
                // opens.
                if(_bookDetailBean.getId()==0){
                    com.pelnevo.evaluations.utils.T.showShort(this,"对不起本书已经下架");
                    return;
                }

                // A reading-task book id of 0 or less writes a plain book thought, with the
                // inherited type as comeFrom. A positive id, say 12, is sent as comeFrom together
                // with the reading-task source type.
                if(_userreadtaskbookid<=0){
                    Intent intent = new Intent(this,WriteThoughtsActivity1.class);
                    intent.putExtra("sourceType",WriteThoughtsContentType.WriteThoughtsContentType_BOOK);
                    intent.putExtra("objId",_bookDetailBean.getId());
                    intent.putExtra("comeFrom", _type);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, WriteThoughtsActivity1.class);
                    intent.putExtra("objId", _bookDetailBean.getId());
                    intent.putExtra("comeFrom", _userreadtaskbookid);
                    intent.putExtra("sourceType", WriteThoughtsContentType.WriteThoughtsContentType_BOOK_READTASK);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void RightBtnClick(){
        if(_bookDetailBean==null) return;
        // A positive exam id means the test was already taken, so the result page opens with the
        // stored exam URL, share data and exam id. The reading-task ids are added only when the
        // task book id is positive.
        if(_bookDetailBean.getMyexamId()>0){
            Intent intent = new Intent(BookDetailActivityNew.this, ReadTestResultActivity.class);
            intent.putExtra("lookurl", _bookDetailBean.getExamUrl());
            intent.putExtra("ReadTitle", _bookDetailBean.getName());
            intent.putExtra("ShareUrl", _bookDetailBean.getShareUrl());
            intent.putExtra("imageUrl", _bookDetailBean.getImg_url());
            intent.putExtra("mytestId", _bookDetailBean.getMyexamId());

            if(_userreadtaskbookid>0){
                intent.putExtra("userreadtaskbookid", _userreadtaskbookid);
                intent.putExtra("bookId", _bookDetailBean.getId());
            }
            startActivity(intent);
        }else {
            if(_bookDetailBean.getId()==0){
                com.pelnevo.evaluations.utils.T.showShort(this,"对不起本书已经下架");
                return;
            }

            // show() comes first because AlertDialog installs its own layout when it is first
            // shown, which would replace a content view set earlier. An IsChuzhong value of 1
            // picks the second tip layout.
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
            dialog.show();
            if(_bookDetailBean.getIsChuzhong()==1){
                dialog.getWindow().setContentView(R.layout.dialog_book_test_tip2);
            }else {
                dialog.getWindow().setContentView(R.layout.dialog_book_test_tip);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Both tip layouts must contain btn_go_test, or this lookup yields null. The button
            // closes the dialog, then opens the book test, or the reading-task test when the task
            // book id is positive.
            dialog.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if(_userreadtaskbookid<=0) {
                        Intent intent = new Intent(BookDetailActivityNew.this, BookTestActivity.class);
                        intent.putExtra("bookId", _bookDetailBean.getId());
                        intent.putExtra("comeFrom", _bookDetailBean.getComeFrom());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(BookDetailActivityNew.this, ReadingtaskTestActivity.class);
                        intent.putExtra("bookId", _bookDetailBean.getId());
                        intent.putExtra("comeFrom", _bookDetailBean.getComeFrom());
                        intent.putExtra("userreadtaskbookid",_userreadtaskbookid);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event){
        if(_bookDetailBean==null || event==null) return;
        // Only events for the book on screen are applied. Storing the new feel id makes the next
        // left-button tap open the thought instead of the editor.
        if(_bookDetailBean.getId() == event.getBookId()){
            _bookDetailBean.setFeelId(event.getFeelId());
            updateThoughtTab(event.getFeelId()>0);
        }
    }

    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event){
        if(_bookDetailBean==null || event==null) return;
        if(_bookDetailBean.getId() == event.getBookId()){
            // A non-empty result URL means the event carries everything the result page needs, so
            // it is copied into the bean and the quiz tab is marked done. Otherwise the detail is
            // fetched again with the current book id and type.
            if(!Utility.isEmpty(event.getLookurl())){
                _bookDetailBean.setMyexamId(event.getMyexamId());
                _bookDetailBean.setExamUrl(event.getLookurl());
                _bookDetailBean.setShareUrl(event.getShareUrl());

                updateQuizTab(true);
            }else{
                getData(_bookId,_type,true);
            }
        }
    }
}
