/*
 * Shows a paged leaderboard with pull-to-refresh and load-more. The first three entries of page
 * one fill three podium views, the remaining rows go to a list adapter, and the current user's own
 * rank fills a separate row. onCreate builds the view and schedules an initial refresh. The
 * refresh and load-more handlers set the shared pageIndex and call getData, whose reply handler
 * uses the page it was called with to decide whether to replace or append list data. type and
 * isMonth are read each time a request is built, so setType must be called before the first
 * refresh for that request to use it.
 */
package com.pelnevo.evaluations.activity.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.ranking.adapter.RankingAdapter;
import com.pelnevo.common.module.ranking.bean.RankingBean;
import com.pelnevo.evaluations.MRBaseFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.activity.ranking.ui.RemarkRankItem;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends MRBaseFragment {
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    /**
     * Page number of the latest request, starting at 1. A refresh resets it, a load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request. hasMore compares each later page against this count.
     */
    private int pageSize = 20;
    private RankingAdapter mAdapter;

    private ViewGroup ly1;
    private CircleImageView image_head;
    private TextView txt_rank;
    private TextView txt_name;
    private TextView txt_level;
    private TextView txt_flower;

    /**
     * Sent as the isMonth request parameter. setIsMonth changes it and reloads from page one.
     */
    private int isMonth;

    /**
     * Sent as the ranktype request parameter.
     */
    private int type;

    private RankingBean mRankBean1, mRankBean2, mRankBean3;
    /**
     * Podium views for ranks one to three. They are looked up in onCreate and filled only from
     * page-one replies.
     */
    private RemarkRankItem mRankItem1, mRankItem2, mRankItem3;

    public RankingFragment() {}

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置是否按月来排行
     *
     */
    public void setIsMonth(int isMonth) {
        this.isMonth = isMonth;
        // ptrClassicFrameLayout is set in onCreate. Before that only the field changes, and the
        // initial refresh scheduled in onCreate picks up the new value.
        if (ptrClassicFrameLayout != null) {
            pageIndex = 1;
            // Clears the list and the user's own rank row right away, so rows from the previous
            // period are not shown while the new request runs.
            mAdapter.setData(null);
            initMyRank(null);
            // Uses the same 150 ms delay as onCreate. autoRefresh starts a refresh through the
            // handler set in onCreate, which requests page one.
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view pager is passed only so the inflated root gets matching layout params. With
        // attach false, the view is not added to it here.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ranking, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        ly1 = (ViewGroup) mContentView.findViewById(R.id.ly1);
        image_head = (CircleImageView) mContentView.findViewById(R.id.image_head);
        txt_rank = (TextView) mContentView.findViewById(R.id.txt_index);
        txt_name = (TextView) mContentView.findViewById(R.id.txt_user_name);
        txt_level = (TextView) mContentView.findViewById(R.id.txt_user_level);
        txt_flower = (TextView) mContentView.findViewById(R.id.txt_flower);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) mContentView.findViewById(R.id.list_view_frame);
        mListView = (ListView) mContentView.findViewById(R.id.list_view);

        mRankItem1 = (RemarkRankItem) findViewById(R.id.rank_1);
        mRankItem2 = (RemarkRankItem) findViewById(R.id.rank_2);
        mRankItem3 = (RemarkRankItem) findViewById(R.id.rank_3);

        ly1.setBackgroundResource(R.color.white);

        mAdapter = new RankingAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setFooterDividersEnabled(false);
        // The ListView shows this view whenever the adapter has no rows, for example after a
        // failed first page.
        MREmptyView mMREmptyView = (MREmptyView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_custom_emptyview, mListView, false);
        mListView.setEmptyView(mMREmptyView);

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        // Both a pull-down and autoRefresh run this handler, so every refresh restarts from page
        // one.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;// 刷新默认从第一页开始
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex += 1;// 加载更多下一页
                getData(pageIndex);
            }
        });

        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), PersonalHomePage.class);
                // Opens the current user's own page, using the uid stored in UserSP rather than
                // one taken from a ranking entry.
                it.putExtra("uid", new UserSP(getActivity()).getUid());
                startActivity(it);
            }
        });

        // Loads page one automatically 150 ms after the view is created.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Requests one page of the ranking and handles the reply in MyHandler callbacks. page is
     * captured so the callbacks know which page the reply belongs to, even if pageIndex has
     * changed since the request was sent.
     */
    private void getData(final int page) {
        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The response body is read from the info entry of the message data.
                String str = msg.getData().getString("info");

                try {
                    JSONObject json = new JSONObject(str);
                    // An empty JSON object changes nothing except that the refresh and
                    // load-more indicators are finished.
                    if(json.length() > 0) {
                        Gson _Gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<RankingBean>>() {
                        }.getType();
                        // getString throws JSONException when RankList or MyRank is missing, and
                        // the catch below handles that the same way as a parse error.
                        ArrayList<RankingBean> list = _Gson.fromJson(json.getString("RankList"), type);
                        java.lang.reflect.Type type2 = new TypeToken<RankingBean>() {
                        }.getType();
                        // MyRank is the current user's own entry, shown in the row above the list.
                        RankingBean bean = _Gson.fromJson(json.getString("MyRank"), type2);

                        // On page 1, entries 0 to 2 go to the podium and only the remainder goes
                        // to the adapter. With 20 rows the list gets 17; with 3 or fewer rows the
                        // adapter is cleared.
                        if (page == 1) {
                            // Each podium view is filled only when the list has an entry at its
                            // position.
                            if(list.size() >= 1) {
                                mRankBean1 = list.get(0);
                                mRankItem1.setRankInfo(mRankBean1);
                            }
                            if(list.size() >= 2) {
                                mRankBean2 = list.get(1);
                                mRankItem2.setRankInfo(mRankBean2);
                            }
                            if(list.size() >= 3) {
                                mRankBean3 = list.get(2);
                                mRankItem3.setRankInfo(mRankBean3);
                            }
                            if(list.size() >= 4) {
                                // Three removals at index zero drop the three podium entries,
                                // because each removal shifts the remaining entries left.
                                list.remove(0);
                                list.remove(0);
                                list.remove(0);
                                mAdapter.setData(list);
                            } else {
                                mAdapter.setData(null);
                            }
                            initMyRank(bean);
                            ptrClassicFrameLayout.refreshComplete();
                        } else {
                            // Later pages go to the adapter whole, with no podium rows taken out.
                            mAdapter.appendData(list);
                            // hasMore is false when the list is null or shorter than a full page.
                            // For page 2, 20 rows give true and 12 rows give false, which ends
                            // load-more. The pageSize - 3 test applies when pageIndex is 1,
                            // matching the 17 rows page one leaves after the podium.
                            boolean hasMore = (list != null && (pageIndex == 1 ? list.size() >= pageSize - 3 : pageIndex > 1 ? list.size() >= pageSize : true));
                            ptrClassicFrameLayout.loadMoreComplete(hasMore);
                        }
                    } else {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }

                } catch (JSONException e) {
                    // A parse error clears the list and ends both indicators; a failed request
                    // clears it only on page one. Load-more stays enabled so the user can try again.
                    mAdapter.setData(null);
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void failed(Message msg) {
                if (page == 1) {
                    mAdapter.setData(null);
                } else {
                    // Rolls the page counter back so the next load-more asks for the same page
                    // again. If page 3 fails, pageIndex becomes 2 and the next load-more requests
                    // page 3.
                    pageIndex = page - 1;
                }
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        };

        // All query values are sent as strings. pageIndex here is the field, which equals page
        // when the refresh and load-more handlers call this method.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ranktype", type + "");
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("isMonth", isMonth + "");

        // Sends a GET request for GetStudentRank. The reply arrives on myHandler's success or
        // failed method.
        new OkHttp3ClientMgrNonModel(ServerAction.GetStudentRank, map, myHandler, OkHttp3ClientMgrNonModel.TYPE_GET);
    }


    /**
     * Fills the user's own rank row. A null bean hides the avatar and blanks every text, which is
     * how setIsMonth clears the row while reloading.
     */
    private void initMyRank(RankingBean bean) {
        if (bean == null) {
            image_head.setVisibility(View.GONE);
            txt_rank.setText("");
            txt_name.setText("");
            txt_level.setText("");
            txt_flower.setText("");
        } else {
            image_head.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(bean.getPhotoStr()).asBitmap()
                    .placeholder(R.drawable.img_photo_def).centerCrop().into(image_head);
            // rowIndex is shown as the user's rank number.
            txt_rank.setText(bean.getRowIndex() + "");
            txt_name.setText(bean.getRealName() + "");
            txt_level.setText(bean.getMyTitle());
            // The flower count is shown with the 朵 unit, so 12 becomes "12朵".
            txt_flower.setText(bean.getFlowerNumber() + "朵");
        }
    }
}
