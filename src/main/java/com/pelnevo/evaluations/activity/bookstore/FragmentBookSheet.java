/*
 * Shows a paged list of book sheets for one grade, fetched from the server into a RecyclerView
 * with pull-to-refresh and load-more. The grade starts as the stored user grade, or 0 when that
 * value is out of range. A popup of ten grade buttons changes it, and each choice reloads page 1.
 * getData builds its request from the shared _gradeId, _pageSize and the page it is given. Its
 * success handler replaces or appends adapter data, moves _page forward only when rows arrive, and
 * marks no-more-data on a short page. A point beside the cart icon shows whether the global cart
 * count is above zero; it is refreshed on resume and on two cart events.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.pelnevo.common.module.bookstore.GlobalContext;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartNumberEvent;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookSheetAdapter;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.beans.BookSheetBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookSheetIsReadEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.SwipyAppBarScrollListener;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.PopupWindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐学校
 */
public class FragmentBookSheet extends EventFragment implements View.OnClickListener {
    /**
     * 年级id
     */
    private int _gradeId = -1;
    /**
     * 班级筛选数据
     */
    private ArrayList<SortConditionItem> classConditionItems = SortConditionItem.getClassSortConditionItems();
    /**
     * Popup built by showPopWindow; both its dismiss listener and disMissPopWindow set this back
     * to null, so each opening builds a new one.
     */
    private PopupWindowUtil _popWindow;
    /**
     * List inside the showPopWindow popup whose item clicks pick a grade by its sort id; cleared
     * together with the popup on dismiss.
     */
    private ListView _conditionListView;
    private SortConditionAdapter _sortConditionAdapter;
    /**
     * Row that shows the current grade name; clicking it opens the grade popup, and every grade
     * change rewrites its title.
     */
    private TitleRowView _rowClassCondition;
    /**
     * Last page number that returned at least one row; load-more asks for _page + 1, and the
     * filter list in showPopWindow sets it to 1 directly.
     */
    private int _page = 0;
    /**
     * Rows requested per page; a response with fewer rows than this ends load-more until it is
     * enabled again.
     */
    private int _pageSize = 30;
    private BookSheetAdapter adapter;
    /**
     * Rows parsed from the latest response; reset to null before each parse, so null means the
     * result flag was not 1 or parsing failed.
     */
    private ArrayList<BookSheetBean> bookSheetList;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView recycler_view;
    private LinearLayout headerView;
    private ImageView iv_shopping_cart;
    /**
     * Cart badge view; visible only while the global cart count is above zero.
     */
    private View point;
    /**
     * Anchor view that the grade popups drop down under; onClick and showPopWindow return early
     * when it was not found.
     */
    private View line;
    /**
     * Grade popup, created on the first call to openPopupwin1 and reused afterwards, so its
     * buttons and listeners are built only once.
     */
    PopupWindowUtil popupWindow1;
    /**
     * tv0 to tv9 are the grade buttons; the button at index i sets _gradeId to i, so button order
     * must match grade ids.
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
    /**
     * Lets the initial highlight run only once; it is cleared when a button index equals _gradeId,
     * and stays true if the grade is outside 0 to 9.
     */
    Boolean isFirst = true;


