/*
 * Searches books by a keyword and pages through the results, with a per-user search history shown
 * while no search is active. A search can start from the search button, the keyboard's search key,
 * a history row or the "name" extra, and each of these ends in search(). search() stores the
 * keyword in mSearchKey and in the history database, swaps the history panel for the result panel
 * and triggers a pull-to-refresh. The refresh handler asks for page 1 and the load-more handler
 * for mPageIndex + 1, both through doRequest, whose response goes to handleRequestResult to
 * replace or extend the list. mSearchKey and mPageIndex are the state these callbacks share, so
 * the key must be set before the refresh fires.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.bookstore.bean.SearchHistoryBean;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.pelnevo.evaluations.activity.bookstore.adapters.SearchHistoryAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.db.SearchHistoryDB;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书籍搜索：按书名、作者等搜索书籍，搜索词按用户记入搜索历史，结果点开书籍详情。
 * 启动时带 "name"（扫码结果等）则直接搜索。
 */
public class SearchActivity extends EventActivity {

    private EditText mEditSearch;
    private View mLyHistory;
    private ListView mHistoryListView;
    private SearchHistoryAdapter mHistoryAdapter;
    private PtrClassicFrameLayout mLyLoading;
    private RecyclerView mRecyclerView;
    private BookStoreCategoryItemAdapter mAdapter;
    /**
     * History store whose rows are keyed by the uid string from getUid, so each user sees and
     * clears only their own keywords.
     */
    private SearchHistoryDB mSearchHistoryDB;
    /**
     * 实际发送的搜索词，只在提交搜索或点击历史记录时更新
     */
    private String mSearchKey = "";
    /**
     * Last page that returned at least one book; load-more asks for the page after it, and refresh
     * resets it to 1.
     */
    private int mPageIndex = 1;
    /**
     * Used both as the page size sent to the server and as the end-of-list test: a page with fewer
     * than 30 books marks that there is no more data.
     */
    private int mPageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_books);
        setTCPageName("搜索书籍");
        // Obtained before initView because the clear-history listener and updateHistoryView read
        // it.
        mSearchHistoryDB = SearchHistoryDB.getSearchHistoryDB(this);
        initView();

        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            // The box shows the untrimmed value while the search uses the trimmed one; for example
            // " abc " is displayed as is and searched as "abc".
            mEditSearch.setText(name);
            mEditSearch.setSelection(name.length());
            search(name.trim());
        } else {
            // With nothing to search, the history panel is shown and filled from the database.
            setHistoryViewVisible(true);
        }
    }

    private void initView() {
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mLyHistory = findViewById(R.id.ly_history);
        mHistoryListView = (ListView) findViewById(R.id.lv_history);
        mLyLoading = (PtrClassicFrameLayout) findViewById(R.id.ly_loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });
        findViewById(R.id.btn_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只清除当前用户的搜索记录
                mSearchHistoryDB.deletetALL(getUid());
                // Reloading after the delete hides the history title and the clear button once the
                // list is empty.
                updateHistoryView();
            }
        });

        mHistoryAdapter = new SearchHistoryAdapter();
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item from the adapter ends the tap without searching.
                SearchHistoryBean bean = mHistoryAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // The stored history text is put back into the box with the cursor at its end, and
                // it is searched as stored, without trimming.
                mEditSearch.setText(bean.getTXT());
                mEditSearch.setSelection(mEditSearch.getText().length());
                search(bean.getTXT());
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BookStoreCategoryItemAdapter(R.layout.item_bookstroe_store, this, R.string.bookstore_tab1);
        // The RecyclerView shows the pull-to-refresh library's wrapper, while setData and
        // appendData still go to mAdapter.
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        mRecyclerView.setAdapter(adapterWithHF);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview,
                mRecyclerView, false);
        emptyView.setText("没有找到相关的书籍");
        emptyView.setImage(R.drawable.icon_face_noresult);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new BookStoreCategoryItemAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position, BookBean bookBean) {
                // Opens the detail page for the tapped book, passing its id and type 0.
                Intent intent = new Intent(SearchActivity.this, BookDetailActivityNew.class);
                intent.putExtra("bookId", bookBean.getId());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        mLyLoading.setLoadMoreEnable(true);
        mLyLoading.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新总是从第一页重新搜索
                mPageIndex = 1;
                doRequest(mPageIndex);
            }
        });
        mLyLoading.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // mPageIndex only moves forward in handleRequestResult, so a page that failed or
                // came back empty is requested again on the next load-more.
                doRequest(mPageIndex + 1);
            }
        });

        // Puts a search key on the soft keyboard; pressing it arrives in the editor-action
        // listener below.
        mEditSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 清空输入框时回到搜索历史
                if (TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
                    // Non-empty text does not hide the history; results replace it only when a
                    // search is submitted.
                    setHistoryViewVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter, and event can be null
                // for keyboard actions, hence the check. Returning true consumes the action, and
                // other actions are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private String getUid() {
        // The uid is turned into a string with + "", so for example uid 42 becomes the history key
        // "42".
        return new UserSP(this).getUid() + "";
    }

    private void submitSearch() {
        // The text is trimmed, so input of only spaces counts as empty and shows the warning
        // dialog instead of searching.
        String key = mEditSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("提示");
            dialog.setContentText("请输入要搜索的内容");
            dialog.setConfirmText("确定");
            dialog.show();
            return;
        }
        search(key);
    }

    /**
     * 记入搜索历史后显示结果列表，由下拉刷新发出第一页的请求
     */
    private void search(String key) {
        // doRequest reads mSearchKey for every page, including later load-more pages, so it must
        // be set before the refresh fires.
        mSearchKey = key;
        // Each search is recorded for the current user, including repeated keywords and history
        // taps.
        mSearchHistoryDB.insertInfo(getUid(), mSearchKey);
        setHistoryViewVisible(false);
        hideKeyBoard();
        // Load-more is switched on again for each new search, whatever state the previous search's
        // last page left it in.
        mLyLoading.setLoadMoreEnable(true);
        // autoRefresh runs 100 ms later, after the result panel has been made visible, and the
        // refresh handler then requests page 1.
        mLyLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLyLoading.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * true 显示搜索历史（并从数据库重新读取），false 显示搜索结果
     */
    private void setHistoryViewVisible(boolean visible) {
        if (visible) {
            mLyHistory.setVisibility(View.VISIBLE);
            mLyLoading.setVisibility(View.GONE);
            // Reloads from the database each time the panel is shown, so the keyword saved by the
            // last search is listed when the user returns to history.
            updateHistoryView();
        } else {
            mLyHistory.setVisibility(View.GONE);
            mLyLoading.setVisibility(View.VISIBLE);
        }
    }

    private void updateHistoryView() {
        ArrayList<SearchHistoryBean> list = mSearchHistoryDB.getSearchHistory(getUid());
        mHistoryAdapter.setData(list);
        // The title and the clear button are hidden together when the list is null or empty.
        findViewById(R.id.tv_history_title).setVisibility(list == null || list.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_clear_history).setVisibility(list == null || list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void doRequest(final int page) {
        // A handler is built for each request and keeps the page it asked for, so a late response
        // is applied to that page and not to whatever mPageIndex holds by then.
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // Success passes the "info" string from the message data; failure passes null,
                // which yields no list.
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", String.valueOf(mPageSize));
        param.put("name", mSearchKey);
        // Every search is sent with type 0.
        param.put("type", String.valueOf(0));
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookBySearch, param, handler, 0);
    }

    /**
     * 第一页替换列表，之后的页追加；不足一页时不再加载更多
     */
    private void handleRequestResult(int page, String info) {
        // bookBeans stays null when info is null or unparsable, when the JSON object is empty, or
        // when bookList is missing, because any exception from parsing is caught.
        ArrayList<BookBean> bookBeans = null;
        try {
            JSONObject json = new JSONObject(info);
            if (json.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BookBean>>() {
                }.getType();
                bookBeans = gson.fromJson(json.getString("bookList"), type);
            }
        } catch (Throwable e) {
        }
        // Page 1 replaces the list with the parsed books, or with an empty list when nothing was
        // parsed, and scrolls to the top so a new search does not open mid-list.
        if (page == 1) {
            mAdapter.setData(bookBeans == null ? new ArrayList<BookBean>() : bookBeans);
            mRecyclerView.scrollToPosition(0);
        } else {
            // Later pages are appended after the rows already shown.
            mAdapter.appendData(bookBeans);
        }
        // Both the refresh and the load-more indicators are stopped, whichever of the two started
        // the request.
        mLyLoading.refreshComplete();
        mLyLoading.loadMoreComplete(true);
        if (bookBeans != null && bookBeans.size() > 0) {
            // Example: page 2 returns 12 books, so mPageIndex becomes 2 and, since 12 is below 30,
            // no further pages are offered; page 2 returning none leaves mPageIndex at 1.
            mPageIndex = page;
        }
        // A null result also ends paging, so after a failed request load-more stays off until
        // search() switches it back on.
        if (bookBeans == null || bookBeans.size() < mPageSize) {
            mLyLoading.setNoMoreData();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the screen closes; the back icon and every other finish()
        // call go through here.
        hideKeyBoard();
        super.finish();
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyBoard() {
        // Skips the call when the editor has not been looked up yet.
        if (mEditSearch != null) {
            InputMethodManager manager = (InputMethodManager) mEditSearch.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
        }
    }
}
