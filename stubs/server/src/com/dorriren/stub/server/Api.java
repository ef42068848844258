// Stand-in for the estate backend's API (appcity/, appIndoorUnit/, appBillPay/, appPay/, appWallet/): each call works on the Store.
package com.dorriren.stub.server;

import com.dorriren.stub.server.StubBackend.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.dorriren.stub.server.Store.row;
import static com.dorriren.stub.server.Store.s;

class Api {

    static final String[] HOUSING = {"RID", "STATE", "DEFAULTUNITFLAG", "COMMUNITYID", "COMMUNITYNAME", "OPERID",
            "BLOCKID", "BLOCKNO", "BLOCKNAME", "CELLID", "CELLNO", "CELLNAME", "UNITID", "UNITNO", "UNITAREA",
            "USERTYPE", "REALNAME", "IDCARD", "IDCARDFLAG", "LOGINTOKEN"};
    static final String[] USER_MAP = {"PTNADDUP", "SERVICEPHONE", "REALNAME", "USERNAME", "SEX", "BIRTHDATE",
            "EDUCATION", "JOB", "SIGNATURE", "ABOUT", "COMPANYNAME", "COPYRIGHT", "TELPHONE", "LOGINTOKEN", "OPENID",
            "HEADIMGURL"};
    static final String[] PROFILE = {"USERNAME", "REALNAME", "SEX", "BIRTHDATE", "EDUCATION", "JOB", "SIGNATURE"};
    static final String[] COMMUNITY = {"RID", "COMMUNITYNAME", "IDCARDFLAG"};
    static final String[] BLOCK = {"RID", "BLOCKNAME", "BLOCKNO", "CELLREQD"};
    static final String[] CELL = {"RID", "BLOCKID", "CELLNAME"};
    static final String[] UNIT = {"RID", "UNITNO", "COMMUNITYID"};
    static final String[] AD = {"PICURL", "ADURL", "TITLE"};
    static final String[] NOTICE = {"RID", "TITLE", "REMARK", "CREATEDATE"};
    static final String[] CONTACT = {"NAME", "TEL"};
    static final String[] LOCK = {"LOCKNAME", "LOCKMAC", "LOCKTYPE", "GAP", "MAC"};
    static final String[] ACCESS = {"LOCKNAME", "OPENTYPE", "CREATEDATE"};
    static final String[] BILL = {"BILLUUID", "BILLNAME", "BILLDATE", "BILLTOTAL", "BILLSTATE"};
    static final String[] BILL_LINE = {"ITEMNAME", "ITEMTOTAL", "BILLSTATE"};
    static final String[] GUEST = {"RID", "PHONE", "HOUR", "PASSTYPE", "STATUE", "CREATEDATE"};
    static final String[] SUGGESTION = {"MEMO", "TYPE", "CREATEDATE", "REPLY"};
    static final String[] INDOOR = {"INDOORUNITID", "MAC"};
    static final String[] FACE = {"NAME", "CREATEDATE", "TYPE", "IDCARD", "IMAGE"};
    static final String[] LINK = {"LINKNAME", "SERVERPRE", "IMAGEPRE"};
    static final String[] TROUBLE = {"TROUBLETITLE", "CREDATE", "REMARK", "IMAGES", "STATE"};
    static final String[] LEASE = {"TITLE", "PRICE", "UNITAREA", "REMARK", "PHONE", "CREDATE"};

    private final Store db;
    private final Map<String, byte[]> files;

    Api(Store db, Map<String, byte[]> files) {
        this.db = db;
        this.files = files;
    }

