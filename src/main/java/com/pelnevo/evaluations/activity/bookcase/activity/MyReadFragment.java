/*
 * Lists the books the user has read in a paged grid with pull-to-refresh and load-more. init sets
 * up the grid and a BookCollectAdapter, registers a refresh handler that restarts at page 1 and a
 * load-more listener that advances the page, and schedules an automatic first refresh. Both paths
 * call getData, whose success and failure callbacks feed handleRequestResult, where the parsed
 * book list replaces or extends the adapter and decides whether more pages remain. The pageIndex
 * field is the state shared between these steps.
 */
package com.pelnevo.evaluations.activity.bookcase.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.MRUtility;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.adapter.BookCollectAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.CustomGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyReadFragment extends EventFragment {

    private int pageIndex = 1;

    /**
     * Twenty-one books per request; a reply with fewer marks the end of the list.
     */
    private int pageSize = 21;

    private CustomGridView gridView;

    private LinearLayout empty_image;

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Kept private, so this screen exposes no selection or delete operations on the grid.
     */
    private BookCollectAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("我的书架-我读过的");
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_read, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        init();
    }


    public void init() {
        empty_image = (LinearLayout) findViewById(R.id.empty_image);
        gridView = (CustomGridView) findViewById(R.id.grid_view);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        gridView.setNeedIngroGridPadding(true);
        MRUtility.setUpCustomGridView(gridView);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        adapter = new BookCollectAdapter();
        gridView.setAdapter(adapter);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the reply replace the grid content rather than append to
                // it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });

        //滑动到底部自动加载更多
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getData(pageIndex);
            }
        });
        // Posted with a 150 ms delay; autoRefresh goes through onRefreshBegin, so the first page
        // loads on the normal refresh path.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }


    /**
     * The request reads the pageIndex field, while the handler keeps the page value passed in; a
     * failure hands null to handleRequestResult so the indicators are still completed.
     */
    private void getData(final int page) {
        MyHandler mHandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String ret = msg.getData().getString("info");
                handleRequestResult(page, ret);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("orderByType", "6");
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookListIHaveRead, params, mHandler, 0);
    }

    /**
     * A null or malformed body makes parsing throw, leaving books null and the reply handled as an
     * empty page. For page 1 a non-empty list replaces the adapter data and sizes the grid to it,
     * and an empty one shows the empty view; for later pages the grid is sized to existing plus
     * new items before appending.
     */
    private void handleRequestResult(int page, String ret) {
        ArrayList<BookBean> books = null;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<BookBean>>() {
            }.getType();
            books = gson.fromJson(
                    jsonObject.getString("bookList"), type);
        } catch (Throwable e) {
            // a missing or malformed response leaves books null
        }
        if (page == 1) {
            if (books != null && books.size() > 0) {
                empty_image.setVisibility(View.GONE);
                MRUtility.setCustomGridView(gridView, (books != null ? books.size() : 0));
                adapter.setData(books);
            } else {
                //没有数据
                empty_image.setVisibility(View.VISIBLE);
            }
        } else {
            MRUtility.setCustomGridView(gridView, (books != null ? books.size() : 0) + adapter.getRealCount());
            adapter.appendData(books);
        }
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // With pageSize 21, a reply of 0 to 20 books stops further load-more calls.
        if (books == null || books.size() < pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }
}
