/*
 * Shows a paged list of books fetched with the GetBookListIHaveRead action, inside a
 * pull-to-refresh frame with load-more, filtered by three header tabs (grade, category and
 * ordering). onCreate inflates the layout and initView wires the views, starts the category
 * request in getSortList and triggers the first refresh. Each refresh or load-more runs getData,
 * which builds the query from the shared fields _gradeId, _sortId, _orderbytype and _pageSize;
 * handleRequestResult then fills or extends the adapter and advances _page. The grade tab opens
 * popupWindow1 with ten fixed buttons, while the other two tabs share a list popup (_popWindow)
 * whose adapter is swapped per tab. Two event-bus subscriptions re-run the refresh.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.PopupWindowUtil;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyReadFragment extends EventFragment {
    /**
     * Passed by value to the adapter when initView builds it during onCreate, so
     * setCategorySourceId only has an effect if it is called before onCreate.
     */
    private int _categorySourceId = 0;
    private BookStoreCategoryItemAdapter _adapter;
    /**
     * Header view that both popups drop down from; showPopWindow and the grade tab do nothing
     * while it is null.
     */
    private View _anchor;
    private PopupWindowUtil _popWindow;
    private RecyclerView _gridView;
    private NestedScrollView scrollView;
    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    /**
     * Tab whose popup is open. onItemClick reads its id to decide which filter field a chosen item
     * sets, and the list popup's dismiss listener deselects it and clears it.
     */
    private TitleRowView _lastView;
    private ListView _conditionListView;
    private LoadingLayout loading_layout;
    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    /**
     * Index of the last page that returned at least one book. Load-more requests _page + 1, and a
     * refresh resets it to 0 before requesting page 1.
     */
    private int _page = 0;
    /**
     * A reply with fewer books than this marks the end of the list in handleRequestResult.
     */
    private int _pageSize = 30;
    /**
     * A value of -1 for this or either field below keeps that filter out of the request; initView
     * replaces all three with defaults.
     */
    private int _gradeId = -1;
    private int _sortId = -1;
    private int _orderbytype = -1;
    private TitleRowView _rowClassCondition = null;
    private TitleRowView _rowCondition = null;
    private TitleRowView _rowTechCondition = null;
    private SortConditionAdapter _sortConditionAdapter = null;
    /**
     * Category list for the second tab: the server's list with a "全部分类" entry of id 0 put first,
     * or the built-in default list. It stays null until a getSortList handler runs.
     */
    private ArrayList<SortConditionItem> sortConditonItems;
    /**
     * Lets the first grade button start highlighted only when popupWindow1 is first built.
     */
    Boolean isFirst = true;

    public void setCategorySourceId(int categorySourceId) {
        this._categorySourceId = categorySourceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view goes into mContentView before initView runs, because initView looks up
        // its children from it. The view pager supplies layout parameters, but the view is not
        // attached to it.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_book_myread, (ViewGroup) getActivity().
                findViewById(R.id.viewpager), false);
        initView();
    }

    /*初始化tab相关PopWindow*/
    private void showPopWindow() {
        /*如果没有 则不处理*/
        if (_anchor == null) {
            // Without the header anchor there is nowhere to drop the popup from.
            return;
        }
        /*填充view*/
        View newView = LayoutInflater.from(getContext()).inflate(R.layout.pop_bookstroe_sortcondition, null);
        // The list view, popup and adapter are rebuilt on every open, because the dismiss listener
        // below nulls all three.
        _conditionListView = (ListView) newView.findViewById(R.id.conditionListView);
        _popWindow = new PopupWindowUtil(newView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(false);
        _popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Height of the band just above the popup that holds the three tabs, in pixels, used by
        // the touch interceptor.
        final int dp_41 = getResources().getDimensionPixelOffset(R.dimen.dp_41);
        final int width = getResources().getDisplayMetrics().widthPixels;
        // Event Y is measured from the popup's top edge, which sits under the anchor. A negative Y
        // therefore means the touch landed on the tab row above it, and such touches are passed on
        // to the matching tab.
        _popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed here, so the popup does not act on them itself.
                if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                else if (event.getY() >= 0) {

                    // Touches inside the popup (Y at or below its top) go to its content as usual,
                    // such as the condition list.
                    return false;
                }
                else if (event.getY() < -dp_41) {
                    // Touches higher than the tab band are left to the popup's normal handling.
                    return false;
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // With no category tab, any press in the band goes to the grade tab.
                    if (_rowCondition == null) {
                        /*单条显示*/
                        _rowClassCondition.performClick();
                    }
                    else {
                        // The screen width is split into thirds (integer division) to pick the
                        // tab. For example, with width 1080, x = 500 fails 500 < 360 but passes
                        // 500 < 720, so the category tab is clicked.
                        if (event.getX() < width / 3) {
                            /*单条显示*/
                            _rowClassCondition.performClick();
                        }
                        else if (event.getX() < 2 * width / 3) {
                            _rowCondition.performClick();
                        }
                        else {
                            _rowTechCondition.performClick();
                        }
                    }
                }
                // Every touch in the band is consumed, including moves and ups that trigger no
                // click.
                return true;
            }
        });
        // Resets the open tab and drops the popup, adapter and list view, so onItemClick ignores
        // late clicks and the next open builds fresh ones.
        _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (_lastView != null) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                }
                _popWindow = null;
                _sortConditionAdapter = null;
                _conditionListView = null;
            }
        });
        /*view被点击，关闭弹框*/
        newView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the popup's root view closes it.
                disMissPopWindow();
            }
        });
        _popWindow.showAsDropDown(_anchor);
        // Maps the chosen item onto the filter of the tab in _lastView, then closes the popup and
        // reloads from the first page.
        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Both are cleared on dismiss, so a click that arrives after closing is ignored.
                if (_lastView == null || _sortConditionAdapter == null) {
                    return;
                }
                SortConditionItem item = (SortConditionItem) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                // The id must be read before disMissPopWindow below, because its dismiss listener
                // clears _lastView.
                if (_lastView.getId() == R.id.choose) {
                    _gradeId = item.getSortId();
                    _rowClassCondition.setTitle(item.getSortName());
                }

                else if (_lastView.getId() == R.id.choose1) {
                    _sortId = item.getSortId();
                    _rowCondition.setTitle(item.getSortName());
                }
                else if (_lastView.getId() == R.id.choose2) {
                    _orderbytype = item.getSortId();
                    // The ordering tab shows both the name and the item's condition, while the
                    // other tabs show only the name.
                    _rowTechCondition.showSortCondition(item.getSortName(), item.getCondition());
                }
                disMissPopWindow();
                // autoRefesh reaches onRefreshBegin, which also resets _page and requests page 1.
                _page = 0;
                autoRefesh();
            }
        });
    }

    /*获取popwindow的展开状态*/
    private boolean isPopShow() {
        // Reports only on the list popup, never on the grade popup popupWindow1.
        return _popWindow != null && _popWindow.isShowing();
    }

    private void disMissPopWindow() {
        if (_popWindow != null) {
            // dismiss fires the dismiss listener, which also nulls _popWindow,
            // _sortConditionAdapter and _conditionListView.
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /*初始化基本View*/
    private void initView() {
        // These lookups go through mContentView, which onCreate has already inflated.
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        _gridView = (RecyclerView) findViewById(R.id.grid_view);
        // The category request completes asynchronously, so sortConditonItems is still null while
        // the rest of the setup runs.
        getSortList();
        // The loading state stays until the first handleRequestResult sets Success.
        loading_layout.setStatus(LoadingLayout.Loading);
        _gridView.setLayoutManager(new LinearLayoutManager(getContext()));
        final ArrayList<SortConditionItem> classSortConditionItems = SortConditionItem.getClassSortConditionItems();
        // Raw list, hence the cast when its first item is read below.
        final ArrayList tecConditionItems = SortConditionItem.getTeacherSortConditionItems1();
        /*监听点击事件*/
        View.OnClickListener conditionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPopShow checks only the list popup, so a second tap closes the popup only for
                // the category and ordering tabs. The grade tab instead falls through to
                // openPopupwin1.
                if (v == _lastView && isPopShow()) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                    disMissPopWindow();
                    return;
                }
                if (_lastView != null) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                }
                _lastView = (TitleRowView) v;
                // The tapped tab becomes _lastView before the switch, and the popup handlers rely
                // on it.
                _lastView.setBookStoreSortConditionTabSelected(true, false);
                switch (v.getId()) {
                    case R.id.choose:
                        if (_anchor == null) {
                            return;
                        }
                        /*如果弹框展开则关闭*/
                        if (_popWindow != null && _popWindow.isShowing()) {
                            _popWindow.dismiss();
                        }
                        openPopupwin1(_anchor);
                        break;
                    case R.id.choose1:
                        // If the list popup is already open for the other tab, it stays open and
                        // only its adapter is swapped below.
                        if (!isPopShow()) {
                            showPopWindow();
                        }
                        // The adapter is given the current category id together with the list, so
                        // reopening keeps the previous choice.
                        _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                        _conditionListView.setAdapter(_sortConditionAdapter);
                        break;
                    case R.id.choose2:
                        if (!isPopShow()) {
                            showPopWindow();
                        }
                        // Same as above, using the ordering id and the built-in list read at
                        // setup.
                        _sortConditionAdapter = new SortConditionAdapter(_orderbytype, tecConditionItems);
                        _conditionListView.setAdapter(_sortConditionAdapter);
                        break;
                }

            }
        };
        LinearLayout headerView = (LinearLayout) findViewById(R.id.headerView);
        // Inflated without attaching and then added by hand, so the header row takes headerView's
        // layout parameters.
        View headerView3 = LayoutInflater.from(_ptrClassicFrameLayout.getContext()).inflate(R.layout.head_bookstroe_class, headerView, false);
        headerView.addView(headerView3);
        /*筛选框*/
        _anchor = headerView3.findViewById(R.id.anchor);
        _rowClassCondition = (TitleRowView) headerView3.findViewById(R.id.choose);
        /*老师的筛选框，全部分类*/
        _rowCondition = (TitleRowView) headerView3.findViewById(R.id.choose1);
        _rowTechCondition = (TitleRowView) headerView3.findViewById(R.id.choose2);
        _rowClassCondition.setOnClickListener(conditionClickListener);
        _rowCondition.setOnClickListener(conditionClickListener);
        _rowTechCondition.setOnClickListener(conditionClickListener);
        if (_rowClassCondition != null) {
            // The grade filter starts at the first built-in class item, so the first request
            // already carries a gradeId.
            SortConditionItem sortConditionItem = classSortConditionItems.get(0);
            _gradeId = sortConditionItem.getSortId();
            _rowClassCondition.setTitle(sortConditionItem.getSortName());
        }
        if (_rowCondition != null) {
            // Id 0 with "全部分类" matches the entry that getSortList puts at the front of the server
            // list.
            _sortId = 0;
            _rowCondition.setTitle("全部分类");
        }
        if (_rowTechCondition != null) {
            SortConditionItem sortConditionItem = (SortConditionItem) tecConditionItems.get(0);
            // The ordering starts at the first built-in teacher item.
            _orderbytype = sortConditionItem.getSortId();
            _rowTechCondition.setTitle(sortConditionItem.getSortName());
        }
        _adapter = new BookStoreCategoryItemAdapter(R.layout.item_bookstroe_store, getContext(), _categorySourceId);
        // The RecyclerView receives the wrapper rather than _adapter itself; data is still loaded
        // through _adapter.
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);
        _gridView.setAdapter(recyclerAdapterWithHF);

        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, _gridView, false);
        _adapter.setEmptyView(emptyView);
        _adapter.setOnItemClickListener(new BookStoreCategoryItemAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position, BookBean data) {
                Intent intent = new Intent(getContext(), BookDetailActivityNew.class);
                // The detail screen gets the book id and a type of 0.
                intent.putExtra("bookId", data.getId());
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        _ptrClassicFrameLayout.setLoadMoreEnable(true);
        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull (or autoRefesh) always reloads page 1 and discards the page count.
                _page = 0;
                getData(1);
            }
        });
        _ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, after pages 1 and 2 both returned books, _page is 2 and this
                // requests page 3.
                getData(_page + 1);
            }
        });

        // Starts the first load, which goes through onRefreshBegin.
        autoRefesh();
    }

    private void getSortList() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The reply body arrives as a string under the "info" key of the message data.
                String str = msg.getData().getString("info");
                try {
                    JSONObject result = new JSONObject(str);
                    // An empty JSON object changes nothing, leaving sortConditonItems as it was.
                    if (result.length() > 0) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<SortConditionItem>>() {
                        }.getType();
                        ArrayList<SortConditionItem> data = gson.fromJson(result.getString("sortList"), type);
                        sortConditonItems = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            // Each server item is copied to a new item holding only its id and
                            // name.
                            sortConditonItems.add(i, new SortConditionItem(data.get(i).getSortId(), data.get(i).getSortName()));
                        }
                        if (sortConditonItems != null && sortConditonItems.size() != 0) {
                            // Puts the "all categories" entry first unless the server already
                            // starts with id 0. For example, server ids [5, 7] become [0, 5, 7].
                            if (sortConditonItems.get(0).getSortId() != 0) {
                                sortConditonItems.add(0, new SortConditionItem(0, "全部分类"));
                            }
                        }
                        else {
                            // An empty server list falls back to the built-in list.
                            sortConditonItems = SortConditionItem.getSortConditionItems();
                        }

                    }
                } catch (Throwable e) {
                    // On a parse error, the default list is stored in sortConditonItems and is
                    // used for a new adapter.
                    sortConditonItems = SortConditionItem.getSortConditionItems();
                    _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                    // the list view only exists while the sort popup is open
                    if (_conditionListView != null) {
                        _conditionListView.setAdapter(_sortConditionAdapter);
                    }
                }
            }

            @Override
            public void failed(Message msg) {
                // A failed request also falls back to the built-in list, and an open popup is
                // updated to show it.
                sortConditonItems = SortConditionItem.getSortConditionItems();
                _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                if (_conditionListView != null) {
                    _conditionListView.setAdapter(_sortConditionAdapter);
                }
            }
        };

        // The reply reaches the handler above; the local reference is not used again.
        OkHttp3ClientMgrNonModel proc = new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree, null, handler, 0);
    }

    private void autoRefesh() {
        // The 150 ms delay posts the refresh onto the frame's queue. autoRefresh then runs the
        // handler's onRefreshBegin, which calls getData(1).
        _ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                _ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    private void getData(final int page) {
        // When mHandler (from EventFragment) is null, no request is made and the refresh spinner
        // is left running.
        if (mHandler == null) {
            return;
        }
        // page is captured so the reply handler knows whether to replace or append, and which
        // value to store in _page.
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String str = msg.getData().getString("info");
                handleRequestResult(page, str);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        Map<String, String> params = new HashMap<>();
        // Page numbers start at 1, since a refresh requests page 1.
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", _pageSize + "");
        // Negative filters are left out. For example, _gradeId 3, _sortId 0 and _orderbytype -1
        // send gradeId=3 and sortId=0 only.
        if (_gradeId >= 0) {
            params.put("gradeId", String.valueOf(_gradeId));
        }
        if (_sortId >= 0) {
            params.put("sortId", String.valueOf(_sortId));
        }
        if (_orderbytype >= 0) {
            params.put("orderbytype", String.valueOf(_orderbytype));
        }
        OkHttp3ClientMgrNonModel proc = new OkHttp3ClientMgrNonModel(ServerAction.GetBookListIHaveRead, params, handler, 0);
    }

    private void handleRequestResult(int page, String str) {
        // Set even when the request failed, so the loading screen is always replaced once any
        // reply is handled.
        loading_layout.setStatus(LoadingLayout.Success);
        ArrayList<BookBean> data = null;
        try {
            // A failed request passes null. With a null, unparsable or empty reply, data stays
            // null and the empty catch below swallows any error.
            JSONObject result = new JSONObject(str);
            if (result.length() > 0) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<ArrayList<BookBean>>() {
                }.getType();
                data = gson.fromJson(result.getString("bookList"), type);
                // Only an empty result with no adapter swaps the list frame for scrollView; every
                // other parsed reply shows the list frame.
                if (data.size() == 0 && _adapter == null) {
                    _ptrClassicFrameLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                else {
                    _ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
        }
        // Page 1 replaces the adapter's content and any later page is appended. data may be null
        // here.
        if (page == 1) {
            _adapter.setData(data);
        }
        else {
            _adapter.appendData(data);
        }
        // Both the pull and load-more indicators are ended whatever the outcome.
        _ptrClassicFrameLayout.refreshComplete();
        _ptrClassicFrameLayout.loadMoreComplete(true);
        // _page advances only on a non-empty page. For example, if page 3 comes back empty, _page
        // stays 2 and the next load-more asks for page 3 again.
        if (data != null && data.size() > 0) {
            _page = page;
        }
        // For example, 12 books on page 1 (below the page size of 30) mark the list as complete.
        if (data == null || data.size() < _pageSize) {
            _ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /*已阅读刷新我的页面*/
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        // Writing thoughts on a book reloads the list from page 1.
        autoRefesh();
    }

    /*已测试刷新我的页面*/
    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        // A change to a book test also reloads from page 1.
        autoRefesh();
    }

    /*年级选择*/
    PopupWindowUtil popupWindow1;
    /**
     * Ten grade buttons of popupWindow1. Their fields stay null until openPopupwin1 first builds
     * the popup.
     */
    TextView tv0;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    TextView tv8;
    TextView tv9;

    public void reColor() {
        // Clears the highlight from all ten buttons so that only the clicked one is highlighted
        // afterwards.
        tv0.setBackground(new ColorDrawable(Color.WHITE));
        tv1.setBackground(new ColorDrawable(Color.WHITE));
        tv2.setBackground(new ColorDrawable(Color.WHITE));
        tv3.setBackground(new ColorDrawable(Color.WHITE));
        tv4.setBackground(new ColorDrawable(Color.WHITE));
        tv5.setBackground(new ColorDrawable(Color.WHITE));
        tv6.setBackground(new ColorDrawable(Color.WHITE));
        tv7.setBackground(new ColorDrawable(Color.WHITE));
        tv8.setBackground(new ColorDrawable(Color.WHITE));
        tv9.setBackground(new ColorDrawable(Color.WHITE));

        tv0.setTextColor(getResources().getColor(R.color.color_333333));
        tv1.setTextColor(getResources().getColor(R.color.color_333333));
        tv2.setTextColor(getResources().getColor(R.color.color_333333));
        tv3.setTextColor(getResources().getColor(R.color.color_333333));
        tv4.setTextColor(getResources().getColor(R.color.color_333333));
        tv5.setTextColor(getResources().getColor(R.color.color_333333));
        tv6.setTextColor(getResources().getColor(R.color.color_333333));
        tv7.setTextColor(getResources().getColor(R.color.color_333333));
        tv8.setTextColor(getResources().getColor(R.color.color_333333));
        tv9.setTextColor(getResources().getColor(R.color.color_333333));
    }

    protected void openPopupwin1(View v) {
        // The grade popup is built once and reused, so the buttons and listeners set up here live
        // as long as the fragment.
        if (popupWindow1 == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup parent = (ViewGroup) mLayoutInflater.inflate(R.layout.pop_post_list1, null, true);
            TextView tv_out = (TextView) parent.findViewById(R.id.tv_out);
            // The tv_out view closes the popup without changing the grade.
            tv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow1.dismiss();
                }
            });
            tv0 = (TextView) parent.findViewById(R.id.tv_0);
            tv1 = (TextView) parent.findViewById(R.id.tv_1);
            tv2 = (TextView) parent.findViewById(R.id.tv_2);
            tv3 = (TextView) parent.findViewById(R.id.tv_3);
            tv4 = (TextView) parent.findViewById(R.id.tv_4);
            tv5 = (TextView) parent.findViewById(R.id.tv_5);
            tv6 = (TextView) parent.findViewById(R.id.tv_6);
            tv7 = (TextView) parent.findViewById(R.id.tv_7);
            tv8 = (TextView) parent.findViewById(R.id.tv_8);
            tv9 = (TextView) parent.findViewById(R.id.tv_9);

            List<TextView> list = new ArrayList<>();
            list.add(tv0);
            list.add(tv1);
            list.add(tv2);
            list.add(tv3);
            list.add(tv4);
            list.add(tv5);
            list.add(tv6);
            list.add(tv7);
            list.add(tv8);
            list.add(tv9);
            // Because this whole block runs only once, the flag only affects the first build.
            if (isFirst) {
                tv0.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                isFirst = false;
            }

            // Each button sets _gradeId to its own index, here 0, and copies its text into the
            // grade tab title.
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 0;
                    _rowClassCondition.setTitle(""+tv0.getText());
                    popupWindow1.dismiss();
                    //选择完成去刷新数据
                    autoRefesh();
                    // Page 1 is requested right away, and the delayed refresh from autoRefesh
                    // requests it again through onRefreshBegin, which also resets _page.
                    getData(1);
                }
            });

            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv1.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Same steps as the first button, with grade id 1.
                    _gradeId = 1;
                    _rowClassCondition.setTitle(""+tv1.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);

                }
            });

            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv2.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv2.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 2;
                    _rowClassCondition.setTitle(""+tv2.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv3.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv3.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 3;
                    _rowClassCondition.setTitle(""+tv3.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv4.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv4.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Same pattern: grade id 4, and the tab shows this button's text.
                    _gradeId = 4;
                    _rowClassCondition.setTitle(""+tv4.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv5.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv5.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 5;
                    _rowClassCondition.setTitle(""+tv5.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv6.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv6.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 6;
                    _rowClassCondition.setTitle(""+tv6.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv7.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv7.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 7;
                    _rowClassCondition.setTitle(""+tv7.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv8.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv8.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 8;
                    _rowClassCondition.setTitle(""+tv8.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });
            tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv9.setTextColor(mContext.getResources().getColor(R.color.white));
                    // The last button sets grade id 9, the highest value this popup sets.
                    _gradeId = 9;
                    _rowClassCondition.setTitle(""+tv9.getText());
                    popupWindow1.dismiss();
                    autoRefesh();
                    getData(1);
                }
            });

            // Full-screen popup built with the focusable argument set.
            popupWindow1 = new PopupWindowUtil(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);    // 设置PopupWindow可触摸
            popupWindow1.setFocusable(true); // 设置PopupWindow可获得焦点
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setOutsideTouchable(true); // 点击窗口外区域关闭窗口

            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Only deselects the grade tab; _lastView keeps pointing at it until another
                    // tab is tapped.
                    _rowClassCondition.setBookStoreSortConditionTabSelected(false, true);
                }
            });
        }
        // Tapping the grade tab while this popup is open dismisses it here.
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        }
        else {
            popupWindow1.showAsDropDown(v);
        }
        popupWindow1.showAsDropDown(v);
        // The input mode is changed after showing, and update() then applies the changed
        // attributes to the visible popup.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();
    }

}
