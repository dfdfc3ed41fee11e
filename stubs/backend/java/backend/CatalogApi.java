/*
 * Stand-in for the shop's backend (used by the tests and the start command): everything a member
 * browses. Douyin goods and their categories and activity zones, Douyin live rooms (follow and
 * unfollow, commands and share links), the older in-app live rooms, brand stores and videos, the
 * mall's own goods (pickup goods, live and video goods, gift bags, points goods, packages) with
 * their specs, the healthy-life zone, endorsement goods and endorsers, ads, articles, posters, the
 * hot-product (bigProduct) list and the AI plans. Lists page and filter stored records by the
 * parameters the app sends; details look records up by the id sent and refuse unknown ids.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.Shop.*;

final class CatalogApi {
    private CatalogApi() { }

    /** goodsType of the mall's goods, as the order screens send it. */
    static final int LIVE = 1, VIDEO = 2, PICKUP = 3, GIFT = 4, EXCHANGE = 5;

    static void register(Shop s) {
        seedSkus(s);

        // ---- categories ---------------------------------------------------------------------
        s.get("api/category/getList", r -> {
            int activity = r.integer("activityType", 0), penny = r.integer("pennyBuy", 0);
            return categoriesWith(s, p -> (activity == 0 || ints(p, "activityTypes").contains(activity))
                    && (penny == 0 || p.getIntValue("pennyBuy") == penny));
        });
        s.get("api/category/getCouponCategoryList", r -> categoriesWith(s, p -> p.getIntValue("coupon") == 1));
        s.get("api/liveCategory/getList", r -> s.db.all("liveCategories"));
        s.get("api/goods/getGoodsClassList", r -> classTree(s, 0));

        // ---- Douyin goods -------------------------------------------------------------------------
        s.get("api/product/getPageList", r -> products(s, r, p -> has(p.getString("title"), r.str("title"))
                && (r.integer("pennyBuy", 0) == 0 || p.getIntValue("pennyBuy") == r.integer("pennyBuy", 0))));
        s.get("api/product/getMaxOrderNum", r -> {
            int days = r.integer("days", 0);
            List<JSONObject> rows = s.db.where("products", p -> inCategory(p, r.str("firstCid"))
                    && (days <= 0 || now() - ms(p.get("updateTime")) <= days * 86_400_000L));
            sortBy(rows, "orderNum", false);
            return productPage(rows, r);
        });
        s.get("api/product/getCouponProductList", r -> products(s, r, p -> p.getIntValue("coupon") == 1));
        s.get("api/productActivity/getProductActivityPageList", r ->
                products(s, r, p -> ints(p, "activityTypes").contains(r.integer("activityType", 4))));
        s.get("api/productActivity/getEightFestivalPageList", r -> {
            int t = r.integer("activityType", 0);
            return products(s, r, p -> t == 0 ? !ints(p, "festivalTypes").isEmpty() : ints(p, "festivalTypes").contains(t));
        });
        s.get("api/product/getPennyBuyPageList", r -> {
            int penny = r.integer("pennyBuy", 0);
            return products(s, r, p -> penny == 0 ? p.getIntValue("pennyBuy") > 0 : p.getIntValue("pennyBuy") == penny);
        });
        s.get("api/product/getPrecinctGoodsList", r -> products(s, r, p -> ints(p, "precincts").contains(r.integer("type", 1))));
        s.get("api/product/getPrecinctGoods", r -> s.db.where("products", p -> !ints(p, "precincts").isEmpty()));
        s.get("api/product/getUpgradeGoodsPageList", r -> products(s, r, p -> p.getIntValue("upgrade") == 1));
        s.get("api/product/getDetail", r -> productDetail(s, r.need("productId", "商品")));
        s.get("api/liveProduct/getDetail", r -> {
            String id = r.need("productId", "商品");
            JSONObject lp = s.db.find("liveProducts", "productId", id);
            JSONObject p = productDetail(s, id);
            if (lp != null) {
                p.putAll(lp);
                p.put("price", dec(lp.get("price")).movePointRight(2).doubleValue());
                p.put("couponPrice", dec(lp.get("liveRoomPrice")).movePointRight(2).doubleValue());
            }
            return p;
        });
        s.get("api/product/getUrlToCommand", r -> {
            String url = r.need("url", "商品链接");
            JSONObject p = s.db.first("products", o -> url.equals(o.getString("detailUrl")) || url.contains(o.getString("productId")));
            if (p == null) throw no("未找到该商品的转链信息");
            return obj("dyDeeplink", p.get("dyDeeplink"), "dyPassword", p.get("dyPassword"));
        });
        s.get("api/live/getLiveToCommand", r -> {
            JSONObject room = s.db.find("liveRooms", "buyinId", r.need("buyinId", "直播间"));
            if (room == null) throw no("直播间不存在");
            String pid = r.str("productId");
            if (pid == null) return obj("dyDeeplink", room.get("dyDeeplink"), "dyPassword", room.get("dyPassword"));
            JSONObject p = s.db.find("products", "productId", pid);
            if (p == null) throw no("商品不存在");
            return obj("dyDeeplink", p.getString("dyDeeplink") + "&author=" + room.get("buyinId"),
                    "dyPassword", room.getString("authorName") + "直播间：" + p.get("dyPassword"));
        });
        s.get("api/product/shortUrlToCommand", r -> {
            String text = r.need("url", "口令");
            JSONObject p = s.db.first("products", o -> mentions(text, o));
            JSONObject live = p == null ? s.db.first("liveRooms", o -> mentions(text, o)) : null;
            if (p == null && live == null) return null; // plain copied text: the app offers a search
            JSONObject hit = p != null ? p : live;
            JSONObject prod = null;
            if (p != null) {
                prod = copy(p);
                prod.put("imgsList", splitImgs(p.getString("imgs")));
                prod.put("type", "1");
                for (String k : new String[]{"price", "couponPrice"}) prod.put(k, dec(p.get(k)).movePointRight(2).doubleValue());
            }
            return obj("dyDeeplink", hit.get("dyDeeplink"), "dyPassword", hit.get("dyPassword"), "dyZlink", hit.get("dyZlink"),
                    "product", prod, "live", live == null ? null : liveOut(s, r, live));
        });
        s.get("api/product/getActivityShareConvert", r -> {
            JSONObject a = s.db.find("shareActivities", "activityId", r.need("activityId", "活动"));
            if (a == null) throw no("活动不存在或已结束");
            return obj("deepLink", a.get("deepLink"), "shareCommand", a.get("shareCommand"), "dyZlink", a.get("dyZlink"));
        });
        s.post("api/doudianShare/share", r -> {
            JSONObject me = s.me(r);
            int type = r.integer("shareType", 1);
            JSONObject target = type == 1 ? s.db.find("products", "productId", r.str("productId"))
                    : s.db.find("liveRooms", "id", r.str("buyinId"));
            if (target == null) target = type == 1 ? null : s.db.find("liveRooms", "buyinId", r.str("buyinId"));
            if (target == null) throw no(type == 1 ? "商品不存在" : "直播间不存在");
            s.db.add("shares", "id", obj("memberId", me.get("memberId"), "shareType", type,
                    "target", type == 1 ? target.get("productId") : target.get("buyinId"), "addTime", now()));
            return new Reply(null, "分享成功");
        });

        // ---- Douyin live rooms ----------------------------------------------------------------------
        s.get("api/live/getPageList", r -> {
            Integer rec = r.intOrNull("isRecommend");
            String cat = r.str("liveCategoryFirstId"), name = r.str("authorName");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.db.all("liveRooms"))
                if ((rec == null || rec == 0 || o.getIntValue("isRecommend") == rec) && (cat == null || cat.equals("0") || eq(o.get("liveCategoryFirstId"), cat))
                        && has(o.getString("authorName"), name)) rows.add(liveOut(s, r, o));
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/live/getLiveCollect", r -> {
            long me = s.meId(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.db.where("liveCollects", o -> o.getLongValue("memberId") == me)) {
                JSONObject room = s.db.find("liveRooms", "buyinId", c.get("buyinId"));
                if (room != null) rows.add(liveOut(s, r, room));
            }
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.post("api/live/liveCollect", r -> {
            long me = s.meId(r);
            JSONObject room = s.db.find("liveRooms", "buyinId", r.raw());
            if (room == null) throw no("直播间不存在");
            if (collected(s, me, room)) throw no("已收藏该直播间");
            s.db.add("liveCollects", "id", obj("memberId", me, "buyinId", room.get("buyinId"), "addTime", now()));
            return new Reply(null, "收藏成功");
        });
        s.post("api/live/delectLiveCollect", r -> {
            long me = s.meId(r);
            String buyin = r.raw();
            if (!s.db.all("liveCollects").removeIf(o -> o.getLongValue("memberId") == me && eq(o.get("buyinId"), buyin)))
                throw no("未收藏该直播间");
            return new Reply(null, "已取消收藏");
        });
        s.get("api/live/getDetail", r -> {
            JSONObject room = s.db.find("liveRooms", "id", r.need("id", "直播间"));
            if (room == null) throw no("直播间不存在");
            JSONObject o = liveOut(s, r, room);
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject lp : s.db.where("liveProducts", x -> eq(x.get("authorBuyinId"), room.get("buyinId")))) goods.add(liveProductOut(s, lp));
            o.put("liveProductList", goods);
            return o;
        });
        s.get("api/liveProduct/getPageList", r -> {
            String buyin = r.need("authorBuyinId", "直播间");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject lp : s.db.where("liveProducts", x -> eq(x.get("authorBuyinId"), buyin))) {
                // The room's goods list gives Douyin's price in fen, as the room's goods grid reads it.
                JSONObject o = liveProductOut(s, lp);
                o.put("price", dec(lp.get("price")).movePointRight(2).doubleValue());
                rows.add(o);
            }
            sortBy(rows, "listNum", true);
            JSONObject p = page(rows, r.pageNo(), r.pageSize(20));
            List<?> l = (List<?>) p.get("list");
            p.put("lastId", l.isEmpty() ? r.integer("lastId", 0) : ((JSONObject) l.get(l.size() - 1)).getIntValue("id"));
            return p;
        });
        s.get("api/live/getUpgradeLives", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.db.where("liveRooms", x -> x.getIntValue("upgrade") == 1)) rows.add(liveOut(s, r, o));
            return page(rows, r.pageNo(), r.pageSize(50));
        });

        // ---- in-app live rooms, brand stores, videos -------------------------------------------------
        s.get("api/live/room/getRoomType", r -> s.db.where("roomTypes", o -> !"0".equals(o.getString("shShow"))));
        s.get("api/live/room/getListByPage", r -> {
            String name = r.str("liveName"), type = r.str("typeId"), state = r.str("liveState"), store = r.str("liveStoreId");
            Integer source = r.intOrNull("liveSource");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.db.all("liveShows"))
                if (has(o.getString("liveName"), name) && (type == null || eq(o.get("typeId"), type)) && (state == null || eq(o.get("liveState"), state))
                        && (store == null || eq(o.get("liveStoreId"), store)) && (source == null || o.getIntValue("liveSource") == source))
                    rows.add(showOut(s, o, null));
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/live/room/getRoomDetail", r -> {
            JSONObject show = s.db.find("liveShows", "id", r.need("roomId", "直播间"));
            if (show == null) throw no("直播间不存在");
            JSONObject o = showOut(s, show, s.member(r));
            o.put("liveStartTime", ms(show.get("liveStartTime")));
            o.put("liveEndTime", ms(show.get("liveEndTime")));
            return o;
        });
        s.get("api/live/store/getDetail", r -> {
            JSONObject store = s.db.find("liveStores", "id", r.need("storeId", "店铺"));
            if (store == null) throw no("店铺不存在");
            JSONObject o = copy(store);
            o.put("isLiveFollow", storeFollowed(s, s.member(r), store.get("id")) ? 1 : 0);
            o.put("fansNum", String.valueOf(store.getIntValue("baseFans") + s.db.where("storeFollows", x -> eq(x.get("storeId"), store.get("id"))).size()));
            return o;
        });
        s.get("api/live/store/getFollowList", r -> {
            long me = s.meId(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.db.where("storeFollows", o -> o.getLongValue("memberId") == me)) {
                JSONObject store = s.db.find("liveStores", "id", f.get("storeId"));
                if (store == null) continue;
                JSONObject show = s.db.first("liveShows", o -> eq(o.get("liveStoreId"), store.get("id")));
                rows.add(obj("liveStoreId", store.get("id"), "storeName", store.get("storeName"), "storeLogo", store.get("storeLogo"),
                        "storeCover", store.get("storeCover"), "liveState", show == null ? 0 : show.getIntValue("liveState"),
                        "liveStartTime", show == null ? null : ms(show.get("liveStartTime")), "liveEndTime", show == null ? null : ms(show.get("liveEndTime")),
                        "viewers", show == null ? 0 : show.getIntValue("viewers")));
            }
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.post("api/live/store/saveFollow", r -> {
            JSONObject me = s.me(r);
            JSONObject store = s.db.find("liveStores", "id", r.raw());
            if (store == null) throw no("店铺不存在");
            if (storeFollowed(s, me, store.get("id"))) throw no("已关注该店铺");
            s.db.add("storeFollows", "id", obj("memberId", me.get("memberId"), "storeId", store.get("id"), "addTime", now()));
            return new Reply(null, "关注成功");
        });
        s.post("api/live/store/deleteFollow", r -> {
            long me = s.meId(r);
            String id = r.raw();
            if (!s.db.all("storeFollows").removeIf(o -> o.getLongValue("memberId") == me && eq(o.get("storeId"), id)))
                throw no("未关注该店铺");
            return new Reply(null, "已取消关注");
        });
        s.get("api/live/goods/getListByPage", r -> {
            String cls = r.str("goodsClassId"), name = r.str("goodsName"), room = r.str("roomId");
            Integer source = r.intOrNull("source");
            boolean index = "1".equals(r.str("isIndex"));
            List<JSONObject> rows = goodsOf(s, LIVE, o -> (cls == null || cls.equals("0") || eq(o.get("goodsClassId"), cls)) && has(o.getString("goodsName"), name)
                    && (room == null || eq(o.get("roomId"), room)) && (source == null || source == 0 || o.getIntValue("liveSource") == source)
                    && (!index || o.getIntValue("isIndex") == 1));
            for (JSONObject o : rows) {
                JSONObject show = s.db.find("liveShows", "id", o.get("roomId"));
                o.putAll(obj("liveState", show == null ? 0 : show.getIntValue("liveState"), "viewers", show == null ? 0 : show.getIntValue("viewers"),
                        "liveStartTime", show == null ? null : show.getString("liveStartTime"), "liveEndTime", show == null ? null : show.getString("liveEndTime")));
            }
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/live/goods/getDetail", r -> goodsDetail(s, r, LIVE, r.need("id", "商品")));
        s.get("api/live/room/getLiveVideoDetail", r -> {
            JSONObject v = s.db.find("liveVideos", "id", r.need("videoId", "视频"));
            if (v == null) throw no("视频不存在");
            return v;
        });
        s.get("api/live/goods/getLiveVideoGoodsListByPage", r -> {
            String video = r.need("videoId", "视频");
            return page(goodsOf(s, VIDEO, o -> eq(o.get("liveVideoId"), video)), r.pageNo(), r.pageSize(20));
        });
        s.get("api/live/goods/getLiveVideoGoodsDetail", r -> goodsDetail(s, r, VIDEO, r.need("id", "商品")));

        // ---- mall goods ---------------------------------------------------------------------------
        s.get("api/pickupgoods/getListByPage", r -> {
            String cls = r.str("gcId1"), name = r.str("goodsName"), order = r.str("orderBy", "0");
            List<JSONObject> rows = goodsOf(s, PICKUP, o -> (cls == null || cls.equals("-1") || eq(o.get("gcId1"), cls))
                    && has(o.getString("goodsName"), name) && (!order.equals("4") || o.getIntValue("isSeckill") == 1));
            if (order.equals("1")) rows.sort((a, b) -> saving(b).compareTo(saving(a)));
            if (order.equals("2")) sortBy(rows, "sellNum", false);
            if (order.equals("3")) newest(rows, "addTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/pickupgoods/getDetail", r -> goodsDetail(s, r, PICKUP, r.need("id", "商品")));
        s.get("api/goods/getHealthyLifeGoodsDetail", r -> {
            JSONObject d = goodsDetail(s, r, PICKUP, r.need("platformId", "商品"));
            d.put("sales", d.get("sellNum"));
            return d;
        });
        s.get("api/goods/getGoodsSpec", r -> {
            String common = r.need("goodsCommonid", "商品");
            List<JSONObject> skus = s.db.where("skus", o -> eq(o.get("goodsCommonid"), common));
            if (skus.isEmpty()) throw no("商品不存在");
            List<JSONObject> specs = new ArrayList<>();
            for (JSONObject g : s.db.where("specGroups", o -> eq(o.get("goodsCommonid"), common))) {
                List<JSONObject> values = new ArrayList<>();
                for (Object v : g.getJSONArray("values")) {
                    JSONObject c = copy((JSONObject) v);
                    c.put("check", false);
                    values.add(c);
                }
                specs.add(obj("name", g.get("name"), "values", values));
            }
            return obj("goodsList", skus, "specList", specs);
        });
        s.get("api/goods/getGoodsShare", r -> {
            JSONObject me = s.me(r);
            JSONObject g = s.db.find("goods", "id", r.need("goodsId", "商品"));
            if (g == null) throw no("商品不存在");
            s.db.add("shares", "id", obj("memberId", me.get("memberId"), "shareType", 3, "target", g.get("id"), "addTime", now()));
            return new Reply(obj("title", g.get("goodsName"), "image", g.get("goodsImage"),
                    "url", s.cfg().getString("shareBaseUrl") + "goods?id=" + g.get("id") + "&inviteCode=" + me.get("memberCode")), "分享成功");
        });
        s.get("api/giftbag/goods/getGiftbag", r -> s.db.all("giftTypes"));
        s.get("api/giftbag/goods/getListByPage", r -> {
            String bag = r.str("giftbagId");
            return page(goodsOf(s, GIFT, o -> bag == null || eq(o.get("giftbagId"), bag)), r.pageNo(), r.pageSize(20));
        });
        s.get("api/giftbag/goods/getDetail", r -> goodsDetail(s, r, GIFT, r.need("id", "商品")));
        s.get("api/giftbag/goods/getSetMealPage", r -> page(s.db.all("setMeals"), 1, Math.max(1, s.db.all("setMeals").size())));
        s.get("api/exchange/getListByPage", r -> {
            String type = r.str("goodType"), name = r.str("goodsName");
            return page(goodsOf(s, EXCHANGE, o -> (type == null || eq(o.get("exchangeType"), type)) && has(o.getString("goodsName"), name)),
                    r.pageNo(), r.pageSize(20));
        });
        s.get("api/exchange/getDetail", r -> {
            JSONObject d = goodsDetail(s, r, EXCHANGE, r.need("id", "商品"));
            JSONObject me = s.member(r);
            // 1: this member has already exchanged the item (a paid exchange order holds it).
            d.put("goodsExchangeState", me != null && s.db.first("orders", o -> eq(o.get("memberId"), me.get("memberId"))
                    && o.getIntValue("xbOrderType") == EXCHANGE && o.getIntValue("orderState") >= 20
                    && o.getJSONArray("goodsList").stream().anyMatch(g -> eq(((JSONObject) g).get("id"), d.get("id")))) != null ? 1 : 0);
            return d;
        });

        // ---- healthy-life zone --------------------------------------------------------------------
        s.get("api/index/getHealthyLifeIndex", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.db.where("goodsClasses", o -> o.getLongValue("goodsClassParentId") == 0 && o.getIntValue("healthy") == 1))
                out.add(obj("goodsClassId", c.getString("goodsClassId"), "goodsClassName", c.get("goodsClassName"), "gcImage", c.get("gcImage"),
                        "goodsClassParentId", c.getString("goodsClassParentId"), "nextList", healthyChildren(s, c)));
            return out;
        });
        s.get("api/goods/getFirstClassify", r -> {
            JSONObject c = s.db.find("goodsClasses", "goodsClassId", r.need("firstId", "分类"));
            if (c == null) throw no("分类不存在");
            JSONObject o = copy(c);
            List<JSONObject> first = new ArrayList<>();
            for (JSONObject f : s.db.where("goodsClasses", x -> x.getLongValue("goodsClassParentId") == 0 && x.getIntValue("healthy") == 1))
                first.add(obj("goodsClassId", f.getString("goodsClassId"), "goodsClassName", f.get("goodsClassName"), "gcImage", f.get("gcImage"),
                        "goodsClassParentId", f.getString("goodsClassParentId"), "colorCode", f.get("colorCode")));
            o.put("firstList", first);
            o.put("nextList", healthyChildren(s, c));
            return o;
        });
        s.get("api/goods/getHotProduct", r -> {
            String first = r.str("firstId"), second = r.str("secondId"), name = r.str("goodsName");
            List<JSONObject> rows = s.db.where("healthyGoods", o -> (first == null || eq(o.get("firstId"), first))
                    && (second == null || eq(o.get("secondId"), second)) && has(o.getString("name"), name));
            sortBy(rows, "sales", false);
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/goods/getQuestionList", r -> {
            String first = r.str("firstId");
            return s.db.where("questions", o -> first == null || eq(o.get("firstId"), first));
        });

        // ---- endorsement ----------------------------------------------------------------------------
        s.get("api/goods/getEndorseGoodsPageList", r -> {
            JSONObject me = s.member(r);
            String name = r.str("goodsName");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : s.db.where("endorseGoods", o -> has(o.getString("goodsName"), name))) rows.add(endorseOut(s, g, me));
            // The app's orders: 0 default (as listed), 1 price (orderByType 1 high to low, 2 low to high), 2 newest first.
            int orderBy = r.integer("orderBy", 0);
            sortBy(rows, orderBy == 1 ? "goodsPriceEndorse" : "id", orderBy == 0 || orderBy == 1 && r.integer("orderByType", 1) == 2);
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/goods/getEndorseGoodsDetail", r -> {
            JSONObject g = s.db.find("endorseGoods", "id", r.need("id", "代言商品"));
            if (g == null) throw no("代言商品不存在");
            g.put("viewNum", g.getIntValue("viewNum") + 1);
            return endorseOut(s, g, s.member(r));
        });
        s.post("api/goods/saveEndorseRecord", r -> {
            long me = s.meId(r);
            JSONObject app = s.db.find("endorseApplications", "memberId", me);
            if (app == null || app.getIntValue("endorseStatus") != 1) throw no("请先申请成为代言人");
            JSONObject g = s.db.find("endorseGoods", "id", r.need("endorseGoodsId", "代言商品"));
            if (g == null) throw no("代言商品不存在");
            JSONObject rec = s.db.first("endorseRecords", o -> o.getLongValue("memberId") == me && eq(o.get("endorseGoodsId"), g.get("id")));
            if (r.integer("status", 1) == 1) {
                if (rec != null && rec.getIntValue("status") == 1) throw no("您已在代言该商品");
                if (rec == null) rec = s.db.add("endorseRecords", "id", obj("memberId", me, "endorseGoodsId", g.get("id"),
                        "viewNum", 0, "buyerNum", 0, "buyQuantity", 0));
                rec.put("status", 1);
                rec.put("addTime", fmt(now()));
                return new Reply(rec.get("id"), "代言成功");
            }
            if (rec == null || rec.getIntValue("status") != 1) throw no("您未代言该商品");
            rec.put("status", 2);
            return new Reply(rec.get("id"), "已取消代言");
        });
        s.get("api/goods/getEndorseDetailGoodsPage", r -> {
            JSONObject who = r.str("memberId") == null ? s.me(r) : s.db.find("members", "memberId", r.str("memberId"));
            if (who == null) throw no("代言人不存在");
            String status = r.str("endorseStatus", "1");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : s.db.where("endorseRecords", o -> eq(o.get("memberId"), who.get("memberId")) && eq(o.get("status"), status))) {
                JSONObject g = s.db.find("endorseGoods", "id", rec.get("endorseGoodsId"));
                if (g != null) rows.add(endorseOut(s, g, who));
            }
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/goods/getEndorseMemberDetail", r -> {
            JSONObject m = r.str("memberId") == null ? s.me(r) : s.db.find("members", "memberId", r.str("memberId"));
            if (m == null) throw no("代言人不存在");
            JSONObject app = s.db.find("endorseApplications", "memberId", m.get("memberId"));
            if (app == null || app.getIntValue("endorseStatus") != 1) throw no("该用户不是代言人");
            List<JSONObject> recs = s.db.where("endorseRecords", o -> eq(o.get("memberId"), m.get("memberId")) && o.getIntValue("status") == 1);
            int buyers = 0;
            for (JSONObject rec : recs) buyers += buyers(s, rec).size();
            BigDecimal money = BigDecimal.ZERO;
            for (JSONObject x : s.db.where("settlements", o -> eq(o.get("memberId"), m.get("memberId")) && o.getIntValue("ranteType") == 20
                    && o.getIntValue("moneyStatus") == 1)) money = money.add(dec(x.get("money")));
            return obj("memberId", m.getString("memberId"), "memberAvatar", m.get("memberAvatar"), "memberNickname", m.get("memberNickname"),
                    "endorseLevel", m.getIntValue("endorseLevel"), "endorseNum", String.valueOf(recs.size()), "buyerNum", String.valueOf(buyers),
                    "wechatAccount", app.get("wechatAccount"), "endorseNo", String.format("DY%06d", app.getIntValue("id")),
                    "endorseNoTime", String.valueOf(ms(app.get("addTime")) / 1000), "fansNum", String.valueOf(WalletApi.fans(s, m.getLongValue("memberId"), 1).size()),
                    "settlementMoney", money(money), "brandLogo", app.get("profileImage"));
        });
        s.get("api/goods/getEndorseBuyInfo", r -> {
            JSONObject rec = s.db.find("endorseRecords", "id", r.need("endorseRecordId", "代言"));
            if (rec == null) throw no("代言记录不存在");
            JSONObject g = s.db.find("endorseGoods", "id", rec.get("endorseGoodsId"));
            JSONObject m = s.db.find("members", "memberId", rec.get("memberId"));
            List<JSONObject> buyers = new ArrayList<>();
            int qty = 0;
            for (JSONObject o : buyers(s, rec)) {
                JSONObject b = s.db.find("members", "memberId", o.get("memberId"));
                qty += o.getIntValue("totalNum");
                if (b != null) buyers.add(obj("memberAvatar", b.get("memberAvatar"), "memberNickname", b.get("memberNickname")));
            }
            rec.put("viewNum", rec.getIntValue("viewNum") + 1);
            JSONObject o = copy(g);
            o.putAll(obj("id", rec.getString("id"), "goodsCommonId", g.getString("goodsCommonId"), "goodsId", g.getString("goodsId"),
                    "goodsPriceEndorse", dec(g.get("goodsPriceEndorse")).doubleValue(), "memberId", m == null ? "" : m.getString("memberId"),
                    "memberAvatar", m == null ? "" : m.get("memberAvatar"), "memberNickname", m == null ? "" : m.get("memberNickname"),
                    "endorseLevel", m == null ? 0 : m.getIntValue("endorseLevel"), "endorseStatus", rec.getIntValue("status"),
                    "buyerNum", String.valueOf(buyers.size()), "buyQuantity", String.valueOf(qty), "viewNum", rec.getString("viewNum"),
                    "joinNum", String.valueOf(activeRecords(s, g).size()), "inventoryNum", g.getIntValue("inventoryNum"),
                    "totalMoney", money(dec(g.get("goodsPrice")).multiply(BigDecimal.valueOf(qty))), "buyMemberList", buyers,
                    "refundNum", 0));
            return o;
        });
        s.get("api/member/getEndorseCompleteList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : s.db.where("endorseApplications", o -> o.getIntValue("endorseStatus") == 1)) {
                JSONObject m = s.db.find("members", "memberId", a.get("memberId"));
                if (m != null) out.add(obj("memberAvatar", m.get("memberAvatar"), "memberNickname", m.get("memberNickname"), "addTime", String.valueOf(ms(a.get("addTime")) / 1000)));
            }
            return out;
        });
        s.get("api/endorseOrder/getEndorseSettlementTop", r -> {
            int days = r.integer("byDay", 0), limit = r.integer("limit", 10), rante = r.integer("ranteTypes", 20);
            Map<String, BigDecimal> sum = new LinkedHashMap<>();
            Map<String, Integer> cnt = new LinkedHashMap<>();
            for (JSONObject x : s.db.where("settlements", o -> o.getIntValue("ranteType") == rante && o.getIntValue("moneyStatus") != 2
                    && (days <= 0 || now() - ms(o.get("addTime")) <= days * 86_400_000L))) {
                sum.merge(x.getString("memberId"), dec(x.get("money")), BigDecimal::add);
                cnt.merge(x.getString("memberId"), 1, Integer::sum);
            }
            List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(sum.entrySet());
            ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
            List<JSONObject> list = new ArrayList<>();
            JSONObject mine = null;
            JSONObject me = s.member(r);
            for (int i = 0; i < ranked.size(); i++) {
                JSONObject m = s.db.find("members", "memberId", ranked.get(i).getKey());
                JSONObject row = obj("top", String.valueOf(i + 1), "memberId", ranked.get(i).getKey(), "moneySum", money(ranked.get(i).getValue()),
                        "buyerNum", String.valueOf(cnt.get(ranked.get(i).getKey())), "memberAvatar", m == null ? "" : m.get("memberAvatar"),
                        "memberNickname", m == null ? "" : m.get("memberNickname"));
                if (i < limit) list.add(row);
                if (me != null && eq(me.get("memberId"), ranked.get(i).getKey())) mine = row;
            }
            JSONObject out = mine != null ? copy(mine) : me == null ? obj() : obj("top", "未上榜", "memberId", me.getString("memberId"),
                    "moneySum", "0.00", "buyerNum", "0", "memberAvatar", me.get("memberAvatar"), "memberNickname", me.get("memberNickname"));
            out.put("list", list);
            return out;
        });

        // ---- content --------------------------------------------------------------------------------
        s.get("api/adv/getList", r -> {
            String mark = r.str("apMark");
            return s.db.where("advs", o -> mark == null || mark.equals(o.getString("apMark")));
        });
        s.get("api/article/getList", r -> {
            String code = r.str("acCode");
            List<JSONObject> l = s.db.where("articles", o -> code == null || code.equals(o.getString("acCode")));
            newest(l, "articleTime");
            return l;
        });
        s.get("api/member/getInvitationImgList", r -> {
            JSONObject me = s.me(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : s.db.all("invitationPosters")) {
                JSONObject o = copy(p);
                o.put("backgroundWithQrCode", s.baseUrl + "qrcode.png?path=" + java.net.URLEncoder.encode(
                        s.cfg().getString("shareBaseUrl") + "invite?code=" + me.get("memberCode"), "UTF-8"));
                out.add(o);
            }
            sortBy(out, "sort", true);
            return out;
        });
        s.get("api/index/getIndexCacheData", r -> {
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject o : s.db.where("liveShows", x -> x.getIntValue("liveState") == 1)) rooms.add(showOut(s, o, null));
            return obj("roomList", rooms, "indexApvList", advs(s, "index_banner"), "homeLivePrecinctList", advs(s, "home_live_precinct"),
                    "indexMenuList", advs(s, "index_menu"), "explosiveGoodsList", goodsOf(s, PICKUP, o -> o.getIntValue("isExplosive") == 1),
                    "pointsList", goodsOf(s, EXCHANGE, o -> true), "indexActivityOneList", advs(s, "index_activity_one"),
                    "indexActivityTwoList", advs(s, "index_activity_two"), "douyinActivityList", advs(s, "douyin_activity"));
        });
        s.get("api/chatGpt/getMealList", r -> s.db.all("meals"));
        s.get("api/chatGpt/getVipDescList", r -> s.db.all("vipDescs"));

        // ---- hot products (supply chain) -----------------------------------------------------------
        s.get("api/bigProduct/getNewPageList", r -> {
            JSONObject me = s.member(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : s.db.where("bigProducts", o -> o.getIntValue("isEnable") == 1)) rows.add(bigOut(s, b, me));
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/bigProduct/getProductDetails", r -> {
            JSONObject b = s.db.find("bigProducts", "id", r.need("id", "爆品"));
            if (b == null) throw no("爆品不存在");
            return bigOut(s, b, s.member(r));
        });
    }

    // ---- Douyin goods -----------------------------------------------------------------------------

    private static List<Integer> ints(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(Integer.class);
    }

    private static boolean inCategory(JSONObject p, String cid) {
        return cid == null || cid.equals("0") || cid.equals("-1") || eq(p.get("firstCid"), cid);
    }

    private static List<JSONObject> categoriesWith(Shop s, Predicate<JSONObject> products) {
        return s.db.where("categories", c -> c.getIntValue("level") == 1
                && s.db.first("products", p -> eq(p.get("firstCid"), c.get("id")) && products.test(p)) != null);
    }

    /**
     * A product page: category (firstCid) and the given filter, sorted by searchType (1 sales, 2 price,
     * 4 commission rate; otherwise stored order) in the direction of sortType (1 ascending, else
     * descending), with lastId = id of the last row for the next call.
     */
    private static JSONObject products(Shop s, Req r, Predicate<JSONObject> filter) {
        List<JSONObject> rows = s.db.where("products", p -> p.getIntValue("status") != 2 && inCategory(p, r.str("firstCid")) && filter.test(p));
        String key = "1".equals(r.str("searchType")) ? "sales" : "2".equals(r.str("searchType")) ? "couponPrice"
                : "4".equals(r.str("searchType")) ? "cosRatio" : null;
        if (key != null) sortBy(rows, key, "1".equals(r.str("sortType")));
        return productPage(rows, r);
    }

    private static JSONObject productPage(List<JSONObject> rows, Req r) {
        JSONObject p = page(rows, r.pageNo(), r.pageSize(20));
        List<?> l = (List<?>) p.get("list");
        p.put("lastId", l.isEmpty() ? 0 : ((JSONObject) l.get(l.size() - 1)).getIntValue("id"));
        return p;
    }

    private static JSONObject productDetail(Shop s, String productId) {
        JSONObject p = s.db.find("products", "productId", productId);
        if (p == null || p.getIntValue("status") == 2) throw new Refused(-1, "商品不存在或已下架");
        JSONObject o = copy(p);
        o.put("viewNum", String.valueOf(p.getLongValue("viewNum")));
        o.put("imgs", JSONArray.toJSONString(splitImgs(p.getString("imgs"))));
        // The detail gives Douyin's prices in fen, as the detail screen and its share poster read them.
        o.put("price", dec(p.get("price")).movePointRight(2).doubleValue());
        o.put("couponPrice", dec(p.get("couponPrice")).movePointRight(2).doubleValue());
        return o;
    }

    private static boolean mentions(String text, JSONObject o) {
        for (String k : new String[]{"dyPassword", "dyZlink", "detailUrl"}) {
            String v = o.getString(k);
            if (v != null && !v.isEmpty() && text.contains(v)) return true;
        }
        return false;
    }

    private static List<String> splitImgs(String imgs) {
        List<String> l = new ArrayList<>();
        if (imgs != null) for (String x : imgs.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    // ---- live rooms -------------------------------------------------------------------------------

    private static boolean collected(Shop s, long me, JSONObject room) {
        return s.db.first("liveCollects", o -> o.getLongValue("memberId") == me && eq(o.get("buyinId"), room.get("buyinId"))) != null;
    }

    static JSONObject liveOut(Shop s, Req r, JSONObject room) {
        JSONObject me = s.member(r);
        JSONObject o = copy(room);
        o.put("liveCollect", me != null && collected(s, me.getLongValue("memberId"), room) ? 1 : 0);
        o.put("productCount", s.db.where("liveProducts", x -> eq(x.get("authorBuyinId"), room.get("buyinId"))).size());
        if (o.get("type") == null) o.put("type", 1);
        return o;
    }

    private static JSONObject liveProductOut(Shop s, JSONObject lp) {
        JSONObject o = copy(lp);
        JSONObject p = s.db.find("products", "productId", lp.get("productId"));
        if (p != null) for (String k : new String[]{"title", "cover", "firstCid", "secondCid", "thirdCid", "categoryId", "estimateEarn", "estimateSave"})
            if (o.get(k) == null) o.put(k, p.get(k));
        return o;
    }

    private static boolean storeFollowed(Shop s, JSONObject me, Object storeId) {
        return me != null && s.db.first("storeFollows", o -> o.getLongValue("memberId") == me.getLongValue("memberId") && eq(o.get("storeId"), storeId)) != null;
    }

    private static JSONObject showOut(Shop s, JSONObject show, JSONObject me) {
        JSONObject o = copy(show);
        JSONObject store = s.db.find("liveStores", "id", show.get("liveStoreId"));
        o.put("storeLogo", store == null ? "" : store.get("storeLogo"));
        o.put("storeName", store == null ? "" : store.get("storeName"));
        o.put("liveStoreName", store == null ? "" : store.get("storeName"));
        o.put("isLiveFollow", storeFollowed(s, me, show.get("liveStoreId")) ? 1 : 0);
        return o;
    }

    // ---- mall goods --------------------------------------------------------------------------------

    /** Every goods listing gets a stock-keeping unit under its goodsId unless the seed lists its specs. */
    private static void seedSkus(Shop s) {
        for (JSONObject g : s.db.all("goods")) {
            if (s.db.find("skus", "goodsId", g.get("goodsId")) != null) continue;
            s.db.add("skus", null, obj("goodsId", g.get("goodsId"), "goodsCommonid", g.get("goodsCommonid"), "goodsName", g.get("goodsName"),
                    "goodsImage", g.get("goodsImage"), "goodsPrice", g.getString("goodsPrice"), "spec", "",
                    "goodsStorage", g.getIntValue("goodsStorage")));
        }
    }

    static List<JSONObject> goodsOf(Shop s, int type, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.db.where("goods", o -> o.getIntValue("goodsType") == type && o.getIntValue("goodsState") == 1 && p.test(o)))
            out.add(withStock(s, g));
        return out;
    }

    private static JSONObject withStock(Shop s, JSONObject g) {
        JSONObject o = copy(g);
        int stock = 0;
        for (JSONObject k : s.db.where("skus", x -> eq(x.get("goodsCommonid"), g.get("goodsCommonid")))) stock += k.getIntValue("goodsStorage");
        o.put("goodsStorage", stock);
        o.put("goodsNum", stock);
        if (!o.containsKey("goodsSpec")) o.put("goodsSpec", "");
        return o;
    }

    static JSONObject goodsDetail(Shop s, Req r, int type, String id) {
        JSONObject g = s.db.find("goods", "id", id);
        if (g == null || g.getIntValue("goodsType") != type) throw no("商品不存在");
        if (g.getIntValue("goodsState") != 1) throw no("商品已下架");
        JSONObject o = withStock(s, g);
        if (o.get("goodsimageUrls") == null) o.put("goodsimageUrls", splitImgs(g.getString("goodsImage")));
        if (type == LIVE) {
            JSONObject show = s.db.find("liveShows", "id", g.get("roomId"));
            o.put("liveState", show == null ? 0 : show.getIntValue("liveState"));
            o.put("liveStartTime", show == null ? null : ms(show.get("liveStartTime")));
            o.put("liveEndTime", show == null ? null : ms(show.get("liveEndTime")));
        }
        return o;
    }

    private static BigDecimal saving(JSONObject g) {
        return dec(g.get("goodsMarketprice")).subtract(dec(g.get("goodsPrice")));
    }

    private static List<JSONObject> classTree(Shop s, long parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.db.where("goodsClasses", o -> o.getLongValue("goodsClassParentId") == parent)) {
            List<JSONObject> kids = classTree(s, c.getLongValue("goodsClassId"));
            out.add(obj("goodsClassId", c.getIntValue("goodsClassId"), "goodsClassName", c.get("goodsClassName"), "nextList", kids.isEmpty() ? null : kids));
        }
        return out;
    }

    private static List<JSONObject> healthyChildren(Shop s, JSONObject parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.db.where("goodsClasses", o -> eq(o.get("goodsClassParentId"), parent.get("goodsClassId")))) {
            List<JSONObject> products = s.db.where("healthyGoods", o -> eq(o.get("secondId"), c.get("goodsClassId")));
            sortBy(products, "sales", false);
            out.add(obj("goodsClassId", c.getString("goodsClassId"), "goodsClassName", c.get("goodsClassName"), "colorCode", c.get("colorCode"),
                    "goodsClassParentId", c.getString("goodsClassParentId"), "product", products.isEmpty() ? null : products.get(0), "products", products));
        }
        return out;
    }

    private static List<JSONObject> advs(Shop s, String mark) {
        return s.db.where("advs", o -> mark.equals(o.getString("apMark")));
    }

    // ---- endorsement -----------------------------------------------------------------------------

    private static List<JSONObject> activeRecords(Shop s, JSONObject g) {
        return s.db.where("endorseRecords", o -> eq(o.get("endorseGoodsId"), g.get("id")) && o.getIntValue("status") == 1);
    }

    /** Paid endorsement orders placed through the record. */
    static List<JSONObject> buyers(Shop s, JSONObject rec) {
        return s.db.where("orders", o -> o.getIntValue("xbOrderType") == 8 && eq(o.get("endorseRecordId"), rec.get("id")) && o.getIntValue("orderState") >= 20);
    }

    private static JSONObject endorseOut(Shop s, JSONObject g, JSONObject who) {
        JSONObject o = copy(g);
        List<JSONObject> members = new ArrayList<>();
        int buyerTotal = 0;
        for (JSONObject rec : activeRecords(s, g)) {
            JSONObject m = s.db.find("members", "memberId", rec.get("memberId"));
            int n = buyers(s, rec).size();
            buyerTotal += n;
            if (m != null) members.add(obj("id", rec.getString("id"), "endorseGoodsId", g.getString("id"), "memberId", m.getString("memberId"),
                    "memberAvatar", m.get("memberAvatar"), "memberNickname", m.get("memberNickname"), "goodsPriceEndorse", money(g.get("goodsPriceEndorse")),
                    "buyerNum", String.valueOf(n), "viewNum", rec.getString("viewNum"), "buyQuantity", rec.getString("buyQuantity")));
        }
        JSONObject mine = who == null ? null : s.db.first("endorseRecords", x -> eq(x.get("memberId"), who.get("memberId")) && eq(x.get("endorseGoodsId"), g.get("id")));
        o.put("endorseMembers", members);
        o.put("joinNum", members.size());
        o.put("buyerNum", buyerTotal);
        o.put("endorseStatus", mine != null && mine.getIntValue("status") == 1 ? 1 : 0);
        o.put("endorseRecordId", mine == null ? null : mine.getString("id"));
        o.put("id", g.getString("id"));
        return o;
    }

    // ---- hot products ----------------------------------------------------------------------------

    private static JSONObject bigOut(Shop s, JSONObject b, JSONObject me) {
        JSONObject o = copy(b);
        JSONObject rec = me == null ? null : s.db.first("bigRecords", x -> eq(x.get("memberId"), me.get("memberId")) && eq(x.get("bigProductId"), b.get("id")));
        // The app reads applyStatus 1 as "open to this member" and otherwise the state of the
        // member's own plan on the product (2 running ... 6 failed), which isOccupationMember marks.
        o.put("applyStatus", rec == null ? 1 : rec.getIntValue("applyStatus"));
        o.put("isOccupationMember", rec == null ? 0 : 1);
        o.put("price", dec(b.get("price")).doubleValue());
        // The detail screen reads imgs as a JSON array of image URLs.
        String imgs = b.getString("imgs");
        o.put("imgs", blank(imgs) ? "" : JSONArray.toJSONString(imgs.split(",")));
        return o;
    }
}
