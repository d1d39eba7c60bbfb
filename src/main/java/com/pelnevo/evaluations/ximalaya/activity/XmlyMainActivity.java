/*
 * Builds the audiobook home screen from three independent server requests that one pull-to-refresh
 * fires together: a banner carousel, a four-column category grid, and a five-album list from the
 * album-id endpoint with sort id -1. Category taps and the "more" row open CategoryDetailActivity,
 * and album taps open AlbumDetailActivity. A type-1 banner first resolves its content id into an
 * album through the Ximalaya SDK. The category and album requests each call refreshComplete on
 * their own, but the banner request never does. Events received through the event bus are
 * forwarded to the play panel.
 */
package com.pelnevo.evaluations.ximalaya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.utils.AppUtils;
import com.pelnevo.common.utils.DensityUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ximalaya.adapter.AlbumAdapter;
import com.pelnevo.evaluations.ximalaya.adapter.CategoryAdapter;
import com.pelnevo.evaluations.ximalaya.bean.AlbumIdsBean;
import com.pelnevo.evaluations.ximalaya.bean.BannerBean;
import com.pelnevo.evaluations.ximalaya.bean.SortBean;
import com.pelnevo.evaluations.ximalaya.ui.RoundImageViewP;
import com.pelnevo.evaluations.ximalaya.ui.XmlyPlayControllPanel;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜马拉雅列表界面
 */

public class XmlyMainActivity extends EventActivity {

    /**
     * Pull-to-refresh container for the whole page; load-more is turned off, so only a refresh
     * triggers requests.
     */
    private PtrClassicFrameLayout mLyLoading;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ImageView mIvSearch;

    /**
     * Banner data, kept index-aligned with mBannerImageList so that a click position picks the
     * matching bean.
     */
    private ArrayList<BannerBean> mBannerList = new ArrayList<>();
    /**
     * Image paths handed to the banner. The list starts as a one-item placeholder list and is
     * replaced by a new list of image URLs after each banner response.
     */
    private ArrayList<String> mBannerImageList;
    private Banner mViewBanner;

    /**
     * Category beans behind the grid, replaced as a whole on each successful category response.
     */
    private ArrayList<SortBean> mCategoryList = new ArrayList<>();
    private RecyclerView mRecycleCategory;
    private CategoryAdapter mCategoryAdapter;

    private RelativeLayout mLyMore;

    /**
     * Albums in the short list; each batch response replaces its contents rather than appending to
     * them.
     */
    private ArrayList<Album> mAlbumList = new ArrayList<>();
    private RecyclerView mRecycleNewHot;
    private AlbumAdapter mAlbumAdapter;

