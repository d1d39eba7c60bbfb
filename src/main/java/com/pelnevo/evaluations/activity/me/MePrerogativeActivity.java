/*
 * Shows how many read tests and book tests the user has left. With the "is2b" extra set, both
 * counts show "无限" and the buy and exchange buttons are hidden, without any request. Otherwise the
 * buttons are wired to their screens and the counts are fetched from `UserPrivilege`. A successful
 * payment event or an `UpdateMeEvent` fetches the counts again.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.module.coupon.activity.ExchangecouponsActivity;
import com.pelnevo.common.module.me.eventBus.UpdateMeEvent;
import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;

public class MePrerogativeActivity extends EventActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_prerogative);
        setTCPageName("我的特权");
        initView();
    }


    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的特权");
        titleBar.setLeftImageResource(R.drawable.icon_back);

        // Defaults to false, so the counts are fetched unless the caller sets the extra.
        boolean is2b = getIntent().getBooleanExtra("is2b", false);
        // One listener serves the buy button, the exchange button and the title bar's back
        // control. Any view id other than the two buttons closes the screen, which is how back
        // works.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.buyBtn:
                        Intent intent1 = new Intent(MePrerogativeActivity.this, PurchaseprivilegeActivity.class);
                        startActivity(intent1);
                        break;
                    case R.id.exchangeBtn:
                        // Opens the shared coupon-exchange screen, passing its title and the
                        // card-conversion endpoint as extras.
                        Intent intent = new Intent(MePrerogativeActivity.this, ExchangecouponsActivity.class);
                        intent.putExtra("title", "兑换特权");
                        intent.putExtra("url", ServerAction.ConversionCard);
                        startActivity(intent);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        };
        if (is2b){
            ((TextView)findViewById(R.id.count)).setText("无限");
            ((TextView)findViewById(R.id.booktestcount)).setText("无限");
            findViewById(R.id.buyBtn).setVisibility(View.GONE);
            findViewById(R.id.exchangeBtn).setVisibility(View.GONE);
        }else {
            findViewById(R.id.buyBtn).setOnClickListener(onClickListener);
            findViewById(R.id.exchangeBtn).setOnClickListener(onClickListener);
            getData();
        }
        titleBar.setLeftClickListener(onClickListener);
    }

    private void getData() {

        MyHandler myHandler = new MyHandler() {
            @Override
            public void success(Message msg) {
            	Bundle bundle = msg.getData();
            	String info = bundle.getString("info");
            	handleRequestResult(info);
            }

            @Override
            public void failed(Message msg) {
            	handleRequestResult(null);
            }
        };
        // The privilege request is sent with no parameters. Success and failure both go to
        // `handleRequestResult`, with null info on failure.
        new OkHttp3ClientMgr(this, ServerAction.UserPrivilege, null, myHandler, 0);
    }

	/**
	 * Empty or null info skips parsing. A null or not-ok result shows 0 for both counts.
	 */
	private void handleRequestResult(String info) {
		CommentResult commentResult = null;
		if (!Utility.isEmpty(info)) {
			Gson gson = new Gson();
			Type type = new TypeToken<CommentResult>() {
			}.getType();
			commentResult = gson.fromJson(info, type);
		}
		TextView readTestCount = (TextView) findViewById(R.id.count);
		TextView bookTestCount = (TextView) findViewById(R.id.booktestcount);
		if (commentResult == null || !commentResult.isOk()) {
			readTestCount.setText("0");
			bookTestCount.setText("0");
		} else {
            int readtestTimes = commentResult.getReadtesttimes();
            int booktestTimes = commentResult.getBooktesttimes();
			// A count of -1 is shown as "无限" and any other value as its number. For example, 5
			// shows "5" and -1 shows "无限".
			readTestCount.setText(readtestTimes==-1?"无限":String.valueOf(readtestTimes));
            bookTestCount.setText(booktestTimes==-1?"无限":String.valueOf(booktestTimes));
		}
	}

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        // Only a payment event whose message equals "success" triggers a reload.
        if (event.getMsg().equals("success")) {
            getData();
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateMeEvent event) {
        // Any non-null update event reloads the counts.
        if (event != null) {
            getData();
        }
    }
}
