/*
 * Lets the user search albums by keyword, showing the current user's search history while the box
 * is empty and paged results once a search is submitted. A search starts when the user presses the
 * IME search action or Enter, or taps a history tag. Either way mSearchKey is set, the history
 * panel is hidden, and the pull-to-refresh layout's auto refresh runs. Its refresh handler resets
 * to page 1 and calls doRequest, and load-more bumps the page and calls doRequest again. doRequest
 * appends albums to mResultItemList, the same list the AlbumAdapter reads, and then notifies the
 * adapter.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ximalaya.XmlySearchHistoryDB;
import com.pelnevo.evaluations.ximalaya.adapter.AlbumAdapter;
import com.pelnevo.evaluations.ximalaya.bean.XmlySearchHistoryBean;
import com.pelnevo.evaluations.ximalaya.ui.AutoWrapLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XmlySearchActivity extends EventActivity {

    private EditText mEditSearch;
    private PtrClassicFrameLayout mLyLoading;
    private RecyclerView mRecycleView;
    private AlbumAdapter mSearchAdapter;
    /**
     * The AlbumAdapter holds this same list object, so every add or clear here must be followed by
     * notifyDataSetChanged on mSearchAdapter.
     */
    private ArrayList<Album> mResultItemList = new ArrayList<>();
    private TextView mBtnCancel;
    private ViewGroup mLyHistory;
    private ArrayList<XmlySearchHistoryBean> mSearchHistoryList = new ArrayList<>();
    private AutoWrapLayout mAutoWrapLayout;
    private ImageView mBtnDelHistory;
    private XmlySearchHistoryDB mSearchHistoryDB;
    /**
     * One-based page number sent as "page". It is reset to 1 by a refresh and incremented by each
     * load-more.
     */
    private int mPageIndex = 1;
    /**
     * Sent as "count". A returned page with fewer albums than this turns off further loading.
     */
    private int mPageSize = 20;
    /**
     * Query text that doBackground requests read through doRequest. It must be set before
     * autoRefresh is triggered, because the refresh handler reads it.
     */
    private String mSearchKey = "";
    private ImageView mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTCPageName("搜索页面");
        setContentView(R.layout.xmly_activity_search);
        // History rows are stored and looked up per user, using getUid() as a string key.
        mSearchHistoryDB = XmlySearchHistoryDB.getSearchHistoryDB(XmlySearchActivity.this);
        initView();

        // Starts on the history panel, which also loads the tags from the database.
        setHistoryViewVisible(true);
    }

    private void initView() {
        mEditSearch = findViewById(R.id.edit_search);
        mLyLoading = findViewById(R.id.ly_loading);
        mRecycleView = findViewById(R.id.recyleview);
        mLyHistory = findViewById(R.id.ly_history);
        mAutoWrapLayout = findViewById(R.id.ly_history_content);
        mBtnDelHistory = findViewById(R.id.btn_del_history);
        mBtnBack = findViewById(R.id.iv_back);
        mBtnCancel = findViewById(R.id.tv_cancel);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the TextWatcher, which shows history for blank
                // input. The explicit call below makes the panel appear regardless.
                mSearchKey = "";
                mEditSearch.setText(mSearchKey);
                setHistoryViewVisible(true);
            }
        });
        mBtnDelHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every history entry for the current user, then rebuilds the tags from
                // the database so the panel shows the now empty list.
                mSearchHistoryDB.deletetALL(getUid() + "");
                updateHistoryView();
            }
        });

        mSearchAdapter = new AlbumAdapter(this, mResultItemList);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        // The RecyclerView gets the header/footer wrapper rather than mSearchAdapter directly.
        // Data changes are still announced through mSearchAdapter.
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(mSearchAdapter);
        mRecycleView.setAdapter(adapterWithHF);
        mSearchAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(XmlySearchActivity.this, AlbumDetailActivity.class);
                // position indexes mResultItemList because the adapter binds rows from that same
                // list. The album is handed to AlbumDetailActivity as a Parcelable under the
                // "album" key.
                intent.putExtra("album", (Parcelable) mResultItemList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mLyLoading.setLoadMoreEnable(true);
        mLyLoading.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts a new result set: page 1, an emptied list and an immediate
                // redraw. The results of a new keyword therefore never mix with the old ones,
                // since doRequest only appends.
                mPageIndex = 1;
                mResultItemList.clear();
                mSearchAdapter.notifyDataSetChanged();
                doRequest();
            }
        });
        mLyLoading.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the next page. Its albums are appended after the ones already shown.
                mPageIndex = mPageIndex + 1;
                doRequest();
            }
        });

        mEditSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only blank text (after trimming) changes the panel here, by showing history.
                // Typing does not hide it; hiding happens only when a search is submitted.
                if (TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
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
                // IME actions may arrive with a null event, hence the null check before reading
                // the key code. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mSearchKey = mEditSearch.getText().toString().trim();
                    // Blank or whitespace-only input shows a warning dialog and starts no search
                    // or history insert.
                    if (TextUtils.isEmpty(mSearchKey)) {
                        SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(XmlySearchActivity.this, SweetAlertDialog.WARNING_TYPE);
                        mSweetAlertDialog.setTitleText("提示");
                        mSweetAlertDialog.setContentText("请输入要搜索的内容");
                        mSweetAlertDialog.setConfirmText("确定");
                        mSweetAlertDialog.show();
                    } else {
                        // The keyword is saved to history before the panel is hidden. autoRefresh
                        // comes last so the refresh handler's doRequest sees the mSearchKey set
                        // above.
                        mSearchHistoryDB.insertInfo(getUid() + "", mSearchKey);
                        setHistoryViewVisible(false);
                        hideKeyBoard();
                        autoRefresh();
                    }
                    return true;
                }
                // Other editor actions are left to default handling.
                return false;
            }
        });
    }

    /**
     * Builds a new UserSP on each call. The returned id is the owner key for all history reads,
     * inserts and deletes.
     */
    private String getUid() {
        return new UserSP(XmlySearchActivity.this).getUid();
    }

    /**
     * Hiding only changes visibility. Showing also reloads the tags from the database, so they
     * reflect inserts and deletions made since the last display.
     */
    private void setHistoryViewVisible(boolean visible) {
        if (!visible) {
            mLyHistory.setVisibility(View.GONE);
        } else {
            mLyHistory.setVisibility(View.VISIBLE);
            updateHistoryView();
        }
    }

    /**
     * 更新历史搜索记录
     */
    private void updateHistoryView() {
        // Rebuilds from scratch by clearing both the cached list and every tag view, so repeated
        // calls never duplicate tags.
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(mSearchHistoryDB.getSearchHistory(getUid() + ""));
        mAutoWrapLayout.removeAllViews();
        for (int i = 0; i < mSearchHistoryList.size(); i++) {
            // Inflated with no parent, so the wrap-content layout params are supplied when the
            // view is added below.
            ViewGroup itemHistory = (ViewGroup) LayoutInflater.from(XmlySearchActivity.this).inflate(R.layout.xmly_search_item_history, null);
            TextView textView = itemHistory.findViewById(R.id.tv_content);
            textView.setText(mSearchHistoryList.get(i).getCONTENT());

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag reuses its text as the keyword. Unlike the IME path, it does
                    // not insert the keyword into history again and does not hide the keyboard.
                    mSearchKey = textView.getText().toString();
                    mEditSearch.setText(mSearchKey);
                    setHistoryViewVisible(false);
                    autoRefresh();
                }
            });
            AutoWrapLayout.LayoutParams layoutParams = new AutoWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAutoWrapLayout.addView(itemHistory, layoutParams);
        }
    }

    private void autoRefresh() {
        // Starts the layout's refresh from code, which runs onRefreshBegin and therefore a page-1
        // request.
        mLyLoading.autoRefresh(true, 100);
    }

    private void doRequest() {
        // Query for CommonRequest.getSearchedAlbums: the keyword, a fixed category_id of "6", and
        // the page number and page size from the fields above.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("q", mSearchKey);
        maps.put("category_id", "6");
        maps.put("page", "" + mPageIndex); //分页时的页码
        maps.put("count", "" + mPageSize); //分页时每一页的数量

        CommonRequest.getSearchedAlbums(maps, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(@Nullable SearchAlbumList object) {
                // doRequest serves both refresh and load-more, so each callback ends both states
                // whichever one started the request.
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                if (object != null && object.getAlbums() != null) {
                    mResultItemList.addAll(object.getAlbums());
                }
                // Example: page 3 returns 7 albums, and 7 < 20, so no more pages are requested. A
                // full page of 20 leaves load-more on. A null result or album list changes
                // nothing.
                if (object != null && object.getAlbums() != null && object.getAlbums().size() < mPageSize) {
                    mLyLoading.setNoMoreData();
                }
                mSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                mLyLoading.refreshComplete();
                mLyLoading.loadMoreComplete(true);
                // On failure the list keeps what was already loaded, and only the message is
                // shown.
                showErrorDialog(message);
            }
        });
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers the back button and any other path that finishes the
        // activity.
        hideKeyBoard();
        super.finish();
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyBoard() {
        // The field is null until initView runs, and this public method may be called before that.
        if (mEditSearch != null) {
            InputMethodManager manager = ((InputMethodManager) mEditSearch.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(mEditSearch
                    .getWindowToken(), 0);
        }
    }

}
