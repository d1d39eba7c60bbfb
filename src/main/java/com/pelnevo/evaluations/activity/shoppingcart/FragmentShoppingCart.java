/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh, paged list and lets the user
 * select, re-count, delete and check out books. Every server call goes through a MyHandler
 * callback whose success or failed method updates the shared `data` list, the adapter and the
 * footer views. A single click listener serves the select-all box, the pay/delete button and the
 * row controls, and branches on the view id and on `isEdit`. `isEdit` decides which flag a
 * selection touches (`checked` for checkout, `editChecked` for deletion) and what the bottom
 * button does. `setTotalPriseAndCount` is rerun after most changes to rebuild the total and the
 * button label from the checked items.
 */
package com.pelnevo.evaluations.activity.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.jpush.eventbus.MsgComePushEvent;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartEvent;
import com.pelnevo.common.module.bookstore.eventbus.UpdateShoppingCartNumberEvent;
import com.pelnevo.common.utils.DoubleUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.GlobalContext;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.shoppingcart.adapter.ShoppingCartAdapter;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.sys.MREmptyView;
import com.pelnevo.evaluations.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
@Route(path = "/shoppingcart/FragmentShoppingCart")
public class FragmentShoppingCart extends EventActivity {

    /**
     * The activity itself, used as the context for dialogs, toasts, UserSP lookups and the request
     * managers.
     */
    private Context context = this;


