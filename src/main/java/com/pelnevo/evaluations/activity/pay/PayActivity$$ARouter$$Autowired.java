/*
 * When ARouter injects a PayActivity, this copies the Intent extras "money", "orderCode",
 * "orderId" and "type" into the activity's fields. A missing "type" leaves the field's current
 * value as the default, and a missing string extra yields null.
 */
package com.pelnevo.evaluations.activity.pay;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayActivity substitute = (PayActivity)target;
    substitute.money = substitute.getIntent().getStringExtra("money");
    substitute.orderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
