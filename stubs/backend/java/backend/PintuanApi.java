/*
 * Stand-in for the shop's backend (used by the tests and the start command): the group-buy
 * (pintuan) backend that the app calls on https://shop.example/api/... and sends to this host. Its
 * keys are snake_case and its pages are {total_count,total_page,data} with a fixed page size.
 * Group-buy goods, groups opened by approved group leaders (start_group), joining a group
 * (order_now preview, confirm_order stores an unpaid order with pay_sn), my group orders, leader
 * pages, leader applications, the default address and the payment start (get_pay_data,
 * get_pay_info: Alipay string, with the group id beside the data, or WeChat parameters; the order
 * stays unpaid). A member counts as
 * joined once the group order is paid. Times the app counts down to (end times, time_out,
 * unpaid_time) are epoch seconds; a group order's pintuan_status is 1 unpaid, 2 waiting for
 * members, 3 succeeded, 4 failed or cancelled.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Shop.*;

/**
 * Registers the group-buy, ordering and payment routes on the Shop, each a lambda that reads the
 * request and works on the in-memory tables pintuans, pintuanGroups, pintuanOrders,
 * regimentApplications, members, orders and phpPayTypes. A group's state changes lazily: settle
 * runs from group, groupOut and pintuanOut, and moves state 1 to 2 once the paid orders reach the
 * limit, or, after the end time, to 2 or 3 depending on min_limit_number. join is shared by
 * order_now and confirm_order; it checks the group is open, not full and not already joined by the
 * member, then prices the order as pintuan_price times the quantity plus freight. confirm_order
 * creates the order through OrderApi and adds a pintuanOrders row in state 0, and cancel_order
 * sets that row to state 2. joined counts the rows in state 1, and recordOut turns the row and
 * group states into the app's pintuan_status.
 */
final class PintuanApi {
    private PintuanApi() { }

