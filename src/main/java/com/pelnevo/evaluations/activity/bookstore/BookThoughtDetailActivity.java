/*
 * Shows one reading thought. initView fills what the intent already carries (book name, author,
 * whether sharing is offered), sets up a three-column image grid, then requests the full record by
 * feelId. handleRequestResult parses the reply into _detailBean, which then drives the text, the
 * images, the teacher comment and score, and the share button; share reads the same bean. The
 * progress dialog opens before the request and closes in both the success and the failure
 * callback.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.share.ShareInfoBean;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.ImageShowActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookThoughtDetailPicAdapter;
import com.pelnevo.evaluations.beans.BookThoughtDetailBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.ExpandGridView;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 读后感详情：按 feelId 取一篇书籍读后感，显示书名、作者、正文、图片和老师点评。
 * needBottomBtn 为 true（自己的读后感）时底部显示分享按钮。
 */
@Route(path = "/bookstore/BookThoughtDetailActivity")
public class BookThoughtDetailActivity extends EventActivity {
    private TextView _bookName;
    private TextView _userName;
    private TextView _thoughtContent;
    private View _commentLayout;
    private TextView _teacherComment;
    private TextView _score;
    private ExpandGridView _imageGrid;
    private BookThoughtDetailPicAdapter _adapter;
    private Button _bottomBtn;
    /**
     * Stays null until a reply with result 1 parses; share and the empty-content branch both test
     * for that.
     */
    private BookThoughtDetailBean _detailBean;
    /**
     * Starts as the intent's book name and is replaced by the detail's name when that is
     * non-empty; share builds its title from it.
     */
    private String _bookNameStr;
    private boolean _needBottomBtn;
    private ProgressDialogTools mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_thought_detail);
        mProgressDialog = new ProgressDialogTools(this);
        setTCPageName("读后感详情");
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("读后感详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A missing feelId is sent as 0.
        int feelId = intent.getIntExtra("feelId", 0);
        // 书名和作者由列表带入时先显示，详情返回后以详情里的书名为准
        _bookNameStr = intent.getStringExtra("bookName");
        String userName = intent.getStringExtra("userName");
        _needBottomBtn = intent.getBooleanExtra("needBottomBtn", false);

        _bookName = (TextView) findViewById(R.id.tv_book_name);
        _userName = (TextView) findViewById(R.id.tv_user_name);
        _thoughtContent = (TextView) findViewById(R.id.tv_thought_content);
        _commentLayout = findViewById(R.id.ly_teacher_comment);
        _teacherComment = (TextView) findViewById(R.id.tv_teacher_comment);
        _score = (TextView) findViewById(R.id.tv_score);
        _imageGrid = (ExpandGridView) findViewById(R.id.grid_thought_pics);
        _bottomBtn = (Button) findViewById(R.id.btn_bottom);

        setBookName(_bookNameStr);
        if (TextUtils.isEmpty(userName)) {
            _userName.setVisibility(View.GONE);
        } else {
            _userName.setVisibility(View.VISIBLE);
            _userName.setText("作者：" + userName);
        }
        // The comment area and the share button start hidden and are shown only once the reply
        // shows they apply.
        _commentLayout.setVisibility(View.GONE);
        _bottomBtn.setVisibility(View.GONE);

        // 三列图片，宽度为屏幕宽度减去 64dp 的边距后三等分
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 64)) / 3;
        // Example: on a screen 1080 px wide where 64dp is 192 px, each column and each square
        // image is (1080 - 192) / 3 = 296 px; integer division drops any remainder.
        _imageGrid.setColumnWidth(width);
        _imageGrid.setDisallowScroller(true);
        _adapter = new BookThoughtDetailPicAdapter(width, width);
        _imageGrid.setAdapter(_adapter);
        _imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookThoughtDetailActivity.this, ImageShowActivity.class);
                // The viewer gets the whole URL list plus the tapped index, so it can open at that
                // image.
                intent.putExtra("urls", _adapter.getData());
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

        _bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        mProgressDialog.startProgressDialog();
        getData(feelId);
    }

    /**
     * Used for both the intent's name and the detail's name; it wraps the name in 《》 and hides the
     * row when the name is empty.
     */
    private void setBookName(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            _bookName.setVisibility(View.GONE);
        } else {
            _bookName.setVisibility(View.VISIBLE);
            _bookName.setText("《" + bookName + "》");
        }
    }

    private void getData(int feelId) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                mProgressDialog.stopProgressDialog();
                handleRequestResult(msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                mProgressDialog.stopProgressDialog();
                handleRequestResult(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("feelId", String.valueOf(feelId));
        // Both callbacks go to handleRequestResult; failed passes null, so the screen falls back
        // to the empty state.
        new OkHttp3ClientMgr(this, ServerAction.GetFeelInfo, params, handler, 0);
    }

    /**
     * 解析失败或没有内容时显示“暂无内容”
     */
    private void handleRequestResult(String info) {
        try {
            // A null info from failed makes this constructor throw; the empty catch swallows that
            // and any parse error, leaving _detailBean null.
            JSONObject json = new JSONObject(info);
            if (json.getInt("result") == 1) {
                Gson gson = new Gson();
                Type type = new TypeToken<BookThoughtDetailBean>() {
                }.getType();
                _detailBean = gson.fromJson(json.getString("data"), type);
            } else {
                // A reply with any other result shows its msg in an error dialog and then also
                // gets the empty state below.
                showErrorDialog(json.getString("msg"));
            }
        } catch (Throwable e) {
        }

        if (_detailBean == null) {
            _thoughtContent.setText("暂无内容");
            _imageGrid.setVisibility(View.GONE);
            return;
        }
        // An empty name in the detail keeps whatever name came from the intent.
        if (!TextUtils.isEmpty(_detailBean.getBookName())) {
            _bookNameStr = _detailBean.getBookName();
            setBookName(_bookNameStr);
        }
        _thoughtContent.setText(_detailBean.getContent());

        ArrayList<String> imageUrls = _detailBean.getImgageUrlList();
        if (imageUrls != null && imageUrls.size() > 0) {
            _imageGrid.setVisibility(View.VISIBLE);
            _adapter.setData(imageUrls);
        } else {
            _imageGrid.setVisibility(View.GONE);
        }

        // 老师点评和得分，两者都没有时不显示点评区
        boolean hasComment = !TextUtils.isEmpty(_detailBean.getComment());
        // A score of 0 counts as no score. Example: with no comment and a score of 85 the area
        // shows only "得分：85"; with no comment and a score of 0 the whole area is hidden.
        boolean hasScore = _detailBean.getScore() > 0;
        if (hasComment || hasScore) {
            _commentLayout.setVisibility(View.VISIBLE);
            _teacherComment.setVisibility(hasComment ? View.VISIBLE : View.GONE);
            _teacherComment.setText("老师点评：" + _detailBean.getComment());
            _score.setVisibility(hasScore ? View.VISIBLE : View.GONE);
            _score.setText("得分：" + _detailBean.getScore());
        } else {
            _commentLayout.setVisibility(View.GONE);
        }

        // 只有自己的读后感（needBottomBtn）且有分享地址时才能分享
        if (_needBottomBtn && !TextUtils.isEmpty(_detailBean.getShareUrl())) {
            _bottomBtn.setVisibility(View.VISIBLE);
        } else {
            _bottomBtn.setVisibility(View.GONE);
        }
    }

    private void share() {
        // Nothing can be shared before a detail has loaded.
        if (_detailBean == null) {
            return;
        }
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        // With no known book name the title falls back to a generic one.
        shareInfoBean.setTitle(TextUtils.isEmpty(_bookNameStr) ? "我的读后感" : "我读《" + _bookNameStr + "》的读后感");
        String content = _detailBean.getContent();
        // 分享文字最多 200 字，超出部分用省略号代替
        if (!TextUtils.isEmpty(content) && content.length() > 201) {
            // Example: a 250-character text becomes its first 200 characters plus "..."; a text of
            // 201 characters or fewer is sent whole.
            content = content.substring(0, 200) + "...";
        }
        shareInfoBean.setContent(content);
        // The share URL serves as both the link and the site URL.
        shareInfoBean.setUrl(_detailBean.getShareUrl());
        shareInfoBean.setImageUrl(_detailBean.getImageUrl());
        shareInfoBean.setSiteName(getString(R.string.app_name));
        shareInfoBean.setSiteUrl(_detailBean.getShareUrl());
        new ShareHandler().share(this, shareInfoBean);
    }
}
