/*
 * Shows a paged list of comments for one book inside a pull-to-refresh frame, with a like button,
 * a classmate filter toggle and a read-only comment box that opens a separate input screen.
 * initView wires the views and listeners, then posts an auto refresh that fires onRefreshBegin and
 * so getData(1). getData sends pageIndex, pageSize, bookId, comeFrom and byClassmate, and both its
 * success and failure paths end in handleRequestResult, which replaces or appends adapter data,
 * updates paging state and stores the page number in _page. The host calls setSource for the ids
 * and setData for the like state, and a CommentBean event reloads page 1.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookcase.CustomInputActivity;
import com.pelnevo.evaluations.activity.studycenter.adapter.CourseDetailCommentAdapter;
import com.pelnevo.evaluations.beans.BookDetailBean;
import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.CustomInputType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.SwipyAppBarScrollListener;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;
import com.wx.goodview.GoodView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FragmentBookComment extends EventFragment {

    /**
     * Wraps _adapter with header and footer support; the RecyclerView holds this wrapper, while
     * data and the empty view go through _adapter.
     */
    private RecyclerAdapterWithHF recyclerAdapterWithHF;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView _listView;
    private CourseDetailCommentAdapter _adapter;
    private int _bookId;
    private int _comeFrom;
    private TextView commentEdit;
    private ImageView _btn_good;
    /**
     * Last page number passed to handleRequestResult; load more asks for _page + 1, and every
     * refresh path resets it to 1.
     */
    private int _page = 0;
    /**
     * Sent as pageSize and also used as the end-of-list threshold: a response with fewer items
     * than this turns load more off.
     */
    private int _pageSize = 20;
    private LinearLayout linearLayout;
    private TextView tv_title;
    private ImageView iv_image;
    /**
     * Decides which way the next title click moves the filter; handleRequestResult sets it to true
     * when _byClassmate is 1 and false when it is 0, so each click flips the filter that was last
     * loaded.
     */
    private boolean isShow = true;
    /**
     * Classmate filter sent as byClassmate, either 0 or 1; it starts at 0, so the first load is
     * unfiltered.
     */
    private int _byClassmate;
    /**
     * Comments parsed from the latest response; set back to null at the start of each
     * handleRequestResult.
     */
    ArrayList<CommentBean> commentBeens = null;

    /**
     * The ids are read each time a request map is built, so they need to be set before the auto
     * refresh posted in initView runs; until then both are 0.
     */
    public void setSource(int bookId, int comeFrom) {
        _bookId = bookId;
        _comeFrom = comeFrom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated in onCreate rather than onCreateView, so initView can look up
        // views at once; the activity's viewpager only supplies layout params because attachToRoot
        // is false.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_book_comment, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();

        setTCPageName("书籍评论");
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        linearLayout = (LinearLayout) findViewById(R.id.editPanel);
        _listView = (RecyclerView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.content2);
        iv_image = (ImageView) findViewById(R.id.image);
        _btn_good = (ImageView) findViewById(R.id.btn_good);
        commentEdit = (TextView) findViewById(R.id.commentEdit);

        _listView.setLayoutManager(new LinearLayoutManager(getContext()));
        _adapter = new CourseDetailCommentAdapter(getContext());
        recyclerAdapterWithHF = new RecyclerAdapterWithHF(_adapter);
        _listView.setAdapter(recyclerAdapterWithHF);

        // 监听嵌套的列表滑动, 控制AppBarLayout的展开收缩
        AppBarLayout appBarLayout = (AppBarLayout) ((BookDetailActivityNew) getActivity()).findViewById(R.id.appBarLayout);
        // The cast on the line above means this fragment only works inside BookDetailActivityNew,
        // which must contain appBarLayout.
        _listView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, ptrClassicFrameLayout, _listView));

        // The adapter shows this view when it has no comments.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emptyview, _listView, false);
        _adapter.setEmptyView(emptyView);
        ptrClassicFrameLayout.setLoadMoreEnable(true);


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int vid = view.getId();
                if (vid == R.id.btn_good) {
                    // The requested state is the inverse of the current selection; the button
                    // itself only changes after the server accepts the request in goodBtnClicked.
                    boolean isGood = !view.isSelected();
                    goodBtnClicked(isGood);
                } else if (vid == R.id.content2) {
                    // With isShow true the filter is turned off (grey title, hidden image, 0);
                    // otherwise it is turned on (green title, visible image, 1).
                    if (isShow) {
                        iv_image.setVisibility(View.INVISIBLE);
                        tv_title.setTextColor(getResources().getColor(R.color.color_333333));
                        _byClassmate = 0;
                    } else {
                        iv_image.setVisibility(View.VISIBLE);
                        tv_title.setTextColor(getResources().getColor(R.color.default_green));
                        _byClassmate = 1;
                    }
                    // A filter change restarts from page 1, and load more is turned back on
                    // because an earlier short page may have called setNoMoreData.
                    startProgressDialog();
                    _page = 1;
                    getData(_page);
                    ptrClassicFrameLayout.setLoadMoreEnable(true);


                } else if (vid == R.id.commentEdit) {
                    // This fragment does not post the comment; it hands the endpoint, a
                    // 140-character limit and the bookId/comeFrom map to CustomInputActivity.
                    Intent intent = new Intent(view.getContext(), CustomInputActivity.class);
                    intent.putExtra("title", "评论");
                    intent.putExtra("commitTilte", "完成");
                    intent.putExtra("maxCount", 140);
                    intent.putExtra("intputType", CustomInputType.CustomInputType_Comment);
                    intent.putExtra("inputHint", "我也要说一句...");
                    intent.putExtra("url", ServerAction.AddComment);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("bookId", String.valueOf(_bookId));
                    map.put("comeFrom", String.valueOf(_comeFrom));

                    intent.putExtra("requestData", map);
                    view.getContext().startActivity(intent);
                }
            }
        };
        _btn_good.setOnClickListener(clickListener);
        tv_title.setOnClickListener(clickListener);
        // With no key listener the TextView cannot be typed into, so a tap only reaches the click
        // listener and opens the input screen.
        commentEdit.setKeyListener(null);
        commentEdit.setOnClickListener(clickListener);
        commentEdit.requestFocus();
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads from page 1, replacing the current list.
                _page = 1;
                getData(_page);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // _page is updated in handleRequestResult for every response, failed ones
                // included, so this asks for the page after the last one handled.
                getData(_page + 1);
            }
        });

        // autoRefresh shows the refresh header and calls onRefreshBegin, which loads page 1; it
        // runs 100 ms after initView returns.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 100);
    }

    /**
     * Posts AddGood or CancelGood for the book; only an ok response changes the button's
     * selection, and the animation plays only when liking.
     */
    private void goodBtnClicked(final boolean isGood) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                FragmentActivity activity = getActivity();
                // The response can arrive after the fragment has left its activity, in which case
                // it is dropped.
                if (activity == null) return;

                Bundle data = msg.getData();
                String json = data.getString("info");
                CommentResult commentResult = null;
                // An empty or missing info string leaves commentResult null, which is reported as
                // a failed like or unlike.
                if (!TextUtils.isEmpty(json))
                    commentResult = new Gson().fromJson(json, new TypeToken<CommentResult>() {
                    }.getType());
                if (commentResult == null) {
                    T.showLong(activity, isGood ? "点赞失败" : "取消点赞失败");
                    return;
                }
                if (commentResult.isOk()) {
                    if (_btn_good != null) {
                        if (isGood) {
                            GoodView view = new GoodView(activity);
                            view.setImage(R.drawable.icon_like_colored_big);
                            view.show(_btn_good);
                        }
                        _btn_good.setSelected(isGood);
                    }
                } else {
                    T.showLong(activity, commentResult.getMsg());
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("bookId", String.valueOf(_bookId));
        map.put("comeFrom", String.valueOf(_comeFrom));
        // Both endpoints take the same bookId and comeFrom map; only the action differs.
        if (isGood)
            new OkHttp3ClientMgr(getActivity(), ServerAction.AddGood, map, handler, 0);
        else
            new OkHttp3ClientMgr(getActivity(), ServerAction.CancelGood, map, handler, 0);
    }

    /**
     * Requests one page of comments with the current filter; success and failure both close the
     * progress dialog and call handleRequestResult, so the refresh and load-more indicators are
     * always closed.
     */
    private void getData(final int page) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                stopProgressDialog();
                Bundle data = msg.getData();
                String info = data.getString("info");
                handleRequestResult(page, info);
            }

            @Override
            public void failed(Message msg) {
                stopProgressDialog();
                handleRequestResult(page, null);
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(page));
        map.put("pageSize", String.valueOf(_pageSize));

        map.put("bookId", String.valueOf(_bookId));
        map.put("comeFrom", String.valueOf(_comeFrom));
        map.put("byClassmate", String.valueOf(_byClassmate));
        new OkHttp3ClientMgrNonModel(ServerAction.GetCommentShow, map, handler, 0);
    }


    private void handleRequestResult(int page, String info) {
        // Guards against a response arriving before initView has built the adapter.
        if (_adapter == null) return;
        commentBeens = null;
        try {
            // A null info makes the JSONObject constructor throw. The Throwable catch swallows
            // that, and commentBeens stays null.
            JSONObject jsonObject = new JSONObject(info);
            // An empty JSON object, or a response with no commentList key, leaves commentBeens
            // null.
            if (jsonObject.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CommentBean>>() {
                }.getType();
                try {
                    commentBeens = gson.fromJson(jsonObject.getString("commentList"), type);
                } catch (Exception ex) {

                }
            }


        } catch (Throwable e) {

        }

        // Page 1 replaces the adapter's data and every other page appends. commentBeens is cleared
        // first, so a failed request adds nothing from an earlier page.
        if (page == 1) _adapter.setData(commentBeens);
        else _adapter.appendData(commentBeens);


        // The frame is hidden only when this response had no items and the adapter is also empty;
        // a short later page keeps the list visible.
        if ((commentBeens == null || commentBeens.size() == 0) && _adapter.getItemCount() == 0) {
            ptrClassicFrameLayout.setVisibility(View.GONE);
        } else {
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        }

        // Records which filter the shown data used, so the next title click switches to the other
        // one.
        if (_byClassmate == 0) {
            isShow = false;
        } else {
            isShow = true;
        }

        // Closes both indicators. For example, 13 items with page size 20 calls setNoMoreData,
        // while a full page of 20 leaves load more on.
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        if (commentBeens == null || commentBeens.size() < _pageSize)
            ptrClassicFrameLayout.setNoMoreData();
        _page = page;


    }


    /**
     * Called by the host with book details; ignored until initView has run. The like button is
     * enabled only for a book id other than 0 and shows as selected when getIsGood is above 0.
     */
    public void setData(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null || _btn_good == null) {
            return;
        }
        _btn_good.setEnabled(bookDetailBean.getId() != 0);
        _btn_good.setSelected(bookDetailBean.getIsGood() > 0);
    }

    @Subscribe
    public void onEventMainThread(CommentBean event) {
        if (_adapter != null && event != null) {
            getData(1);
        }
    }
}
