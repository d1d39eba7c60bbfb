/*
 * Shows the prize list for one event, or a placeholder image that depends on the event status when
 * there are no prizes, plus an optional button that opens the answer details. initView requests
 * the list once during onCreate, so setEventId must be called before the fragment is created. The
 * response and setEventStatus can arrive in either order, and the shared _isEmpty and _eventStatus
 * fields let whichever comes second choose the image. showLookBtn stores the event bean on the
 * bottom bar, and the bar's click listener reads it back to build the details intent.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.MRBaseFragment;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.event.adapter.AwardsItemAdapter;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.EventDetailItemBean;
import com.pelnevo.evaluations.beans.PrizeItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AwardsFragment extends MRBaseFragment {

    private int _eventId;

    public void setEventId(int eventId) {
        _eventId = eventId;
    }

    private ListView _listView;
    private View _line;
    private View _bottomLayout;
    private ImageView _empty_image;
   /**
    * Set once the request returns no prizes, so that a later setEventStatus call shows the
    * placeholder.
    */
   private boolean _isEmpty =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_awards, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        initView();
    }

    private void initView() {
        _listView = (ListView) findViewById(R.id.listView);
        _line = findViewById(R.id.line);
        _bottomLayout = findViewById(R.id.bottomLayout);
        _empty_image = (ImageView) findViewById(R.id.empty_image);
        _bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLookBtn stores the bean as this tag; until then the tag is null and clicks
                // do nothing.
                EventDetailItemBean bean = (EventDetailItemBean) v.getTag();
                if (bean == null)
                    return;
                Intent intent = new Intent(getContext(), ReadTestResultActivity.class);
                intent.putExtra("lookurl", bean.getLookUrl());
                intent.putExtra("needShare", false);
                intent.putExtra("title", "答题明细");
                intent.putExtra("loadingText", "答题明细分析中");
                startActivity(intent);
            }
        });
        getData();
    }

    private void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String s = msg.getData().getString("info");
                handleRequestResult(s);
            }

            @Override
            public void failed(Message msg) {
                handleRequestResult(null);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("activityId", String.valueOf(_eventId));
        // Sent once; this fragment never reloads the list.
        new OkHttp3ClientMgrNonModel(ServerAction.GetPrizeAnswer, params, handler, 0);
    }

    private void handleRequestResult(String result) {
        ArrayList<PrizeItemBean> lst = null;
        try {
            // A null, empty or unparsable response, or a missing dataList, leaves lst null and
            // leads to the empty branch.
            JSONObject obj = new JSONObject(result);
            if (obj != null && obj.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<PrizeItemBean>>() {
                }.getType();
                lst = gson.fromJson(obj.getString("dataList"), type);
            }
        } catch (Throwable ex) {
        }
        if (lst != null && lst.size() > 0) {
            _listView.setVisibility(View.VISIBLE);
            // The header is added before setAdapter, which older Android versions require for
            // ListView headers.
            View headView = LayoutInflater.from(_listView.getContext()).inflate(R.layout.head_awards, _listView, false);
            _listView.addHeaderView(headView);
            AwardsItemAdapter adapter = new AwardsItemAdapter(lst);
            _listView.setAdapter(adapter);
        } else{
            _isEmpty = true;
            // If the status has not been set yet, no image is shown here; setEventStatus shows it
            // when the status arrives.
            if(!Utility.isEmpty(_eventStatus))
            {
                _empty_image.setVisibility(View.VISIBLE);
                // A status containing 结束 selects the no-data image; any other status selects the
                // not-started image.
                _empty_image.setImageResource(_eventStatus.contains("结束")?R.drawable.img_nodata:R.drawable.img_activitynotstarted);
            }
        }
    }
    private String _eventStatus = null;
    public void setEventStatus(String eventStatus) {
        _eventStatus = eventStatus;
        if(_isEmpty){
            _empty_image.setVisibility(View.VISIBLE);
            // Unlike the result path, a null or empty status here still shows the not-started
            // image.
            _empty_image.setImageResource(!Utility.isEmpty(_eventStatus)&&_eventStatus.contains("结束")?R.drawable.img_nodata:R.drawable.img_activitynotstarted);
        }
    }

    /**
     * Shows the divider and the bottom bar and keeps the bean as the bar's tag for its click
     * listener.
     */
    public void showLookBtn(EventDetailItemBean eventDetailItemBean) {
        _line.setVisibility(View.VISIBLE);
        _bottomLayout.setVisibility(View.VISIBLE);
        _bottomLayout.setTag(eventDetailItemBean);
    }
}
