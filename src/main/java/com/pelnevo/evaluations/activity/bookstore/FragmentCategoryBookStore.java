/*
 * Shows one bookstore tab as a paged, pull-to-refresh book list whose header rows set grade,
 * category and order filters. Which tab it is comes from _categorySourceId, which must be set
 * before onCreate because initView reads it to pick the header layout, the item layout and the
 * default filters. Header taps open either the shared list popup from showPopWindow or, for the
 * tab1 grade row, the ten-button popup from openPopupwin1. A pick updates _gradeId, _sortId or
 * _orderbytype and calls getData for page 1. getData turns those fields into request parameters
 * for the tab's server action, and handleRequestResult parses the reply, fills or extends the
 * adapter and updates _page and the no-more-data state; EventBus events and getNewBooks also
 * reload page 1.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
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
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.SwipyAppBarScrollListener;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.PopupWindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Fragment for a single tab; the parent must be a FragmentBookStore, because initView casts
 * getParentFragment to it to find the app bar.
 */
public class FragmentCategoryBookStore extends EventFragment {
    /**
     * Compared against the string resource ids bookstore_tab1, bookstore_tab2 and bookstore_tab3
     * to choose layouts, filters and the server action. The default 0 matches none of them, so no
     * header is built and getData sends the promoted-list request without a showtype.
     */
    private int _categorySourceId = 0;
    /**
     * Must be called before onCreate; a later call changes only what getData sends, not the header
     * or item layout already built.
     */
    public void setCategorySourceId(int categoryId) {
        _categorySourceId = categoryId;
    }

    /**
     * Looked up in initView but not used by any other shown method.
     */
    private NestedScrollView scrollView;

    private PtrClassicFrameLayout _ptrClassicFrameLayout;
    private RecyclerView _gridView;
    private BookStoreCategoryItemAdapter _adapter;
    /**
     * Last page that returned at least one book. A refresh resets it to 0 and asks for page 1,
     * load-more asks for _page + 1, and handleRequestResult advances it only when the reply is
     * non-empty.
     */
    private int _page = 0;
    /**
     * Sent as pageSize; a reply with fewer books than this marks the list as having no more data.
     */
    private int _pageSize = 30;
    //条件搜索
    private int _gradeId = -1; //年级Id
    private int _sortId = -1;  //分类Id（0代表全部）
    private int _orderbytype = -1;  //排序Id（-1代表不排序）
    private int _tempId = -1;

