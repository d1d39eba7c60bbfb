/*
 * Shows the refund screen for one book order. onCreate reads the order summary, item list, amount
 * and status from the launching Intent, fills the fixed views, then fetches the stored refund
 * record. Each fetch that returns a parsable reply ends in initOrderStatus, where the integer
 * status picks which panels are visible. The user picks a reason from a bottom picker and may type
 * an instruction. Submitting posts a refund, switches the screen to the review layout and fetches
 * again, and event bus messages are posted when a record loads or a refund is accepted.
 */
package com.pelnevo.evaluations.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.order.adapter.BookDetailOrderListItemAdapter;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookOrderRefundEvent;
import com.pelnevo.evaluations.eventbus.BookOrderStatusEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.SPUtils;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRefundActivity extends EventActivity {
    private TitleBar titleBar;
    private TextView txt_order1;
    private TextView txt_order2;
    private TextView txt_order3;
    private TextView txt_order_1;
    private TextView txt_order_2;
    private TextView txt_order_3;
    private TextView txt_order_4;
    private TextView txt_order;
    private TextView txt_money_all;
    private LinearLayout ly_order;
    private LinearLayout ll_container;
    private LinearLayout ly_price;
    private ListView listView;
    /**
     * Raw list of order items taken from the "orderRefund" extra and handed as-is to the list
     * adapter in initData.
     */
    private ArrayList listmap;
    private TextView tv_reason;
    private ImageView img_arrow;
    private RelativeLayout rl_reason;
    private TextView tv_post;
    /**
     * Fixed choices filled by initData; the picker's first-level index maps straight into this
     * list.
     */
    private ArrayList<String> reasonList = new ArrayList<String>();
    private EditText et_instruction;
    /**
     * Stays null until a picker choice is made, and the submit button refuses to post while it is
     * null.
     */
    private String reason;
    private String str_order1;
    private String str_order2;
    private String str_order3;
    private String orderId;
    private String str_money_all;
    /**
     * Kept in a field because the picker's own finish and cancel buttons call back into it. They
     * are wired while it is being built and only run after build has assigned this field.
     */
    private OptionsPickerView optionsPickerView;
    private String bookOrderCode;
    private LoadingLayout loading_layout;
    private LinearLayout ll_instruction;
    /**
     * Read from the intent with -1 as default. Values 2, 5, 6, 7 and 8 each select a layout in
     * initOrderStatus, and any other value leaves the views as inflated. getRefund sets it to 5.
     */
    private int bookOrderStatus;
    private TextView tv_refund_state;
    private TextView text1;
    private TextView text2;
    private ImageView iv_phone;
    private String ExpressName;
    private String ExpressCode;
    /**
     * Filled from CheckReason on each load that returns result 1, and embedded in the status-7
     * message.
     */
    private String checkReason;//审核不通过原因

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);
        Intent intent = getIntent();
        listmap = (ArrayList) intent.getSerializableExtra("orderRefund");
        str_order1 = intent.getStringExtra("str_order1");
        str_order2 = intent.getStringExtra("str_order2");
        str_order3 = intent.getStringExtra("str_order3");
        orderId = intent.getStringExtra("orderId");
        bookOrderCode = intent.getStringExtra("bookOrderCode");
        bookOrderStatus = intent.getIntExtra("bookOrderStatus", -1);
        str_money_all = intent.getStringExtra("str_money_all");

        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The spinner stays up until GetOrderRefundInfo reports back. That method sets Success on
        // result 1, on any other result and on a network failure.
        loading_layout.setStatus(LoadingLayout.Loading);

        // Views must be bound before initData and initAction touch them, and before the network
        // callback can fire.
        initView();
        initData();
        initAction();

        GetOrderRefundInfo(orderId);

    }

    private void GetOrderRefundInfo(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Sends orderId as a GET parameter, and the callback parses the "info" string as JSON with
        // an integer result field. If parsing throws, the trace is printed and the loading status
        // is left unchanged.
        new OkHttp3ClientMgrNonModel(ServerAction.GetOrderRefundInfo, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Any result other than 1 still reveals the layout and sets up the status
                    // panels, without the refund details.
                    if (result == 1) {
                        loading_layout.setStatus(LoadingLayout.Success);
                        // Posted on each load that returns result 1, with an empty payload.
                        EventBus.getDefault().post(new BookOrderStatusEvent(""));
                        JSONObject orderRefundInfo = object.getJSONObject("orderRefundInfo");
                        String checkTime = orderRefundInfo.getString("CreateTime");
                        String Reason = orderRefundInfo.getString("Reason");
                        String Instruction = orderRefundInfo.getString("Instruction");
                        checkReason = orderRefundInfo.getString("CheckReason");
                        // An empty instruction hides its whole row instead of showing a blank
                        // label.
                        if (Instruction.equals("")) {
                            ll_instruction.setVisibility(View.GONE);
                        } else {
                            ll_instruction.setVisibility(View.VISIBLE);
                            txt_order.setText(Instruction);
                        }
                        txt_order_1.setText(Reason);
                        // The amount comes from the intent, not from the reply. The record
                        // supplies reason, instruction, creation time and check reason.
                        txt_order_2.setText(str_money_all);
                        txt_order_3.setText(checkTime);
                        txt_order_4.setText(bookOrderCode);
                        initOrderStatus();
                    } else {
                        loading_layout.setStatus(LoadingLayout.Success);
                        initOrderStatus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {
                // A network failure reveals the page but skips initOrderStatus, so the panels keep
                // whatever visibility they already had.
                loading_layout.setStatus(LoadingLayout.Success);
            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    private void initOrderStatus() {
        // The cases shown each set the same four containers, so the result does not depend on what
        // was visible before. For example, status 6 with an amount of "12.00" hides the price row
        // and submit button, and formats "12.00" into refund_state1_money, rendered as HTML in
        // text1.
        switch (bookOrderStatus) {
            // Of the cases here, only this one shows the price row and submit button, so it is the
            // only state in which a refund can be filed.
            case 2:
                ll_container.setVisibility(View.GONE);
                ly_order.setVisibility(View.GONE);
                ly_price.setVisibility(View.VISIBLE);
                tv_post.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款申请");
                break;
            // The review layout. getRefund applies these same settings directly after an accepted
            // submit.
            case 5:
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                tv_refund_state.setText("审核中");
                text1.setText(Html.fromHtml(getString(R.string.refund_state1)));
                break;
            // Cases 6 and 8 set identical views and text.
            case 6:
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                tv_refund_state.setText("退款成功");
                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_money), str_money_all)));
                text2.setText(Html.fromHtml(getString(R.string.refund_state2)));
                break;
            // The failure text embeds checkReason, which is only assigned when the latest fetch
            // returned result 1.
            case 7:
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                tv_refund_state.setText("退款失败");
                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_fail), checkReason)));
                text2.setText(Html.fromHtml(String.format(getString(R.string.refund_state2_express), ExpressName + ": ", ExpressCode)));
                break;
            case 8:
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                tv_refund_state.setText("退款成功");
                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_money), str_money_all)));
                text2.setText(Html.fromHtml(getString(R.string.refund_state2)));
                break;
            // Unknown statuses, including the -1 default, change nothing.
            default:

                break;

        }
    }

    private void initAction() {
        // Each tap builds a fresh picker over reasonList.
        rl_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRefundReason();
            }
        });
        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reason == null) {
                    Toast.makeText(OrderRefundActivity.this, "请选择退款原因", Toast.LENGTH_SHORT).show();
                } else {
                    getRefund();
                }
            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number saved under "orderPhoneNum" through SPUtils. ACTION_DIAL only
                // opens the dialer with the number filled in, so no call is placed and no call
                // permission is needed.
                String phonenum = (String) SPUtils.get(mContext, "orderPhoneNum", "");
                Uri telUri = Uri.parse("tel:" + phonenum);
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                startActivity(intent);
            }
        });
    }

    private void getRefund() {
        // The POST body uses the capitalised keys OrderId, Reason and Instruction, while the fetch
        // uses lowercase orderId. The instruction may be an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("OrderId", orderId);
        params.put("Reason", reason);
        params.put("Instruction", et_instruction.getText().toString());
        new OkHttp3ClientMgr(this, ServerAction.Refund, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");

                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Only result 1 changes the screen. Any other result, or a failed request,
                    // leaves the form as it was and shows no message.
                    if (result == 1) {
                        // Posted once per accepted submission, with an empty payload, before any
                        // view changes.
                        EventBus.getDefault().post(new BookOrderRefundEvent(""));
                        ly_order.setVisibility(View.VISIBLE);
                        ll_container.setVisibility(View.VISIBLE);
                        ly_price.setVisibility(View.GONE);
                        tv_post.setVisibility(View.GONE);
                        text2.setVisibility(View.GONE);
                        tv_refund_state.setText("审核中");
                        text1.setText(Html.fromHtml(getString(R.string.refund_state1)));
                        txt_order_1.setText(reason);
                        txt_order_2.setText(str_money_all);
                        // The creation time stays blank until the reload below fills it from
                        // CreateTime.
                        txt_order_3.setText("");
                        txt_order_4.setText(bookOrderCode);
                        // The status is moved to "under review" so the reload's initOrderStatus
                        // keeps the review panel.
                        bookOrderStatus = 5;
                        GetOrderRefundInfo(orderId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }

    private void getRefundReason() {
        // The select listener fires when the custom finish button calls returnData. For example,
        // choosing the second row gives options1 = 1, so reason becomes "快递一直未发货" and the reason
        // row shows it. options2 and options3 are ignored because setPicker gets a single list.
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                reason = reasonList.get(options1);
                tv_reason.setText(reason);
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                tv_title.setText("请选择退款原因");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPickerView.returnData(tvSubmit);
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPickerView.dismiss();
                    }
                });

            }
        })
                .build();
        optionsPickerView.setPicker(reasonList);
        optionsPickerView.show();

    }

    private void initData() {
        // Four reasons in a fixed order. The picker index depends on this order, so inserting an
        // entry shifts every later selection.
        reasonList.add("多拍/拍错/不想要");
        reasonList.add("快递一直未发货");
        reasonList.add("快递无跟踪记录");
        reasonList.add("其他");
        txt_order1.setText(str_order1);
        txt_order2.setText(str_order2);
        txt_order3.setText(str_order3);
        txt_money_all.setText(str_money_all);
        // The adapter is attached before its data is set, and it receives listmap exactly as read
        // from the intent.
        BookDetailOrderListItemAdapter adapter = new BookDetailOrderListItemAdapter();
        listView.setAdapter(adapter);
        adapter.setData(listmap);

    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listview);
        txt_order1 = (TextView) findViewById(R.id.txt_order1);
        txt_order2 = (TextView) findViewById(R.id.txt_order2);
        txt_order3 = (TextView) findViewById(R.id.txt_order3);

        txt_order3 = (TextView) findViewById(R.id.txt_order3);
        txt_order_1 = (TextView) findViewById(R.id.txt_order_1);
        txt_order = (TextView) findViewById(R.id.txt_order);
        txt_order_2 = (TextView) findViewById(R.id.txt_order_2);
        txt_order_3 = (TextView) findViewById(R.id.txt_order_3);
        txt_order_4 = (TextView) findViewById(R.id.txt_order_4);
        txt_money_all = (TextView) findViewById(R.id.txt_money_all);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_refund_state = (TextView) findViewById(R.id.tv_refund_state);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        et_instruction = (EditText) findViewById(R.id.et_instruction);
        rl_reason = (RelativeLayout) findViewById(R.id.rl_reason);
        ly_order = (LinearLayout) findViewById(R.id.ly_order);
        ly_price = (LinearLayout) findViewById(R.id.ly_price);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_instruction = (LinearLayout) findViewById(R.id.ll_instruction);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The back arrow finishes the activity without posting any event.
        titleBar.setTitle("退款详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
