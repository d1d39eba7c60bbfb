/*
 * Shows either a refund application form or the refund status for one book order, depending on the
 * order status and the refund record loaded from the server. onCreate reads the order's book
 * entries and header values from the launch extras, marks every book as selected at full quantity,
 * binds views and the list adapter, then requests the refund record. The response sets the status
 * fields, and initOrderStatus switches between the form and the result panel. While the form is
 * shown, the user picks a reason, and BookRefundEvent messages edit reFundList and recompute the
 * amount. Submitting sends the selected book ids and quantities as pipe-joined strings, then
 * reloads the record.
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
import com.pelnevo.evaluations.activity.order.adapter.BookDetailOrderListItemAdapter1;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookOrderRefundEvent;
import com.pelnevo.evaluations.eventbus.BookOrderStatusEvent;
import com.pelnevo.evaluations.eventbus.BookRefundEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DoubleUtils;
import com.pelnevo.evaluations.utils.SPUtils;
import com.pelnevo.evaluations.utils.Utility;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款申请与退款详情
 */

public class OrderRefundActivity1 extends EventActivity {

    private TitleBar titleBar;
    private TextView txt_order1;
    private TextView txt_order2;
    private TextView txt_order3;
    private TextView txt_money_all;
    /**
     * Fixed reason labels filled by initData. The picker's selected index is looked up in this
     * list, so its order is the order shown in the wheel.
     */
    private ArrayList<String> reasonList = new ArrayList<>();
    private OptionsPickerView optionsPickerView;
    private ListView listView;
    /**
     * Book entries from the orderRefund extra, as HashMaps read here for Number, BookId and
     * DiscountPrice. computeRefund compares its size with reFundList to tell whether every book is
     * still in the refund.
     */
    private ArrayList listmap;
    public BookDetailOrderListItemAdapter1 adapter;
    /**
     * Entries currently chosen for refund. It starts out holding the same map objects as listmap,
     * so a value written into one entry is seen through both lists until an event replaces that
     * entry with the event's own map.
     */
    private ArrayList reFundList = new ArrayList();
    private TextView tv_reason;
    private LoadingLayout loading_layout;
    private LinearLayout ly_order;//成功啦 失败啦的容器
    private LinearLayout ly_price;//申请退款时价格部分的容器, 与ly_order同级
    private ImageView img_arrow;

    private EditText et_instruction;
    private RelativeLayout rl_reason;

    private String str_order1;
    private String str_order2;
    private String str_order3;
    private String orderId;
    private String str_money_all;
    double ExpressPrice;

