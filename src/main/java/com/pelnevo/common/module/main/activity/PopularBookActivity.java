/*
 * Shows the popular-books list in a pull-to-refresh ListView. init wires the title bar, adapter
 * and refresh handler, then starts an automatic refresh. Every refresh calls getPopularBooks,
 * which sends count=20 after a short delay and replaces the adapter's contents with the parsed
 * BookBean list. refreshComplete is called on both success and failure so the indicator stops.
 */
package com.pelnevo.common.module.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgrNonModel;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.main.adapter.BookPopularAdapter;
import com.pelnevo.common.module.main.bean.BookBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PopularBookActivity extends EventActivity {

    protected Handler mHandler = new Handler();
    private ListView listView;
    private TitleBar titleBar;
    private PtrClassicFrameLayout loading_layout;
    private BookPopularAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_book);
        init();
    }

    private void init() {
        setTCPageName("大家都在读");
        loading_layout = (PtrClassicFrameLayout) findViewById(R.id.loading_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitle("大家都在读");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new BookPopularAdapter();
        listView.setAdapter(adapter);
        // Only pull-down refresh is used; the list is loaded whole each time and never paged.
        loading_layout.setLoadMoreEnable(false);
        loading_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getPopularBooks();
            }
        });
        // The first load comes from this automatic refresh 150 ms after init, which reaches
        // getPopularBooks through onRefreshBegin.
        loading_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_layout.autoRefresh(true);
            }
        }, 150);
    }

    public void getPopularBooks() {
        // With no handler, nothing is requested and neither callback runs.
        if (mHandler == null)
            return;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                MyHandler callback = new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        // Called before parsing so the indicator stops even when the response
                        // cannot be read.
                        loading_layout.refreshComplete();
                        Bundle data = msg.getData();
                        String info = data.getString("info");
                        // Any exception from reading info, the data key or Gson is caught and
                        // ignored, so an unreadable reply keeps the previous list.
                        try {
                            JSONObject json = new JSONObject(info);
                            // An empty object such as {} leaves the current list unchanged;
                            // otherwise the string under data is read as a JSON array of books.
                            if (json.length() > 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<BookBean>>() {
                                }.getType();
                                ArrayList<BookBean> list = gson.fromJson(json.getString("data"), type);
                                adapter.setData(list);
                            }
                        } catch (Throwable th) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {
                        loading_layout.refreshComplete();
                    }
                };
                // The URL, parameters, callback and GET type all go to the client's constructor,
                // and its reply reaches success or failed.
                Map<String, String> params = new HashMap<>();
                params.put("count","20");
                new OkHttp3ClientMgrNonModel(ServerAction.GetPopularBooks, params, callback, OkHttp3ClientMgrNonModel.TYPE_GET);
            }
        }, 100);
    }
}