    /**
     * 建立本Fragment的内容
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated with the view pager as parent but not attached, so it gets the
        // pager's layout params without being added to it.
        super.onCreate(savedInstanceState);
        LayoutInflater inflate = LayoutInflater.from(getContext());
        mContentView = inflate.inflate(R.layout.fragment_school_recommend, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
        setTCPageName("学校推荐列表页");
    }

    /**
     * Looks up views, picks the starting grade, connects the adapter, scroll, click and refresh
     * listeners, and finally schedules the first refresh.
     */
    private void initView() {
        point = findViewById(R.id.point);
        iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
        _rowClassCondition = (TitleRowView) findViewById(R.id.choose);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.recycler_view_frame);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        line = findViewById(R.id.line);
        _rowClassCondition.setOnClickListener(this);
        if (_rowClassCondition != null) {
            int gradeId = new UserSP(getActivity()).getGradeId();
            // The stored grade is used as an index into the class items: a stored 3 with ten items
            // gives item 3's name and _gradeId 3, while -1 or any value of at least the list size
            // falls back to item 0 and grade 0.
            if (gradeId < classConditionItems.size() && gradeId >= 0) {
                SortConditionItem sortConItem = classConditionItems.get(gradeId);
                _rowClassCondition.setTitle(sortConItem.getSortName());
                _gradeId=gradeId;
            } else {
                _rowClassCondition.setTitle(classConditionItems.get(0).getSortName());
                _gradeId=0;
            }
        }
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BookSheetAdapter(getActivity(), this);
        // The list adapter is wrapped in the library's header/footer adapter; the RecyclerView
        // sees the wrapper, while data calls go to the inner BookSheetAdapter.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        recycler_view.setAdapter(recyclerAdapterWithHF);

