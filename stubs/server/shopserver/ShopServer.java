/*
 * 本类代替商城服务器（stands in for the shop server），只用 JDK 自带的 com.sun.net.httpserver。
 * 它按路径应答 net/ServerUrl.java 的全部接口（/zhaiuser/…）、启动页图片接口、静态说明页（/zhaieq/…/*.html）
 * 和任意图片路径（一张纯色占位 PNG）。商品目录和初始数据读自同目录的 shop.json；会员、短信验证码、地址、
 * 订单、退货、反馈都记在内存里，每个应答都由这些状态和请求算出。应用保留 Env.TEST 的域名，
 * start() 把 JVM 代理 http.proxyHost/http.proxyPort 指向本服务器，请求就到了这里。
 * 发不出短信：每个验证码打印到标准输出，并可用 lastCode(phone) 读到。
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class ShopServer {

    private static final String DATA = "stubs/server/shopserver/shop.json";
    private static final int PAGE_SIZE = 10; // 商品列表每页条数（应用的 page_size）
    private static final Map<String, String> STATUS = Map.of("1", "待付款", "2", "待发货", "3", "已完成",
            "4", "退货中", "5", "退款中", "8", "已取消", "10", "已发货");

    private final HttpServer http;
    private final Map<String, Object> shop;
    private final Map<String, Object> store;
    private final String base;
    private final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> refunds = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, Integer> hotBought = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private Map<String, Object> lastReturn;
    private final Random random = new Random();
    private final byte[] png;
    private int seq = 1000;

    /** 在本机空闲端口启动，并把 JVM 的 http 代理指向它。 */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        // Routes every plain-HTTP request of this JVM through this server as its proxy, so the app
        // keeps its test-environment host names; a deployed shop server is reached directly and
        // changes no setting in the client.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        // Clears the proxy properties again, so connections made after a test no longer go to the
        // stopped server.
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** 最近发给该手机号的短信验证码。 */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized int stock(String sku) {
        return n(products.get(sku), "stock");
    }

    public synchronized String orderStatus(String orderId) {
        return s(order(orderId), "order_status");
    }

    /** 收到的意见反馈（各次请求的参数）。 */
    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** 该订单退货申请所附凭证图片的地址。 */
    public synchronized List<Object> returnImages(String orderId) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> row : refunds) if (s(row, "oRDER_ID").equals(orderId) && row.get("imgs") != null) l.addAll((List<?>) row.get("imgs"));
        return l;
    }

    /** 像一家还没上货的门店：分类和商品都清空。 */
    public synchronized void emptyShelves() {
        list(shop, "classes").clear();
        products.clear();
    }

    /** 最近一次退货申请的参数。 */
    public synchronized Map<String, Object> lastReturn() {
        return lastReturn;
    }

    /** 给订单的第一件商品添上 n 条待处理的退货记录（退货列表分页用）。 */
    public synchronized void addReturns(String orderId, int n) {
        Map<String, Object> o = order(orderId);
        for (int i = 0; i < n; i++) refunds.add(refundRow(o, ((List<Map<String, Object>>) o.get("product_list")).get(0), "2", "member", s(o, "buyer_id")));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("shop server on port " + start().http.getAddress().getPort());
    }

    private ShopServer() throws IOException {
        shop = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(DATA)), UTF_8));
        store = (Map<String, Object>) shop.get("store");
        base = s(shop, "base");
        for (Map<String, Object> p : list(shop, "products")) products.put(s(p, "sku"), p);
        for (Map<String, Object> m : list(shop, "members")) {
            members.put(s(m, "member_id"), m);
            for (Map<String, Object> a : list(m, "addresses")) a.put("member_id", s(m, "member_id"));
            for (Map<String, Object> so : (List<Map<String, Object>>) m.remove("orders")) {
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> g : list(so, "goods")) {
                    goods.add(good(products.get(s(g, "sku_id")), n(g, "product_num"), null));
                    goods.get(goods.size() - 1).put("proStatus", s(g, "proStatus")); // 已审核退货的商品
                }
                Map<String, Object> o = newOrder(s(so, "order_id"), m, address(m, ""), goods, s(so, "pay_type"), ((Number) so.get("add_date")).longValue(), "");
                if (so.get("express") != null) o.put("express", so.get("express"));
                setStatus(o, s(so, "order_status"));
            }
            refunds.addAll(list(m, "refunds")); // 已审核的退货记录
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0xD8D8D8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ================= 分发 =================

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.matches(".*\\.(png|jpe?g|gif)")) {
                byte[] up;
                synchronized (this) {
                    up = uploads.get(path.substring(path.lastIndexOf('/') + 1));
                }
                send(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : png);
            } else if (path.endsWith(".html")) {
                String html;
                synchronized (this) {
                    html = page(path.substring(path.lastIndexOf('/') + 1), query);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", (html == null ? "Not Found" : html).getBytes(UTF_8));
            } else if (path.endsWith("/fileUploadInterface/multiFileUeditorUpload.do")) {
                String reply;
                synchronized (this) {
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(UTF_8));
            } else {
                Map<String, Object> req = request(query, body);
                Object reply;
                synchronized (this) {
                    reply = api(path, req);
                }
                send(ex, 200, "application/json;charset=UTF-8", Json.write(reply).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private Map<String, Object> api(String path, Map<String, Object> r) {
        if (path.equals("/zhaieq") || path.equals("/zhaieq/")) return ok("", "data", shop.get("startPages"));
        String name = path.startsWith("/zhaiuser/") ? path.substring("/zhaiuser".length()) : path;
        switch (name) {
            case "/userInter/getCode.do": return getCode(r);
            case "/userInter/register.do": return register(r);
            case "/userInter/setPwd.do": return setPwd(r);
            case "/userInter/findPwd.do": return findPwd(r);
            case "/userInter/login.do": return login(r);
            case "/memberInterface/getMemberPoints.do": return points(r);
            case "/feedBackInterface/addFeedBack.do": return feedback(r);
            case "/tagsysInter/getAppTagSysList.do": return home();
            case "/tagsysInter/getStoreDetailByPosition.do": return store(r);
            case "/tagsysInter/getAppIndexBottomBannerList.do":
                return ok("", "banner_bottom", page(list(shop, "bottomBanners"), n(r, "current_page_bottom_banner"), n(r, "page_size_bottom_banner")));
            case "/productInter/getIndexProductList.do": return goods(all(), 1, Integer.MAX_VALUE);
            case "/productInter/getProductDetail.do": return detail(r);
            case "/hotProductInter/forwardHotProductDetailAppPost.do": return hotDetail(r);
            case "/productInter/getAppProductListByBrandRoot.do": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> p : products.values()) if (s(p, "brand").equals(s(r, "brand_code"))) l.add(p);
                return goods(l, n(r, "current_page"), PAGE_SIZE);
            }
            case "/productInter/getAppProductListByClassRoot.do": {
                String c = s(r, "class_code");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> p : products.values()) {
                    boolean leaf = s(p, "cls").equals(c), parent = s(parentOf(s(p, "cls")), "parentId").equals(c);
                    if ("child".equals(s(r, "whichClass")) ? leaf : leaf || parent) l.add(p);
                }
                return goods(l, n(r, "current_page"), PAGE_SIZE);
            }
            case "/productInter/getProductListByAllSaleNum.do": {
                String key = s(r, "searchString").trim();
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> p : bySales()) if ((s(p, "name") + s(p, "place")).contains(key)) l.add(p);
                return goods(l, n(r, "current_page"), PAGE_SIZE);
            }
            case "/productInter/getProductListBySearchNULL.do": return goods(bySales(), n(r, "current_page"), PAGE_SIZE);
            case "/sysProductClassInterface/getSysProductClassInterList.do": return classes();
            case "/productInter/getAppProductDetailInBuyCar.do": return cart(r);
            case "/productInter/getAppProductDetailInCar.do": return toOrder(r);
            case "/productInter/checkProductStockNum.do": return checkStock(r);
            case "/productInter/getProductTaxAndFreight.do": return ok("", "result", charges(items(r)));
            case "/productInter/getOverseasTradeProtocol.do":
                return ok("", "text", "<html><head><meta charset=\"utf-8\"/></head><body>" + s(shop, "notice") + "</body></html>");
            case "/memberOrderInterface/addOrder.do": return addOrder(r);
            case "/memberOrderInterface/getOrderList.do": return orderList(r);
            case "/memberOrderInterface/memberOrderDetail.do": {
                Map<String, Object> o = order(s(r, "order_id"));
                return o == null ? fail(0, "订单不存在") : ok("", "data", o);
            }
            case "/memberOrderInterface/memberModifyOrderStatus.do": return modifyStatus(r);
            case "/payUtil/getPayInfo.do": return payInfo(r);
            case "/orderReturnInter/orderTuiKuan.do": return refund(r);
            case "/orderReturnInter/getRefundListForUserApp.do": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> row : refunds) if (s(row, "oPER_UID").equals(s(r, "memberId"))) l.add(0, row);
                return ok("", "data", obj("total", l.size(), "rows", page(l, n(r, "pageNo"), n(r, "pageSize"))));
            }
            case "/orderReturnInter/upload2.do": return returnGoods(r);
            case "/addressInter/selectAddressListByMemberId.do": {
                Map<String, Object> m = members.get(s(r, "member_id"));
                return ok("", "result", m == null ? new ArrayList<>() : list(m, "addresses"));
            }
            case "/addressInter/addAddress.do": return saveAddress(r, true);
            case "/addressInter/updateAddress.do": return saveAddress(r, false);
            case "/addressInter/delAddress.do": return deleteAddress(r);
            case "/addressInter/selectOneAddressByMemberId.do": {
                Map<String, Object> m = members.get(s(r, "member_id"));
                Map<String, Object> a = m == null ? null : address(m, s(r, "id"));
                return ok("", "result", a == null ? "" : a);
            }
            // Tracking here is a page of this server built from the order's own express fields
            // (see page("track.html")), not data from a courier; a number that does not match the
            // order's express_num, or an empty one, gets code 0.
            case "/expressInterface/getExpressInfoByApp.do": {
                Map<String, Object> o = order(s(r, "orderId"));
                String no = s(r, "expressNum");
                if (o == null || no.isEmpty() || !no.equals(s((Map<String, Object>) o.get("express"), "express_num")))
                    return fail(0, "未查到物流信息");
                return ok("", "result", base + "/express/track.html?no=" + enc(no) + "&orderId=" + enc(s(o, "order_id")));
            }
            default: return fail(0, "接口不存在");
        }
    }

    // ================= 会员 =================

    private Map<String, Object> getCode(Map<String, Object> r) {
        String phone = s(r, "member_id");
        if (!phone.matches("1\\d{10}")) return fail(0, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[shop server] 短信验证码 " + phone + " : " + code);
        return ok("验证码已发送");
    }

    private boolean codeOk(Map<String, Object> r) {
        String code = s(r, "code");
        return !code.isEmpty() && code.equals(codes.get(s(r, "member_id")));
    }

    private Map<String, Object> register(Map<String, Object> r) {
        String phone = s(r, "member_id");
        if (members.containsKey(phone)) return fail(0, "该手机号已注册");
        if (!codeOk(r)) return fail(0, "验证码错误");
        verified.add(phone);
        return ok("验证成功");
    }

    private Map<String, Object> setPwd(Map<String, Object> r) {
        String phone = s(r, "member_id"), pwd = s(r, "pwd");
        if (!verified.contains(phone)) return fail(0, "请先验证手机号");
        if (pwd.isEmpty() || !pwd.equals(s(r, "confirm_pwd"))) return fail(0, "两次输入的密码不一致");
        verified.remove(phone);
        members.put(phone, obj("member_id", phone, "pwd", pwd, "points", 0, "addresses", new ArrayList<>()));
        return ok("注册成功");
    }

    private Map<String, Object> findPwd(Map<String, Object> r) {
        Map<String, Object> m = members.get(s(r, "member_id"));
        if (m == null) return fail(-2, "该用户不存在");
        if (!codeOk(r)) return fail(0, "验证码错误");
        if (s(r, "pwd").isEmpty()) return fail(0, "密码不能为空");
        m.put("pwd", s(r, "pwd"));
        return ok("修改成功");
    }

    private Map<String, Object> login(Map<String, Object> r) {
        Map<String, Object> m = members.get(s(r, "member_id"));
        if (m == null) return fail(-2, "该用户不存在");
        if (!s(m, "pwd").equals(s(r, "member_pwd"))) return fail(-3, "密码错误");
        return ok("登录成功", "member_id", s(m, "member_id"), "memberPoints", s(m, "points"));
    }

    private Map<String, Object> points(Map<String, Object> r) {
        Map<String, Object> m = members.get(s(r, "member_id"));
        return m == null ? fail(-2, "该用户不存在") : ok("", "memberPoints", s(m, "points"));
    }

    private Map<String, Object> feedback(Map<String, Object> r) {
        if (s(r, "message").trim().isEmpty()) return fail(0, "内容不能为空");
        feedbacks.add(r);
        return ok("感谢您的建议", "result", "");
    }

    // ================= 门店、首页 =================

    private Map<String, Object> store(Map<String, Object> r) {
        double lat1 = Math.toRadians(d(r, "lat")), lat2 = Math.toRadians(d(store, "lat"));
        double dLng = Math.toRadians(d(store, "lng") - d(r, "lng"));
        double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        return ok("", "store_code", s(store, "store_code"), "store_name", s(store, "store_name"), "store_address", s(store, "store_address"),
                "store_tel", s(store, "store_tel"), "store_state", n(store, "store_state"), "distance", String.format(Locale.ROOT, "%.1f", km));
    }

    private Map<String, Object> home() {
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> c : list(shop, "classes"))
            tags.add(obj("classId", s(c, "parentId"), "className", s(c, "parentName"), "summaryImg", s(c, "parentImg"), "store_id", s(store, "store_code")));
        tags.add(obj("classId", "ALLCLASS", "className", "全部分类", "summaryImg", base + "/img/allclass.png", "store_id", s(store, "store_code")));
        List<Object> acts = new ArrayList<>();
        int bk = -1; // 默认选中第一个正在进行的活动
        for (Map<String, Object> a : list(shop, "hotActivities")) {
            List<Object> hot = new ArrayList<>();
            for (Map<String, Object> h : list(a, "hotProducts")) hot.add(hotItem(h));
            if (bk < 0 && status(a).equals("ing")) bk = acts.size();
            acts.add(obj("ID", s(a, "ID"), "START_DATE", s(a, "START_DATE"), "END_DATE", s(a, "END_DATE"), "activityStatus", status(a), "hotProducts", hot));
        }
        return ok("", "banner_index", shop.get("topBanners"), "tag_list", tags, "bk_tag", String.valueOf(Math.max(bk, 0)),
                "post_time", String.valueOf(System.currentTimeMillis() / 1000), "hotActivityList", acts);
    }

    private Map<String, Object> classes() {
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> c : list(shop, "classes")) {
            List<Object> kids = new ArrayList<>();
            int i = 0;
            for (Map<String, Object> k : list(c, "children"))
                kids.add(obj("childClassID", s(k, "id"), "childClassName", s(k, "name"), "childClassPath", s(c, "parentId") + "/" + s(k, "id"),
                        "childIntro", "", "childOrderNum", String.valueOf(++i), "childSummaryImg", base + "/img/" + s(k, "id") + ".png"));
            res.add(obj("parentId", s(c, "parentId"), "parentName", s(c, "parentName"), "parentImg", s(c, "parentImg"), "childArray", kids));
        }
        return ok("", "result", res);
    }

    // ================= 商品 =================

    private Map<String, Object> parentOf(String cls) {
        for (Map<String, Object> c : list(shop, "classes"))
            for (Map<String, Object> k : list(c, "children")) if (s(k, "id").equals(cls)) return c;
        return null;
    }

    private List<Map<String, Object>> all() {
        return new ArrayList<>(products.values());
    }

    private List<Map<String, Object>> bySales() {
        List<Map<String, Object>> l = all();
        l.sort(Comparator.comparingInt((Map<String, Object> p) -> n(p, "sales")).reversed());
        return l;
    }

    private String img(Map<String, Object> p) {
        return base + "/img/" + s(p, "sku") + ".png";
    }

    private boolean overseas(Map<String, Object> p) {
        return s(p, "type").equals("3") || s(p, "type").equals("4");
    }

    /** 购物车按贸易类型分组：海外商品（类型3、4）或国内商品。商品的 "trade" 是发货仓，即拆单页的五组（result1..5）。 */
    private String tradeType(Map<String, Object> p) {
        return overseas(p) ? "1" : "2";
    }

    private String trade(Map<String, Object> p) {
        return s((Map<String, Object>) shop.get("tradeTypes"), tradeType(p));
    }

    private String authorize(Map<String, Object> p) {
        for (Map<String, Object> b : list(shop, "brands")) if (s(b, "brand_code").equals(s(p, "brand"))) return s(b, "name") + "品牌官方授权";
        return "";
    }

    private String html(Map<String, Object> p) {
        return "<p>" + s(p, "name") + "，产地" + s(p, "place") + "。</p><p><img src=\"" + img(p) + "\"/></p>";
    }

    private Map<String, Object> listItem(Map<String, Object> p) {
        return obj("product_code1", "P" + s(p, "sku").substring(3), "prouct_name1", s(p, "name"), "product_price1", s(p, "price"),
                "product_img1", img(p), "product_intro1", "产地：" + s(p, "place"), "sku_id1", s(p, "sku"), "product_sign1", s(p, "sign"),
                "product_class_id1", s(p, "cls"), "store_id", s(store, "store_code"), "market_price1", s(p, "market"),
                "product_sale_all_num1", s(p, "sales"), "product_place1", s(p, "place"), "tag_id", "", "store_name1", s(store, "store_name"),
                "trade_type", tradeType(p), "trade_type_name", trade(p), "product_type", s(p, "type"));
    }

    private Map<String, Object> goods(List<Map<String, Object>> l, int page, int size) {
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> p : page(l, page, size)) res.add(listItem(p));
        return ok("", "result", res);
    }

    private Map<String, Object> detail(Map<String, Object> r) {
        Map<String, Object> p = products.get(s(r, "sku_id"));
        if (p == null) return fail(0, "商品不存在");
        List<Object> random = new ArrayList<>();
        for (Map<String, Object> q : products.values())
            if (q != p && parentOf(s(q, "cls")) == parentOf(s(p, "cls")) && random.size() < 4) random.add(listItem(q));
        return ok("", "result", obj("product_code", "P" + s(p, "sku").substring(3), "prouct_name", s(p, "name"), "price", s(p, "price"),
                "market_price", s(p, "market"), "product_img", img(p), "product_intro", "产地：" + s(p, "place"), "sku_id", s(p, "sku"),
                "product_sign", s(p, "sign"), "product_class_id", s(p, "cls"), "store_id", s(store, "store_code"),
                "product_sale_num_all", s(p, "sales"), "product_sale_num", s(p, "sales"), "product_from", s(p, "place"),
                "product_detail", html(p), "trade_type", tradeType(p), "trade_type_name", trade(p), "deliver_info", deliver(),
                "customs_intro", overseas(p) ? "税费" + s(shop, "taxWaivedUpTo") + "元以下免征" : "", "authorize_intro", authorize(p),
                "product_type", s(p, "type")), "random_product_list", random);
    }

    private String deliver() {
        return "满" + s(shop, "freeFreightOver") + "元包邮";
    }

    // ================= 爆款 =================

    // 结束时间的那一分钟仍在活动内（23:59 即到当天结束）
    private String status(Map<String, Object> a) {
        LocalTime now = LocalTime.now();
        return now.isBefore(LocalTime.parse(s(a, "START_DATE"))) ? "toBegin"
                : now.isAfter(LocalTime.parse(s(a, "END_DATE")).withSecond(59).withNano(999999999)) ? "end" : "ing";
    }

    private Map<String, Object> hotItem(Map<String, Object> h) {
        Map<String, Object> p = products.get(s(h, "SKU_ID"));
        return obj("ID", s(h, "ID"), "SKU_ID", s(h, "SKU_ID"), "PRODUCT_NAME", s(p, "name"), "PRICE", s(h, "PRICE"), "HOT_IMG_URL", img(p),
                "MAX_PURCH_NUM", s(h, "MAX_PURCH_NUM"), "INVENTORY", s(h, "INVENTORY"), "productIntro", "产地：" + s(p, "place"),
                "marketPrice", s(p, "price"), "storeId", s(store, "store_code"), "productSalesNum", String.valueOf(n(h, "sold")),
                "productionPlace", s(p, "place"), "deliverIntro", deliver(), "authorizeIntro", authorize(p), "tradeType", tradeType(p),
                "productImg", img(p), "productDetail", "", "productMobileDetail", html(p), "tagId", "",
                "product_type", s(p, "type"), "trade_type_name", trade(p));
    }

    private Map<String, Object> hotDetail(Map<String, Object> r) {
        for (Map<String, Object> a : list(shop, "hotActivities"))
            if (s(a, "ID").equals(s(r, "activityId")))
                for (Map<String, Object> h : list(a, "hotProducts"))
                    if (s(h, "ID").equals(s(r, "hotProductId"))) return ok("", "activityStatus", status(a), "result", hotItem(h));
        return fail(0, "活动商品不存在");
    }

    /** 正在进行的活动里该 sku 的爆款，或按 ID 找（id 非空时）。 */
    private Map<String, Object> hot(String sku, String id) {
        for (Map<String, Object> a : list(shop, "hotActivities"))
            for (Map<String, Object> h : list(a, "hotProducts"))
                if (id != null ? s(h, "ID").equals(id) : s(h, "SKU_ID").equals(sku) && status(a).equals("ing")) return h;
        return null;
    }

    // ================= 购物车、库存 =================

    private Map<String, Object> cart(Map<String, Object> r) {
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> e : list(r, "product_info"))
            for (String sku : s(e, "sku_id").split(",")) {
                Map<String, Object> p = products.get(sku.trim());
                if (p != null) res.add(obj("product_id", "P" + s(p, "sku").substring(3), "sku_id", s(p, "sku"), "store_id", s(store, "store_code"),
                        "product_img", img(p), "product_name", s(p, "name"), "product_from", s(p, "place"), "product_price", s(p, "price"),
                        "trade_type", tradeType(p), "trade_type_name", trade(p), "product_type", s(p, "type"), "tag_id", ""));
            }
        return ok("", "result", res);
    }

    /** 提交订单页的商品，result 为全部，result1..5 按发货仓分组（1 杭州保税区，2 香港保税区，3 一般贸易，4 国内发货，5 海外直邮）。 */
    private Map<String, Object> toOrder(Map<String, Object> r) {
        Map<String, Object> res = ok("");
        List<Object> allItems = new ArrayList<>();
        res.put("result", allItems);
        for (int i = 1; i <= 5; i++) res.put("result" + i, new ArrayList<>());
        for (Map<String, Object> g : items(r)) {
            Map<String, Object> p = products.get(s(g, "sku_id"));
            Map<String, Object> item = obj("product_id", "P" + s(p, "sku").substring(3), "sku_id", s(p, "sku"), "product_name", s(p, "name"),
                    "price", s(g, "price"), "product_place", s(p, "place"), "product_img", img(p), "product_num", s(g, "product_num"),
                    "amount", s(g, "product_num"));
            allItems.add(item);
            ((List<Object>) res.getOrDefault("result" + s(p, "trade"), new ArrayList<>())).add(item);
        }
        return res;
    }

    private Map<String, Object> checkStock(Map<String, Object> r) {
        boolean hotBuy = "hotProduct".equals(s(r, "product_type"));
        for (Map<String, Object> e : list(r, "product_info")) {
            int num = n(e, "num");
            if (hotBuy) {
                Map<String, Object> h = hot(s(e, "sku_id"), null);
                if (h == null) return fail(-1, "活动未开始或已结束");
                String err = hotLimit(h, s(r, "member_id"), num);
                if (err != null) return fail(0, err);
            } else {
                Map<String, Object> p = products.get(s(e, "sku_id"));
                if (p == null || num > n(p, "stock")) return fail(-16, (p == null ? s(e, "product_name") : s(p, "name")) + " 仅剩" + n(p, "stock") + "件");
            }
        }
        return ok("库存充足", "result", "");
    }

    private String hotLimit(Map<String, Object> h, String member, int num) {
        if (num > n(h, "INVENTORY")) return "库存不足，仅剩" + n(h, "INVENTORY") + "件";
        if (num + hotBought.getOrDefault(member + "|" + s(h, "ID"), 0) > n(h, "MAX_PURCH_NUM")) return "每人限购" + s(h, "MAX_PURCH_NUM") + "件";
        return null;
    }

    // ================= 订单 =================

    private Map<String, Object> good(Map<String, Object> p, int num, Map<String, Object> hot) {
        return obj("sku_id", s(p, "sku"), "product_name", s(p, "name"), "product_img", img(p), "price", hot == null ? s(p, "price") : s(hot, "PRICE"),
                "product_num", String.valueOf(num), "proStatus", "", "hot_id", hot == null ? "" : s(hot, "ID"));
    }

    /** 请求里的 product_info（sku_id 可用逗号连接，num 缺省为 1）变成订单商品；order_type 为 hot 时取爆款价。 */
    private List<Map<String, Object>> items(Map<String, Object> r) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> e : list(r, "product_info"))
            for (String sku : s(e, "sku_id").split(",")) {
                Map<String, Object> p = products.get(sku.trim());
                if (p != null) goods.add(good(p, Math.max(1, n(e, "num")), "hot".equals(s(r, "order_type")) ? hot(s(p, "sku"), null) : null));
            }
        return goods;
    }

    private Map<String, Object> charges(List<Map<String, Object>> goods) {
        double sum = 0, abroad = 0;
        for (Map<String, Object> g : goods) {
            double v = d(g, "price") * n(g, "product_num");
            sum += v;
            if (overseas(products.get(s(g, "sku_id")))) abroad += v;
        }
        double freight = sum < d(shop, "freeFreightOver") ? d(shop, "freight") : 0;
        double tax = Math.round(abroad * d(shop, "overseasTaxRate") * 100) / 100.0;
        double fav = tax <= d(shop, "taxWaivedUpTo") ? tax : 0;
        return obj("goods_money", money(sum), "freight_money", money(freight), "fav_freight_money", "0.00",
                "taxation_money", money(tax), "fav_taxation_money", money(fav), "paid_money", money(sum + freight + tax - fav));
    }

    private Map<String, Object> newOrder(String id, Map<String, Object> m, Map<String, Object> a, List<Map<String, Object>> goods,
                                         String payType, long date, String type) {
        Map<String, Object> o = obj("order_id", id, "buyer_id", s(m, "member_id"), "store_id", s(store, "store_code"),
                "store_name", s(store, "store_name"), "add_date", String.valueOf(date), "pay_date", "", "pay_type", payType,
                "pay_type_name", "wxpay".equals(payType) ? "微信支付" : "支付宝", "buyer_name", s(a, "name"), "tel", s(a, "tel"),
                "buyer_tel", s(a, "tel"), "id_card", s(a, "cardNO"), "buyer_province", s(a, "province"), "buyer_city", s(a, "city"),
                "buyer_area", s(a, "area"), "buyer_addr", s(a, "addr"), "fav_money", "0.00", "order_type", type,
                "express", obj("express_num", "", "express_name", ""), "product_list", goods);
        o.putAll(charges(goods));
        setStatus(o, "1");
        orders.add(o);
        return o;
    }

    private void setStatus(Map<String, Object> o, String status) {
        o.put("order_status", status);
        o.put("order_status_name", STATUS.get(status));
        o.put("status_name", STATUS.get(status));
    }

    private Map<String, Object> order(String id) {
        for (Map<String, Object> o : orders) if (s(o, "order_id").equals(id)) return o;
        return null;
    }

    /** 订单商品出库（dir=-1）或退回库存（dir=1），爆款同时改活动库存和会员已购数。 */
    private void restock(Map<String, Object> o, int dir) {
        for (Map<String, Object> g : (List<Map<String, Object>>) o.get("product_list")) {
            int k = dir * n(g, "product_num");
            Map<String, Object> h = s(g, "hot_id").isEmpty() ? null : hot(null, s(g, "hot_id"));
            Map<String, Object> p = products.get(s(g, "sku_id"));
            if (h == null) {
                p.put("stock", n(p, "stock") + k);
                p.put("sales", n(p, "sales") - k);
            } else {
                h.put("INVENTORY", n(h, "INVENTORY") + k);
                h.put("sold", n(h, "sold") - k);
                hotBought.merge(s(o, "buyer_id") + "|" + s(h, "ID"), -k, Integer::sum);
            }
        }
    }

    private Map<String, Object> addOrder(Map<String, Object> r) {
        Map<String, Object> m = members.get(s(r, "member_id"));
        if (m == null) return fail(-2, "请先登录");
        Map<String, Object> a = address(m, s(r, "address_id"));
        if (a == null) return fail(0, "请选择收货地址");
        boolean hotBuy = "hot".equals(s(r, "order_type"));
        List<Map<String, Object>> goods = items(r);
        if (goods.isEmpty()) return fail(0, "请选择商品");
        for (Map<String, Object> g : goods) {
            Map<String, Object> p = products.get(s(g, "sku_id"));
            if (!hotBuy && n(g, "product_num") > n(p, "stock")) return fail(-16, s(p, "name") + " 仅剩" + n(p, "stock") + "件");
            if (hotBuy && s(g, "hot_id").isEmpty()) return fail(-1, "活动未开始或已结束");
            String err = hotBuy ? hotLimit(hot(null, s(g, "hot_id")), s(m, "member_id"), n(g, "product_num")) : null;
            if (err != null) return fail(0, err);
        }
        String payType = s(r, "pay_type").isEmpty() ? "alipay" : s(r, "pay_type").toLowerCase(Locale.ROOT);
        String id = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        Map<String, Object> o = newOrder(id, m, a, goods, payType, System.currentTimeMillis(), hotBuy ? "hot" : "");
        if (!s(r, "id_card").isEmpty()) o.put("id_card", s(r, "id_card"));
        restock(o, -1);
        return ok("下单成功", "result", obj("order_id", id, "paid_money", s(o, "paid_money")), "data", List.of(obj("order_id", id)));
    }

    private Map<String, Object> orderList(Map<String, Object> r) {
        List<String> wanted = Arrays.asList(s(r, "status").split(","));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : orders)
            if (s(o, "buyer_id").equals(s(r, "memberId")) && wanted.contains(s(o, "order_status"))) mine.add(o);
        mine.sort(Comparator.comparingLong((Map<String, Object> o) -> Long.parseLong(s(o, "add_date"))).reversed());
        List<Object> res = new ArrayList<>();
        for (Map<String, Object> o : page(mine, n(r, "pageNo"), n(r, "pageSize")))
            res.add(obj("order_id", s(o, "order_id"), "order_status", s(o, "order_status"), "status_name", s(o, "status_name"),
                    "paid_money", s(o, "paid_money"), "pay_type", s(o, "pay_type"), "order_product_info", o.get("product_list")));
        return ok("", "result", obj("data", res));
    }

    private Map<String, Object> modifyStatus(Map<String, Object> r) {
        Map<String, Object> o = order(s(r, "order_id"));
        if (o == null) return fail(0, "订单不存在");
        String to = s(r, "order_status"), from = s(o, "order_status");
        // Only two changes are accepted: cancelling an unpaid order (1 to 8, with its goods put
        // back in stock) and confirming a shipped one (10 to 3). No route here marks an order paid
        // or shipped, so statuses 2 and 10 come only from shop.json, where a deployed shop moves
        // orders on after payment and dispatch.
        if (to.equals("8") && from.equals("1")) restock(o, 1);
        else if (!(to.equals("3") && from.equals("10"))) return fail(0, "订单当前状态为" + s(o, "order_status_name") + "，不能修改");
        setStatus(o, to);
        return ok("操作成功");
    }

    private Map<String, Object> payInfo(Map<String, Object> r) {
        Map<String, Object> o = order(s(r, "order_id"));
        if (o == null || !s(o, "buyer_id").equals(s(r, "member_id")) || !s(o, "order_status").equals("1")) return fail(0, "该订单不能支付");
        Map<String, Object> first = ((List<Map<String, Object>>) o.get("product_list")).get(0);
        // The WeChat parameters have an empty appId, partnerId and sign and a prepayId made from
        // the order id, where the payment service needs values it issued and signed; the WeChat
        // stub refuses every request anyway.
        String pNo = "WXPAY".equals(s(r, "pay_type"))
                ? Json.write(obj("appId", "", "partnerId", "", "prepayId", "wx" + s(o, "order_id"), "nonceStr", String.valueOf(random.nextInt(1 << 30)),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", ""))
                : "out_trade_no=\"" + s(o, "order_id") + "\"&subject=\"" + s(first, "product_name") + "\"&total_fee=\"" + s(o, "paid_money") + "\"";
        return ok("", "data", List.of(obj("pNo", pNo)));
    }

    // ================= 退款、退货 =================

    private Map<String, Object> refundRow(Map<String, Object> o, Map<String, Object> g, String type, String source, String uid) {
        // Every row made here starts as status 1 (待处理) and nothing in this server moves it on, so
        // reviewed rows come only from shop.json.
        return obj("iD", "R" + (++seq), "oRDER_ID", s(o, "order_id"), "pARENT_ORDER_ID", "", "pRODUCT_ID", s(g, "sku_id"),
                "pRODUCT_IMG", s(g, "product_img"), "pRODUCT_NAME", s(g, "product_name"), "rETURN_INTRO", "", "sTATUS", "1",
                "statusName", "待处理", "tYPE", type, "uID_TYPE", source, "oPER_UID", uid,
                "cREATE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private Map<String, Object> refund(Map<String, Object> r) {
        Map<String, Object> o = order(s(r, "orderId"));
        if (o == null || !s(o, "buyer_id").equals(s(r, "userId")) || !s(o, "order_status").equals("2")) return fail(0, "该订单不能申请退款");
        for (Map<String, Object> g : (List<Map<String, Object>>) o.get("product_list")) refunds.add(refundRow(o, g, "1", s(r, "source"), s(r, "userId")));
        setStatus(o, "5");
        return ok("申请成功");
    }

    /** 已收货订单的退货申请：code 用字符串，"0" 成功，"-6" 有商品已在退货。 */
    private Map<String, Object> returnGoods(Map<String, Object> r) {
        lastReturn = r;
        Map<String, Object> o = order(s(r, "orderNo"));
        String uid = s(r, "operUid");
        if (o == null || !s(o, "buyer_id").equals(uid)) return obj("code", "-1", "msg", "订单不存在");
        List<String> skus = Arrays.asList(s(r, "proId").split("\\|"));
        for (Map<String, Object> row : refunds)
            if (s(row, "oRDER_ID").equals(s(o, "order_id")) && skus.contains(s(row, "pRODUCT_ID")) && !s(row, "sTATUS").equals("3"))
                return obj("code", "-6", "msg", "存在已经退货的商品");
        if (!s(o, "order_status").equals("3")) return obj("code", "-1", "msg", "该订单不能退货");
        List<String> imgs = new ArrayList<>();
        for (String k : new String[]{"imgUrl1", "imgUrl2", "imgUrl3"})
            if (!s(r, k).isEmpty()) imgs.add(URLDecoder.decode(s(r, k), UTF_8));
        int n = 0;
        for (Map<String, Object> g : (List<Map<String, Object>>) o.get("product_list"))
            if (skus.contains(s(g, "sku_id"))) {
                g.put("proStatus", "待处理");
                Map<String, Object> row = refundRow(o, g, "2", s(r, "source"), uid);
                row.put("reason", s(r, "reason"));
                row.put("problem", s(r, "problem"));
                row.put("imgs", imgs);
                refunds.add(row);
                n++;
            }
        if (n == 0) return obj("code", "-1", "msg", "请选择需要退货的商品");
        setStatus(o, "4");
        return obj("code", "0", "msg", "提交成功");
    }

    /** multipart 上传：每个文件存下来，应答为首尾相接的 {"state","url"} 对象；没有文件时为 {}。 */
    private String upload(String type, byte[] body) {
        StringBuilder out = new StringBuilder();
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
                String name = "u" + (++seq) + ".jpg";
                uploads.put(name, part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                out.append(Json.write(obj("state", "SUCCESS", "url", base + "/upload/" + name)));
            }
        }
        return out.length() == 0 ? "{}" : out.toString();
    }

    // ================= 地址 =================

    /** 会员的地址：按 id 找，id 为空时取默认地址（没有默认则第一个）。 */
    private Map<String, Object> address(Map<String, Object> m, String id) {
        List<Map<String, Object>> l = list(m, "addresses");
        for (Map<String, Object> a : l) if (id.isEmpty() ? s(a, "is_default").equals("1") : s(a, "id").equals(id)) return a;
        return id.isEmpty() && !l.isEmpty() ? l.get(0) : null;
    }

    private Map<String, Object> saveAddress(Map<String, Object> r, boolean add) {
        Map<String, Object> m = members.get(s(r, "member_id"));
        if (m == null) return fail(-2, "请先登录");
        List<Map<String, Object>> l = list(m, "addresses");
        Map<String, Object> a = add ? obj("id", "A" + (++seq), "member_id", s(m, "member_id"), "cardNO", "") : address(m, s(r, "id"));
        if (a == null || (!add && s(r, "id").isEmpty())) return fail(0, "地址不存在");
        for (String k : new String[]{"name", "tel", "province", "city", "area", "province_code", "city_code", "area_code", "addr"}) a.put(k, s(r, k));
        if (!s(r, "cardNO").isEmpty()) a.put("cardNO", s(r, "cardNO"));
        boolean def = s(r, "is_default").equals("1") || l.isEmpty();
        if (def) for (Map<String, Object> other : l) other.put("is_default", "0");
        a.put("is_default", def ? "1" : "0");
        if (add) l.add(a);
        return add ? ok("添加成功", "result", s(a, "id")) : ok("修改成功");
    }

    private Map<String, Object> deleteAddress(Map<String, Object> r) {
        Map<String, Object> m = members.get(s(r, "member_id"));
        Map<String, Object> a = m == null || s(r, "id").isEmpty() ? null : address(m, s(r, "id"));
        if (a == null) return fail(0, "地址不存在");
        List<Map<String, Object>> l = list(m, "addresses");
        l.remove(a);
        if (s(a, "is_default").equals("1") && !l.isEmpty()) l.get(0).put("is_default", "1");
        return ok("删除成功");
    }

    // ================= 页面 =================

    private String page(String name, String query) {
        String title, body;
        if (name.equals("track.html")) {
            Map<String, Object> o = order(form(query, "orderId"));
            if (o == null) return null;
            Map<String, Object> ex = (Map<String, Object>) o.get("express");
            title = "物流信息";
            body = "<p>" + s(ex, "express_name") + " 运单号：" + s(ex, "express_num") + "</p><p>订单号：" + s(o, "order_id")
                    + "</p><p>订单状态：" + s(o, "order_status_name") + "</p>";
        } else {
            List<Object> p = (List<Object>) ((Map<String, Object>) shop.get("pages")).get(name);
            if (p == null) return null;
            title = (String) p.get(0);
            body = "<p>" + p.get(1) + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ================= 请求与应答 =================

    /** requestData 取自查询串、表单正文，或整个 JSON 正文。 */
    private static Map<String, Object> request(String query, byte[] body) {
        String rd = form(query, "requestData"), text = new String(body, UTF_8).trim();
        if (rd == null) rd = text.startsWith("{") ? text : form(text, "requestData");
        Object v = rd == null || rd.trim().isEmpty() ? null : Json.parse(rd);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    private static String form(String s, String key) {
        if (s == null) return null;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0 && kv.substring(0, e).equals(key)) return URLDecoder.decode(kv.substring(e + 1), UTF_8);
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = obj("code", 1, "msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** 第 page 页（从 1 起）；size 不大于 0 时按 PAGE_SIZE；越过末页为空。 */
    private static <T> List<T> page(List<T> l, int page, int size) {
        size = size > 0 ? size : PAGE_SIZE;
        int from = Math.max(0, page - 1) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    /** 键不存在、为 null 都当作 ""；整数不带小数点。 */
    private static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : v.toString();
    }

    private static int n(Map<String, Object> m, String k) {
        return (int) d(m, k);
    }

    private static double d(Map<String, Object> m, String k) {
        try {
            return Double.parseDouble(s(m, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 数组值，或内容为 JSON 数组的字符串。 */
    private static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof String && ((String) v).trim().startsWith("[")) v = Json.parse((String) v);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    /** 够用的 JSON 读写：对象为 LinkedHashMap，数组为 ArrayList，整数为 Long，其余数为 Double。 */
    static final class Json {
        private final String t;
        private int i;

        private Json(String t) {
            this.t = t;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        private Object value() {
            ws();
            char c = t.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (close('}')) return m;
                do {
                    ws();
                    String k = str();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (t.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (close(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (t.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return str();
            for (String w : new String[]{"true", "false", "null"})
                if (t.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int start = i;
            while (i < t.length() && "+-0123456789.eE".indexOf(t.charAt(i)) >= 0) i++;
            String num = t.substring(start, i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : Double.valueOf(num);
        }

        private boolean close(char end) {
            i++;
            ws();
            if (t.charAt(i) != end) return false;
            i++;
            return true;
        }

        private String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = t.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = t.charAt(i++);
                if (c == 'u') {
                    b.append((char) Integer.parseInt(t.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                }
            }
            return b.toString();
        }

        private void ws() {
            while (i < t.length() && Character.isWhitespace(t.charAt(i))) i++;
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (Object o : (List<?>) v) {
                    if (b.charAt(b.length() - 1) != '[') b.append(',');
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof String) {
                quote(b, (String) v);
            } else {
                b.append(v);
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