    private LinearLayout ly_heji;
    private CheckBox cbx_choose_all;
    private TextView txt_money_all;
    private Button btn_go_to_pay;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private ListView mListView;
    private TitleBar titleBar;
    private TitleBar.TextAction EditAction;
    private ShoppingCartAdapter mAdapter;
    /**
     * Rows shown by the adapter. Page 1 replaces the list and later pages are appended. Row
     * positions taken from view tags index into this list.
     */
    private ArrayList<ShopItemBean> data = new ArrayList<ShopItemBean>();
    /**
     * False means normal mode, where selection sets `checked` and the button checks out. True
     * means edit mode, where selection sets `editChecked` and the button deletes.
     */
    private boolean isEdit = false;
    /**
     * Holds the row index of the most recent row click. Dialog callbacks read it again when they
     * run, so it always refers to the last tapped row.
     */
    private int position;
    /**
     * One-based page number sent with each cart request. A pull refresh resets it to 1, and
     * load-more advances it.
     */
    private int pageIndex = 1;
    /**
     * A response with fewer than this many items tells the list that there is no more data.
     */
    private int pageSize = 100;
    /**
     * Total number of cart items as reported by the server. It is written into both GlobalContext
     * cart counters only when page 1 loads.
     */
    private int totalCount;
    /**
     * Counts getData calls since creation. Only the response that sees the value 1 pre-checks all
     * of its items.
     */
    private int flag;
    /**
     * Sum of discount price times quantity over the checked items. Rebuilt from zero on each
     * setTotalPriseAndCount call and passed on to order confirmation.
     */
    private double totalPrise;
    /**
     * Sum of VIP price times quantity over the checked items. Only accumulated when the user's VIP
     * sign is "2", otherwise it stays 0.
     */
    private double vipTotalPrise;
    /**
     * Number of checked rows, shown in the checkout label as "结算(n)".
     */
    private int checkCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shoppingcart);
        setTCPageName("购物车");
        getIntent().getIntExtra("comeFrom", -1);

        cbx_choose_all = (CheckBox) this.findViewById(R.id.cbx_choose_all);
        txt_money_all = (TextView) this.findViewById(R.id.txt_money_all);
        btn_go_to_pay = (Button) this.findViewById(R.id.btn_go_to_pay);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.list_view_frame);
        mListView = (ListView) this.findViewById(R.id.list_view);
        ly_heji = (LinearLayout) this.findViewById(R.id.ly_heji);
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setTitle("购物车");
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentShoppingCart.this.finish();
            }
        });
        // Posts a cart-update event of type 1 as the screen opens.
        EventBus.getDefault().post(new UpdateShoppingCartEvent("", 1));
        // Title action that toggles edit mode. Entering edit mode happens locally at once. Leaving
        // it first sends every row's quantity to the server, and normal mode is restored only in
        // the success callback. On failure the screen stays in edit mode and the label stays "完成",
        // so the next tap sends the update again.
        EditAction = new TitleBar.TextAction("编辑") {
            @Override
            public void performAction(final View view) {
                    // Entering edit mode disables swipe, relabels the button "删除" and hides the
                    // total row. The select-all box then mirrors the `editChecked` flags. On an
                    // empty list the loop never runs, `isAllChecked` stays true, and the box ends
                    // up checked.
                    if (!isEdit) {
                        isEdit = true;
                        mAdapter.setSwipEnable(false);
                        mAdapter.setEdit(isEdit);
                        ((TextView) view).setText("完成");
                        btn_go_to_pay.setText("删除");
                        ly_heji.setVisibility(View.GONE);

                        boolean isAllChecked = true;
                        for (ShopItemBean item : data) {
                            if (item.isEditChecked() == false) {
                                isAllChecked = false;
                            }
                        }
                        if (isAllChecked) {
                            cbx_choose_all.setChecked(true);
                        } else {
                            cbx_choose_all.setChecked(false);
                        }
                    } else {
                        // Runs only after the quantity update succeeds. It restores the "编辑" label
                        // and the total row, then syncs the select-all box with the `checked`
                        // flags.
                        MyHandler handler = new MyHandler() {
                            @Override
                            public void success(Message msg) {
                                isEdit = false;
                                mAdapter.setSwipEnable(false);
                                mAdapter.setEdit(isEdit);
                                ((TextView) view).setText("编辑");
                                ly_heji.setVisibility(View.VISIBLE);
                                boolean isAllChecked = true;
                                for (ShopItemBean item : data) {
                                    if (item.isChecked() == false) {
                                        isAllChecked = false;
                                    }
                                }
                                if (isAllChecked) {
                                    cbx_choose_all.setChecked(true);
                                } else {
                                    cbx_choose_all.setChecked(false);
                                }
                                // Counts the checked rows again so the checkout label is correct
                                // right after the mode switch.
                                int chekCount = 0;
                                for (ShopItemBean item : data) {
                                    if (item.isChecked()) {
                                        chekCount++;
                                    }
                                }
                                btn_go_to_pay.setText("结算(" + chekCount + ")");
                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        };

                        // Builds one "id,number" pair per adapter row, joined by semicolons. For
                        // example, id 12 with 3 copies and id 15 with 1 copy gives "12,3;15,1"
                        // once the trailing ";" is cut. With an empty list an empty string is
                        // sent.
                        String updateContent = "";
                        List<ShopItemBean> updateShopItemList = mAdapter.getList();
                        if (updateShopItemList != null) {
                            for (ShopItemBean item : updateShopItemList) {
                                updateContent += item.getId() + "," + item.getNumber() + ";";
                            }
                            if (!updateContent.equals("")) {
                                updateContent = updateContent.substring(0, updateContent.length() - 1);
                            }
                        }
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("updateContent", updateContent);
                        // Sends the quantities. The success handler above switches the screen back
                        // to normal mode.
                        new OkHttp3ClientMgr(context, ServerAction.UpdateItemFromShoppingCar, param, handler, 0);////修改数据
                    }
                    // Runs right after the toggle, before any response arrives. When leaving edit
                    // mode `isEdit` is still true here, so the button shows "删除" until the success
                    // handler sets "结算(n)".
                    setTotalPriseAndCount();
            }
        };
        titleBar.addAction(EditAction);


        // The adapter receives the same listener used below. That listener handles the delete,
        // check, plus, minus and count views by id, and reads each one's tag as the row index.
        mAdapter = new ShoppingCartAdapter(context, listener);
        mAdapter.setSwipEnable(false);
        mListView.setAdapter(mAdapter);

        MREmptyView emptyView = (MREmptyView) LayoutInflater.from(context).inflate(R.layout.item_custom_emptyview, null);
        // The custom empty view is handed to the adapter rather than the ListView.
        mAdapter.setEmptyView(emptyView);

        // Lets the frame fire loadMore when the list is scrolled to its end.
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        cbx_choose_all.setOnClickListener(listener);
        btn_go_to_pay.setOnClickListener(listener);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh always reloads from page 1, which makes getData replace `data`
                // instead of appending to it.
                pageIndex = 1;
                getData(pageIndex);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advances the page before fetching it. The select-all box is cleared because new,
                // unchecked rows are about to join the list.
                pageIndex++;
                getData(pageIndex);

                cbx_choose_all.setChecked(false);
                mAdapter.setEdit(isEdit);
            }
        });
        // Starts an automatic refresh 150 ms after creation. This goes through onRefreshBegin and
        // issues the first getData call.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);


        UserSP userSP = new UserSP(context);
        userSP.getHasMessage();

    }

    //计算购物车总价以及种类
    private void setTotalPriseAndCount() {
        // Zeroes all three accumulators before summing, so repeated calls never add onto old
        // totals.
        totalPrise = 0;
        vipTotalPrise = 0;
        checkCount = 0;

        // Worked example: item A is checked at discount 20.0 with 2 copies, and item B is
        // unchecked at 15.0. The result is totalPrise 40.0 and checkCount 1, because B is skipped
        // entirely.
        for (ShopItemBean item : data) {
            if (item.isChecked()) {
                checkCount++;
                totalPrise += item.getDiscountPrice() * item.getNumber();
                // UserSP is read again for every checked item. The VIP sum only grows when the
                // sign equals "2".
                if((new UserSP(context)).getIsvipSign().equals("2")){
                    vipTotalPrise+=item.getVipPrice()*item.getNumber();
                }
            }
        }
        // VIP users see the VIP total and everyone else sees the discount total. Both sums are
        // still kept for checkout.
        if((new UserSP(context)).getIsvipSign().equals("2")){
            txt_money_all.setText(DoubleUtils.format2Point(this.vipTotalPrise) + "元");
        }else {
            txt_money_all.setText(DoubleUtils.format2Point(this.totalPrise) + "元");
        }
        // In edit mode the button reads "删除" whatever the selection is. Otherwise it shows the
        // checked count.
        btn_go_to_pay.setText(isEdit ? "删除" : "结算(" + checkCount + ")");
    }


    /**
     * Requests one cart page. `currentPage` decides in the callback whether the response replaces
     * or extends `data`, while the request itself sends the `pageIndex` field.
     */
    private void getData(final int currentPage) {
        // Incremented before the request is sent. The first response therefore sees 1 only if no
        // other fetch has started by the time it returns.
        flag++;
        MyHandler handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject obj = new JSONObject(info);
                    // An empty JSON object skips list handling and refresh completion. Only the
                    // totals are recomputed below.
                    if (obj.length() > 0) {
                        totalCount = obj.getInt("totalCount");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ShopItemBean>>() {
                        }.getType();
                        ArrayList<ShopItemBean> newData = gson.fromJson(obj.getString("list"), type);
                        // A first-page load also refreshes both global cart counters with
                        // `totalCount` and posts a number event, so other screens update their
                        // cart count.
                        if (currentPage == 1) {
                            com.pelnevo.common.module.bookstore.GlobalContext.getInstance().setShopCarCount(totalCount);
                            GlobalContext.getInstance().setShopCarCount(totalCount);
                            EventBus.getDefault().post(new UpdateShoppingCartNumberEvent(""));
                            // Empties the old list, then points `data` at the freshly parsed list,
                            // which is handed to the adapter.
                            data.clear();
                            data = newData;
                            mAdapter.setEdit(isEdit);
                            mAdapter.setData(data);
                        } else {
                            data.addAll(newData);
                            mAdapter.setEdit(isEdit);
                            mAdapter.setData(data);
                        }
                        // On the very first load every received item starts checked and the
                        // select-all box is ticked. On later loads the box is unticked and the
                        // item flags come as parsed.
                        if (flag == 1) {
                            if (newData.size() == 0) {
                                cbx_choose_all.setChecked(false);
                            } else {
                                for (ShopItemBean item : newData) {
                                    item.setChecked(true);
                                }
                                cbx_choose_all.setChecked(true);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            cbx_choose_all.setChecked(false);
                        }

                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        // A missing or short page ends paging. For example, 37 items with pageSize
                        // 100 stops any further load-more.
                        if (newData == null || newData.size() < pageSize) {
                            ptrClassicFrameLayout.setNoMoreData();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response ends both the refresh and load-more indicators and
                    // disables further paging.
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                    ptrClassicFrameLayout.setNoMoreData();
                }
                // Totals are rebuilt after every successful response, including empty or
                // unparsable ones.
                setTotalPriseAndCount();
            }

            @Override
            public void failed(Message msg) {
                // On failure the list is emptied, the page is reset to 1, and the totals drop to
                // zero.
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
                pageIndex = 1;
                data.clear();
                mAdapter.setData(null);
                setTotalPriseAndCount();
                cbx_choose_all.setChecked(false);
            }
        };

        Map<String, String> param = new HashMap<String, String>();
        // The user id comes from UserSP and is turned into a string by concatenation.
        param.put("uid", (new UserSP(context)).getUid() + "");
        param.put("pageIndex", pageIndex + "");
        param.put("pageSize", pageSize + "");
        // Unlike the other calls, this request manager is created without a context.
        new OkHttp3ClientMgrNonModel(ServerAction.GetMyShoppingCarByUserId, param, handler, 0);
    }

    /**
     * 从购物车中删除多个
     *
     * @param deleteContent
     * @param handler
     */
    private void RemoveItemsFromShoppingCar(String deleteContent, MyHandler handler) {
        // `deleteContent` is a comma-separated id list such as "12,15", sent as the `ids` field.
        Map<String, String> param = new HashMap<String, String>();
        param.put("ids", deleteContent);
        new OkHttp3ClientMgr(context, ServerAction.RemoveItemsFromShoppingCar, param, handler, 0);
    }

    //注册EventBus事件
    @Subscribe
    public void onEventMainThread(UpdateShoppingCartEvent event) {
        // Any cart-update event reloads the list the same way the screen does on creation, through
        // a delayed autoRefresh that starts again from page 1.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(MsgComePushEvent event) {
    }

    /**
     * One click handler shared by the footer views and the adapter's row views, dispatched on view
     * id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cbx_choose_all:
                    // Copies the box's new state onto every row. It sets `checked` in normal mode
                    // or `editChecked` in edit mode, so the two selections stay independent.
                    if (((CheckBox) v).isChecked()) {
                        for (ShopItemBean item : data) {
                            if (!isEdit) {
                                item.setChecked(true);
                            } else {
                                item.setEditChecked(true);
                            }
                        }
                    } else {
                        for (ShopItemBean item : data) {
                            if (!isEdit) {
                                item.setChecked(false);
                            } else {
                                item.setEditChecked(false);
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    setTotalPriseAndCount();
                    break;
                case R.id.btn_go_to_pay:
                    // Edit mode: deletes every row whose `editChecked` is set, after a warning
                    // that at least one is selected and a confirmation dialog.
                    if (isEdit) {
                        boolean isSelect = false;
                        for (ShopItemBean item : data) {
                            if (item.isEditChecked()) {
                                isSelect = true;
                            }
                        }
                        if (!isSelect) {
                            T.showShort(context, "请选择要删除的书籍");
                            return;
                        }

                        final SweetAlertDialog dialog1 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog1.setTitleText("确定删除所选的书籍?");
                        dialog1.setCancelable(true);
                        dialog1.setCanceledOnTouchOutside(true);
                        dialog1.setCancelText("取消");
                        dialog1.setConfirmText("删除");
                        dialog1.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        dialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                // Collects the `editChecked` rows and joins their ids with commas.
                                // Ids 12 and 15 give "12,15" after the trailing comma is cut. If
                                // nothing is selected it returns without dismissing the dialog.
                                String deleteContent = "";
                                final ArrayList<ShopItemBean> dataTemp = new ArrayList<ShopItemBean>();
                                for (ShopItemBean item : data) {
                                    if (item.isEditChecked()) {
                                        dataTemp.add(item);
                                        deleteContent += item.getId() + ",";
                                    }
                                }
                                if (deleteContent.equals("")) {
                                    return;
                                }
                                deleteContent = deleteContent.substring(0, deleteContent.length() - 1);
                                RemoveItemsFromShoppingCar(deleteContent, new MyHandler() {
                                    @Override
                                    public void success(Message msg) {
                                        // After a successful delete, the app cart counter is
                                        // lowered by the number of removed rows, and those rows
                                        // leave both the adapter and `data`.
                                        GlobalContext.getInstance().reduceShopCarCount(dataTemp.size());
                                        EventBus.getDefault().post(new UpdateShoppingCartNumberEvent(""));
                                        mAdapter.removeData(dataTemp);
                                        data.removeAll(dataTemp);

                                        sDialog.dismissWithAnimation();
                                        dataTemp.clear();

                                        // When the last row is gone the adapter is reset to null,
                                        // presumably to show the empty view, and select-all is
                                        // cleared.
                                        if (mAdapter.getList().size() == 0) {
                                            mAdapter.setData(null);
                                            cbx_choose_all.setChecked(false);
                                        }
                                    }

                                    @Override
                                    public void failed(Message msg) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                            }
                        });
                        dialog1.show();
                    } else {
                        // Normal mode: checkout needs at least one checked row before stock is
                        // checked.
                        boolean isSelect = false;
                        for (ShopItemBean item : data) {
                            if (item.isChecked()) {
                                isSelect = true;
                            }
                        }
                        if (!isSelect) {
                            T.showShort(context, "请先选择要购买的书籍");
                            return;
                        }

                        // Stock-check callback. Result 1 opens OrderConfirmActivity with the
                        // checked rows. Any other result shows the server's `msg`. Parsing errors
                        // are swallowed with no message.
                        MyHandler checkHandler = new MyHandler() {
                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                try {
                                    JSONObject obj = new JSONObject(info);
                                    int resultCode = obj.getInt("result");
                                    if (resultCode == 1) {
                                        Intent intent = new Intent(context, OrderConfirmActivity.class);
                                        ArrayList<ShopItemBean> dataTemp = new ArrayList<ShopItemBean>();
                                        for (ShopItemBean item : data) {
                                            if (item.isChecked()) {
                                                dataTemp.add(item);
                                            }
                                        }
                                        intent.putExtra("data", dataTemp);
                                        // Both totals come from the most recent
                                        // setTotalPriseAndCount call, not from a fresh sum at this
                                        // point.
                                        intent.putExtra("totalPrise", totalPrise);
                                        intent.putExtra("vipTotalPrise", vipTotalPrise);
                                        context.startActivity(intent);
                                    } else {
                                        String infoMsg = obj.getString("msg");
                                        T.showShort(context,infoMsg);

                                    }
                                } catch (Exception e) {

                                }

                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        };
                        Map<String, String> params = new HashMap();
                        String shopCardIds = "";

                        // Joins the ids of the checked rows with commas, trimming the trailing
                        // comma when there is one, as `shopCardIds`.
                        for (ShopItemBean item : data) {
                            if (item.isChecked()) {
                                shopCardIds += item.getId() + ",";
                            }
                        }


                        int length = shopCardIds.length();
                        if (length > 0) {
                            shopCardIds = shopCardIds.substring(0, shopCardIds.length() - 1);
                        }
                        params.put("shopCardIds", shopCardIds + "");

                        new OkHttp3ClientMgr(context, ServerAction.CheckStockByShoppingCar, params, checkHandler, 0);
                    }
                    break;
                case R.id.shop_item_delete:
                    // The row's tag must hold its index as a number, since it goes through
                    // String.valueOf and Integer.parseInt.
                    position = Integer.parseInt(String.valueOf(v.getTag()));

                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("提示");
                    dialog.setContentText("确定删除 " + data.get(position).getBookName() + " ?");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("删除");
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sDialog) {
                            // `position` is read when the user confirms, not when the dialog was
                            // opened.
                            String deleteContent = data.get(position).getId() + "";
                            RemoveItemsFromShoppingCar(deleteContent, new MyHandler() {
                                @Override
                                public void success(Message msg) {
                                    // A single-row delete lowers the app cart counter by exactly
                                    // one before the row is removed from the adapter.
                                    GlobalContext.getInstance().reduceShopCarCount(1);
                                    EventBus.getDefault().post(new UpdateShoppingCartNumberEvent(""));
                                    mAdapter.removeData(data.get(position));

                                    // Same empty-list handling as the batch delete, followed by a
                                    // rebuild of the totals.
                                    if (mAdapter.getList().size() == 0) {
                                        mAdapter.setData(null);
                                        cbx_choose_all.setChecked(false);
                                    }
                                    setTotalPriseAndCount();

                                    sDialog.dismissWithAnimation();
                                }

                                @Override
                                public void failed(Message msg) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                        }
                    });
                    dialog.show();
                    break;
                case R.id.check_item:
                    // Toggles only the flag for the current mode. Totals and the checkout label
                    // are recomputed in normal mode only, because `editChecked` does not affect
                    // them.
                    position = Integer.parseInt(String.valueOf(v.getTag()));
                    if (!isEdit) {
                        data.get(position).setChecked(!data.get(position).isChecked());
                        boolean isAllChecked = true;
                        for (ShopItemBean item : data) {
                            if (item.isChecked() == false) {
                                isAllChecked = false;
                            }
                        }
                        if (isAllChecked) {
                            cbx_choose_all.setChecked(true);
                        } else {
                            cbx_choose_all.setChecked(false);
                        }
                        setTotalPriseAndCount();
                    } else {
                        data.get(position).setEditChecked(!data.get(position).isEditChecked());
                        boolean isAllChecked = true;
                        for (ShopItemBean item : data) {
                            if (item.isEditChecked() == false) {
                                isAllChecked = false;
                            }
                        }
                        if (isAllChecked) {
                            cbx_choose_all.setChecked(true);
                        } else {
                            cbx_choose_all.setChecked(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.count_add:
                    position = Integer.parseInt(String.valueOf(v.getTag()));

                    // The plus button stops at stock. With number 3 and stock 3, the new value 4
                    // fails the check and nothing changes.
                    int number_add = data.get(position).getNumber();
                    number_add += 1;
                    if (number_add <= data.get(position).getStock()) {
                        data.get(position).setNumber(number_add);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.count_delete:
                    position = Integer.parseInt(String.valueOf(v.getTag()));

                    // The minus button never goes below 1. At number 1 the new value 0 fails the
                    // check and the count stays.
                    int number_delete = data.get(position).getNumber();
                    number_delete -= 1;
                    if (number_delete > 0) {
                        data.get(position).setNumber(number_delete);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.count:
                    position = Integer.parseInt(String.valueOf(v.getTag()));
                    // The custom layout is set through the dialog window after show(). All of its
                    // views are then looked up through that window.
                    final AlertDialog dialog2 = new AlertDialog.Builder(context, R.style.dialog).create();
                    dialog2.setView(new EditText(context));
                    dialog2.show();
                    dialog2.getWindow().setContentView(R.layout.dialog_shopcart_input_number);
                    dialog2.setCancelable(true);
                    dialog2.setCanceledOnTouchOutside(true);

                    dialog2.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog2.dismiss();
                        }
                    });

                    final EditText edt = (EditText) dialog2.getWindow().findViewById(R.id.edt);
                    // Pre-fills the current quantity and puts the cursor after its last digit.
                    int num1 = data.get(position).getNumber();
                    edt.setText(num1 + "");
                    edt.setSelection(String.valueOf(num1).length());

                    dialog2.getWindow().findViewById(R.id.count_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The in-dialog minus parses the text field and rejects non-numbers
                            // with a toast. It stops at 1, so a field showing 1 only shows the
                            // minimum warning.
                            int num = 0;
                            try {
                                num = Integer.parseInt(edt.getText().toString().trim());
                            } catch (Exception e) {
                                T.showShort(context, "数量的格式不正确");
                                return;
                            }
                            if (num > 1) {
                                num -= 1;
                                edt.setText(num + "");
                                edt.setSelection(String.valueOf(num).length());
                            } else {
                                T.showShort(context, "数量不能小于1");
                            }
                        }
                    });
                    dialog2.getWindow().findViewById(R.id.count_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The in-dialog plus stops at stock. With 5 typed and stock 5, it
                            // shows "已达到库存上限" and leaves the field unchanged.
                            int num = 0;
                            try {
                                num = Integer.parseInt(edt.getText().toString().trim());
                            } catch (Exception e) {
                                T.showShort(context, "数量的格式不正确");
                                return;
                            }
                            if (num < data.get(position).getStock()) {
                                num += 1;
                                edt.setText(num + "");
                                edt.setSelection(String.valueOf(num).length());
                            } else {
                                T.showShort(context, "已达到库存上限");
                            }
                        }
                    });
                    dialog2.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only a value from 1 up to stock is written back and closes the
                            // dialog. 0 shows the greater-than-zero warning, and 7 against stock 4
                            // shows a toast naming the stock of 4.
                            int num = 0;
                            try {
                                num = Integer.parseInt(edt.getText().toString().trim());
                            } catch (Exception e) {
                                T.showShort(context, "数量的格式不正确");
                                return;
                            }
                            if (num > 0) {
                                if (num <= data.get(position).getStock()) {

                                    data.get(position).setNumber(num);
                                    mAdapter.notifyDataSetChanged();
                                    dialog2.dismiss();
                                } else {
                                    T.showShort(context, "数量小于库存" + data.get(position).getStock());
                                }
                            } else {
                                T.showShort(context, "数量必须大于0");
                            }
                        }
                    });
                    break;
            }
        }
    };
}