        MREmptyView customEmptyView = (MREmptyView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_custom_emptyview, recycler_view, false);
        adapter.setEmptyView(customEmptyView);
        //滑动事件
        AppBarLayout appBarLayout = (AppBarLayout) ((FragmentBookStore) getParentFragment()).findViewById(R.id.appBarLayout);
        SwipyAppBarScrollListener swipyAppBarScrollListener = new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, recycler_view);
        recycler_view.addOnScrollListener(swipyAppBarScrollListener);
        //点击事件
        adapter.setOnItemClickListener(new BookSheetAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position, BookSheetBean bookSheetBean) {
                // The detail screen receives the sheet id, its name as title and its introduce URL
                // from the clicked bean.
                Intent intent = new Intent(getContext(), BookSheetDetailActivity.class);
                intent.putExtra("sheetId", bookSheetBean.getId());
                intent.putExtra("title", bookSheetBean.getSheetName());
                intent.putExtra("introduceUrl", bookSheetBean.getIntroduceUrl());
                startActivity(intent);
            }
        });
        //购物车点击
        iv_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入购物车界面
                Intent intenCart = new Intent(getActivity(), FragmentShoppingCart.class);
                // Marks the cart screen as opened from here with the value 1.
                intenCart.putExtra("comeFrom", 1);
                startActivity(intenCart);
            }
        });
        //==============下拉刷新====================
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down resets the page counter and always asks for page 1; _page becomes 1
                // again only if that page returns rows.
                _page = 0;
                getData(1);
            }
        });

        //==============上拉加载===================
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the page after the last one that returned rows: with _page at 2, page 3
                // is requested.
                getData(_page + 1);
            }
        });
        //==============自动刷新===================
        autoRefresh();
    }

    private void autoRefresh() {
        // The refresh starts 150 ms later, after the view is posted, and runs onRefreshBegin,
        // which loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh();
            }
        }, 150);
    }

    /**
     * 第几页
     *
     * @param page
     */
    private void getData(final int page) {
        // Every request carries the current grade, page size and page as strings: grade 3, size 30
        // and page 2 give "3", "30" and "2".
        Map<String, String> map = new HashMap<>();
        map.put("gradeId", "" + _gradeId);
        map.put("pageSize", "" + _pageSize);
        map.put("pageIndex", "" + page);
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookSheetList, map, new MyHandler() {
            @Override
            public void success(Message message) {
                // Closes the progress dialog that grade changes open before calling getData.
                stopProgressDialog();
                String data = message.getData().getString("info");
                // Cleared first so a response that is not a success, or one that fails to parse,
                // leaves null rather than the previous page.
                bookSheetList = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a result of 1 counts as success; the read event is posted before the
                    // list is parsed, so it fires even if the list key is then missing.
                    if (jsonObject.getInt("result") == 1) {
                        EventBus.getDefault().post(new BookSheetIsReadEvent(""));
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BookSheetBean>>() {
                        }.getType();
                        // Gson needs the TypeToken to keep the element type, so the JSON array
                        // becomes a list of BookSheetBean and not generic maps.
                        bookSheetList = gson.fromJson(jsonObject.getString("bookSheetList"), type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 1 replaces the adapter data with whatever was parsed, null included; later
                // pages append only a non-null result and keep the rows already shown.
                if (page == 1) {
                    adapter.setData(bookSheetList);
                } else if (bookSheetList != null) {
                    adapter.appendData(bookSheetList);
                }
                // Both indicators are ended whatever started the request, so one handler serves
                // both pull-down refresh and load-more.
                ptrClassicFrameLayout.refreshComplete();//刷新完成
                ptrClassicFrameLayout.loadMoreComplete(true);


                // An empty or failed page leaves _page unchanged, so the next load-more asks for
                // the same page number again.
                if (bookSheetList != null && bookSheetList.size() > 0) {
                    _page = page;
                }
                // With a page size of 30, a response of 12 rows or a null list stops load-more,
                // while exactly 30 rows keeps it available.
                if (bookSheetList == null || bookSheetList.size() < _pageSize) {
                    ptrClassicFrameLayout.setNoMoreData();
                }
            }

            @Override
            public void failed(Message message) {


            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        if (line == null) {
            return;
        }
        openPopupwin1(line);
    }

    /**
     * 分类
     */
    private void showPopWindow() {

        if (line == null) {
            return;
        }

        // Builds a new full-screen popup with a condition list each time it is called, anchored
        // under the same line view.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_bookstroe_sortcondition, null);
        _conditionListView = (ListView) contentView.findViewById(R.id.conditionListView);

        _popWindow = new PopupWindowUtil(contentView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);

        _popWindow.setOutsideTouchable(false);
        // PopupWindow uses a background drawable to react to back presses and touches; outside
        // touches are turned off here, and a tap on the content view closes it instead.
        _popWindow.setBackgroundDrawable(new BitmapDrawable());
        _popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // On dismiss the selected tab styling is reset and every popup reference is
                // cleared, so later clicks find no stale list or adapter.
                if (lastView != null) {
                    lastView.setBookStoreSortConditionTabSelected(false, true);
                    lastView = null;
                }
                _popWindow = null;
                _sortConditionAdapter = null;
                _conditionListView = null;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPopWindow();
            }
        });
        _popWindow.showAsDropDown(line);

        // A pick counts only while both lastView and the adapter are set; it takes the item's sort
        // id as the grade, closes the popup, shows progress and reloads page 1.
        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lastView != null) {
                    if (_sortConditionAdapter != null) {
                        SortConditionItem sorItemTmp = (SortConditionItem) parent.getItemAtPosition(position);
                        if (sorItemTmp == null) {
                            return;
                        }
                        _gradeId = sorItemTmp.getSortId();
                        _rowClassCondition.setTitle(sorItemTmp.getSortName());
                        disMissPopWindow();
                        startProgressDialog();
                        //点击筛选，重新请求数据
                        _page = 1;
                        getData(_page);
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                }
            }
        });
    }

    /**
     * Tab row whose selected styling the showPopWindow dismiss listener resets; list picks are
     * handled only while it is set.
     */
    private TitleRowView lastView;

    /**
     * True only while the condition popup exists and is on screen; false after disMissPopWindow or
     * its dismiss listener has cleared it.
     */
    private boolean isPopShow() {
        if (_popWindow != null && _popWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Dismissing also runs the popup's dismiss listener, which already clears the field, so
     * setting it to null again is harmless.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads page 1 for the current grade and enables load-more again, so a list
        // that hit no-more-data can page again after coming back from another screen.
        super.onResume();
        getData(1);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        renderShoppingCart();
    }

    public void renderShoppingCart() {
        // The badge is GONE, not INVISIBLE, when the cart is empty, so it takes no layout space.
        if (GlobalContext.getInstance().getShopCarCount() > 0) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.GONE);
        }
    }

    //恢复所有年级选项的默认样式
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

    //年级分类
    protected void openPopupwin1(View view) {
        // 一个自定义的布局，作为显示的内容
        if (popupWindow1 == null) {
            // The content view and all ten button listeners are created only on the first call,
            // while popupWindow1 is still null.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup contentView = (ViewGroup) layoutInflater.inflate(
                    R.layout.pop_post_list1, null, true);
            TextView tv_out = (TextView) contentView.findViewById(R.id.tv_out);
            tv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow1.dismiss();
                }
            });
            tv0 = (TextView) contentView.findViewById(R.id.tv_0);
            tv1 = (TextView) contentView.findViewById(R.id.tv_1);
            tv2 = (TextView) contentView.findViewById(R.id.tv_2);
            tv3 = (TextView) contentView.findViewById(R.id.tv_3);
            tv4 = (TextView) contentView.findViewById(R.id.tv_4);
            tv5 = (TextView) contentView.findViewById(R.id.tv_5);
            tv6 = (TextView) contentView.findViewById(R.id.tv_6);
            tv7 = (TextView) contentView.findViewById(R.id.tv_7);
            tv8 = (TextView) contentView.findViewById(R.id.tv_8);
            tv9 = (TextView) contentView.findViewById(R.id.tv_9);

            List<TextView> textViewList = new ArrayList<>();
            textViewList.add(tv0);
            textViewList.add(tv1);
            textViewList.add(tv2);
            textViewList.add(tv3);
            textViewList.add(tv4);
            textViewList.add(tv5);
            textViewList.add(tv6);
            textViewList.add(tv7);
            textViewList.add(tv8);
            textViewList.add(tv9);
            // On the first build, the button whose index equals the current grade is highlighted:
            // grade 4 marks tv4 green with white text.
            if (isFirst) {
                for (int i = 0; i < textViewList.size(); i++) {
                    if (_gradeId == i) {
                        textViewList.get(i).setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                        textViewList.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
                        isFirst = false;
                    }
                }
            }
            // Every grade button runs the same steps: clear all highlights, highlight itself, set
            // _gradeId to its index, copy its text to the row title, close the popup, show
            // progress and load page 1.
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 0;
                    // Adding the text to an empty string turns the button's CharSequence into a
                    // String for setTitle.
                    _rowClassCondition.setTitle("" + tv0.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv1.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 1;
                    _rowClassCondition.setTitle("" + tv1.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv2.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv2.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 2;
                    _rowClassCondition.setTitle("" + tv2.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv3.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv3.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 3;
                    _rowClassCondition.setTitle("" + tv3.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv4.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv4.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 4;
                    _rowClassCondition.setTitle("" + tv4.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv5.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv5.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 5;
                    _rowClassCondition.setTitle("" + tv5.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv6.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv6.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 6;
                    _rowClassCondition.setTitle("" + tv6.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv7.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv7.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 7;
                    _rowClassCondition.setTitle("" + tv7.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv8.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv8.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 8;
                    _rowClassCondition.setTitle("" + tv8.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv9.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 9;
                    _rowClassCondition.setTitle("" + tv9.getText());
                    popupWindow1.dismiss();
                    startProgressDialog();
                    getData(1);
                }
            });
            // 声明一个弹出框

            popupWindow1 = new PopupWindowUtil(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            // 点击弹出框以外的区域，关闭弹出框,也就是许设置一个背景
            popupWindow1.setTouchable(true);
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches together with the background drawable let a tap outside the popup
            // close it.
            popupWindow1.setOutsideTouchable(true);
            // Closing the popup in any way resets the grade row's tab styling.
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    _rowClassCondition.setBookStoreSortConditionTabSelected(false, true);
                }
            });

        }
        // 显示的位置为:控件的正下方
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            popupWindow1.showAsDropDown(view);

        }
        popupWindow1.showAsDropDown(view);
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();
    }


    /**
     * 刷新购物车提示
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {


        // Reads the global cart count again, so the badge matches the cart after any change that
        // posts this event.
        renderShoppingCart();
    }

    /**
     * 更新购物车内商品数量
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartNumberEvent event) {
        // A change in item quantity updates the badge by the same check on the global count as
        // other cart changes.
        renderShoppingCart();
    }
}
