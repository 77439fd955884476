/*
 * Stand-in for the backend of the 福气到 app (com.welbelor.fuqidao), which cannot be had here.
 * Store: the in-memory data (loaded from data.json) and the rules of each endpoint.
 * Each endpoint method takes the request's fields and returns the reply's Msg, or throws Failure
 * (Errcode 1 with the message the app shows as a toast).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Store {

    /** Time format of the data file and of the request dates. */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- the data file's top-level keys ----
    public List<GasType> GasTypes = new ArrayList<>();
    public List<Gas> Gas = new ArrayList<>();
    public List<News> News = new ArrayList<>();
    public List<GasMatter> GasMatters = new ArrayList<>();
    public String AboutUs = "";
    public String ServicePhone = "";
    public BusinessHour BusinessHour = new BusinessHour();
    /** Parent tag name -> tag names. */
    public Map<String, List<String>> Tags = new LinkedHashMap<>();
    public Version Version = new Version();
    public List<Member> Members = new ArrayList<>();
    public List<Feedback> Feedbacks = new ArrayList<>();

    private transient int orderSeq;

    public static class GasType { public int GCTId; public String GCTName; public String GCTUnit; }

    public static class Gas {
        public int GCId; public int GCTId; public String GCName;
        public double Price; public double Discount; public double DisCountPrice;
    }

    public static class News { public int NewId; public String Title; public String Detail; }

    public static class GasMatter { public int GasMatterId; public String Title; public String Detail; }

    public static class BusinessHour { public String StartTime = "08:00"; public String EndTime = "20:00"; }

    public static class Version {
        public int AppId; public String VersionCode; public String UpdateDetail; public String Download; public String CreateTime;
    }

    public static class Member {
        public int MemberId; public String LoginName; public String LoginPwd; public String Linker; public int Called;
        public String MobilePhone; public String ContackAddress; public String RegTime; public int State;
        public List<Address> Addresses = new ArrayList<>();
        public List<Order> Orders = new ArrayList<>();
    }

    /** Keys as the app's AddModel; AddrCalled is the text "先生" or "女士". */
    public static class Address {
        public int AddrId; public String AddrLinker; public String AddrCalled; public String AddrPhone; public String Addr;
        public boolean IsDefault;
    }

    public static class Order {
        public String OrderCode;
        public int State;
        /** "yyyy-MM-dd HH:mm:ss"; sent to the app as "/Date(ms)/". */
        public String CreateTime;
        public int AddressId; public String Linker; public String Phone; public String Address;
        public int PayType; public String Remarks = ""; public String DistributionRemarks = ""; public String SystemRemark = "";
        public boolean Judged; public Integer Judgement; public String Judgeword;
        /** Null when no delivery man is assigned. */
        public DeliveryMan DeliveryMan;
        public List<Item> Items = new ArrayList<>();

        public double totalAmount() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Item i : Items) sum = sum.add(BigDecimal.valueOf(i.Subtotal));
            return money(sum);
        }
    }

    /** Keys as the app's OrderBuyItem (CreateOrder.OrderItemlist). */
    public static class Item {
        public int GCId; public String GCName; public double UnitPrice; public double Discount; public double DiscountPrice;
        public int Quantity; public double Subtotal;
    }

    public static class DeliveryMan { public String TrueName; public String MobilePhone; }

    public static class Feedback { public int MemberId; public String Content; public String CreateTime; }

    /** A refusal: Errcode 1 and this message. */
    public static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Failure(String message) { super(message, null, false, false); }
    }

    // ---------------------------------------------------------------- loading

    public static Store load(Path file) throws Exception {
        Store s;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            s = GSON.fromJson(r, Store.class);
        }
        if (s == null) throw new IllegalStateException("empty data file " + file);
        for (Member m : s.Members) {
            if (m.Addresses == null) m.Addresses = new ArrayList<>();
            if (m.Orders == null) m.Orders = new ArrayList<>();
            for (Order o : m.Orders) {
                if (o.Items == null) o.Items = new ArrayList<>();
                s.orderSeq = Math.max(s.orderSeq, seqOf(o.OrderCode));
            }
        }
        if (s.Feedbacks == null) s.Feedbacks = new ArrayList<>();
        return s;
    }

    private static int seqOf(String code) {
        try {
            return code != null && code.length() > 4 ? Integer.parseInt(code.substring(code.length() - 4)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- lookups

    public synchronized Member member(int memberId) {
        for (Member m : Members) if (m.MemberId == memberId) return m;
        return null;
    }

    public synchronized Member memberByName(String loginName) {
        for (Member m : Members) if (m.LoginName != null && m.LoginName.equals(loginName)) return m;
        return null;
    }

    public synchronized Order order(String orderCode) {
        for (Member m : Members) for (Order o : m.Orders) if (o.OrderCode.equals(orderCode)) return o;
        return null;
    }

    private Member needMember(Req q) {
        Member m = member(q.num("MemberId", 0));
        if (m == null) throw new Failure("用户不存在");
        return m;
    }

    private static Order needOrder(Member m, Req q) {
        String code = q.str("Ordercode");
        for (Order o : m.Orders) if (o.OrderCode.equals(code)) return o;
        throw new Failure("订单不存在");
    }

    private GasType type(int gctId) {
        for (GasType t : GasTypes) if (t.GCTId == gctId) return t;
        return null;
    }

    private Gas gas(int gcId) {
        for (Gas g : Gas) if (g.GCId == gcId) return g;
        return null;
    }

    // ---------------------------------------------------------------- account

    public synchronized JsonElement memberReg(Req q) {
        String name = q.str("LoginName").trim();
        String pwd = q.str("LoginPwd");
        if (name.isEmpty()) throw new Failure("手机号不能为空");
        if (pwd.isEmpty()) throw new Failure("密码不能为空");
        if (memberByName(name) != null) throw new Failure("该手机号已注册");
        Member m = new Member();
        m.MemberId = Members.stream().mapToInt(x -> x.MemberId).max().orElse(0) + 1;
        m.LoginName = name;
        m.LoginPwd = pwd;
        m.Linker = q.str("Linker");
        m.Called = q.num("Called", 1) == 2 ? 2 : 1;
        m.MobilePhone = q.str("Mobile").isEmpty() ? name : q.str("Mobile");
        m.ContackAddress = q.str("Address");
        m.RegTime = now();
        m.State = 1;
        Members.add(m);
        return new JsonPrimitive("注册成功");
    }

    public synchronized JsonElement memberLogin(Req q) {
        Member m = memberByName(q.str("LoginName").trim());
        if (m == null || !m.LoginPwd.equals(q.str("LoginPwd"))) throw new Failure("用户名或密码错误");
        JsonObject u = new JsonObject();
        u.addProperty("MemberId", m.MemberId);
        u.addProperty("LoginName", m.LoginName);
        u.addProperty("LoginPwd", m.LoginPwd);
        u.addProperty("Linker", nz(m.Linker));
        u.addProperty("Called", m.Called);
        u.addProperty("MobilePhone", nz(m.MobilePhone));
        u.addProperty("ContackAddress", nz(m.ContackAddress));
        u.addProperty("RegTime", nz(m.RegTime));
        u.addProperty("State", m.State);
        return u;
    }

    public synchronized JsonElement changeLoginPwd(Req q) {
        Member m = needMember(q);
        if (!m.LoginPwd.equals(q.str("OldPwd"))) throw new Failure("原密码错误");
        if (q.str("NewPwd").isEmpty()) throw new Failure("新密码不能为空");
        m.LoginPwd = q.str("NewPwd");
        return new JsonPrimitive("修改成功");
    }

    public synchronized JsonElement servicePhone(Req q) {
        return new JsonPrimitive(nz(ServicePhone));
    }

    // ---------------------------------------------------------------- addresses

    public synchronized JsonElement getAddressList(Req q) {
        return GSON.toJsonTree(needMember(q).Addresses);
    }

    public synchronized JsonElement addAddress(Req q) {
        Member m = needMember(q);
        Address a = new Address();
        a.AddrId = Members.stream().flatMap(x -> x.Addresses.stream()).mapToInt(x -> x.AddrId).max().orElse(0) + 1;
        a.AddrLinker = q.str("Linker");
        a.AddrCalled = calledText(q.num("Called", 1));
        a.AddrPhone = q.str("Phone");
        a.Addr = q.str("Address");
        m.Addresses.add(a);
        if (q.bool("Default") || m.Addresses.size() == 1) makeDefault(m, a);
        return new JsonPrimitive(String.valueOf(a.AddrId));
    }

    public synchronized JsonElement updateAddress(Req q) {
        Member m = needMember(q);
        Address a = address(m, q.num("AddrId", 0));
        if (q.has("Linker")) a.AddrLinker = q.str("Linker");
        if (q.has("Called")) a.AddrCalled = calledText(q.num("Called", 1));
        if (q.has("Phone")) a.AddrPhone = q.str("Phone");
        if (q.has("Address")) a.Addr = q.str("Address");
        // A member with addresses always has exactly one default: true moves it here, false never leaves none.
        if (q.bool("Isdefault")) makeDefault(m, a);
        return new JsonPrimitive("修改成功");
    }

    public synchronized JsonElement deleteAddress(Req q) {
        Member m = needMember(q);
        Address a = address(m, q.num("AddrId", 0));
        m.Addresses.remove(a);
        if (a.IsDefault && !m.Addresses.isEmpty()) makeDefault(m, m.Addresses.get(0));
        return new JsonPrimitive("删除成功");
    }

    private static Address address(Member m, int addrId) {
        for (Address a : m.Addresses) if (a.AddrId == addrId) return a;
        throw new Failure("地址不存在");
    }

    private static void makeDefault(Member m, Address a) {
        for (Address x : m.Addresses) x.IsDefault = x == a;
    }

    private static String calledText(int called) {
        return called == 2 ? "女士" : "先生";
    }

    // ---------------------------------------------------------------- orders

    public synchronized JsonElement createOrder(Req q) {
        Member m = needMember(q);
        int addrId = q.num("AddressId", 0);
        Address a = m.Addresses.stream().filter(x -> x.AddrId == addrId).findFirst().orElse(null);
        if (a == null) throw new Failure("请选择收货地址");
        List<Item> items = parseItems(q.raw("OrderItemlist"));
        if (items.isEmpty()) throw new Failure("请先选择商品");
        Order o = new Order();
        o.OrderCode = newOrderCode();
        o.State = 2;
        o.CreateTime = now();
        o.AddressId = a.AddrId;
        o.Linker = nz(a.AddrLinker);
        o.Phone = nz(a.AddrPhone);
        o.Address = nz(a.Addr);
        o.PayType = q.num("Paytype", 2);
        o.Remarks = q.str("Remarks");
        o.DistributionRemarks = q.str("DistributionRemarks");
        o.Items = items;
        m.Orders.add(o);
        return new JsonPrimitive(o.OrderCode);
    }

    private static List<Item> parseItems(JsonElement raw) {
        JsonElement e = raw;
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException ex) {
            throw new Failure("商品数据错误");
        }
        List<Item> items = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return items;
        for (JsonElement el : e.getAsJsonArray()) {
            if (!el.isJsonObject()) throw new Failure("商品数据错误");
            Req r = new Req(el.getAsJsonObject());
            Item i = new Item();
            i.GCId = r.num("GCId", 0);
            i.GCName = r.str("GCName");
            i.UnitPrice = r.dbl("UnitPrice");
            i.Discount = r.dbl("Discount");
            i.DiscountPrice = r.dbl("DiscountPrice");
            i.Quantity = r.num("Quantity", 0);
            i.Subtotal = r.has("Subtotal") ? r.dbl("Subtotal") : money(BigDecimal.valueOf(i.DiscountPrice).multiply(BigDecimal.valueOf(i.Quantity)));
            if (i.Quantity <= 0) throw new Failure("商品数量不正确");
            items.add(i);
        }
        return items;
    }

    private String newOrderCode() {
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String code;
        do {
            code = day + String.format("%04d", ++orderSeq);
        } while (order(code) != null);
        return code;
    }

    public synchronized JsonElement getOrderList(Req q) {
        Member m = needMember(q);
        Predicate<Order> filter;
        switch (q.num("State", 0)) {
            case 1: filter = o -> o.State == 2 || o.State == 3 || o.State == 4; break;
            case 2: filter = o -> o.State == 100 && !o.Judged; break;
            case 3: filter = o -> o.State == 100 && o.Judged; break;
            default: filter = o -> true;
        }
        List<Order> all = newestFirst(m, filter);
        JsonArray page = new JsonArray();
        for (Order o : page(all, q)) {
            JsonObject j = new JsonObject();
            j.addProperty("OrderCode", o.OrderCode);
            j.addProperty("TotalAmount", o.totalAmount());
            j.addProperty("CreateTime", netDate(o.CreateTime));
            j.addProperty("State", o.State);
            j.addProperty("Judged", o.Judged);
            page.add(j);
        }
        JsonObject r = new JsonObject();
        r.addProperty("TotalCount", all.size());
        r.add("OrderList", page);
        return r;
    }

    public synchronized JsonElement getOrderDetail(Req q) {
        Order o = needOrder(needMember(q), q);
        JsonArray gas = new JsonArray();
        for (Item i : o.Items) {
            JsonObject j = new JsonObject();
            j.addProperty("GCName", nz(i.GCName));
            j.addProperty("Price", i.UnitPrice);
            j.addProperty("DisCount", i.Discount);
            j.addProperty("DisCountPrice", i.DiscountPrice);
            j.addProperty("Subtotal", i.Subtotal);
            gas.add(j);
        }
        JsonObject ord = new JsonObject();
        ord.addProperty("OrderCode", o.OrderCode);
        ord.addProperty("State", o.State);
        ord.addProperty("CreateTime", netDate(o.CreateTime));
        ord.addProperty("Linker", nz(o.Linker));
        ord.addProperty("Phone", nz(o.Phone));
        ord.addProperty("Address", nz(o.Address));
        ord.addProperty("PayType", o.PayType);
        ord.addProperty("Remarks", nz(o.Remarks));
        ord.addProperty("SystemRemark", nz(o.SystemRemark));
        ord.addProperty("TotalAmount", o.totalAmount());
        ord.addProperty("Judged", o.Judged);
        ord.addProperty("Judgement", o.Judged && o.Judgement != null ? String.valueOf(o.Judgement) : "");
        ord.addProperty("Judgeword", nz(o.Judgeword));
        JsonObject man = new JsonObject();
        man.addProperty("TrueName", o.DeliveryMan == null ? "" : nz(o.DeliveryMan.TrueName));
        man.addProperty("MobilePhone", o.DeliveryMan == null ? "" : nz(o.DeliveryMan.MobilePhone));
        JsonObject r = new JsonObject();
        r.add("Gascylinder", gas);
        r.add("Order", ord);
        r.add("DeliveryMan", man);
        return r;
    }

    public synchronized JsonElement confirmOrder(Req q) {
        Order o = needOrder(needMember(q), q);
        if (o.State != 4) throw new Failure("订单未发货，无法确认收货");
        o.State = 100;
        return new JsonPrimitive("确认成功");
    }

    public synchronized JsonElement cancelOrder(Req q) {
        Order o = needOrder(needMember(q), q);
        if (o.State != 1 && o.State != 2 && o.State != 3) throw new Failure("订单无法取消");
        o.State = 0;
        return new JsonPrimitive("取消成功");
    }

    public synchronized JsonElement orderJudge(Req q) {
        Order o = needOrder(needMember(q), q);
        if (o.State != 100) throw new Failure("订单未完成，无法评价");
        if (o.Judged) throw new Failure("订单已评价");
        int judgement = q.num("Judgement", -1);
        if (judgement != 0 && judgement != 1) throw new Failure("评价参数错误");
        o.Judgement = judgement;
        o.Judgeword = q.str("Judgeword");
        o.Judged = true;
        return new JsonPrimitive("评价成功");
    }

    public synchronized JsonElement getJudgementList(Req q) {
        List<Order> all = newestFirst(needMember(q), o -> o.Judged);
        JsonArray page = new JsonArray();
        for (Order o : page(all, q)) {
            JsonObject j = new JsonObject();
            j.addProperty("OrderCode", o.OrderCode);
            j.addProperty("CreateTime", netDate(o.CreateTime));
            j.addProperty("Judgement", o.Judgement == null ? 0 : o.Judgement);
            j.addProperty("Judgeword", nz(o.Judgeword));
            page.add(j);
        }
        JsonObject r = new JsonObject();
        r.addProperty("TotalCount", all.size());
        r.add("JudgementList", page);
        return r;
    }

    private static List<Order> newestFirst(Member m, Predicate<Order> filter) {
        List<Order> list = new ArrayList<>();
        for (Order o : m.Orders) if (filter.test(o)) list.add(o);
        list.sort(Comparator.comparing((Order o) -> parseTime(o.CreateTime)).thenComparing(o -> o.OrderCode).reversed());
        return list;
    }

    private static List<Order> page(List<Order> all, Req q) {
        int index = Math.max(1, q.num("PageIndex", 1));
        int size = q.num("PageSize", 10);
        if (size <= 0) size = 10;
        long from = (long) (index - 1) * size;
        if (from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    public synchronized JsonElement getGasUsedStat(Req q) {
        Member m = needMember(q);
        LocalDateTime begin = requestTime(q.str("BeginDate"), false);
        LocalDateTime end = requestTime(q.str("EndDate"), true);
        Map<Integer, BigDecimal[]> byGas = new TreeMap<>();      // GCId -> {quantity, money}
        Map<String, String> gasNames = new LinkedHashMap<>();
        for (Order o : m.Orders) {
            if (o.State == 0) continue;
            LocalDateTime t = parseTime(o.CreateTime);
            if (begin != null && t.isBefore(begin)) continue;
            if (end != null && t.isAfter(end)) continue;
            for (Item i : o.Items) {
                BigDecimal[] sum = byGas.computeIfAbsent(i.GCId, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(BigDecimal.valueOf(i.Quantity));
                sum[1] = sum[1].add(BigDecimal.valueOf(i.Subtotal));
                gasNames.putIfAbsent(String.valueOf(i.GCId), i.GCName);
            }
        }
        JsonArray gasStat = new JsonArray();
        Map<Integer, BigDecimal> byType = new TreeMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<Integer, BigDecimal[]> e : byGas.entrySet()) {
            Gas g = gas(e.getKey());
            GasType t = g == null ? null : type(g.GCTId);
            JsonObject row = new JsonObject();
            row.addProperty("GasName", g != null ? g.GCName : nz(gasNames.get(String.valueOf(e.getKey()))));
            row.addProperty("GasAmount", e.getValue()[0].toPlainString());
            row.addProperty("Total", moneyText(e.getValue()[1]));
            row.addProperty("GCTUnit", t == null ? "" : nz(t.GCTUnit));
            gasStat.add(row);
            byType.merge(t == null ? 0 : t.GCTId, e.getValue()[1], BigDecimal::add);
            total = total.add(e.getValue()[1]);
        }
        JsonArray typeTotal = new JsonArray();
        for (Map.Entry<Integer, BigDecimal> e : byType.entrySet()) {
            GasType t = type(e.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("Total", moneyText(e.getValue()));
            row.addProperty("GasTypeName", t == null ? "其他" : nz(t.GCTName));
            typeTotal.add(row);
        }
        JsonObject r = new JsonObject();
        r.addProperty("TotalAmount", money(total));
        r.add("GasStat", gasStat);
        r.add("TypeTotal", typeTotal);
        return r;
    }

    // ---------------------------------------------------------------- feedback

    public synchronized JsonElement addFeedback(Req q) {
        Member m = needMember(q);
        String content = q.str("Content");
        if (content.trim().isEmpty()) throw new Failure("反馈内容不能为空");
        Feedback f = new Feedback();
        f.MemberId = m.MemberId;
        f.Content = content;
        f.CreateTime = now();
        Feedbacks.add(f);
        return new JsonPrimitive("提交成功");
    }

    // ---------------------------------------------------------------- catalogue

    public synchronized JsonElement getGasList(Req q) {
        List<Gas> sorted = new ArrayList<>(Gas);
        sorted.sort(Comparator.comparingInt((Gas g) -> g.GCTId).thenComparingInt(g -> g.GCId));
        JsonArray a = new JsonArray();
        for (Gas g : sorted) {
            GasType t = type(g.GCTId);
            JsonObject j = new JsonObject();
            j.addProperty("GCId", g.GCId);
            j.addProperty("GCTId", g.GCTId);
            j.addProperty("GCName", nz(g.GCName));
            j.addProperty("GCTName", t == null ? "" : nz(t.GCTName));
            j.addProperty("Price", g.Price);
            j.addProperty("Discount", g.Discount);
            j.addProperty("DisCountPrice", g.DisCountPrice);
            a.add(j);
        }
        return a;
    }

    public synchronized JsonElement getNewsList(Req q) {
        JsonArray a = new JsonArray();
        for (News n : News) {
            JsonObject j = new JsonObject();
            j.addProperty("NewId", n.NewId);
            j.addProperty("Title", nz(n.Title));
            a.add(j);
        }
        return a;
    }

    public synchronized JsonElement getNewsDetail(Req q) {
        int id = q.num("NewsId", 0);
        for (News n : News) if (n.NewId == id) return GSON.toJsonTree(n);
        throw new Failure("资讯不存在");
    }

    public synchronized JsonElement getGasMatterList(Req q) {
        JsonArray a = new JsonArray();
        for (GasMatter g : GasMatters) {
            JsonObject j = new JsonObject();
            j.addProperty("GasMatterId", g.GasMatterId);
            j.addProperty("Title", nz(g.Title));
            a.add(j);
        }
        return a;
    }

    public synchronized JsonElement getGasMatterDetail(Req q) {
        int id = q.num("GasMatterId", 0);
        for (GasMatter g : GasMatters) if (g.GasMatterId == id) return GSON.toJsonTree(g);
        throw new Failure("内容不存在");
    }

    public synchronized JsonElement aboutUs(Req q) {
        return new JsonPrimitive(nz(AboutUs));
    }

    public synchronized JsonElement businessHour(Req q) {
        return GSON.toJsonTree(BusinessHour);
    }

    public synchronized JsonElement getTagByParentName(Req q) {
        JsonArray a = new JsonArray();
        List<String> tags = Tags.get(q.str("TagName"));
        if (tags != null) for (String t : tags) {
            JsonObject j = new JsonObject();
            j.addProperty("TagName", t);
            a.add(j);
        }
        return a;
    }

    public synchronized JsonElement checkVersion(Req q) {
        return GSON.toJsonTree(Version);
    }

    // ---------------------------------------------------------------- helpers

    static String nz(String s) { return s == null ? "" : s; }

    static String now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(TIME); }

    static LocalDateTime parseTime(String s) { return LocalDateTime.parse(s.trim(), TIME); }

    /** The ASP.NET JSON date the app parses: "/Date(ms)/". */
    static String netDate(String time) {
        return "/Date(" + parseTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/";
    }

    /** A request date: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" ('/' also accepted); empty = open. */
    static LocalDateTime requestTime(String s, boolean endOfDay) {
        String t = s.trim().replace('/', '-');
        if (t.isEmpty()) return null;
        try {
            if (t.length() <= 10) {
                LocalDate d = LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d"));
                return endOfDay ? d.atTime(23, 59, 59) : d.atStartOfDay();
            }
            if (t.length() <= 16) return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d H:mm"));
            return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d H:mm:ss"));
        } catch (DateTimeParseException e) {
            throw new Failure("日期格式错误");
        }
    }

    static double money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    static String moneyText(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** The request's JSON fields, read case-insensitively. */
    public static class Req {
        private final Map<String, JsonElement> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        public Req(JsonObject body) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) fields.put(e.getKey(), e.getValue());
        }

        public boolean has(String key) {
            JsonElement e = fields.get(key);
            return e != null && !(e instanceof JsonNull);
        }

        public JsonElement raw(String key) { return has(key) ? fields.get(key) : null; }

        public String str(String key) {
            JsonElement e = raw(key);
            if (e == null) return "";
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int num(String key, int def) {
            JsonElement e = raw(key);
            try {
                if (e != null && e.isJsonPrimitive()) {
                    JsonPrimitive p = e.getAsJsonPrimitive();
                    if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
                    return new BigDecimal(p.getAsString().trim()).intValueExact();
                }
            } catch (RuntimeException ignored) {
                // not a whole number: use the default
            }
            return def;
        }

        public double dbl(String key) {
            JsonElement e = raw(key);
            try {
                if (e != null && e.isJsonPrimitive()) return Double.parseDouble(e.getAsString().trim());
            } catch (NumberFormatException ignored) {
                // not a number
            }
            return 0;
        }

        public boolean bool(String key) {
            JsonElement e = raw(key);
            if (e == null || !e.isJsonPrimitive()) return false;
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            String s = p.getAsString().trim();
            return s.equalsIgnoreCase("true") || s.equals("1");
        }
    }
}
