/*
 * Loads and shows how the class has done on the reading task held by the host
 * HomeWorkDetailsAcitivity. The pull-to-refresh handler is the only path to the network: initEvent
 * registers it and schedules an auto refresh, which calls getStudentListData. That method sends
 * the task's ReadTaskId and fills the adapter from the response's datalist. Every successful
 * response marks the list as having no more data, so the list is loaded in one request rather than
 * in pages.
 */
package com.pelnevo.evaluations.activity.homework;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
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
import com.pelnevo.evaluations.activity.homework.adapter.ClassFinishStatusAdapter;
import com.pelnevo.evaluations.beans.UserTask;
import com.pelnevo.evaluations.beans.UserTask1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * @类名: FragmentClassFinishStatus
 * @包名: com.pelnevo.evaluations.activity.homework
 * @描述: 本班完成情况
 */
public class FragmentClassFinishStatus extends EventFragment {

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private int pageIndex=1;
    private int pageSize=20;
    private ListView mListView;
    private ClassFinishStatusAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false for attachToRoot means the view pager only supplies layout params here;
        // the view is not added to it.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_homework, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        // initView must run before initEvent, because initEvent uses the refresh layout that
        // initView looks up.
        initView();
        initData();
        initEvent();
        setTCPageName("本班完成情况");
    }

    private void initView() {
        ptrClassicFrameLayout= (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        adapter = new ClassFinishStatusAdapter();
        mListView.setAdapter(adapter);
        MREmptyView empty=(MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview, mListView, false);
        adapter.setEmptyView(empty);
        // Load-more is switched on, but its listener below does nothing, and each successful
        // response sets no-more-data anyway.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }

    public void initEvent(){
        // Both a manual pull and the delayed autoRefresh below reach onRefreshBegin, so each of
        // them fetches the list again.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getStudentListData();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });
        // The 150 ms delay is applied on each call to initEvent, so every RefreshEvent schedules
        // another refresh.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }
    private void getStudentListData() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity; if
        // mBean is null, no request is sent.
        HomeWorkDetailsAcitivity act= (HomeWorkDetailsAcitivity) getActivity();
        HomeWorkBean homeWorkBean=act.mBean;
        if(homeWorkBean!=null) {
            // Concatenating with an empty string turns the id into request text, e.g. 42 becomes
            // "42".
            String taskId=homeWorkBean.ReadTaskId+"";
            Log.e("readTaskId",""+taskId);
            MyHandler myHandler=new MyHandler() {
                @Override
                public void success(Message msg) {
                    Bundle data=msg.getData();
                    String result=data.getString("info");
                    Gson gson=new Gson();
                    Type type=new TypeToken<UserTask1>(){}.getType();
                    ArrayList<UserTask> lists=new ArrayList<UserTask>();
                    // Any exception, including a null body or bad JSON, leaves lists as the empty
                    // list created above, so the adapter keeps its rows.
                    try{
                        lists=((UserTask1) gson.fromJson(result.toString(), type)).datalist;
                    }catch (Exception e){
                    }
                    // Only rows that arrived replace the list; the spinner stops whatever the
                    // response held.
                    if(lists!=null&&lists.size()>0){
                        adapter.setData(lists);
                    }
                    ptrClassicFrameLayout.refreshComplete();
                    // Set after each success because the whole class arrives in one response.
                    ptrClassicFrameLayout.setNoMoreData();
                }

                @Override
                public void failed(Message msg) {
                    // On failure the list keeps whatever it showed before.
                    ptrClassicFrameLayout.refreshComplete();
                }
            };
            Map<String,String> paramsMap = new HashMap<>();
            paramsMap.put("readTaskId", taskId);
            new OkHttp3ClientMgrNonModel(ServerAction.GetTaskListMyClass,paramsMap,myHandler,0);
        }
    }
    public void initData(){

    }
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent){
        initEvent();
    }
}
