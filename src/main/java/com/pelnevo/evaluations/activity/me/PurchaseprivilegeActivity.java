/*
 * Runs the PurchasingMemberActivity purchase flow with its own price action, order action and pay
 * type, changing only the titles, the initial visibility and how a refused order is shown.
 */
package com.pelnevo.evaluations.activity.me;

import android.os.Bundle;
import android.view.View;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;

/**
 * 购买特权页面：从 GetTestPay 取可购买的特权（测评次数）套餐，选中一项后由 CreateTestPayVip 下单，
 * 进入支付（type 3，支付成功后回到我的特权）。选择、下单和支付与购买会员页面相同。
 */
public class PurchaseprivilegeActivity extends PurchasingMemberActivity {

    {
        // An instance initializer runs while the object is constructed, before onCreate, so the
        // parent's onCreate already sees these values.
        priceAction = ServerAction.GetTestPay;
        orderAction = ServerAction.CreateTestPayVip;
        payType = 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("购买特权");
        ((TitleBar) findViewById(R.id.title_bar)).setTitle("购买特权");
        // 价格和购买按钮在取到套餐后才显示
        findViewById(R.id.priceLayout).setVisibility(View.GONE);
        findViewById(R.id.buyBtn).setVisibility(View.GONE);
    }

    /** 服务器拒绝下单时显示它的提示 */
    @Override
    protected void onOrderRefused(String msg) {
        showErrorDialog(msg);
    }
}