    private XmlyPlayControllPanel mViewPlayPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_activity_main);

        // initView must run first because it looks up mViewBanner, which initBanner then sizes and
        // configures.
        initView();
        initBanner();
    }

    private void initView() {

        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mIvSearch = findViewById(R.id.iv_search);
        mLyLoading = findViewById(R.id.ly_loading);
        mViewBanner = findViewById(R.id.view_banner);
        mRecycleCategory = findViewById(R.id.recycle_category);
        mLyMore = findViewById(R.id.ly_more);
        mRecycleNewHot = findViewById(R.id.recycle_new_hot);
        mViewPlayPanel = findViewById(R.id.view_play_panel);

        setTCPageName("听书馆");

        /* Title Bar */

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XmlyMainActivity.this, XmlySearchActivity.class);
                startActivity(intent);
            }
        });

        mLyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" row opens the detail screen with id "-1", the same sort id
                // doRequestNewHot uses, so that screen pages through the full list of which this
                // one shows only the first five.
                Intent intent = new Intent(XmlyMainActivity.this, CategoryDetailActivity.class);
                intent.putExtra("category_name", "最新最热");
                intent.putExtra("category_id", "-1");
                startActivity(intent);
            }
        });

        mCategoryAdapter = new CategoryAdapter(this, mCategoryList);
        // Four columns; vertical scrolling is switched off in the layout manager, so the grid does
        // not scroll by itself.
        GridLayoutManager lm = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycleCategory.setLayoutManager(lm);
        mRecycleCategory.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SortBean bean = mCategoryList.get(position);
                Intent intent = new Intent(XmlyMainActivity.this, CategoryDetailActivity.class);
                intent.putExtra("category_name", bean.getSortName());
                // The numeric id is turned into a String because CategoryDetailActivity reads it
                // with getStringExtra.
                intent.putExtra("category_id", bean.getId() + "");
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mAlbumAdapter = new AlbumAdapter(this, mAlbumList);
        // As with the grid, vertical scrolling is disabled, so the album list does not scroll by
        // itself.
        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycleNewHot.setLayoutManager(lm1);
        mRecycleNewHot.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(XmlyMainActivity.this, AlbumDetailActivity.class);
                intent.putExtra("album", (Parcelable) mAlbumList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mLyLoading.setLoadMoreEnable(false);

        // Each refresh starts all three requests at once; they complete independently and in any
        // order.
        mLyLoading.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                doRequestBanner();
                doRequestCategory();
                doRequestNewHot();
            }
        });

        // The first load is a triggered refresh 150 ms after setup, which runs the handler above.
        mLyLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLyLoading.autoRefresh(true);
            }
        }, 150);
    }

    // 初始化Banner
    private void initBanner() {
        // 默认宽高比
        int height = (int) ((AppUtils.getScreenWidth(this) * 140) / 352.0);
        // Banner height is screen width times 140/352. For a 1080-pixel-wide screen, 1080 * 140 /
        // 352.0 is about 429.5, which the cast truncates to 429. The cast to
        // LinearLayout.LayoutParams requires the banner's parent to be a LinearLayout, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mViewBanner.getLayoutParams();

        if (param != null) {
            param.height = height;
            mViewBanner.setLayoutParams(param);
        }

        // One placeholder entry gives the carousel a page before data arrives; while mBannerList
        // is still empty, a tap on it returns early in OnBannerClick.
        mBannerImageList = new ArrayList<>();
        mBannerImageList.add("default");

        mViewBanner.setBannerStyle(1);
        mViewBanner.setImageLoader(new BannerLoader());
        mViewBanner.setImages(mBannerImageList);
        mViewBanner.setBannerAnimation(Transformer.Default);
        mViewBanner.setDelayTime(3000);
        mViewBanner.isAutoPlay(true);
        mViewBanner.setIndicatorGravity(6);
        mViewBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The placeholder image is shown before any banner data has loaded
                if (position < 0 || position >= mBannerList.size()) {
                    return;
                }
                BannerBean bean = mBannerList.get(position);
                if (bean == null) {
                    return;
                }

                // Only type-1 banners act on a tap. The content id is looked up as an album batch
                // and the first album returned opens AlbumDetailActivity; other types, empty
                // results and lookup errors do nothing.
                if (bean.getType() == 1) {
                    String ids = bean.getContentId() + "";
                    Map<String, String> map = new HashMap<>();
                    map.put("ids", ids);

                    CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
                        @Override
                        public void onSuccess(@Nullable BatchAlbumList object) {
                            if (object != null && object.getAlbums() != null && object.getAlbums().size() > 0) {
                                Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                                intent.putExtra("album", (Parcelable) object.getAlbums().get(0));
                                mContext.startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Image loader for the banner library: builds each page as a rounded image view and loads its
     * path with Glide.
     */
    private class BannerLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is cast to String, which holds for both the placeholder list and the URL
            // list built in doRequestBanner.
            Glide.with(mContext).load(((String) path)).asBitmap()
                    .placeholder(R.drawable.img_def_loadimg).fitCenter().into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each page gets 4 dp horizontal padding and 8 dp corner radii, converted to pixels
            // for the current density.
            RoundImageViewP image = new RoundImageViewP(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setPadding(DensityUtils.dp2px(mContext, 4), 0, DensityUtils.dp2px(mContext, 4), 0);
            image.setRoundSize(DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 8));
            return image;
        }
    }

    /**
     * Every event object delivered to this subscriber, whatever its type, is passed unfiltered to
     * the play panel.
     */
    @Override
    @Subscribe
    public void onEventMainThread(Object obj) {
        mViewPlayPanel.setPlayEvent(obj);
    }

    private void doRequestCategory() {

        ServerImpl.requestGet(ServerAction.xmly_sorts, null, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int code, String message, Exception e) {
                // On failure the grid keeps its previous items; only the refresh state is ended.
                super.onFailed(code, message, e);
                mLyLoading.refreshComplete();
            }

            @Override
            public void onSuccess(JSONObject data) {
                ArrayList<SortBean> list = new ArrayList<>();
                if (data != null) {
                    try {
                        // Each element of the "data" array is mapped to a SortBean. A
                        // JSONException partway through keeps the beans parsed before it, so a
                        // partial grid can be shown.
                        JSONArray array = data.getJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new Gson().fromJson(array.getJSONObject(i).toString(), SortBean.class));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The grid is replaced, not merged, so a null response or an empty array clears
                // it.
                mCategoryList.clear();
                mCategoryList.addAll(list);
                mCategoryAdapter.notifyDataSetChanged();

                mLyLoading.refreshComplete();
            }
        });
    }

    private void doRequestBanner() {

        ServerImpl.requestGet(ServerAction.xmly_banner, null, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int code, String message, Exception e) {
                // A failed banner request leaves the current images and mBannerList untouched and
                // does not end the refresh.
                super.onFailed(code, message, e);
            }

            @Override
            public void onSuccess(JSONObject data) {

                ArrayList<BannerBean> list = new ArrayList<>();
                if (data != null) {
                    try {
                        JSONArray array = data.getJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                BannerBean bean = new Gson().fromJson(array.getJSONObject(i).toString(), BannerBean.class);
                                list.add(bean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // mBannerList and the new mBannerImageList are rebuilt in the same order, one URL
                // per bean, so the carousel's click position indexes mBannerList correctly.
                mBannerList.clear();
                mBannerList.addAll(list);

                mBannerImageList = new ArrayList<>();

                for (BannerBean bean : mBannerList) {
                    mBannerImageList.add(bean.getImageUrl());
                }
                mViewBanner.update(mBannerImageList);
            }
        });
    }

    private void doRequestNewHot() {

        // Fixed query for the short list: sort id -1, five ids, first page only.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("sortId", -1);
        paramMap.put("pageSize", 5);
        paramMap.put("pageIndex", 1);

        ServerImpl.requestGet(ServerAction.xmly_albumIds, paramMap, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onFailed(int code, String message, Exception e) {
                super.onFailed(code, message, e);
                mLyLoading.refreshComplete();
                showErrorDialog(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Same flow as in CategoryDetailActivity. A non-empty id string goes on to
                    // doRequestBatch, which ends the refresh. Missing data, an empty id string or
                    // a parse error ends the refresh here and keeps the old list.
                    AlbumIdsBean idsBean = new Gson().fromJson(data.getJSONObject("data").toString(), AlbumIdsBean.class);
                    if (idsBean != null && idsBean.getAlbumIds() != null && !TextUtils.isEmpty(idsBean.getIds())) {
                        doRequestBatch(idsBean.getIds());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mLyLoading.refreshComplete();
            }
        });
    }

    /**
     * Resolves the id string into albums through the SDK batch call and replaces the short list
     * with the result. A null response or a null album list leaves the old list in place but still
     * ends the refresh.
     */
    private void doRequestBatch(String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);

        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
            @Override
            public void onSuccess(@Nullable BatchAlbumList object) {
                mLyLoading.refreshComplete();
                if (object != null && object.getAlbums() != null) {
                    mAlbumList.clear();
                    mAlbumList.addAll(object.getAlbums());
                    mAlbumAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {
                // On error the previously loaded albums stay listed, and the refresh is ended
                // after the dialog is shown.
                showErrorDialog(message);
                mLyLoading.refreshComplete();
            }
        });
    }

}
