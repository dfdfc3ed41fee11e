/*
 * Stand-in for the shop's backend (used by the tests and the start command): buying. The cart,
 * the order preview (totals = stored unit price x quantity sent, per-store freight from the stored
 * goods), order creation (stores unpaid orders under one pay number, takes stock and points, and
 * cancels them again when the pay time runs out), order lists by state, details, cancel, delete,
 * confirm receipt, refunds and returns, parcels, payment starts (Alipay order string, WeChat Pay
 * parameters; the order stays unpaid: no payment ever completes here), hot-product subscriptions,
 * package (hometown) orders, endorsement orders, AI plan orders and Douyin affiliate orders.
 * Order states: 0 cancelled, 10 unpaid, 20 paid, 30 shipped, 40 finished. xbOrderType: goodsType
 * 1-5 for mall goods, 6 group-buy, 8 endorsement, 9 package, 11 AI plan.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Shop.*;

@SuppressWarnings("unchecked")
final class OrderApi {
    private OrderApi() { }

    static void register(Shop s) {
        // ---- cart -----------------------------------------------------------------------------
        s.post("api/shoppingCart/addShoppingCart", r -> {
            long me = s.meId(r);
            int num = r.integer("goodsNum", 1);
            if (num <= 0) throw no("购买数量必须大于0");
            int type = r.integer("goodsType", CatalogApi.PICKUP);
            Line l = line(s, r.intOrNull("goodsId"), r.intOrNull("id"), type, num);
            JSONObject cart = s.db.first("carts", o -> o.getLongValue("memberId") == me && eq(o.get("goodsId"), l.sku.get("goodsId"))
                    && eq(o.get("id"), l.goods.get("id")));
            int total = num + (cart == null ? 0 : cart.getIntValue("goodsNum"));
            if (total > l.sku.getIntValue("goodsStorage")) throw no("库存不足");
            if (cart == null) s.db.add("carts", "cartId", obj("memberId", me, "goodsId", l.sku.get("goodsId"), "id", l.goods.get("id"),
                    "goodsType", type, "goodsNum", total, "addTime", now()));
            else cart.put("goodsNum", total);
            return new Reply(null, "加入购物车成功");
        });
        s.get("api/shoppingCart/getCount", r -> {
            long me = s.meId(r);
            int n = 0;
            for (JSONObject c : s.db.where("carts", o -> o.getLongValue("memberId") == me)) n += c.getIntValue("goodsNum");
            return obj("countNum", n);
        });
        s.get("api/shoppingCart/getPageList", r -> {
            long me = s.meId(r);
            Map<Object, JSONObject> stores = new LinkedHashMap<>();
            List<JSONObject> carts = s.db.where("carts", o -> o.getLongValue("memberId") == me);
            newest(carts, "addTime");
            for (JSONObject c : carts) {
                JSONObject item = cartItem(s, c);
                if (item == null) continue;
                JSONObject st = stores.computeIfAbsent(item.get("storeId"), k -> obj("cartId", c.get("cartId"), "storeId", item.get("storeId"),
                        "storeName", item.get("storeName"), "goodsList", new ArrayList<JSONObject>(), "isCheck", false));
                ((List<JSONObject>) st.get("goodsList")).add(item);
            }
            return page(new ArrayList<>(stores.values()), r.pageNo(), r.pageSize(20));
        });
        s.post("api/shoppingCart/deleteShoppingCart", r -> {
            long me = s.meId(r);
            String ids = r.raw();
            if (ids == null) throw no("请选择需要删除的商品");
            int n = 0;
            for (String id : ids.replace("[", "").replace("]", "").split(",")) {
                JSONObject c = s.db.find("carts", "cartId", id.trim());
                if (c != null && c.getLongValue("memberId") == me) { s.db.remove("carts", c); n++; }
            }
            if (n == 0) throw no("购物车商品不存在");
            return new Reply(n, "删除成功");
        });
        s.post("api/shoppingCart/updateGoodsNum", r -> {
            JSONObject c = myCart(s, s.meId(r), r.need("cartId", "购物车"));
            int num = r.integer("goodsNum", 0);
            if (num <= 0) throw no("购买数量必须大于0");
            JSONObject sku = s.db.find("skus", "goodsId", c.get("goodsId"));
            if (sku == null || num > sku.getIntValue("goodsStorage")) throw no("库存不足");
            c.put("goodsNum", num);
            return new Reply(null, "修改成功");
        });
        s.post("api/shoppingCart/updateSpec", r -> {
            JSONObject c = myCart(s, s.meId(r), r.need("cartId", "购物车"));
            Line l = line(s, r.intOrNull("goodsId"), c.getInteger("id"), c.getIntValue("goodsType"), c.getIntValue("goodsNum"));
            c.put("goodsId", l.sku.get("goodsId"));
            return cartItem(s, c);
        });

        // ---- mall orders ------------------------------------------------------------------------
        s.post("api/order/createOrder", r -> {
            JSONObject me = s.me(r);
            JSONObject b = r.json();
            JSONObject addr = address(s, me, b.getString("addressId"), false);
            return quote(s, lines(s, b.getJSONArray("goodsList")), addr);
        });
        s.post("api/order/saveConfirmOrder", r -> {
            JSONObject me = s.me(r);
            JSONObject b = r.json();
            JSONObject addr = address(s, me, b.getString("addressId"), true);
            List<Line> lines = lines(s, b.getJSONArray("goodsList"));
            JSONObject q = quote(s, lines, addr);
            int points = q.getIntValue("orderPoints");
            if (points > me.getIntValue("memberPoints")) throw no("积分不足");
            String paySn = sn();
            List<JSONObject> made = new ArrayList<>();
            for (Object st : q.getJSONArray("orderStoreList")) {
                JSONObject store = (JSONObject) st;
                List<JSONObject> goods = new ArrayList<>();
                for (Object g : store.getJSONArray("orderGoodsList")) goods.add(copy((JSONObject) g));
                JSONObject o = newOrder(s, me, paySn, goods.get(0).getIntValue("goodsType"), addr, store, b.getString("remarks"));
                o.put("goodsList", goods);
                made.add(o);
            }
            for (Line l : lines) {
                l.sku.put("goodsStorage", l.sku.getIntValue("goodsStorage") - l.num);
                s.db.all("carts").removeIf(c -> c.getLongValue("memberId") == me.getLongValue("memberId")
                        && eq(c.get("goodsId"), l.sku.get("goodsId")) && eq(c.get("id"), l.goods.get("id")));
            }
            if (points > 0) WalletApi.addPoints(s, me, -points, "积分兑换商品", "order");
            if (dec(q.get("orderAmount")).signum() == 0) for (JSONObject o : made) {
                markPaid(o, "points", "积分支付");
                afterPaid(s, o);
            }
            return created(paySn, made);
        });
        s.get("api/order/getListByPage", r -> {
            long me = s.meId(r);
            expire(s);
            String state = r.str("orderState"), type = r.str("xbOrderType");
            List<JSONObject> mine = s.db.where("orders", o -> o.getLongValue("memberId") == me && !o.getBooleanValue("deleted")
                    && (state == null || eq(o.get("orderState"), state)) && (type == null || eq(o.get("xbOrderType"), type)));
            newest(mine, "addTime");
            Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
            for (JSONObject o : mine) groups.computeIfAbsent(o.getString("paySn") + "/" + o.getString("orderState"), k -> new ArrayList<>()).add(o);
            List<JSONObject> rows = new ArrayList<>();
            for (List<JSONObject> g : groups.values()) rows.add(payGroup(g));
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/order/getDetailByOrderSn", r -> {
            expire(s);
            return orderOut(myOrder(s, s.meId(r), r.need("orderSn", "订单号")));
        });
        s.get("api/order/getOrderGoodsByPaySn", r -> {
            expire(s);
            List<JSONObject> orders = byPaySn(s, s.meId(r), r.need("paySn", "支付单号"));
            JSONObject g = payGroup(orders);
            JSONObject o = orders.get(0);
            g.put("apiPaystate", String.valueOf(g.get("apiPaystate")));
            g.put("endTime", String.valueOf(o.getLongValue("endTime") / 1000));
            g.put("orderList", listOut(orders));
            return g;
        });
        s.get("api/order/getOrderByPaySn", r -> {
            expire(s);
            List<JSONObject> unpaid = unpaid(s, s.meId(r), r.need("paySn", "支付单号"));
            return obj("paySn", unpaid.get(0).get("paySn"), "orderAmount", money(sum(unpaid, "orderAmount")), "endTime", unpaid.get(0).getLongValue("endTime") / 1000);
        });
        s.post("api/order/cancelOrder", r -> {
            expire(s);
            for (JSONObject o : unpaid(s, s.meId(r), r.raw())) cancel(s, o);
            return new Reply(null, "订单已取消");
        });
        s.post("api/order/deleteOrder", r -> {
            List<JSONObject> orders = byPaySn(s, s.meId(r), r.raw());
            for (JSONObject o : orders) if (o.getIntValue("orderState") != 0 && o.getIntValue("orderState") != 40) throw no("只能删除已取消或已完成的订单");
            for (JSONObject o : orders) o.put("deleted", true);
            return new Reply(null, "订单已删除");
        });
        s.post("api/order/updateConfirmReceipt", r -> {
            JSONObject o = myOrder(s, s.meId(r), r.raw());
            if (o.getIntValue("orderState") != 30) throw no("订单当前不能确认收货");
            if (o.getIntValue("lockState") == 1) throw no("订单售后处理中，暂不能确认收货");
            o.put("orderState", 40);
            o.put("finnshedTime", fmt(now()));
            return new Reply(null, "确认收货成功");
        });
        s.get("api/express/getExpress", r -> {
            String no = r.need("no", "快递单号");
            JSONObject t = s.db.find("expressTraces", "no", no);
            if (t == null) throw no("暂无物流信息");
            return t;
        });
        s.get("api/common/getExpressList", r -> s.db.all("expressCompanies"));

        // ---- refunds ------------------------------------------------------------------------------
        s.get("api/refund/getRefundreason", r -> {
            JSONObject o = myOrder(s, s.meId(r), r.need("orderSn", "订单号"));
            JSONObject g = orderLine(o, r.str("goodsId"));
            JSONObject out = copy(g);
            out.put("orderSn", o.get("orderSn"));
            out.put("goodsPayPrice", money(dec(g.get("goodsPrice")).multiply(BigDecimal.valueOf(g.getIntValue("goodsNum")))));
            out.put("reasonList", s.db.all("refundReasons"));
            return out;
        });
        s.post("api/refund/updateRefundState", r -> {
            JSONObject b = r.json();
            JSONObject o = myOrder(s, s.meId(r), b.getString("orderSn"));
            if (o.getIntValue("orderState") != 20) throw no("只有待发货的订单可以申请退款");
            if (o.getIntValue("refundState") != 0) throw no("该订单已申请过退款");
            JSONObject ref = newRefund(s, o, null, 1, 1, dec(o.get("orderAmount")), null, b);
            o.put("refundState", 1);
            o.put("lockState", 1);
            o.put("refundId", ref.get("refundId"));
            return new Reply(ref.getIntValue("refundId"), "退款申请已提交");
        });
        s.post("api/refund/updateRefundGoods", r -> {
            JSONObject b = r.json();
            JSONObject o = myOrder(s, s.meId(r), b.getString("orderSn"));
            if (o.getIntValue("orderState") < 20) throw no("订单未支付，不能申请售后");
            JSONObject g = orderLine(o, b.getString("orderGoodsId"));
            if (g.getIntValue("refundState") != 0 && g.getIntValue("refundState") != 4) throw no("该商品已申请过售后");
            BigDecimal amount = dec(b.get("refundAmount"));
            BigDecimal max = dec(g.get("goodsPrice")).multiply(BigDecimal.valueOf(g.getIntValue("goodsNum")));
            if (amount.signum() <= 0 || amount.compareTo(max) > 0) throw no("退款金额不能超过" + money(max) + "元");
            JSONObject reason = blank(b.getString("reason")) ? null : s.db.find("refundReasons", "reasonId", b.getString("reason"));
            if (!blank(b.getString("reason")) && reason == null) throw no("退款原因不正确");
            int returnType = b.getIntValue("returnType") == 2 ? 2 : 1;
            JSONObject ref = newRefund(s, o, g, returnType, returnType, amount, reason, b);
            g.put("refundId", ref.get("refundId"));
            g.put("refundState", 1);
            g.put("sellerState", 1);
            o.put("lockState", 1);
            return new Reply(ref.getIntValue("refundId"), "售后申请已提交");
        });
        s.get("api/refund/getRefundReturn", r -> refundOut(s, myRefund(s, s.meId(r), r.need("refundId", "售后单"))));
        s.get("api/refund/getRefundGoods", r -> refundOut(s, myRefund(s, s.meId(r), r.need("refundId", "售后单"))));
        s.post("api/refund/confirmRefundGoods", r -> {
            JSONObject b = r.json();
            JSONObject ref = myRefund(s, s.meId(r), b.getString("refundId"));
            if (ref.getIntValue("refundType") != 2) throw no("该售后单无需寄回商品");
            if (!blank(ref.getString("invoiceNo"))) throw no("已填写过退货物流");
            if (ref.getIntValue("sellerState") == 3) throw no("商家已拒绝该售后申请");
            JSONObject company = s.db.find("expressCompanies", "expressId", b.get("expressId"));
            if (company == null) throw no("请选择物流公司");
            if (blank(b.getString("invoiceNo"))) throw no("请填写物流单号");
            ref.putAll(obj("invoiceNo", b.getString("invoiceNo"), "expressId", company.get("expressId"), "expressName", company.get("expressName"),
                    "shipTime", now(), "isFillInvoiceNo", 0, "refundState", 2));
            return new Reply(null, "退货物流已提交");
        });
        s.get("api/refund/getList", r -> {
            long me = s.meId(r);
            String type = r.str("xbOrderType");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject ref : s.db.where("refunds", o -> o.getLongValue("memberId") == me)) {
                JSONObject order = s.db.find("orders", "orderSn", ref.get("orderSn"));
                if (type != null && (order == null || !eq(order.get("xbOrderType"), type))) continue;
                rows.add(refundOut(s, ref));
            }
            newest(rows, "addTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });

        // ---- payment starts -----------------------------------------------------------------------
        s.get("api/payment/getPaymentList", r -> {
            String platform = r.str("platform");
            Integer type = r.intOrNull("type");
            return s.db.where("paymentTypes", o -> (platform == null || platform.equals(o.getString("paymentPlatform")))
                    && (type == null || o.getIntValue("type") == type));
        });
        s.post("api/payment/alipay", r -> {
            List<JSONObject> orders = unpaidForPay(s, r, "alipay");
            return alipayString(s, r.str("paySn"), sum(orders, "orderAmount"), orders.get(0).getJSONArray("goodsList").getJSONObject(0).getString("goodsName"));
        });
        s.post("api/payment/wechat", r -> {
            unpaidForPay(s, r, "wxpay");
            return wxPay(s, r.str("paySn"));
        });
        s.post("api/wallet/alipay", r -> {
            JSONObject o = bigOrder(s, r, "alipay");
            return alipayString(s, o.getString("paySn"), dec(o.get("money")), o.getString("title"));
        });
        s.post("api/wallet/wechat", r -> wxPay(s, bigOrder(s, r, "wxpay").getString("paySn")));
        // Not an app endpoint: the payment provider's callback (notify_url of the order string). Tests
        // post it to move a pay number to paid, the way a completed Alipay / WeChat payment would.
        s.post("api/payment/notify", r -> {
            String paySn = r.str("out_trade_no", r.need("paySn", "支付单号"));
            String code = r.str("paymentCode", "alipay_app");
            JSONObject type = s.db.find("paymentTypes", "paymentCode", code);
            int n = 0;
            for (JSONObject o : s.db.where("orders", x -> eq(x.get("paySn"), paySn) && x.getIntValue("orderState") == 10)) {
                markPaid(o, code, type == null ? code : type.getString("paymentName"));
                afterPaid(s, o);
                n++;
            }
            JSONObject big = s.db.find("bigOrders", "paySn", paySn);
            if (big != null && "0".equals(big.getString("payStatus"))) {
                big.put("payStatus", "1");
                JSONObject b = s.db.find("bigProducts", "id", big.get("bigProductId"));
                s.db.add("bigRecords", "id", obj("memberId", big.get("memberId"), "bigProductId", b.get("id"), "productId", b.get("productId"),
                        "applyStatus", 2, "title", b.get("title"), "cover", b.get("cover"), "price", cents(b.get("price")),
                        "couponPrice", cents(b.get("couponPrice")), "day", b.getIntValue("day"), "startTime", now() / 1000,
                        "endTime", (now() + b.getIntValue("day") * 86_400_000L) / 1000, "orderNum", 0, "uvNum", 0, "orderSettleNum", 0,
                        "orderTotalNum", 0, "orderPayAmount", 0.0, "totalPayAmount", 0.0, "source", "0", "disbursement", "0.00"));
                n++;
            }
            if (n == 0) throw no("没有待支付的订单: " + paySn);
            return new Reply(n, "支付成功");
        });
        // Not an app endpoint: the seller's back office ships a paid order with the first courier and a
        // new tracking number. Tests post it to move an order to shipped, the way the seller would.
        s.post("api/seller/deliver", r -> {
            JSONObject o = s.db.find("orders", "orderSn", r.need("orderSn", "订单号"));
            if (o == null || o.getIntValue("orderState") != 20) throw no("订单当前不能发货");
            JSONObject ex = s.db.all("expressCompanies").get(0);
            o.put("orderState", 30);
            o.put("shipmentsTime", fmt(now()));
            o.put("shippingCode", ex.getString("expressCode") + digits(10));
            s.db.add("expressTraces", null, obj("no", o.get("shippingCode"), "code", ex.get("expressCode"), "name", ex.get("expressName"),
                    "type", ex.get("expressCode"), "state", "1", "msg", "ok", "updateTime", fmt(now()),
                    "list", new JSONArray(java.util.Collections.singletonList(obj("time", fmt(now()), "content", "商家已发货")))));
            return new Reply(null, "已发货");
        });

        // ---- hot products -------------------------------------------------------------------------
        s.post("api/bigOrder/createOrder", r -> {
            JSONObject b = bigProductFor(s, s.me(r), r.raw());
            return obj("cover", b.get("cover"), "title", b.get("title"), "shopName", b.get("shopName"), "goodsNum", b.getString("goodsNum"),
                    "goodsPrice", money(b.get("price")), "goodsAmount", money(b.get("money")), "shippingFee", "0.00", "orderAmount", money(b.get("money")));
        });
        s.post("api/bigOrder/saveConfirmOrder", r -> {
            JSONObject me = s.me(r);
            JSONObject b = bigProductFor(s, me, r.raw());
            long end = now() + s.cfg().getIntValue("orderPayMinutes") * 60_000L;
            JSONObject o = s.db.add("bigOrders", "id", obj("memberId", me.get("memberId"), "bigProductId", b.get("id"), "title", b.get("title"),
                    "paySn", sn(), "money", money(b.get("money")), "payStatus", "0", "endPayTime", end, "addTime", now()));
            return obj("paySn", o.get("paySn"), "money", o.get("money"), "payStatus", "0", "endPayTime", end / 1000);
        });
        s.get("api/bigRecord/getPageList", r -> {
            long me = s.meId(r);
            Integer st = r.intOrNull("applyStatus");
            List<JSONObject> rows = s.db.where("bigRecords", o -> o.getLongValue("memberId") == me && (st == null || st == 0 || o.getIntValue("applyStatus") == st));
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/bigRecord/getHotProductDetails", r -> myRecord(s, s.meId(r), r.need("id", "爆品")));
        s.get("api/bigRecord/getRecordDetails", r -> myRecord(s, s.meId(r), r.need("id", "爆品")));
        s.get("api/bigRecord/getRecordOrderPage", r -> {
            JSONObject rec = myRecord(s, s.meId(r), r.need("id", "爆品"));
            List<JSONObject> rows = s.db.where("bigRecordOrders", o -> eq(o.get("recordId"), rec.get("id")));
            newest(rows, "createTime");
            return page(rows, r.pageNo(), r.pageSize(10));
        });
        s.get("api/bigRecord/getRecordPeoplePage", r -> {
            JSONObject rec = myRecord(s, s.meId(r), r.need("id", "爆品"));
            Map<String, int[]> by = new LinkedHashMap<>();
            Map<String, JSONObject> who = new LinkedHashMap<>();
            for (JSONObject o : s.db.where("bigRecordOrders", x -> eq(x.get("recordId"), rec.get("id")))) {
                int[] c = by.computeIfAbsent(o.getString("memberName"), k -> new int[4]);
                who.put(o.getString("memberName"), o);
                c[0]++;
                String fp = o.getString("flowPoint");
                if (!"REFUND".equals(fp)) c[1]++;
                if ("SETTLE".equals(fp) || "CONFIRM".equals(fp)) c[2]++;
                if ("REFUND".equals(fp)) c[3]++;
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> e : by.entrySet())
                rows.add(obj("memberName", e.getKey(), "icon", who.get(e.getKey()).get("icon"), "orderNum", String.valueOf(e.getValue()[0]),
                        "payNum", String.valueOf(e.getValue()[1]), "successNum", String.valueOf(e.getValue()[2]), "expiryNum", e.getValue()[3]));
            return page(rows, r.pageNo(), r.pageSize(10));
        });
        s.post("api/bigProduct/bigProductChangeProfit", r -> {
            long me = s.meId(r);
            String pid = r.need("bigProductId", "爆品");
            JSONObject rec = s.db.first("bigRecords", o -> o.getLongValue("memberId") == me && eq(o.get("bigProductId"), pid));
            if (rec == null) throw no("您未认购该爆品");
            BigDecimal d = dec(r.need("disbursement", "让利金额"));
            if (d.signum() < 0) throw no("让利金额不正确");
            rec.put("disbursement", money(d));
            return new Reply(null, "设置成功");
        });

        // ---- packages (hometown purchases) --------------------------------------------------------
        s.post("api/order/saveHometownRecordOrder", r -> {
            JSONObject me = s.me(r);
            JSONObject meal = s.db.find("setMeals", "id", r.need("id", "套餐"));
            if (meal == null) throw no("套餐不存在");
            if (meal.getIntValue("goodsStorage") <= 0) throw no("套餐已售罄");
            int type = r.integer("receivingType", 1);
            if (type != 1 && type != 2) throw no("请选择收货方式");
            JSONObject addr = type == 2 ? AccountApi.myAddress(s, me.getLongValue("memberId"), r.need("addressId", "收货地址")) : null;
            JSONObject store = obj("storeId", meal.get("storeId"), "storeName", meal.get("storeName"), "goodsAmount", money(meal.get("goodsPrice")),
                    "shippingFee", "0.00", "orderAmount", money(meal.get("goodsPrice")), "orderPoints", 0);
            JSONObject o = newOrder(s, me, sn(), 9, addr, store, r.str("remarks"));
            o.put("receivingType", type);
            o.put("setMealId", meal.get("id"));
            o.put("goodsList", new JSONArray(java.util.Collections.singletonList(obj("recId", 1, "id", meal.get("id"), "goodsId", meal.get("goodsId"),
                    "goodsName", meal.get("goodsName"), "goodsImage", meal.get("goodsImage"), "goodsPrice", money(meal.get("goodsPrice")),
                    "goodsMarketprice", meal.get("goodsMarketprice"), "goodsNum", 1, "goodsType", 9, "goodsSpec", "", "goodsPoints", 0,
                    "refundState", 0, "sellerState", 0))));
            meal.put("goodsStorage", String.valueOf(meal.getIntValue("goodsStorage") - 1));
            List<JSONObject> one = new ArrayList<>();
            one.add(o);
            return created(o.getString("paySn"), one);
        });
        s.get("api/order/getHometownRecordPage", r -> {
            long me = s.meId(r);
            expire(s);
            String type = r.str("receivingType");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.db.where("orders", x -> x.getLongValue("memberId") == me && x.getIntValue("xbOrderType") == 9
                    && (type == null || type.equals("0") || eq(x.get("receivingType"), type)))) {
                JSONObject g = o.getJSONArray("goodsList").getJSONObject(0);
                rows.add(obj("id", o.getString("orderId"), "sn", o.get("orderSn"), "orderSn", o.get("orderSn"), "paySn", o.get("paySn"),
                        "orderState", o.getIntValue("orderState"), "orderAmount", o.get("orderAmount"), "goodsName", g.get("goodsName"),
                        "goodsImage", g.get("goodsImage"), "receivingType", o.getIntValue("receivingType"), "addTime", fmt(o.getLongValue("addTime")),
                        "paymentTime", o.get("paymentTime"), "shipmentsTime", o.get("shipmentsTime"), "finnshedTime", o.get("finnshedTime")));
            }
            newest(rows, "addTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });

        // ---- endorsement orders -------------------------------------------------------------------
        s.get("api/endorseOrder/getOrderFreight", r -> {
            JSONObject me = s.me(r);
            JSONObject rec = endorseRecord(s, r.need("endorseRecordId", "代言"));
            AccountApi.myAddress(s, me.getLongValue("memberId"), r.need("addressId", "收货地址"));
            JSONObject g = s.db.find("endorseGoods", "id", rec.get("endorseGoodsId"));
            return obj("freight", endorseFreight(g, quantity(r.str("quantity"))).doubleValue());
        });
        s.post("api/endorseOrder/saveEndorseOrder", r -> {
            JSONObject me = s.me(r);
            JSONObject rec = endorseRecord(s, r.need("endorseRecordId", "代言"));
            JSONObject addr = AccountApi.myAddress(s, me.getLongValue("memberId"), r.need("addressId", "收货地址"));
            JSONObject g = s.db.find("endorseGoods", "id", rec.get("endorseGoodsId"));
            int qty = quantity(r.str("quantity"));
            if (qty > g.getIntValue("inventoryNum")) throw no("库存不足");
            // Endorsed goods sell at the endorsement price (the app shows goodsPrice as the struck-through original).
            BigDecimal goods = dec(g.get("goodsPriceEndorse")).multiply(BigDecimal.valueOf(qty)), freight = endorseFreight(g, qty);
            JSONObject store = obj("storeId", g.get("storeId"), "storeName", g.get("storeName"), "goodsAmount", money(goods),
                    "shippingFee", money(freight), "orderAmount", money(goods.add(freight)), "orderPoints", 0);
            JSONObject o = newOrder(s, me, sn(), 8, addr, store, r.str("remark"));
            o.put("endorseRecordId", rec.get("id"));
            o.put("goodsList", new JSONArray(java.util.Collections.singletonList(obj("recId", 1, "id", g.get("id"), "goodsId", g.get("goodsId"),
                    "goodsName", g.get("goodsName"), "goodsImage", g.get("goodsImage"), "goodsPrice", money(g.get("goodsPriceEndorse")),
                    "goodsMarketprice", g.get("goodsMarketprice"), "goodsNum", qty, "goodsType", 8, "goodsSpec", "", "goodsPoints", 0,
                    "refundState", 0, "sellerState", 0))));
            g.put("inventoryNum", g.getIntValue("inventoryNum") - qty);
            rec.put("buyQuantity", rec.getIntValue("buyQuantity") + qty);
            List<JSONObject> one = new ArrayList<>();
            one.add(o);
            return created(o.getString("paySn"), one);
        });

        // ---- AI plans -----------------------------------------------------------------------------
        s.post("api/openai/order/createOrder", r -> {
            JSONObject me = s.me(r);
            JSONObject b = r.json();
            JSONObject meal = s.db.find("meals", "id", b.getString("id"));
            if (meal == null) throw no("请选择充值套餐");
            if (s.db.first("paymentTypes", o -> eq(o.get("paymentCode"), b.getString("paymentCode"))) == null) throw no("请选择支付方式");
            int qty = Math.max(1, quantity(b.getString("quantity")));
            BigDecimal amount = dec(meal.get("mealPrice")).multiply(BigDecimal.valueOf(qty));
            JSONObject store = obj("storeId", 0, "storeName", "星宝AI", "goodsAmount", money(amount), "shippingFee", "0.00",
                    "orderAmount", money(amount), "orderPoints", 0);
            JSONObject o = newOrder(s, me, sn(), 11, null, store, null);
            o.put("mealId", meal.get("id"));
            o.put("paymentCode", b.getString("paymentCode"));
            o.put("goodsList", new JSONArray(java.util.Collections.singletonList(obj("recId", 1, "id", meal.get("id"), "goodsId", meal.get("id"),
                    "goodsName", meal.get("mealName"), "goodsPrice", money(meal.get("mealPrice")), "goodsNum", qty, "goodsType", 11,
                    "goodsSpec", meal.getString("day") + "天", "goodsPoints", 0, "refundState", 0, "sellerState", 0))));
            return obj("pay_sn", o.get("paySn"), "total_money", o.get("orderAmount"), "order_id", o.getString("orderId"),
                    "time_out", String.valueOf((o.getLongValue("endTime") - now()) / 1000), "pintuangroup_id", null);
        });
        s.get("api/openai/order/getBuyList", r -> {
            long me = s.meId(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.db.where("orders", x -> x.getLongValue("memberId") == me && x.getIntValue("xbOrderType") == 11 && x.getIntValue("orderState") >= 20)) {
                JSONObject meal = s.db.find("meals", "id", o.get("mealId"));
                rows.add(obj("id", o.getString("orderId"), "mealId", o.getString("mealId"), "mealName", meal == null ? "" : meal.get("mealName"),
                        "mealPrice", o.get("orderAmount"), "payTime", ms(o.get("paymentTime")) / 1000, "startTime", ms(o.get("startTime")) / 1000,
                        "expireTime", ms(o.get("expireTime")) / 1000));
            }
            newest(rows, "payTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/chatGpt/getNum", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            long expire = 0;
            for (JSONObject o : s.db.where("orders", x -> x.getLongValue("memberId") == id && x.getIntValue("xbOrderType") == 11 && x.getIntValue("orderState") >= 20))
                expire = Math.max(expire, ms(o.get("expireTime")));
            String today = day(now());
            int usedToday = today.equals(me.getString("aiUsedDay")) ? me.getIntValue("aiUsedToday") : 0;
            if (expire > now()) {
                if (usedToday >= s.cfg().getIntValue("aiDailyLimit")) throw new Refused(60502, "今日次数已用完，明天再来吧");
            } else if (expire > 0) {
                throw new Refused(60504, "会员已过期，请续费");
            } else if (me.getIntValue("aiFreeNum") <= 0) {
                throw new Refused(60501, "免费次数已用完");
            }
            return obj("freeNum", me.getIntValue("aiFreeNum"), "usedToday", usedToday, "dailyLimit", s.cfg().getIntValue("aiDailyLimit"),
                    "expireTime", expire == 0 ? "" : fmt(expire));
        });

        // ---- Douyin affiliate orders ----------------------------------------------------------------
        s.get("api/doudianOrder/getPageList", r -> {
            long me = s.meId(r);
            String fp = r.str("flowPoint");
            List<JSONObject> rows = s.db.where("dyOrders", o -> o.getLongValue("memberId") == me && (fp == null || fp.equals(o.getString("flowPoint"))));
            newest(rows, "createTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/doudianOrder/getfansOrderPageList", r -> {
            List<Long> team = WalletApi.fans(s, s.meId(r), 0);
            String fp = r.str("flowPoint");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.db.where("dyOrders", x -> team.contains(x.getLongValue("memberId")) && (fp == null || fp.equals(x.getString("flowPoint"))))) {
                JSONObject m = s.db.find("members", "memberId", o.get("memberId"));
                JSONObject c = copy(o);
                c.put("memberAvatar", m.get("memberAvatar"));
                c.put("memberNickname", m.get("memberNickname"));
                rows.add(c);
            }
            newest(rows, "createTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
    }

    // ---- lines and pricing -----------------------------------------------------------------------

    static final class Line {
        JSONObject goods, sku;
        int num, type;
    }

    /** One order line: the listing (id, goodsType) and its stock-keeping unit (goodsId). */
    static Line line(Shop s, Integer goodsId, Integer id, int type, int num) {
        JSONObject goods = id == null ? null : s.db.find("goods", "id", id);
        JSONObject sku = goodsId == null ? null : s.db.find("skus", "goodsId", goodsId);
        if (goods == null && sku != null) goods = s.db.first("goods", o -> eq(o.get("goodsCommonid"), sku.get("goodsCommonid")) && o.getIntValue("goodsType") == type);
        if (goods == null || goods.getIntValue("goodsType") != type) throw no("商品不存在");
        if (goods.getIntValue("goodsState") != 1) throw no("商品已下架: " + goods.getString("goodsName"));
        JSONObject unit = sku != null ? sku : s.db.find("skus", "goodsId", goods.get("goodsId"));
        if (unit == null || !eq(unit.get("goodsCommonid"), goods.get("goodsCommonid"))) throw no("商品规格不存在");
        if (num <= 0) throw no("购买数量必须大于0");
        if (num > unit.getIntValue("goodsStorage")) throw no("库存不足: " + goods.getString("goodsName"));
        Line l = new Line();
        l.goods = goods;
        l.sku = unit;
        l.num = num;
        l.type = type;
        return l;
    }

    private static List<Line> lines(Shop s, JSONArray list) {
        if (list == null || list.isEmpty()) throw no("请选择商品");
        List<Line> out = new ArrayList<>();
        for (Object x : list) {
            JSONObject g = (JSONObject) x;
            out.add(line(s, g.getInteger("goodsId"), g.getInteger("id"), g.getIntValue("goodsType"), g.getIntValue("goodsNum")));
        }
        return out;
    }

    private static String specText(Shop s, JSONObject sku) {
        List<String> names = new ArrayList<>();
        String spec = sku.getString("spec");
        if (blank(spec)) return "";
        for (String id : spec.split("_"))
            for (JSONObject g : s.db.where("specGroups", o -> eq(o.get("goodsCommonid"), sku.get("goodsCommonid"))))
                for (Object v : g.getJSONArray("values")) if (eq(((JSONObject) v).get("id"), id)) names.add(((JSONObject) v).getString("value"));
        return String.join(" ", names);
    }

    /** The preview: per store (and goods kind, one order each), goods = unit price x quantity, freight = highest freight of its goods. */
    private static JSONObject quote(Shop s, List<Line> lines, JSONObject addr) {
        Map<String, JSONObject> stores = new LinkedHashMap<>();
        BigDecimal goodsTotal = BigDecimal.ZERO, freightTotal = BigDecimal.ZERO;
        int num = 0, points = 0;
        for (Line l : lines) {
            JSONObject st = stores.computeIfAbsent(l.goods.getString("storeId") + "/" + l.type, k -> obj("storeId", l.goods.getIntValue("storeId"),
                    "storeName", l.goods.get("storeName"), "orderGoodsList", new ArrayList<JSONObject>(), "freight", BigDecimal.ZERO,
                    "goods", BigDecimal.ZERO, "points", 0));
            BigDecimal price = dec(l.sku.get("goodsPrice"));
            int pts = l.goods.getIntValue("goodsPoints") * l.num;
            BigDecimal freight = l.goods.getIntValue("isShipping") == 1 ? BigDecimal.ZERO : dec(l.goods.get("goodsFreight"));
            ((List<JSONObject>) st.get("orderGoodsList")).add(obj("recId", ((List<?>) st.get("orderGoodsList")).size() + 1,
                    "id", l.goods.getIntValue("id"), "goodsId", l.sku.getIntValue("goodsId"), "goodsCommonid", l.goods.getIntValue("goodsCommonid"),
                    "goodsName", l.sku.getString("goodsName"), "goodsImage", l.sku.getString("goodsImage"), "goodsPrice", money(price),
                    "goodsMarketprice", money(l.goods.get("goodsMarketprice")), "goodsNum", l.num, "goodsType", l.type,
                    "goodsPoints", l.goods.getIntValue("goodsPoints"), "specName", specText(s, l.sku), "goodsSpec", specText(s, l.sku),
                    "goodsFreight", money(freight), "isShipping", l.goods.getIntValue("isShipping"), "storeId", l.goods.getIntValue("storeId"),
                    "storeName", l.goods.get("storeName"), "refundState", 0, "sellerState", 0));
            st.put("freight", ((BigDecimal) st.get("freight")).max(freight));
            st.put("goods", ((BigDecimal) st.get("goods")).add(price.multiply(BigDecimal.valueOf(l.num))));
            st.put("points", st.getIntValue("points") + pts);
            num += l.num;
            points += pts;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject st : stores.values()) {
            BigDecimal g = (BigDecimal) st.remove("goods"), f = (BigDecimal) st.remove("freight");
            int p = (Integer) st.remove("points");
            goodsTotal = goodsTotal.add(g);
            freightTotal = freightTotal.add(f);
            st.putAll(obj("goodsAmount", money(g), "shippingFee", money(f), "orderAmount", money(g.add(f)), "orderPoints", p, "goodsPoints", String.valueOf(p)));
            list.add(st);
        }
        return obj("goodsNum", num, "goodsAmount", money(goodsTotal), "shippingFee", money(freightTotal),
                "orderAmount", money(goodsTotal.add(freightTotal)), "orderPoints", points, "isShipping", addr == null ? 0 : 1,
                "address", addr, "orderStoreList", new JSONArray(new ArrayList<>(list)));
    }

    static JSONObject address(Shop s, JSONObject me, String addressId, boolean required) {
        long id = me.getLongValue("memberId");
        if (blank(addressId) || "0".equals(addressId)) {
            if (required) throw no("请选择收货地址");
            return AccountApi.defaultAddress(s, id);
        }
        return AccountApi.myAddress(s, id, addressId);
    }

    // ---- orders ------------------------------------------------------------------------------------

    static JSONObject newOrder(Shop s, JSONObject me, String paySn, int xbOrderType, JSONObject addr, JSONObject store, String remarks) {
        long t = now();
        return s.db.add("orders", "orderId", obj("orderSn", sn(), "paySn", paySn, "memberId", me.get("memberId"),
                "storeId", store.get("storeId"), "storeName", store.get("storeName"), "xbOrderType", xbOrderType, "orderState", 10,
                "goodsAmount", store.get("goodsAmount"), "shippingFee", store.get("shippingFee"), "orderAmount", store.get("orderAmount"),
                "orderPoints", store.getIntValue("orderPoints"), "addTime", t, "endTime", t + s.cfg().getIntValue("orderPayMinutes") * 60_000L,
                "receiverName", addr == null ? "" : addr.get("addressRealname"), "receiverMobile", addr == null ? "" : addr.get("addressMobPhone"),
                "receiverEare", addr == null ? "" : addr.get("areaInfo"), "receiverAddress", addr == null ? "" : addr.get("addressDetail"),
                "remarks", remarks == null ? "" : remarks, "refundState", 0, "lockState", 0, "sellerState", 0, "isNational", 0,
                "shippingCode", "", "paymentCode", "", "paymentName", "", "paymentTime", "", "finnshedTime", "", "deleted", false));
    }

    private static JSONObject created(String paySn, List<JSONObject> orders) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject o : orders)
            items.add(obj("orderSn", o.get("orderSn"), "endPayTime", String.valueOf(o.getLongValue("endTime")),
                    "payStatus", o.getIntValue("orderState") >= 20 ? "1" : "0"));
        return obj("paySn", paySn, "orders", items);
    }

    /** Days after shipping at which a shipped order counts as received (its timeOut, in epoch seconds). */
    static final int RECEIPT_DAYS = 10;

    private static void markPaid(JSONObject o, String code, String name) {
        o.put("orderState", 20);
        o.put("paymentCode", code);
        o.put("paymentName", name);
        o.put("paymentTime", fmt(now()));
    }

    /** What a payment completes besides the order state: goods sales, group-buy membership, AI plan period. */
    private static void afterPaid(Shop s, JSONObject o) {
        if (o.getIntValue("xbOrderType") <= CatalogApi.EXCHANGE)
            for (Object x : o.getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) x, g = s.db.find("goods", "id", line.get("id"));
                if (g != null) g.put("sellNum", g.getIntValue("sellNum") + line.getIntValue("goodsNum"));
            }
        AccountApi.rewardTask(s, s.db.find("members", "memberId", o.get("memberId")), "integral_shop");
        for (JSONObject po : s.db.where("pintuanOrders", x -> eq(x.get("order_sn"), o.get("orderSn")))) po.put("pintuanorder_state", 1);
        if (o.getIntValue("xbOrderType") == 11) {
            JSONObject meal = s.db.find("meals", "id", o.get("mealId"));
            long start = now();
            for (JSONObject x : s.db.where("orders", y -> eq(y.get("memberId"), o.get("memberId")) && y.getIntValue("xbOrderType") == 11 && y != o))
                start = Math.max(start, ms(x.get("expireTime")));
            int days = (meal == null ? 0 : meal.getIntValue("day")) * o.getJSONArray("goodsList").getJSONObject(0).getIntValue("goodsNum");
            o.put("startTime", fmt(start));
            o.put("expireTime", fmt(start + days * 86_400_000L));
        }
    }

    /** Unpaid orders past their pay time are cancelled (stock and points given back). */
    static void expire(Shop s) {
        for (JSONObject o : s.db.where("orders", x -> x.getIntValue("orderState") == 10 && x.getLongValue("endTime") < now())) cancel(s, o);
    }

    static void cancel(Shop s, JSONObject o) {
        o.put("orderState", 0);
        o.put("cancelTime", fmt(now()));
        JSONArray goods = o.getJSONArray("goodsList");
        if (goods != null && o.getIntValue("xbOrderType") <= CatalogApi.EXCHANGE)
            for (Object x : goods) {
                JSONObject g = (JSONObject) x;
                JSONObject sku = s.db.find("skus", "goodsId", g.get("goodsId"));
                if (sku != null) sku.put("goodsStorage", sku.getIntValue("goodsStorage") + g.getIntValue("goodsNum"));
            }
        if (o.getIntValue("orderPoints") > 0) {
            JSONObject m = s.db.find("members", "memberId", o.get("memberId"));
            if (m != null) WalletApi.addPoints(s, m, o.getIntValue("orderPoints"), "取消订单退还积分", "order_cancel");
        }
    }

    static JSONObject myOrder(Shop s, long me, String orderSn) {
        JSONObject o = s.db.find("orders", "orderSn", orderSn);
        if (o == null || o.getLongValue("memberId") != me || o.getBooleanValue("deleted")) throw no("订单不存在");
        return o;
    }

    private static List<JSONObject> byPaySn(Shop s, long me, String paySn) {
        List<JSONObject> l = s.db.where("orders", o -> o.getLongValue("memberId") == me && eq(o.get("paySn"), paySn) && !o.getBooleanValue("deleted"));
        if (paySn == null || l.isEmpty()) throw no("订单不存在");
        return l;
    }

    static List<JSONObject> unpaid(Shop s, long me, String paySn) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : byPaySn(s, me, paySn)) if (o.getIntValue("orderState") == 10) l.add(o);
        if (l.isEmpty()) throw no("订单已支付或已取消");
        return l;
    }

    private static List<JSONObject> unpaidForPay(Shop s, Req r, String kind) {
        long me = s.meId(r);
        expire(s);
        JSONObject type = s.db.find("paymentTypes", "paymentCode", r.need("paymentCode", "支付方式"));
        if (type == null || !kind.equals(type.getString("kind"))) throw no("不支持的支付方式");
        return unpaid(s, me, r.need("paySn", "支付单号"));
    }

    static BigDecimal sum(List<JSONObject> l, String key) {
        BigDecimal t = BigDecimal.ZERO;
        for (JSONObject o : l) t = t.add(dec(o.get(key)));
        return t;
    }

    private static JSONObject orderLine(JSONObject o, String goodsId) {
        for (Object x : o.getJSONArray("goodsList")) {
            JSONObject g = (JSONObject) x;
            if (goodsId == null || eq(g.get("goodsId"), goodsId) || eq(g.get("recId"), goodsId)) return g;
        }
        throw no("订单中没有该商品");
    }

    /** An order in the list/detail shape (OrderItemBean / OrderDetailListBean / ExchangeListBean). */
    private static JSONObject orderOut(JSONObject o) {
        JSONObject c = copy(o);
        for (String k : new String[]{"addTime", "paymentTime", "finnshedTime"}) c.put(k, ms(o.get(k)) == 0 ? "" : String.valueOf(ms(o.get(k))));
        c.put("orderId", o.getString("orderId"));
        int st = o.getIntValue("orderState");
        c.put("isRefund", (st == 20 || st == 30) && o.getIntValue("refundState") == 0 ? 0 : 1);
        c.put("timeOut", st == 10 ? String.valueOf(Math.max(0, (o.getLongValue("endTime") - now()) / 1000))
                : st == 30 ? String.valueOf((ms(o.get("shipmentsTime")) + RECEIPT_DAYS * 86_400_000L) / 1000) : "0");
        c.put("isOpen", false);
        for (String k : new String[]{"refundId", "takeTime", "lastTakeTime", "shipmentsTime"}) if (!c.containsKey(k)) c.put(k, null);
        int n = 0;
        JSONArray goods = o.getJSONArray("goodsList");
        List<JSONObject> lines = new ArrayList<>();
        if (goods != null) for (Object g : goods) {
            JSONObject line = copy((JSONObject) g);
            if (!line.containsKey("refundId")) line.put("refundId", null);
            lines.add(line);
            n += line.getIntValue("goodsNum");
        }
        c.put("goodsList", lines);
        c.put("totalNum", n);
        c.remove("deleted");
        return c;
    }

    private static List<JSONObject> listOut(List<JSONObject> orders) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders) l.add(orderOut(o));
        return l;
    }

    /** Orders sharing a pay number and state, in the OrderListBean / ExchangeOrderListBean shape. */
    private static JSONObject payGroup(List<JSONObject> orders) {
        JSONObject f = orders.get(0);
        int n = 0;
        for (JSONObject o : listOut(orders)) n += o.getIntValue("totalNum");
        return obj("paySn", f.get("paySn"), "apiPaystate", f.getIntValue("orderState") == 10 ? 0 : 1, "orderState", f.getIntValue("orderState"),
                "orderAmount", money(sum(orders, "orderAmount")), "goodsAmount", money(sum(orders, "goodsAmount")),
                "shippingFee", money(sum(orders, "shippingFee")), "orderPoints", String.valueOf(sum(orders, "orderPoints").intValue()),
                "totalNum", n, "addTime", fmt(f.getLongValue("addTime")), "endTime", String.valueOf(f.getLongValue("endTime")),
                "paymentCode", f.get("paymentCode"), "paymentName", f.get("paymentName"), "paymentTime", f.get("paymentTime"),
                "receiverName", f.get("receiverName"), "receiverMobile", f.get("receiverMobile"), "receiverEare", f.get("receiverEare"),
                "receiverAddress", f.get("receiverAddress"), "shippingTime", f.get("shipmentsTime"), "finnshedTime", f.get("finnshedTime"),
                "orderList", listOut(orders));
    }

    // ---- refunds ---------------------------------------------------------------------------------

    private static JSONObject newRefund(Shop s, JSONObject o, JSONObject g, int refundType, int returnType, BigDecimal amount,
                                        JSONObject reason, JSONObject b) {
        JSONArray goods = o.getJSONArray("goodsList");
        JSONObject first = g != null ? g : goods.getJSONObject(0);
        List<String> pics = new ArrayList<>();
        if (!blank(b.getString("picInfo"))) for (String p : b.getString("picInfo").split(",")) pics.add(p.trim());
        int num = 0;
        if (g != null) num = g.getIntValue("goodsNum"); else for (Object x : goods) num += ((JSONObject) x).getIntValue("goodsNum");
        return s.db.add("refunds", "refundId", obj("refundSn", sn(), "orderSn", o.get("orderSn"), "orderId", o.getIntValue("orderId"),
                "memberId", o.get("memberId"), "storeId", o.getIntValue("storeId"), "storeName", o.get("storeName"),
                "goodsId", first.getIntValue("goodsId"), "orderGoodsId", g == null ? "0" : first.getString("recId"),
                "goodsName", g == null && goods.size() > 1 ? first.getString("goodsName") + "等" + goods.size() + "件商品" : first.get("goodsName"),
                "goodsImage", first.get("goodsImage"), "goodsNum", num, "goodsPrice", first.get("goodsPrice"), "goodsSpec", first.get("goodsSpec"),
                "goodsState", "0", "refundType", refundType, "returnType", returnType, "refundAmount", money(amount),
                "reasonId", reason == null ? 0 : reason.getIntValue("reasonId"), "reasonInfo", reason == null ? "" : reason.get("reasonInfo"),
                "buyerMessage", b.getString("buyerMessage") == null ? "" : b.getString("buyerMessage"), "picInfoList", pics,
                "refundState", 1, "sellerState", 1, "sellerMessage", "", "invoiceNo", "", "isFillInvoiceNo", refundType == 2 ? 1 : 0, "shipTime", null,
                "addTime", now(), "orderGoods", g == null ? goods : new JSONArray(java.util.Collections.singletonList(g))));
    }

    private static JSONObject myRefund(Shop s, long me, String id) {
        JSONObject ref = s.db.find("refunds", "refundId", id);
        if (ref == null || ref.getLongValue("memberId") != me) throw no("售后单不存在");
        return ref;
    }

    private static JSONObject refundOut(Shop s, JSONObject ref) {
        JSONObject o = copy(ref);
        JSONObject addr = s.db.first("sellerAddresses", a -> eq(a.get("storeId"), ref.get("storeId")));
        if (addr == null) addr = s.db.first("sellerAddresses", a -> eq(a.get("daddressIsdefault"), 1));
        o.put("sellerAddress", addr);
        o.put("orderGoodsList", o.remove("orderGoods"));
        return o;
    }

    // ---- payments -----------------------------------------------------------------------------------

    /** The order string the Alipay SDK is started with (not signed by any real key). */
    static String alipayString(Shop s, String paySn, BigDecimal amount, String subject) throws Exception {
        String biz = obj("out_trade_no", paySn, "total_amount", money(amount), "subject", subject == null ? "订单" + paySn : subject,
                "product_code", "QUICK_MSECURITY_PAY", "timeout_express", s.cfg().getIntValue("orderPayMinutes") + "m").toJSONString();
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", s.cfg().getString("alipayAppId"));
        p.put("biz_content", biz);
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", s.baseUrl + "api/payment/notify");
        p.put("sign_type", "RSA2");
        p.put("timestamp", fmt(now()));
        p.put("version", "1.0");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet())
            b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        // The sign appended here is the lower-case MD5 hex of the joined parameters, while
        // sign_type still declares RSA2. Alipay itself expects an RSA2 (SHA256withRSA) signature,
        // made with the app's private key and Base64-encoded, in that place.
        return b + "&sign=" + URLEncoder.encode(md5(b.toString()), "UTF-8");
    }

    /** The parameters WeChat Pay is started with (PayWxBean shape). */
    static JSONObject wxPay(Shop s, String paySn) throws Exception {
        // The prepay id is built here from the timestamp and random hex. WeChat Pay instead hands
        // out a real prepay id in answer to its unified-order call.
        String nonce = hex(16), ts = String.valueOf(now() / 1000), prepay = "wx" + ts + hex(8);
        String appid = s.cfg().getString("wechatAppId"), mch = s.cfg().getString("wechatMchId");
        // This follows the shape of WeChat Pay's APP payment signature: MD5 over the six fields in
        // sorted order, then upper-cased. The one difference is that the key appended is the pay
        // number, where WeChat Pay appends the merchant's API key.
        String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mch + "&prepayid=" + prepay
                + "&timestamp=" + ts + "&key=" + paySn).toUpperCase();
        return obj("appid", appid, "mch_id", mch, "partnerid", mch, "prepay_id", prepay, "prepayid", prepay, "package", "Sign=WXPay",
                "nonce_str", nonce, "noncestr", nonce, "time_stamp", ts, "timestamp", ts, "sign", sign);
    }

    private static String md5(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    // ---- hot products, endorsement -------------------------------------------------------------

    private static JSONObject bigProductFor(Shop s, JSONObject me, String id) {
        JSONObject b = s.db.find("bigProducts", "id", id);
        if (b == null || b.getIntValue("isEnable") != 1) throw no("爆品不存在或已下架");
        if (me.getIntValue("level") < b.getIntValue("buyLevel")) throw no("您的等级不足，暂不能认购该爆品");
        if (s.db.first("bigRecords", o -> eq(o.get("memberId"), me.get("memberId")) && eq(o.get("bigProductId"), b.get("id"))) != null)
            throw no("您已认购该爆品");
        return b;
    }

    /** A plan's prices are sent in cents (the app divides them by 100). */
    private static double cents(Object yuan) {
        return dec(yuan).movePointRight(2).doubleValue();
    }

    private static JSONObject bigOrder(Shop s, Req r, String kind) {
        long me = s.meId(r);
        JSONObject type = s.db.find("paymentTypes", "paymentCode", r.need("paymentCode", "支付方式"));
        if (type == null || !kind.equals(type.getString("kind"))) throw no("不支持的支付方式");
        JSONObject o = s.db.find("bigOrders", "paySn", r.need("paySn", "支付单号"));
        if (o == null || o.getLongValue("memberId") != me) throw no("订单不存在");
        if (!"0".equals(o.getString("payStatus")) || o.getLongValue("endPayTime") < now()) throw no("订单已支付或已超时");
        return o;
    }

    private static JSONObject myRecord(Shop s, long me, String id) {
        JSONObject rec = s.db.first("bigRecords", o -> o.getLongValue("memberId") == me && (eq(o.get("id"), id) || eq(o.get("productId"), id)));
        if (rec == null) throw no("认购记录不存在");
        return rec;
    }

    private static JSONObject endorseRecord(Shop s, String id) {
        JSONObject rec = s.db.find("endorseRecords", "id", id);
        if (rec == null || rec.getIntValue("status") != 1) throw no("该代言已失效");
        return rec;
    }

    private static int quantity(String q) {
        try {
            int n = Integer.parseInt(q == null ? "1" : q.trim());
            if (n <= 0) throw no("购买数量必须大于0");
            return n;
        } catch (NumberFormatException e) {
            throw no("购买数量不正确");
        }
    }

    private static BigDecimal endorseFreight(JSONObject g, int qty) {
        BigDecimal goods = dec(g.get("goodsPriceEndorse")).multiply(BigDecimal.valueOf(qty));
        BigDecimal free = dec(g.get("freeShippingAmount"));
        return free.signum() > 0 && goods.compareTo(free) >= 0 ? BigDecimal.ZERO : dec(g.get("freight"));
    }

    // ---- cart --------------------------------------------------------------------------------------

    private static JSONObject myCart(Shop s, long me, String cartId) {
        JSONObject c = s.db.find("carts", "cartId", cartId);
        if (c == null || c.getLongValue("memberId") != me) throw no("购物车商品不存在");
        return c;
    }

    private static JSONObject cartItem(Shop s, JSONObject c) {
        JSONObject g = s.db.find("goods", "id", c.get("id"));
        JSONObject sku = s.db.find("skus", "goodsId", c.get("goodsId"));
        if (g == null || sku == null) return null;
        return obj("cartId", c.getIntValue("cartId"), "id", g.getIntValue("id"), "goodsId", sku.getIntValue("goodsId"),
                "goodsCommonid", g.getIntValue("goodsCommonid"), "goodsName", sku.get("goodsName"), "goodsPrice", money(sku.get("goodsPrice")),
                "goodsImage", sku.get("goodsImage"), "storeId", g.getString("storeId"), "storeName", g.get("storeName"),
                "goodsNum", c.getIntValue("goodsNum"), "goodsType", c.getIntValue("goodsType"), "goodsSpec", specText(s, sku),
                "goodsStorage", sku.getIntValue("goodsStorage"), "goodsState", g.getIntValue("goodsState"), "isCheck", false);
    }
}
