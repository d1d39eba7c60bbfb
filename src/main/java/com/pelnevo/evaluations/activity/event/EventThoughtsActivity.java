/*
 * Shows one reading-thoughts entry, identified by the feelId extra, and lets the user like or
 * unlike it. Startup sends two independent requests: a detail fetch, whose reply fills the text,
 * the image grid and the like bar, and a view report whose result is ignored. Likes are toggled on
 * the server, and the local count is adjusted by one on success. On finish, an EventBus event
 * chosen by the fromType extra carries the entry's id, like count and isGood back to the screen
 * that opened it.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.ImageShowActivity;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.adapters.BookThoughtDetailPicAdapter;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.EventThougthsDetail;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.AllWallofWorksEvent;
import com.pelnevo.evaluations.eventbus.AwardwinningWorksEvent;
import com.pelnevo.evaluations.eventbus.MineWorksEvent;
import com.pelnevo.evaluations.ui.ExpandGridView;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.wx.goodview.GoodView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EventThoughtsActivity extends MRBaseActivity {
    /**
     * The values 1000, 1001 and 1002 choose which event finish posts; the default 0, or any other
     * value, posts nothing.
     */
    private int _fromType;
    private TextView _eventThoughtContent;
    private ExpandGridView _evnetThoughtImageGrid;
    private BookThoughtDetailPicAdapter _adapter;
    /**
     * Null until the detail parses; like clicks are ignored until then, and finish posts nothing.
     */
    private EventThougthsDetail _eventThougthsDetail;
    private ImageView _img_thoughts_good;
    private TextView _text_thoughts_good;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_thoughts);

        initView();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("读后感详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 0, which is still sent to both requests.
        final int feelId = intent.getIntExtra("feelId", 0);
        _fromType = intent.getIntExtra("fromType", 0);

        _eventThoughtContent = (TextView) findViewById(R.id.eventThoughtContent);
        _evnetThoughtImageGrid = (ExpandGridView) findViewById(R.id.evnetThoughtImageGrid);

        // Three columns fill the screen width minus 64dp. For example, a 1080px screen at density
        // 3 loses 192px, giving (1080-192)/3 = 296px per cell, which is also used as the cell
        // height.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 64)) / 3;
        _evnetThoughtImageGrid.setColumnWidth(width);
        _evnetThoughtImageGrid.setDisallowScroller(true);

        _adapter = new BookThoughtDetailPicAdapter(width, width);
        _evnetThoughtImageGrid.setAdapter(_adapter);
        _evnetThoughtImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(EventThoughtsActivity.this, ImageShowActivity.class);
                // The viewer receives the adapter's whole URL list and the tapped position, so it
                // can open on that image and page through the rest.
                intent.putExtra("urls", _adapter.getData());
                intent.putExtra("index", position);
                startActivity(intent);
            }

        });
        _img_thoughts_good = findViewById(R.id.img_thoughts_good);
        _text_thoughts_good = findViewById(R.id.text_thoughts_good);
        findViewById(R.id.layout_thoughts_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isGood <= 0 means the entry is not yet liked, so the tap asks for a like, and
                // otherwise for an unlike. Only feelId reaches the server; the flag chooses just
                // the error text and the local update.
                if (_eventThougthsDetail != null)
                    goodBtnClicked(_eventThougthsDetail.getIsGood() <= 0, feelId);
            }
        });
        getData(feelId);
        // The null handler means the outcome of the view report is never observed.
        addView(feelId);
    }

    private void getData(int feelId) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                handleRequestResult(result);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("feelId", String.valueOf(feelId));
        new OkHttp3ClientMgr(this, ServerAction.ActivityGetFeelDetail, params, handler, 0);
    }

    private void addView(int feelId) {
        Map<String, String> params = new HashMap<>();
        params.put("feelId", String.valueOf(feelId));
        new OkHttp3ClientMgrNonModel(ServerAction.ActivityAddView, params, null, 0);
    }

    /**
     * A failed request passes null, which throws inside the outer try. The inner try separately
     * swallows a Gson mismatch in "data". In both cases the previous detail, if any, is kept. With
     * no detail, placeholder text and a count of 0 are shown.
     */
    private void handleRequestResult(String res) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(res);
            if (jObj.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<EventThougthsDetail>() {
                }.getType();
                try {
                    _eventThougthsDetail = gson.fromJson(jObj.getString("data"), type);
                } catch (Exception e) {
                }
            }
        } catch (Throwable ex) {
        }
        if (_eventThougthsDetail != null) {
            _eventThoughtContent.setText(_eventThougthsDetail.getContent());

            final ArrayList<String> imageUrls = _eventThougthsDetail.getImagesList();
            if (imageUrls != null && imageUrls.size() > 0) {
                _evnetThoughtImageGrid.setVisibility(View.VISIBLE);
                _adapter.setData(imageUrls);
            } else {
                _evnetThoughtImageGrid.setVisibility(View.GONE);
            }
            final LinearLayout layout_thoughts_good = findViewById(R.id.layout_thoughts_good);
            // Delayed by 50ms so that the content's height has been measured after setText. The
            // like bar is pinned near the bottom only when the text is shorter than 60% of the
            // screen; longer content leaves the bar where the layout puts it.
            _eventThoughtContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_thoughts_good.setVisibility(View.VISIBLE);
                    if (_eventThoughtContent.getHeight() < getResources().getDisplayMetrics().heightPixels * 0.60) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_thoughts_good.getLayoutParams();
                        int height = _adapter.getHeight();
                        if (height > 0) {
                            // With 4 images, rows = ceil(4/3) = 2, so the grid counts as two cell
                            // heights plus 8dp plus 2×12dp of spacing. When the adapter reports
                            // height 0, the grid counts as 0.
                            int rows = (int) Math.ceil(imageUrls.size() * 1.0f / 3);
                            height = (int) (height * Math.ceil(imageUrls.size() * 1.0f / 3) + DensityUtils.dp2px(EventThoughtsActivity.this, 8) + rows * DensityUtils.dp2px(EventThoughtsActivity.this, 12));
                        }
                        // The top margin is the screen height minus the grid and text heights
                        // minus 170dp (16+64+48+42) of fixed chrome. For example, 2340 - 600 - 400
                        // - 510 at density 3 gives 830px.
                        params.topMargin = getResources().getDisplayMetrics().heightPixels - height - _eventThoughtContent.getHeight() - DensityUtils.dp2px(EventThoughtsActivity.this, 16 + 64 + 48 + 42);
                        layout_thoughts_good.setLayoutParams(params);
                    }
                }
            }, 50);
            // Sets the icon, colour and count from the fetched isGood and good values.
            updateGoodBtnStatus(_eventThougthsDetail.getIsGood() > 0);
        } else {
            _evnetThoughtImageGrid.setVisibility(View.GONE);
            _eventThoughtContent.setText("暂无内容");
            _text_thoughts_good.setText("0");
        }
    }

    /**
     * articleId is the feelId, and isGood is the requested new state. On an ok reply, the detail's
     * count changes by ±1 and isGood is set to match, without a refetch. A failed request does
     * nothing.
     */
    private void goodBtnClicked(final boolean isGood, final int articleId) {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String result = msg.getData().getString("info");
                CommentResult commentResult = null;
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>() {
                    }.getType();
                    commentResult = gson.fromJson(result, type);
                }

                // A null result covers only an empty reply here; a non-empty reply that is not
                // valid JSON throws out of the Gson call instead.
                if (commentResult == null) {
                    com.pelnevo.evaluations.utils.T.showLong(EventThoughtsActivity.this, isGood ? "点赞失败" : "取消点赞失败");
                } else {
                    if (commentResult.isOk()) {
                        // The local count changes only while the icon view exists, so the count
                        // and the icon stay in step.
                        if (_img_thoughts_good != null) {
                            if (isGood) {
                                GoodView goodView = new GoodView(EventThoughtsActivity.this);
                                goodView.setImage(R.drawable.icon_like_actcolor);
                                goodView.show(_img_thoughts_good);
                                _eventThougthsDetail.addGood(1);
                                _eventThougthsDetail.setIsGood(1);
                            } else {
                                _eventThougthsDetail.addGood(-1);
                                _eventThougthsDetail.setIsGood(0);
                            }
                            updateGoodBtnStatus(isGood);
                        }
                    } else {
                        com.pelnevo.evaluations.utils.T.showLong(EventThoughtsActivity.this, commentResult.getMsg());
                    }
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("feelId", String.valueOf(articleId));
        new OkHttp3ClientMgr(EventThoughtsActivity.this, ServerAction.ActivityAddGood, params, handler, 0);
    }

    @Override
    public void finish() {

        // Posted before super.finish, so the list that opened this screen can update the entry's
        // like count without reloading.
        if (_eventThougthsDetail != null) {
            if (_fromType == 1000) {
                EventBus.getDefault().post(new AllWallofWorksEvent(_eventThougthsDetail.getId(), _eventThougthsDetail.getGood(), _eventThougthsDetail.getIsGood()));
            } else if (_fromType == 1001) {
                EventBus.getDefault().post(new AwardwinningWorksEvent(_eventThougthsDetail.getId(), _eventThougthsDetail.getGood(), _eventThougthsDetail.getIsGood()));
            } else if (_fromType == 1002) {
                EventBus.getDefault().post(new MineWorksEvent(_eventThougthsDetail.getId(), _eventThougthsDetail.getGood(), _eventThougthsDetail.getIsGood()));
            }
        }
        super.finish();
    }

    /**
     * The icon and text colour follow the flag. The count text is read from the detail and left
     * unchanged when no detail has loaded.
     */
    private void updateGoodBtnStatus(boolean isGood) {
        _img_thoughts_good.setImageResource(isGood ? R.drawable.icon_like_actcolor : R.drawable.icon_like_actline);
        _text_thoughts_good.setTextColor(getResources().getColor(isGood ? R.color.color_fa6c51 : R.color.white));
        if (_eventThougthsDetail != null) {
            _text_thoughts_good.setText(String.valueOf(_eventThougthsDetail.getGood()));
        }
    }
}
