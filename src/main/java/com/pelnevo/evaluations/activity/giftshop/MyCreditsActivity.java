/*
 * Shows the user's remaining credits and a paged list of credit records, with a link to the credit
 * rules page. Pull-to-refresh resets to page 1 and load-more advances the page. Both call getData,
 * which posts only the page number and page size to the credit-detail action. handleRequestResult
 * checks the reply's result flag, shows the balance, replaces or appends the records, and closes
 * both indicators. On failure it clears the list for page 1, or steps pageIndex back for later
 * pages so the next load-more asks for the failed page again.
 */
package com.pelnevo.evaluations.activity.giftshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.giftshop.adapter.MyCreditsAdapter;
import com.pelnevo.evaluations.beans.CreditsBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//我的积分页面
public class MyCreditsActivity extends EventActivity{

    private TitleBar titleBar;
    private TextView txt_credit;
    private LinearLayout ly_credits_rules;
    private ListView mListView;
    private MyCreditsAdapter mAdapter;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Next page to request. A refresh resets it, each load-more increments it before requesting,
     * and handleRequestResult rewrites it to match the page that actually loaded.
     */
    private int pageIndex = 1;// 当前页码
    private int pageSize = 20;// 一页的条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);
        setTCPageName("我的积分");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Styles the title bar with a colored background, a divider of height 1 in the same color,
        // and a white title.
        titleBar.setDividerHeight(1);
        titleBar.setDividerColor(getResources().getColor(R.color.color_73b0f4));
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_73b0f4));
        titleBar.setTitle("我的积分");
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.back_green);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_credit = (TextView) findViewById(R.id.txt_credit);
        ly_credits_rules = (LinearLayout) findViewById(R.id.ly_credits_rules);
        ptrClassicFrameLayout= (PtrClassicFrameLayout)findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MyCreditsAdapter();
        mListView.setAdapter(mAdapter);

        // Inflated with the list as parent for its layout parameters but not attached; the adapter
        // holds it as the empty view.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, (ViewGroup) mListView, false);
        mAdapter.setEmptyView(emptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Stops the list from drawing a divider before footer views such as the load-more footer.
        mListView.setFooterDividersEnabled(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes handleRequestResult replace the list instead of appending
                // to it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advanced before the request. For example, it goes from 3 to 4, and back to 3 if
                // page 4 fails.
                pageIndex++;
                getData(pageIndex);
            }
        });
        // The first load starts 150 ms after setup through an automatic refresh, which reaches
        // onRefreshBegin and loads page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        ly_credits_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyCreditsActivity.this,CreditDescriptionActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 获取数据
     * @param pageIndex
     */
    private void getData(final int pageIndex) {
        // The parameter, not the field, is captured, so the reply is matched to the page that was
        // requested. A failed request is passed on as an empty string.
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                String result = bundle.getString("info");
                handleRequestResult(pageIndex,result);
            }
            @Override
            public void failed(Message msg) {
                handleRequestResult(pageIndex,"");
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        // Only paging values are sent; this list has no filter.
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize",pageSize+"");
        new OkHttp3ClientMgrNonModel(ServerAction.GetCreditDetailList, params, handler,0);
    }

    /**
     * 处理返回结果
     */
    private void handleRequestResult(int pageIndex ,String result) {
        try {
            // A failed request passes "", which throws here and lands in the catch block.
            JSONObject obj = new JSONObject(result);
            // Only result == 1 counts as success; any other value on the first page clears the
            // list and stops paging, while on later pages the loaded items are kept.
            int tag = obj.getInt("result");
            if(tag==1){
                int credit = obj.getInt("remainCredits");
                // The balance is shown before the records are parsed, so it updates even if
                // "datalist" then fails to parse.
                txt_credit.setText(credit+"");
                if (obj.length() > 0 ) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CreditsBean>>(){}.getType();
                    ArrayList<CreditsBean> temp = gson.fromJson(obj.getString("datalist"), type);
                    //如果是请求的第一页
                    if (pageIndex == 1) {
                        mAdapter.setData(temp);
                    } else {
                        mAdapter.appendData(temp);
                    }

                    ptrClassicFrameLayout.refreshComplete();

                    ptrClassicFrameLayout.loadMoreComplete(true);

                    // With pageSize 20, a page of 20 records keeps load-more active, while a page
                    // of 12 records or a null list ends paging.
                    if (temp == null || (temp != null && temp.size() < pageSize)) {
                        ptrClassicFrameLayout.setNoMoreData();
                    }

                    // Syncs the field with the page that actually loaded; on the error paths of
                    // later pages it is stepped back so the same page is requested again.
                    this.pageIndex = pageIndex;
                }
            }else {
                if (pageIndex == 1) {
                    mAdapter.setData(null);
                }
                ptrClassicFrameLayout.refreshComplete();

                ptrClassicFrameLayout.loadMoreComplete(true);

                if (pageIndex == 1) {
                    ptrClassicFrameLayout.setNoMoreData();
                } else {
                    this.pageIndex = pageIndex - 1;
                }
            }
        } catch (JSONException e) {
            // A parse error, including a missing "remainCredits" or "datalist" key, is handled
            // like a failed request: on the first page the list is cleared, and both indicators
            // are closed.
            if (pageIndex == 1) {
                mAdapter.setData(null);
            }
            ptrClassicFrameLayout.refreshComplete();

            ptrClassicFrameLayout.loadMoreComplete(true);

            if (pageIndex == 1) {
                ptrClassicFrameLayout.setNoMoreData();
            } else {
                this.pageIndex = pageIndex - 1;
            }
        }
    }
}