    /**
     * Header/footer wrapper given to the RecyclerView; data always goes to the inner _adapter.
     */
    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    /**
     * Shared popup for the category and order rows, and for the tab2 grade row. It is non-null
     * only between showPopWindow and its dismissal, so null means no popup is open.
     */
    private PopupWindowUtil _popWindow;
    /**
     * Exists only while the shared popup is built; onDismiss clears it, so callers check for null
     * before setting an adapter.
     */
    private ListView _conditionListView;
    /**
     * Category list for the tab1 category row, filled by getSortList's callback. It stays null
     * until a reply or a failure arrives.
     */
    private ArrayList<SortConditionItem> sortConditonItems;
    /**
     * Anchor view in the header that both popups drop down from; tab3 has no header, so it stays
     * null and showPopWindow returns at once.
     */
    private View _anchor;
    private View view;
    /**
     * Books from the last parsed reply, or null after a failed request or parse; the
     * BookTestChangedEvent handler waits until this is non-null.
     */
    ArrayList<BookBean> bookBeens = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with the view pager as the parent for layout params but not attached, and done
        // before initView, which finds the refresh layout, list and header container by id.
        mContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_category_book_store, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);

        initView();
    }

    /**
     * Builds a new full-screen popup with an empty ListView under _anchor each time it is called.
     * The caller sets the adapter on _conditionListView right after, which is why every caller
     * calls this only when isPopShow is false.
     */
    private void showPopWindow() {
        if (_anchor == null)
            return;

        view = LayoutInflater.from(getContext()).inflate(
                R.layout.pop_bookstroe_sortcondition, null);
        _conditionListView = (ListView) view.findViewById(R.id.conditionListView);

        _popWindow = new PopupWindowUtil(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        _popWindow.setOutsideTouchable(false);

        // A background drawable lets the popup get touch and dismiss events.
        _popWindow.setBackgroundDrawable(new BitmapDrawable());

        // Height of the strip just above the popup that still counts as the header row; touches
        // higher than this are passed on.
        final int dp_41 = getResources().getDimensionPixelOffset(R.dimen.dp_41);
        final int width = getResources().getDisplayMetrics().widthPixels;

        _popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }

                // A negative y is a touch above the popup, on the header row it covers. Within
                // dp_41 of the edge, a DOWN is sent to the row under the finger, so the header
                // keeps working while the focused popup holds the touch.
                if (event.getY() < 0) {
                    if (event.getY() < -dp_41)
                        return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Tab1 splits the width into thirds; for example, with a width of 1080, x
                        // = 500 is not below 360 but is below 720, so the category row is clicked.
                        if (_categorySourceId == R.string.bookstore_tab1){
                            if (_rowCondition == null){
                                _rowClassCondition.performClick();
                            }else {
                                if (event.getX() < width / 3) {
                                    _rowClassCondition.performClick();
                                } else if (event.getX() < width * 2 / 3) {
                                    _rowCondition.performClick();
                                } else {
                                    _rowTechCondition.performClick();
                                }
                            }
                        }
                        // Tab2 has only two rows, so the width splits in half: below width/2 the
                        // grade row, otherwise the category row.
                        if (_categorySourceId == R.string.bookstore_tab2){
                            if (event.getX() < width / 2) {
                                _rowClassCondition.performClick();
                            } else {
                                _rowCondition.performClick();
                            }
                        }
                    }
                    // Every touch in the strip is consumed, even non-DOWN ones, so it never
                    // reaches the popup's own handling.
                    return true;
                }

                return false;
            }
        });

        _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the tab highlight and every popup reference, so the next header tap
                // builds a fresh popup instead of reusing a dismissed one.
                if (_lastView != null) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                }
                _popWindow = null;
                _sortConditionAdapter = null;
                _conditionListView = null;
            }
        });

        // A tap on the popup's empty area, outside the list, closes it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disMissPopWindow();
            }
        });

        // Shown before the item listener is attached; an item can only be picked after this method
        // returns, so that order has no effect.
        _popWindow.showAsDropDown(_anchor);

        _conditionListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Ignores picks once onDismiss has cleared the open row or the adapter;
                        // _lastView decides which filter the picked item sets.
                        if (_lastView != null && _sortConditionAdapter != null) {

                            SortConditionItem item = (SortConditionItem) parent
                                    .getItemAtPosition(position);
                            if (item == null)

                                return;
                            if (_lastView.getId() == R.id.choose) {

                                if (_categorySourceId == R.string.bookstore_tab1){
                                    _gradeId = item.getSortId();
                                    _rowClassCondition.setTitle(item.getSortName());
                                }

                                // In tab2 the category list depends on the grade, so grade 1 or 2
                                // resets _sortId to 0 and shows the first entry of that grade's
                                // list. For example, picking grade 2 shows the first name of
                                // tuijianConditionItems2_2 with _sortId 0; other grades keep
                                // _sortId unchanged.
                                if (_categorySourceId == R.string.bookstore_tab2){
                                    _gradeId = item.getSortId();
                                    _rowClassCondition.setTitle(item.getSortName());
                                    ArrayList<SortConditionItem> tuijianConditionItems2_1 = SortConditionItem.getSchoolTuiJianSortConditionItems2_1();
                                    ArrayList<SortConditionItem> tuijianConditionItems2_2 = SortConditionItem.getSchoolTuiJianSortConditionItems2_2();
                                    if (_gradeId == 1){
                                        _sortId = 0;
                                        _rowCondition.setTitle(tuijianConditionItems2_1.get(0).getSortName());
                                    }
                                    if (_gradeId == 2){
                                        _sortId = 0;
                                        _rowCondition.setTitle(tuijianConditionItems2_2.get(0).getSortName());
                                    }
                                }

                            } else if (_lastView.getId() == R.id.choose1) {

                                _sortId = item.getSortId();
                                _rowCondition.setTitle(item.getSortName());
                                TCAgentUtils.onEvent(mContext,"分级书库-分类切换");
                            } else if (_lastView.getId() == R.id.choose2) {
                                _orderbytype = item.getSortId();
                                _rowTechCondition.showSortCondition(item.getSortName(),item.getCondition());
                                TCAgentUtils.onEvent(mContext,"分级书库-"+item.getSortName());
                            }
                            // Dismissing runs onDismiss, which nulls _lastView; this is safe
                            // because _lastView was only needed above.
                            disMissPopWindow();
                            startProgressDialog();
                            // A new filter always starts again from page 1, and load-more is
                            // turned back on because an earlier short page may have called
                            // setNoMoreData.
                            _page = 1;
                            getData(_page);
                            _ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }

                    }
                });
    }

    private boolean isPopShow() {
        return _popWindow != null && _popWindow.isShowing();
    }

    /**
     * dismiss already runs onDismiss, which nulls _popWindow; the assignment here also covers a
     * popup that was never shown.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /**
     * Wires the list, the header filters and the refresh callbacks, sets default filter values
     * from the tab and the stored user grade, and schedules the first load with autoRefesh. The
     * category request is started first so that its list can arrive before the user opens the
     * category row.
     */
    private void initView() {

        _ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        _gridView = (RecyclerView) findViewById(R.id.grid_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        _gridView.setLayoutManager(manager);
        getSortList();
        final ArrayList<SortConditionItem> classConditionItems = SortConditionItem.getClassSortConditionItems();
        final ArrayList<SortConditionItem> tecConditionItems = SortConditionItem.getTeacherSortConditionItems();
        final ArrayList<SortConditionItem> tuijianConditionItems1 = SortConditionItem.getSchoolTuiJianSortConditionItems1();
        final ArrayList<SortConditionItem> tuijianConditionItems2_1 = SortConditionItem.getSchoolTuiJianSortConditionItems2_1();
        final ArrayList<SortConditionItem> tuijianConditionItems2_2 = SortConditionItem.getSchoolTuiJianSortConditionItems2_2();
        // One listener for every header row; it highlights the tapped row as _lastView and fills
        // the popup that belongs to that row and tab.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A second tap on the row whose popup is open closes it instead of reopening it.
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
                _lastView.setBookStoreSortConditionTabSelected(true, false);
                switch (v.getId()) {

                    // In tab2 the grade list goes into the shared popup, with _gradeId marked as
                    // selected. If the popup is already open for another row, only its adapter is
                    // swapped.
                    case R.id.choose:
                        // Tab2's first filter uses the shared sort popup with its own list.
                        if (_categorySourceId == R.string.bookstore_tab2) {
                            if (!isPopShow()) {
                                showPopWindow();
                            }
                            _sortConditionAdapter = new SortConditionAdapter(_gradeId,
                                    tuijianConditionItems1);
                            _conditionListView.setAdapter(_sortConditionAdapter);
                            break;
                        }
                        // Tab1 uses the separate grade popup, so any open shared popup is closed
                        // first and only one popup is visible.
                        if (_anchor == null)
                            return;
                        if (_popWindow != null && _popWindow.isShowing()) {
                            _popWindow.dismiss();
                        }
                        openPopupwin1(_anchor);
                        break;

                    // The shared popup is reused if already open, and only its adapter is
                    // replaced, so switching rows does not rebuild it.
                    case R.id.choose1:
                        if (!isPopShow()) {
                            showPopWindow();
                        }
                        if (_categorySourceId == R.string.bookstore_tab1) {
                            _sortConditionAdapter = new SortConditionAdapter(_sortId,
                                    sortConditonItems);
                            _conditionListView.setAdapter(_sortConditionAdapter);
                        }
                        // Only grades 1 and 2 have a category list in tab2; with any other grade
                        // the list keeps whatever adapter it had, or none.
                        if (_categorySourceId == R.string.bookstore_tab2) {

                            if (_gradeId == 1){
                                _sortConditionAdapter = new SortConditionAdapter(_sortId,
                                        tuijianConditionItems2_1);
                                _conditionListView.setAdapter(_sortConditionAdapter);
                            }
                            if (_gradeId == 2){
                                _sortConditionAdapter = new SortConditionAdapter(_sortId,
                                        tuijianConditionItems2_2);
                                _conditionListView.setAdapter(_sortConditionAdapter);
                            }
                        }
                        break;

                    // Only tab1 has an order row; in tab2 no such row exists, so this case is
                    // never reached there.
                    case R.id.choose2:
                        if (!isPopShow()) {
                            showPopWindow();
                        }
                        if (_categorySourceId == R.string.bookstore_tab1) {
                            _sortConditionAdapter = new SortConditionAdapter(_orderbytype,
                                    tecConditionItems);
                            _conditionListView.setAdapter(_sortConditionAdapter);
                        }
                        break;
                }
            }
        };

        // Header layout and rows per tab: tab1 gets three rows, tab2 two, and tab3 no header but
        // its own item layout. The row fields stay null where no row exists, which the
        // default-value blocks below check.
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.headerView);
        int itemLayoutId = R.layout.item_bookstroe_store;
        if (_categorySourceId == R.string.bookstore_tab1) {
            final View headerView = LayoutInflater.from(_ptrClassicFrameLayout.getContext())
                    .inflate(R.layout.head_bookstroe_class, headerLayout, false);
            headerLayout.addView(headerView);
            _anchor = headerView.findViewById(R.id.anchor);

            _rowClassCondition = (TitleRowView) headerView
                    .findViewById(R.id.choose);

            _rowCondition = (TitleRowView) headerView
                    .findViewById(R.id.choose1);

            _rowTechCondition = (TitleRowView) headerView
                    .findViewById(R.id.choose2);

            _rowClassCondition.setOnClickListener(clickListener);
            _rowCondition.setOnClickListener(clickListener);
            _rowTechCondition.setOnClickListener(clickListener);

        } else if (_categorySourceId == R.string.bookstore_tab2) {
            final View headerView = LayoutInflater.from(_ptrClassicFrameLayout.getContext())
                    .inflate(R.layout.head_bookstroe_school, headerLayout, false);
            headerLayout.addView(headerView);
            _anchor = headerView.findViewById(R.id.anchor);

            _rowClassCondition = (TitleRowView) headerView
                    .findViewById(R.id.choose);

            _rowCondition = (TitleRowView) headerView
                    .findViewById(R.id.choose1);

            _rowClassCondition.setOnClickListener(clickListener);
            _rowCondition.setOnClickListener(clickListener);
        }else if (_categorySourceId == R.string.bookstore_tab3){
            itemLayoutId = R.layout.item_bookstroe_techerrecommended;
        }

        // Tab1's default grade treats the stored user grade as an index into classConditionItems.
        // For example, a stored grade of 3 with a ten-item list selects item 3 and sets _gradeId
        // 3; a stored grade of 12 falls back to item 0 and _gradeId 0.
        if (_rowClassCondition != null) {
            if (_categorySourceId == R.string.bookstore_tab1){
                //年级：默认设置为登录用户的年级信息
                int gradeId = new UserSP(getActivity()).getGradeId();

                if (gradeId < classConditionItems.size()){
                    SortConditionItem item = classConditionItems.get(gradeId);
                    _rowClassCondition.setTitle(item.getSortName());
                    _gradeId = gradeId;
                }else {
                    _rowClassCondition.setTitle(classConditionItems.get(0).getSortName());
                    _gradeId = 0;
                }
            }

            // Tab2 starts with the first top-level entry's id as its grade, and below with _sortId
            // 0 titled from the first grade-1 list entry.
            if (_categorySourceId == R.string.bookstore_tab2){
                SortConditionItem item = tuijianConditionItems1.get(0);
                _gradeId = item.getSortId();
                _rowClassCondition.setTitle(item.getSortName());
            }
        }
        if (_rowCondition != null){
            if (_categorySourceId == R.string.bookstore_tab1){
                //分类：默认设置为全部分类-id:0
                _sortId = 0;
                _rowCondition.setTitle("全部分类");
            }
            if (_categorySourceId == R.string.bookstore_tab2){
                //分类：默认id:0
                _sortId = 0;
                _rowCondition.setTitle(tuijianConditionItems2_1.get(0).getSortName());
            }
        }
        // Tab1's order defaults to the first order entry, so the first request is already sorted.
        if (_rowTechCondition != null && _categorySourceId == R.string.bookstore_tab1){
            //排序：默认取第一项
            SortConditionItem item = tecConditionItems.get(0);
            _orderbytype = item.getSortId();
            _rowTechCondition.setTitle(item.getSortName());
        }
        _adapter = new BookStoreCategoryItemAdapter(itemLayoutId, getContext(), _categorySourceId);
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);

        _gridView.setAdapter(recyclerAdapterWithHF);

        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_custom_emptyview, _gridView, false);
        _adapter.setEmptyView(emptyView);

        // The scroll listener links list scrolling with the parent's app bar and the refresh
        // layout; the cast fails unless the parent fragment is a FragmentBookStore.
        AppBarLayout appBarLayout = (AppBarLayout) ((FragmentBookStore) getParentFragment())
                .findViewById(R.id.appBarLayout);

        _gridView
                .addOnScrollListener(new SwipyAppBarScrollListener(
                        appBarLayout, _ptrClassicFrameLayout, _gridView));

        // A tapped book opens its detail screen by id with type 0.
        _adapter.setOnItemClickListener(new BookStoreCategoryItemAdapter.OnItemClickListener() {

                    @Override
                    public void itemClickListener(int position, BookBean bookBean) {
                        Intent intent = new Intent(getContext(),
                                BookDetailActivityNew.class);
                        intent.putExtra("bookId", bookBean.getId());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                });

        _ptrClassicFrameLayout.setLoadMoreEnable(true);
        _ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Pull-to-refresh resets the page count and asks for page 1, which
                // handleRequestResult treats as a replace.
                _page = 0;
                getData(_page + 1);
            }
        });
        _ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {

                // Requests the page after the last non-empty one; if that page came back empty,
                // _page did not move, so the same page is asked for again.
                getData(_page + 1);
            }
        });

        // Triggers the first load through the refresh layout, which calls onRefreshBegin.
        autoRefesh();
    }

    /**
     * The categories are loaded asynchronously into sortConditonItems. If the request fails or the
     * result cannot be parsed, the built-in list is stored there and given to a new adapter.
     */
    private void getSortList(){
        // On success, parses the sortList array and copies each item as a new id/name pair. An
        // empty JSON object leaves sortConditonItems as it was, while an empty array falls back to
        // the built-in list.
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    if (object.length() > 0){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SortConditionItem>>(){}.getType();
                        ArrayList<SortConditionItem> serverItems = gson.fromJson(object.getString("sortList"),
                                type);
                        sortConditonItems = new ArrayList<>();
                        for (int i = 0; i < serverItems.size(); i++) {
                            sortConditonItems.add(i,new SortConditionItem(serverItems.get(i).getSortId(),serverItems.get(i).getSortName()));
                        }
                        if (sortConditonItems == null || sortConditonItems.size() == 0){
                            sortConditonItems = SortConditionItem.getSortConditionItems();
                        }else {
                            // Adds an id-0 all-categories entry at the top unless the server list
                            // already starts with id 0, so the default _sortId of 0 always has a
                            // matching row.
                            if (sortConditonItems.get(0).getSortId() != 0){
                                sortConditonItems.add(0,new SortConditionItem(0,"全部分类"));
                            }
                        }
                    }
                } catch (Throwable e) {
                    ArrayList<SortConditionItem> defaultItems = SortConditionItem.getSortConditionItems();
                    sortConditonItems = defaultItems;
                    _sortConditionAdapter = new SortConditionAdapter(_sortId,
                            defaultItems);
                    // the list view only exists while the popup is shown
                    if (_conditionListView != null) {
                        _conditionListView.setAdapter(_sortConditionAdapter);
                    }
                }
            }

            @Override
            public void failed(Message msg) {
                ArrayList<SortConditionItem> defaultItems = SortConditionItem.getSortConditionItems();
                sortConditonItems = defaultItems;
                _sortConditionAdapter = new SortConditionAdapter(_sortId,
                        defaultItems);
                if (_conditionListView != null) {
                    _conditionListView.setAdapter(_sortConditionAdapter);
                }
            }
        };
        // Only the constructor is called and the instance is not kept; the reply comes back
        // through handler's success or failed.
        OkHttp3ClientMgrNonModel mgr = new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree,null,handler, 0);
    }


    /**
     * Posts the automatic refresh 150 ms after initView finishes rather than calling it directly.
     */
    private void autoRefesh() {
        _ptrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                _ptrClassicFrameLayout.autoRefresh();
            }
        }, 150);
    }

    /**
     * Builds the request for one page from the current filters. The callback captures page, so the
     * reply is applied to the page asked for even if _page changes meanwhile.
     */
    private void getData(final int page) {
        // Does nothing while the inherited mHandler is null; no request is sent and no dialog is
        // stopped.
        if (mHandler == null)
            return;

        MyHandler handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                // Both success and failed stop the progress dialog before
                // handleRequestResult.
                stopProgressDialog();
                String info = msg.getData().getString("info");
                handleRequestResult(page,info);
            }

            @Override
            public void failed(Message msg) {
                stopProgressDialog();
                handleRequestResult(page,null);
            }
        };
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", "" + _pageSize);

        if (_gradeId >= 0){
            param.put("gradeId",String.valueOf(_gradeId));
        }
        // Each filter is sent only when it is 0 or more. Tab3 keeps all three at -1, so by default
        // it sends only pageIndex, pageSize and showtype.
        if (_sortId >= 0){
            param.put("sortId",String.valueOf(_sortId));
        }
        if (_orderbytype >= 0){
            param.put("orderbytype",String.valueOf(_orderbytype));
        }


        if (_categorySourceId == R.string.bookstore_tab1){
            new OkHttp3ClientMgrNonModel(ServerAction.GetBookList, param, handler, 0);
        }

        // Tab2 reuses the names: gradetype carries _gradeId and gradeId carries _sortId, while
        // sortId stays in the map too. For example, _gradeId 2 and _sortId 5 send gradetype=2,
        // gradeId=5 and sortId=5.
        if (_categorySourceId == R.string.bookstore_tab2){
            param.remove("gradeId");
            param.put("iHaveRead","0");
            param.put("gradetype",String.valueOf(_gradeId));
            param.put("gradeId",String.valueOf(_sortId));
            param.put("showtype", "0");
        }
        if (_categorySourceId == R.string.bookstore_tab3){
            param.put("showtype", "1");
        }
        // Any id other than tab1, including the default 0, uses the promoted-list action.
        if (_categorySourceId != R.string.bookstore_tab1){
            new OkHttp3ClientMgrNonModel(ServerAction.GetPromoteBookList, param, handler, 0);
        }
    }

    /**
     * Parses the bookList array from info into bookBeens. A failed request passes null, so new
     * JSONObject throws, the exception is swallowed and bookBeens stays null; that null is then
     * passed on to setData or appendData.
     */
    private void handleRequestResult( int page ,String info) {
        bookBeens = null;
        try
        {
            JSONObject object = new JSONObject(info);
            if (object.length() > 0){
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BookBean>>(){}.getType();
                bookBeens = gson.fromJson(object.getString("bookList"),
                        type);
            }
        }catch (Throwable e){
        }
        // Page 1 replaces the list; any other page appends. If parsing fails, bookBeens is null.
        if(page == 1){
            _adapter.setData(bookBeens);
        }else{
            _adapter.appendData(bookBeens);
        }
        // Both the refresh and the load-more indicators are ended whichever gesture started the
        // request.
        _ptrClassicFrameLayout.refreshComplete();
        _ptrClassicFrameLayout.loadMoreComplete(true);
        // A page only counts as loaded when it has books. For example, page 2 with 12 books sets
        // _page to 2 and, being fewer than 30, also marks no more data.
        if (bookBeens != null && bookBeens.size() > 0){
            _page = page;
        }
        if (bookBeens == null || bookBeens.size() < _pageSize) {
            _ptrClassicFrameLayout.setNoMoreData();
        }
    }

    /**
     * Reloads page 1 without a progress dialog; the list is replaced when the reply arrives.
     */
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        getData(1);
    }

    /**
     * Reloads page 1 only after some book list has been parsed, posted 100 ms later through the
     * refresh layout's view queue.
     */
    @Subscribe
    public void onEvent(BookTestChangedEvent event) {
        if (_adapter == null || event == null || bookBeens == null)
            return;

        _ptrClassicFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                getData(1);
            }
        }, 100);
    }

    /**
     * Grade popup for tab1, built once by openPopupwin1 and kept for reuse.
     */
    PopupWindowUtil popupWindow1;

    /**
     * The ten grade buttons in the grade popup; they stay null until openPopupwin1 first builds
     * it.
     */
    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv0;

    /**
     * Allows the stored grade to be highlighted only the first time the grade popup is built.
     */
    Boolean isFirst = true;

    /**
     * 改变背景色
     */
    public void reColor() {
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

    // 显示年级数据的弹窗
    protected void openPopupwin1(View v) {
        if (popupWindow1 == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup layout = (ViewGroup) inflater.inflate(
                    R.layout.pop_post_list1, null, true);

            TextView tv_out = (TextView) layout.findViewById(R.id.tv_out);
            tv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow1.dismiss();
                }
            });

            tv0 = (TextView) layout.findViewById(R.id.tv_0);
            tv1 = (TextView) layout.findViewById(R.id.tv_1);
            tv2 = (TextView) layout.findViewById(R.id.tv_2);
            tv3 = (TextView) layout.findViewById(R.id.tv_3);
            tv4 = (TextView) layout.findViewById(R.id.tv_4);
            tv5 = (TextView) layout.findViewById(R.id.tv_5);
            tv6 = (TextView) layout.findViewById(R.id.tv_6);
            tv7 = (TextView) layout.findViewById(R.id.tv_7);
            tv8 = (TextView) layout.findViewById(R.id.tv_8);
            tv9 = (TextView) layout.findViewById(R.id.tv_9);

            List<TextView> listTV = new ArrayList<TextView>();
            listTV.add(tv0);
            listTV.add(tv1);
            listTV.add(tv2);
            listTV.add(tv3);
            listTV.add(tv4);
            listTV.add(tv5);
            listTV.add(tv6);
            listTV.add(tv7);
            listTV.add(tv8);
            listTV.add(tv9);

            // Highlights the button whose index equals the current _gradeId. If _gradeId is
            // outside 0–9 nothing is highlighted.
            if (isFirst){
                for (int i = 0; i < listTV.size(); i++) {
                    if (_gradeId == i){
                        listTV.get(i).setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                        listTV.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
                        isFirst = false;
                    }
                }
            }
            // Each grade button does the same steps with its own index: log the switch, restyle,
            // set _gradeId, copy its text to the header row, close the popup and reload page 1.
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 0;
                    _rowClassCondition
                            .setTitle(tv0.getText() + "");
                    // Dismissing runs the listener below, which removes the header row's
                    // highlight.
                    popupWindow1.dismiss();

                    startProgressDialog();
                    getData(1);
                }
            });
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv1.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Same steps as tv0, with grade 1.
                    _gradeId = 1;
                    _rowClassCondition
                            .setTitle(tv1.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv2.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv2.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 2;
                    _rowClassCondition
                            .setTitle(tv2.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv3.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv3.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 3;
                    _rowClassCondition
                            .setTitle(tv3.getText() + "");

                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv4.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv4.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 4;
                    _rowClassCondition
                            .setTitle(tv4.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv5.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv5.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 5;
                    _rowClassCondition
                            .setTitle(tv5.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv6.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv6.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 6;
                    _rowClassCondition
                            .setTitle(tv6.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv7.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv7.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 7;
                    _rowClassCondition
                            .setTitle(tv7.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv8.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv8.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 8;
                    _rowClassCondition
                            .setTitle(tv8.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentUtils.onEvent(mContext,"分级书库-年级切换");
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv9.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Last button, grade 9; the sequence and order match tv0.
                    _gradeId = 9;
                    _rowClassCondition
                            .setTitle(tv9.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });

            popupWindow1 = new PopupWindowUtil(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);

            popupWindow1.setFocusable(true);

            // Unlike the shared popup, outside touches are not intercepted here, so touching
            // outside closes this popup.
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());// 注意要加这一句，否则点击外边无法消失
            popupWindow1.setOutsideTouchable(true);
            // 设置PopupWindow退出监听
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Only the grade row's highlight is cleared; _lastView is not reset here.
                    _rowClassCondition.setBookStoreSortConditionTabSelected(false, true);
                }
            });
        }
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            popupWindow1.showAsDropDown(v);
        }
        // 在anchor下方显示
        popupWindow1.showAsDropDown(v);
        // These modes are set after showing, and update() then applies them to the window already
        // on screen.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 强制更新
        popupWindow1.update();
    }

    /**
     * Header rows; only those present in the tab's header are non-null: tab1 has all three, tab2
     * the first two, tab3 none.
     */
    private TitleRowView _rowClassCondition = null;
    private TitleRowView _rowCondition = null;
    private TitleRowView _rowTechCondition = null;
    /**
     * Row whose popup is currently open and highlighted, or null; the shared popup's item click
     * uses its id to decide which filter to set.
     */
    private TitleRowView _lastView = null;
    /**
     * Adapter on the shared popup's list; non-null only while that popup shows a list, and item
     * clicks are ignored without it.
     */
    private SortConditionAdapter _sortConditionAdapter = null;

    /**
     * Sets _orderbytype to 6 and reloads page 1, then retitles the order row. It needs a tab1
     * fragment after onCreate, since only tab1 creates _rowTechCondition.
     */
    public void getNewBooks(){
        _orderbytype = 6;
        getData(1);
        _rowTechCondition.setTitle("最新");
    }

}
