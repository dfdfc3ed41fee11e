/*
 * Stand-in for the shop's backend (used by the tests and the start command): accounts. SMS codes,
 * phone login (creates the member when new), third-party login and binding, the member profile,
 * inviter codes, addresses and the area tree, daily sign-in and tasks, Douyin follow tasks, the
 * message centre, feedback, the applications a member files (endorser, live-room settlement,
 * supplier, star goods, small store, partner upgrade) and the few app-wide settings.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Shop.*;

final class AccountApi {
    private AccountApi() { }

    static final String PHONE = "^1[3-9]\\d{9}$";

    static void register(Shop s) {
        // ---- codes and login ----------------------------------------------------------------
        s.post("api/common/getCode", r -> {
            String phone = r.need("account", "手机号");
            if (!phone.matches(PHONE)) throw no("手机号格式不正确");
            int type = r.integer("smsType", 2);
            JSONObject owner = s.db.find("members", "memberMobile", phone);
            JSONObject me = s.member(r);
            if (type == 4 && owner != null) throw no("该手机号已被其他账号绑定");
            if (type == 3 && "1".equals(r.str("smsTypeUpdate")) && owner != null) throw no("该手机号已被注册");
            if (type == 3 && "2".equals(r.str("smsTypeUpdate")) && (me == null || !phone.equals(me.getString("memberMobile"))))
                throw no("请输入当前绑定的手机号");
            String code = digits(6);
            s.smsCodes.put(phone, code);
            return new Reply(code, "验证码已发送");
        });
        s.post("api/login/login", r -> {
            String phone = r.need("account", "手机号");
            if (!phone.matches(PHONE)) throw no("手机号格式不正确");
            useCode(s, phone, r.need("verificationCode", "验证码"));
            JSONObject m = s.db.find("members", "memberMobile", phone);
            if (m == null) m = newMember(s, phone, null, null);
            return loginResult(s, m);
        });
        s.post("api/login/tripartiteLogin", r -> {
            String type = r.need("tripartiteType", "登录方式");
            String ident = r.need("identification", "授权标识");
            JSONObject m = s.db.first("members", o -> bound(o, type, ident) != null);
            if (m == null) {
                String phone = r.str("account");
                if (phone != null) {
                    useCode(s, phone, r.need("verificationCode", "验证码"));
                    m = s.db.find("members", "memberMobile", phone);
                }
                if (m == null) {
                    m = newMember(s, phone == null ? "" : phone, r.str("memberNickname"), r.str("memberAvatar"));
                    JSONObject inviter = s.db.find("members", "memberId", r.str("inviterId"));
                    if (inviter != null) {
                        bindParent(m, inviter);
                        rewardTask(s, inviter, "invite_fans");
                    }
                }
                tripartites(m).add(obj("identification", ident, "tripartiteType", type,
                        "memberAvatar", r.str("memberAvatar", ""), "memberNickname", r.str("memberNickname", "")));
            }
            return loginResult(s, m);
        });
        s.post("api/login/addBindPhone", r -> {
            JSONObject me = s.me(r);
            String phone = r.need("memberMobile", "手机号");
            if (!phone.matches(PHONE)) throw no("手机号格式不正确");
            JSONObject owner = s.db.find("members", "memberMobile", phone);
            if (owner != null && owner != me) throw no("该手机号已被其他账号绑定");
            useCode(s, phone, r.need("verificationCode", "验证码"));
            me.put("memberMobile", phone);
            return new Reply(null, "绑定成功");
        });
        s.post("api/login/addInviteCode", r -> {
            JSONObject me = s.me(r);
            String code = r.need("inviteCode", "邀请码");
            if (me.getLongValue("parentId") != 0) throw no("您已绑定邀请人");
            JSONObject inviter = s.db.first("members", o -> code.equalsIgnoreCase(o.getString("memberCode")));
            if (inviter == null) throw no("邀请码不存在");
            for (JSONObject up = inviter; up != null; up = s.db.find("members", "memberId", up.get("parentId"))) {
                if (up == me) throw no("不能绑定自己或自己的下级");
                if (up.getLongValue("parentId") == 0) break;
            }
            bindParent(me, inviter);
            rewardTask(s, inviter, "invite_fans");
            return new Reply(null, "绑定成功");
        });
        s.get("api/login/logout", r -> {
            JSONObject m = s.member(r);
            if (m != null) s.endSession(m.getLongValue("memberId"));
            return new Reply(null, "已退出登录");
        });
        s.post("api/login/unsubscribe", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            for (String c : new String[]{"addresses", "carts", "memberbanks"}) s.db.all(c).removeIf(o -> o.getLongValue("memberId") == id);
            s.db.remove("members", me);
            s.endSession(id);
            return new Reply(null, "账号已注销");
        });

        // ---- member ---------------------------------------------------------------------------
        s.get("api/member/getDetail", r -> userOut(s.me(r)));
        s.post("api/member/updateInfo", r -> {
            JSONObject me = s.me(r);
            String field = r.need("field", "修改项");
            Set<String> allowed = new LinkedHashSet<>(java.util.Arrays.asList(
                    "memberNickname", "memberAvatar", "memberSex", "memberBirthday", "memberName"));
            if (!allowed.contains(field)) throw no("不支持修改该项: " + field);
            String value = r.str("value", "");
            if (field.equals("memberNickname") && value.isEmpty()) throw no("昵称不能为空");
            if (field.equals("memberSex")) me.put(field, r.integer("value", 0)); else me.put(field, value);
            return new Reply(null, "修改成功");
        });
        s.get("api/member/checkPhoneCode", r -> {
            String phone = r.need("phone", "手机号");
            if (!eq(s.smsCodes.get(phone), r.need("code", "验证码"))) throw no("验证码错误");
            return new Reply(null, "验证通过");
        });
        s.post("api/member/updateMobile", r -> {
            JSONObject me = s.me(r);
            String oldMobile = r.need("oldMobile", "原手机号"), newMobile = r.need("newMobile", "新手机号");
            if (!oldMobile.equals(me.getString("memberMobile"))) throw no("原手机号不正确");
            if (!newMobile.matches(PHONE)) throw no("新手机号格式不正确");
            if (s.db.find("members", "memberMobile", newMobile) != null) throw no("该手机号已被注册");
            if (!eq(s.smsCodes.get(oldMobile), r.need("oldCode", "原手机验证码"))) throw no("原手机验证码错误");
            useCode(s, newMobile, r.need("newCode", "新手机验证码"));
            s.smsCodes.remove(oldMobile);
            me.put("memberMobile", newMobile);
            return new Reply(null, "手机号已更换");
        });
        s.get("api/member/getTripartiteList", r -> tripartites(s.me(r)));
        s.post("api/member/bindTripartite", r -> {
            JSONObject me = s.me(r);
            String type = r.need("tripartiteType", "绑定方式"), ident = r.need("identification", "授权标识");
            JSONObject other = s.db.first("members", o -> o != me && bound(o, type, ident) != null);
            if (other != null) throw no("该账号已绑定其他用户");
            JSONArray list = tripartites(me);
            list.removeIf(o -> eq(((JSONObject) o).get("tripartiteType"), type));
            list.add(obj("identification", ident, "tripartiteType", type,
                    "memberAvatar", r.str("memberAvatar", ""), "memberNickname", r.str("memberNickname", "")));
            if (type.equals("wx")) rewardTask(s, me, "bind_pay_wx");
            return new Reply(null, "绑定成功");
        });
        s.post("api/member/relieveTripartite", r -> {
            String type = r.need("tripartiteType", "解绑方式");
            if (!tripartites(s.me(r)).removeIf(o -> eq(((JSONObject) o).get("tripartiteType"), type)))
                throw no("未绑定该账号");
            return new Reply(null, "解绑成功");
        });

        // ---- addresses ------------------------------------------------------------------------
        s.get("api/address/getAreaList", r -> areaTree(s, 0));
        s.get("api/address/getList", r -> {
            List<JSONObject> list = myAddresses(s, s.meId(r));
            list.sort((a, b) -> b.getString("addressIsDefault").compareTo(a.getString("addressIsDefault")));
            return list;
        });
        s.get("api/address/getDefault", r -> defaultAddress(s, s.meId(r)));
        s.post("api/address/addAddress", r -> {
            long me = s.meId(r);
            JSONObject a = fillAddress(s, r, new JSONObject(true));
            a.put("memberId", me);
            boolean first = myAddresses(s, me).isEmpty();
            s.db.add("addresses", "addressId", a);
            if (first || r.integer("addressIsDefault", 0) == 1) makeDefault(s, me, a);
            return new Reply(null, "添加成功");
        });
        s.post("api/address/updateAddress", r -> {
            long me = s.meId(r);
            JSONObject a = myAddress(s, me, r.need("addressId", "地址"));
            fillAddress(s, r, a);
            if (r.integer("addressIsDefault", 0) == 1) makeDefault(s, me, a);
            return new Reply(null, "修改成功");
        });
        s.post("api/address/deleteAddress", r -> {
            long me = s.meId(r);
            JSONObject a = myAddress(s, me, r.need("addressId", "地址"));
            s.db.remove("addresses", a);
            List<JSONObject> rest = myAddresses(s, me);
            if ("1".equals(a.getString("addressIsDefault")) && !rest.isEmpty()) makeDefault(s, me, rest.get(0));
            return new Reply(null, "删除成功");
        });
        s.post("api/address/updateDefault", r -> {
            long me = s.meId(r);
            JSONObject a = myAddress(s, me, r.need("addressId", "地址"));
            if (r.integer("addressIsDefault", 1) == 1) makeDefault(s, me, a); else a.put("addressIsDefault", "0");
            return new Reply(null, "设置成功");
        });
        s.get("api/address/getSellerAddress", r -> {
            JSONObject a = s.db.first("sellerAddresses", o -> eq(o.get("daddressIsdefault"), 1));
            return a != null ? a : s.db.all("sellerAddresses").isEmpty() ? null : s.db.all("sellerAddresses").get(0);
        });

        // ---- sign-in and tasks --------------------------------------------------------------------
        s.get("api/sign/getSignList", r -> signList(s, s.meId(r)));
        s.post("api/sign/save", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            if (signedOn(s, id, day(now()))) throw no("今日已签到");
            List<JSONObject> rules = signRules(s);
            JSONObject rule = rules.get(streak(s, id) % rules.size());
            int points = rule.getIntValue("numberOfPoints");
            s.db.add("signRecords", "id", obj("memberId", id, "day", day(now()), "points", points, "addTime", now()));
            WalletApi.addPoints(s, me, points, "签到奖励", "sign");
            return new Reply(String.valueOf(points), "签到成功");
        });
        s.get("api/index/getLoginData", r -> {
            JSONObject me = s.me(r);
            String today = day(now());
            int first = me.getString("loginDataDay") == null ? 1 : 0;
            int todayFirst = today.equals(me.getString("loginDataDay")) ? 0 : 1;
            me.put("loginDataDay", today);
            long id = me.getLongValue("memberId");
            // 1: the streak broke (signed in before, but neither yesterday nor today).
            int broken = streak(s, id) == 0 && s.db.first("signRecords", o -> o.getLongValue("memberId") == id) != null ? 1 : 0;
            return obj("continuousSignin", broken, "firstLogin", first,
                    "todayFirstLogin", todayFirst, "doubleEleven", s.cfg().getIntValue("doubleEleven"));
        });
        s.get("api/task/getTaskList", r -> {
            JSONObject me = s.member(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.db.all("tasks")) {
                JSONObject o = copy(t);
                int done = me == null ? 0 : taskProgress(s, me, t.getString("taskAlias"));
                o.put("completedNum", done);
                o.put("completed", done >= t.getIntValue("completeNum") ? 1 : 0);
                o.put("tiktokList", "douyin_attention".equals(t.getString("taskAlias")) ? roomsToFollow(s, me) : null);
                out.add(o);
            }
            return out;
        });
        s.get("api/live/room/getAllTiktokLiveRoom", r -> roomsToFollow(s, s.member(r)));
        s.get("api/member/tiktokCheckUserAuth", r -> s.me(r).getBooleanValue("tiktokAuth"));
        s.post("api/member/tiktokAuthCodeConversion", r -> {
            JSONObject me = s.me(r);
            String code = r.raw();
            if (code == null) throw no("授权码不能为空");
            me.put("tiktokAuth", true);
            me.put("tiktokOpenid", "dy_" + Integer.toHexString(code.hashCode()));
            return new Reply(null, "抖音授权成功");
        });
        s.post("api/member/getDouYinAttention", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            if (!me.getBooleanValue("tiktokAuth")) throw no("请先授权抖音账号");
            JSONObject room = s.db.find("settledRooms", "id", r.need("liveRoomId", "直播间"));
            if (room == null || room.getIntValue("auditStatus") != 2) throw no("直播间不存在");
            if (s.db.first("attentions", o -> o.getLongValue("memberId") == id && eq(o.get("roomId"), room.get("id"))) != null)
                throw no("已关注该直播间");
            int points = rewardTask(s, me, "douyin_attention");
            s.db.add("attentions", "id", obj("memberId", id, "roomId", room.get("id"), "focusOnTime", now(),
                    "integral", points, "name", room.get("nameOfLiveBroadcastingRo")));
            return new Reply(null, points > 0 ? "关注成功，获得" + points + "积分" : "关注成功");
        });
        s.get("api/member/getAttentionLiveRoomList", r -> {
            long id = s.meId(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : s.db.where("attentions", o -> o.getLongValue("memberId") == id))
                rows.add(obj("focusOnTime", a.get("focusOnTime"), "followTheLiveStudioId", a.getString("roomId"),
                        "integral", a.getString("integral"), "name", a.get("name")));
            newest(rows, "focusOnTime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/member/getAttentionLiveRoomStatistics", r -> {
            long id = s.meId(r);
            List<JSONObject> rows = s.db.where("attentions", o -> o.getLongValue("memberId") == id);
            int sum = 0;
            for (JSONObject a : rows) sum += a.getIntValue("integral");
            return obj("integral", sum, "size", rows.size());
        });
        s.get("api/task/getInviteLiveRoomList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject room : invitedRooms(s, s.me(r), r.integer("type", 1))) {
                JSONObject owner = s.db.find("members", "memberId", room.get("memberId"));
                rows.add(obj("createtime", room.get("createtime"), "nameOfLiveBroadcastingRo", room.get("nameOfLiveBroadcastingRo"),
                        "member_name", owner == null ? "" : owner.get("memberNickname")));
            }
            newest(rows, "createtime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/member/getInviteLiveRoomStatistics", r -> {
            int n = invitedRooms(s, s.me(r), r.integer("type", 1)).size();
            JSONObject task = s.db.find("tasks", "taskAlias", "in_live");
            return obj("integral", n * (task == null ? 0 : task.getIntValue("prePoints")), "size", n);
        });

        // ---- message centre -------------------------------------------------------------------
        s.get("api/messageCenter/getIndexList", r -> {
            long id = s.meId(r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.db.all("messageClassifies")) {
                List<JSONObject> msgs = messages(s, id, c.get("id"));
                JSONObject o = copy(c);
                int unread = 0;
                for (JSONObject m : msgs) if (!isRead(s, id, m)) unread++;
                o.put("unreadNum", unread);
                o.put("isNewMsg", unread > 0 ? "1" : "0");
                if (!msgs.isEmpty()) {
                    o.put("title", msgs.get(0).get("title"));
                    o.put("subtitle", msgs.get(0).get("subtitle"));
                    o.put("createdAt", fmt(ms(msgs.get(0).get("createdAt"))));
                }
                out.add(o);
            }
            return out;
        });
        s.get("api/messageCenter/getList", r -> {
            long id = s.meId(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : messages(s, id, r.str("classifyId"))) {
                JSONObject o = copy(m);
                o.put("isView", isRead(s, id, m) ? 1 : 0);
                o.put("createdAt", fmt(ms(m.get("createdAt"))));
                rows.add(o);
            }
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/messageCenter/getDetail", r -> {
            long id = s.meId(r);
            JSONObject m = s.db.find("messages", "id", r.need("id", "消息"));
            if (m == null || !visible(m, id)) throw no("消息不存在");
            JSONObject o = copy(m);
            o.put("isView", isRead(s, id, m) ? 1 : 0);
            o.put("createdAt", (int) (ms(m.get("createdAt")) / 1000));
            return o;
        });
        s.get("api/messageCenter/getUnreadCount", r -> {
            long id = s.meId(r);
            int n = 0;
            for (JSONObject m : messages(s, id, null)) if (!isRead(s, id, m)) n++;
            return n;
        });
        s.post("api/messageCenter/updateIsRead", r -> {
            long id = s.meId(r);
            String ids = r.raw();
            int n = 0;
            for (JSONObject m : messages(s, id, null)) {
                if (isRead(s, id, m)) continue;
                if (ids != null && !("," + ids.replace(" ", "") + ",").contains("," + m.getString("id") + ",")) continue;
                s.db.add("messageReads", "id", obj("memberId", id, "messageId", m.get("id")));
                n++;
            }
            return new Reply(n, "已读");
        });
        s.post("api/messageCenter/addRegistrationId", r -> {
            String reg = r.raw();
            if (reg == null) throw no("registrationId不能为空");
            s.me(r).put("registrationId", reg);
            return new Reply(null, "操作成功");
        });

        // ---- applications ---------------------------------------------------------------------
        s.get("api/member/getEndorseApply", r -> s.db.find("endorseApplications", "memberId", s.meId(r)));
        s.post("api/member/saveEndorseApply", r -> {
            long id = s.meId(r);
            JSONObject old = s.db.find("endorseApplications", "memberId", id);
            if (old != null && old.getIntValue("endorseStatus") != 2)
                throw no(old.getIntValue("endorseStatus") == 1 ? "您已是代言人" : "申请审核中，请耐心等待");
            String mobile = r.need("mobile", "联系电话");
            if (!mobile.matches(PHONE)) throw no("联系电话格式不正确");
            if (old != null) s.db.remove("endorseApplications", old);
            s.db.add("endorseApplications", "id", obj("memberId", id, "mobile", mobile, "address", r.str("address", ""),
                    "wechatAccount", r.need("wechatAccount", "微信号"), "description", r.str("description", ""),
                    "profileImage", r.str("profileImage", ""), "endorseStatus", 0, "refuseCause", null, "addTime", fmt(now())));
            return new Reply(null, "提交成功，等待审核");
        });
        s.post("api/live/room/saveLiveRoomJoin", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            String code = r.need("code", "抖音授权");
            JSONObject old = s.db.first("settledRooms", o -> o.getLongValue("memberId") == id && o.getIntValue("auditStatus") != 3);
            if (old != null) throw no(old.getIntValue("auditStatus") == 2 ? "直播间已入驻" : "入驻申请审核中");
            String name = r.str("introductionToLiveBroadca", me.getString("memberNickname") + "的直播间");
            s.db.add("settledRooms", "id", obj("memberId", id, "auditStatus", 1, "nameOfLiveBroadcastingRo", name,
                    "introductionToLiveBroadca", name, "jumpAddressOfLiveBroadca", r.str("jumpAddressOfLiveBroadca", ""),
                    "studioAvatar", me.get("memberAvatar"), "tiktokOpenid", "dy_" + Integer.toHexString(code.hashCode()),
                    "reason", null, "createtime", now()));
            return new Reply(null, "提交成功，等待审核");
        });
        s.get("api/live/room/getLiveRoomJoin", r -> {
            long id = s.meId(r);
            List<JSONObject> mine = s.db.where("settledRooms", o -> o.getLongValue("memberId") == id);
            return mine.isEmpty() ? null : mine.get(mine.size() - 1);
        });
        s.post("api/supplier/save", r -> {
            long id = s.meId(r);
            String phone = r.need("contactNumber", "联系电话");
            if (!phone.matches(PHONE)) throw no("联系电话格式不正确");
            s.db.add("supplierApplications", "id", obj("memberId", id, "companyType", r.integer("companyType", 1),
                    "corporateName", r.need("corporateName", "公司名称"), "mainCategories", r.need("mainCategories", "主营类目"),
                    "mainBrand", r.str("mainBrand", ""), "contacts", r.need("contacts", "联系人"), "contactNumber", phone,
                    "address", r.str("address", ""), "productIntroduction", r.str("productIntroduction", ""),
                    "picture", r.str("picture", ""), "auditStatus", 1, "addTime", fmt(now())));
            return new Reply(null, "提交成功，等待审核");
        });
        s.post("api/starGoods/save", r -> {
            long id = s.meId(r);
            JSONObject g = obj("memberId", id, "auditStatus", 1);
            for (String k : new String[]{"storeName", "storePoints", "gcId1", "gcId2", "goodsName", "brandName", "goodsAdvword",
                    "goodsStorageToday", "goodsPrice", "goodsMarketprice", "goodsSpecText", "goodsCommission",
                    "goodsServiceCharge", "relationName", "relationMobile", "goodsRemark", "goodsImage"})
                g.put(k, r.str(k, ""));
            r.need("goodsName", "商品名称");
            if (dec(r.need("goodsPrice", "一口价")).signum() <= 0) throw no("一口价必须大于0");
            g.put("shipmentsTime", r.integer("shipmentsTime", 0));
            g.put("gcId", r.str("gcId2", r.str("gcId1", "")));
            g.put("gcIdName1", className(s, r.str("gcId1")));
            g.put("gcIdName2", className(s, r.str("gcId2")));
            g.put("gcIdName3", "");
            s.db.add("starGoods", "starGoodsId", g);
            return new Reply(null, "提交成功，等待审核");
        });
        s.get("api/starGoods/getList", r -> {
            long id = s.meId(r);
            return s.db.where("starGoods", o -> o.getLongValue("memberId") == id);
        });
        s.get("api/starGoods/getDetail", r -> myStarGoods(s, s.meId(r), r.need("starGoodsId", "星品")));
        s.post("api/starGoods/cancel", r -> {
            JSONObject g = myStarGoods(s, s.meId(r), r.raw());
            if (g.getIntValue("auditStatus") != 1) throw no("只有审核中的星品可以取消");
            s.db.remove("starGoods", g);
            return new Reply(null, "已取消提交");
        });
        s.get("api/dyShopRealname/getTrade", r -> s.db.all("trades"));
        s.get("api/dyShopRealname/get", r -> s.db.find("dyShops", "memberId", s.meId(r)));
        s.post("api/dyShopRealname/save", r -> {
            long id = s.meId(r);
            JSONObject b = r.json();
            JSONObject shop = s.db.find("dyShops", "memberId", id);
            if (shop != null && shop.getIntValue("status") != -1) throw no(shop.getIntValue("status") == 1 ? "小店已认证" : "认证审核中");
            for (String k : new String[]{"certName", "certNo", "dyShopName", "dyShopId", "trade"})
                if (blank(b.getString(k))) throw no("请填写完整的认证信息(" + k + ")");
            if (shop == null) shop = s.db.add("dyShops", "rniId", obj("memberId", id, "createAt", fmt(now())));
            JSONArray imgs = b.getJSONArray("certImgs");
            shop.putAll(obj("certType", b.getIntValue("certType"), "certName", b.get("certName"), "certNo", b.get("certNo"),
                    "dyShopName", b.get("dyShopName"), "dyShopId", b.get("dyShopId"), "trade", b.get("trade"),
                    "certImgs", imgs == null ? "" : String.join(",", imgs.toJavaList(String.class)),
                    "status", 0, "reason", null, "updateAt", fmt(now())));
            return new Reply(null, "提交成功，等待审核");
        });
        s.get("api/team/getJoinRegions", r -> s.db.all("joinRegions"));
        s.get("api/team/getTeamAvailabilityList", r -> {
            String region = r.str("joinRegionId");
            String level = r.str("level");
            List<JSONObject> taken = s.db.where("upgradeApplications", o -> o.getIntValue("auditStatus") == 2);
            List<JSONObject> free = s.db.where("teamRegions", o -> (region == null || eq(o.get("joinRegionId"), region))
                    && (level == null || o.get("level") == null || eq(o.get("level"), level))
                    && taken.stream().noneMatch(t -> eq(t.get("region"), o.get("id")) && eq(t.get("openingLevel"), level)));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : free) {
                if (p.getLongValue("parentId") != 0) continue;
                JSONObject o = obj("id", p.get("id"), "cityName", p.get("cityName"), "localProvince", p.get("localProvince"));
                List<JSONObject> kids = new ArrayList<>();
                for (JSONObject c : free) if (eq(c.get("parentId"), p.get("id")))
                    kids.add(obj("id", c.get("id"), "cityName", c.get("cityName"), "localProvince", c.get("localProvince"), "cityList", null));
                o.put("cityList", kids);
                out.add(o);
            }
            return out;
        });
        s.post("api/team/saveUpgrade", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            int level = r.integer("openingLevel", 0);
            if (level != 4 && level != 5) throw no("申请等级不正确");
            String joinRegion = r.str("joinRegion", "");
            if (s.db.first("upgradeApplications", o -> o.getLongValue("memberId") == id && o.getIntValue("auditStatus") == 1) != null)
                throw no("您有申请正在审核中");
            // A level-5 member outside any join region applies with the join region picked instead of an area.
            boolean joint = r.str("region") == null && me.getIntValue("level") == 5 && me.getIntValue("joinRegion") == 0;
            if (joint) r.need("joinRegion", "联合区域");
            JSONObject region = joint ? null : s.db.find("teamRegions", "id", r.need("region", "合伙区域"));
            if (!joint && region == null) throw no("合伙区域不存在");
            String phone = r.need("telephone", "联系电话");
            if (!phone.matches(PHONE)) throw no("联系电话格式不正确");
            JSONObject prov = joint ? null : s.db.find("teamRegions", "id", region.get("parentId"));
            JSONObject jr = s.db.find("joinRegions", "id", joinRegion);
            s.db.add("upgradeApplications", "id", obj("memberId", id, "openingLevel", level, "region", joint ? "" : region.getString("id"),
                    "regionName", joint ? "" : region.get("cityName"), "provinceId", prov == null ? "" : prov.getString("id"),
                    "provinceName", prov == null ? "" : prov.get("cityName"), "joinRegion", joinRegion,
                    "joinRegionName", jr == null ? "" : jr.get("name"), "fullName", r.need("fullName", "姓名"), "telephone", phone,
                    "engagedInIndustry", r.str("engagedInIndustry", ""), "unifiedSocialCreditCode", r.str("unifiedSocialCreditCode", ""),
                    "businessLicenseAddress", r.str("businessLicenseAddress", ""),
                    "photosOfBusinessLicense", r.need("photosOfBusinessLicense", "营业执照"), "auditStatus", 1,
                    "reasonsForRejection", null, "addTime", fmt(now())));
            return new Reply(null, "提交成功，等待审核");
        });
        s.get("api/team/getBigDivisionCompanyAudit", r -> {
            long id = s.meId(r);
            JSONObject v4 = null, v5 = null, region = null;
            for (JSONObject a : s.db.where("upgradeApplications", o -> o.getLongValue("memberId") == id)) {
                if (a.getIntValue("openingLevel") == 4) v4 = a;
                else if (blank(a.getString("joinRegion"))) v5 = a;
                else region = a;
            }
            return obj("v4", v4, "v5", v5, "joinRegion", region);
        });
        s.post("api/feedback/save", r -> {
            JSONObject me = s.member(r);
            String mobile = r.str("mobile");
            if (mobile != null && !mobile.matches(PHONE)) throw no("手机号格式不正确");
            s.db.add("feedbacks", "id", obj("memberId", me == null ? 0 : me.get("memberId"), "contacts", r.str("contacts", ""),
                    "fbContent", r.need("fbContent", "反馈内容"), "mobile", mobile, "fbType", r.integer("fbType", 1),
                    "image", r.str("image", ""), "addTime", fmt(now())));
            return new Reply(null, "感谢您的反馈");
        });

        // ---- app-wide settings ----------------------------------------------------------------
        s.get("api/common/getBlackAndWhite", r -> s.cfg().getIntValue("blackAndWhite"));
        s.get("api/version/baoPinPlanSwitch", r -> s.cfg().getIntValue("baoPinPlanSwitch"));
        s.get("api/invoke/getApi", r -> obj("app", s.cfg().getIntValue("douyinApplyApp")));
        s.get("api/version/getLatestVersion", r -> {
            String platform = r.str("plantform", "andriod");
            List<JSONObject> vs = s.db.where("versions", o -> platform.equals(o.getString("plantform")));
            if (vs.isEmpty()) return null;
            vs.sort((a, b) -> compareVersion(a.getString("vno"), b.getString("vno")));
            JSONObject latest = copy(vs.get(vs.size() - 1));
            String mine = r.str("versionNo", "0");
            latest.put("isUpdate", compareVersion(mine, latest.getString("vno")) >= 0 ? 1 : 0);
            latest.put("isConstraint", compareVersion(mine, latest.getString("lowVNo")) < 0 ? 0 : 1);
            String url = latest.getString("andriodUrl");
            if (url != null && !url.startsWith("http")) latest.put("andriodUrl", s.baseUrl + url);
            return latest;
        });
        s.get("api/qrcode/createQrcode", r ->
                s.baseUrl + "qrcode.png?path=" + URLEncoder.encode(r.need("path", "二维码内容"), "UTF-8"));
        s.get("api/index/getDoudianActivityConfig", r -> {
            JSONObject c = s.db.find("activityConfigs", "mixActivityId", r.need("mixActivityId", "活动"));
            if (c == null) throw no("活动不存在");
            return c;
        });
    }

    // ---- members --------------------------------------------------------------------------------

    static JSONObject userOut(JSONObject m) {
        JSONObject o = obj();
        for (String k : new String[]{"level", "memberAvatar", "memberBirthday", "memberCode", "memberId", "memberMobile",
                "memberName", "memberNickname", "memberSex", "parentTeamId", "uid", "memberAddtime", "starLevel",
                "joinRegion", "baoPin", "endorse", "parentId"})
            o.put(k, m.get(k));
        return o;
    }

    private static JSONObject newMember(Shop s, String phone, String nickname, String avatar) {
        String code;
        do {
            StringBuilder b = new StringBuilder("XB");
            for (int i = 0; i < 8; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
            code = b.toString();
        } while (s.db.find("members", "memberCode", code) != null);
        long id = s.db.nextId("members", "memberId");
        String tail = phone.length() >= 4 ? phone.substring(phone.length() - 4) : String.valueOf(id);
        return s.db.add("members", "memberId", obj("memberId", id, "memberMobile", phone,
                "memberNickname", nickname != null ? nickname : "星宝用户" + tail, "memberName", "",
                "memberAvatar", avatar != null ? avatar : s.cfg().getString("defaultAvatar"), "memberSex", 0, "memberBirthday", "",
                "memberCode", code, "uid", "U" + id, "level", 1, "starLevel", 0, "parentId", 0, "parentTeamId", 0,
                "joinRegion", 0, "baoPin", 0, "endorse", 0, "memberAddtime", (int) (now() / 1000),
                "availablePredeposit", 0, "freezePredeposit", 0, "memberPoints", s.cfg().getIntValue("newMemberPoints"),
                "tiktokAuth", false, "tripartites", new JSONArray(), "aiFreeNum", s.cfg().getIntValue("aiFreeNum")));
    }

    private static JSONObject loginResult(Shop s, JSONObject m) {
        String token = s.startSession(m);
        String userKey = hex(8);
        m.put("userKey", userKey);
        m.put("lastLoginTime", fmt(now()));
        return obj("token", token, "userKey", userKey, "memberMobile", m.getString("memberMobile"),
                "parentId", m.getIntValue("parentId"));
    }

    /** Checks and uses up the SMS code last sent to the phone. */
    private static void useCode(Shop s, String phone, String code) {
        if (!eq(s.smsCodes.get(phone), code)) throw no("验证码错误或已失效");
        s.smsCodes.remove(phone);
    }

    private static void bindParent(JSONObject m, JSONObject inviter) {
        m.put("parentId", inviter.get("memberId"));
        m.put("parentTeamId", inviter.getLongValue("parentTeamId") != 0 ? inviter.get("parentTeamId") : inviter.get("memberId"));
        m.put("bindSuperiorTime", fmt(now()));
    }

    private static JSONArray tripartites(JSONObject m) {
        JSONArray a = m.getJSONArray("tripartites");
        if (a == null) m.put("tripartites", a = new JSONArray());
        return a;
    }

    private static JSONObject bound(JSONObject m, String type, String ident) {
        for (Object o : tripartites(m)) {
            JSONObject t = (JSONObject) o;
            if (eq(t.get("tripartiteType"), type) && eq(t.get("identification"), ident)) return t;
        }
        return null;
    }

    // ---- addresses ------------------------------------------------------------------------------

    static List<JSONObject> myAddresses(Shop s, long me) {
        return s.db.where("addresses", o -> o.getLongValue("memberId") == me);
    }

    static JSONObject defaultAddress(Shop s, long me) {
        return s.db.first("addresses", o -> o.getLongValue("memberId") == me && "1".equals(o.getString("addressIsDefault")));
    }

    static JSONObject myAddress(Shop s, long me, String addressId) {
        JSONObject a = s.db.find("addresses", "addressId", addressId);
        if (a == null || a.getLongValue("memberId") != me) throw no("收货地址不存在");
        return a;
    }

    private static void makeDefault(Shop s, long me, JSONObject a) {
        for (JSONObject o : myAddresses(s, me)) o.put("addressIsDefault", o == a ? "1" : "0");
    }

    private static JSONObject fillAddress(Shop s, Req r, JSONObject a) {
        String name = r.need("addressRealname", "收货人");
        String phone = r.need("addressMobPhone", "手机号");
        if (!phone.matches(PHONE)) throw no("手机号格式不正确");
        String detail = r.need("addressDetail", "详细地址");
        JSONObject city = s.db.find("areas", "areaId", r.need("cityId", "所在地区"));
        JSONObject area = s.db.find("areas", "areaId", r.need("areaId", "所在地区"));
        if (city == null || area == null || !eq(area.get("areaParentId"), city.get("areaId"))) throw no("所在地区不正确");
        JSONObject prov = s.db.find("areas", "areaId", city.get("areaParentId"));
        if (prov == null) throw no("所在地区不正确");
        a.putAll(obj("addressRealname", name, "addressMobPhone", phone, "addressDetail", detail,
                "provinceId", prov.get("areaId"), "provinceName", prov.get("areaName"),
                "cityId", city.get("areaId"), "cityName", city.get("areaName"),
                "areaId", area.get("areaId"), "areaName", area.get("areaName"),
                "areaInfo", prov.getString("areaName") + " " + city.getString("areaName") + " " + area.getString("areaName"),
                "addressLatitude", ""));
        if (a.get("addressIsDefault") == null) a.put("addressIsDefault", "0");
        return a;
    }

    private static List<JSONObject> areaTree(Shop s, Object parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.db.where("areas", o -> eq(o.get("areaParentId"), parent))) {
            JSONObject o = obj("areaId", a.get("areaId"), "areaName", a.get("areaName"), "areaParentId", a.get("areaParentId"));
            List<JSONObject> kids = areaTree(s, a.get("areaId"));
            o.put("areaList", kids.isEmpty() ? null : kids);
            out.add(o);
        }
        return out;
    }

    // ---- sign-in and tasks ----------------------------------------------------------------------

    private static List<JSONObject> signRules(Shop s) {
        List<JSONObject> rules = new ArrayList<>(s.db.all("signRules"));
        sortBy(rules, "daySign", true);
        if (rules.isEmpty()) throw no("签到活动未开启");
        return rules;
    }

    private static boolean signedOn(Shop s, long id, String day) {
        return s.db.first("signRecords", o -> o.getLongValue("memberId") == id && day.equals(o.getString("day"))) != null;
    }

    /** Days signed in a row, ending today, or yesterday when today is not signed yet. */
    static int streak(Shop s, long id) {
        long t = now();
        if (!signedOn(s, id, day(t))) t -= 86_400_000L;
        int n = 0;
        while (signedOn(s, id, day(t))) { n++; t -= 86_400_000L; }
        return n;
    }

    private static List<JSONObject> signList(Shop s, long id) {
        List<JSONObject> rules = signRules(s);
        boolean today = signedOn(s, id, day(now()));
        int run = streak(s, id);
        int inCycle = today ? (run - 1) % rules.size() + 1 : run % rules.size();
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rules.size(); i++) {
            JSONObject o = copy(rules.get(i));
            o.put("isSign", i < inCycle ? 2 : (i == inCycle && !today ? 1 : 0));
            out.add(o);
        }
        return out;
    }

    private static int taskProgress(Shop s, JSONObject me, String alias) {
        long id = me.getLongValue("memberId");
        switch (alias == null ? "" : alias) {
            case "sign": return signedOn(s, id, day(now())) ? 1 : 0;
            case "douyin_attention": return s.db.where("attentions", o -> o.getLongValue("memberId") == id).size();
            case "in_live": return invitedRooms(s, me, 1).size();
            case "invite_fans": return s.db.where("members", o -> o.getLongValue("parentId") == id).size();
            case "bind_pay_wx": return bound(me, "wx") ? 1 : 0;
            case "integral_shop": return s.db.where("orders", o -> o.getLongValue("memberId") == id && o.getIntValue("orderState") >= 20).size();
            default: return 0;
        }
    }

    /**
     * Credits one unit of a task's points (prePoints) when the event it counts happens, at most
     * completeNum times per member; returns the points given (0 when none is left).
     */
    static int rewardTask(Shop s, JSONObject m, String alias) {
        JSONObject t = s.db.find("tasks", "taskAlias", alias);
        if (t == null || m == null) return 0;
        long id = m.getLongValue("memberId");
        if (s.db.where("taskRewards", o -> o.getLongValue("memberId") == id && alias.equals(o.getString("taskAlias"))).size()
                >= t.getIntValue("completeNum")) return 0;
        int points = t.getIntValue("prePoints");
        s.db.add("taskRewards", "id", obj("memberId", id, "taskAlias", alias, "points", points, "addTime", now()));
        WalletApi.addPoints(s, m, points, t.getString("taskTitle") + "奖励", "task");
        return points;
    }

    private static boolean bound(JSONObject m, String type) {
        for (Object o : tripartites(m)) if (eq(((JSONObject) o).get("tripartiteType"), type)) return true;
        return false;
    }

    private static List<JSONObject> roomsToFollow(Shop s, JSONObject me) {
        long id = me == null ? -1 : me.getLongValue("memberId");
        return s.db.where("settledRooms", o -> o.getIntValue("auditStatus") == 2 && o.getLongValue("memberId") != id
                && s.db.first("attentions", a -> a.getLongValue("memberId") == id && eq(a.get("roomId"), o.get("id"))) == null);
    }

    /** Approved live rooms settled by my direct (type 1) or second-level (type 2) invitees. */
    private static List<JSONObject> invitedRooms(Shop s, JSONObject me, int type) {
        Set<Long> team = new LinkedHashSet<>(WalletApi.fans(s, me.getLongValue("memberId"), type == 2 ? 2 : 1));
        return s.db.where("settledRooms", o -> o.getIntValue("auditStatus") == 2 && team.contains(o.getLongValue("memberId")));
    }

    // ---- messages -------------------------------------------------------------------------------

    private static boolean visible(JSONObject m, long id) {
        return m.getLongValue("memberId") == 0 || m.getLongValue("memberId") == id;
    }

    private static List<JSONObject> messages(Shop s, long id, Object classifyId) {
        List<JSONObject> l = s.db.where("messages", o -> visible(o, id) && (classifyId == null || eq(o.get("classifyId"), classifyId)));
        newest(l, "createdAt");
        return l;
    }

    private static boolean isRead(Shop s, long id, JSONObject m) {
        return s.db.first("messageReads", o -> o.getLongValue("memberId") == id && eq(o.get("messageId"), m.get("id"))) != null;
    }

    // ---- misc -----------------------------------------------------------------------------------

    private static String className(Shop s, String id) {
        JSONObject c = s.db.find("goodsClasses", "goodsClassId", id);
        return c == null ? "" : c.getString("goodsClassName");
    }

    private static JSONObject myStarGoods(Shop s, long me, String id) {
        JSONObject g = s.db.find("starGoods", "starGoodsId", id);
        if (g == null || g.getLongValue("memberId") != me) throw no("星品不存在");
        return g;
    }

    static int compareVersion(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }
}
