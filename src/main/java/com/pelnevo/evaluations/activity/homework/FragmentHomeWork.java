/*
 * Shows the user's reading tasks as a paged list and opens a task's details when a row is tapped.
 * The pageIndex field is the state shared by all the paths: pull-to-refresh resets it to 1,
 * load-more raises it, and a failed later page lowers it. handleRequestResult then reads it to
 * decide whether to replace or append rows. Each successful response with result 1 also carries an
 * unread count, which is broadcast as a HomeWorkUnReadEvent. Pages hold pageSize rows, and a short
 * page ends loading.
 */
package com.pelnevo.evaluations.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.homework.adapter.HomeWorkListAdapter;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.HomeWorkUnReadEvent;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView1;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名: FragmentHomeWork
 * @包名: com.pelnevo.evaluations.activity.homework
 * @描述: 阅读任务列表
 */
public class FragmentHomeWork extends EventFragment {

    private TitleBar titleBar;
    private Context mContext;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private HomeWorkListAdapter adapter;
    private int pageIndex=1;
    private int pageSize=20;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        // Kept for startToActivity, which builds its intents from this context.
        mContext=getActivity();
        initView();
        initAction();
        setTCPageName("阅读任务列表");
    }

    private void initView(){
        titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("阅读任务");
        ptrClassicFrameLayout= (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new HomeWorkListAdapter();
        mListView.setAdapter(adapter);
        // The empty-state text is set before the empty view is attached, so the adapter has both
        // when the first empty result arrives.
        adapter.setEmptyName("暂无任务");
        MREmptyView1 empty=(MREmptyView1) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview1, mListView, false);
        adapter.setEmptyView(empty);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }

    /**
     * Resets to page 1 so the result replaces the rows instead of being appended.
     */
    public void initData(){
        pageIndex=1;
        getData();
    }

    public void initAction(){
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex=1;
                getData();
            }
        });
        // pageIndex is raised before the request; a failed page lowers it again, so the next
        // load-more asks for that page once more.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getData();
            }
        });
        // The first load happens here, 150 ms after initAction runs: autoRefresh enters
        // onRefreshBegin and so calls getData with page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row object comes from the list's own adapter; a null item is ignored rather
                // than opened.
                HomeWorkBean bean= (HomeWorkBean) adapterView.getAdapter().getItem(position);
                if(bean==null){
                    return ;
                }
                Bundle bundle=new Bundle();
                // putSerializable requires HomeWorkBean to be Serializable; the detail screen
                // receives it under the key "bean".
                bundle.putSerializable("bean",bean);
                startToActivity(HomeWorkDetailsAcitivity.class,bundle);
            }
        });
    }

    /**
     * Builds the request from the current pageIndex. Both callbacks read pageIndex again when the
     * response arrives, to tell a first page from a later one.
     */
    private void getData() {
        MyHandler myHandler=new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data=msg.getData();
                String result=data.getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                // A network failure on the first page goes through the same path as an empty body,
                // which clears the list and stops both loaders; a failed later page keeps the rows.
                if(pageIndex>1){
                    pageIndex--;
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    return;
                }
                handleRequestResult("");
            }
        };
        Map paramsMap=new HashMap();
        // Values are sent as text, e.g. the second page sends pageIndex "2" and pageSize "20".
        paramsMap.put("pageIndex",pageIndex+"");
        paramsMap.put("pageSize",pageSize+"");
        new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskByPage,paramsMap,myHandler,0);
    }
    /**
     * Shared handler for success and failure. Only JSONException is caught, so a missing
     * "unReadCount" or a Gson parse error propagates. When the object is empty, neither loader
     * is completed.
     */
    private void handleRequestResult(String response) {
        try {
            Log.e("result",""+response);
            // A null or empty body clears the list and stops both loaders, the same as an empty
            // first page.
            if (Utility.isEmpty(response)) {
                initRefresh();
                return;
            }

            JSONObject result = new JSONObject(response);
            // Only a result code of 1 changes the rows; any other code only ends the spinners and
            // keeps the current rows.
            if (result.length() > 0) {
                int resultCode = result.getInt("result");
                Gson gson = new Gson();
                if (resultCode==1) {
                    Type listType=new TypeToken<ArrayList<HomeWorkBean>>(){}.getType();
                    Type intType=new TypeToken<Integer>(){}.getType();
                    ArrayList<HomeWorkBean> beans = (gson.fromJson(result.getString("datalist"), listType));
                    // unReadCount is read with getString and parsed by Gson into an Integer, then
                    // unboxed.
                    int unReadCount=(Integer) (gson.fromJson(result.getString("unReadCount"),intType));
                    // Posted for every page that succeeds, not only the first.
                    EventBus.getDefault().post(new HomeWorkUnReadEvent(unReadCount));

                    // An empty first page clears any rows left over from an earlier load instead
                    // of keeping them.
                    if(pageIndex==1&&(null==beans||beans.size()==0)){
                        initRefresh();
                        return;
                    }
                    if(pageIndex==1){
                        adapter.setData(beans);
                    }else{
                        adapter.appendData(beans);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    // A short page ends paging. For example, with 45 tasks the pages hold 20, 20
                    // and 5 rows, and 5 < 20 sets no-more-data. With exactly 40 tasks, a third,
                    // empty page does the same.
                    if((null==beans||beans.size()<pageSize)){
                        ptrClassicFrameLayout.setNoMoreData();
                    }
                } else {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        } catch (JSONException e) {
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.loadMoreComplete(true);
            ptrClassicFrameLayout.setNoMoreData();
        }
    }
    private void initRefresh(){
        // Hands null to the adapter in place of rows, then ends refresh and load-more and blocks
        // further pages.
        adapter.setData(null);
        ptrClassicFrameLayout.refreshComplete();
        ptrClassicFrameLayout.loadMoreComplete(true);
        ptrClassicFrameLayout.setNoMoreData();
    }
    protected void startToActivity(Class<?> activity,Bundle bundle){
        Intent intent = new Intent(mContext, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent){
        // Only events whose message is "homework" reload this list. Events with other messages,
        // such as the empty ones FragmentMyHomeWork posts, are ignored.
        if(refreshEvent!=null&&"homework".equals(refreshEvent.getMsg())){
            // initAction re-registers the listeners and schedules a new auto refresh, which
            // reloads from page 1.
            initAction();
        }
    }
}
