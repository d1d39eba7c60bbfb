/*
 * Lets the user browse a paged grid of books and pick up to maxCount of them. The picked ids go
 * back to the caller as one string under "bookIds" with result code 200. Three filter tabs (grade,
 * category, ordering) and a free-text search feed getData or search. Both pass the response to
 * handleRequestResult, which fills or extends the grid through BookCollectAdapter. The shared
 * _page counter and the isSearch flag decide which request pull-to-refresh and load-more repeat.
 * The filter fields are sent as query arguments whenever they are not negative.
 */
package com.pelnevo.common.module.event.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.SortConditionItem;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.base.widget.TitleRowView;
import com.pelnevo.common.module.event.adapter.BookCollectAdapter;
import com.pelnevo.common.module.main.bean.BookBean;
import com.pelnevo.common.module.order.adapter.SortConditionAdapter;
import com.pelnevo.common.ui.CustomGridView;
import com.pelnevo.common.utils.PopupWindowUtil;
import com.pelnevo.common.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BookSelectActivity extends EventActivity {

    private RelativeLayout topPanel;
    private LinearLayout empty_view;
    private RelativeLayout rlSearchBar;
    private EditText bookstoreEdit;
    private ImageView searchBtn;
    private TitleBar titleBar;
    /**
     * Header tab for the grade filter; taps on it open the ten-button grade popup from
     * openPopupwin1 rather than the list popup.
     */
    private TitleRowView _rowClassCondition = null;
    private TitleRowView _rowCondition = null;
    private TitleRowView _rowTechCondition = null;
    /**
     * The tab most recently tapped; the list popup's item click reads it to decide which filter
     * field the chosen item updates.
     */
    private PopupWindowUtil _popWindow;
    private TitleRowView _lastView;
    private ListView _conditionListView;
    private View view;
    /**
     * View inside the inflated header under which both popups are dropped; without it neither
     * popup opens.
     */
    private View _anchor;

    /**
     * The three filter values start at -1, which getData treats as "don't send"; init replaces all
     * three with real defaults before the first request runs.
     */
    private int _gradeId = -1;
    private int _sortId = -1;
    private int _orderbytype = -1;
    /**
     * Page currently shown; refresh resets it to 1, load-more increments it, and
     * handleRequestResult stores the requested page again only when that page returned books.
     */
    private int _page = 0;
    /**
     * Page size for filtered requests, also the threshold below which handleRequestResult declares
     * the last page reached.
     */
    private int _pageSize = 30;
    public BookCollectAdapter _adapter;
    private LinearLayout headerView;
    private PtrClassicFrameLayout gridViewFrame;
    private CustomGridView gridView;

    /**
     * Upper limit on selected books; set from the "maxCount" extra, defaulting to 6, and compared
     * with ids.size() in changeCount.
     */
    public int maxCount;
    private TextView tvCancel;
    private SortConditionAdapter _sortConditionAdapter = null;
    private ArrayList<SortConditionItem> sortConditonItems;
    ArrayList<BookBean> bookBeens = null;
    /**
     * True while the grid shows search results, so refresh and load-more call search instead of
     * getData; choosing any filter or cancelling sets it back to false.
     */
    private boolean isSearch = false;
    /**
     * Ids of the selected books, pre-filled from the caller's "bookIds" string and returned by the
     * "完成" action in changeCount.
     */
    public ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_select);
        init();
    }

    private void init() {
        maxCount = getIntent().getIntExtra("maxCount", 6);
        // The extra is optional; without it the selection starts empty and the counter reads
        // "(0/maxCount)".
        if (getIntent().getStringExtra("bookIds") != null) {
            ids.addAll(StringUtils.stringToArray(getIntent().getStringExtra("bookIds")));
        }
        empty_view = findViewById(R.id.empty_view);
        topPanel = findViewById(R.id.topPanel);
        rlSearchBar = findViewById(R.id.rl_search_bar);
        bookstoreEdit = findViewById(R.id.bookstoreEdit);
        searchBtn = findViewById(R.id.searchBtn);
        titleBar = findViewById(R.id.title_bar);
        tvCancel = findViewById(R.id.tv_back);
        headerView = findViewById(R.id.headerView);
        gridViewFrame = findViewById(R.id.grid_view_frame);
        // Load-more must be enabled here for the OnLoadMoreListener set below to ever be called.
        gridViewFrame.setLoadMoreEnable(true);
        gridView = findViewById(R.id.grid_view);
        // Cancel clears the search text and returns to the filtered list from page 1, keeping
        // whatever grade, category and order are selected.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookstoreEdit.setText("");
                isSearch = false;
                _page = 1;
                getData(_page);
            }
        });
        // Searching with blank or whitespace-only text does nothing, so the grid keeps its current
        // contents and isSearch is unchanged.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bookstoreEdit.getText().toString().trim())) {
                    return;
                }
                _page = 1;
                isSearch = true;
                search(_page);
            }
        });
        titleBar.setTitle("添加书目");
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitleColor(getResources().getColor(R.color.title_color));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        // Initial counter shown in the title bar, e.g. "(2/6)" when two ids came in and maxCount
        // is 6; the action does nothing on tap, and changeCount later replaces it.
        titleBar.addAction(new TitleBar.TextAction("(" + ids.size() + "/" + maxCount + ")") {
            @Override
            public void performAction(View view) {

            }
        });
        // The adapter is created with this activity as its context before the first refresh is
        // posted, so handleRequestResult always has an adapter to fill.
        _adapter = new BookCollectAdapter(this);
        gridView.setAdapter(_adapter);
        // Pull-to-refresh always restarts at page 1 and repeats whichever mode, search or filter,
        // is current.
        gridViewFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                if (isSearch) {
                    search(_page);
                } else {
                    getData(_page);
                }
            }
        });
        // Load-more bumps _page before the request, so after page 1 the next call asks for page 2;
        // handleRequestResult decides whether more pages are offered.
        gridViewFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                _page++;
                if (isSearch) {
                    search(_page);
                } else {
                    getData(_page);
                }
            }
        });
        // The auto-refresh is posted so it runs after init returns; by then the filter tabs below
        // have set _gradeId, _sortId and _orderbytype, and the first request carries those
        // defaults instead of -1.
        gridViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridViewFrame.autoRefresh(true);
            }
        }, 150);
        // Starts the async category request now so the category list is usually loaded before the
        // user opens that tab.
        getSortList();
        ArrayList<SortConditionItem> gradeItems = SortConditionItem.getClassSortConditionItems();
        ArrayList<SortConditionItem> tecConditionItems = SortConditionItem.getTeacherSortConditionItems();
        // The header with the three filter tabs is inflated into headerView; its anchor view
        // becomes the drop-down point for both popups.
        View view = LayoutInflater.from(gridViewFrame.getContext()).inflate(R.layout.head_bookstroe_class, headerView, false);
        headerView.addView(view);
        _anchor = view.findViewById(R.id.anchor);
        // Shared click handler for the three tabs. Tapping the open tab again closes its popup.
        // Tapping another tab first deselects the previous one, then opens the popup for the new
        // one.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中的时候再点击，表示要关闭
                if (v == _lastView && isPopShow()) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                    disMissPopWindow();
                    return;
                }
                // Deselects the previous tab before switching, so only one tab shows as selected
                // at a time.
                if (_lastView != null) {
                    _lastView.setBookStoreSortConditionTabSelected(false, true);
                    _lastView = null;
                }
                _lastView = (TitleRowView) v;
                _lastView.setBookStoreSortConditionTabSelected(true, false);
                int viewId = v.getId();
                // The grade tab uses its own cached popup; any open list popup is dismissed first
                // so the two never show together.
                if (viewId == R.id.choose) {

                    //打开一个PopupWindow
                    if (_anchor == null) {
                        return;
                    }
                    if (_popWindow != null && _popWindow.isShowing()) _popWindow.dismiss();
                    openPopupwin1(_anchor);

                } else if (viewId == R.id.choose1) {
                    // Category and ordering share one list popup; it is only created if not
                    // already showing, and only its adapter is swapped, with the current id passed
                    // so the matching row can be marked.
                    if (!isPopShow()) showPopWindow();
                    _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditonItems);
                    _conditionListView.setAdapter(_sortConditionAdapter);
                } else if (viewId == R.id.choose2) {
                    if (!isPopShow()) showPopWindow();
                    _sortConditionAdapter = new SortConditionAdapter(_orderbytype, tecConditionItems);
                    _conditionListView.setAdapter(_sortConditionAdapter);
                }
            }
        };

        _rowClassCondition = view.findViewById(R.id.choose);
        _rowCondition = view.findViewById(R.id.choose1);
        _rowTechCondition = view.findViewById(R.id.choose2);
        _rowClassCondition.setOnClickListener(itemClickListener);
        _rowCondition.setOnClickListener(itemClickListener);
        _rowTechCondition.setOnClickListener(itemClickListener);
        //年级信息内容
        if (_rowClassCondition != null) {

            // The stored grade id is used as an index into the grade list, and that index becomes
            // _gradeId. For example, a stored 3 picks the fourth entry and sends gradeId=3. A
            // value at or past the list's size falls back to entry 0.
            UserSP userSP = new UserSP(this);
            int classpos = userSP.getGradeId();

            if (classpos < gradeItems.size()) {
                SortConditionItem sortConditionItem = gradeItems.get(classpos);
                _rowClassCondition.setTitle(sortConditionItem.getSortName());
                _gradeId = classpos;
            } else {
                _rowClassCondition.setTitle(gradeItems.get(0).getSortName());
                _gradeId = 0;
            }
        }
        //全部分类内容
        if (_rowCondition != null) {
            // Category 0 means all categories; getSortList makes sure an entry with id 0 heads the
            // category list so this default can be shown as selected.
            _sortId = 0;
            _rowCondition.setTitle("全部分类");
        }

        //排序条件内容
        if (_rowTechCondition != null) {
            // The ordering defaults to the first teacher sort condition, so its id, not a fixed
            // value, is what the first request sends as orderbytype.
            SortConditionItem sortConditionItem = tecConditionItems.get(0);

            _orderbytype = sortConditionItem.getSortId();
            _rowTechCondition.setTitle(sortConditionItem.getSortName());
        }
    }

    /**
     * Rebuilds the title bar action from the current ids size. When the selection is full it
     * offers "完成"; otherwise it shows the counter again, e.g. "(5/6)".
     */
    public void changeCount() {
        titleBar.removeAllActions();
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        // Only an exact match with maxCount enables finishing; the action returns the ids joined
        // by StringUtils under "bookIds" with result code 200.
        if (ids.size() == maxCount) {
            titleBar.addAction(new TitleBar.TextAction("完成") {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("bookIds", StringUtils.arrayToString(ids));
                    setResult(200, intent);
                    finish();
                }
            });
        } else {
            titleBar.addAction(new TitleBar.TextAction("(" + ids.size() + "/" + maxCount + ")") {
                @Override
                public void performAction(View view) {

                }
            });
        }
    }


    /**
     * Fetches the category tree once. It parses "sortList" into sortConditonItems for the category
     * tab. Any exception or request failure falls back to the built-in default categories.
     */
    private void getSortList() {

        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message data) {
                String resultStr = data.getData().getString("info");
                try {
                    JSONObject dataJson = new JSONObject(resultStr);
                    if (dataJson.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<SortConditionItem>>() {
                        }.getType();
                        // Gson reads the "sortList" string as a JSON array of SortConditionItem;
                        // each entry is then copied into a new item holding only its id and name.
                        ArrayList<SortConditionItem> sortBooks = gson.fromJson(dataJson.getString("sortList"), type);
                        sortConditonItems = new ArrayList<>();
                        for (int i = 0; i < sortBooks.size(); i++) {
                            sortConditonItems.add(i, new SortConditionItem(sortBooks.get(i).getSortId(), sortBooks.get(i).getSortName()));
                        }
                        // If the server list does not start with id 0, a "全部分类" entry with id 0 is
                        // put first. For example, server ids 5, 7 become 0, 5, 7, so the default
                        // _sortId of 0 matches a row. An empty list is replaced by the defaults.
                        if (sortConditonItems != null && sortConditonItems.size() != 0) {
                            if (sortConditonItems.get(0).getSortId() != 0) {
                                sortConditonItems.add(0, new SortConditionItem(0, "全部分类"));
                            }
                        } else {
                            //默认分类条件
                            sortConditonItems = SortConditionItem.getSortConditionItems();
                        }
                    }
                } catch (Throwable error) {
                    //默认分类条件
                    ArrayList<SortConditionItem> sortConditionItems = SortConditionItem.getSortConditionItems();
                    // On a parse error the defaults are used. If the list popup is already open,
                    // its adapter is rebuilt at once so it does not keep showing stale rows.
                    sortConditonItems = sortConditionItems;
                    if (_conditionListView != null) {
                        _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditionItems);
                        _conditionListView.setAdapter(_sortConditionAdapter);
                    }
                }
            }

            @Override
            public void failed(Message msg) {
                // 分类的那个地方出现问题的时候，还给一个默认的
                ArrayList<SortConditionItem> sortConditionItems = SortConditionItem.getSortConditionItems();
                // Same fallback as the parse-error path; the category tab always ends up with some
                // items after a failed request.
                sortConditonItems = sortConditionItems;
                if (_conditionListView != null) {
                    _sortConditionAdapter = new SortConditionAdapter(_sortId, sortConditionItems);
                    _conditionListView.setAdapter(_sortConditionAdapter);
                }
            }
        };

        // Building the manager is what sends the request; the result comes back through the
        // handler's success or failed callbacks.
        OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(ServerAction.GetBookSortTree, null, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }


    /**
     * True only while the list popup exists and is on screen; the grade popup is tracked
     * separately through popupWindow1.
     */
    private boolean isPopShow() {
        return _popWindow != null && _popWindow.isShowing();
    }

    /**
     * Clearing the field right after dismiss makes isPopShow false and forces showPopWindow to
     * build a fresh popup next time.
     */
    private void disMissPopWindow() {
        if (_popWindow != null) {
            _popWindow.dismiss();
            _popWindow = null;
        }
    }

    /**
     * Builds and shows the list popup used by the category and ordering tabs. Callers set its
     * adapter afterwards, which is why _conditionListView is assigned here before showing.
     */
    private void showPopWindow() {
        if (_anchor == null) {
            return;
        }
        // A new view is inflated on each call, so the ListView and its listeners never carry over
        // from a previous popup.
        view = LayoutInflater.from(this).inflate(R.layout.pop_bookstroe_sortcondition, null);
        _conditionListView = (ListView) view.findViewById(R.id.conditionListView);

        _popWindow = new PopupWindowUtil(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        _popWindow.setFocusable(true);
        _popWindow.setTouchable(true);
        // Outside touches are not used to close this popup; the touch interceptor below handles
        // touches above it instead.
        _popWindow.setOutsideTouchable(false); // 让触摸out功能失效了
        _popWindow.setBackgroundDrawable(new BitmapDrawable());
        // dp41 is taken as the height of the tab row just above the popup, and width is the screen
        // width used to split that row into three tabs.
        final int dp41 = this.getResources().getDimensionPixelOffset(R.dimen.dp_41);
        final int width = this.getResources().getDisplayMetrics().widthPixels;
        // Touches with negative y lie above the popup's top edge, where the tab row sits. Within
        // dp41 of that edge a touch counts as a tab tap. Further up it is passed on, and outside
        // events are swallowed.
        _popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                if (event.getY() < 0) {
                    // Touches more than dp41 above the popup return false so the interceptor does
                    // not consume them.
                    if (event.getY() < -dp41) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 点击空白部分，要切到新的按钮上
                        if (_rowCondition == null) {
                            _rowClassCondition.performClick();
                        } else {
                            final float x = event.getX();
                            // Maps x to a tab by thirds of the screen. With a width of 1080, x=200
                            // selects grade, x=500 selects category, and x=900 selects ordering.
                            // The tab's performClick goes through the shared tab handler, which
                            // closes or switches popups.
                            if (x < width / 3) {
                                _rowClassCondition.performClick();
                            } else if (x < width * 2 / 3) {
                                _rowCondition.performClick();
                            } else {
                                _rowTechCondition.performClick();
                            }
                        }
                    }
                    // Every touch within the tab band is consumed, so only the ACTION_DOWN above
                    // triggers a tab switch and the rest of the gesture is ignored.
                    return true;
                }
                return false;
            }
        });
        // Whatever closes the popup, the selected tab is reset and all popup-related fields are
        // cleared. This keeps isPopShow and the item click guard consistent.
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
        // Taps on the popup's own background, outside the list rows, close it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disMissPopWindow();
            }
        });
        // The popup is shown before the item listener is attached; the listener works either way
        // because it reads _lastView and the adapter only when a row is tapped.
        _popWindow.showAsDropDown(_anchor);

        // Applies the tapped row to the filter that _lastView names, then reloads page 1 of the
        // filtered list. Any search text is discarded because a filter choice leaves search mode.
        _conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_lastView == null || _sortConditionAdapter == null) {
                    return;
                }
                // Reading the item from the parent list uses whichever adapter the tab click
                // installed, so the same listener serves both the category and the ordering lists.
                SortConditionItem sortConditionItem = (SortConditionItem) parent.getItemAtPosition(position);
                if (sortConditionItem == null) {
                    return;
                }
                // The filter is updated before disMissPopWindow, because the dismiss listener sets
                // _lastView to null and the tab could no longer be identified afterwards.
                if (_lastView.getId() == R.id.choose) {
                    _gradeId = sortConditionItem.getSortId();
                    _rowClassCondition.setTitle(sortConditionItem.getSortName());
                } else if (_lastView.getId() == R.id.choose1) {
                    _sortId = sortConditionItem.getSortId();
                    _rowCondition.setTitle(sortConditionItem.getSortName());
                } else if (_lastView.getId() == R.id.choose2) {
                    _orderbytype = sortConditionItem.getSortId();
                    _rowTechCondition.showSortCondition(sortConditionItem.getSortName(), sortConditionItem.getCondition());
                }
                disMissPopWindow();

                // A progress dialog is shown for this reload; getData's callbacks stop it on
                // success or failure.
                startProgressDialog();
                _page = 1;
                bookstoreEdit.setText("");
                isSearch = false;
                getData(_page);
            }

        });
    }

    /**
     * Grade popup, built once and reused, with tv0 to tv9 as its ten grade buttons; button index N
     * maps to _gradeId N.
     */
    PopupWindowUtil popupWindow1;
    TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
    /**
     * Guards the initial highlight of the current grade; it is cleared only when a button matching
     * _gradeId is found.
     */
    Boolean isFirst = true;

    /**
     * 年级条件选择
     */
    protected void openPopupwin1(View v) {
        if (popupWindow1 == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup menu = (ViewGroup) layoutInflater.inflate(R.layout.pop_post_list1, null, true);
            TextView tv_out = menu.findViewById(R.id.tv_out);
            tv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow1.dismiss();
                }
            });
            tv0 = menu.findViewById(R.id.tv_0);
            tv1 = menu.findViewById(R.id.tv_1);
            tv2 = menu.findViewById(R.id.tv_2);
            tv3 = menu.findViewById(R.id.tv_3);
            tv4 = menu.findViewById(R.id.tv_4);
            tv5 = menu.findViewById(R.id.tv_5);
            tv6 = menu.findViewById(R.id.tv_6);
            tv7 = menu.findViewById(R.id.tv_7);
            tv8 = menu.findViewById(R.id.tv_8);
            tv9 = menu.findViewById(R.id.tv_9);

            List<TextView> gradeViews = new ArrayList<>();
            gradeViews.add(tv0);
            gradeViews.add(tv1);
            gradeViews.add(tv2);
            gradeViews.add(tv3);
            gradeViews.add(tv4);
            gradeViews.add(tv5);
            gradeViews.add(tv6);
            gradeViews.add(tv7);
            gradeViews.add(tv8);
            gradeViews.add(tv9);

            // Marks the button whose index equals _gradeId, e.g. tv4 for _gradeId 4. If _gradeId
            // is outside 0..9, no button is marked and isFirst stays true.
            if (isFirst) {

                for (int i = 0; i < gradeViews.size(); i++) {
                    if (_gradeId == i) {
                        gradeViews.get(i).setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                        gradeViews.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
                        isFirst = false;
                    }
                }
            }
            // Each grade button does the same steps with its own index. It clears every highlight,
            // marks itself, sets _gradeId, and copies its text into the tab. It then closes the
            // popup and reloads page 1 outside search mode.
            tv0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without reColor, the previously chosen button would stay green next to the
                    // new one.
                    reColor();
                    tv0.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv0.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 0;
                    _rowClassCondition.setTitle(tv0.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
                    getData(1);
                }
            });
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv1.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 1;
                    _rowClassCondition.setTitle(tv1.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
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
                    _rowClassCondition.setTitle(tv2.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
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
                    _rowClassCondition.setTitle(tv3.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
                    getData(1);
                }
            });
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv4.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv4.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 4;
                    _rowClassCondition.setTitle(tv4.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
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
                    _rowClassCondition.setTitle(tv5.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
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
                    _rowClassCondition.setTitle(tv6.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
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
                    _rowClassCondition.setTitle(tv7.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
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
                    _rowClassCondition.setTitle(tv8.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
                    getData(1);
                }
            });
            // Last grade button; same steps as tv0 with _gradeId 9.
            tv9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reColor();
                    tv9.setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
                    tv9.setTextColor(mContext.getResources().getColor(R.color.white));
                    _gradeId = 9;
                    _rowClassCondition.setTitle(tv9.getText() + "");
                    popupWindow1.dismiss();
                    startProgressDialog();
                    bookstoreEdit.setText("");
                    isSearch = false;
                    getData(1);
                }
            });
            // Unlike the list popup, this one is kept after dismissal, so later opens keep the
            // highlight from the last grade tapped.
            popupWindow1 = new PopupWindowUtil(menu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow1.setTouchable(true);
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches do close the grade popup, and the dismiss listener then clears the
            // grade tab's selected state.
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    _rowClassCondition.setBookStoreSortConditionTabSelected(false, true);
                }
            });
        }
        if (popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        } else {
            popupWindow1.showAsDropDown(v);
        }
        popupWindow1.showAsDropDown(v);
        // Lets the soft keyboard show while the popup is open and resize the window rather than
        // cover it; update applies these settings to the popup already shown.
        popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow1.update();
    }

    /**
     * 刷新颜色
     */
    public void reColor() {
        // Resets all ten grade buttons to a white background and color_333333 text; callers then
        // highlight a single button.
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

    /**
     * Requests one page of the filtered book list. Both callbacks stop the progress dialog and
     * hand the result to handleRequestResult, with null on failure.
     */
    private void getData(final int page) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message data) {
                stopProgressDialog();
                handleRequestResult(page, data.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                stopProgressDialog();
                handleRequestResult(page, null);
            }
        };

        // pageIndex is the requested page, not _page, so a grade tap's getData(1) asks for page 1
        // even before _page is reset.
        Map<String, String> argsMap = new HashMap<>();
        argsMap.put("pageIndex", String.valueOf(page));
        argsMap.put("pageSize", "" + _pageSize);
        // A filter is sent only when it is 0 or more; with _gradeId 2, _sortId 0 and _orderbytype
        // -1, gradeId and sortId are sent and orderbytype is left out.
        if (_gradeId >= 0) {
            argsMap.put("gradeId", String.valueOf(_gradeId));
        }
        if (_sortId >= 0) {
            argsMap.put("sortId", String.valueOf(_sortId));
        }
        if (_orderbytype >= 0) {
            argsMap.put("orderbytype", String.valueOf(_orderbytype));
        }

        // As in getSortList, constructing the manager sends the request.
        OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(ServerAction.GetBookList, argsMap, handler, OkHttp3ClientMgrNonModel.TYPE_GET);


    }

    /**
     * Parses a book list response and updates the grid. A null resultStr from a failed request
     * goes through the catch, and bookBeens is left empty.
     */
    private void handleRequestResult(int page, String resultStr) {
        // Reset at the start so that a failed parse leaves an empty list for the page checks
        // below.
        bookBeens = new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(resultStr);
            if (dataJson.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BookBean>>() {
                }.getType();
                bookBeens = gson.fromJson(dataJson.getString("bookList"), type);
            }
        } catch (Throwable error) {

        }
        // Page 1 replaces the grid contents, or swaps it for the empty view when nothing came
        // back. Later pages are appended.
        if (page == 1) { // 第一页，需要先判断结果是否为空
            if (bookBeens == null || bookBeens.size() <= 0) { // 结果为空时显示emptyView
                gridViewFrame.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            } else {
                gridViewFrame.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
                _adapter.setData(bookBeens);
            }
        } else { // 加载更多时
            // On later pages an empty or null result is still passed to appendData; the grid stays
            // visible either way.
            _adapter.appendData(bookBeens);
        }
        // Both the refresh and load-more indicators are finished on every result, whichever one
        // started the request.
        gridViewFrame.refreshComplete();
        gridViewFrame.loadMoreComplete(true);
        // The requested page is recorded as current only when it returned books. For example,
        // after a grade tap loads 30 books, _page becomes 1 and the next load-more asks for page
        // 2.
        if (bookBeens != null && bookBeens.size() > 0) {
            _page = page; // 当这次的结果不为空时，就用这个
        }
        // A page shorter than _pageSize ends paging. With 12 books, load-more is turned off at
        // once. A full page of 30 keeps it on, and the next page's shorter or empty result turns
        // it off.
        if (bookBeens == null || bookBeens.size() < _pageSize) { // 数量不够， 提前显示到最后一页
            gridViewFrame.setNoMoreData();
        }

    }

    /**
     * Searches books by name with the current edit text. The grade, category and ordering filters
     * are not sent, and results go through the same handleRequestResult as the filtered list.
     */
    private void search(final int page) {
        final MyHandler handler = new MyHandler() {
            @Override
            public void success(Message data) {
                handleRequestResult(page, data.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(page, null);
            }
        };
        // Page size is sent as the literal "30"; it matches _pageSize, which handleRequestResult
        // uses to decide when paging ends.
        Map<String, String> param = new HashMap<>();
        param.put("pageIndex", String.valueOf(page));
        param.put("pageSize", "30");
        // The name is read when the request is built, so refresh and load-more in search mode use
        // whatever text the field holds at that moment.
        param.put("name", bookstoreEdit.getText().toString());
        param.put("type", String.valueOf(0));
        OkHttp3ClientMgrNonModel okHttp3ClientMgr = new OkHttp3ClientMgrNonModel(ServerAction.GetBookBySearch, param, handler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }


}
