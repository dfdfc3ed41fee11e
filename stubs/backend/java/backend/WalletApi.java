/*
 * Stand-in for the shop's backend (used by the tests and the start command): money and team. The
 * wallet (balance, points, their logs), payout accounts and withdrawals (which take the amount off
 * the balance), points-to-star-bean exchange, the monthly grade, and every "earnings/*" report.
 * The reports are all worked out by one engine from the stored settlement records (kind, money,
 * moneyStatus 0 = estimated / 1 = received / 2 = lost, time), so a member with no records sees
 * zeros. Fans, team statistics and star-level progress are counted from the members' inviter links
 * and their orders.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.Shop.*;

final class WalletApi {
    private WalletApi() { }

    static void register(Shop s) {
        // ---- wallet ---------------------------------------------------------------------------
        s.get("api/wallet/getInfo", r -> {
            JSONObject me = s.me(r);
            Map<String, Object> st = stats(mine(s, me, null));
            return obj("availablePredeposit", dec(me.get("availablePredeposit")).doubleValue(),
                    "memberPoints", me.getString("memberPoints"), "currMonthEstimation", st.get("est.month"),
                    "toDayEstimation", st.get("est.today"), "upMonthEstimation", st.get("est.lastMonth"));
        });
        s.get("api/earnings/getTotal", r -> {
            JSONObject me = s.me(r);
            return obj("availablePredeposit", dec(me.get("availablePredeposit")).doubleValue(),
                    "totalAmount", dec(stats(mine(s, me, null)).get("rec.total")).doubleValue());
        });
        s.get("api/wallet/getPdlogList", r -> {
            long id = s.meId(r);
            String type = r.str("lgType");
            List<JSONObject> rows = s.db.where("pdlogs", o -> o.getLongValue("memberId") == id && (type == null || type.equals(o.getString("lgType"))));
            newest(rows, "lgAddtime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/wallet/getPointslogList", r -> {
            long id = s.meId(r);
            List<JSONObject> rows = s.db.where("pointslogs", o -> o.getLongValue("memberId") == id);
            newest(rows, "plAddtime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/wallet/getPdlog", r -> {
            long id = s.meId(r);
            List<JSONObject> rows = s.db.where("withdrawals", o -> o.getLongValue("memberId") == id);
            newest(rows, "pdcAddtime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/wallet/getMemberbankList", r -> {
            long id = s.meId(r);
            String type = r.str("memberbankType");
            return s.db.where("memberbanks", o -> o.getLongValue("memberId") == id && (type == null || type.equals(o.getString("memberbankType"))));
        });
        s.post("api/wallet/saveMemberbank", r -> {
            long id = s.meId(r);
            String type = r.need("memberbankType", "账户类型");
            if (!type.matches("wechat|alipay|bank")) throw no("不支持的账户类型");
            String no = r.need("memberbankNo", "账号");
            if (!type.equals("wechat")) r.need("memberbankTruename", "户名");
            JSONObject old = s.db.first("memberbanks", o -> o.getLongValue("memberId") == id && type.equals(o.getString("memberbankType")));
            if (old != null && type.equals("bank") && now() - ms(old.get("createtime")) < 365L * 86_400_000L)
                throw no("对公账户一年内只能修改一次");
            if (old != null) s.db.remove("memberbanks", old);
            s.db.add("memberbanks", "memberbankId", obj("memberId", id, "memberbankType", type, "memberbankNo", no,
                    "memberbankName", r.str("memberbankName", ""), "memberbankTruename", r.str("memberbankTruename", ""),
                    "memberAvatar", r.str("memberAvatar", ""), "memberNickname", r.str("memberNickname", ""), "createtime", fmt(now())));
            return new Reply(null, old == null ? "绑定成功" : "修改成功");
        });
        s.post("api/wallet/relieveMemberbank", r -> {
            long id = s.meId(r);
            String type = r.str("memberbankType", "wechat");
            if (!s.db.all("memberbanks").removeIf(o -> o.getLongValue("memberId") == id && type.equals(o.getString("memberbankType"))))
                throw no("未绑定该账户");
            return new Reply(null, "解绑成功");
        });
        s.post("api/wallet/savePdlog", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            BigDecimal amount = dec(r.need("pdcAmount", "提现金额"));
            String type = r.need("pdcBankType", "提现方式");
            if (amount.signum() <= 0) throw no("请输入正确的提现金额");
            if (amount.compareTo(dec(s.cfg().get("minWithdraw"))) < 0) throw no("单笔提现金额不能低于" + money(s.cfg().get("minWithdraw")) + "元");
            if (amount.compareTo(dec(me.get("availablePredeposit"))) > 0) throw no("可提现余额不足");
            JSONObject acct = s.db.first("memberbanks", o -> o.getLongValue("memberId") == id && type.equals(o.getString("memberbankType")));
            if (acct == null) throw no("请先绑定提现账户");
            me.put("availablePredeposit", money(dec(me.get("availablePredeposit")).subtract(amount)));
            me.put("freezePredeposit", money(dec(me.get("freezePredeposit")).add(amount)));
            s.db.add("withdrawals", "id", obj("memberId", id, "pdcAmount", money(amount), "pdcBankType", type,
                    "pdcBankName", acct.getString(type.equals("wechat") ? "memberNickname" : "memberbankNo"),
                    "pdcPaymentState", "0", "pdcAddtime", now(), "invoicePhoto", r.str("invoicePhoto", "")));
            log(s, id, "cash_apply", amount.negate(), amount, "申请提现");
            return new Reply(null, "提现申请已提交");
        });
        s.get("api/wallet/getCurrGrade", r -> grade(s, s.me(r), ms(r.str("timestamp")) == 0 ? now() : ms(r.str("timestamp"))));
        s.get("api/wallet/getPointExchangeStarCondition", r -> {
            JSONObject me = s.me(r);
            JSONObject g = grade(s, me, now());
            int used = 0;
            for (JSONObject x : s.db.where("pointExchanges", o -> o.getLongValue("memberId") == me.getLongValue("memberId")))
                used += x.getIntValue("useIntegral");
            return obj("availableIntegral", me.getString("memberPoints"), "integralProportion", g.getString("integralProportion"),
                    "starBeanRatio", g.getString("starBeanRatio"), "integralSum", String.valueOf(me.getIntValue("memberPoints") + used),
                    "useIntegral", String.valueOf(used));
        });
        s.post("api/wallet/savePointslog", r -> {
            JSONObject me = s.me(r);
            String raw = r.raw();
            if (raw == null || !raw.matches("\\d{1,9}") || Integer.parseInt(raw) <= 0) throw no("请输入正确的兑换积分");
            int points = Integer.parseInt(raw);
            if (points > me.getIntValue("memberPoints")) throw no("可用积分不足");
            JSONObject g = grade(s, me, now());
            int prop = Math.max(1, g.getIntValue("integralProportion"));
            if (points % prop != 0) throw no("兑换积分须为" + prop + "的整数倍");
            BigDecimal beans = BigDecimal.valueOf(points).multiply(dec(g.get("starBeanRatio"))).divide(BigDecimal.valueOf(prop), 2, RoundingMode.DOWN);
            addPoints(s, me, -points, "积分兑换星豆", "exchange");
            me.put("availablePredeposit", money(dec(me.get("availablePredeposit")).add(beans)));
            log(s, me.getLongValue("memberId"), "points_exchange", beans, BigDecimal.ZERO, "积分兑换星豆");
            s.db.add("pointExchanges", "id", obj("memberId", me.get("memberId"), "createtime", now(), "getStarBeans", money(beans),
                    "integralProportion", String.valueOf(prop), "starBeanRatio", g.getString("starBeanRatio"), "useIntegral", String.valueOf(points)));
            return new Reply(money(beans), "兑换成功");
        });
        s.get("api/wallet/getPointExchangeStarRecord", r -> {
            long id = s.meId(r);
            List<JSONObject> rows = s.db.where("pointExchanges", o -> o.getLongValue("memberId") == id);
            newest(rows, "createtime");
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/member/getProfit", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            BigDecimal deducted = BigDecimal.ZERO, saved = BigDecimal.ZERO;
            for (JSONObject o : s.db.where("orders", x -> x.getLongValue("memberId") == id && x.getIntValue("orderState") >= 20)) {
                deducted = deducted.add(dec(o.get("orderPoints")).multiply(dec(s.cfg().get("pointValue"))));
                saved = saved.add(dec(o.get("savedAmount")));
            }
            JSONObject g = grade(s, me, now());
            BigDecimal toBeans = BigDecimal.valueOf(me.getIntValue("memberPoints")).multiply(dec(g.get("starBeanRatio")))
                    .divide(BigDecimal.valueOf(Math.max(1, g.getIntValue("integralProportion"))), 2, RoundingMode.DOWN);
            return obj("availablePredeposit", money(me.get("availablePredeposit")), "cumulativeDeduction", money(deducted),
                    "currPointsToStarBean", money(toBeans), "memberPoints", me.getString("memberPoints"),
                    "selfEarn", stats(mine(s, me, "order")).get("rec.total"), "selfSave", money(saved));
        });

        // ---- earnings reports -----------------------------------------------------------------
        summary(s, "api/earnings/getOrderSettlement", "order", "source",
                "currMonthEstimation=est.month,currMonthOrderCount=cnt.month,currMonthReceived=rec.month,toDayEstimation=est.today,"
                        + "toDayOrderCount=cnt.today,totalReceived=rec.total,upMonthReceived=rec.lastMonth");
        String head = "currMonthOrderCount=cnt.month,currMonthReceived=rec.month,toDayOrderCount=cnt.today,toDayReceived=rec.today,"
                + "upMonthReceived=rec.lastMonth,currMonthEstimate=est.month";
        summary(s, "api/earnings/getCommonSettlement", "common", "ranteTypes", head);
        summary(s, "api/earnings/getTeamHeadSettlement", "teamHead", null, head);
        summary(s, "api/earnings/getOtherOrderSettlement", "other", null, head);
        summary(s, "api/earnings/getBigDoudianSettlement", "big", null,
                "currMonthEstimation=est.month,currMonthOrderCount=cnt.month,currMonthReceived=rec.month,toDayEstimation=est.today,"
                        + "toDayOrderCount=cnt.today,upMonthReceived=rec.lastMonth");
        summary(s, "api/earnings/getVideoTandianSettlement", "tandian", null,
                "tandianAwardMonth=est.month,tandianAwardToDay=est.today,tandianAwardTotal=est.total,tandianShopTotal=shops.total,"
                        + "tandianVideoMonth=cnt.month,tandianVideoToday=cnt.today,tandianVideoTotal=cnt.total");
        summary(s, "api/earnings/getVideoXuanShangSettlement", "xuanshang", null,
                "xuanshangAwardMonth=est.month,xuanshangAwardToDay=est.today,xuanshangAwardTotal=est.total,"
                        + "xuanshangMonth=cnt.month,xuanshangToday=cnt.today,xuanshangTotal=cnt.total");
        s.get("api/earnings/getVideoTuiJianSettlement", r -> {
            JSONObject me = s.me(r);
            List<JSONObject> all = mine(s, me, "tuijian");
            Map<String, Object> p = stats(filter(all, o -> o.getIntValue("subType") == 1)), sh = stats(filter(all, o -> o.getIntValue("subType") == 2));
            return obj("tuijianAwardTotal", stats(all).get("est.total"),
                    "tuijianPeopleAwardMonth", p.get("est.month"), "tuijianPeopleAwardToday", p.get("est.today"),
                    "tuijianPeopleMonth", p.get("cnt.month"), "tuijianPeopleToday", p.get("cnt.today"), "tuijianPeopleTotal", p.get("cnt.total"),
                    "tuijianShopAwardMonth", sh.get("est.month"), "tuijianShopAwardToday", sh.get("est.today"),
                    "tuijianShopMonth", sh.get("cnt.month"), "tuijianShopToday", sh.get("cnt.today"), "tuijianShopTotal", sh.get("cnt.total"));
        });
        s.get("api/earnings/getDyordersettlement", r -> {
            JSONObject me = s.me(r);
            Map<String, Object> st = stats(mine(s, me, "dy")), team = stats(mine(s, me, "team"));
            Map<String, Object> gmv = gmv(s, me);
            return obj("currMonthEstimate", st.get("est.month"), "currMonthReceived", st.get("rec.month"), "toDayEstimate", st.get("est.today"),
                    "upMonthReceived", st.get("rec.lastMonth"), "yesterdayEstimate", st.get("est.yesterday"),
                    "teamGmvVo", obj("currMonthTeamEstimate", team.get("est.month"), "currMonthTeamGmv", gmv.get("month"),
                            "currMonthTeamReceived", team.get("rec.month"), "gmvTotal", gmv.get("total"),
                            "teamReceivedTotal", team.get("rec.total"), "upMonthTeamGmv", gmv.get("lastMonth"),
                            "upMonthTeamReceived", team.get("rec.lastMonth")));
        });
        s.get("api/earnings/getTeamSettlement", r -> {
            JSONObject me = s.me(r);
            Map<String, Object> team = stats(mine(s, me, "team")), gmv = gmv(s, me);
            return obj("currMonthTeamEstimate", team.get("est.month"), "currMonthTeamGmv", gmv.get("month"),
                    "currMonthTeamReceived", team.get("rec.month"), "teamOrderSettlementGmv", gmv.get("settled"),
                    "teamOrderTotalGmv", gmv.get("total"), "upMonthTeamGmv", gmv.get("lastMonth"), "upMonthTeamReceived", team.get("rec.lastMonth"));
        });
        s.get("api/earnings/getVideoawardtime", r -> {
            JSONObject me = s.me(r);
            JSONObject v = s.db.find("videoStats", "memberId", me.get("memberId"));
            if (v != null) return v;
            return obj("currMonthLgAvAmount", "0.00", "currMonthQualifiedVideoCount", "0", "currMonthReleaseVideoCount", "0",
                    "lgAvAmount", "0.00", "qualifiedVideoCount", "0", "releaseVideoCount", "0", "toDayReleaseVideoCount", "0",
                    "vitiktokdataStatus", 0, "yesterdayLgAvAmount", "0.00", "yesterdayQualifiedVideoCount", "0",
                    "levelType", me.getIntValue("level") >= 4 ? 2 : 1, "awardendTime", 0L, "lossAmount", "0.00");
        });
        detail(s, "api/earnings/getCommonSettlementDetail", "common");
        detail(s, "api/earnings/getTeamHeadSettlementDetail", "teamHead");
        detail(s, "api/earnings/getOtherOrderSettlementDetail", "other");
        detail(s, "api/earnings/getOrderSettlementDetail", "order");
        detail(s, "api/earnings/getBigDoudianOrderSettlementDetail", "big");
        history(s, "api/earnings/getCommonSettlementHistoryList", "common");
        history(s, "api/earnings/getTeamHeadHistoryList", "teamHead");
        history(s, "api/earnings/getVideoSettlementHistoryList", "tandian");
        history(s, "api/earnings/getVideoXuanShangHistoryList", "xuanshang");
        history(s, "api/earnings/getOtherOrderHistoryList", "other");
        history(s, "api/earnings/getOrderSettlementHistoryList", "order");
        for (String[] k : new String[][]{{"api/earnings/getVideoTandianSettlementDetail", "tandian"},
                {"api/earnings/getVideoXuanshangSettlementDetail", "xuanshang"}}) {
            s.get(k[0], r -> {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : timeRange(r, mine(s, s.me(r), k[1])))
                    rows.add(obj("cover", o.get("cover"), "money", money(o.get("money")), "name", o.get("title"),
                            "xuanshangTime", ms(o.get("addTime")), "yuntanTime", ms(o.get("addTime"))));
                JSONObject p = page(rows, r.pageNo(), 20);
                return obj("list", p.get("list"), "total", p.get("total"));
            });
        }
        s.get("api/earnings/getVideoTuiJianSettlementDetail", r -> {
            int type = r.integer("type", 1);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : filter(mine(s, s.me(r), "tuijian"), x -> x.getIntValue("subType") == type)) {
                JSONObject who = s.db.find("members", "memberId", o.get("refMemberId"));
                rows.add(obj("cover", o.get("cover"), "name", o.get("title"), "money", money(o.get("money")), "time", ms(o.get("addTime")),
                        "memberId", o.getString("refMemberId"), "memberAvatar", who == null ? "" : who.get("memberAvatar"),
                        "memberNickname", who == null ? "" : who.get("memberNickname"),
                        "memberMobile", who == null ? "" : mask(who.getString("memberMobile")),
                        "recLastAt", ms(o.get("addTime")), "recTotalAmount", money(o.get("orderAmount"))));
            }
            return page(rows, r.pageNo(), 20);
        });

        // ---- fans and team ----------------------------------------------------------------------
        s.get("api/member/getFansCount", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            JSONObject up = s.db.find("members", "memberId", me.get("parentId"));   // the inviter, "" when none
            return obj("countNum", fans(s, id, 0).size(), "directlyNum", fans(s, id, 1).size(), "indirectNum", fans(s, id, 2).size(),
                    "latentNum", latent(s, id).size(), "memberCode", up == null ? "" : up.get("memberCode"));
        });
        s.get("api/member/getFansList", r -> {
            long id = s.meId(r);
            int type = r.integer("fensType", 1);
            List<Long> ids = type == 3 ? latent(s, id) : fans(s, id, type == 2 ? 2 : 1);
            List<JSONObject> rows = new ArrayList<>();
            for (Long f : ids) {
                JSONObject m = s.db.find("members", "memberId", f);
                JSONObject o = AccountApi.userOut(m);
                o.put("memberMobile", mask(m.getString("memberMobile")));
                o.put("memberAddtime", fmt(ms(m.get("memberAddtime"))));
                o.put("bindSuperiorTime", m.get("bindSuperiorTime"));
                o.put("videoMember", m.getIntValue("videoMember"));
                o.put("fansNumber", String.valueOf(fans(s, f, 1).size()));
                o.put("totalEarnings", stats(filter(mine(s, s.me(r), null), x -> eq(x.get("refMemberId"), f))).get("est.total"));
                rows.add(o);
            }
            return page(rows, r.pageNo(), r.pageSize(20));
        });
        s.get("api/member/getFansDetail", r -> {
            JSONObject me = s.me(r);
            String fid = r.need("memberId", "粉丝");
            JSONObject m = s.db.find("members", "memberId", fid);
            if (m == null || !fans(s, me.getLongValue("memberId"), 0).contains(m.getLongValue("memberId"))) throw no("该用户不是您的粉丝");
            long id = m.getLongValue("memberId");
            JSONObject o = AccountApi.userOut(m);
            JSONObject up = s.db.find("members", "memberId", m.get("parentId"));
            o.put("upMemberNickName", up == null ? "" : up.get("memberNickname"));
            o.put("upMemberMobile", up == null ? "" : mask(up.getString("memberMobile")));
            o.put("memberAddtime", fmt(ms(m.get("memberAddtime"))));
            o.put("bindSuperiorTime", m.getString("bindSuperiorTime"));
            o.put("authorizationLoginWxunionid", hasWx(m) ? "已绑定" : "");
            o.put("bigDouke", "");
            for (int i = 1; i <= 5; i++) {   // level logos from two levels above theirs to two below
                JSONObject lv = level(s, m.getIntValue("level") + 3 - i);
                o.put("superiorTeamLogoV" + i, lv == null ? "" : lv.getString("levelLogo"));
            }
            List<Long> theirFans = fans(s, id, 0);
            o.put("orderStatistical", obj("currMonthOrder", String.valueOf(orderCount(s, setOf(id), 0)),
                    "upMonthOrder", String.valueOf(orderCount(s, setOf(id), -1)),
                    "currMonthFansOrder", String.valueOf(orderCount(s, new LinkedHashSet<>(theirFans), 0)),
                    "upMonthFansOrder", String.valueOf(orderCount(s, new LinkedHashSet<>(theirFans), -1))));
            Map<String, Object> st = stats(mine(s, m, null));
            o.put("orderSettlement", obj("currMonthEstimation", st.get("est.month"), "toDayEstimation", st.get("est.today"),
                    "totalReceived", st.get("rec.total"), "upMonthEstimation", st.get("est.lastMonth"), "upMonthReceived", st.get("rec.lastMonth")));
            List<Long> direct = fans(s, id, 1);
            o.put("fansStatistical", obj("toDayNum", String.valueOf(joinedWithin(s, direct, 1)), "sevenDaysNum", String.valueOf(joinedWithin(s, direct, 7)),
                    "thirtyDaysNum", String.valueOf(joinedWithin(s, direct, 30)), "totalFansNum", String.valueOf(direct.size())));
            return o;
        });
        s.get("api/member/getTeamMember", r -> {
            long id = s.meId(r);
            List<Long> team = fans(s, id, 0);
            Calendar c = Calendar.getInstance();
            List<JSONObject> months = new ArrayList<>();
            for (int i = 5; i >= 0; i--) {
                Calendar m = (Calendar) c.clone();
                m.add(Calendar.MONTH, -i);
                String key = month(m.getTimeInMillis());
                int n = 0;
                for (Long f : team) if (month(joined(s, f)).equals(key)) n++;
                months.add(obj("month", key, "increaseNum", String.valueOf(n)));
            }
            String today = day(now()), yesterday = day(now() - 86_400_000L), thisMonth = month(now()), lastMonth = month(monthsAgo(1));
            int t = 0, y = 0, mo = 0, lm = 0;
            for (Long f : team) {
                long j = joined(s, f);
                if (day(j).equals(today)) t++;
                if (day(j).equals(yesterday)) y++;
                if (month(j).equals(thisMonth)) mo++;
                if (month(j).equals(lastMonth)) lm++;
            }
            Map<Integer, Integer> byLevel = new LinkedHashMap<>();
            int active = 0;
            for (Long f : team) {
                JSONObject m = s.db.find("members", "memberId", f);
                byLevel.merge(m.getIntValue("level"), 1, Integer::sum);
                if (today.equals(day(ms(m.get("lastLoginTime"))))) active++;
            }
            List<JSONObject> roles = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : byLevel.entrySet())
                roles.add(obj("roleName", levelName(s, e.getKey()), "roleNumber", e.getValue(),
                        "roleRatio", team.isEmpty() ? 0f : e.getValue() * 100f / team.size()));
            return obj("teamMemberStatisticsVo", obj("direct", String.valueOf(fans(s, id, 1).size()), "indirect", String.valueOf(fans(s, id, 2).size()),
                            "memberSum", String.valueOf(team.size()), "monthIncrease", String.valueOf(mo), "todayIncrease", String.valueOf(t),
                            "upMonthIncrease", String.valueOf(lm), "yesterdayIncrease", String.valueOf(y)),
                    "teamMemberConditionVo", obj("todayActive", String.valueOf(active), "monthStarsky", String.valueOf(orderCount(s, new LinkedHashSet<>(team), 0)),
                            "todayStarsky", String.valueOf(ordersOn(s, team, today)), "yesterdayStarsky", String.valueOf(ordersOn(s, team, yesterday)),
                            "video", String.valueOf(filter(membersOf(s, team), m -> m.getIntValue("videoMember") == 1).size()),
                            "roleOfStatisticalList", roles),
                    "teamMemberIncreaseVoList", months);
        });
        s.get("api/team/getTeamOrderInfo", r -> {
            JSONObject me = s.me(r);
            List<Long> team = fans(s, me.getLongValue("memberId"), 0);
            Set<Long> set = new LinkedHashSet<>(team);
            BigDecimal amount = BigDecimal.ZERO;
            int mall = 0;
            for (JSONObject o : s.db.where("orders", x -> set.contains(x.getLongValue("memberId")) && x.getIntValue("orderState") >= 20)) {
                amount = amount.add(dec(o.get("orderAmount")));
                mall++;
            }
            int dy = s.db.where("dyOrders", x -> set.contains(x.getLongValue("memberId")) && !"REFUND".equals(x.getString("flowPoint"))).size();
            Map<String, Object> st = stats(mine(s, me, "team"));
            Map<Integer, Integer> lv = new HashMap<>();
            for (JSONObject m : membersOf(s, team)) lv.merge(m.getIntValue("level"), 1, Integer::sum);
            return obj("amountOfMoney", money(amount), "methodAmountOfMoney", gmv(s, me).get("total"),
                    "cumulativeAccountEarnings", st.get("rec.total"), "monthCumulativeAccountEarnings", st.get("rec.month"),
                    "estimateEarnings", st.get("est.month"), "upMonthEstimateEarnings", st.get("est.lastMonth"),
                    "level1Num", String.valueOf(lv.getOrDefault(1, 0) + lv.getOrDefault(2, 0)), "level3Num", String.valueOf(lv.getOrDefault(3, 0)),
                    "level4Num", String.valueOf(lv.getOrDefault(4, 0)), "level5Num", String.valueOf(lv.getOrDefault(5, 0)),
                    "starsOrderNum", String.valueOf(mall), "thirdPartyOrderNum", String.valueOf(dy),
                    "totalNum", String.valueOf(team.size()), "totalOrderNum", String.valueOf(mall + dy));
        });
        s.get("api/member/getStarLevelInfo", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            JSONObject cur = level(s, me.getIntValue("level")), next = level(s, me.getIntValue("level") + 1);
            if (next == null) next = cur;
            int orders = s.db.where("orders", o -> o.getLongValue("memberId") == id && o.getIntValue("orderState") >= 20).size();
            int team = fans(s, id, 0).size();
            return obj("levelName", cur == null ? "" : cur.get("levelName"), "levelLogo", cur == null ? "" : cur.get("levelLogo"),
                    "directMemberCount", String.valueOf(fans(s, id, 1).size()), "indirectMemberCount", String.valueOf(fans(s, id, 2).size()),
                    "orderNum", String.valueOf(orders), "orderTotalNum", next == null ? "0" : next.getString("orderNum"),
                    "orderStatus", next != null && orders >= next.getIntValue("orderNum") ? 1 : 0,
                    "teamNum", String.valueOf(team), "teamTotalNum", next == null ? "0" : next.getString("teamNum"),
                    "teamStatus", next != null && team >= next.getIntValue("teamNum") ? 1 : 0);
        });
        s.get("api/member/getStarRecommendLevelInfo", r -> {
            JSONObject me = s.me(r);
            long id = me.getLongValue("memberId");
            JSONObject next = level(s, me.getIntValue("level") + 1);
            List<JSONObject> out = new ArrayList<>();
            if (next == null) return out;
            int[] have = {fans(s, id, 1).size(), fans(s, id, 0).size(),
                    s.db.where("orders", o -> o.getLongValue("memberId") == id && o.getIntValue("orderState") >= 20).size()};
            String[][] conds = {{"directNum", "直推人数", "人"}, {"teamNum", "团队人数", "人"}, {"orderNum", "自购订单", "单"}};
            for (int i = 0; i < conds.length; i++) {
                int need = next.getIntValue(conds[i][0]);
                out.add(obj("type", i + 1, "conditionalName", conds[i][1], "conditionalNum", String.valueOf(need),
                        "completeNum", String.valueOf(Math.min(have[i], need)), "status", have[i] >= need ? 1 : 0,
                        "desc", conds[i][1] + "达到" + need + conds[i][2], "imgList", new ArrayList<String>()));
            }
            return out;
        });
    }

    // ---- points and balance logs ----------------------------------------------------------------

    static void addPoints(Shop s, JSONObject m, int points, String desc, String stage) {
        m.put("memberPoints", m.getIntValue("memberPoints") + points);
        s.db.add("pointslogs", "plId", obj("memberId", m.get("memberId"), "plPoints", points, "plDesc", desc, "plStage", stage, "plAddtime", now()));
    }

    static void log(Shop s, long memberId, String type, BigDecimal amount, BigDecimal freeze, String desc) {
        s.db.add("pdlogs", "lgId", obj("memberId", memberId, "lgType", type, "lgAvAmount", amount.doubleValue(),
                "lgFreezeAmount", money(freeze), "lgDesc", desc, "lgAddtime", fmt(now())));
    }

    // ---- earnings engine ------------------------------------------------------------------------

    /** The member's settlement records of one kind (all kinds when null). */
    static List<JSONObject> mine(Shop s, JSONObject m, String kind) {
        long id = m.getLongValue("memberId");
        List<JSONObject> l = s.db.where("settlements", o -> o.getLongValue("memberId") == id && (kind == null || kind.equals(o.getString("kind"))));
        newest(l, "addTime");
        return l;
    }

    static List<JSONObject> filter(List<JSONObject> l, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    /** Sums by period: est.* (not lost), rec.* (received), cnt.* (records not lost), shops.total. */
    static Map<String, Object> stats(List<JSONObject> rows) {
        String today = day(now()), yesterday = day(now() - 86_400_000L), thisMonth = month(now()), lastMonth = month(monthsAgo(1));
        Map<String, BigDecimal> sum = new HashMap<>();
        Map<String, Integer> cnt = new HashMap<>();
        Set<String> shops = new LinkedHashSet<>();
        for (JSONObject o : rows) {
            int st = o.getIntValue("moneyStatus");
            if (st == 2) continue;
            long t = ms(o.get("addTime"));
            BigDecimal m = dec(o.get("money"));
            List<String> periods = new ArrayList<>();
            periods.add("total");
            if (day(t).equals(today)) periods.add("today");
            if (day(t).equals(yesterday)) periods.add("yesterday");
            if (month(t).equals(thisMonth)) periods.add("month");
            if (month(t).equals(lastMonth)) periods.add("lastMonth");
            for (String p : periods) {
                sum.merge("est." + p, m, BigDecimal::add);
                if (st == 1) sum.merge("rec." + p, m, BigDecimal::add);
                cnt.merge("cnt." + p, 1, Integer::sum);
            }
            if (o.getString("shopName") != null) shops.add(o.getString("shopName"));
        }
        Map<String, Object> out = new HashMap<>();
        for (String p : new String[]{"total", "today", "yesterday", "month", "lastMonth"}) {
            out.put("est." + p, money(sum.getOrDefault("est." + p, BigDecimal.ZERO)));
            out.put("rec." + p, money(sum.getOrDefault("rec." + p, BigDecimal.ZERO)));
            out.put("cnt." + p, String.valueOf(cnt.getOrDefault("cnt." + p, 0)));
        }
        out.put("shops.total", String.valueOf(shops.size()));
        return out;
    }

    /** A report endpoint: bean field = stat key, over the kind, filtered by one optional parameter. */
    private static void summary(Shop s, String path, String kind, String param, String mapping) {
        s.get(path, r -> {
            List<JSONObject> rows = byParam(r, mine(s, s.me(r), kind), param);
            Map<String, Object> st = stats(rows);
            JSONObject o = obj();
            for (String pair : mapping.split(",")) {
                String[] kv = pair.split("=");
                o.put(kv[0], st.get(kv[1]));
            }
            return o;
        });
    }

    private static List<JSONObject> byParam(Req r, List<JSONObject> rows, String param) {
        if (param == null) return rows;
        String v = r.str(param);
        if (v == null || v.equals("0")) return rows;
        String field = param.equals("ranteTypes") ? "ranteType" : param;
        return filter(rows, o -> v.equals(o.getString(field)));
    }

    private static List<JSONObject> timeRange(Req r, List<JSONObject> rows) {
        // the app sends the first and last day as unix seconds of the day's start; the last day counts whole
        long from = ms(r.str("startTime"));
        String endText = r.str("endTime");
        long end = endText == null ? Long.MAX_VALUE : ms(endText) + (endText.contains(":") ? 0 : 86_399_999L);
        return filter(rows, o -> ms(o.get("addTime")) >= from && ms(o.get("addTime")) <= end);
    }

    private static void detail(Shop s, String path, String kind) {
        s.get(path, r -> {
            List<JSONObject> rows = byParam(r, byParam(r, mine(s, s.me(r), kind), "ranteTypes"), "source");
            rows = timeRange(r, rows);
            Map<String, List<JSONObject>> byMonth = new LinkedHashMap<>();
            for (JSONObject o : rows) byMonth.computeIfAbsent(month(ms(o.get("addTime"))), k -> new ArrayList<>()).add(o);
            List<JSONObject> months = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> e : byMonth.entrySet()) {
                BigDecimal set = BigDecimal.ZERO, imm = BigDecimal.ZERO, sum = BigDecimal.ZERO;
                for (JSONObject o : e.getValue()) {
                    int st = o.getIntValue("moneyStatus");
                    if (st == 1) set = set.add(dec(o.get("money")));
                    if (st == 0) imm = imm.add(dec(o.get("money")));
                    if (st != 2) sum = sum.add(dec(o.get("money")));
                }
                months.add(obj("month", e.getKey(), "settlementMoney", money(set), "immediatelyMoney", money(imm), "sumMoney", money(sum)));
            }
            String month = r.str("month"), status = r.str("moneyStatus");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : rows) {
                // the app's status codes: 1 pending, 2 received, 3 (asked for as -1) lost
                String code = String.valueOf(o.getIntValue("moneyStatus") + 1);
                if (month != null && !month.equals(month(ms(o.get("addTime"))))) continue;
                if (status != null && !status.equals(code) && !(status.equals("-1") && code.equals("3"))) continue;
                long t = ms(o.get("addTime"));
                list.add(obj("addTime", fmt(t), "createtime", t, "paymentTime", t, "month", month(t), "accountTime",
                        String.valueOf(o.getIntValue("moneyStatus") == 1 ? (ms(o.get("accountTime")) == 0 ? t : ms(o.get("accountTime"))) : 0),
                        "goodsImage", o.get("goodsImage"), "goodsName", o.get("goodsName"), "title", o.get("title"),
                        "money", money(o.get("money")), "moneyStatus", Integer.parseInt(code), "orderAmount", money(o.get("orderAmount")),
                        "orderSn", o.get("orderSn"), "source", o.getIntValue("source"), "ranteType", o.getIntValue("ranteType")));
            }
            return obj("detailMonthVoList", months, "orderSettlementDetailVoList", page(list, r.pageNo(), r.pageSize(20)));
        });
    }

    private static void history(Shop s, String path, String kind) {
        s.get(path, r -> {
            List<JSONObject> rows = timeRange(r, byParam(r, mine(s, s.me(r), kind), "ranteTypes"));
            boolean byMonth = r.integer("groupBy", 1) == 2;
            Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
            for (JSONObject o : rows) {
                if (o.getIntValue("moneyStatus") == 2) continue;
                long t = ms(o.get("addTime"));
                groups.computeIfAbsent(byMonth ? month(t) : day(t), k -> new ArrayList<>()).add(o);
            }
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JSONObject o : e.getValue()) sum = sum.add(dec(o.get("money")));
                String n = String.valueOf(e.getValue().size());
                list.add(obj("day", byMonth ? "" : e.getKey(), "month", byMonth ? e.getKey() : e.getKey().substring(0, 7),
                        "estimationEarnings", money(sum), "orderCount", n, "toDayOrderCount", n));
            }
            return page(list, r.pageNo(), r.pageSize(20));
        });
    }

    /** Team GMV from the team's Douyin orders (refunds left out). */
    private static Map<String, Object> gmv(Shop s, JSONObject me) {
        Set<Long> team = new LinkedHashSet<>(fans(s, me.getLongValue("memberId"), 0));
        BigDecimal total = BigDecimal.ZERO, month = BigDecimal.ZERO, last = BigDecimal.ZERO, settled = BigDecimal.ZERO;
        for (JSONObject o : s.db.where("dyOrders", x -> team.contains(x.getLongValue("memberId")) && !"REFUND".equals(x.getString("flowPoint")))) {
            BigDecimal a = dec(o.get("totalPayAmount")).movePointLeft(2);
            long t = ms(o.get("paySuccessTime"));
            total = total.add(a);
            if (month(t).equals(month(now()))) month = month.add(a);
            if (month(t).equals(month(monthsAgo(1)))) last = last.add(a);
            if ("SETTLE".equals(o.getString("flowPoint"))) settled = settled.add(a);
        }
        Map<String, Object> m = new HashMap<>();
        m.put("total", money(total));
        m.put("month", money(month));
        m.put("lastMonth", money(last));
        m.put("settled", money(settled));
        return m;
    }

    // ---- grade -----------------------------------------------------------------------------------

    static JSONObject grade(Shop s, JSONObject me, long at) {
        long id = me.getLongValue("memberId");
        List<Long> team = fans(s, id, 0);
        Set<Long> all = new LinkedHashSet<>(team);
        all.add(id);
        String mon = month(at);
        BigDecimal amount = BigDecimal.ZERO, sum = BigDecimal.ZERO, gift = BigDecimal.ZERO;
        for (JSONObject o : s.db.where("orders", x -> all.contains(x.getLongValue("memberId")) && x.getIntValue("orderState") >= 20)) {
            sum = sum.add(dec(o.get("orderAmount")));
            if (month(ms(o.get("addTime"))).equals(mon)) amount = amount.add(dec(o.get("orderAmount")));
            if (o.getIntValue("xbOrderType") == CatalogApi.GIFT && o.getLongValue("memberId") == id) gift = gift.add(dec(o.get("orderAmount")));
        }
        int direct = fans(s, id, 1).size(), people = team.size();
        List<JSONObject> settings = new ArrayList<>(s.db.all("gradeSettings"));
        sortBy(settings, "grade", true);
        JSONObject cur = settings.isEmpty() ? obj("grade", 0, "integralProportion", 100, "starBeanRatio", 1) : settings.get(0);
        JSONObject next = null;
        for (JSONObject g : settings) {
            boolean ok = direct >= g.getIntValue("minimumNumberOfDirectPus") && people >= g.getIntValue("minimumNumberOfPeoplePus")
                    && amount.compareTo(dec(g.get("minimumTeamConsumption"))) >= 0;
            if (ok) cur = g; else if (next == null) next = g;
        }
        float progress = next == null ? 100f : Math.min(100f, amount.floatValue() * 100f / Math.max(1f, dec(next.get("minimumTeamConsumption")).floatValue()));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : settings) {
            JSONObject c = copy(g);
            c.put("check", g == cur);
            list.add(c);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        return obj("directPus", direct, "peoplePus", people, "orderAmount", amount.doubleValue(), "level", me.getIntValue("level"),
                "month", c.get(Calendar.MONTH) + 1, "grade", cur.getIntValue("grade"), "starBeanRatio", cur.getIntValue("starBeanRatio"),
                "integralProportion", cur.getIntValue("integralProportion"), "progressbar", progress, "giftbagMoney", money(gift),
                "orderAmountSum", money(sum), "pointSettingList", list);
    }

    // ---- team -------------------------------------------------------------------------------------

    /** Ids of my invitees: depth 1 direct, 2 their invitees, 0 the whole team. */
    static List<Long> fans(Shop s, long id, int depth) {
        List<Long> out = new ArrayList<>();
        List<Long> level = new ArrayList<>();
        level.add(id);
        for (int d = 1; !level.isEmpty() && (depth == 0 || d <= depth) && d < 50; d++) {
            List<Long> nextLevel = new ArrayList<>();
            for (JSONObject m : s.db.all("members"))
                if (level.contains(m.getLongValue("parentId")) && m.getLongValue("memberId") != id) nextLevel.add(m.getLongValue("memberId"));
            if (depth == 0 || d == depth) out.addAll(nextLevel);
            level = nextLevel;
        }
        return out;
    }

    /** Direct invitees who have not bought anything yet. */
    private static List<Long> latent(Shop s, long id) {
        List<Long> out = new ArrayList<>();
        for (Long f : fans(s, id, 1))
            if (s.db.first("orders", o -> o.getLongValue("memberId") == f && o.getIntValue("orderState") >= 20) == null) out.add(f);
        return out;
    }

    private static List<JSONObject> membersOf(Shop s, List<Long> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Long f : ids) out.add(s.db.find("members", "memberId", f));
        return out;
    }

    private static long joined(Shop s, long id) {
        JSONObject m = s.db.find("members", "memberId", id);
        long b = ms(m.get("bindSuperiorTime"));
        return b != 0 ? b : ms(m.get("memberAddtime"));
    }

    private static int joinedWithin(Shop s, List<Long> ids, int days) {
        int n = 0;
        for (Long f : ids) if (now() - joined(s, f) < days * 86_400_000L) n++;
        return n;
    }

    private static int orderCount(Shop s, Set<Long> who, int monthOffset) {
        String m = month(monthsAgo(-monthOffset));
        return s.db.where("orders", o -> who.contains(o.getLongValue("memberId")) && o.getIntValue("orderState") >= 20
                && month(ms(o.get("addTime"))).equals(m)).size();
    }

    private static int ordersOn(Shop s, List<Long> who, String day) {
        return s.db.where("orders", o -> who.contains(o.getLongValue("memberId")) && o.getIntValue("orderState") >= 20
                && day(ms(o.get("addTime"))).equals(day)).size();
    }

    private static Set<Long> setOf(long id) {
        Set<Long> s = new LinkedHashSet<>();
        s.add(id);
        return s;
    }

    private static boolean hasWx(JSONObject m) {
        return m.getJSONArray("tripartites") != null && m.getJSONArray("tripartites").stream()
                .anyMatch(o -> "wx".equals(((JSONObject) o).getString("tripartiteType")));
    }

    static JSONObject level(Shop s, int level) { return s.db.find("levels", "level", level); }

    private static String levelName(Shop s, int level) {
        JSONObject l = level(s, level);
        return l == null ? "等级" + level : l.getString("levelName");
    }

    static String mask(String phone) {
        return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    static long monthsAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -n);
        return c.getTimeInMillis();
    }
}
