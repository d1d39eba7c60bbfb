/*
 * Shows a paged grid of one user's books, either tests (type 1) or bookshelf (type 2), fetched
 * from the same server action the home page uses for its header. The host must call setUid and
 * setType before onCreate runs, because onCreate schedules an automatic refresh that reads both.
 * Pull-to-refresh resets the shared pageIndex to 1 and load-more advances it. Both go through
 * getData, whose async callback passes the reply to handleRequestResult, which replaces or appends
 * adapter data and ends the refresh or load-more state. Event-bus handlers reload or update the
 * list only when the viewed user is the signed-in user.
 */
package com.pelnevo.evaluations.activity.personalpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.bookstore.eventbus.MyCollectionChangedEvent;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.MRUtility;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.home.adapter.GessLikeItemAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.ui.CustomGridView;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FragmentPersonalBook extends EventFragment {

    /**
     * User whose books are requested, also compared with the signed-in user id to decide whether
     * change events apply to this page.
     */
    private String uid;
    /**
     * Chooses the list: 1 reads "testList" from the reply and 2 reads "bookList". Any other value
     * leaves listItems null, so the grid stays empty. It also decides which event type triggers a
     * reload.
     */
    private int type;
    /**
     * 1-based page counter shared by refresh, which resets it to 1, and load-more, which
     * increments it. getData sends this field as the pageIndex parameter.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server. A reply shorter than this marks the end of data: for example,
     * asking for 21 and getting 15 calls setNoMoreData.
     */
    private int pageSize = 21;
    private GessLikeItemAdapter mAdapter;
    private CustomGridView _GridViewWithHeaderAndFooter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's pager is passed only as the parent for layout parameters (attachToRoot
        // false). The view is attached later as this fragment's content.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_book,
                (ViewGroup) getActivity().findViewById(
                R.id.viewpager), false);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) mContentView.findViewById(R.id.grid_view_frame);
        _GridViewWithHeaderAndFooter = (CustomGridView) mContentView.findViewById(R.id.grid_view);
        _GridViewWithHeaderAndFooter.setNeedIngroGridPadding(true);
        MRUtility.setUpCustomGridView(_GridViewWithHeaderAndFooter);

        View school_book = LayoutInflater.from(_GridViewWithHeaderAndFooter.getContext()).inflate(
                R.layout.head_bookstroe_teacher, _GridViewWithHeaderAndFooter, false);
        _GridViewWithHeaderAndFooter.addHeaderView(school_book);

        ptrClassicFrameLayout.setLoadMoreEnable(true);

        mAdapter = new GessLikeItemAdapter();
        _GridViewWithHeaderAndFooter.setAdapter(mAdapter);
        // The adapter owns the empty view, which it shows when no rows are loaded.
        mAdapter.setEmptyView((MREmptyView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_custom_emptyview, null));
        _GridViewWithHeaderAndFooter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookBean bookBean = mAdapter.getItem(position);
                if (bookBean == null) {
                    return;
                }
                // Only books with isPublish == 1 open the detail screen, receiving the book id and
                // type as extras. Any other value shows a warning dialog that the confirm button
                // dismisses.
                if(bookBean.getIsPublish()==1){
                    Intent intent=new Intent(parent.getContext(), BookDetailActivityNew.class);
                    intent.putExtra("bookId",bookBean.getId());
                    intent.putExtra("type",bookBean.getBookType());
                    startActivity(intent);
                } else {
                    SweetAlertDialog sweetAlert = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                    sweetAlert.setTitleText("提示");
                    sweetAlert.setContentText("该书已经下架!");
                    sweetAlert.setCancelable(true);
                    sweetAlert.setCanceledOnTouchOutside(true);
                    sweetAlert.setConfirmText("确定");
                    sweetAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlert.show();
                }

            }
        });

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Starting again at page 1 makes handleRequestResult replace the adapter data
                // instead of appending to it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The counter advances before the request and is not moved back afterwards, so the
                // next load-more always asks for the following page.
                pageIndex++;
                getData(pageIndex);
            }
        });

        // The first load is started by autoRefresh after 150 ms. That runs onRefreshBegin and so
        // fetches page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * page travels into the callback only to choose between replacing and appending. Success and
     * failure both end in handleRequestResult, so the refresh and load-more indicators are stopped
     * on every outcome.
     */
    private void getData(final int page) {

        MyHandler myHandler = new MyHandler() {

            @Override
            public void success(Message msg) {

                String info = msg.getData().getString("info");
                handleRequestResult(page, info);
            }

            @Override
            public void failed(Message msg) {
                // With null data the JSONObject constructor throws. That is caught in
                // handleRequestResult, so a failed request is handled like an empty page.
                handleRequestResult(page, null);
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("type", "" + type);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        new OkHttp3ClientMgrNonModel(ServerAction.GetStudentPersonHomeIndex, params, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void handleRequestResult(int page, String data) {

        ArrayList<BookBean> listItems = null;

        // A parse error, a missing key or null data leaves listItems null, which the code below
        // counts as zero items.
        try {
            JSONObject result = new JSONObject(data);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<BookBean>>() {}.getType();
            if (this.type == 1) { //测验
                listItems = gson.fromJson(result.getString("testList"), type);
            } else if (this.type == 2) { //书架
                listItems = gson.fromJson(result.getString("bookList"), type);
            }

        } catch (Throwable e) {
        }

        // Page 1 sizes the grid to the new count and replaces the data. Later pages size it to the
        // new count plus the existing one (21 shown + 10 new = 31) and append.
        if (page == 1) {
            MRUtility.setCustomGridView(_GridViewWithHeaderAndFooter,
                    listItems != null ? listItems.size() : 0);
            mAdapter.setData(listItems);
        } else {
            MRUtility.setCustomGridView(_GridViewWithHeaderAndFooter,
                    (listItems == null ? 0 : listItems.size())
                            + mAdapter.getRealCount());
            mAdapter.appendData(listItems);
        }

        // Both indicators are reset on every reply. A null or short page then turns off further
        // load-more.
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        if (listItems == null || listItems.size() < pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /*
     * 移除书架收藏或增加书架收藏
     */
    @Subscribe
    public void onEventMainThread(MyCollectionChangedEvent event) {
        // Events apply only when the page shows the signed-in user. The numeric id is turned into
        // a string and compared case-insensitively.
        if (!String.valueOf(GlobalContext.getInstance().getUserId()).equalsIgnoreCase(uid)) {
            return;
        }
        // Bookshelf list only. A deletion is handed to the adapter's updateCollectionBookItem
        // without a request. An addition reloads from page 1 after 100 ms.
        if (mAdapter != null && type == 2 && event != null && event.getBookId() > 0) {
            if (event.isDelete()) {
                mAdapter.updateCollectionBookItem(event.getBookId());
            } else {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 100);
            }
        }
    }

    /*
     * 测验变化时刷新列表
     */
    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        if (!String.valueOf(GlobalContext.getInstance().getUserId()).equalsIgnoreCase(uid)) {
            return;
        }
        // Test list only: any change with a positive book id reloads the list from page 1 after
        // 100 ms.
        if (mAdapter != null && type == 1 && event != null && event.getBookId() > 0) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 100);
        }
    }
}
