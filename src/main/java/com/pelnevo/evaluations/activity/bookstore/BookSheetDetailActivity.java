/*
 * Shows the books of one book sheet as a paged list with pull-to-refresh and load-more, and lets
 * the user add the whole sheet to the shopping cart. onCreate reads the sheet id, title and
 * introduce URL from the intent, then initView wires the views and schedules an automatic refresh.
 * That refresh, pull-down and load-more all go through getData, which posts the page request and
 * then updates the adapter, the page counter and the no-more-data state. The fields _page,
 * bookBeens, title and introduceUrl are shared between the listeners and the network callbacks.
 * Events from other screens trigger a reload of page 1.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.location.Province;
import com.pelnevo.common.location.ProvinceUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookStoreCategoryItemAdapter;
import com.pelnevo.evaluations.activity.shoppingcart.FragmentShoppingCart;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.weavey.loading.lib.LoadingLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSheetDetailActivity extends EventActivity {
    private LoadingLayout loading_layout;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private BookStoreCategoryItemAdapter adapter;
    private ImageView iv_logo;
    private TextView tv_title, tv_post;
    /**
     * _page is the last page that loaded with data, starting at 1. _pageSize is both the requested
     * page size and the threshold below which no more pages are expected.
     */
    private int _page = 1, _pageSize = 30;
    private RecyclerView recycler_view;
    /**
     * Holds only the most recently parsed page, not the whole list. It stays null until a first
     * response with result 1 arrives.
     */
    private ArrayList<BookBean> bookBeens = null;
    private ArrayList<Integer> bookBeenIds = new ArrayList<Integer>();
    private TitleBar titleBar;
    /**
     * Starts from the intent extra and is replaced by the server's value on each successful parse.
     * The "说明" action reads it at click time, so it passes the latest value.
     */
    private String introduceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_sheet_detail);
        setTCPageName("书单详情页");
        // Defaults to -1 when the extra is missing, and that value is still sent as bookSheetId.
        sheetId = getIntent().getIntExtra("sheetId", -1);
        title = getIntent().getStringExtra("title");
        introduceUrl = getIntent().getStringExtra("introduceUrl");
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        titleBar.setTitle(getResources().getString(R.string.book_fragment_sheet));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addAction(new TitleBar.TextAction("说明") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(mContext, BookSheetIntroduceActivity.class);
                intent.putExtra("introduceUrl", introduceUrl);
                startActivity(intent);
            }
        });
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        tv_title.setText(title);
        // Shows the loading state until the first response. Both the success and failed callbacks
        // switch it to Success.
        loading_layout.setStatus(LoadingLayout.Loading);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        Province provinceEnum = ProvinceUtils.getUserProvince();
        Province provinceLoc = ProvinceUtils.getLocProvince();
        // Either the user's own province or the located province can select the logo, and the
        // Anhui check wins when both branches would match.
        if (provinceEnum == Province.AN_HUI || provinceLoc == Province.AN_HUI) {
            iv_logo.setImageResource(R.drawable.location_province_anhui);
        } else if (provinceEnum == Province.GUANG_DONG || provinceLoc == Province.GUANG_DONG) {
            // The image comes from the advertise image base URL with "4" appended.
            Glide.with(this).load(ServerAction.AdvertiseImageUrl + "4").into(iv_logo);
        } else {
            iv_logo.setImageResource(R.drawable.img_xhsd);
        }
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookStoreCategoryItemAdapter(R.layout.item_bookstroe_store, this, R.string.bookstore_tab1);
        RecyclerAdapterWithHF recycleAdapterWithHF = new RecyclerAdapterWithHF(adapter);
        recycler_view.setAdapter(recycleAdapterWithHF);
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview,
                recycler_view, false);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BookStoreCategoryItemAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position, BookBean book) {
                Intent intent = new Intent(BookSheetDetailActivity.this, BookDetailActivityNew.class);
                // The intent is built for every click but started only when isPublish is 1. A 0
                // shows a toast, and any other value does nothing.
                if (book.getIsPublish() == 0) {
                    Toast.makeText(mContext, "该书已下架", Toast.LENGTH_SHORT).show();
                } else if (book.getIsPublish() == 1) {
                    intent.putExtra("bookId", book.getId());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always restarts at page 1, so getData will replace the adapter
                // contents rather than append.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The counter is advanced before the request. getData puts it back one page if the
                // request fails.
                _page++;
                getData(_page);
            }
        });
        // The 150 ms delay lets the layout attach before autoRefresh runs. autoRefresh starts the
        // first load through the refresh handler above, which calls getData(1).
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Requests one page of the sheet and feeds it to the adapter. Page 1 replaces the adapter data
     * and any other page appends to it.
     */
    private void getData(final int pageNum) {
        Map<String, String> map = new HashMap<>();
        map.put("bookSheetId", sheetId + "");// 书单ID
        map.put("pageSize", _pageSize + "");
        map.put("pageIndex", pageNum + "");
        new OkHttp3ClientMgrNonModel(ServerAction.GetBookListByBookSheet, map, new MyHandler() {
            @Override
            public void success(Message msg) {
                loading_layout.setStatus(LoadingLayout.Success);
                // The handler delivers the raw response body as the "info" string in the message
                // bundle.
                String jsonStr = msg.getData().getString("info");
                // For later pages the list is cleared first, so a failed parse appends an empty
                // list instead of repeating the previous page.
                if (pageNum != 1) bookBeens = new ArrayList<BookBean>();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    int result = json.getInt("result");
                    if (result == 1) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<BookBean>>() {
                        }.getType();
                        // bookBeens is replaced only when result is 1. Otherwise, or when parsing
                        // throws, page 1 sets the previous list again and a later page appends
                        // nothing.
                        bookBeens = gson.fromJson(json.getString("bookList"), type);
                        // These are read after bookBeens is assigned, so if sheetName or
                        // introduceUrl is missing the JSONException is caught and the parsed books
                        // are still shown.
                        title = json.getString("sheetName");
                        introduceUrl = json.getString("introduceUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty or missing sheet name keeps the title taken from the intent.
                if (!TextUtils.isEmpty(title)) tv_title.setText(title);
                if (pageNum == 1) adapter.setData(bookBeens);
                else adapter.appendData(bookBeens);
                // The cart button gets its listener only once a response has arrived, and the
                // listener is set again on every response.
                tv_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(BookSheetDetailActivity.this,
                                SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        showDialog(alertDialog, "是否添加本书单的全部书目到购物车");
                    }
                });
                // Both indicators are completed whichever gesture started the request, because the
                // same callback serves refresh and load-more.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // The counter only moves to a page that returned books. For example, a load-more
                // for page 3 that returns 10 books sets _page to 3.
                if (bookBeens != null && bookBeens.size() > 0) _page = pageNum;
                // With 30 books another page may exist. With 12, an empty list or null, load-more
                // is switched off.
                if (bookBeens == null || bookBeens.size() < _pageSize) //如果没有数据
                    ptrClassicFrameLayout.setNoMoreData();
            }

            @Override
            public void failed(Message msg) {
                com.pelnevo.evaluations.utils.T.show(BookSheetDetailActivity.this, msg.toString(), Toast.LENGTH_SHORT);
                loading_layout.setStatus(LoadingLayout.Success);
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                // Rolls the counter back so that the next load-more asks for the same page again.
                // For example, if page 3 fails, _page becomes 2 and the next loadMore requests 3.
                if (pageNum > 1) _page = pageNum - 1;
            }
        }, 0);
    }

    /**
     * Posts the sheet id and quantity to the add-to-cart action and reacts to the numeric result
     * in the response.
     */
    private void addItemToShoppCar(String bookSheetId, int number) {
        Map<String, String> map = new HashMap<>();
        map.put("bookSheetId", bookSheetId);
        map.put("number", String.valueOf(number));
        new OkHttp3ClientMgr(mContext, ServerAction.AddBookSheetToShoppingCar, map,
                new MyHandler() {

                    @Override
                    public void success(Message msg) {
                        String jsonStr = msg.getData().getString("info");
                        JSONObject json = null;
                        try {
                            json = new JSONObject(jsonStr);
                            int result = json.getInt("result");
                            String messageResult = json.getString("msg");
                            // Result 1 shows a toast and opens the cart with comeFrom 1. Result 2
                            // shows the server's message in a warning dialog that must be
                            // confirmed and then opens the cart. Any other result shows the
                            // message in an error dialog and stays on this screen.
                            if (result == 1) {
                                Toast.makeText(mContext, "成功加入购物车", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(BookSheetDetailActivity.this, FragmentShoppingCart.class);
                                intent.putExtra("comeFrom", 1);
                                startActivity(intent);
                            } else if (result == 2) {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(BookSheetDetailActivity.this,
                                        SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setTitleText("提示");
                                alertDialog.setContentText(messageResult);
                                alertDialog.setConfirmText("确定");
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intent = new Intent(BookSheetDetailActivity.this,
                                                FragmentShoppingCart.class);
                                        intent.putExtra("comeFrom", 1);
                                        startActivity(intent);
                                    }
                                });
                                // The warning dialog cannot be dismissed with back, so the user
                                // reaches the cart only through its confirm button.
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(BookSheetDetailActivity.this,
                                        SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("提示");
                                alertDialog.setContentText(messageResult);
                                alertDialog.setConfirmText("确定");
                                alertDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request gives the user no feedback.
                    @Override
                    public void failed(Message msg) {

                    }
                }, 0);
    }

    /**
     * Builds a yes/no prompt. Confirming adds the whole current sheet with quantity 1, while
     * cancel, back or an outside touch only closes the dialog.
     */
    private void showDialog(SweetAlertDialog alertDialog, String s) {
        alertDialog.setContentText(s);
        alertDialog.setTitleText("提示");
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                addItemToShoppCar(sheetId + "", 1);
            }
        });
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        alertDialog.show();
    }

    /**
     * title starts as the intent extra and is overwritten by the server's sheetName after each
     * successful parse.
     */
    private int sheetId;
    private String title;

    /**
     * Reloads page 1 immediately. _page is reset to 1 only if that page comes back with books.
     */
    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        getData(1);
    }

    /**
     * Reloads only after a list has been loaded (bookBeens not null). The reload is posted to the
     * view with a 100 ms delay, so getData always runs on the UI thread.
     */
    @Subscribe
    public void onEvent(BookTestChangedEvent event) {
        if (adapter != null && event != null && bookBeens != null) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData(1);
                }
            }, 100);
        }
    }
}