    /** The answer to one call, or null for an unknown path. */
    Object handle(String path, Req r) {
        switch (path) {
            case "appcity/register": return register(r);
            case "appcity/login": return login(r);
            case "appcity/resetPassword": return resetPassword(r);
            case "appcity/updatePassword": return updatePassword(r);
            case "appcity/perfectAppUser": return perfectAppUser(r);
            case "appcity/addUserHeader": return addUserHeader(r);
            case "appcity/getMyUnit": return list(housings(r.p("MOBILE")), HOUSING);
            case "appcity/addMyUnit": return addMyUnit(r);
            case "appcity/deleteMyUnit": return deleteMyUnit(r);
            case "appcity/editDefaultUnitFlag": return editDefaultUnitFlag(r);
            case "appcity/getCity": return getCity();
            case "appcity/getCommunity": return orNone(r.p("CITY") == null || r.p("CITY").isEmpty()
                    ? db.table("community") : db.where("community", "CITY", r.p("CITY")), COMMUNITY, "该城市暂无小区");
            case "appcity/getBlock": return orNone(db.where("block", "COMMUNITYID", r.id("COMMUNITYID")), BLOCK, "该小区暂无楼栋");
            case "appcity/getCell": return orNone(db.where("cell", "BLOCKID", r.id("BLOCKID")), CELL, "该楼栋暂无单元");
            case "appcity/getUnit": return getUnit(r);
            case "appcity/getAdByPosition": return getAd(r);
            case "appcity/getNotice": return getNotice(r);
            case "appcity/getContact": return list(db.where("contact", "COMMUNITYID", r.id("COMMUNITYID")), CONTACT);
            case "appcity/getLock": return getLock(r);
            case "appcity/openDoorByAliyun": return openDoor(r.p("USERID"), r.p("LOCKMAC"), "APP");
            case "appcity/openDoorByMobile": return openDoor(r.p("USERID"), r.p("LOCKMAC"), "MOBILE");
            case "appcity/findAccess": return findAccess(r);
            case "appcity/findUnit": return findUnit(r);
            case "appcity/getMyBill": return list(db.where("bill", "UNITID", r.id("UNITID")), BILL);
            case "appcity/getMyBillDetail": return getBillDetail(r);
            case "appBillPay/eAppWinXinPay": return billPay(r);
            case "appPay/eAppWinXinPay": return order(r, "SHOP");
            case "appWallet/eAppWinXinPay": return order(r, "CZ");
            case "appcity/addWallet": return addWallet(r);
            case "appcity/getMyNoDisturbTime": return orNone(db.where("nodisturb", "USERID", r.id("USERID")), new String[]{"STATUS"}, "未设置免打扰");
            case "appcity/addMyNoDisturbTime": return addNoDisturb(r);
            case "appcity/getMyGuest": return getGuest(r);
            case "appcity/updateGuestStatus": return updateGuest(r);
            case "appcity/reduceGuestPassword": return addGuest(r);
            case "appcity/addSuggestion": return addSuggestion(r);
            case "appcity/getMySuggestion": return list(newest(db.where("suggestion", "USERID", r.id("USERID")), "CREATEDATE"), SUGGESTION);
            case "appIndoorUnit/getIndoorUnit": return list(db.where("indoor", "USERID", r.id("USERID"), "UNITID", r.id("UNITID")), INDOOR);
            case "appIndoorUnit/register": return addIndoor(r);
            case "appIndoorUnit/delIndoorUnit": return db.delete("indoor", "USERID", r.id("USERID"), "INDOORUNITID", r.id("INDOORUNITID")) > 0
                    ? ok("删除成功") : fail("102", "室内机不存在");
            case "appcity/getFaceFile": return list(db.where("face", "UNITID", r.id("UNITID")), FACE);
            case "appcity/addFaceFile": return addFace(r);
            case "appcity/delFaceFile": return delFace(r);
            case "appcity/getLink": return list(db.table("link"), LINK);
            case "appcity/getMyTrouble": return list(newest(r.id("UNITID") == null ? db.where("trouble", "USERID", r.id("USERID"))
                    : db.where("trouble", "USERID", r.id("USERID"), "UNITID", r.id("UNITID")), "CREDATE"), TROUBLE);
            case "appcity/getHouseLease": return list(newest(db.where("lease", "COMMUNITYID", r.id("COMMUNITYID")), "CREDATE"), LEASE);
            default: return null;
        }
    }

    // ---- envelopes ----

    static Map<String, Object> fail(String code, String msg) {
        return row("code", code, "msg", msg);
    }

    static Map<String, Object> ok(String msg) {
        return fail("101", msg);
    }

