/*
 * Shows delivery addresses in a pull-to-refresh list and, unless opened with comeFrom equal to 1,
 * lets a tap pick an address and hand it back through EventBus before closing. Opening the screen
 * and each UpdateUserAddressEvent schedule an automatic refresh whose PtrHandler calls getData, so
 * that handler is the single loading path. getData requests GetDeliveryList, parses the "list"
 * array with Gson into the beans field and pushes it into the adapter. The beans field is shared
 * between getData and the item click listener, which reads it by the clicked position.
 */
package com.pelnevo.evaluations.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.adapter.AddresssAdapter;
import com.pelnevo.evaluations.beans.AddressBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.SelectAddressEvent;
import com.pelnevo.evaluations.eventbus.UpdateUserAddressEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActivity extends EventActivity {

    private AddresssAdapter mAdapter;
    private TitleBar titleBar;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private Button btn_add_address;
    /**
     * Read once from the launching intent with a default of 0; the value 1 turns off selection on
     * tap.
     */
    private int comeFrom;
    /**
     * Last address list parsed in getData; null until the first successful load and read by
     * position in the item click listener.
     */
    private ArrayList<AddressBean> beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        setTCPageName("管理收货地址");
        comeFrom = getIntent().getIntExtra("comeFrom",0);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("管理收货地址");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_add_address = (Button) findViewById(R.id.btn_add_address);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_view_frame);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new AddresssAdapter();
        mListView.setAdapter(mAdapter);
        // The empty view is handed to the adapter instead of the ListView, so it appears as a list
        // row and the click listener has to skip it.
        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(this).inflate(R.layout.item_custom_emptyview, mListView, false);
        mAdapter.setEmptyView(emptyView);
        // Only pull-down refresh is used, and getData sends no paging parameters.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManageActivity.this, AddressDetailActivity.class);
                // The add button opens AddressDetailActivity with type 1; this list reloads when
                // an UpdateUserAddressEvent arrives.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // Posting through the view runs autoRefresh on the UI thread 150 ms later, and it fires
        // the same PtrHandler as a manual pull.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the empty-view row returns early, since beans holds no entry for that
                // position.
                if(view instanceof MREmptyView){
                    return;
                }
                // Any comeFrom other than 1 posts the tapped bean in a SelectAddressEvent with an
                // empty first argument and closes the screen; with comeFrom 1 a tap does nothing.
                if(comeFrom != 1) {
                    EventBus.getDefault().post(new SelectAddressEvent("", beans.get(position)));
                    finish();
                }
            }
        });
    }

    private void getData() {
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // An empty JSON object leaves beans and the adapter unchanged; otherwise the
                    // "list" value is parsed with a TypeToken so Gson builds an ArrayList of
                    // AddressBean rather than untyped maps.
                    if (jsonObject.length() > 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<AddressBean>>() {
                        }.getType();
                        beans = gson.fromJson(jsonObject.getString("list"), type);
                        mAdapter.setData(beans);
                    }
                    // refreshComplete is called both here and on a JSON parse error, so a
                    // malformed response still ends the refresh header.
                    ptrClassicFrameLayout.refreshComplete();
                } catch (JSONException e) {
                    ptrClassicFrameLayout.refreshComplete();
                }
            }

            @Override
            public void failed(Message msg) {
                // On failure the refresh is ended, the list cleared through setData(null) and the
                // response's info text shown in a short toast.
                ptrClassicFrameLayout.refreshComplete();
                mAdapter.setData(null);
                T.showShort(AddressManageActivity.this, msg.getData().get("info").toString());
            }
        };
        // The request is handed to OkHttp3ClientMgrNonModel with the GetDeliveryList action and no
        // parameters, and its outcome comes back through the handler's success or failed callback.
        new OkHttp3ClientMgrNonModel(ServerAction.GetDeliveryList, null, handler, 0);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserAddressEvent event) {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }
}
