/*
 * Shows one paged list of the user's notes for a single note type, fetched with GET requests and
 * rendered through MsgAdapter inside a pull-to-refresh frame. The content view is built in
 * onCreate, and shortly afterwards an automatic refresh loads page 1; load-more requests then
 * fetch the following pages of 30. _page tracks the last page requested: it is rolled back when a
 * request fails and drives the next load-more. A confirmed clear-all sends a delete request for
 * the same note type and, on success, reloads the list from page 1.
 */
package com.pelnevo.common.module.msg.acitivity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventFragment;
import com.pelnevo.common.module.msg.adaper.MsgAdapter;
import com.pelnevo.common.module.msg.bean.NoteDetailBean;
import com.pelnevo.common.utils.TCAgentUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 消息列表
 */

public class MsgFragment extends EventFragment {
    private MsgAdapter mAdapter;
    /**
     * Last page requested; 0 before the first load. A refresh resets it to 1 and load-more
     * increments it.
     */
    private int _page = 0;
    /**
     * Page size sent to the server and also used to detect the final page.
     */
    private int _pageSize = 30;
    private PtrClassicFrameLayout gridViewFrame;
    private ListView listView;
    private LinearLayout empty_image;
    /**
     * Set through setNoteType before loading; sent as the noteType parameter of both the list and
     * delete requests.
     */
    private int noteType;
    private static final int TYPE_NOTICE = 2; // 通知公告
    private static final int TYPE_READ = 5; // 阅读任务
    private static final int TYPE_SHOP = 3; // 物流助手

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here, with the activity's viewpager only supplying layout parameters, so init
        // can find the child views during onCreate. The host activity must contain a view with the
        // id viewpager.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_msg,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        init();
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
        // Also picks the analytics page name; an unknown type leaves the name unchanged.
        if (TYPE_NOTICE == noteType) {
            setTCPageName("我的消息-通知公告");
        } else if (TYPE_READ == noteType) {
            setTCPageName("我的消息-阅读任务");
        } else if (TYPE_SHOP == noteType) {
            setTCPageName("我的消息-物流助手");
        }
    }

    public void init() {
        empty_image = (LinearLayout) findViewById(R.id.empty_image);
        gridViewFrame = (PtrClassicFrameLayout) findViewById(R.id.grid_view_frame);
        listView = (ListView) findViewById(R.id.msg_listview);
        gridViewFrame.setLoadMoreEnable(true);
        mAdapter = new MsgAdapter(getActivity());
        listView.setAdapter(mAdapter);
        gridViewFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false disables pulling down; page 1 is loaded through autoRefresh
                // below or through getData after a clear.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                _page = 1;
                getData(_page);
            }
        });
        gridViewFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advanced before the request and rolled back on failure. For example, after page
                // 2 has loaded, load-more asks for page 3, and a failure resets _page to 2.
                _page++;
                getData(_page);
            }
        });
        // Starts the first page-1 load through onRefreshBegin, 150 ms after init.
        gridViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridViewFrame.autoRefresh(true);
            }
        }, 150);
    }


    /**
     * Sends pageIndex, pageSize and noteType. The final page parameter is captured so the
     * callbacks know which page the response belongs to.
     */
    private void getData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", "" + _pageSize);
        params.put("noteType", "" + noteType);
        new OkHttp3ClientMgrNonModel(ServerAction.GetUserNoteList, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                handleRequestResult(page, msg.getData().getString("info"));
            }

            @Override
            public void failed(Message msg) {
                // Rolls _page back to the page before this one and ends both the refresh and
                // load-more indicators.
                _page = page - 1;
                gridViewFrame.refreshComplete();
                gridViewFrame.loadMoreComplete(true);
                com.pelnevo.common.utils.T.showShort(getContext(), "加载失败，请重试");
            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }


    private void handleRequestResult(int page, String result) {
        JSONObject object;
        ArrayList<NoteDetailBean> noteDetailBeens = null;
        try {
            // Any parse error is swallowed and leaves the list null; that case is then treated as
            // an empty page and ends paging.
            object = new JSONObject(result);
            if (object.length() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<NoteDetailBean>>() {
                }.getType();
                noteDetailBeens = gson.fromJson(object.getString("datalist"), listType);
                // _page is updated only when the response object is non-empty.
                _page = page;
            }
        } catch (Throwable tr) {

        }
        // Page 1 replaces the adapter data and toggles the empty placeholder; later pages are
        // appended.
        if (page == 1) {
            if (noteDetailBeens != null && noteDetailBeens.size() > 0) {
                empty_image.setVisibility(View.GONE);
            } else {
                empty_image.setVisibility(View.VISIBLE);
            }
            mAdapter.setData(noteDetailBeens);
        } else {
            mAdapter.appendData(noteDetailBeens);
        }
        gridViewFrame.refreshComplete();
        gridViewFrame.loadMoreComplete(true);
        // A short page marks the end. With _pageSize 30, a page of 12 items sets no-more data,
        // while a full page of 30 allows one more load, which may come back empty.
        if (noteDetailBeens == null || (noteDetailBeens != null && noteDetailBeens.size() < _pageSize)) {
            gridViewFrame.setNoMoreData();// 提示没有数据
        }
    }


    public void showDeleteDialog() {
        // Shows the dialog only when the adapter holds items; otherwise a toast says the page has
        // no messages.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            SweetAlertDialog mDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            mDialog.setTitleText("提示");
            mDialog.setContentText("确定清空消息吗？");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("确定");
            mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // Records an analytics event before the delete request is sent.
                    TCAgentUtils.onEvent(mContext, "首页消息-删除");
                    deleteAll();
                }
            });
            mDialog.show();
        } else {
            com.pelnevo.common.utils.T.showShort(getContext(), "当前页没有消息");
        }
    }

    public void deleteAll() {
        Map<String, String> params = new HashMap<>();
        params.put("noteType", "" + noteType);
        // Unlike the list request, this uses OkHttp3ClientMgr with the activity; its failure
        // callback does nothing.
        new OkHttp3ClientMgr(getActivity(), ServerAction.DeleteAllNote, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                Log.e("@@@", "msg:" + msg.getData().getString("info"));
                // -1 tells handlerDeleteResult that everything was deleted, not a single row.
                handlerDeleteResult(msg.getData().getString("info"), -1);
            }

            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * 处理删除结果
     *
     * @param info
     */
    private void handlerDeleteResult(String info, int position) {
        try {
            JSONObject object = new JSONObject(info);
            // A result of 1 means success; any other value shows a retry toast, and a parse error
            // is swallowed.
            int result = object.getInt("result");

            if (result == 1) {
                if (position == -1) {
                    // After a full clear the list is reloaded from page 1. _page becomes 1 again
                    // when that response arrives, or falls back to 0 if the request fails.
                    _page = 0;
                    getData(1);
                } else {
                    // A non-negative position removes that single row locally without a reload.
                    mAdapter.getData().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                com.pelnevo.common.utils.T.showShort(getContext(), "删除失败，请重试");
            }
        } catch (Exception e) {

        }
    }
}