    static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String[] keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(pick(r, keys));
        return out;
    }

    static Map<String, Object> pick(Map<String, Object> r, String[] keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) if (r.get(k) != null) m.put(k, r.get(k));
        return m;
    }

    static Map<String, Object> list(List<Map<String, Object>> rows, String[] keys) {
        Map<String, Object> m = ok(rows.isEmpty() ? "暂无数据" : "查询成功");
        m.put("data", pick(rows, keys));
        return m;
    }

    /** "204" when there are no rows (the callers that look for it treat it as no data). */
    static Map<String, Object> orNone(List<Map<String, Object>> rows, String[] keys, String none) {
        return rows.isEmpty() ? fail("204", none) : list(rows, keys);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Newest first by the date column (the text sorts as the date does); rows of the same date newest-added first. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String dateKey) {
        List<Map<String, Object>> l = new ArrayList<>(rows);
        Collections.reverse(l);
        l.sort((a, b) -> String.valueOf(b.get(dateKey)).compareTo(String.valueOf(a.get(dateKey))));
        return l;
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty() || v.equals("0") || v.equals("null");
    }

    // ---- account ----

    private Object register(Req r) {
        if (empty(r.p("MOBILE")) || empty(r.p("PASSWORD"))) return fail("102", "手机号和密码不能为空");
        if (db.first("user", "MOBILE", r.p("MOBILE")) != null) return fail("102", "该手机号已注册");
        db.insert("user", "RID", row("MOBILE", r.p("MOBILE"), "PASSWORD", r.p("PASSWORD"), "USERNAME", r.p("USERNAME"),
                "REALNAME", r.p("REALNAME"), "SEX", "", "BIRTHDATE", "", "EDUCATION", "", "JOB", "", "SIGNATURE", "",
                "HEADIMGURL", "head/default.png", "OPENID", token()));
        return ok("注册成功");
    }

    private Object login(Req r) {
        Map<String, Object> u = db.first("user", "MOBILE", r.p("MOBILE"));
        if (u == null || !s(u.get("PASSWORD")).equals(r.p("PASSWORD"))) return fail("102", "手机号或密码错误");
        u.put("LOGINTOKEN", token());
        List<Map<String, Object>> houses = housings(r.p("MOBILE"));
        Map<String, Object> info = new LinkedHashMap<>(u);
        Map<String, Object> oper = operatorOf(houses.isEmpty() ? null : houses.get(0).get("OPERID"));
        if (oper != null) info.putAll(pick(oper, new String[]{"PTNADDUP", "SERVICEPHONE", "ABOUT", "COMPANYNAME", "COPYRIGHT", "TELPHONE"}));
        Map<String, Object> m = ok("登录成功");
        m.put("rid", s(u.get("RID")));
        m.put("map", pick(info, USER_MAP));
        m.put("data", pick(houses, HOUSING));
        return m;
    }

    private Map<String, Object> operatorOf(Object operId) {
        Map<String, Object> o = operId == null ? null : db.first("operator", "OPERID", operId);
        return o != null || db.table("operator").isEmpty() ? o : db.table("operator").get(0);
    }

    private Object resetPassword(Req r) {
        Map<String, Object> u = db.first("user", "MOBILE", r.p("MOBILE"));
        if (u == null) return fail("102", "该手机号未注册");
        if (empty(r.p("NEWPASSWORD"))) return fail("102", "新密码不能为空");
        u.put("PASSWORD", r.p("NEWPASSWORD"));
        return ok("密码重置成功");
    }

    private Object updatePassword(Req r) {
        Map<String, Object> u = db.first("user", "MOBILE", r.p("MOBILE"));
        if (u == null || !s(u.get("PASSWORD")).equals(r.p("PASSWORD"))) return fail("102", "原密码错误");
        if (empty(r.p("NEWPASSWORD"))) return fail("102", "新密码不能为空");
        u.put("PASSWORD", r.p("NEWPASSWORD"));
        return ok("密码修改成功");
    }

    private Object perfectAppUser(Req r) {
        Map<String, Object> u = db.first("user", "RID", r.id("USERID"));
        if (u == null) return fail("102", "用户不存在");
        for (String k : PROFILE) if (r.p(k) != null) u.put(k, r.p(k));
        if (!empty(r.p("HEADIMGURL"))) u.put("HEADIMGURL", r.p("HEADIMGURL"));
        return ok("修改成功");
    }

    private Object addUserHeader(Req r) {
        Map<String, Object> u = db.first("user", "RID", r.id("USERID"));
        if (u == null) return fail("102", "用户不存在");
        if (r.file == null) return fail("102", "没有收到图片");
        String path = save("head", r);
        u.put("HEADIMGURL", path);
        Map<String, Object> m = ok("头像上传成功");
        m.put("rid", path);
        return m;
    }

    /** Stores the uploaded file under /images/dir/ with a safe generated name and answers its path. */
    String save(String dir, Req r) {
        String ext = r.fileName != null && r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String path = dir + "/" + token().substring(0, 16) + ext;
        files.put(path, r.file);
        return path;
    }

    // ---- houses ----

    /** The user's houses joined with unit, cell, block and community: approved first, the default first. */
    List<Map<String, Object>> housings(String mobile) {
        Map<String, Object> u = db.first("user", "MOBILE", mobile);
        List<Map<String, Object>> out = new ArrayList<>();
        if (u == null) return out;
        for (Map<String, Object> h : db.where("housing", "USERID", u.get("RID"))) {
            Map<String, Object> joined = new LinkedHashMap<>();
            Map<String, Object> unit = db.first("unit", "RID", h.get("UNITID"));
            if (unit == null) continue;
            Map<String, Object> block = db.first("block", "RID", unit.get("BLOCKID"));
            Map<String, Object> cell = db.first("cell", "RID", unit.get("CELLID"));
            Map<String, Object> com = db.first("community", "RID", unit.get("COMMUNITYID"));
            joined.putAll(h);
            joined.put("UNITNO", unit.get("UNITNO"));
            joined.put("UNITAREA", unit.get("UNITAREA"));
            joined.put("BLOCKID", unit.get("BLOCKID"));
            joined.put("CELLID", unit.get("CELLID"));
            joined.put("COMMUNITYID", unit.get("COMMUNITYID"));
            if (block != null) joined.put("BLOCKNO", block.get("BLOCKNO"));
            if (block != null) joined.put("BLOCKNAME", block.get("BLOCKNAME"));
            if (cell != null) joined.put("CELLNO", cell.get("CELLNO"));
            if (cell != null) joined.put("CELLNAME", cell.get("CELLNAME"));
            if (com != null) joined.put("COMMUNITYNAME", com.get("COMMUNITYNAME"));
            if (com != null) joined.put("OPERID", com.get("OPERID"));
            if (com != null) joined.put("IDCARDFLAG", com.get("IDCARDFLAG"));
            joined.put("LOGINTOKEN", u.get("LOGINTOKEN"));
            out.add(joined);
        }
        out.sort((a, b) -> rank(a) - rank(b));
        return out;
    }

    private static int rank(Map<String, Object> h) {
        return "P".equals(h.get("STATE")) ? 2 : "T".equals(h.get("DEFAULTUNITFLAG")) ? 0 : 1;
    }

    private Object addMyUnit(Req r) {
        Map<String, Object> u = r.id("USERID") != null ? db.first("user", "RID", r.id("USERID")) : db.first("user", "MOBILE", r.p("MOBILE"));
        if (u == null) return fail("102", "请先登录");
        if (db.first("unit", "RID", r.id("UNITID")) == null) return fail("102", "该房间不存在");
        if (db.first("housing", "USERID", u.get("RID"), "UNITID", r.id("UNITID")) != null) return fail("102", "您已提交过该房屋");
        db.insert("housing", "RID", row("USERID", u.get("RID"), "UNITID", Long.valueOf(r.id("UNITID")), "STATE", "P",
                "DEFAULTUNITFLAG", "F", "USERTYPE", r.p("USERTYPE"), "REALNAME", r.p("REALNAME"), "IDCARD", r.p("IDCARD")));
        return ok("提交成功，请等待审核");
    }

    /** Removes the house; when it was the default, the user's first approved house becomes the default. */
    private Object deleteMyUnit(Req r) {
        Map<String, Object> h = db.first("housing", "RID", r.id("RID"));
        if (h == null) return fail("102", "该房屋不存在");
        db.table("housing").remove(h);
        if ("T".equals(h.get("DEFAULTUNITFLAG"))) {
            for (Map<String, Object> o : db.where("housing", "USERID", h.get("USERID"))) {
                if (!"P".equals(o.get("STATE"))) {
                    o.put("DEFAULTUNITFLAG", "T");
                    break;
                }
            }
        }
        return ok("删除成功");
    }

    private Object editDefaultUnitFlag(Req r) {
        Map<String, Object> u = db.first("user", "MOBILE", r.p("MOBILE"));
        Map<String, Object> h = u == null ? null : db.first("housing", "RID", r.id("RID"), "USERID", u.get("RID"));
        if (h == null) return fail("102", "该房屋不存在");
        if ("P".equals(h.get("STATE"))) return fail("102", "该房屋正在审核中");
        for (Map<String, Object> o : db.where("housing", "USERID", u.get("RID"))) o.put("DEFAULTUNITFLAG", "F");
        h.put("DEFAULTUNITFLAG", "T");
        return ok("切换成功");
    }

    private Object getCity() {
        Set<String> cities = new LinkedHashSet<>();
        for (Map<String, Object> c : db.table("community")) cities.add(s(c.get("CITY")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String c : cities) rows.add(row("CITY", c));
        return list(rows, new String[]{"CITY"});
    }

    private Object getUnit(Req r) {
        String cell = r.id("CELLID");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : db.where("unit", "BLOCKID", r.id("BLOCKID"))) {
            if (cell == null ? empty(s(u.get("CELLID"))) : cell.equals(s(u.get("CELLID")))) rows.add(u);
        }
        return orNone(rows, UNIT, "暂无房间");
    }

    // ---- home content ----

    private Object getAd(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : db.where("ad", "COVERS", r.p("COVERS"))) {
            if ((empty(s(a.get("OPERID"))) || s(a.get("OPERID")).equals(r.id("OPERID")))
                    && (empty(s(a.get("COMMUNITYID"))) || r.id("COMMUNITYID") == null || s(a.get("COMMUNITYID")).equals(r.id("COMMUNITYID")))) {
                rows.add(a);
            }
        }
        return orNone(rows, AD, "暂无广告");
    }

    private Object getNotice(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : db.where("notice", "COMMUNITYID", r.id("COMMUNITYID"))) {
            String b = s(n.get("BLOCKID")), c = s(n.get("CELLID"));
            if ((empty(b) || b.equals(r.id("BLOCKID"))) && (empty(c) || c.equals(r.id("CELLID")))) rows.add(n);
        }
        return orNone(newest(rows, "CREATEDATE"), NOTICE, "暂无公告");
    }

    // ---- doors ----

    /** The locks a user's approved house opens: the community's gates plus the doors of its block and cell. */
    private List<Map<String, Object>> locksOf(Map<String, Object> unit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("lock", "COMMUNITYID", unit.get("COMMUNITYID"))) {
            String b = s(l.get("BLOCKID")), c = s(l.get("CELLID"));
            if ((empty(b) || b.equals(s(unit.get("BLOCKID")))) && (empty(c) || c.equals(s(unit.get("CELLID"))))) out.add(l);
        }
        return out;
    }

    private List<Map<String, Object>> approvedUnits(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> h : db.where("housing", "USERID", userId)) {
            Map<String, Object> unit = db.first("unit", "RID", h.get("UNITID"));
            if (!"P".equals(h.get("STATE")) && unit != null) out.add(unit);
        }
        return out;
    }

    private Object getLock(Req r) {
        List<Map<String, Object>> units = approvedUnits(r.id("USERID"));
        if (units.isEmpty()) return fail("102", "您还没有审核通过的房屋");
        Map<String, Object> unit = units.get(0);
        for (Map<String, Object> u : units) if (s(u.get("RID")).equals(r.id("UNITID"))) unit = u;
        return list(locksOf(unit), LOCK);
    }

    private Object openDoor(String userId, String mac, String type) {
        if (empty(mac)) return fail("102", "门禁不存在");
        for (Map<String, Object> unit : approvedUnits(userId)) {
            for (Map<String, Object> l : locksOf(unit)) {
                if (mac.equals(l.get("MAC")) || mac.equals(l.get("LOCKMAC"))) {
                    if (!"T".equals(l.get("GAP"))) return fail("102", "设备离线");
                    db.insert("access", "RID", row("USERID", Long.valueOf(userId), "LOCKNAME", l.get("LOCKNAME"),
                            "OPENTYPE", type, "CREATEDATE", now()));
                    return ok("开门成功");
                }
            }
        }
        return fail("102", "您没有该门禁的权限");
    }

    private Object findAccess(Req r) {
        List<Map<String, Object>> rows = newest(db.where("access", "USERID", r.id("USERID")), "CREATEDATE");
        int num = r.id("NUM") == null ? 30 : Integer.parseInt(r.p("NUM"));
        int page = r.id("PAGE") == null ? 1 : Integer.parseInt(r.p("PAGE"));
        int from = (page - 1) * num;
        if (from < 0 || from >= rows.size()) return fail("204", "没有更多记录");
        return list(rows.subList(from, Math.min(rows.size(), from + num)), ACCESS);
    }

    private Object findUnit(Req r) {
        for (Map<String, Object> b : db.where("block", "COMMUNITYID", r.id("COMMUNITYID"), "BLOCKNO", r.p("BLOCKNO"))) {
            Map<String, Object> cell = empty(r.p("CELLNO")) || "00".equals(r.p("CELLNO")) ? null
                    : db.first("cell", "BLOCKID", b.get("RID"), "CELLNO", r.p("CELLNO"));
            for (Map<String, Object> u : db.where("unit", "BLOCKID", b.get("RID"), "UNITNO", r.p("UNITNO"))) {
                if (cell == null ? !empty(s(u.get("CELLID"))) : !s(cell.get("RID")).equals(s(u.get("CELLID")))) continue;
                StringBuilder mobiles = new StringBuilder();
                for (Map<String, Object> h : db.where("housing", "UNITID", u.get("RID"))) {
                    Map<String, Object> user = db.first("user", "RID", h.get("USERID"));
                    if ("P".equals(h.get("STATE")) || user == null) continue;
                    mobiles.append(mobiles.length() == 0 ? "" : "|").append(user.get("MOBILE"));
                }
                if (mobiles.length() == 0) return fail("102", "该房号无人入住");
                Map<String, Object> m = ok("查询成功");
                m.put("unit", row("callOrderMobile", mobiles.toString()));
                return m;
            }
        }
        return fail("102", "该房号不存在");
    }

    // ---- bills and payments ----

    private Object getBillDetail(Req r) {
        Map<String, Object> bill = db.first("bill", "BILLUUID", r.p("BILLUUID"));
        if (bill == null) return fail("102", "账单不存在");
        List<Map<String, Object>> lines = db.where("billdetail", "BILLUUID", r.p("BILLUUID"));
        List<Map<String, Object>> out = pick(lines, BILL_LINE);
        for (Map<String, Object> l : out) l.put("BILLSTATE", bill.get("BILLSTATE"));
        Map<String, Object> m = list(lines, BILL_LINE);
        m.put("data", out);
        return m;
    }

    private Object billPay(Req r) {
        Map<String, Object> bill = db.first("bill", "BILLUUID", r.p("ORDERNUM"));
        if (bill == null) return fail("102", "账单不存在");
        if ("P".equals(bill.get("BILLSTATE"))) return fail("102", "该账单已缴费");
        return order(r, "WY");
    }

    /** Records the posted order and answers the prepay fields under the operator's payment account (no payment reports back). */
    private Object order(Req r, String type) {
        Map<String, Object> oper = operatorOf(r.id("OPERID"));
        Map<String, Object> pay = row("appId", oper.get("PAYAPPID"), "partnerId", oper.get("PAYMCHID"), "prepayId", "wx" + token(),
                "nonceStr", token().substring(0, 16), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "packageValue", "Sign=WXPay", "sign", token().toUpperCase());
        Map<String, Object> o = new LinkedHashMap<>(r.params);
        o.put("TYPE", r.p("TYPE") != null ? r.p("TYPE") : type);
        db.insert("payorder", "RID", o);
        Map<String, Object> m = ok("下单成功");
        m.put("sAppWinXinPayResVO", pay);
        return m;
    }

    private Object addWallet(Req r) {
        Map<String, Object> u = db.first("user", "RID", r.id("USERID"));
        if (u == null) return fail("102", "用户不存在");
        double add = Double.parseDouble(r.p("ADDBALANCE"));
        u.put("WALLET", (u.get("WALLET") instanceof Number ? ((Number) u.get("WALLET")).doubleValue() : 0) + add);
        return ok("充值成功");
    }

    // ---- settings, guests, feedback, indoor units, faces ----

    private Object addNoDisturb(Req r) {
        if (r.id("USERID") == null) return fail("102", "请先登录");
        Map<String, Object> d = db.first("nodisturb", "USERID", r.id("USERID"));
        if (d == null) d = db.insert("nodisturb", "RID", row("USERID", Long.valueOf(r.p("USERID"))));
        d.put("STATUS", "T".equals(r.p("STATUS")) ? "T" : "F");
        return ok("设置成功");
    }

    private Object getGuest(Req r) {
        List<Map<String, Object>> rows = db.where("guest", "USERID", r.id("USERID"));
        if (r.id("COMMUNITYID") != null) rows = db.where("guest", "USERID", r.id("USERID"), "COMMUNITYID", r.id("COMMUNITYID"));
        String now = now();
        for (Map<String, Object> g : rows) {
            if ("O".equals(g.get("STATUE")) && s(g.get("ENDDATE")).compareTo(now) < 0) g.put("STATUE", "E");
        }
        return list(newest(rows, "CREATEDATE"), GUEST);
    }

    private Object updateGuest(Req r) {
        Map<String, Object> g = db.first("guest", "RID", r.id("RID"));
        if (g == null) return fail("102", "通行证不存在");
        g.put("STATUE", "C");
        return ok("删除成功");
    }

    private Object addGuest(Req r) {
        if (r.id("USERID") == null || r.id("UNITID") == null) return fail("102", "请先认证房屋");
        int hour = Integer.parseInt(r.p("HOUR"));
        String qr = token();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        db.insert("guest", "RID", row("USERID", Long.valueOf(r.p("USERID")), "COMMUNITYID", r.id("COMMUNITYID"), "PHONE", r.p("PHONE"),
                "HOUR", r.p("HOUR"), "PASSTYPE", r.p("PASSTYPE"), "QRCODE", qr, "CREATEDATE", now(),
                "ENDDATE", f.format(new Date(System.currentTimeMillis() + hour * 3600_000L)), "STATUE", "O"));
        return ok(qr);
    }

    private Object addSuggestion(Req r) {
        if (empty(r.p("MEMO"))) return fail("102", "内容不能为空");
        db.insert("suggestion", "RID", row("USERID", r.id("USERID"), "TYPE", r.p("TYPE"), "MEMO", r.p("MEMO"),
                "CREATEDATE", now(), "REPLY", ""));
        return ok("提交成功，感谢您的反馈");
    }

    private Object addIndoor(Req r) {
        if (empty(r.p("MAC"))) return fail("102", "MAC不能为空");
        if (db.first("indoor", "MAC", r.p("MAC")) != null) return fail("102", "该室内机已被绑定");
        db.insert("indoor", "INDOORUNITID", row("USERID", r.id("USERID"), "UNITID", r.id("UNITID"), "MAC", r.p("MAC")));
        return ok("绑定成功");
    }

    private Object addFace(Req r) {
        Map<String, Object> unit = db.first("unit", "RID", r.id("UNITID"));
        if (unit == null) return fail("102", "请先认证房屋");
        if (r.file == null) return fail("102", "没有收到人脸照片");
        if (empty(r.p("NAME"))) return fail("102", "姓名不能为空");
        db.insert("face", "RID", row("UNITID", unit.get("RID"), "NAME", r.p("NAME"),
                "IDCARD", r.p("IDCARD") == null ? "" : r.p("IDCARD"), "TYPE", r.p("TYPE"), "CREATEDATE", now(), "IMAGE", save("face", r)));
        return ok("添加成功");
    }

    private Object delFace(Req r) {
        Map<String, Object> f = db.first("face", "UNITID", r.id("UNITID"), "IMAGE", r.p("IMAGE"));
        if (f == null) return fail("102", "人脸不存在");
        db.table("face").remove(f);
        files.remove(s(f.get("IMAGE")));
        return ok("删除成功");
    }
}