    private TextView txt_order_1;
    private TextView txt_order;
    private TextView txt_order_2;
    private TextView txt_order_3;
    private TextView txt_order_4;
    private TextView tv_post;
    private TextView tv_refund_state;
    private TextView text1;
    private TextView text2;
    private LinearLayout ll_container;
    private ImageView iv_phone;
    private RelativeLayout rl_phone;
    private LinearLayout ll_instruction;
    /**
     * Starts from the launch extra (-1 when absent) and is overwritten by OrderStatus from the
     * server; initOrderStatus switches on it.
     */
    private int bookOrderStatus;
    private String bookOrderCode;
    private String OrderStatusStr;
    /**
     * Launch flag, -1 when absent. A value of 1 lets status 3 show the result panel even when the
     * server Reason is empty. It is also handed to the adapter in initData.
     */
    private int isRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);

        Intent intent = getIntent();
        // The extra is cast to an ArrayList of HashMap. When it is missing, listmap stays null and
        // reFundList stays empty, so a submit only shows the choose-books toast.
        listmap = (ArrayList) intent.getSerializableExtra("orderRefund");
        if (listmap != null && listmap.size() > 0) {
            for (int i = 0; i < listmap.size(); i++) {
                // Number1 holds the quantity to refund and starts at the full ordered Number, e.g.
                // "2" gives 2. isCheck 1 marks the entry as selected. A non-numeric Number makes
                // Integer.parseInt throw inside onCreate.
                int Number = Integer.parseInt(((HashMap) listmap.get(i)).get("Number").toString());
                ((HashMap) listmap.get(i)).put("Number1", Number);
                ((HashMap) listmap.get(i)).put("isCheck", 1);
            }
            // Adds the very same map objects to reFundList, so by default the whole order is
            // selected for refund. Number1 is written again with the same value.
            for (int i = 0; i < listmap.size(); i++) {
                HashMap map = (HashMap) listmap.get(i);
                int Number = Integer.parseInt(map.get("Number").toString());
                ((HashMap) listmap.get(i)).put("Number1", Number);
                reFundList.add(map);
            }
        }
        str_order1 = intent.getStringExtra("str_order1");
        str_order2 = intent.getStringExtra("str_order2");
        str_order3 = intent.getStringExtra("str_order3");
        orderId = intent.getStringExtra("orderId");
        bookOrderCode = intent.getStringExtra("bookOrderCode");
        bookOrderStatus = intent.getIntExtra("bookOrderStatus",-1);
        isRefund = intent.getIntExtra("isRefund",-1);
        str_money_all = intent.getStringExtra("str_money_all");
        // ExpressPrice defaults to 0, so without this extra computeRefund deducts nothing.
        ExpressPrice = intent.getDoubleExtra("ExpressPrice", 0);

        // The overlay stays in Loading until a GetOrderRefundInfo callback changes it.
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setStatus(LoadingLayout.Loading);
        // initView runs first because initData, initAction and the request callback all use the
        // views it binds. initData runs before the request so the adapter exists when the callback
        // calls setData.
        initView();
        initData();
        initAction();
        GetOrderRefundInfo(orderId);
    }


    /**
     * Fetches the order and its refund record by GET. When result is 1, it refreshes the status
     * fields, the detail texts and the adapter's rows from the response. It runs on create and
     * again after a successful submit, and each call rewrites the same views.
     */
    private void GetOrderRefundInfo(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        new OkHttp3ClientMgrNonModel(ServerAction.GetOrderRefundInfo, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Any other result value clears the loading overlay as a failure does. A JSON
                    // error leaves loading_layout in the Loading state, because it is only printed.
                    if (result == 1) {
                        loading_layout.setStatus(LoadingLayout.Success);
                        // Posts a status event with an empty payload on every successful load,
                        // including the reload after a submit.
                        EventBus.getDefault().post(new BookOrderStatusEvent(""));
                        JSONObject orderInfo = object.getJSONObject("order");
                        OrderStatusStr = orderInfo.getString("OrderStatusStr");
                        bookOrderStatus = orderInfo.getInt("OrderStatus");
                        // This first call already uses the new OrderStatus. However, Reason,
                        // CheckStatus, CheckResult and RefundAmount still hold their previous
                        // values (defaults on the first load). The second call below redraws using
                        // the values read from orderRefundInfo.
                        initOrderStatus();

                        JSONObject orderRefundInfo = object.getJSONObject("orderRefundInfo");
                        // A missing key makes getString throw, which skips every later step here
                        // and leaves the remaining views and the adapter unchanged.
                        String checkTime = orderRefundInfo.getString("CreateTime");
                        Reason = orderRefundInfo.getString("Reason");
                        String Instruction = orderRefundInfo.getString("Instruction");
                        checkReason = orderRefundInfo.getString("CheckReason");
                        CheckStatus = orderRefundInfo.getInt("CheckStatus");
                        CheckResult = orderRefundInfo.getInt("CheckResult");
                        // An empty Instruction hides the whole instruction row rather than showing
                        // a blank value.
                        if (Instruction.equals("")) {
                            ll_instruction.setVisibility(View.GONE);
                        } else {
                            ll_instruction.setVisibility(View.VISIBLE);
                            txt_order.setText(Instruction);
                        }


                        txt_order_1.setText(Reason);
                        txt_order_3.setText(checkTime);
                        txt_order_4.setText(bookOrderCode);
                        // Builds adapter rows in the same shape as the launch entries: Number as a
                        // string, Number1 as an int and isCheck 1. Both prices pass through
                        // DoubleUtils.get2 before being stored as strings under the keys as
                        // spelled.
                        ArrayList list = new ArrayList<HashMap<String,Object>>();
                        JSONArray DetailsList = object.getJSONArray("orderRefundDetail");
                        for (int i = 0;i<DetailsList.length();i++){
                            JSONObject detail = DetailsList.getJSONObject(i);
                            HashMap map = new HashMap<String,Object>();
                            map.put("BookId",detail.getInt("BookId")+"");
                            map.put("BookName",detail.getString("BookName"));
                            map.put("Pirce",DoubleUtils.get2(detail.getDouble("Pirce"))+"");
                            map.put("DiscountPrice",DoubleUtils.get2(detail.getDouble("DiscountPrice"))+"");
                            map.put("Number",detail.getInt("Number")+"");
                            map.put("ImageUrl",detail.getString("ImageUrl"));
                            map.put("isCheck",1);
                            map.put("Number1",detail.getInt("Number"));
                            list.add(map);
                        }
                        // The same RefundAmount also feeds the success text drawn by
                        // initOrderStatus.
                        RefundAmount = orderRefundInfo.getDouble("RefundAmount");
                        txt_order_2 .setText("￥"+DoubleUtils.get2(RefundAmount));
                        // Replaces the launch rows in the adapter only. reFundList is untouched,
                        // so computeRefund and a submit keep working on the launch entries.
                        adapter.setData(list);
                        initOrderStatus();
                    } else {
                        loading_layout.setStatus(LoadingLayout.Success);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {
                // A failed load only hides the overlay. initOrderStatus has not run at that point,
                // so the panels keep their inflated visibility, with only initData's header texts
                // filled in.
                loading_layout.setStatus(LoadingLayout.Success);
            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Refund-record fields written by GetOrderRefundInfo and read by initOrderStatus. Until the
     * first successful load they hold Java defaults, so CheckStatus 0 reads as pending.
     */
    private int CheckResult;
    private int CheckStatus;
    private String ExpressCode;
    private String ExpressName;
    String Reason;
    double RefundAmount;
    private String checkReason;

    /**
     * Shows either the application form (ly_price and the submit button visible; ly_order,
     * ll_container and the phone row hidden) or the result panel (the reverse), and sets the
     * heading and status texts. Statuses 1 and 2 show the form, 5 shows pending review, 6 and 8
     * show success with RefundAmount, and 7 shows failure. Status 3 depends on the refund record.
     */
    private void initOrderStatus() {
        switch (bookOrderStatus) {
            case 1:
            case 2:
                ll_container.setVisibility(View.GONE);
                ly_order.setVisibility(View.GONE);
                ly_price.setVisibility(View.VISIBLE);
                tv_post.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款申请");
                rl_phone.setVisibility(View.GONE);
                break;
            case 3:
                // Status 3 shows the result panel only when isRefund is 1 or the server sent a
                // non-empty Reason. For example, isRefund -1 with Reason "" falls through to the
                // form below.
                if (isRefund==1||!Utility.isEmpty(Reason)) {
                    ly_order.setVisibility(View.VISIBLE);
                    ll_container.setVisibility(View.VISIBLE);
                    ly_price.setVisibility(View.GONE);
                    tv_post.setVisibility(View.GONE);
                    rl_phone.setVisibility(View.VISIBLE);
                    // CheckStatus below 1 means the record is still under review, so only text1 is
                    // shown. Otherwise, CheckResult above 0 counts as success and 0 or below as
                    // failure.
                    if (CheckStatus < 1) {
                        text2.setVisibility(View.GONE);
                        tv_refund_state.setText("审核中");
                        text1.setText(Html.fromHtml(getString(R.string.refund_state1)));
                    } else {
                        if (CheckResult > 0) {
                            //退款成功了
                            tv_refund_state.setText("退款成功");
                            text2.setVisibility(View.VISIBLE);
                            text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_money), "￥" + DoubleUtils.get2(RefundAmount))));
                            text2.setText(Html.fromHtml(getString(R.string.refund_state2)));
                        } else {
                            tv_refund_state.setText("退款失败");
                            text2.setVisibility(View.GONE);
                            text1.setVisibility(View.VISIBLE);
                            // When Utility.isEmpty reports checkReason empty, an empty string
                            // fills the failure placeholder instead.
                            if (!Utility.isEmpty(checkReason)) {
                                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_fail), checkReason)));
                            } else {
                                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_fail), "")));
                            }
                        }
                    }
                } else {
                    // Status 3 without a recorded refund is handled like statuses 1 and 2, so the
                    // user can still apply.
                    ll_container.setVisibility(View.GONE);
                    ly_order.setVisibility(View.GONE);
                    ly_price.setVisibility(View.VISIBLE);
                    tv_post.setVisibility(View.VISIBLE);
                    tv_refund_state.setText("退款申请");
                    rl_phone.setVisibility(View.GONE);
                }
                break;
            // Draws the same panel as the pending branch of status 3 and as the local redraw after
            // a successful submit.
            case 5:
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                rl_phone.setVisibility(View.VISIBLE);
                text2.setVisibility(View.GONE);
                tv_refund_state.setText("审核中");
                text1.setText(Html.fromHtml(getString(R.string.refund_state1)));
                break;
            case 6:
                //成功
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                rl_phone.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款成功");
                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_money), "￥" + DoubleUtils.get2(RefundAmount))));
                text2.setText(Html.fromHtml(getString(R.string.refund_state2)));
                break;
            case 7:
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                rl_phone.setVisibility(View.VISIBLE);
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
                rl_phone.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款成功");
                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_money), "￥" + DoubleUtils.get2(RefundAmount))));
                text2.setText(Html.fromHtml(getString(R.string.refund_state2)));
                break;
            // Any other code, including -1 from a missing extra, leaves every view as it was.
            default:
                break;
        }

    }

    /**
     * Wires the click handlers. The reason row and submit button belong to the form, and the phone
     * row belongs to the result panel.
     */
    private void initAction() {
        rl_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRefundReason();
            }
        });


        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reason is set only by confirming the picker. Without a pick, submitting shows a
                // toast and sends nothing, even when instruction text was typed.
                if (reason == null) {
                    Toast.makeText(OrderRefundActivity1.this, "请选择退款原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                getRefund1();
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from shared preferences under orderPhoneNum, defaulting to an
                // empty string, which opens the dialer with no number. ACTION_DIAL only prefills
                // the dialer and places no call.
                String phonenum = (String) SPUtils.get(mContext,"orderPhoneNum","");
                Uri telUri = Uri.parse("tel:"+phonenum);
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Submits the refund for the entries in reFundList. BookIds and Number1 quantities are sent as
     * two pipe-separated strings built in the same loop, so the nth id and nth quantity come from
     * the same entry. For example, (BookId 12, Number1 2) and (BookId 15, Number1 1) give BookId
     * "12|15" and Number "2|1".
     */
    private void getRefund1() {
        String BookId = "";
        String Number = "";
        if (reFundList != null && reFundList.size() > 0) {
            for (int i = 0; i < reFundList.size(); i++) {
                HashMap map = (HashMap) reFundList.get(i);
                String itemBookId = map.get("BookId")
                        .toString();
                String itemNumber = map.get("Number1")
                        .toString();
                // The last entry gets no trailing separator, so a single entry gives plain values
                // such as "12" and "2".
                if (i == reFundList.size() - 1) {
                    BookId += itemBookId;
                    Number += itemNumber;
                } else {
                    BookId += itemBookId + "|";
                    Number += itemNumber + "|";
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("OrderId", orderId);
            params.put("Reason", reason);
            params.put("Instruction",et_instruction.getText().toString());
            params.put("Number", Number);
            params.put("BookId", BookId);
            new OkHttp3ClientMgr(this, ServerAction.Refund, params, new MyHandler() {
                @Override
                public void success(Message msg) {
                    String info = msg.getData().getString("info");
                    try {
                        JSONObject object = new JSONObject(info);
                        int result = object.getInt("result");
                        // On result 1, the pending panel is drawn at once from local values: the
                        // chosen reason, the launch str_money_all and an empty time.
                        // GetOrderRefundInfo then reloads the server record over it.
                        if (result == 1) {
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
                            txt_order_3.setText("");
                            txt_order_4.setText(bookOrderCode);
                            GetOrderRefundInfo(orderId);
                            if (adapter!=null){
                                // OrderStatus is a static field, shared by every adapter instance.
                                // Setting it to 5 before the redraw changes how the rows render.
                                BookDetailOrderListItemAdapter1.OrderStatus = 5;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed submit shows nothing, and the form stays as it was for another try.
                @Override
                public void failed(Message msg) {

                }
            }, OkHttp3ClientMgr.TYPE_POST);
        } else {
            // Reached when every book has been removed from the refund list.
            Toast.makeText(this, "请选择要退的书籍", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same Refund request without the BookId and Number parameters, then draws the
     * pending panel and reloads like getRefund1. Unlike getRefund1, it leaves the adapter's
     * OrderStatus unchanged.
     */
    private void getRefund() {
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
                    if (result == 1) {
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
                        txt_order_3.setText("");
                        txt_order_4.setText(bookOrderCode);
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

    /**
     * Builds a new picker over reasonList on every tap of the reason row. The confirmed label is
     * stored in reason and shown in tv_reason.
     */
    private void getRefundReason() {
        //条件选择器
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into reasonList. Only one wheel is set, so options2 and
                // options3 go unused.
                reason = reasonList.get(options1);
                tv_reason.setText(reason);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tv_title.setText("请选择退款原因");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel's current position to the select
                                // listener above, which is what sets reason.
                                optionsPickerView.returnData(tvSubmit);
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling keeps any earlier choice in reason.
                                optionsPickerView.dismiss();
                            }
                        });
                    }
                })
                .build();
        optionsPickerView.setPicker(reasonList);
        optionsPickerView.show();
    }

    /**
     * Null until a picker choice is confirmed; the submit handler checks for that.
     */
    private String reason;

    /**
     * Fills the reason labels and header texts from the launch extras. It then creates the
     * adapter, setting the static OrderStatus and isRefund before the launch entries are handed
     * over with setData.
     */
    private void initData() {
        reasonList.add("多拍/拍错/不想要");
        reasonList.add("快递一直未发货");
        reasonList.add("快递无跟踪记录");
        reasonList.add("其他");
        txt_order1.setText(str_order1);
        txt_order2.setText(str_order2);
        txt_order3.setText(str_order3);
        txt_money_all.setText(str_money_all);
        adapter = new BookDetailOrderListItemAdapter1();
        BookDetailOrderListItemAdapter1.OrderStatus = bookOrderStatus;
        adapter.isRefund = isRefund;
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
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("退款详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(BookRefundEvent event) {
        if (event != null) {
            switch (event.type) {
                case 0:
                    // Type 0 needs BookId in hashMap; a non-numeric value makes Integer.parseInt
                    // throw.
                    int BookId = Integer.parseInt(event.hashMap.get("BookId")
                            .toString());
                    deleteRefund(BookId);
                    break;
                case 1:
                    addRefund(event.hashMap);
                    break;
                case 2:
                    updateRefund(event.hashMap);
                    break;
            }
            computeRefund();
        }
    }

    /**
     * Removes entries whose BookId parses to the given id. It is used directly for type 0 and,
     * through addRefund and updateRefund, before an entry is re-added.
     */
    public void deleteRefund(int BookId) {
        if (reFundList != null && reFundList.size() > 0) {
            for (int i = 0; i < reFundList.size(); i++) {
                int id = Integer.parseInt(((HashMap) reFundList.get(i)).get("BookId")
                        .toString());
                if (id == BookId) {
                    reFundList.remove(i);
                }
            }
        }
    }

    /**
     * Drops any entry for the same book and appends the new map, so the book moves to the end. For
     * example, [12, 15] plus book 12 becomes [15, 12], which also changes the order of the
     * pipe-joined strings sent on submit.
     */
    public void addRefund(HashMap hashMap) {
        if (hashMap != null) {
            int BookId = Integer.parseInt(hashMap.get("BookId")
                    .toString());
            if (reFundList != null) {
                deleteRefund(BookId);
                reFundList.add(hashMap);
            }
        }
    }

    /**
     * Same steps as addRefund: the new map replaces the old one, and the entry moves to the end of
     * reFundList.
     */
    public void updateRefund(HashMap hashMap) {
        if (hashMap != null) {
            int BookId = Integer.parseInt(hashMap.get("BookId")
                    .toString());
            if (reFundList != null) {
                deleteRefund(BookId);
                reFundList.add(hashMap);
            }
        }
    }


    /**
     * Sums Number1 times DiscountPrice over reFundList and writes the result to txt_money_all,
     * deducting ExpressPrice except in the case checked below. An empty list leaves the previous
     * amount text unchanged.
     */
    public void computeRefund() {
        boolean isAll = false;
        double totalPrice = 0;
        if (reFundList != null && reFundList.size() > 0) {
            for (int i = 0; i < reFundList.size(); i++) {
                HashMap map = (HashMap) reFundList.get(i);
                int Number = Integer.parseInt(map.get("Number1").toString());
                double DiscountPrice = Double.parseDouble(map.get("DiscountPrice").toString());
                // For example, two books at DiscountPrice 20.0 with Number1 1 and 2 give 20 + 40 =
                // 60.
                totalPrice += Number * DiscountPrice;
            }

            // 退款列表与订单条目数相同且有数量被改动时, 不扣除运费
            if (listmap != null && listmap.size() > 0) {
                // The quantity check runs only when the refund list has as many entries as the
                // launch list. With fewer entries, isAll stays false and shipping is deducted.
                if (reFundList.size() == listmap.size()) {
                    for (int i = 0; i < reFundList.size(); i++) {
                        HashMap map = (HashMap) reFundList.get(i);
                        int Number = Integer.parseInt(map.get("Number").toString());
                        int Number1 = Integer.parseInt(map.get("Number1").toString());
                        // A single entry whose Number1 differs from its ordered Number is enough
                        // to set isAll.
                        if (Number != Number1) {
                            isAll = true;
                        }
                    }
                }
            }
            // With a total of 60 and ExpressPrice 5, all books at full quantity show get2(55),
            // while one changed quantity shows the full 60. When the total is not above
            // ExpressPrice, e.g. 4 against 5, the undeducted total is shown rather than a negative
            // amount.
            if (isAll) {
                txt_money_all.setText("￥" + DoubleUtils.get2(totalPrice));
            } else {
                if (ExpressPrice < totalPrice) {
                    txt_money_all.setText("￥" + DoubleUtils.get2(totalPrice - ExpressPrice));
                } else {
                    txt_money_all.setText("￥" + DoubleUtils.get2(totalPrice));
                }
            }
        }
    }

}
