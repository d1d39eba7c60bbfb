package com.pelnevo.evaluations.activity.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.BookDetailBean;

/**
 * Brief page of the book detail tabs: author, press, ISBN, publishing time, reading grade and
 * introduction of the book. The host hands the detail over with setData, which may come before
 * this fragment has been created; the bean is kept and shown once the view exists.
 */
public class FragmentBookBrief extends EventFragment {

    private TextView _author;
    private TextView _press;
    private TextView _isbn;
    private TextView _pubTime;
    private TextView _grade;
    private TextView _introduce;
    /**
     * Kept so that a detail handed over before onCreate is shown once initView runs.
     */
    private BookDetailBean _bookDetailBean;
    /**
     * The page's source (the detail's type) and how the book was created; kept for the host, the
     * brief shows the same fields for every source.
     */
    private int _type;
    private int _createType;

    public void setSource(int type, int createType) {
        _type = type;
        _createType = createType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate like the other detail pages, against the host's viewpager without
        // attaching.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_book_brief, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        // initView ends with updateView, which shows a detail that setData delivered earlier.
        initView();

        setTCPageName("书籍简介");
    }

    private void initView() {
        _author = (TextView) findViewById(R.id.tv_brief_author);
        _press = (TextView) findViewById(R.id.tv_brief_press);
        _isbn = (TextView) findViewById(R.id.tv_brief_isbn);
        _pubTime = (TextView) findViewById(R.id.tv_brief_pubtime);
        _grade = (TextView) findViewById(R.id.tv_brief_grade);
        _introduce = (TextView) findViewById(R.id.tv_brief_introduce);
        updateView();
    }

    public void setData(BookDetailBean bookDetailBean) {
        _bookDetailBean = bookDetailBean;
        // Shows the detail at once when the view already exists; before that updateView returns
        // early.
        updateView();
    }

    private void updateView() {
        // Nothing to show before both the view and the detail are there.
        if (_bookDetailBean == null || _introduce == null) {
            return;
        }
        // _introduce is the last view looked up in initView, so once it is set every row is
        // non-null.
        setRow(_author, "作者：", _bookDetailBean.getAuthor());
        setRow(_press, "出版社：", _bookDetailBean.getPress());
        setRow(_isbn, "ISBN：", _bookDetailBean.getISBN());
        setRow(_pubTime, "出版时间：", _bookDetailBean.getPubTimeStr());
        setRow(_grade, "适读年级：", _bookDetailBean.getGradeName());
        // Unlike the rows, an empty introduction shows a placeholder instead of being hidden.
        _introduce.setText(TextUtils.isEmpty(_bookDetailBean.getIntroduce()) ? "暂无简介" : _bookDetailBean.getIntroduce());
    }

    /**
     * A row whose value is empty is hidden.
     */
    private void setRow(TextView row, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            // Example: label "作者：" with a value gives a row reading "作者：" followed by that value.
            row.setText(label + value);
        }
    }
}
