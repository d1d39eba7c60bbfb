/*
 * Binds one EventItemBean to an event row, showing its cover image, name, a status label coloured
 * by its wording, a type icon and a time line. The time line takes a prefix chosen by activity
 * type and joins the start and end strings, cutting the end down to its part after the space when
 * both share the same leading part.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.EventItemBean;
import com.pelnevo.evaluations.utils.Utility;

public class EventItemView extends LinearLayout {
    private ImageView _img_event;
    private ImageView _img_eventlogo;
    private TextView _txt_event_name;
    private TextView _txt_event_status;
    private TextView _txt_event_time;

    public EventItemView(Context context) {
        super(context);
    }

    public EventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields stay null in the layout editor; showEventItemView null-checks each view.
        if (!isInEditMode()) {
            _img_event = findViewById(R.id.img_event);
            _txt_event_name = (TextView)findViewById(R.id.txt_event_name);
            _txt_event_status = (TextView)findViewById(R.id.txt_event_status);
            _txt_event_time = (TextView)findViewById(R.id.txt_event_time);
            _img_eventlogo = (ImageView)findViewById(R.id.img_eventlogo);
        }
    }

    public void showEventItemView(EventItemBean eventItemBean){
        if (eventItemBean==null){
            return;
        }
        if(_img_event!=null) {
            Glide.with(getContext()).load(eventItemBean.getActivityImageUrl())
                    .placeholder(R.drawable.img_def_loadimg)
                    .centerCrop()
                    .into(_img_event);
        }
        if(_txt_event_name!=null) {
            _txt_event_name.setText(eventItemBean.getActivityName());
        }

        if(_txt_event_status!=null){
            String statusStr = eventItemBean.getStatusStr();
            _txt_event_status.setText(statusStr);

            if(!Utility.isEmpty(statusStr)) {
                // The first matching substring wins: 进行 gives color_9ed26a, 结束 gives color_f3525e
                // and 未开 gives color_5e9cea; a status containing none of them keeps its existing
                // text colour.
                if (statusStr.contains("进行")) {
                    _txt_event_status.setTextColor(getResources().getColor(R.color.color_9ed26a));
                } else if (statusStr.contains("结束")) {
                    _txt_event_status.setTextColor(getResources().getColor(R.color.color_f3525e));
                } else if (statusStr.contains("未开")) {
                    _txt_event_status.setTextColor(getResources().getColor(R.color.color_5e9cea));
                }
            }
        }
        if(_img_eventlogo!=null){
            int activityType = eventItemBean.getActivityType();
            // Types 1 to 4 each pick an icon; any other type leaves the image view as it was.
            if(activityType == 1){
                _img_eventlogo.setImageResource(R.drawable.icon_activity_compt);
            }else if(activityType == 2){
                _img_eventlogo.setImageResource(R.drawable.icon_activity_article);
            }else if(activityType == 3){
                _img_eventlogo.setImageResource(R.drawable.icon_activity_read);
            }else if(activityType==4){//线下赛
                _img_eventlogo.setImageResource(R.drawable.icon_activity_offline);
            }
        }

        if(_txt_event_time!=null){
            String startDate = eventItemBean.getStartDate();
            String endDate = eventItemBean.getEndDate();

            // With neither date present, the time text is cleared and the method returns.
            if(Utility.isEmpty(startDate) && Utility.isEmpty(endDate)) {
                _txt_event_time.setText("");
                return;
            }

            // The default prefix 比赛时间： stays for types 1 and 2 and for any unlisted type; types 3
            // and 4 switch to 活动时间：.
            String timePrefix = "比赛时间：";
            int activityType = eventItemBean.getActivityType();
            switch (activityType){
                case 1:
                case 2:
                    timePrefix = "比赛时间：";
                    break;
                case 3:
                case 4:
                    timePrefix = "活动时间：";
                    break;
            }

            // With only one date present, that string alone follows the prefix.
            if(Utility.isEmpty(startDate)){
                _txt_event_time.setText(String.format("%s%s",timePrefix,endDate));
            }else  if(Utility.isEmpty(endDate)){
                _txt_event_time.setText(String.format("%s%s",timePrefix,startDate));
            }else{
                // Same-day check: each string is split on spaces and the first tokens are
                // compared. For example, start "D T1" and end "D T2" give prefix + "D T1-T2",
                // while differing first tokens give the full start-end pair.
                if(startDate.contains(" ") && endDate.contains(" ")){//同一天显示
                    String[] strStart = startDate.split(" ");
                    String[] strEnd = endDate.split(" ");
                    if(strStart[0].contentEquals(strEnd[0])){
                        // Only strEnd[1], the token after the first space, is appended, so
                        // anything after a second space in the end string is dropped.
                        _txt_event_time.setText(String.format("%s%s-%s",timePrefix,startDate,strEnd[1]));
                    }else{
                        _txt_event_time.setText(String.format("%s%s-%s",timePrefix,startDate,endDate));
                    }
                }else {
                    // If either string has no space, both are shown in full.
                    _txt_event_time.setText(String.format("%s%s-%s",timePrefix,startDate,endDate));
                }
            }
        }
    }
}
