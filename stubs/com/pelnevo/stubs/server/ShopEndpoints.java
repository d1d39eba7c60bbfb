// Stand-in for the app's backend, which cannot be had here: shopping cart, book orders, postage,
// after-sales, logistics, delivery addresses, invoices and the pay parameters (an order is never
// reported paid: the pay clients are stand-ins that answer "not paid").
package com.pelnevo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pelnevo.stubs.server.BackendServer.Auth;

final class ShopEndpoints {

    /** Book order states as the app's BookOrderBean reads OrderStatus. */
    static final String[] ORDER_STATES = {"待付款", "待发货", "待收货", "已完成", "已取消", "已关闭"};
    /** After-sales statuses as OrderReturnDetailsBean reads Status. */
    static final String[] RETURN_STATES = {"待审核", "待退货", "待确认收货", "卖家已发货", "用户已收货", "待退款", "售后成功", "审核未通过", "退货失败"};

    private final Store s;

    ShopEndpoints(Store s) {
        this.s = s;
    }

    void register(BackendServer.Routes r) {
        r.toc("Shopping/GetMyShoppingCarByUserId", Auth.USER, this::cart);
        r.toc("Shopping/UpdateItemFromShoppingCar", Auth.USER, this::updateCart);
        r.toc("Shopping/RemoveItemsFromShoppingCar", Auth.USER, this::removeFromCart);
        r.toc("Shopping/CheckStockByShoppingCar", Auth.USER, this::checkStock);
        r.toc("Shopping/AddBookSheetToShoppingCar", Auth.USER, this::addSheetToCart);
        r.toc("Shopping/GetPostageFee", Auth.USER, this::postageFee);
        r.toc("Order/CreateOrder", Auth.USER, this::createOrder);
        r.toc("Shopping/GetMyOrderList", Auth.USER, this::orderList);
        r.toc("Order/GetOrderInfo", Auth.USER, this::orderInfo);
        r.toc("Shopping/GetMyOrderById", Auth.USER, this::orderInfo);
        r.toc("Shopping/CancelMyOrder", Auth.USER, this::cancelOrder);
        r.toc("Shopping/DeleteMyOrder", Auth.USER, this::deleteOrder);
        r.toc("Shopping/ConfirmOrder", Auth.USER, this::confirmOrder);
        r.toc("Shopping/GetOrderInvoiceInfo", Auth.USER, this::invoice);
        r.toc("Order/ApplyForRefund", Auth.USER, q -> apply(q, 0));
        r.toc("Order/ApplyForReturn", Auth.USER, q -> apply(q, 1));
        r.toc("Order/ApplyForExchange", Auth.USER, q -> apply(q, 2));
        r.toc("Order/GetOrderAftersales", Auth.USER, this::afterSales);
        r.toc("Order/CustomerShip", Auth.USER, this::customerShip);
        r.toc("Order/GetShipInfo", Auth.USER, this::shipInfo);
        r.toc("Shopping/GetMyExpressDetail", Auth.USER, this::expressOfOrder);
        r.toc("Order/GetExpressInfo", Auth.USER, this::expressByCode);
        r.toc("Shopping/GetMyExpress", Auth.USER, this::defaultAddress);
        r.toc("UserInfo/GetDeliveryList", Auth.USER, this::addresses);
        r.toc("UserInfo/SaveDeliveryInfo", Auth.USER, this::saveAddress);
        r.toc("UserInfo/DelDelivery", Auth.USER, this::deleteAddress);
        r.toc("Login/GetAllRegionList", Auth.NONE, this::regions);
        r.toc("Pay/GetAliPayUrl", Auth.USER, this::aliPay);
        r.toc("Pay/GetBookWxPayUrl", Auth.USER, q -> wxPay(q, 0));
        r.toc("Pay/GetVipWxPayUrl", Auth.USER, q -> wxPay(q, 1));
        r.toc("Pay/GetTestWxPayUrl", Auth.USER, q -> wxPay(q, 3));
    }

    // ---- shared ----

    private JsonObject own(String collection, long id, Req r) {
        JsonObject o = s.byId(collection, id);
        return o != null && Json.num(o, "uid") == r.uid() ? o : null;
    }

    /** What the pupil pays for one copy: the VIP price for pupils the app shows VIP prices to (IsVIPSign 2). */
    static double unitPrice(JsonObject book, JsonObject user) {
        boolean vip = Json.i(user, "isVipSign") == 2 && Json.dbl(book, "vipPrice") > 0;
        return vip ? Json.dbl(book, "vipPrice") : Json.dbl(book, "discountPrice");
    }

    /** Postage for goods of that value: free from service.postage.freeFrom, or with a usable free-post coupon. */
    private double postage(double goods, JsonObject coupon) {
        JsonObject rule = s.service().getAsJsonObject("postage");
        if (coupon != null && Json.i(coupon, "type") == CreditEndpoints.FREE_POST) return 0;
        return goods >= Json.dbl(rule, "freeFrom") ? 0 : Json.dbl(rule, "fee");
    }

