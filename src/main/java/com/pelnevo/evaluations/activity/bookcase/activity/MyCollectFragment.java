/*
 * Shows the current user's collected books in a paged grid with pull-to-refresh and load-more, and
 * lets selected books be removed from the collection. init wires a refresh handler and a load-more
 * listener, both of which call getData, and schedules an automatic refresh that fetches the first
 * page. getData sends the request and routes both success and failure into handleRequestResult,
 * which parses the book list, fills or extends the adapter and resizes the grid. The pageIndex
 * field is shared between the listeners and getData, so the page sent to the server is whatever
 * value that field holds when getData runs. The delete-mode methods forward to the adapter, and
 * deleteBook sends the adapter's selected ids.
 */
package com.pelnevo.evaluations.activity.bookcase.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.bookstore.bean.CommentResult;
import com.pelnevo.common.utils.T;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.MRUtility;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.adapter.BookCollectAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.CustomGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCollectFragment extends EventFragment {

    /**
     * Page to request next; reset to 1 on refresh and incremented before each load-more request.
     */
    private int pageIndex = 1;

    /**
     * Sent to the server as the page size and also used in handleRequestResult as the threshold: a
     * page shorter than this ends load-more.
     */
    private int pageSize = 21;

    private CustomGridView gridView;

    private LinearLayout empty_image;

    private PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Public so the hosting screen can reach the selection state; it is created in init, so it is
     * null before onCreate runs, which changeState checks for.
     */
    public BookCollectAdapter adapter;

    private TextView tv_no_find;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("我的书架-我的收藏");
        // Inflated against the activity's view pager for layout parameters but not attached, since
        // attachToRoot is false.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_read, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        init();
    }


    public void init() {
        tv_no_find = (TextView) findViewById(R.id.tv_no_find);
        empty_image = (LinearLayout) findViewById(R.id.empty_image);
        gridView = (CustomGridView) findViewById(R.id.grid_view);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        gridView.setNeedIngroGridPadding(true);
        MRUtility.setUpCustomGridView(gridView);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        adapter = new BookCollectAdapter();
        gridView.setAdapter(adapter);
        tv_no_find.setText("您还没有收藏任何书籍...");

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from the first page, so handleRequestResult replaces
                // the adapter data instead of appending to it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });

        //滑动到底部自动加载更多
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 2.
                pageIndex++;
                getData(pageIndex);
            }
        });
        // Deferred 150 ms on the frame's message queue; autoRefresh then runs onRefreshBegin,
        // which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }


    /**
     * The page argument is captured only for the handler, while the request itself sends the
     * pageIndex field. A failed request is passed on as a null body so the refresh and load-more
     * indicators still finish.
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
        params.put("uid", new UserSP(getActivity()).getUid());
        params.put("type", "2");
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetStudentPersonHomeIndex, params, mHandler, 0);
    }

    /**
     * On a null or unparseable body the JSON step throws and books stays null, which is then
     * handled as an empty page. Page 1 replaces the grid content or shows the empty view; later
     * pages grow the grid to the old count plus the new one, e.g. 21 shown plus 5 returned sizes
     * the grid for 26.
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
        // Both indicators are completed whichever gesture started the request.
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // A short page ends paging: with pageSize 21, a reply of 20 books or none calls
        // setNoMoreData, while 21 keeps load-more enabled.
        if (books == null || books.size() < pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }


    public void changeState(boolean isDelete) {
        if (adapter != null) {
            adapter.changeState(isDelete);
        }
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void unselectAll() {
        adapter.unselectAll();
    }

    /**
     * Sends the adapter's selected ids as bookId; only an OK result removes those books from the
     * grid through clearIds, while an empty body or a failed request leaves the selection as it
     * is.
     */
    public void deleteBook() {
        MyHandler mHandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String ret = msg.getData().getString("info");
                if (!TextUtils.isEmpty(ret)) {
                    Gson gson = new Gson();
                    CommentResult valid = gson.fromJson(
                            ret, new TypeToken<CommentResult>() {
                            }.getType()
                    );
                    if (valid.isOk()) {
                        adapter.clearIds();
                        T.showShort(getActivity(), "取消收藏成功");
                    } else {
                        T.showShort(getActivity(), "取消收藏失败");
                    }
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", adapter.getIds());
        new OkHttp3ClientMgr(getActivity(), ServerAction.DeleteBookCollect, params, mHandler, 0);
    }
}
