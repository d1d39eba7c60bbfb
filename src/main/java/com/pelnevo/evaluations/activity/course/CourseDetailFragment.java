/*
 * Pages a list into a pull-to-refresh ListView. A pull, or the automatic refresh at start-up,
 * requests page 1, and the load-more callback requests the next page; both send a request through
 * getData to the GetBookMusicList action. handleRequestResult manages the shared pageIndex: it
 * replaces the adapter data for page 1 and appends for later pages, marks the end of data when a
 * page comes back short, and rolls the page counter back when the reply cannot be parsed.
 */
package com.pelnevo.evaluations.activity.course;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.pelnevo.evaluations.activity.home.adapter.HomeDetailBean;
import com.pelnevo.evaluations.activity.home.adapter.HomeDetailListAdapter;
import com.pelnevo.evaluations.beans.MP3BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailFragment extends EventFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView listView;
    private HomeDetailListAdapter mAdapter;
    private BookStoreCategoryItemAdapter adapter;
    private int _categorySourceId = 0;
    /**
     * The 1-based page number being requested. Load-more moves it forward before the request, and
     * a failed later page moves it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public void setCategorySourceId(int categorySourceId) {
        _categorySourceId = categorySourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated in onCreate without being attached, so initView can look up its
        // children straight away.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail_home, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_view);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        mAdapter = new HomeDetailListAdapter();
        listView.setAdapter(mAdapter);
        mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, listView, false));
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getData(pageIndex);
            }
        });

        // The first load runs through autoRefresh 150 ms after setup. This fires onRefreshBegin,
        // so page 1 is fetched the same way as a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Both callbacks capture page, so the reply is handled against the page that was requested.
     * The request body reads the pageIndex field, which equals page at each call here.
     */
    private void getData(final int page) {
        MyHandler hanler = new MyHandler() {
            @Override
            public void success(Message msg) {
                final String result = msg.getData().getString("info");
                handleRequestResult(page, result);
            }

            @Override
            public void failed(Message msg) {
                // A failure passes an empty string, which the JSONObject constructor rejects with
                // JSONException, so failures take the catch branch below.
                handleRequestResult(page, "");
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize",pageSize+"");
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookMusicList, params, hanler, 0);
    }

    // 处理请求结果：有数据、无数据、出错，并更新分页
    private void handleRequestResult(int page, String result) {
        try {
            JSONObject object = new JSONObject(result);
            if(object !=null && object.length()>0){
                //有数据
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<MP3BookBean>>() {
                }.getType();
                ArrayList<HomeDetailBean> bookBeens = gson.fromJson(object.getString("list"), type);
                // Page 1 replaces the whole list, as after a pull-to-refresh; later pages are
                // appended to the rows already shown.
                if (page == 1) {
                    mAdapter.setData(bookBeens);
                } else {
                    mAdapter.appendData(bookBeens);
                }
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // A short page ends paging. With pageSize 20, a page 3 that returns 12 items
                // appends them and turns off further load-more; a null list does the same.
                if (bookBeens == null || bookBeens.size() < pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
                pageIndex = page;
            }
        } catch (JSONException e) {
            // On a parse error, page 1 clears the list and turns off load-more, while a later page
            // only steps pageIndex back. For example, a failed page 3 sets it to 2, so the next
            // load-more asks for page 3 again.
            if (page == 1) {
                mAdapter.setData(null);
            } else {
                pageIndex = page - 1;
            }
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            if (page == 1) {
                ptrClassicFrameLayout.setNoMoreData();
            }
        }
    }
}
