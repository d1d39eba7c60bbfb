/*
 * Shows a paged, pull-to-refresh list of submitted works for one event, with a popup to change the
 * sort order. setEventId supplies the event id and name; initView wires up the list and the
 * refresh and load-more callbacks, then starts an automatic refresh. Every load goes through
 * getData, whose handler passes the response, or null on failure, to handleRequestResult. That
 * method replaces the list for page 1 and appends for later pages. The sort popup, the refresh
 * callbacks and the result handler share _pageIndex and _orderbytype. Event-bus messages either
 * update one item or reload the list.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.adapter.AwardwinningPrizeUserAdapter;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.AllWallofWorksEvent;
import com.pelnevo.evaluations.eventbus.EventWritethoughtsEvent;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AllWallofworksFragment extends EventFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private AwardwinningPrizeUserAdapter _adapter;
    private int _eventId;
    private String _eventName;

    /**
     * Should be set before the first refresh runs, since getData reads _eventId when it builds the
     * request; the name is passed on to the detail screen.
     */
    public void setEventId(int eventId, String eventName) {
        _eventId = eventId;
        _eventName = eventName;
    }

    private PopupWindow _popWindow = null;
    private ListView _conditionListView = null;
    private SortConditionAdapter _sortConditionAdapter = null;
    /**
     * Last page that returned items, 0 until the first load. Pull-to-refresh resets it to 1, and
     * load-more asks for the page after it.
     */
    private int _pageIndex = 0;
    /**
     * Sent to the server as the page size and also used as the limit for detecting the last page.
     */
    private int _pageSize = 30;
    /**
     * The starting value 0 matches the 全部 entry in the popup and is sent as-is.
     */
    private int _orderbytype = 0; // 排序类型 1：创建时间降序 2：创建时间升序 3：浏览降序 4：浏览升序 5：点赞降序 6：点赞升序
    private TitleRowView _choose = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view pager is used here only as the parent for layout parameters; false keeps the
        // view from being attached to it.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eventcategory, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        ListView listView = (ListView) findViewById(R.id.list_view);
        View headerView = findViewById(R.id.headerView);

        _choose = (TitleRowView) findViewById(R.id.choose);
        // Starts on the 全部 label, matching the initial _orderbytype of 0.
        _choose.showSortCondition("全部", 0);
        _choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _choose.setBookStoreSortConditionTabSelected(false, false);
                showPopWindow();
            }
        });

        headerView.setVisibility(View.VISIBLE);

        _adapter = new AwardwinningPrizeUserAdapter();
        listView.setAdapter(_adapter);

        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview, listView, false);
        _adapter.setEmptyView(emptyView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrizeUserItemBean model = (PrizeUserItemBean) parent.getItemAtPosition(position);
                // A null item at the tapped position is ignored.
                if (model == null)
                    return;
                Intent intent = new Intent(getContext(), EventThoughtsActivity.class);
                intent.putExtra("eventName", _eventName);
                intent.putExtra("feelId", model.getId());
                intent.putExtra("fromType", 1000);
                startActivity(intent);
            }
        });

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        //不显示列表底部分割线
        listView.setFooterDividersEnabled(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always restarts from page 1 with the current sort order and
                // replaces the list.
                _pageIndex = 1;
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page after the last one that returned data; _pageIndex moves
                // forward only when that page comes back non-empty.
                getData(_pageIndex + 1);
            }
        });

        // Starts the first load; nothing is fetched until this refresh runs.
        autoRefesh();
    }

    // 显示排序弹窗
    private void showPopWindow() {
        // A new popup and adapter are built each time it opens; the dismiss listener below clears
        // these fields again.
        View popView = LayoutInflater.from(getContext()).inflate(
                R.layout.pop_bookstroe_sortcondition, null);
        _conditionListView = (ListView) popView.findViewById(R.id.conditionListView);

        _popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(true);

        // A background drawable is set alongside setOutsideTouchable(true) so that touches outside
        // the popup close it.
        _popWindow.setBackgroundDrawable(new BitmapDrawable());

        _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes. It restores the tab state and drops the
                // references, so the item-click guard below sees null after dismissal.
                if (_choose != null) {
                    _choose.setBookStoreSortConditionTabSelected(false, true);
                }
                _popWindow = null;
                _sortConditionAdapter = null;
                _conditionListView = null;
            }
        });

        ArrayList<SortConditionItem> conditionList = new ArrayList<SortConditionItem>();
        // The first constructor argument matches the codes listed on _orderbytype; for example,
        // 浏览升序 carries 4 and 全部 carries 0.
        conditionList.add(new SortConditionItem(0, 0, "全部"));
        conditionList.add(new SortConditionItem(4, 1, "浏览升序"));
        conditionList.add(new SortConditionItem( 3, -1, "浏览降序"));
        conditionList.add(new SortConditionItem(6, 1, "点赞升序"));
        conditionList.add(new SortConditionItem(5, -1, "点赞降序"));
        conditionList.add(new SortConditionItem(2, 1, "时间升序"));
        conditionList.add(new SortConditionItem(1, -1, "时间降序"));

        _sortConditionAdapter = new SortConditionAdapter(_orderbytype,
                conditionList);
        _conditionListView.setAdapter(_sortConditionAdapter);
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that reach the popup's root view close it.
                disMissPopWindow();
            }
        });

        _popWindow.showAsDropDown(_choose);

        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup may already be dismissed, which nulls the adapter, so late clicks are
                // ignored.
                if (_choose == null || _sortConditionAdapter == null)
                    return;
                SortConditionItem model = (SortConditionItem) parent.getItemAtPosition(position);
                if (model == null)
                    return;
                _choose.showSortCondition(model.getSortName(), model.getCondition());
                disMissPopWindow();
                // The sort code is updated before the refresh, so the reload asks for page 1 in
                // the new order; onRefreshBegin sets page 1 again as well.
                _pageIndex = 1;
                _orderbytype = model.getSortId();
                autoRefesh();
            }
        });
    }

    /**
     * Starts the layout's refresh after 100 ms. The refresh runs onRefreshBegin, so every reload,
     * whether after a sort change or an event-bus message, starts again from page 1.
     */
    private void autoRefesh() {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private void disMissPopWindow() {
        if (_popWindow != null) {
            // The dismiss listener also nulls _popWindow; clearing it here too means a second call
            // does nothing.
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /**
     * page is final so the callbacks can report which page they answer. A failure is passed on as
     * a null result, so the refresh and load-more indicators still stop.
     */
    private void getData(final int page) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String s = msg.getData().getString("info");
                handleRequestResult(page, s);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("orderbytype", String.valueOf(_orderbytype));
        params.put("activityId", String.valueOf(_eventId));
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.GetFeels, params, handler, 0);
    }

    private void handleRequestResult(int page, String result) {
        // Returns without touching the views when no adapter exists.
        if (_adapter == null)
            return;
        int recordCount = 0;
        ArrayList<PrizeUserItemBean> lst = null;
        try {
            // A null or unparsable result leaves recordCount at 0 and lst null; a bad dataList
            // alone still keeps the parsed count.
            JSONObject obj = new JSONObject(result);
            if (obj != null && obj.length() > 0) {
                recordCount = obj.has("recordcount") ? Utility.parseInt(obj.get("recordcount")) : 0;
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PrizeUserItemBean>>() {
                }.getType();
                try {
                    lst = gson.fromJson(obj.getString("dataList"), type);
                } catch (Exception ex) {
                }
            }
        } catch (Throwable e) {
        }
        // For example, a recordcount of 57 shows 57作品, and a failed request shows 0作品.
        _choose.setDesc(String.format("%d作品", recordCount));
        // Page 1 replaces the adapter's data; later pages are appended to it.
        if (page == 1) {
            _adapter.setData(lst);
        } else {
            _adapter.appendData(lst);
        }
        // Both indicators are stopped on every response, because this one method ends both a pull
        // refresh and a load-more.
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // An empty or failed page does not move _pageIndex forward, so the next load-more asks for
        // the same page number again.
        if (lst != null && lst.size() > 0) {
            _pageIndex = page;
        }
        // A short page ends paging: with _pageSize 30, a page of 12 items, or of none, marks that
        // there is no more data.
        if (lst == null || lst.size() < _pageSize) {
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    @Subscribe
    public void onEventMainThread(AllWallofWorksEvent event) {
        if (_adapter == null || event == null)
            return;
        _adapter.updateStatue(event.getFeelId(), event.getGoodCont(), event.getIsGood());
    }

    @Subscribe
    public void onEventMainThread(EventWritethoughtsEvent event) {
        if (_adapter == null || event == null)
            return;
        // Only thoughts written for this fragment's event cause the list to reload.
        if (event.getActivityId() != _eventId)
            return;
        autoRefesh();
    }
}