    private double goods(JsonObject order) {
        double sum = 0;
        for (JsonObject it : Json.objects(Json.arr(order, "items"))) sum += Json.dbl(it, "discountPrice") * Json.num(it, "number");
        return Json.money(sum);
    }

    static String expressName(Store s, int key) {
        JsonArray names = Json.arr(s.service(), "expressCompanies");
        return key > 0 && key < names.size() ? names.get(key).getAsString() : "";
    }

    /** The last after-sales case of an order, or null. */
    private JsonObject lastCase(long orderId) {
        JsonObject last = null;
        for (JsonObject a : Json.objects(s.list("afterSales"))) if (Json.num(a, "orderId") == orderId) last = a;
        return last;
    }

    // ---- cart ----

    private JsonObject cartItem(JsonObject line) {
        JsonObject b = s.byId("books", Json.num(line, "bookId"));
        return Json.obj("Id", Json.num(line, "id"), "UserId", Json.num(line, "uid"), "BookId", Json.num(line, "bookId"),
                "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"), "Price", Json.dbl(b, "price"),
                "DiscountPrice", Json.dbl(b, "discountPrice"), "VipPrice", Json.dbl(b, "vipPrice"), "Stock", Json.num(b, "stock"),
                "Number", Json.num(line, "number"));
    }

    private long copiesInCart(long uid) {
        long n = 0;
        for (JsonObject c : Json.mine(s.list("cart"), uid)) n += Json.num(c, "number");
        return n;
    }

    /** Shopping/GetMyShoppingCarByUserId (pageIndex, pageSize): list of ShopItemBean, newest first; totalCount lines. */
    private JsonElement cart(Req r) {
        List<JsonObject> mine = Json.mine(s.list("cart"), r.uid());
        Collections.reverse(mine);
        return Json.ok("list", Json.page(mine, r, 100, this::cartItem), "totalCount", mine.size());
    }

    /** Shopping/UpdateItemFromShoppingCar (updateContent "cartId,number;..."): new quantities; a raise must fit the stock. */
    private JsonElement updateCart(Req r) {
        List<long[]> changes = new ArrayList<long[]>();
        for (String part : r.str("updateContent").split(";")) {
            List<Long> v = Json.csv(part);
            if (v.size() < 2) continue;
            JsonObject line = own("cart", v.get(0), r);
            if (line == null) return Json.fail("购物车中没有该商品");
            JsonObject b = s.byId("books", Json.num(line, "bookId"));
            if (v.get(1) <= 0) return Json.fail("数量不正确");
            // a line may keep what it has; only a raise must fit the stock
            if (v.get(1) > Json.num(line, "number") && v.get(1) > Json.num(b, "stock")) return Json.fail("《" + Json.str(b, "name") + "》库存不足");
            changes.add(new long[]{v.get(0), v.get(1)});
        }
        for (long[] c : changes) s.byId("cart", c[0]).addProperty("number", c[1]);
        return Json.ok("numberCount", copiesInCart(r.uid()));
    }

    /** Shopping/RemoveItemsFromShoppingCar (ids "5,7"). */
    private JsonElement removeFromCart(Req r) {
        List<Long> ids = Json.csv(r.str("ids"));
        if (ids.isEmpty()) return Json.fail("请选择要删除的书籍");
        JsonArray cart = s.list("cart");
        for (int i = cart.size() - 1; i >= 0; i--) {
            JsonObject c = cart.get(i).getAsJsonObject();
            if (Json.num(c, "uid") == r.uid() && ids.contains(Json.num(c, "id"))) cart.remove(i);
        }
        return Json.ok("numberCount", copiesInCart(r.uid()));
    }

    /** Shopping/CheckStockByShoppingCar (shopCardIds: cart lines, or a book id when buying at once). */
    private JsonElement checkStock(Req r) {
        List<Long> ids = Json.csv(r.str("shopCardIds"));
        if (ids.isEmpty()) return Json.fail("请先选择要购买的书籍");
        for (Long id : ids) {
            JsonObject line = own("cart", id, r);
            JsonObject b = s.byId("books", line != null ? Json.num(line, "bookId") : id);
            if (b == null || Json.i(b, "isPublish") != 1) return Json.fail("图书不存在或已下架");
            if (Json.num(b, "stock") < (line != null ? Json.num(line, "number") : 1)) return Json.fail("《" + Json.str(b, "name") + "》库存不足");
        }
        return Json.ok();
    }

    /** Shopping/AddBookSheetToShoppingCar (bookSheetId, number): result 2 when some books were out of stock. */
    private JsonElement addSheetToCart(Req r) {
        JsonObject sheet = s.byId("bookSheets", r.num("bookSheetId", -1));
        if (sheet == null) return Json.fail("书单不存在");
        long number = Math.max(1, r.num("number", 1));
        List<String> missed = new ArrayList<String>();
        int added = 0;
        for (Long bookId : Json.longs(Json.arr(sheet, "bookIds"))) {
            JsonObject b = s.byId("books", bookId);
            if (b == null || Json.i(b, "isPublish") != 1) continue;
            JsonObject line = null;
            for (JsonObject c : Json.mine(s.list("cart"), r.uid())) if (Json.num(c, "bookId") == bookId) line = c;
            long already = line == null ? 0 : Json.num(line, "number");
            if (already + number > Json.num(b, "stock")) {
                missed.add("《" + Json.str(b, "name") + "》");
                continue;
            }
            if (line == null) s.add("cart", Json.obj("uid", r.uid(), "bookId", bookId, "number", number));
            else line.addProperty("number", already + number);
            added++;
        }
        if (added == 0) return Json.fail("书单中的图书库存不足");
        JsonObject answer = Json.ok("msg", "成功加入购物车", "numberCount", copiesInCart(r.uid()));
        if (!missed.isEmpty()) {
            answer.addProperty("result", 2);
            answer.addProperty("msg", Json.join(missed, "、") + "库存不足，其余图书已加入购物车");
        }
        return answer;
    }

    // ---- ordering ----

    /** Shopping/GetPostageFee (bookNum, bookPrice, deliverId, couponId): expressPrice. */
    private JsonElement postageFee(Req r) {
        if (r.num("bookNum", 0) <= 0) return Json.fail("请选择要购买的图书");
        double goods = r.dbl("bookPrice", 0);
        JsonObject coupon = CreditEndpoints.usableCoupon(s, r.uid(), r.num("couponId", 0), goods);
        return Json.ok("expressPrice", postage(goods, coupon));
    }

    /**
     * Order/CreateOrder (buyContent "bookId,number,cartId;...", deliverId, CouponId, isTicket,
     * ticketType, ticketTitle): an unpaid order (state 0); stock is held and the cart lines go.
     */
    private JsonElement createOrder(Req r) {
        JsonObject address = own("deliveries", r.num("deliverId", -1), r);
        if (address == null) return Json.fail("请选择收货地址");
        JsonArray items = new JsonArray();
        List<Long> cartIds = new ArrayList<Long>();
        double goods = 0;
        for (String part : r.str("buyContent").split(";")) {
            List<Long> v = Json.csv(part);
            if (v.size() < 2) continue;
            JsonObject b = s.byId("books", v.get(0));
            if (b == null || Json.i(b, "isPublish") != 1) return Json.fail("图书不存在或已下架");
            if (v.get(1) <= 0) return Json.fail("数量不正确");
            if (v.get(1) > Json.num(b, "stock")) return Json.fail("《" + Json.str(b, "name") + "》库存不足");
            double unit = unitPrice(b, r.user);
            items.add(Json.obj("bookId", v.get(0), "number", v.get(1), "price", Json.dbl(b, "price"), "discountPrice", unit));
            goods += unit * v.get(1);
            if (v.size() > 2) cartIds.add(v.get(2));
        }
        if (items.size() == 0) return Json.fail("请选择要购买的图书");
        goods = Json.money(goods);
        long couponId = r.num("CouponId", 0);
        JsonObject coupon = CreditEndpoints.usableCoupon(s, r.uid(), couponId, goods);
        if (couponId > 0 && coupon == null) return Json.fail("优惠券不可用");
        for (JsonObject it : Json.objects(items)) {
            JsonObject b = s.byId("books", Json.num(it, "bookId"));
            b.addProperty("stock", Json.num(b, "stock") - Json.num(it, "number"));
        }
        JsonArray cart = s.list("cart");
        for (int i = cart.size() - 1; i >= 0; i--) {
            JsonObject c = cart.get(i).getAsJsonObject();
            if (Json.num(c, "uid") == r.uid() && cartIds.contains(Json.num(c, "id"))) cart.remove(i);
        }
        long id = s.nextId("orders");
        String code = Store.code("B", id);
        if (coupon != null) {
            coupon.addProperty("state", 1);
            coupon.addProperty("usedTime", Store.now());
            coupon.addProperty("orderId", id);
        }
        boolean ticket = r.num("isTicket", 0) == 1;
        s.add("orders", Json.obj("id", id, "code", code, "uid", r.uid(), "state", 0, "createTime", Store.now(), "payTime", "",
                "expressTime", "", "completeTime", "", "items", items, "postage", postage(goods, coupon),
                "couponId", coupon == null ? 0 : Json.num(coupon, "id"), "couponAmount", CreditEndpoints.saving(coupon, goods),
                "receiver", Json.str(address, "name"), "phone", Json.str(address, "mobile"), "postCode", Json.str(address, "postCode"),
                "address", addressLine(address), "express", 0, "expressCode", "", "isTicket", ticket ? 1 : 0,
                "ticketType", r.num("ticketType", 0), "ticketTitle", ticket ? r.str("ticketTitle") : "", "invoiceStatus", 0,
                "track", new JsonArray()));
        return Json.ok("msg", "订单已生成", "Code", code, "orderId", id);
    }

    /** A book order as BookOrderBean reads it, with its books (MyOrderDetail). */
    JsonObject orderBean(JsonObject o) {
        JsonArray details = new JsonArray();
        long copies = 0;
        for (JsonObject it : Json.objects(Json.arr(o, "items"))) {
            JsonObject b = s.byId("books", Json.num(it, "bookId"));
            double price = Json.dbl(it, "price");
            details.add(Json.obj("BookId", Json.num(it, "bookId"), "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"),
                    "Number", Json.num(it, "number"), "Pirce", price, "DiscountPrice", Json.dbl(it, "discountPrice"),
                    "Discount", price > 0 ? Json.money(Json.dbl(it, "discountPrice") / price * 10) : 10, "Order", Json.num(o, "id")));
            copies += Json.num(it, "number");
        }
        double goods = goods(o);
        double total = Json.money(goods - Json.dbl(o, "couponAmount") + Json.dbl(o, "postage"));
        int state = Json.i(o, "state");
        int express = Json.i(o, "express");
        JsonObject last = lastCase(Json.num(o, "id"));
        int invoice = Json.i(o, "invoiceStatus");
        return Json.obj("Id", Json.num(o, "id"), "UserId", Json.num(o, "uid"), "OrderCode", Json.str(o, "code"),
                "RealName", Json.str(o, "receiver"), "PhoneNum", Json.str(o, "phone"), "PostCode", Json.str(o, "postCode"),
                "Delivery", Json.str(o, "address"), "TotalPrice", total, "OrderTotalMoney", total, "BookTotalMoney", goods,
                "DiscountMoney", Json.dbl(o, "couponAmount"), "ExpressPrice", Json.dbl(o, "postage"),
                "IsTicket", Json.i(o, "isTicket"), "TicketType", Json.i(o, "ticketType"), "TicketTitle", Json.str(o, "ticketTitle"),
                "InvoiceId", Json.i(o, "isTicket") == 1 ? Json.num(o, "id") : 0, "InvoiceStatus", invoice,
                "InvoiceStatusStr", Json.i(o, "isTicket") == 0 ? "" : invoice == 1 ? "已开票" : "待开票",
                "Express", express, "ExpressName", expressName(s, express), "ExpressCode", Json.str(o, "expressCode"),
                "IsDelete", 0, "OrderStatus", state, "OrderStatusStr", ORDER_STATES[state], "OrderStatusText", ORDER_STATES[state],
                "CreateTime", Json.str(o, "createTime"), "CreateTimeStr", Json.str(o, "createTime"),
                "PayTime", Json.str(o, "payTime"), "PayTimeStr", Json.str(o, "payTime"),
                "ExpressTime", Json.str(o, "expressTime"), "ExpressTimeStr", Json.str(o, "expressTime"),
                "CompleteTime", Json.str(o, "completeTime"), "CompleteTimeStr", Json.str(o, "completeTime"),
                "MyOrderDetailCount", copies, "BuyCount", copies, "MyOrderDetail", details,
                "aftersalesCode", last == null ? null : Json.str(last, "code"));
    }

    /** Shopping/GetMyOrderList (orderType -1 all / 0 unpaid / 1 to ship / 2 shipped, bookName, pageIndex, pageSize): list. */
    private JsonElement orderList(Req r) {
        long type = r.num("orderType", -1);
        String name = r.str("bookName").trim();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : Json.mine(s.list("orders"), r.uid())) {
            if (type >= 0 && Json.i(o, "state") != type) continue;
            boolean named = name.isEmpty();
            for (JsonObject it : Json.objects(Json.arr(o, "items"))) {
                if (Json.str(s.byId("books", Json.num(it, "bookId")), "name").contains(name)) named = true;
            }
            if (named) found.add(o);
        }
        Collections.sort(found, (a, b) -> Json.str(b, "createTime").compareTo(Json.str(a, "createTime")));
        return Json.ok("list", Json.page(found, r, 20, this::orderBean), "totalCount", found.size());
    }

    /** Order/GetOrderInfo and Shopping/GetMyOrderById (id): order as BookOrderBean, aftersalesCode (null when none). */
    private JsonElement orderInfo(Req r) {
        JsonObject o = own("orders", r.num("id", -1), r);
        if (o == null) return Json.fail("订单不存在");
        JsonObject last = lastCase(Json.num(o, "id"));
        boolean open = last != null && Json.i(last, "status") != 6 && Json.i(last, "status") != 7;
        return Json.ok("order", orderBean(o), "aftersalesCode", last == null ? null : Json.str(last, "code"),
                "isRefund", last == null ? -1 : 1, "isRefundAvaliable", last == null ? 1 : open ? 0 : -1, "isRebated", 0);
    }

    private JsonElement changeOrder(Req r, int from, int to, String fail, String done) {
        JsonObject o = own("orders", r.num("id", -1), r);
        if (o == null) return Json.fail("订单不存在");
        if (Json.i(o, "state") != from) return Json.fail(fail);
        o.addProperty("state", to);
        return Json.ok("msg", done);
    }

    /** Shopping/CancelMyOrder (id): an unpaid order is cancelled; its stock and coupon come back. */
    private JsonElement cancelOrder(Req r) {
        JsonObject answer = (JsonObject) changeOrder(r, 0, 4, "该订单不能取消", "订单已取消");
        if (Json.i(answer, "result") != 1) return answer;
        JsonObject o = s.byId("orders", r.num("id", -1));
        for (JsonObject it : Json.objects(Json.arr(o, "items"))) {
            JsonObject b = s.byId("books", Json.num(it, "bookId"));
            if (b != null) b.addProperty("stock", Json.num(b, "stock") + Json.num(it, "number"));
        }
        JsonObject coupon = s.byId("coupons", Json.num(o, "couponId"));
        if (coupon != null) coupon.addProperty("state", 0);
        return answer;
    }

    /** Shopping/ConfirmOrder (id): a shipped order is received. */
    private JsonElement confirmOrder(Req r) {
        JsonObject answer = (JsonObject) changeOrder(r, 2, 3, "该订单不能确认收货", "已确认收货");
        if (Json.i(answer, "result") != 1) return answer;
        JsonObject o = s.byId("orders", r.num("id", -1));
        o.addProperty("completeTime", Store.now());
        Json.arr(o, "track").add(Json.obj("time", Store.now(), "context", "买家已确认收货"));
        return answer;
    }

    /** Shopping/DeleteMyOrder (id): only finished, cancelled or closed orders. */
    private JsonElement deleteOrder(Req r) {
        JsonObject o = own("orders", r.num("id", -1), r);
        if (o == null) return Json.fail("订单不存在");
        int state = Json.i(o, "state");
        if (state != 3 && state != 4 && state != 5) return Json.fail("该订单不能删除");
        s.list("orders").remove(o);
        return Json.ok("msg", "订单已删除");
    }

    /** Shopping/GetOrderInvoiceInfo (invoiceId or orderId): invoice of an order that asked for one, as UserOrderInvoice. */
    private JsonElement invoice(Req r) {
        JsonObject o = own("orders", r.num("invoiceId", r.num("orderId", r.num("id", -1))), r);
        if (o == null || Json.i(o, "isTicket") != 1) return Json.fail("发票不存在");
        boolean issued = Json.i(o, "invoiceStatus") == 1;
        return Json.ok("invoice", Json.obj("Id", Json.num(o, "id"), "OrderId", Json.num(o, "id"), "Type", 1,
                "Title", Json.str(o, "ticketTitle"), "Content", "图书", "Amount", orderBean(o).get("TotalPrice"),
                "TaxpayerNumber", Json.str(o, "taxpayerNumber"), "TaxpayerType", 0, "CreateTime", Json.str(o, "createTime"),
                "InvoiceStatus", issued ? 1 : 0, "InvoiceCode", issued ? Json.str(o, "invoiceCode") : "",
                "InvoiceNumber", issued ? Json.str(o, "invoiceNumber") : "", "SellerName", issued ? Json.str(s.service(), "invoiceSeller") : "",
                "InvoiceTime", issued ? Json.str(o, "invoiceTime") : "", "ImageUrl", issued ? s.baseUrl + "img/invoice-" + Json.num(o, "id") + ".png" : ""));
    }

    // ---- after-sales ----

    /**
     * Order/ApplyForRefund, ApplyForReturn, ApplyForExchange (orderId, orderCode, reason,
     * instruction, bookContent "bookId,count;", image: base64 pictures): a case waiting for review.
     */
    private JsonElement apply(Req r, int type) {
        JsonObject o = own("orders", r.num("orderId", -1), r);
        if (o == null) return Json.fail("订单不存在");
        int state = Json.i(o, "state");
        boolean allowed = type == 0 ? state >= 1 && state <= 3 : type == 1 ? state == 2 || state == 3 : state == 3;
        if (!allowed) return Json.fail("该订单当前状态不能申请售后");
        JsonObject last = lastCase(Json.num(o, "id"));
        if (last != null && Json.i(last, "status") != 6 && Json.i(last, "status") != 7) return Json.fail("该订单已有售后申请正在处理");
        if (r.str("reason").trim().isEmpty()) return Json.fail("请选择售后原因");
        JsonArray items = new JsonArray();
        double refund = 0;
        for (String part : r.str("bookContent").split(";")) {
            List<Long> v = Json.csv(part);
            if (v.size() < 2 || v.get(1) <= 0) continue;
            JsonObject line = null;
            for (JsonObject it : Json.objects(Json.arr(o, "items"))) if (Json.num(it, "bookId") == v.get(0)) line = it;
            if (line == null || v.get(1) > Json.num(line, "number")) return Json.fail("售后图书或数量不正确");
            items.add(Json.obj("bookId", v.get(0), "number", v.get(1)));
            refund += Json.dbl(line, "discountPrice") * v.get(1);
        }
        if (items.size() == 0) return Json.fail("请选择售后图书");
        long id = s.nextId("afterSales");
        JsonArray images = new JsonArray();
        JsonElement sent = r.body.get("image");
        if (sent != null && sent.isJsonArray()) {
            for (int i = 0; i < sent.getAsJsonArray().size(); i++) {
                images.add(s.keepUpload("aftersales-" + id + "-" + (i + 1) + ".jpg", sent.getAsJsonArray().get(i).getAsString()));
            }
        }
        String code = Store.code("S", id);
        s.add("afterSales", Json.obj("id", id, "code", code, "orderId", Json.num(o, "id"), "uid", r.uid(), "type", type, "status", 0,
                "reason", r.str("reason").trim(), "instruction", r.str("instruction").trim(), "items", items, "images", images,
                "refundAmount", type == 2 ? 0 : Json.money(refund), "createTime", Store.now(), "checkTime", "", "checkReason", "",
                "customerExpress", 0, "customerExpressCode", "", "sellerExpress", 0, "sellerExpressCode", ""));
        return Json.ok("msg", "申请已提交", "aftersalesCode", code);
    }

    /** Order/GetOrderAftersales (orderCode): aftersales as OrderReturnDetailsBean (the order's last case; money in fen). */
    private JsonElement afterSales(Req r) {
        JsonObject o = null;
        for (JsonObject x : Json.mine(s.list("orders"), r.uid())) if (Json.str(x, "code").equals(r.str("orderCode"))) o = x;
        JsonObject a = o == null ? null : lastCase(Json.num(o, "id"));
        if (a == null) return Json.fail("没有售后信息");
        JsonArray books = new JsonArray();
        for (JsonObject it : Json.objects(Json.arr(a, "items"))) {
            JsonObject b = s.byId("books", Json.num(it, "bookId"));
            books.add(Json.obj("BookId", Json.num(it, "bookId"), "BookName", Json.str(b, "name"), "ImageUrl", Json.str(b, "cover"),
                    "Number", Json.num(it, "number"), "Price", Math.round(Json.dbl(b, "price") * 100),
                    "DiscountPrice", Math.round(Json.dbl(b, "discountPrice") * 100), "AftersalesCode", Json.str(a, "code")));
        }
        int status = Json.i(a, "status");
        boolean checked = !Json.str(a, "checkTime").isEmpty();
        return Json.ok("aftersales", Json.obj("AftersalesCode", Json.str(a, "code"), "OrderId", Json.num(o, "id"),
                "OrderCode", Json.str(o, "code"), "AfterSalesType", Json.i(a, "type"), "Status", status, "StatusStr", RETURN_STATES[status],
                "Reason", Json.str(a, "reason"), "Instruction", Json.str(a, "instruction"), "RefundAmount", Math.round(Json.dbl(a, "refundAmount") * 100),
                "CreateTime", Json.str(a, "createTime"), "CreateTimeStr", Json.str(a, "createTime"),
                "CheckStatus", checked ? (status == 7 ? 2 : 1) : 0, "CheckTime", Json.str(a, "checkTime"), "CheckTimeStr", Json.str(a, "checkTime"),
                "CheckUser", 0, "CheckReason", Json.str(a, "checkReason"), "IsRefund", status == 6 && Json.i(a, "type") != 2 ? 1 : 0,
                "RefundTime", "", "RefundTimeStr", "", "CustomerExpressCompany", Json.i(a, "customerExpress"),
                "CustomerExpressCode", Json.str(a, "customerExpressCode"), "SellerExpressCompany", Json.i(a, "sellerExpress"),
                "SellerExpressCode", Json.str(a, "sellerExpressCode"), "AftersalesDetail", books, "ReceiveStatus", 0, "ReceiveReason", ""));
    }

    /** Order/CustomerShip (aftersalesCode, express, expressCode): the pupil sent the books back. */
    private JsonElement customerShip(Req r) {
        JsonObject a = null;
        for (JsonObject x : Json.mine(s.list("afterSales"), r.uid())) if (Json.str(x, "code").equals(r.str("aftersalesCode"))) a = x;
        if (a == null) return Json.fail("售后单不存在");
        if (Json.i(a, "status") != 1) return Json.fail("当前售后状态不能寄回");
        if (r.num("express", 0) <= 0 || r.str("expressCode").trim().isEmpty()) return Json.fail("请填写快递公司和快递单号");
        a.addProperty("customerExpress", r.num("express", 0));
        a.addProperty("customerExpressCode", r.str("expressCode").trim());
        a.addProperty("customerShipTime", Store.now());
        a.addProperty("status", 2);
        return Json.ok("msg", "提交成功");
    }

    /** Order/GetShipInfo (orderId): shipInfo, where returned books go. */
    private JsonElement shipInfo(Req r) {
        if (own("orders", r.num("orderId", -1), r) == null) return Json.fail("订单不存在");
        return Json.ok("shipInfo", Json.obj("address", Json.str(s.service(), "returnAddress"), "phoneNum", Json.str(s.service(), "phoneNum")));
    }

    // ---- logistics ----

    /** The tracking answer: result 1 with the record (newest first), or result 2 while nothing was shipped. */
    private JsonElement tracking(JsonObject shipped, int express, String code, boolean signed) {
        if (shipped == null || code.isEmpty()) return Json.obj("result", 2, "msg", "暂无物流信息");
        List<JsonObject> record = Json.objects(Json.arr(shipped, "track"));
        Collections.reverse(record);
        return Json.ok("Ischeck", signed ? 1 : 0, "expressType", expressName(s, express), "expressCode", code,
                "record", Json.toArray(record));
    }

    /** Shopping/GetMyExpressDetail (orderId, type 0 book order / 1 gift order). */
    private JsonElement expressOfOrder(Req r) {
        boolean gift = r.num("type", 0) == 1;
        JsonObject o = own(gift ? "giftOrders" : "orders", r.num("orderId", -1), r);
        if (o == null) return Json.fail("订单不存在");
        return tracking(o, Json.i(o, "express"), Json.str(o, "expressCode"), Json.i(o, "state") == 3);
    }

    /** Order/GetExpressInfo (expressCompany, expressCode): the pupil's order or after-sales parcel with that number. */
    private JsonElement expressByCode(Req r) {
        String code = r.str("expressCode").trim();
        for (String c : new String[]{"orders", "giftOrders"}) {
            for (JsonObject o : Json.mine(s.list(c), r.uid())) {
                if (!code.isEmpty() && code.equals(Json.str(o, "expressCode"))) {
                    return tracking(o, Json.i(o, "express"), code, Json.i(o, "state") == 3);
                }
            }
        }
        for (JsonObject a : Json.mine(s.list("afterSales"), r.uid())) {
            boolean mineBack = code.equals(Json.str(a, "customerExpressCode"));
            if (!code.isEmpty() && (mineBack || code.equals(Json.str(a, "sellerExpressCode")))) {
                int express = Json.i(a, mineBack ? "customerExpress" : "sellerExpress");
                String time = Json.str(a, mineBack ? "customerShipTime" : "sellerShipTime", Json.str(a, "checkTime"));
                JsonObject sent = Json.obj("track", Json.el(java.util.Arrays.asList(Json.obj("time", time, "context", "快件已寄出"))));
                return tracking(sent, express, code, false);
            }
        }
        return tracking(null, 0, "", false);
    }

    // ---- addresses ----

    static String addressLine(JsonObject d) {
        return Json.str(d, "province") + Json.str(d, "city") + Json.str(d, "area") + Json.str(d, "street") + Json.str(d, "address");
    }

    /** A delivery address as AddressBean reads it. */
    static JsonObject addressBean(JsonObject d) {
        return Json.obj("Id", Json.num(d, "id"), "Deliver", Json.str(d, "name"), "Mobile", Json.str(d, "mobile"),
                "PostCode", Json.str(d, "postCode"), "Province", Json.str(d, "province"), "City", Json.str(d, "city"),
                "StateArea", Json.str(d, "area"), "Street", Json.str(d, "street"), "Address", Json.str(d, "address"),
                "IsDefault", Json.i(d, "isDefault"));
    }

    /** Shopping/GetMyExpress: express = the default address (AddressBean), null when there is none. */
    private JsonElement defaultAddress(Req r) {
        JsonObject found = null;
        for (JsonObject d : Json.mine(s.list("deliveries"), r.uid())) if (Json.i(d, "isDefault") == 1) found = d;
        return Json.ok("express", found == null ? null : addressBean(found));
    }

    /** UserInfo/GetDeliveryList: list of AddressBean, the default first. */
    private JsonElement addresses(Req r) {
        List<JsonObject> mine = Json.mine(s.list("deliveries"), r.uid());
        Collections.sort(mine, (a, b) -> Json.i(b, "isDefault") - Json.i(a, "isDefault"));
        return Json.ok("list", Json.map(mine, ShopEndpoints::addressBean), "totalCount", mine.size());
    }

    /** UserInfo/SaveDeliveryInfo (id 0 new, deliver, mobile, postcode, province, city, areas, street, address, isDefault). */
    private JsonElement saveAddress(Req r) {
        String name = r.str("deliver").trim(), mobile = r.str("mobile").trim(), detail = r.str("address").trim();
        if (name.isEmpty()) return Json.fail("请填写收货人");
        if (!mobile.matches("1[0-9]{10}")) return Json.fail("请填写正确的手机号码");
        if (r.str("province").trim().isEmpty() || detail.isEmpty()) return Json.fail("请填写收货地址");
        long id = r.num("id", 0);
        JsonObject d = id > 0 ? own("deliveries", id, r) : null;
        if (id > 0 && d == null) return Json.fail("地址不存在");
        List<JsonObject> mine = Json.mine(s.list("deliveries"), r.uid());
        if (d == null) d = s.add("deliveries", Json.obj("uid", r.uid(), "isDefault", mine.isEmpty() ? 1 : 0));
        d.addProperty("name", name);
        d.addProperty("mobile", mobile);
        d.addProperty("postCode", r.str("postcode").trim());
        d.addProperty("province", r.str("province").trim());
        d.addProperty("city", r.str("city").trim());
        d.addProperty("area", r.str("areas").trim());
        d.addProperty("street", r.str("street").trim());
        d.addProperty("address", detail);
        if (r.num("isDefault", 0) == 1) {
            for (JsonObject other : mine) other.addProperty("isDefault", 0);
            d.addProperty("isDefault", 1);
        }
        return Json.ok("msg", "保存成功", "id", Json.num(d, "id"));
    }

    /** UserInfo/DelDelivery (id): the next address becomes the default when the default goes. */
    private JsonElement deleteAddress(Req r) {
        JsonObject d = own("deliveries", r.num("id", -1), r);
        if (d == null) return Json.fail("地址不存在");
        s.list("deliveries").remove(d);
        List<JsonObject> rest = Json.mine(s.list("deliveries"), r.uid());
        if (Json.i(d, "isDefault") == 1 && !rest.isEmpty()) rest.get(0).addProperty("isDefault", 1);
        return Json.ok("msg", "删除成功");
    }

    /** Login/GetAllRegionList (versionNumber): regionList of ProvinceBean > CityBean > AreaBean, and the list's versionNumber. */
    private JsonElement regions(Req r) {
        JsonArray provinces = new JsonArray();
        for (JsonObject p : Json.objects(s.list("regions"))) {
            if (Json.num(p, "parentId") != 0) continue;
            JsonArray cities = new JsonArray();
            for (JsonObject c : children(Json.num(p, "id"))) {
                JsonArray areas = new JsonArray();
                for (JsonObject a : children(Json.num(c, "id"))) areas.add(Json.obj("AreaId", Json.num(a, "id"), "AreaName", Json.str(a, "name")));
                cities.add(Json.obj("CityId", Json.num(c, "id"), "CityName", Json.str(c, "name"), "AreaList", areas));
            }
            provinces.add(Json.obj("ProvinceId", Json.num(p, "id"), "ProvinceName", Json.str(p, "name"), "CityList", cities));
        }
        return Json.ok("versionNumber", Json.num(s.service(), "regionVersion"), "regionList", provinces);
    }

    private List<JsonObject> children(long parentId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : Json.objects(s.list("regions"))) if (Json.num(o, "parentId") == parentId) l.add(o);
        return l;
    }

    // ---- pay parameters (the order stays unpaid) ----

    /** The unpaid order a pay request names: [what, subject, price], or a failure answer. */
    private Object payable(Req r, int type) {
        String code = r.str("orderCode");
        if (type == 0) {
            for (JsonObject o : Json.mine(s.list("orders"), r.uid())) {
                if (!Json.str(o, "code").equals(code)) continue;
                if (Json.i(o, "state") != 0) return Json.fail("该订单无需支付");
                return new Object[]{o, "图书订单" + code, Json.money(goods(o) - Json.dbl(o, "couponAmount") + Json.dbl(o, "postage"))};
            }
        } else if (type == 1 || type == 3 || type == 4) {
            boolean vip = type == 1;
            for (JsonObject o : Json.mine(s.list(vip ? "vipOrders" : "testOrders"), r.uid())) {
                if (!Json.str(o, "code").equals(code)) continue;
                if (Json.i(o, "state") != 0) return Json.fail("该订单无需支付");
                return new Object[]{o, (vip ? "会员" : "") + Json.str(o, "name"), Json.dbl(o, "price")};
            }
        }
        return Json.fail("订单不存在");
    }

    private JsonObject recordPayment(JsonObject order, String channel, double price) {
        return s.add("payments", Json.obj("orderCode", Json.str(order, "code"), "channel", channel, "price", price,
                "state", "unpaid", "time", Store.now()));
    }

    /** Pay/GetAliPayUrl (orderCode, type 0 book / 1 VIP / 3, 4 book tests): what the app signs the Alipay order with. */
    private JsonElement aliPay(Req r) {
        Object p = payable(r, (int) r.num("type", 0));
        if (p instanceof JsonObject) return (JsonObject) p;
        Object[] o = (Object[]) p;
        recordPayment((JsonObject) o[0], "alipay", (Double) o[2]);
        JsonObject pay = s.service().getAsJsonObject("pay");
        return Json.ok("partner", Json.str(pay, "partner"), "seller", Json.str(pay, "seller"), "privateKey", s.payPrivateKey(),
                "price", o[2], "notifyurl", s.baseUrl + "toc/Pay/AliNotify", "subject", o[1], "body", o[1]);
    }

    /** Pay/GetBookWxPayUrl, GetVipWxPayUrl, GetTestWxPayUrl (orderCode): the WeChat prepay parameters. */
    private JsonElement wxPay(Req r, int type) {
        Object p = payable(r, type);
        if (p instanceof JsonObject) return (JsonObject) p;
        Object[] o = (Object[]) p;
        JsonObject payment = recordPayment((JsonObject) o[0], "wxpay", (Double) o[2]);
        JsonObject pay = s.service().getAsJsonObject("pay");
        String prepayId = "wx" + s.digits(28);
        payment.addProperty("prepayId", prepayId);
        return Json.ok("appId", Json.str(pay, "appId"), "partId", Json.str(pay, "partnerId"), "prepayId", prepayId,
                "packageStr", "Sign=WXPay", "noncestr", s.newToken(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", s.newToken().toUpperCase(java.util.Locale.ROOT), "body", o[1]);
    }

    /** The bare JSON array of a request body (e.g. "[{bookid:3,quantity:2}]"), else empty. */
    static JsonArray bodyArray(Req r) {
        try {
            JsonElement e = JsonParser.parseString(r.rawBody);
            if (e.isJsonArray()) return e.getAsJsonArray();
            if (e.isJsonObject()) {
                for (String k : e.getAsJsonObject().keySet()) if (e.getAsJsonObject().get(k).isJsonArray()) return e.getAsJsonObject().getAsJsonArray(k);
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return new JsonArray();
    }
}
