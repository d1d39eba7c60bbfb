/*
 * Shows the details of one of the user's reading tasks, taken from the host activity's mBean. A
 * header shows the requirement and the way the task is assessed, a footer shows the description,
 * and the list shows the task's books. Pull-to-refresh and load-more both call getHomeWorkDetail.
 * That request sends only userreadtaskid, so pageIndex has no effect on what comes back. Each
 * successful response also posts the task status as a HomeWorkStateEvent.
 */
package com.pelnevo.evaluations.activity.homework;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.msg.bean.HomeWorkBean;
import com.pelnevo.evaluations.EventFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.homework.adapter.MyHomeWorkListAdapter;
import com.pelnevo.evaluations.beans.UserTaskBook;
import com.pelnevo.evaluations.beans.UserTaskBook1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.HomeWorkStateEvent;
import com.pelnevo.evaluations.eventbus.RefreshEvent;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @类名: FragmentMyHomeWork
 * @包名: com.pelnevo.evaluations.activity.homework
 * @描述: 我的阅读任务
 */
public class FragmentMyHomeWork extends EventFragment {
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private int pageIndex=1;
    private int pageSize=20;
    private ListView mListView;
    private MyHomeWorkListAdapter adapter;
    private RelativeLayout rl_homework_demand;
    private TextView tv_demand_content;
    private TextView tv_way_content;
    private RelativeLayout rl_homework_book;
    private TextView tv_desc;
    HomeWorkBean bean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as FragmentClassFinishStatus, inflated against the view pager
        // without being attached to it.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_homework, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
        initAction();
        setTCPageName("我的任务");
        // Posted with an empty message: FragmentClassFinishStatus reloads on any RefreshEvent,
        // while FragmentHomeWork only reacts to "homework".
        EventBus.getDefault().post(new RefreshEvent(""));
    }

    private void initView() {
        ptrClassicFrameLayout= (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        // Inflating with a null parent drops the layout_* attributes of the root in the header and
        // footer layouts.
        View headView=LayoutInflater.from(mListView.getContext()).inflate(R.layout.head_my_homework,null);
        View footView=LayoutInflater.from(mListView.getContext()).inflate(R.layout.foot_my_homework,null);
        rl_homework_demand= (RelativeLayout) headView.findViewById(R.id.rl_homework_demand);
        rl_homework_book= (RelativeLayout) headView.findViewById(R.id.rl_homework_book);
        tv_demand_content= (TextView) headView.findViewById(R.id.tv_demand_content);
        tv_way_content= (TextView) headView.findViewById(R.id.tv_way_content);
        tv_desc= (TextView) footView.findViewById(R.id.tv_desc);
        // Header and footer are added before setAdapter, so ListView wraps the adapter and counts
        // the header as position 0 in clicks.
        mListView.addHeaderView(headView);
        mListView.addFooterView(footView);
        adapter = new MyHomeWorkListAdapter();
        mListView.setAdapter(adapter);
        MREmptyView empty=(MREmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_emptyview, mListView, false);
        adapter.setEmptyView(empty);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
    }

    public void initData(){
        pageIndex=1;
        getHomeWorkDetail();
    }

    public void initAction(){
        // Refresh resets pageIndex and load-more raises it, but both send the same request and
        // replace the whole book list.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex=1;
                getHomeWorkDetail();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                getHomeWorkDetail();
            }
        });
        // Together with the call from onResume, a first start schedules this delayed auto refresh
        // twice.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
    }
    private void getHomeWorkDetail() {
        // The cast throws ClassCastException if the host is any other activity; if mBean is null,
        // nothing is requested and the header keeps its inflated text.
        HomeWorkDetailsAcitivity act= (HomeWorkDetailsAcitivity) getActivity();
        HomeWorkBean homeWorkBean=act.mBean;
        if(homeWorkBean!=null) {
            // Concatenating with an empty string makes the id request text, e.g. 7 becomes "7".
            String userreadtaskid=homeWorkBean.UserReadTaskId+"";
            Log.e("userreadtaskid",""+userreadtaskid);
            MyHandler myHandler=new MyHandler() {
                @Override
                public void success(Message msg) {
                    Bundle data=msg.getData();
                    String result=data.getString("info");
                    Gson gson=new Gson();
                    Type type=new TypeToken<UserTaskBook1>(){}.getType();
                    UserTaskBook book=new UserTaskBook();
                    try{
                        // On a parse error, book is set to null, so the block below is skipped,
                        // as it is for a null datalist.
                        book=((UserTaskBook1) gson.fromJson(result.toString(), type)).datalist;
                    }catch (Exception e){
                        Log.e("QueryUserReadTaskBook", "parse error", e);
                        book=null;
                    }
                    if(book!=null){
                        // Sent before the views are filled, so listeners get the status even if a
                        // later line here throws.
                        EventBus.getDefault().post(new HomeWorkStateEvent(book.TaskStatus));
                        // The requirement panel is visible in both branches; only the text inside
                        // it is hidden when WorkRequire is empty.
                        if(Utility.isEmpty(book.WorkRequire)){
                            rl_homework_demand.setVisibility(View.VISIBLE);
                            tv_demand_content.setVisibility(View.GONE);
                        }else{
                            rl_homework_demand.setVisibility(View.VISIBLE);
                            tv_demand_content.setVisibility(View.VISIBLE);
                            // WorkRequire is rendered as HTML, so markup from the server shows as
                            // formatted text.
                            tv_demand_content.setText(Html.fromHtml(book.WorkRequire));
                        }
                        // Types 1 to 4 each set a fixed assessment text; any other value leaves
                        // the text from the previous response or the layout.
                        switch (book.FinishTaskType){
                            case 1:
                                tv_way_content.setText("任务的考核方式为做测评题");
                                break;
                            case 2:
                                tv_way_content.setText("任务的考核方式为写读后感");
                                break;
                            case 3:
                                tv_way_content.setText("任务的考核方式为做测评题和写读后感");
                                break;
                            case 4:
                                tv_way_content.setText("任务的考核方式为做测评题或写读后感");
                                break;
                        }
                        tv_desc.setText(Html.fromHtml(book.TaskDesc));
                        // Replaces the book rows with this response's list; earlier rows are not
                        // kept.
                        adapter.setData(book.bookList);
                    }
                    // Completed whenever the request succeeds, even when book is null; a failed
                    // request completes it in failed().
                    ptrClassicFrameLayout.refreshComplete();
                    // Set after each success, since the whole task comes back in one response.
                    ptrClassicFrameLayout.setNoMoreData();
                }

                @Override
                public void failed(Message msg) {
                    // The header, footer and list keep the content of the last successful
                    // response.
                    Log.e("QueryUserReadTaskBook", "request failed");
                    ptrClassicFrameLayout.refreshComplete();
                }
            };
            Map<String,String> paramsMap = new HashMap<>();
            paramsMap.put("userreadtaskid", userreadtaskid);
            new OkHttp3ClientMgrNonModel(ServerAction.QueryUserReadTaskBook,paramsMap,myHandler,0);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules another auto refresh, so the details reload whenever the fragment
        // comes back.
        initAction();
        EventBus.getDefault().post(new RefreshEvent(""));
    }
    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent){
        // Any RefreshEvent, whatever its message, re-registers the listeners and schedules a
        // reload of the task details.
        initAction();
    }
}
