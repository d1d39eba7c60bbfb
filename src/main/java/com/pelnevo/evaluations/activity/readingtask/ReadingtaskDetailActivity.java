/*
 * Shows the books of one reading task, identified by the userreadtaskid extra, and loads them all
 * in one request on each refresh. handleRequestResult fills the adapter and sets the title to the
 * book count and task name. Opening a book records its id in _bookId. Event-bus messages about
 * that book's thoughts, tests and checks then either patch its row or reload the list, and they
 * set hasChanged. On finish, a change is reported with ReadTaskUpdateEvent so the task list
 * reloads.
 */
package com.pelnevo.evaluations.activity.readingtask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.readingtask.adapter.ReadingtaskDetailAdapter;
import com.pelnevo.evaluations.beans.ReadingtaskDetailBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.eventbus.BookTestRetryChangedEvent;
import com.pelnevo.evaluations.eventbus.CheckReadTaskItemEvent;
import com.pelnevo.evaluations.eventbus.ReadTaskUpdateEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@Route(path = "/readingtask/ReadingtaskDetailActivity")
public class ReadingtaskDetailActivity extends EventActivity {
    /**
     * Task whose books are shown; 0 when the extra is absent, which also keeps finish from posting
     * an update.
     */
    private int _userreadtaskid;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ReadingtaskDetailAdapter _adapter;
    private String taskname;
    /**
     * Book last opened from the list; each event handler acts only when the event's book id equals
     * it, and CheckReadTaskItemEvent resets it to 0.
     */
    private int _bookId;
    TitleBar titleBar;
    /**
     * Set by any matching book event and read by finish.
     */
    private boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readingtask_detail);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView() {
        _userreadtaskid = getIntent().getIntExtra("userreadtaskid", 0);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingtaskDetailActivity.this.finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

        ptrClassicFrameLayout = findViewById(R.id.list_view_frame);
        ListView _listView = findViewById(R.id.list_view);
        _listView.setFooterDividersEnabled(false);
        _adapter = new ReadingtaskDetailAdapter();

        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadingtaskDetailBean item = (ReadingtaskDetailBean) parent.getItemAtPosition(position);
                if(item!=null){
                    // Remembering the book lets the events that follow from the book screen be
                    // matched to this task's list.
                    setBookId(item.getBookId());
                    Intent intent = new Intent(parent.getContext(), BookDetailActivityNew.class);
                    intent.putExtra("bookId", item.getBookId());
                    intent.putExtra("type", item.getComeFrom());
                    intent.putExtra("userreadtaskbookid", item.getUserReadTaskBookId());
                    startActivity(intent);
                }
            }
        });

        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, _listView, false);
        _adapter.setEmptyView(emptyView);

        // The whole book list comes in one response, so load-more is off and each refresh reloads
        // every row.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(_userreadtaskid);
            }
        });

        // The first load is a simulated refresh after 300 ms, which runs onRefreshBegin.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 300);
    }

    /**
     * Sends userreadtaskid as a string; a failure passes null to handleRequestResult, which then
     * empties the list.
     */
    private void getData(final int userreadtaskid) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String ret = msg.getData().getString("info");
                handleRequestResult(ret);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("userreadtaskid", String.valueOf(userreadtaskid));

        OkHttp3ClientMgrNonModel client = new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook, map, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void handleRequestResult(final String result) {
        if (_adapter != null) {
            ArrayList<ReadingtaskDetailBean> data = null;
            // The expected shape is a datalist object holding a bookList array and a TaskName
            // string; a null or unparsable body leaves data null.
            try {
                JSONObject json = new JSONObject(result);
                if (json.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ReadingtaskDetailBean>>() {
                    }.getType();
                    try {
                        // bookList is parsed before TaskName is read, so if only TaskName is
                        // missing the rows are kept, taskname keeps its old value (null at first)
                        // and the toast still shows.
                        data = gson.fromJson(json.getJSONObject("datalist").getString("bookList"), listType);
                        taskname=json.getJSONObject("datalist").getString("TaskName");
                    } catch (Exception ignored) {
                        T.showShort(this,"阅读任务不存在");
                    }
                }
            }catch (Throwable ignored) {

            }

            // Called even with null data, so a failed or malformed response clears the earlier
            // rows.
            _adapter.setData(data);
            if(data!=null){
                // For 5 books in a task named X this gives a two-line title: the count on the
                // first line, X on the second.
                titleBar.setTitle(String.format("%d本书\n%s",data.size(),taskname));
            }

            ptrClassicFrameLayout.refreshComplete();

        }

    }

    public void setBookId(int bookId) {
        _bookId = bookId;
    }

    @Subscribe
    public void onEventMainThread(WriteThoughtsEvent event) {
        if (_adapter != null && event!=null&&event.getBookId()==_bookId){
            hasChanged = true;
            // The matching row is updated in place from the event's fields, with the ListView
            // passed to the adapter.
            _adapter.updateTaskStatus(event.getFeelId(),event.getScore(),event.getIscheck(),event.getReadstate(),event.getUserReadTaskBookId(),(ListView) findViewById(R.id.list_view));
        }
    }

    @Subscribe
    public void onEventMainThread(BookTestChangedEvent event) {
        if (_adapter != null && event!=null&&event.getBookId()==_bookId){
            hasChanged = true;
            // An empty lookurl triggers a full reload after 150 ms instead of patching the row.
            if (Utility.isEmpty(event.getLookurl())) {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 150);
                return;
            }
            _adapter.updateTestTaskStatus(event.getBookId(),event.getMyexamId(),event.getLookurl(),event.getShareUrl(),event.getIsPass(),event.getScore(),event.getReadstate(),(ListView) findViewById(R.id.list_view));
        }
    }

    @Subscribe
    public void onEventMainThread(BookTestRetryChangedEvent event) {
        if (_adapter != null && event!=null&&event.getBookId()==_bookId){
            hasChanged = true;

            // Handled the same way as BookTestChangedEvent: reload on an empty lookurl, otherwise
            // patch the row.
            if (Utility.isEmpty(event.getLookurl())) {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 150);
                return;
            }
            _adapter.updateTestTaskStatus(event.getBookId(),event.getMyexamId(),event.getLookurl(),event.getShareUrl(),event.getIsPass(),event.getScore(),event.getReadstate(),(ListView) findViewById(R.id.list_view));
        }
    }

    @Subscribe
    public void onEventMainThread(CheckReadTaskItemEvent event) {
        if (_adapter != null && event!=null&&event.getBookId()==_bookId){
            hasChanged = true;
        }

        // Cleared whether or not the event matched, so later events for that book are ignored
        // until a book is tapped again.
        _bookId = 0;
    }

    @Override
    public void finish() {
        // ReadingtaskActivity reloads its list on ReadTaskUpdateEvent; it is posted before
        // finishing, and only when a known task had at least one matching book event.
        if(_userreadtaskid != 0 && hasChanged) {
            EventBus.getDefault().post(new ReadTaskUpdateEvent());
        }

        super.finish();
    }
}