    static void register(Shop s) {
        s.get("api/promotionpintuan/list", r -> {
            String name = r.str("goods_name");
            Integer type = r.intOrNull("pintuan_type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : s.db.where("pintuans", o -> o.getIntValue("pintuan_state") == 1 && has(o.getString("pintuan_goods_name"), name)
                    && (type == null || type == 0 || o.getIntValue("pintuan_type") == type))) rows.add(pintuanOut(s, p));
            int sort = r.integer("sort_type", 0);
            if (sort == 1 || sort == 2) sortBy(rows, sort == 1 ? "pintuan_price" : "participate_num", r.integer("sort_mode", 2) == 1);
            return phpPage(rows, r.integer("page", 1), pageSize(s));
        });
        s.get("api/promotionpintuan/goods_detail", r -> pintuan(s, r.need("pintuan_id", "拼团商品")));
        s.get("api/promotionpintuan/get_head_list", r -> {
            JSONObject p = pintuan(s, r.need("pintuan_id", "拼团商品"));
            JSONObject me = s.member(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : s.db.where("pintuanGroups", o -> eq(o.get("pintuan_id"), p.get("pintuan_id")) && open(o))) {
                JSONObject h = groupOut(s, g, me);
                h.put("pintuan_price", p.get("pintuan_price"));
                out.add(h);
            }
            return out;
        });
        s.get("api/promotionpintuan/pintuan_success_info", r -> {
            JSONObject g = group(s, r.need("pintuangroup_id", "拼团"));
            JSONObject p = pintuan(s, g.getString("pintuan_id"));
            JSONObject me = s.member(r);
            JSONObject mine = me == null ? null : s.db.first("pintuanOrders", o -> eq(o.get("pintuangroup_id"), g.get("pintuangroup_id"))
                    && eq(o.get("member_id"), me.get("memberId")));
            g.put("view_num", g.getIntValue("view_num") + 1);
            JSONObject o = groupOut(s, g, me);
            o.putAll(obj("tz_member_id", g.getString("pintuangroup_headid"), "pintuan_name", p.get("pintuan_name"), "pintuan_slog", p.get("pintuan_slog"),
                    "pintuan_goods_name", p.get("pintuan_goods_name"), "pintuan_image", p.get("pintuan_image"),
                    "pintuan_goods_price", p.get("pintuan_goods_price"), "pintuan_price", p.get("pintuan_price"),
                    "goods_marketprice", p.get("goods_marketprice"), "pintuan_goods_id", p.get("pintuan_goods_id"),
                    "estimate_earn", p.get("estimate_earn"), "estimate_save", p.get("estimate_save"), "goods_body", p.get("goods_body"),
                    "goodsvideo_name", p.get("goodsvideo_name"), "total_tuxedo_num", String.valueOf(joined(s, g)),
                    "residue_pt_num", String.valueOf(g.getIntValue("pintuangroup_limit_number") - joined(s, g)),
                    "pintuan_status", g.getIntValue("pintuangroup_state"), "pintuan_status_text", stateText(g),
                    "pintuanorder_id", mine == null ? null : mine.getString("pintuanorder_id"), "pintuan_is_winning", "0",
                    "is_gain_jindou", "0", "jindou_num", "0", "order_starbean", "0"));
            return o;
        });
        s.get("api/promotionpintuan/tz_detail", r -> {
            JSONObject m = s.db.find("members", "memberId", r.need("tz_id", "团长"));
            if (m == null || !leader(s, m.getLongValue("memberId"))) throw no("团长不存在");
            List<JSONObject> groups = s.db.where("pintuanGroups", o -> eq(o.get("pintuangroup_headid"), m.get("memberId")));
            JSONObject me = s.member(r);
            int mine = 0;
            for (JSONObject g : groups) if (me != null && s.db.first("pintuanOrders", o -> eq(o.get("pintuangroup_id"), g.get("pintuangroup_id"))
                    && eq(o.get("member_id"), me.get("memberId")) && o.getIntValue("pintuanorder_state") == 1) != null) mine++;
            JSONObject app = s.db.find("regimentApplications", "member_id", m.get("memberId"));
            return obj("member_id", m.getString("memberId"), "member_nickname", m.get("memberNickname"), "member_code", m.get("memberCode"),
                    "member_avatar", m.get("memberAvatar"), "level", m.getIntValue("level"), "region", app == null ? "" : app.get("address"),
                    "join_region", m.getString("joinRegion"), "wx_account", app == null ? "" : app.get("wx_account"), "kt_count", groups.size(),
                    "ct_count", (int) groups.stream().filter(g -> g.getIntValue("pintuangroup_state") == 2).count(), "my_ct", mine);
        });
        s.get("api/promotionpintuan/get_tz_pintuan_list", r -> {
            String tz = r.need("tz_id", "团长");
            Integer st = r.intOrNull("pintuan_status");
            JSONObject me = s.member(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : s.db.where("pintuanGroups", o -> eq(o.get("pintuangroup_headid"), tz))) {
                if (st != null && st != 0 && g.getIntValue("pintuangroup_state") != st) continue;
                JSONObject p = s.db.find("pintuans", "pintuan_id", g.get("pintuan_id"));
                JSONObject o = groupOut(s, g, me);
                o.putAll(obj("pintuan_goods_id", p.get("pintuan_goods_id"), "pintuan_goods_name", p.get("pintuan_goods_name"),
                        "pintuan_image", p.get("pintuan_image"), "pintuan_goods_price", p.get("pintuan_goods_price"), "pintuan_price", p.get("pintuan_price"),
                        "participate_num", String.valueOf(joined(s, g)), "pintuangroup_surplus", String.valueOf(o.getIntValue("pintuangroup_surplus")),
                        "pintuangroup_avatar", o.get("member_avatar"), "pintuan_now_state", g.getIntValue("pintuangroup_state")));
                rows.add(o);
            }
            newest(rows, "created_at");
            return phpPage(rows, r.integer("page", 1), pageSize(s));
        });
        s.post("api/promotionpintuan/start_group", r -> {
            JSONObject me = s.me(r);
            if (!leader(s, me.getLongValue("memberId"))) throw no("请先申请成为团长");
            JSONObject p = pintuan(s, r.need("pintuan_id", "拼团商品"));
            if (p.getIntValue("pintuan_state") != 1) throw no("该拼团活动已结束");
            long end = ms(r.need("pintuan_end_at", "结束时间"));
            if (end <= now()) throw no("结束时间必须晚于当前时间");
            if (end > ms(p.get("pintuan_end_time"))) throw no("结束时间不能晚于活动结束时间");
            JSONObject g = s.db.add("pintuanGroups", "pintuangroup_id", obj("pintuan_id", p.get("pintuan_id"),
                    "pintuangroup_headid", me.get("memberId"), "pintuangroup_limit_number", p.getIntValue("pintuan_limit_number"),
                    "pintuangroup_endtime", String.valueOf(end / 1000), "pintuangroup_state", 1, "pintuangroup_remark", r.str("pintuangroup_remark", ""),
                    "view_num", 0, "created_at", fmt(now())));
            return new Reply(g.getString("pintuangroup_id"), "开团成功");
        });
        s.get("api/promotionpintuan/my_pintuan", r -> {
            long me = s.meId(r);
            Integer st = r.intOrNull("pintuan_status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject po : s.db.where("pintuanOrders", o -> o.getLongValue("member_id") == me && o.getIntValue("pintuanorder_state") != 2)) {
                JSONObject g = s.db.find("pintuanGroups", "pintuangroup_id", po.get("pintuangroup_id"));
                if (g == null) continue;
                JSONObject rec = recordOut(s, po, g);
                if (st != null && st != 0 && rec.getIntValue("pintuan_status") != st) continue;
                rows.add(rec);
            }
            newest(rows, "created_at");
            return phpPage(rows, r.integer("page", 1), pageSize(s));
        });
        s.get("api/promotionpintuan/my_center_pintuan", r -> {
            long me = s.meId(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject po : s.db.where("pintuanOrders", o -> o.getLongValue("member_id") == me && o.getIntValue("pintuanorder_state") == 1)) {
                JSONObject g = s.db.find("pintuanGroups", "pintuangroup_id", po.get("pintuangroup_id"));
                if (g == null || !open(g)) continue;
                JSONObject p = s.db.find("pintuans", "pintuan_id", g.get("pintuan_id"));
                rows.add(obj("pintuanorder_id", po.getString("pintuanorder_id"), "pintuan_image", p.get("pintuan_image"),
                        "pintuan_price", p.get("pintuan_price"), "residue_pt_num", String.valueOf(g.getIntValue("pintuangroup_limit_number") - joined(s, g))));
            }
            return obj("data", rows);
        });
        s.get("api/promotionpintuan/pintuan_record_info", r -> {
            long me = s.meId(r);
            JSONObject po = s.db.find("pintuanOrders", "pintuanorder_id", r.need("pintuanorder_id", "拼团订单"));
            if (po == null || po.getLongValue("member_id") != me) throw no("拼团订单不存在");
            return recordOut(s, po, s.db.find("pintuanGroups", "pintuangroup_id", po.get("pintuangroup_id")));
        });
        s.post("api/promotionpintuan/doutuan_apply", r -> {
            long me = s.meId(r);
            JSONObject old = s.db.find("regimentApplications", "member_id", me);
            if (old != null && old.getIntValue("audit_status") != 2)
                throw no(old.getIntValue("audit_status") == 1 ? "您已是团长" : "申请审核中，请耐心等待");
            String mobile = r.need("mobile", "手机号");
            if (!mobile.matches(AccountApi.PHONE)) throw no("手机号格式不正确");
            if (old != null) s.db.remove("regimentApplications", old);
            s.db.add("regimentApplications", "id", obj("member_id", me, "mobile", mobile, "wx_account", r.need("wx_account", "微信号"),
                    "address", r.need("address", "地址"), "reason", r.str("reason", ""), "audit_status", 0, "audit_status_txt", "待审核",
                    "audit_reason", "", "created_at", fmt(now()), "created_time", fmt(now())));
            return new Reply(null, "提交成功，等待审核");
        });
        s.get("api/promotionpintuan/doutuan_apply_info", r -> s.db.find("regimentApplications", "member_id", s.meId(r)));

