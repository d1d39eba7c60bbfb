/*
 * Lists the reading thoughts of one book page by page in a pull-to-refresh RecyclerView. A delayed
 * autoRefresh in initView starts the first load. A refresh requests page 1 and replaces the
 * adapter's data, while load-more requests _page + 1 and appends. handleRequestResult updates the
 * list, the empty view, both indicators and _page from each reply.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookThoughtItemAdapter;
import com.pelnevo.evaluations.beans.BookThoughtBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Good reading thoughts of one book, shown as a tab page of the book detail. Call setSource before
 * the first request, because every request sends _bookId and _comeFrom.
 */
public class FragmentBookArticle extends EventFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView _listView;
    private View _emptyView;
    private BookThoughtItemAdapter _adapter;
    private int _bookId;
    private int _comeFrom;
    /**
     * Holds the last page that returned items; it starts at 0, and each refresh sets it to 1
     * before its request goes out.
     */
    private int _page = 0;
    /**
     * Also the size below which handleRequestResult treats a page as the last one.
     */
    private int _pageSize = 20;

    public void setSource(int bookId, int comeFrom) {
        _bookId = bookId;
        _comeFrom = comeFrom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's viewpager is passed only as the parent for layout parameters; attachToRoot is
        // false.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_book_article, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();

        setTCPageName("书籍优秀读后感");
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        _listView = (RecyclerView) findViewById(R.id.list_view);
        _emptyView = findViewById(R.id.empty_view);

        _listView.setLayoutManager(new LinearLayoutManager(getContext()));
        _adapter = new BookThoughtItemAdapter(getContext());
        _listView.setAdapter(new RecyclerAdapterWithHF(_adapter));

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh always restarts at page 1, which replaces the list.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: after page 1 returned 20 items, _page is 1 and this asks for page 2; a
                // failed page 2 leaves _page at 1.
                getData(_page + 1);
            }
        });
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh runs onRefreshBegin, so the first request is for page 1.
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Both success and failure end in handleRequestResult, so the refresh and load-more indicators
     * always get reset.
     */
    private void getData(final int page) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(page));
        map.put("pageSize", String.valueOf(_pageSize));
        map.put("bookId", String.valueOf(_bookId));
        map.put("comeFrom", String.valueOf(_comeFrom));
        map.put("byClassmate", "0");
        new OkHttp3ClientMgrNonModel(ServerAction.GetGoodFeelList, map, handler, 0);
    }

    private void handleRequestResult(int page, String info) {
        if (_adapter == null) return;
        ArrayList<BookThoughtBean> items = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            // An empty JSON object, or any parse failure including the null info from failed,
            // leaves items null.
            if (jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BookThoughtBean>>() {
                }.getType();
                items = gson.fromJson(jsonObject.getString("feelList"), type);
            }
        } catch (Throwable e) {
        }

        // Page 1 replaces the list and later pages append, so a refresh drops everything loaded
        // before it.
        if (page == 1) _adapter.setData(items);
        else _adapter.appendData(items);

        // The empty note shows only when nothing at all is listed.
        if (_adapter.getItemCount() == 0) {
            ptrClassicFrameLayout.setVisibility(View.GONE);
            _emptyView.setVisibility(View.VISIBLE);
        } else {
            _emptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        }

        // Both indicators are reset on every reply, whichever action started the request.
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        if (items != null && items.size() > 0) {
            // _page moves only when the page had items. Example: page 2 returns 7 items, so _page
            // becomes 2, and because 7 < 20 load-more is switched off.
            _page = page;
        }
        // A page shorter than _pageSize is the last one.
        if (items == null || items.size() < _pageSize)
            ptrClassicFrameLayout.setNoMoreData();
    }
}
