/*
 * Lists the current user's own entries for one event activity, with paging, pull-to-refresh and
 * load-more. Both gestures call getData with a page number; the network callback passes the raw
 * response to handleRequestResult, which parses the "dataList" array and either replaces or
 * extends the adapter. _pageIndex records the last page that returned rows, so load-more continues
 * from there. Event-bus messages update one item's like state in place, or reload the list when a
 * new entry is written for the same activity.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.adapter.AwardwinningPrizeUserAdapter;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.EventWritethoughtsEvent;
import com.pelnevo.evaluations.eventbus.MineWorksEvent;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我的作品
 */
public class MineWorksFragment extends EventFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private AwardwinningPrizeUserAdapter _adapter;
    /**
     * Zero until a request returns at least one row, so a load-more before that asks for page 1.
     */
    private int _pageIndex=0;
    /**
     * Also the threshold for a full page: fewer rows than this ends paging.
     */
    private int _pageSize=30;
    private int _eventId;
    private String _eventName;

    /**
     * Must be called before the first auto-refresh, which runs 100 ms after onCreate. Otherwise
     * the request sends activityId "0" and the item click passes a null event name.
     */
    public void setEventId(int id,String eventName) {
        this._eventId = id;
        this._eventName = eventName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's viewpager is passed only to resolve layout parameters; with
        // attachToRoot false the view is not attached here.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eventcategory, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        final ListView listView = (ListView) findViewById(R.id.list_view);
        _adapter = new AwardwinningPrizeUserAdapter(R.layout.item_event_mineworks);
        listView.setAdapter(_adapter);
        MREmptyView mrEmptyView = (MREmptyView) LayoutInflater.from(listView.getContext()).inflate(R.layout.item_custom_emptyview, listView, false);
        _adapter.setEmptyView(mrEmptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrizeUserItemBean item = (PrizeUserItemBean) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getContext(), EventThoughtsActivity.class);
                    intent.putExtra("eventName", _eventName);
                    intent.putExtra("feelId", item.getId());
                    intent.putExtra("fromType",1002);
                    startActivity(intent);
                }
            }
        });
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        listView.setFooterDividersEnabled(false);
        // Refresh always requests page 1, which handleRequestResult treats as a full replacement.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: after page 1 returned 30 rows, _pageIndex is 1 and this requests page
                // 2.
                getData(_pageIndex+1);
            }
        });
        // Starts the first load shortly after setup by triggering the refresh handler.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    private void getData(final int page) {
        // Both callbacks pass the page number captured in this call, so a late response is still
        // handled as the page it asked for.
        MyHandler handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                handleRequestResult(page, info);
            }

            @Override
            public void failed(Message message) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("orderbytype", "0");
        param.put("activityId", String.valueOf(_eventId));
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", String.valueOf(_pageSize));
        new OkHttp3ClientMgrNonModel(ServerAction.GetFeelMySelf, param, handler, 0);
    }

    private void handleRequestResult(int page, String info) {
        if (_adapter == null) return;
        // On failure the indicators stop, but the shown rows and _pageIndex stay unchanged, so the
        // next load-more asks for the same page again.
        if (info == null) {
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            return;
        }
        ArrayList<PrizeUserItemBean> worksList = null;
        // Any JSON or Gson error is swallowed and leaves worksList null, which is then handled
        // like an empty page.
        try {
            JSONObject root = new JSONObject(info);
            if (root.length() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<PrizeUserItemBean>>() {
                }.getType();
                try {
                    worksList = gson.fromJson(root.getString("dataList"), listType);
                } catch (Exception e) {
                }
            }
        } catch (Throwable e) {
        }
        // Page 1 replaces the adapter contents; any other page appends to them.
        if (page == 1) {
            _adapter.setData(worksList);
        } else {
            _adapter.appendData(worksList);
        }

        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        // Empty pages do not advance _pageIndex, so paging never skips past a page that returned
        // nothing.
        if (worksList != null && worksList.size() > 0) {
            _pageIndex = page;
        }
        // Example: a page with 12 rows is below the page size of 30, so load-more is switched off
        // until the next refresh.
        if(worksList == null || worksList.size() < _pageSize){
            ptrClassicFrameLayout.setNoMoreData();
        }
    }

    @Subscribe
    public void onEventMainThread(final MineWorksEvent eventbean) {
        // Updates the matching entry's like count and like flag without reloading the list.
        if (_adapter != null && eventbean != null) {
            _adapter.updateStatue(eventbean.getFeelId(), eventbean.getGoodCont(), eventbean.getIsGood());
        }
    }

    @Subscribe
    public void onEventMainThread(final EventWritethoughtsEvent eventbean) {
        // Reloads only for entries written to this fragment's own activity, using the same delayed
        // auto-refresh as the first load.
        if (_adapter != null && eventbean != null&&eventbean.getActivityId()==_eventId) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 100);
        }
    }
}