        // ---- ordering ------------------------------------------------------------------------------
        s.post("api/order/order_now", r -> {
            JSONObject me = s.me(r);
            JSONObject b = r.json();
            JSONArray goods = b.getJSONArray("goods");
            if (goods == null || goods.isEmpty()) throw no("请选择商品");
            JSONObject line = goods.getJSONObject(0);
            Join j = join(s, me, line.getString("pintuangroup_id"), line.getString("good_id"), line.getIntValue("good_num"));
            return obj("points_type", 0, "total_num", j.num, "total_price", money(j.goods.add(j.freight)), "total_points", "0",
                    "total_freight", money(j.freight), "total_ponts", "0",
                    "goods", Collections.singletonList(obj("store_id", j.pintuan.getString("store_id"), "store_name", j.pintuan.get("store_name"),
                            "good", Collections.singletonList(obj("good_type", "6", "good_id", j.pintuan.getString("pintuan_id"),
                                    "spec_id", j.pintuan.getString("pintuan_goods_id"), "good_name", j.pintuan.get("pintuan_goods_name"),
                                    "good_num", String.valueOf(j.num), "good_img", j.pintuan.get("pintuan_image"),
                                    "good_market_price", j.pintuan.get("goods_marketprice"), "goods_freight", money(j.freight),
                                    "good_price", money(j.pintuan.get("pintuan_price")), "good_points", "0")))));
        });
        s.post("api/order/confirm_order", r -> {
            JSONObject me = s.me(r);
            JSONObject b = r.json();
            JSONObject addr = OrderApi.address(s, me, b.getString("address_id"), true);
            JSONArray list = b.getJSONArray("list");
            JSONArray goods = list == null || list.isEmpty() ? null : list.getJSONObject(0).getJSONArray("goods");
            if (goods == null || goods.isEmpty()) throw no("请选择商品");
            JSONObject line = goods.getJSONObject(0);
            Join j = join(s, me, b.getString("pintuangroup_id"), line.getString("good_id"), line.getIntValue("good_num"));
            JSONObject store = obj("storeId", j.pintuan.get("store_id"), "storeName", j.pintuan.get("store_name"), "goodsAmount", money(j.goods),
                    "shippingFee", money(j.freight), "orderAmount", money(j.goods.add(j.freight)), "orderPoints", 0);
            JSONObject o = OrderApi.newOrder(s, me, sn(), 6, addr, store, b.getString("pintuangroup_remark"));
            o.put("pintuangroup_id", j.group.get("pintuangroup_id"));
            o.put("goodsList", new JSONArray(Collections.singletonList(obj("recId", 1, "id", j.pintuan.get("pintuan_id"), "goodsId", j.pintuan.get("pintuan_goods_id"),
                    "goodsName", j.pintuan.get("pintuan_goods_name"), "goodsImage", j.pintuan.get("pintuan_image"), "goodsPrice", money(j.pintuan.get("pintuan_price")),
                    "goodsMarketprice", j.pintuan.get("goods_marketprice"), "goodsNum", j.num, "goodsType", 6, "goodsSpec", "", "goodsPoints", 0,
                    "refundState", 0, "sellerState", 0))));
            s.db.add("pintuanOrders", "pintuanorder_id", obj("pintuangroup_id", j.group.get("pintuangroup_id"), "pintuan_id", j.pintuan.get("pintuan_id"),
                    "member_id", me.get("memberId"), "order_sn", o.get("orderSn"), "pay_sn", o.get("paySn"), "pintuanorder_state", 0,
                    "pintuanorder_isfirst", eq(j.group.get("pintuangroup_headid"), me.get("memberId")) ? 1 : 0, "created_at", fmt(now())));
            return new Reply(obj("pay_sn", o.get("paySn"), "total_money", o.get("orderAmount"), "order_id", o.getString("orderId"),
                    "time_out", String.valueOf((o.getLongValue("endTime") - now()) / 1000), "pintuangroup_id", j.group.getString("pintuangroup_id")), "下单成功");
        });
        s.post("api/order/cancel_order", r -> {
            long me = s.meId(r);
            OrderApi.expire(s);
            String paySn = r.need("pay_sn", "支付单号");
            for (JSONObject o : OrderApi.unpaid(s, me, paySn)) OrderApi.cancel(s, o);
            for (JSONObject po : s.db.where("pintuanOrders", o -> eq(o.get("pay_sn"), paySn))) po.put("pintuanorder_state", 2);
            return new Reply(null, "订单已取消");
        });
        s.get("api/myorder/order_detail", r -> {
            OrderApi.expire(s);
            JSONObject o = OrderApi.myOrder(s, s.meId(r), r.need("order_sn", "订单号"));
            List<JSONObject> goods = new ArrayList<>();
            for (Object x : o.getJSONArray("goodsList")) {
                JSONObject g = (JSONObject) x;
                goods.add(obj("goods_id", g.getString("goodsId"), "good_name", g.get("goodsName"), "good_num", g.getIntValue("goodsNum"),
                        "good_image", g.get("goodsImage"), "goods_pay_price", g.get("goodsPrice"), "goods_pay_points", String.valueOf(g.getIntValue("goodsPoints")),
                        "goods_marketprice", g.get("goodsMarketprice"), "good_spec", g.get("goodsSpec"), "goods_state", o.getIntValue("orderState"),
                        "refund_id", g.getString("refundId"), "refund_state", g.getIntValue("refundState"), "seller_state", g.getIntValue("sellerState")));
            }
            return obj("order_id", o.getString("orderId"), "order_sn", o.get("orderSn"), "pay_sn", o.get("paySn"), "store_name", o.get("storeName"),
                    "order_state", o.getIntValue("orderState"), "order_type", 6, "xb_order_type", o.getIntValue("xbOrderType"),
                    "lock_state", o.getIntValue("lockState"), "delete_state", o.getBooleanValue("deleted") ? 1 : 0, "remarks", o.get("remarks"),
                    "receiver_name", o.get("receiverName"), "receiver_mobile", o.get("receiverMobile"),
                    "receiver_address", o.getString("receiverEare") + o.getString("receiverAddress"), "createtime", fmt(o.getLongValue("addTime")),
                    "paytime", o.get("paymentTime"), "canceltime", o.get("cancelTime"), "finnshed_time", o.get("finnshedTime"),
                    "shipping_code", o.get("shippingCode"), "payment_code", o.get("paymentCode"), "is_national", o.getIntValue("isNational"),
                    "time_out", o.getIntValue("orderState") == 10 ? String.valueOf(Math.max(0, (o.getLongValue("endTime") - now()) / 1000)) : "0",
                    "goods_total_money", o.get("goodsAmount"), "goods_pay_money", o.get("goodsAmount"), "goods_pay_points", String.valueOf(o.getIntValue("orderPoints")),
                    "shipping_fee", o.get("shippingFee"), "actual_payment", o.get("orderAmount"), "marketmanagelog_id", "",
                    "order_refund", obj("refund_id", o.getIntValue("refundId"), "refund_state", o.getIntValue("refundState"), "seller_state", o.getIntValue("sellerState")),
                    "goods", goods);
        });
        s.get("api/address/default_address", r -> {
            JSONObject a = AccountApi.defaultAddress(s, s.meId(r));
            if (a == null) return null;
            return obj("address_id", a.getString("addressId"), "receiver", a.get("addressRealname"), "phone", a.get("addressMobPhone"),
                    "area", a.get("areaInfo"), "address", a.get("addressDetail"), "default", a.getString("addressIsDefault"),
                    "city_id", a.getString("cityId"), "area_id", a.getString("areaId"));
        });
        s.post("api/payment/get_pay_data", r -> {
            OrderApi.expire(s);
            List<JSONObject> orders = OrderApi.unpaid(s, s.meId(r), r.need("pay_sn", "支付单号"));
            List<JSONObject> types = new ArrayList<>();
            for (JSONObject t : s.db.all("phpPayTypes")) {
                JSONObject c = copy(t);
                c.put("check", false);
                types.add(c);
            }
            return obj("order_amount", money(OrderApi.sum(orders, "orderAmount")),
                    "time_out", orders.get(0).getLongValue("endTime") / 1000, "pay_info", types);
        });
        s.post("api/payment/get_pay_info", r -> {
            OrderApi.expire(s);
            String paySn = r.need("pay_sn", "支付单号");
            List<JSONObject> orders = OrderApi.unpaid(s, s.meId(r), paySn);
            String type = r.need("pay_type", "支付方式");
            JSONObject t = s.db.find("phpPayTypes", "pay_alias", type);
            if (t == null) throw no("不支持的支付方式");
            String group = orders.get(0).getString("pintuangroup_id");
            if ("alipay".equals(t.getString("kind")))
                return new Reply(OrderApi.alipayString(s, paySn, OrderApi.sum(orders, "orderAmount"), orders.get(0).getJSONArray("goodsList").getJSONObject(0).getString("goodsName")),
                        "操作成功", obj("pintuangroup_id", group));
            JSONObject wx = OrderApi.wxPay(s, paySn);
            return obj("appid", wx.get("appid"), "partnerid", wx.get("partnerid"), "prepayid", wx.get("prepayid"), "package", wx.get("package"),
                    "noncestr", wx.get("noncestr"), "timestamp", wx.get("timestamp"), "sign", wx.get("sign"), "pintuangroup_id", group);
        });
    }

    private static int pageSize(Shop s) { return Math.max(1, s.cfg().getIntValue("pintuanPageSize")); }

    private static JSONObject pintuan(Shop s, String id) {
        JSONObject p = s.db.find("pintuans", "pintuan_id", id);
        if (p == null) throw no("拼团商品不存在");
        return p;
    }

    private static JSONObject group(Shop s, String id) {
        JSONObject g = s.db.find("pintuanGroups", "pintuangroup_id", id);
        if (g == null) throw no("拼团不存在");
        settle(s, g);
        return g;
    }

    /** Paid members in the group. */
    private static int joined(Shop s, JSONObject g) {
        return s.db.where("pintuanOrders", o -> eq(o.get("pintuangroup_id"), g.get("pintuangroup_id")) && o.getIntValue("pintuanorder_state") == 1).size();
    }

    /** A group past its end time closes: success with at least min_limit_number members, else failed. */
    private static void settle(Shop s, JSONObject g) {
        if (g.getIntValue("pintuangroup_state") != 1) return;
        JSONObject p = s.db.find("pintuans", "pintuan_id", g.get("pintuan_id"));
        if (joined(s, g) >= g.getIntValue("pintuangroup_limit_number")) g.put("pintuangroup_state", 2);
        else if (ms(g.get("pintuangroup_endtime")) < now())
            g.put("pintuangroup_state", p != null && joined(s, g) >= p.getIntValue("min_limit_number") ? 2 : 3);
    }

    private static boolean open(JSONObject g) {
        return g.getIntValue("pintuangroup_state") == 1 && ms(g.get("pintuangroup_endtime")) > now();
    }

    private static boolean leader(Shop s, long memberId) {
        JSONObject a = s.db.find("regimentApplications", "member_id", memberId);
        return a != null && a.getIntValue("audit_status") == 1;
    }

    private static String stateText(JSONObject g) {
        switch (g.getIntValue("pintuangroup_state")) {
            case 1: return "拼团中";
            case 2: return "拼团成功";
            default: return "拼团失败";
        }
    }

    private static List<JSONObject> users(Shop s, JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.db.where("pintuanOrders", x -> eq(x.get("pintuangroup_id"), g.get("pintuangroup_id")) && x.getIntValue("pintuanorder_state") == 1)) {
            JSONObject m = s.db.find("members", "memberId", o.get("member_id"));
            if (m != null) out.add(obj("id", m.getString("memberId"), "pintuanorder_avatar", m.get("memberAvatar"), "buyer_name", m.get("memberNickname")));
        }
        return out;
    }

    private static JSONObject pintuanOut(Shop s, JSONObject p) {
        JSONObject o = copy(p);
        int people = 0, groups = 0, failed = 0;
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject g : s.db.where("pintuanGroups", x -> eq(x.get("pintuan_id"), p.get("pintuan_id")))) {
            settle(s, g);
            groups++;
            people += joined(s, g);
            if (g.getIntValue("pintuangroup_state") == 3) failed++;
            users.addAll(users(s, g));
        }
        o.putAll(obj("participate_num", String.valueOf(people), "pintuan_count", String.valueOf(groups), "pintuan_population", people,
                "failedxd_num", String.valueOf(failed), "tuan_user_info", users.size() > 5 ? users.subList(0, 5) : users,
                "pintuan_state_text", p.getIntValue("pintuan_state") == 1 ? "进行中" : "已结束", "editable", false, "is_edit", false,
                "is_gain_jindou", 0, "jindou_num", "0"));
        return o;
    }

    private static JSONObject groupOut(Shop s, JSONObject g, JSONObject me) {
        settle(s, g);
        JSONObject head = s.db.find("members", "memberId", g.get("pintuangroup_headid"));
        JSONObject p = s.db.find("pintuans", "pintuan_id", g.get("pintuan_id"));
        int joined = joined(s, g), limit = g.getIntValue("pintuangroup_limit_number");
        boolean in = me != null && s.db.first("pintuanOrders", o -> eq(o.get("pintuangroup_id"), g.get("pintuangroup_id"))
                && eq(o.get("member_id"), me.get("memberId")) && o.getIntValue("pintuanorder_state") == 1) != null;
        JSONObject lv = head == null ? null : WalletApi.level(s, head.getIntValue("level"));
        return obj("pintuangroup_id", g.getString("pintuangroup_id"), "pintuan_id", g.getString("pintuan_id"),
                "pintuangroup_endtime", g.get("pintuangroup_endtime"), "pintuangroup_limit_number", limit, "pintuangroup_joined", joined,
                "pintuangroup_headid", g.getString("pintuangroup_headid"), "pintuangroup_state", g.getIntValue("pintuangroup_state"),
                "pintuangroup_state_text", stateText(g), "pintuangroup_surplus", Math.max(0, limit - joined),
                "pintuangroup_remark", g.get("pintuangroup_remark"), "view_num", g.getIntValue("view_num"),
                "member_name", head == null ? "" : head.get("memberMobile"), "member_nickname", head == null ? "" : head.get("memberNickname"),
                "member_avatar", head == null ? "" : head.get("memberAvatar"), "level", head == null ? 0 : head.getIntValue("level"),
                "level_text", lv == null ? "" : lv.get("levelName"), "join_region", head == null ? 0 : head.getIntValue("joinRegion"),
                "min_limit_number", p == null ? 0 : p.getIntValue("min_limit_number"), "is_accession", open(g) && !in && joined < limit ? 1 : 0,
                "tuan_user_info", users(s, g), "created_at", g.get("created_at"));
    }

    private static JSONObject recordOut(Shop s, JSONObject po, JSONObject g) {
        JSONObject p = s.db.find("pintuans", "pintuan_id", po.get("pintuan_id"));
        JSONObject o = groupOut(s, g, null);
        JSONObject order = s.db.find("orders", "orderSn", po.get("order_sn"));
        int joined = joined(s, g);
        o.putAll(obj("pintuanorder_id", po.getString("pintuanorder_id"), "order_sn", po.get("order_sn"), "pay_sn", po.get("pay_sn"),
                "pintuanorder_isfirst", po.getIntValue("pintuanorder_isfirst"), "pintuan_name", p.get("pintuan_name"), "pintuan_slog", p.get("pintuan_slog"),
                "pintuan_goods_name", p.get("pintuan_goods_name"), "pintuan_image", p.get("pintuan_image"), "pintuan_goods_price", p.get("pintuan_goods_price"),
                "pintuan_price", p.get("pintuan_price"), "estimate_earn", p.get("estimate_earn"), "estimate_save", p.get("estimate_save"),
                "total_tuxedo_num", joined, "residue_pt_num", Math.max(0, g.getIntValue("pintuangroup_limit_number") - joined),
                "pintuan_status", po.getIntValue("pintuanorder_state") == 0 ? 1 : po.getIntValue("pintuanorder_state") == 2 ? 4 : g.getIntValue("pintuangroup_state") + 1,
                "pintuan_status_text", po.getIntValue("pintuanorder_state") == 0 ? "待支付" : po.getIntValue("pintuanorder_state") == 2 ? "已取消" : stateText(g),
                "unpaid_time", order != null && order.getIntValue("orderState") == 10 ? String.valueOf(order.getLongValue("endTime") / 1000) : "0",
                "pintuan_is_winning", "0", "pintuan_is_winning_text", "", "is_gain_jindou", 0, "jindou_num", 0, "order_starbean", "0",
                "failedxd_num", g.getIntValue("pintuangroup_state") == 3 ? 1 : 0, "created_at", po.get("created_at")));
        return o;
    }

    private static final class Join {
        JSONObject pintuan, group;
        int num;
        BigDecimal goods, freight;
    }

    /** Checks that the member can join the group with this many pieces and prices it. */
    private static Join join(Shop s, JSONObject me, String groupId, String pintuanId, int num) {
        if (blank(groupId)) throw no("请选择要参与的拼团");
        JSONObject g = group(s, groupId);
        JSONObject p = pintuan(s, blank(pintuanId) ? g.getString("pintuan_id") : pintuanId);
        if (!eq(p.get("pintuan_id"), g.get("pintuan_id"))) throw no("拼团商品不匹配");
        if (!open(g)) throw no("该拼团已结束");
        if (joined(s, g) >= g.getIntValue("pintuangroup_limit_number")) throw no("该拼团人数已满");
        if (s.db.first("pintuanOrders", o -> eq(o.get("pintuangroup_id"), g.get("pintuangroup_id")) && eq(o.get("member_id"), me.get("memberId"))
                && o.getIntValue("pintuanorder_state") == 1) != null) throw no("您已参与该拼团");
        if (num <= 0) num = 1;
        if (num > p.getIntValue("goods_storage")) throw no("库存不足");
        Join j = new Join();
        j.pintuan = p;
        j.group = g;
        j.num = num;
        j.goods = dec(p.get("pintuan_price")).multiply(BigDecimal.valueOf(num));
        j.freight = dec(p.get("freight"));
        return j;
    }
}
