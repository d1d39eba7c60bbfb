/*
 * Shows one paged list of reading-activity records in a pull-to-refresh RecyclerView. It is either
 * the class list or the personal list, depending on the id set through setCategorySourceId.
 * initView builds the list, requests page 1 and triggers an automatic refresh; pull-to-refresh
 * reloads page 1 and load-more requests the next page. getData sends the request and hands the
 * reply to handleRequestResult, which fills the adapter, settles pageIndex and ends the refresh
 * and load-more states.
 */
package com.pelnevo.evaluations.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.pelnevo.evaluations.activity.home.adapter.HomeDetailListAdapter;
import com.pelnevo.evaluations.beans.HomeDetailBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.ui.SwipyAppBarScrollListener;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.weavey.loading.lib.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeDetailFragment extends EventFragment {


    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;
    private HomeDetailListAdapter mAdapter;
    /**
     * Holds R.string.home_class or R.string.home_my. It picks both the tracking page name and the
     * server action.
     */
    private int _categorySourceId = 0;
    private int pageIndex = 1;
    private int pageSize = 10;
    ArrayList<HomeDetailBean> homeDetailBeens=null;

    /**
     * Has to be called before onCreate, because initView already requests the first page and
     * getData picks its action from this id.
     */
    public void setCategorySourceId(int categorySourceId) {
        this._categorySourceId = categorySourceId;
        if (_categorySourceId == R.string.home_class) {
            setTCPageName("阅读动态-班级动态");
        } else if (_categorySourceId == R.string.home_my) {
            setTCPageName("阅读动态-我的动态");
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail_home, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Shows the loading state until the first reply reaches handleRequestResult. That method
        // switches it to success whether or not data came back.
        loadingLayout.setStatus(LoadingLayout.Loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter=new HomeDetailListAdapter(getContext());
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        recyclerView.setAdapter(recyclerAdapterWithHF);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, null);
        emptyView.setText("您还没有任何动态哦...");
        emptyView.setImage(R.drawable.no_notice);
        mAdapter.setEmptyView(emptyView);
        // The host activity has to be a NoticeListActivity, or this cast throws. Its app bar is
        // tied to the list's scrolling through SwipyAppBarScrollListener.
        AppBarLayout appBarLayout = (AppBarLayout) ((NoticeListActivity)getActivity()).findViewById(R.id.appBarLayout);
        recyclerView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, recyclerView));


        ptrClassicFrameLayout.setLoadMoreEnable(true);
        getData(1);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posting RefreshEvent("success") lets FragmentHome reload its notice banner
                // together with this list.
                EventBus.getDefault().post(new RefreshEvent("success"));
                pageIndex=1;
                getData(pageIndex);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter is advanced before the request; handleRequestResult stores the page
                // number when data comes back and steps it back otherwise.
                pageIndex++;
                getData(pageIndex);
            }
        });
        // 150 ms after setup the frame starts a refresh, which runs onRefreshBegin and so asks for
        // page 1 again after the direct getData(1) above.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }
    /**
     * Returns at once when the base handler is missing. The request sends the field pageIndex,
     * while the page argument travels on to handleRequestResult. Every caller shown passes the
     * current field value, so the two match.
     */
    public void getData(final int page) {
        if (mHandler == null) {
            return;
        }
            MyHandler responseHandler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    //成功处理，更新UI
                    String info = msg.getData().getString("info");
                    handleRequestResult(page,info);
                }

                @Override
                public void failed(Message msg) {

                    //失败处理，更新UI
                    handleRequestResult(page,null);
                }
            };
            Map Values = new HashMap<String, String>();
            Values.put("pageIndex", "" + pageIndex);//页码
            Values.put("pageSize", "" + pageSize);//每页的记录数
            // With the default id 0 neither branch matches, so no request is sent and the loading
            // state stays up.
            if (_categorySourceId == R.string.home_class) {
                OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(ServerAction.GetClassDynamicList, Values, responseHandler, 0);
            } else if (_categorySourceId == R.string.home_my) {
                OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(ServerAction.GetPersonalDynamicList, Values, responseHandler, 0);
            }

    }
    /**
     * Parses {"dynamicList": [...]}; on a parse error the list is left empty.
     */
    private void handleRequestResult(int pageIndex, String info) {
        loadingLayout.setStatus(LoadingLayout.Success);
        JSONObject jsonObject = null;
        homeDetailBeens = null;
        try {
            jsonObject = new JSONObject(info);
            if (jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<HomeDetailBean>>() {
                }.getType();
                homeDetailBeens = gson.fromJson(jsonObject.getString("dynamicList"), type);
            }
        }catch (Exception e){
        }

        // Page 1 replaces the whole list, even with null from a failed reply; later pages append
        // only when a list was parsed.
        if (pageIndex == 1) {
            mAdapter.setData(homeDetailBeens);
        } else if (homeDetailBeens != null) {
            mAdapter.appendData(homeDetailBeens);
        }
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // The field is kept on a non-empty page and stepped back otherwise. For example, an empty
        // page 3 sets it to 2, so a later load-more would ask for page 3 again.
        if (null != homeDetailBeens && homeDetailBeens.size() > 0) {
            this.pageIndex = pageIndex;
        } else if (pageIndex > 1) {
            this.pageIndex = pageIndex - 1;
        }
        // A short page ends paging. With pageSize 10, a reply of 7 records or none disables
        // load-more, while exactly 10 leaves it on.
        if (null == homeDetailBeens || homeDetailBeens.size() < pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }

    }
}
