/*
 * Shows and submits a refund for a book order. onCreate takes the ordered items and summary
 * strings from the launching Intent. It then binds views in initView, fills the form and item list
 * in initData, wires clicks in initAction, and fetches the server's refund record with
 * GetOrderRefundInfo. That reply sets bookOrderStatus, checkReason and RefundAmount, and
 * initOrderStatus uses them to choose which sections are visible. The submit button needs a reason
 * picked in the options picker; a successful POST in getRefund1 switches the screen to the
 * under-review layout and fetches the record again. A separate list keyed by BookId, reFundList,
 * is changed through addRefund, updateRefund and deleteRefund, and computeRefund totals it into
 * txt_money_all.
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
import com.pelnevo.evaluations.activity.order.adapter.BookDetailOrderListItemAdapter2;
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
 * 退款详情2
 */

public class OrderRefundActivity2 extends EventActivity {
    private TitleBar titleBar;
    private ListView listView;
    /**
     * Public so its OrderStatus can be set from here. It holds the Intent items first, then the
     * server's refund details once they arrive.
     */
    public BookDetailOrderListItemAdapter2 adapter;
    /**
     * Items passed in under the "orderRefund" extra. Each element is cast to HashMap and must hold
     * a "Number" entry; onCreate adds "Number1" and "isCheck" to each.
     */
    private ArrayList listmap;
    private TextView txt_order1;
    private TextView txt_order2;
    private TextView txt_order3;
    private EditText et_instruction;
    private TextView txt_order_1;
    private TextView txt_order_2;
    private TextView txt_order_3;
    private TextView txt_order_4;
    private TextView txt_order;
    private LinearLayout ll_instruction;
    private LinearLayout ll_container;
    private TextView txt_money_all;
    private RelativeLayout rl_reason;
    private RelativeLayout rl_phone;
    private TextView tv_reason;
    private TextView tv_post;
    /**
     * Refund reasons offered by the picker. They are added in initData, and the picker's first
     * index selects from this list.
     */
    private ArrayList<String> reasonList = new ArrayList<String>();
    private OptionsPickerView optionsPickerView;
    private String str_order1;
    private String str_order2;
    private String str_order3;
    /**
     * Sent as orderId to GetOrderRefundInfo and as OrderId with a refund request.
     */
    private String orderId;
    private String bookOrderCode;
    private String str_money_all;
    /**
     * Starts from the Intent, or -1 when absent, and is replaced by the server's OrderStatus.
     * initOrderStatus switches on it.
     */
    private int bookOrderStatus;
    /**
     * Stays null until the picker returns a choice, and the submit button refuses to send while it
     * is null.
     */
    private String reason;
    private TextView tv_refund_state;
    private LinearLayout ly_order;
    private LinearLayout ly_price;
    private String ExpressCode;
    private String ExpressName;
    /**
     * The server's CheckReason, formatted into the status text when the status is 7.
     */
    private String checkReason;
    /**
     * Amount from the refund record, shown in the status text for statuses 6 and 8.
     */
    double RefundAmount;
    /**
     * Shipping charge from the Intent, 0 when absent; computeRefund may subtract it from the
     * total.
     */
    double ExpressPrice;
    private TextView text1;
    private TextView text2;
    private ImageView img_arrow;
    private ImageView iv_phone;
    private LoadingLayout loading_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);

        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is missing, and the guard below handles
        // that case. A "Number" that is not a whole number makes parseInt throw here.
        listmap = (ArrayList) intent.getSerializableExtra("orderRefund");
        if (listmap != null && listmap.size() > 0) {
            for (int i = 0; i < listmap.size(); i++) {
                // Number1 keeps the quantity as an Integer beside the original Number.
                // computeRefund multiplies Number1 by the price, and compares it with Number to
                // detect a changed quantity.
                int Number = Integer.parseInt(((HashMap) listmap.get(i)).get("Number").toString());
                ((HashMap) listmap.get(i)).put("Number1", Number);
                ((HashMap) listmap.get(i)).put("isCheck", 0);
            }
        }
        str_order1 = intent.getStringExtra("str_order1");
        str_order2 = intent.getStringExtra("str_order2");
        str_order3 = intent.getStringExtra("str_order3");
        orderId = intent.getStringExtra("orderId");
        bookOrderCode = intent.getStringExtra("bookOrderCode");
        // With -1 as the default, initOrderStatus matches no case until the server reply supplies
        // a real status.
        bookOrderStatus = intent.getIntExtra("bookOrderStatus", -1);
        str_money_all = intent.getStringExtra("str_money_all");//退款总额
        ExpressPrice = intent.getDoubleExtra("ExpressPrice", 0);
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The loading state stays until GetOrderRefundInfo reports success, a non-1 result or a
        // failure.
        loading_layout.setStatus(LoadingLayout.Loading);
        // initView must run first, because initData and initAction use the views it binds.
        initView();
        initData();
        initAction();
        GetOrderRefundInfo(orderId);//退款信息
    }

    /**
     * 获取退款信息
     */
    private void GetOrderRefundInfo(String orderId) {
        // Requests the refund record for orderId by GET. On result 1 it fills the summary rows and
        // replaces the adapter's items with the refunded books.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        new OkHttp3ClientMgrNonModel(ServerAction.GetOrderRefundInfo, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    if (result == 1) {
                        loading_layout.setStatus(LoadingLayout.Success);
                        // Posted on each successful fetch, before any field of the record is read.
                        EventBus.getDefault().post(new BookOrderStatusEvent(""));
                        JSONObject orderInfo = object.getJSONObject("order");
                        // The server's status overrides the one that came with the Intent.
                        bookOrderStatus = orderInfo.getInt("OrderStatus");
                        // This runs before RefundAmount and CheckReason are read below; the second
                        // initOrderStatus call at the end of this block uses the fresh values.
                        initOrderStatus();
                        JSONObject orderRefundInfo = object.getJSONObject("orderRefundInfo");
                        String checkTime = orderRefundInfo.getString("CreateTime");
                        String Reason = orderRefundInfo.getString("Reason");
                        String Instruction = orderRefundInfo.getString("Instruction");
                        checkReason = orderRefundInfo.getString("CheckReason");
                        // An empty Instruction hides the whole instruction row instead of showing
                        // blank text.
                        if (Instruction.equals("")) {
                            ll_instruction.setVisibility(View.GONE);
                        } else {
                            ll_instruction.setVisibility(View.VISIBLE);
                            txt_order.setText(Instruction);
                        }
                        txt_order_1.setText(Reason);
                        txt_order_3.setText(checkTime);
                        txt_order_4.setText(bookOrderCode);
                        // Each detail becomes a map shaped like the Intent items, with "Number" as
                        // a String and "Number1" as an Integer of the same value. These maps carry
                        // isCheck 1 instead of 0.
                        ArrayList<HashMap> list = new ArrayList<HashMap>();
                        JSONArray DetailsList = object.getJSONArray("orderRefundDetail");
                        for (int i1 = 0; i1 < DetailsList.length(); i1++) {
                            JSONObject detail = DetailsList.getJSONObject(i1);
                            HashMap map = new HashMap();
                            map.put("BookId", "" + detail.getInt("BookId"));
                            map.put("BookName", detail.getString("BookName"));
                            // The key "Pirce" matches the JSON field read on this line.
                            map.put("Pirce", "" + DoubleUtils.get2(detail.getDouble("Pirce")));
                            map.put("DiscountPrice", "" + DoubleUtils.get2(detail.getDouble("DiscountPrice")));
                            map.put("Number", "" + detail.getInt("Number"));
                            map.put("ImageUrl", detail.getString("ImageUrl"));
                            map.put("isCheck", 1);
                            map.put("Number1", detail.getInt("Number"));
                            list.add(map);
                        }
                        RefundAmount = orderRefundInfo.getDouble("RefundAmount");
                        txt_order_2.setText("￥" + DoubleUtils.get2(RefundAmount));
                        // Replaces the Intent items in the list with the server's refunded items.
                        adapter.setData(list);
                        initOrderStatus();

                    } else {
                        loading_layout.setStatus(LoadingLayout.Success);
                    }

                } catch (JSONException e) {
                    // The exception is only printed. If it comes from the first reads, the loading
                    // status set in onCreate is left unchanged; a later failure keeps whatever
                    // rows were already filled.
                    e.printStackTrace();

                }
            }

            @Override
            public void failed(Message msg) {
                // A network failure still clears the loading state, leaving the Intent data on
                // screen.
                loading_layout.setStatus(LoadingLayout.Success);
            }
        }, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    /**
     * Sets section visibility and status text from bookOrderStatus. Statuses 1 to 3 show the
     * application form, 5 shows under review, 6 and 8 show success with RefundAmount, and 7 shows
     * failure with checkReason. Any other value leaves the views as they are.
     */
    private void initOrderStatus() {
        switch (bookOrderStatus) {
            // Statuses 1, 2 and 3 share one layout, with the price block and submit button visible
            // and the order and phone rows hidden.
            case 1:
                ll_container.setVisibility(View.GONE);
                ly_order.setVisibility(View.GONE);
                ly_price.setVisibility(View.VISIBLE);
                tv_post.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款申请");
                rl_phone.setVisibility(View.GONE);
                break;
            case 2:
                ll_container.setVisibility(View.GONE);
                ly_order.setVisibility(View.GONE);
                ly_price.setVisibility(View.VISIBLE);
                tv_post.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款申请");
                rl_phone.setVisibility(View.GONE);
                break;
            case 3:
                ll_container.setVisibility(View.GONE);
                ly_order.setVisibility(View.GONE);
                ly_price.setVisibility(View.VISIBLE);
                tv_post.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款申请");
                rl_phone.setVisibility(View.GONE);
                break;
            case 5://审核中
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                rl_phone.setVisibility(View.VISIBLE);
                // While under review text2 is hidden, so only text1 explains the state.
                text2.setVisibility(View.GONE);
                tv_refund_state.setText("审核中");
                text1.setText(Html.fromHtml(getString(R.string.refund_state1)));
                break;
            case 6://退款成功
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                rl_phone.setVisibility(View.VISIBLE);
                tv_refund_state.setText("退款成功");
                // The amount is passed through DoubleUtils.get2, prefixed with ￥, and placed into
                // the refund_state1_money resource by String.format.
                text1.setText(Html.fromHtml(String.format(getString(R.string.refund_state1_money), "￥" + DoubleUtils.get2(RefundAmount))));
                text2.setText(Html.fromHtml(getString(R.string.refund_state2)));
                break;
            case 7://退款失败
                ly_order.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ly_price.setVisibility(View.GONE);
                tv_post.setVisibility(View.GONE);
                rl_phone.setVisibility(View.VISIBLE);
                // text2 is hidden here, so the express line set just below is not visible in this
                // state.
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
        }
    }

    /**
     * Wires the reason row, the submit button and the phone row.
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
            public void onClick(View view) {   //退款申请
                // reason is only set by the picker callback, so this check blocks a request that
                // has no Reason.
                if (reason == null) {
                    Toast.makeText(OrderRefundActivity2.this, "请选择退款原因", Toast.LENGTH_SHORT).show();
                } else {
                    getRefund1();
                }
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the "orderPhoneNum" preference, defaulting to an empty
                // string. ACTION_DIAL opens the dialer with the number filled in, without placing
                // the call.
                String phonenum = (String) SPUtils.get(mContext,"orderPhoneNum","");
                Uri telUri = Uri.parse("tel:" + phonenum);
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the refund request with OrderId, the chosen Reason and the typed Instruction.
     */
    private void getRefund1() {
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
                    // On result 1 the screen switches at once to the under-review layout, using
                    // the reason and total known locally. The fetch below then overwrites these
                    // rows with the server's record.
                    if (result == 1) {
                        EventBus.getDefault().post(new BookOrderRefundEvent(""));
                        ly_order.setVisibility(View.VISIBLE);
                        ll_container.setVisibility(View.VISIBLE);
                        ly_price.setVisibility(View.GONE);
                        // Hiding the submit button stops a second tap from sending another
                        // request.
                        tv_post.setVisibility(View.GONE);
                        text2.setVisibility(View.GONE);
                        tv_refund_state.setText("审核中");
                        text1.setText(Html.fromHtml(getString(R.string.refund_state1)));
                        txt_order_1.setText(reason);
                        txt_order_2.setText(str_money_all);
                        // The creation time is not known until the fetch returns, so this row is
                        // blanked.
                        txt_order_3.setText("");
                        txt_order_4.setText(bookOrderCode);
                        GetOrderRefundInfo(orderId);
                        if (adapter != null) {
                            // 5 matches the under-review case in initOrderStatus. The adapter gets
                            // the new status here because GetOrderRefundInfo does not set it.
                            adapter.OrderStatus = 5;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen, so reason and the form stay as they
            // were.
            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_POST);
    }

    /**
     * Sends the same request and applies the same screen changes as getRefund1, but leaves the
     * adapter's OrderStatus unchanged.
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
     * Builds a new options picker over reasonList on each tap and shows it.
     */
    private void getRefundReason() {
        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index of the chosen row and maps straight into reasonList. For
                // example, index 3 selects "其他", the fourth reason added in initData.
                reason = reasonList.get(options1);
                tv_reason.setText(reason);
            }
        }).setLayoutRes(R.layout.pickerview_custom, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own title, finish button and cancel button.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                final TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                tv_title.setText("请选择退款原因");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the picker's current selection to onOptionsSelect above.
                        optionsPickerView.returnData(tvSubmit);
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the picker without touching reason.
                        optionsPickerView.dismiss();
                    }
                });
            }
        }).build();

        optionsPickerView.setPicker(reasonList);
        optionsPickerView.show();
    }

    /**
     * Appends the four reasons, so it must run only once per activity. It also shows the Intent's
     * summary strings and binds a new adapter to the Intent items.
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
        adapter = new BookDetailOrderListItemAdapter2();
        // The adapter starts with the Intent status, which may be -1; getRefund1 later sets it to
        // 5.
        adapter.OrderStatus = bookOrderStatus;
        listView.setAdapter(adapter);
        // listmap may be null when the extra is missing, and it is passed on as it is.
        adapter.setData(listmap);
    }

    /**
     * Binds each view field. The title bar's back button finishes the activity.
     */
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

    /**
     * Items chosen for refund, keyed by BookId. It changes only through addRefund, updateRefund
     * and deleteRefund, and computeRefund sums it.
     */
    private ArrayList reFundList = new ArrayList();

    @Subscribe
    public void onEventMainThread(BookRefundEvent event) {
    }

    //删除
    public void deleteRefund(int BookId) {
        // Each entry's BookId is read through toString and parseInt, so a non-numeric BookId
        // throws NumberFormatException.
        if (reFundList != null && reFundList.size() > 0) {
            for (int i = 0; i < reFundList.size(); i++) {
                int id = Integer.parseInt(((HashMap) reFundList.get(i)).get("BookId").toString());
                if (id == BookId) {
                    reFundList.remove(i);
                }
            }
        }
    }

    //添加
    public void addRefund(HashMap hashMap) {
        // Replaces any entry with the same BookId by the given map: it first drops that entry,
        // then appends the new one. A null map is ignored.
        if (hashMap != null) {
            int BookId = Integer.parseInt(hashMap.get("BookId").toString());
            if (reFundList != null) {
                deleteRefund(BookId);
                reFundList.add(hashMap);
            }
        }
    }

    //修改
    public void updateRefund(HashMap hashMap) {
        // Does the same as addRefund: it drops the entry with this BookId, then appends the new
        // map.
        if (hashMap != null) {
            int BookId = Integer.parseInt(hashMap.get("BookId").toString());
            if (reFundList != null) {
                deleteRefund(BookId);
                reFundList.add(hashMap);
            }
        }
    }

    //重新计算退款总额
    public void computeRefund() {
        // Sums Number1 × DiscountPrice over reFundList. An empty list leaves txt_money_all
        // unchanged.
        if (reFundList != null && reFundList.size() > 0) {
            double totalPrice = 0;
            // isAll becomes true only when reFundList and listmap are the same size and some
            // entry's Number differs from its Number1.
            boolean isAll = false;
            for (int i = 0; i < reFundList.size(); i++) {
                HashMap map = (HashMap) reFundList.get(i);
                int Number = Integer.parseInt(map.get("Number1").toString());
                double DiscountPrice = Double.parseDouble(map.get("DiscountPrice").toString());
                totalPrice += Number * DiscountPrice;
            }
            if (listmap != null && listmap.size() > 0) {
                if (reFundList.size() == listmap.size()) {
                    for (int i = 0; i < reFundList.size(); i++) {
                        HashMap map = (HashMap) reFundList.get(i);
                        int Number = Integer.parseInt(map.get("Number").toString());
                        int Number1 = Integer.parseInt(map.get("Number1").toString());
                        if (Number != Number1) {
                            isAll = true;
                        }
                    }
                }
            }
            // When isAll is true the plain total is shown; otherwise ExpressPrice is subtracted if
            // it is below the total. For example, two entries at DiscountPrice 10 with Number1 of
            // 2 and 1 give 30. With ExpressPrice 5 and isAll false, the text is ￥ plus get2(25).
            if (isAll) {
                txt_money_all.setText("￥" + DoubleUtils.get2(totalPrice));
            } else {
                // The subtraction is only done when it leaves a positive amount. If ExpressPrice
                // equals or exceeds the total, the total is shown unchanged.
                if (ExpressPrice < totalPrice) {
                    txt_money_all.setText("￥" + DoubleUtils.get2(totalPrice - ExpressPrice));
                } else {
                    txt_money_all.setText("￥" + DoubleUtils.get2(totalPrice));
                }
            }
        }
    }
}
