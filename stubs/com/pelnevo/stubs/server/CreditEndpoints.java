// Stand-in for the app's backend, which cannot be had here: the credit gift shop and its orders,
// the credits list, coupons (mine, history, usable, exchange by card key), card keys and their
// records, VIP prices and VIP orders, book-test packages and their orders (all left unpaid), and
// the privileges (test quota).
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class CreditEndpoints {

    /** Coupon types as the app's CouponItemBean.couponType reads them. */
    static final int FULL_CUT = 0, FREE_POST = 1, DISCOUNT = 2;
    /** Gift order states (OrderStatus): 1 to ship, 2 shipped, 3 done. */
    static final String[] GIFT_STATES = {"", "待发货", "待收货", "交易完成"};

    private final Store s;

    CreditEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.toc("Credit/GetGiftList", Auth.USER, this::giftList);
        r.toc("Credit/GetGiftInfo", Auth.OPTIONAL, this::giftInfo);
        r.toc("Credit/PostChargeOrder", Auth.USER, this::exchange);
        r.toc("Credit/GetChargeOrderList", Auth.USER, this::giftOrders);
        r.toc("Credit/PostConfirmOrder", Auth.USER, this::confirmGiftOrder);
        r.toc("Credit/GetOrderDetailResult", Auth.USER, this::giftOrderDetail);
        r.toc("Credit/GetCreditDetailList", Auth.USER, this::creditList);
        r.toc("Home/GetHtmlCreditUrl", Auth.OPTIONAL, q -> Json.ok("creditUrl", Pages.url(s, "creditRule")));
        r.toc("Home/GetTeacherName", Auth.USER, q -> Json.ok("teacherName", s.teacherName(q.user)));
        r.svc("order/api/coupon/activations", Auth.BEARER, q -> coupons(q, false));
        r.svc("order/api/coupon/activations/history", Auth.BEARER, q -> coupons(q, true));
        r.svc("order/api/coupon/activations/available", Auth.BEARER, this::availableCoupons);
        r.svc("order/api/coupon/activations/pwd", Auth.BEARER, q -> useCard(q, true));
        r.toc("Card/getMyCoupons", Auth.USER, q -> oldCoupons(q, false));
        r.toc("Card/getMyHistoryCoupons", Auth.USER, q -> oldCoupons(q, true));
        r.toc("Card/ConversionCoupons", Auth.USER, q -> useCard(q, true));
        r.toc("Card/ConversionCard", Auth.USER, q -> useCard(q, false));
        r.toc("Shopping/GetMyBestCoupon", Auth.USER, this::bestCoupon);
        r.toc("UserInfo/GetMyCardLogList", Auth.USER, this::cardLog);
        r.toc("UserInfo/UserPrivilege", Auth.USER, this::privilege);
        r.toc("Pay/GetVIPPrice", Auth.USER, this::vipPrices);
        r.toc("Pay/CreatePayVip", Auth.USER, this::createVipOrder);
        r.toc("Pay/GetTestPay", Auth.USER, this::testPrices);
        r.toc("Pay/CreateTestPayVip", Auth.USER, this::createTestOrder);
    }

    // ---- gifts ----

    private JsonObject giftBean(JsonObject g) {
        boolean left = Json.num(g, "stock") > 0;
        return Json.obj("Id", Json.num(g, "id"), "GiftName", Json.str(g, "name"), "ImageUrl", Json.str(g, "image"),
                "Credits", Json.num(g, "credits"), "GiftType", Json.i(g, "type"), "GiftStatus", left ? 0 : 1,
                "GiftStatusStr", left ? "可兑换" : "已兑完", "Stock", Json.num(g, "stock"), "GiftIntroduce", Json.str(g, "introduce"),
                "Remark", "", "Price", Json.dbl(g, "price"), "Hits", Json.num(g, "hits"),
                "LastUpdateTime", Json.str(g, "time"), "CreateTimeStr", Json.str(g, "time"));
    }

    /** Credit/GetGiftList (giftName, enough 1 = within my credits, giftStatus 0 = in stock / -1 all, orderby, pageIndex, pageSize). */
    private JsonElement giftList(Req r) {
        long mine = Json.num(r.user, "credits");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject g : Json.objects(s.list("gifts"))) {
            if (!Json.str(g, "name").contains(r.str("giftName").trim())) continue;
            if (r.num("enough", 0) == 1 && Json.num(g, "credits") > mine) continue;
            if (r.num("giftStatus", -1) == 0 && Json.num(g, "stock") <= 0) continue;
            found.add(g);
        }
        if (r.num("orderby", 0) == 1) Collections.sort(found, (a, b) -> Long.compare(Json.num(a, "credits"), Json.num(b, "credits")));
        if (r.num("orderby", 0) == 2) Collections.sort(found, (a, b) -> Long.compare(Json.num(b, "hits"), Json.num(a, "hits")));
        return Json.ok("credits", mine, "datalist", Json.page(found, r, 20, this::giftBean), "totalCount", found.size());
    }

    /** Credit/GetGiftInfo (giftId): gift as GiftBean, and the pupil's credits. */
    private JsonElement giftInfo(Req r) {
        JsonObject g = s.byId("gifts", r.num("giftId", r.num("id", -1)));
        if (g == null) return Json.fail("礼品不存在");
        g.addProperty("hits", Json.num(g, "hits") + 1);
        return Json.ok("gift", giftBean(g), "credits", r.user == null ? 0 : Json.num(r.user, "credits"));
    }

    /** Credit/PostChargeOrder (JSON giftId, chargeNum, deliverId): credits go down, the exchange joins the gift orders. */
    private JsonElement exchange(Req r) {
        JsonObject g = s.byId("gifts", r.num("giftId", -1));
        if (g == null) return Json.fail("礼品不存在");
        long n = r.num("chargeNum", 1);
        if (n <= 0) return Json.fail("兑换数量不正确");
        if (Json.num(g, "stock") < n) return Json.fail("礼品库存不足");
        long cost = Json.num(g, "credits") * n;
        if (Json.num(r.user, "credits") < cost) return Json.fail("积分不足");
        boolean physical = Json.i(g, "type") == 0;
        JsonObject address = s.byId("deliveries", r.num("deliverId", -1));
        if (address != null && Json.num(address, "uid") != r.uid()) address = null;
        if (physical && address == null) return Json.fail("请选择收货地址");
        long id = s.nextId("giftOrders");
        String code = Store.code("G", id);
        g.addProperty("stock", Json.num(g, "stock") - n);
        s.credit(r.user, -cost, "兑换礼品：" + Json.str(g, "name"));
        s.add("giftOrders", Json.obj("id", id, "code", code, "uid", r.uid(), "giftId", Json.num(g, "id"), "number", n,
                "credits", cost, "state", physical ? 1 : 3, "time", Store.now(), "expressTime", "", "completeTime", physical ? "" : Store.now(),
                "receiver", physical ? Json.str(address, "name") : Json.str(r.user, "realName"),
                "phone", physical ? Json.str(address, "mobile") : Json.str(r.user, "mobile"),
                "address", physical ? ShopEndpoints.addressLine(address) : "", "express", 0, "expressCode", "",
                "redeemCode", physical ? "" : s.newToken().substring(0, 12).toUpperCase(java.util.Locale.ROOT), "track", new JsonArray()));
        return Json.ok("msg", "兑换成功", "orderCode", code, "remainCredit", Json.num(r.user, "credits"));
    }

    private JsonObject giftOrderBean(JsonObject o) {
        JsonObject g = s.byId("gifts", Json.num(o, "giftId"));
        int state = Json.i(o, "state");
        return Json.obj("OrderId", Json.num(o, "id"), "OrderCode", Json.str(o, "code"), "GiftId", Json.num(o, "giftId"),
                "GiftType", String.valueOf(Json.i(g, "type")), "GiftName", Json.str(g, "name"), "ImageUrl", Json.str(g, "image"),
                "ChargeNum", Json.num(o, "number"), "Credits", Json.num(o, "credits"), "CreateTime", Json.str(o, "time"),
                "OrderStatus", state, "OrderStatusText", GIFT_STATES[state], "UserId", Json.num(o, "uid"),
                "RealName", Json.str(o, "receiver"), "ExpressCompany", Json.i(o, "express"), "ExpressCode", Json.str(o, "expressCode"));
    }

    /** Credit/GetChargeOrderList (status 0 all / 1 / 2 / 3, pageIndex, pageSize): datalist of GiftOrderBean, newest first. */
    private JsonElement giftOrders(Req r) {
        long status = r.num("status", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : Json.mine(s.list("giftOrders"), r.uid())) if (status <= 0 || Json.i(o, "state") == status) found.add(o);
        Collections.sort(found, (a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        return Json.ok("datalist", Json.page(found, r, 20, this::giftOrderBean), "totalCount", found.size());
    }

    private JsonObject giftOrder(Req r) {
        for (JsonObject o : Json.mine(s.list("giftOrders"), r.uid())) if (Json.str(o, "code").equals(r.str("orderCode"))) return o;
        return null;
    }

    /** Credit/PostConfirmOrder (orderCode): a shipped gift is received. */
    private JsonElement confirmGiftOrder(Req r) {
        JsonObject o = giftOrder(r);
        if (o == null) return Json.fail("订单不存在");
        if (Json.i(o, "state") != 2) return Json.fail("该订单不能确认收货");
        o.addProperty("state", 3);
        o.addProperty("completeTime", Store.now());
        Json.arr(o, "track").add(Json.obj("time", Store.now(), "context", "买家已确认收货"));
        return Json.ok("msg", "成功完成该订单");
    }

    /** Credit/GetOrderDetailResult (orderCode): data with OrderInfo, ChargeNum, CreditsNum, OrderType, DetailsList. */
    private JsonElement giftOrderDetail(Req r) {
        JsonObject o = giftOrder(r);
        if (o == null) return Json.fail("订单不存在");
        JsonObject g = s.byId("gifts", Json.num(o, "giftId"));
        int state = Json.i(o, "state");
        JsonObject info = Json.obj("Id", Json.num(o, "id"), "OrderCode", Json.str(o, "code"), "OrderStatus", state,
                "OrderStatusText", GIFT_STATES[state], "RealName", Json.str(o, "receiver"), "PhoneNum", Json.str(o, "phone"),
                "Delivery", Json.str(o, "address"), "CreateTimeStr", Json.str(o, "time"), "ExpressTimeStr", Json.str(o, "expressTime"),
                "CompleteTimeStr", Json.str(o, "completeTime"), "Express", Json.i(o, "express"), "ExpressCode", Json.str(o, "expressCode"),
                "RedeemCode", Json.str(o, "redeemCode"));
        JsonArray details = new JsonArray();
        details.add(Json.obj("GiftId", Json.num(g, "id"), "GiftName", Json.str(g, "name"), "GiftType", Json.i(g, "type"),
                "GiftCredit", Json.num(g, "credits"), "ChargeNum", Json.num(o, "number"), "ImageUrl", Json.str(g, "image")));
        return Json.ok("data", Json.obj("OrderInfo", info, "ChargeNum", Json.num(o, "number"), "CreditsNum", Json.num(o, "credits"),
                "OrderType", Json.i(g, "type"), "DetailsList", details));
    }

    /** Credit/GetCreditDetailList (pageIndex, pageSize): remainCredits and datalist of CreditsBean, newest first. */
    private JsonElement creditList(Req r) {
        List<JsonObject> mine = Json.mine(s.list("creditLog"), r.uid());
        Collections.sort(mine, (a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        final String name = Json.str(r.user, "realName");
        return Json.ok("remainCredits", Json.num(r.user, "credits"), "datalist", Json.page(mine, r, 20, c -> Json.obj(
                "Id", Json.num(c, "id"), "UserId", Json.num(c, "uid"), "RealName", name, "Credits", Json.num(c, "amount"),
                "CreditDirection", Json.num(c, "amount") >= 0 ? 1 : 2, "CreditDetail", Json.str(c, "reason"), "Remark", "",
                "RemainCredits", Json.num(c, "remain"), "CreateTime", Json.str(c, "time"), "CreateTimeStr", Json.str(c, "time"))));
    }

    // ---- coupons ----

    static boolean expired(JsonObject c) {
        return Json.i(c, "state") == 2 || Json.str(c, "endDate").compareTo(Store.today()) < 0;
    }

    static boolean usableNow(JsonObject c) {
        return Json.i(c, "state") == 0 && !expired(c) && Json.str(c, "startDate").compareTo(Store.today()) <= 0;
    }

    /** The pupil's coupon id when it can be used on goods of that value, else null. */
    static JsonObject usableCoupon(Store s, long uid, long id, double goods) {
        JsonObject c = id > 0 ? s.byId("coupons", id) : null;
        return c != null && Json.num(c, "uid") == uid && usableNow(c) && goods >= Json.dbl(c, "minAmount") ? c : null;
    }

    /** What a coupon takes off goods of that value (free-post coupons work on the postage instead). */
    static double saving(JsonObject c, double goods) {
        if (c == null) return 0;
        int type = Json.i(c, "type");
        if (type == FULL_CUT) return Json.money(Math.min(Json.dbl(c, "amount"), goods));
        if (type == DISCOUNT) {
            double off = goods * (100 - Json.i(c, "discount")) / 100.0;
            return Json.money(Json.dbl(c, "amount") > 0 ? Math.min(off, Json.dbl(c, "amount")) : off);
        }
        return 0;
    }

    private List<JsonObject> myCoupons(long uid, boolean history) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : Json.mine(s.list("coupons"), uid)) if (history == (Json.i(c, "state") == 1 || expired(c))) l.add(c);
        Collections.sort(l, (a, b) -> Json.str(a, "endDate").compareTo(Json.str(b, "endDate")));
        return l;
    }

    /** A coupon as the common module's CouponItemBean reads it (money in fen, discount in percent). */
    private static JsonObject couponBean(JsonObject c) {
        return Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "storeId", 0, "categoryLimited", 0,
                "couponType", Json.i(c, "type"), "requiredAmount", Math.round(Json.dbl(c, "minAmount") * 100),
                "couponAmount", Math.round(Json.dbl(c, "amount") * 100), "discount", Json.i(c, "discount"),
                "overdueTime", Json.str(c, "endDate") + " 23:59:59", "isUsed", Json.i(c, "state") == 1 ? 1 : 0);
    }

    /** A coupon as the older CouponItemBean reads it (CardType 4 full-cut, 5 discount, 6 free post). */
    private static JsonObject oldCouponBean(JsonObject c) {
        int type = Json.i(c, "type");
        return Json.obj("Id", Json.num(c, "id"), "CardId", String.valueOf(Json.num(c, "id")), "ContentStr", Json.str(c, "name"),
                "EndTimeStr", Json.str(c, "endDate"), "Full", Json.dbl(c, "minAmount"), "Cut", Json.dbl(c, "amount"),
                "Discount", Json.i(c, "discount") / 10.0, "CardType", type == FULL_CUT ? 4 : type == DISCOUNT ? 5 : 6,
                "State", Json.i(c, "state") == 1 ? 1 : expired(c) ? 2 : 0);
    }

    /** order/api/coupon/activations and /history (pageIndex, pageSize): data.list of CouponItemBean. */
    private JsonElement coupons(Req r, boolean history) {
        List<JsonObject> l = myCoupons(r.uid(), history);
        return Json.ok("data", Json.obj("list", Json.page(l, r, 20, CreditEndpoints::couponBean), "total", l.size()));
    }

    /** The value of the books a request lists ([{bookid, quantity}]) at the pupil's prices. */
    private double goods(Req r) {
        double sum = 0;
        for (JsonElement e : ShopEndpoints.bodyArray(r)) {
            if (!e.isJsonObject()) continue;
            JsonObject it = e.getAsJsonObject();
            JsonObject b = s.byId("books", Json.num(it, it.has("bookid") ? "bookid" : "bookId"));
            if (b != null) sum += ShopEndpoints.unitPrice(b, r.user) * Json.num(it, it.has("quantity") ? "quantity" : "number");
        }
        return Json.money(sum);
    }

    private List<JsonObject> usableFor(Req r) {
        double goods = goods(r);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : myCoupons(r.uid(), false)) if (usableCoupon(s, r.uid(), Json.num(c, "id"), goods) != null) l.add(c);
        final double g = goods;
        Collections.sort(l, (a, b) -> Double.compare(saving(b, g), saving(a, g)));
        return l;
    }

    /** order/api/coupon/activations/available (JSON [{bookid, quantity}]): data = the coupons usable on them. */
    private JsonElement availableCoupons(Req r) {
        return Json.ok("data", Json.map(usableFor(r), CreditEndpoints::couponBean));
    }

    /** Shopping/GetMyBestCoupon (JSON [{bookid, quantity}]): dataList of usable coupons, coupon = the one saving most (Id 0 = none). */
    private JsonElement bestCoupon(Req r) {
        List<JsonObject> l = usableFor(r);
        return Json.ok("dataList", Json.map(l, CreditEndpoints::oldCouponBean),
                "coupon", l.isEmpty() ? Json.obj("Id", 0) : oldCouponBean(l.get(0)));
    }

    /** Card/getMyCoupons and Card/getMyHistoryCoupons (pageIndex, pageSize): dataList of the older CouponItemBean. */
    private JsonElement oldCoupons(Req r, boolean history) {
        List<JsonObject> l = myCoupons(r.uid(), history);
        return Json.ok("dataList", Json.page(l, r, 20, CreditEndpoints::oldCouponBean), "totalCount", l.size());
    }

    /**
     * Card/ConversionCard (pwd: any card key: VIP months, test times or a coupon),
     * Card/ConversionCoupons and order/api/coupon/activations/pwd (coupon keys only).
     */
    private JsonElement useCard(Req r, boolean couponsOnly) {
        String pwd = r.str("pwd").trim();
        if (pwd.isEmpty()) return Json.fail("卡密不能为空");
        JsonObject key = null;
        for (JsonObject k : Json.objects(s.list("cardKeys"))) if (Json.str(k, "password").equalsIgnoreCase(pwd)) key = k;
        if (key == null) return Json.fail("卡密不存在，请核对后重新输入");
        if (Json.num(key, "usedBy") != 0) return Json.fail("该卡密已被使用");
        String type = Json.str(key, "type");
        if (couponsOnly && !"coupon".equals(type)) return Json.fail("该卡密不是优惠券卡密");
        String content;
        if ("coupon".equals(type)) {
            String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + Json.num(key, "days") * 86400000L));
            s.add("coupons", Json.obj("uid", r.uid(), "name", Json.str(key, "name"), "type", Json.i(key, "couponType"),
                    "amount", Json.dbl(key, "amount"), "minAmount", Json.dbl(key, "minAmount"), "discount", Json.i(key, "discount"),
                    "startDate", Store.today(), "endDate", end, "state", 0));
            content = "优惠券：" + Json.str(key, "name");
        } else if ("vip".equals(type)) {
            r.user.addProperty("isVip", 1);
            r.user.addProperty("isVipSign", Math.max(1, Json.i(r.user, "isVipSign")));
            r.user.addProperty("vipMonth", Json.i(r.user, "vipMonth") + Json.i(key, "months"));
            content = "会员" + Json.i(key, "months") + "个月";
        } else {
            r.user.addProperty("bookTestTimes", bookTestsLeft(s, r.user) + Json.i(key, "times"));
            content = "阅读测试" + Json.i(key, "times") + "次";
        }
        key.addProperty("usedBy", r.uid());
        s.add("cardLog", Json.obj("uid", r.uid(), "password", Json.str(key, "password"), "type", type, "content", content,
                "price", Json.dbl(key, "price"), "time", Store.now()));
        return Json.ok("msg", "兑换成功：" + content);
    }

    /** UserInfo/GetMyCardLogList (pageIndex, pageSize): datalist of RechargeRecordBean, newest first. */
    private JsonElement cardLog(Req r) {
        List<JsonObject> mine = Json.mine(s.list("cardLog"), r.uid());
        Collections.sort(mine, (a, b) -> Json.str(b, "time").compareTo(Json.str(a, "time")));
        return Json.ok("datalist", Json.page(mine, r, 20, c -> Json.obj("TypeStr", "coupon".equals(Json.str(c, "type")) ? "优惠券兑换" : "卡密充值",
                "OperatorTimeStr", Json.str(c, "time"), "Content", Json.str(c, "content"),
                "PriceStr", Json.dbl(c, "price") > 0 ? String.format("￥%.2f", Json.dbl(c, "price")) : "")), "totalCount", mine.size());
    }

    // ---- privileges and VIP ----

    /** Book tests the pupil may still take; -1 is unlimited (VIP). */
    static int bookTestsLeft(Store s, JsonObject u) {
        if (Json.i(u, "isVip") == 1) return -1;
        return u.has("bookTestTimes") ? Json.i(u, "bookTestTimes") : Json.i(s.service(), "freeBookTestTimes");
    }

    /** UserInfo/UserPrivilege: readtesttimes and booktesttimes (-1 unlimited). */
    private JsonElement privilege(Req r) {
        boolean vip = Json.i(r.user, "isVip") == 1;
        return Json.ok("readtesttimes", vip ? -1 : Json.i(r.user, "readTestTimes"), "booktesttimes", bookTestsLeft(s, r.user),
                "isvip", vip ? 1 : 0);
    }

    /** Pay/GetVIPPrice: dataList of PurchaseprivilegeItem (Id, Price), with name and months. */
    private JsonElement vipPrices(Req r) {
        return Json.ok("dataList", Json.map(Json.objects(s.list("vipPrices")), p -> Json.obj("Id", Json.num(p, "id"),
                "Price", Json.dbl(p, "price"), "Name", Json.str(p, "name"), "Months", Json.i(p, "months"))));
    }

    /** Pay/CreatePayVip (Id): an unpaid VIP order; orderCode is what the pay screen pays. */
    private JsonElement createVipOrder(Req r) {
        JsonObject price = s.byId("vipPrices", r.num("Id", -1));
        if (price == null) return Json.fail("请选择会员套餐");
        long id = s.nextId("vipOrders");
        String code = Store.code("V", id);
        s.add("vipOrders", Json.obj("id", id, "code", code, "uid", r.uid(), "priceId", Json.num(price, "id"),
                "name", Json.str(price, "name"), "months", Json.i(price, "months"), "price", Json.dbl(price, "price"),
                "state", 0, "time", Store.now()));
        return Json.ok("orderCode", code, "orderId", id, "price", Json.dbl(price, "price"));
    }

    /** Pay/GetTestPay: dataList of PurchaseprivilegeItem (Id, Price), the book-test packages with name and times. */
    private JsonElement testPrices(Req r) {
        return Json.ok("dataList", Json.map(Json.objects(s.list("testPrices")), p -> Json.obj("Id", Json.num(p, "id"),
                "Price", Json.dbl(p, "price"), "Name", Json.str(p, "name"), "Times", Json.i(p, "times"))));
    }

    /** Pay/CreateTestPayVip (Id): an unpaid book-test order; orderCode is what the pay screen pays (type 3). */
    private JsonElement createTestOrder(Req r) {
        JsonObject price = s.byId("testPrices", r.num("Id", -1));
        if (price == null) return Json.fail("请选择购买内容");
        long id = s.nextId("testOrders");
        String code = Store.code("T", id);
        s.add("testOrders", Json.obj("id", id, "code", code, "uid", r.uid(), "priceId", Json.num(price, "id"),
                "name", Json.str(price, "name"), "times", Json.i(price, "times"), "price", Json.dbl(price, "price"),
                "state", 0, "time", Store.now()));
        return Json.ok("orderCode", code, "orderId", id, "price", Json.dbl(price, "price"));
    }
}
