/*
 * Stand-in for the taxi platform's server, which can't be had here. One process on 127.0.0.1, port
 * 8760 (the default of the app's HostConfig settings) unless the first argument names another,
 * answering every endpoint of app/remote/api from its own in-memory state.
 *
 * Request bodies arrive as {"encryptContent": "..."} and are read through the app's own
 * app.util.EncryptUtil into {"data": ..., "common": ...}; replies are plain JSON envelopes
 * {"result", "error_code", "message", "data"} (result 0 on success). Every call but the two sign-in
 * calls needs a known "token" header (4010 otherwise). SMS codes are printed to stdout, standing in
 * for the SMS gateway. The drivers' side and the payment channel are driven through the control
 * paths GET or POST /_control/{accept,arrive,board,end,bill,paid,next,sms,release} (see README.md).
 */

import app.util.EncryptUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Runs an HTTP server that answers the passenger app's endpoints from in-memory state: main binds
 * it and hands every exchange to serve, which answers generated images, the update package and
 * simple pages by path, and otherwise decodes query and body into a Req, checks the token and
 * calls the Handler the constructor registered in routes under that path. Handlers read and change
 * the shared users, tokens, orders, SMS codes and booking lists, and they and the /_control
 * commands run one at a time under the server's lock. An order moves forward only through control
 * commands (accept, arrive, board, end, bill, paid or next), which check STEP_FROM first, while
 * passenger calls post, cancel, price, pay for and rate it. Every JSON reply is an envelope whose
 * result is 0, the code of a Fail thrown by a handler, or 5000 for any other exception.
 */
public final class TaxiServer {
    /**
     * serializeNulls keeps keys whose value is null, so every envelope carries error_code and
     * data; with HTML escaping off, characters such as = and & in security_key are written as they
     * are and not as unicode escapes.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Format of every time string sent or parsed; couponValid parses expiry times with it, and the
     * month and today filters compare prefixes of strings made with it.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Route prefix of the order endpoints; RESERVE_API nests the reservation and card endpoints
     * under it.
     */
    static final String ORDER_API = "service-order-customer/customer/";
    static final String RESERVE_API = ORDER_API + "reserve/";
    /**
     * The only routes serve lets through without a token header; every other route needs a token
     * that is a key of tokens.
     */
    static final Set<String> SIGN_IN = Set.of("passenger-auth-server/login/verifyCode", "passenger-auth-server/login/phone");

    /** Order status codes as the app reads them (com.quadedex.respository.model.OrderFormStatus). */
    static final Map<String, String> STATUS_TEXT = Map.ofEntries(
            Map.entry("000", "订单已建立"), Map.entry("100", "司机已接单"), Map.entry("110", "司机已到达上车点"),
            Map.entry("201", "行程中"), Map.entry("202", "已到达目的地"), Map.entry("300", "待支付"),
            Map.entry("301", "支付中"), Map.entry("400", "已支付"), Map.entry("520", "乘客取消订单（免费）"),
            Map.entry("521", "乘客取消订单（需支付违约金）"), Map.entry("530", "乘客取消订单"));
    /** Control command -> the status it moves an order to, and the statuses it may move from. */
    static final Map<String, String> STEP = Map.of("accept", "100", "arrive", "110", "board", "201",
            "end", "202", "bill", "300", "paid", "400");
    /**
     * For each target status, the statuses an order must be in before control may move it there;
     * paid (400) is also allowed straight from 202, so an order can be settled without a bill
     * step.
     */
    static final Map<String, Set<String>> STEP_FROM = Map.of("100", Set.of("000"), "110", Set.of("100"),
            "201", Set.of("110"), "202", Set.of("201"), "300", Set.of("202"), "400", Set.of("202", "300", "301"));
    /**
     * What the next command moves an order to: 301, set when the app starts a payment, goes
     * straight to 400, while cancellations and 400 have no entry and so no next step.
     */
    static final Map<String, String> NEXT = Map.of("000", "100", "100", "110", "110", "201", "201", "202",
            "202", "300", "300", "400", "301", "400");
    /** Bookings (reservations and week/month cards): 0 not taken, 1 taken, 2 under way, 3 done, 4 cancelled. */
    static final Map<String, String> BOOKING_STEP = Map.of("accept", "1", "board", "2", "end", "3");
    /**
     * Serves both the next command and the check in controlBooking, where a named step is taken
     * only if it equals this next status, so bookings never skip or go back and 3 and 4 are final.
     */
    static final Map<String, String> BOOKING_NEXT = Map.of("0", "1", "1", "2", "2", "3");
    /** Fares: a start price covering the first kilometres, then per kilometre and per minute. */
    static final BigDecimal START_PRICE = new BigDecimal("10.00"), PER_KM = new BigDecimal("2.00"),
            PER_MINUTE = new BigDecimal("0.40"), DUTY_FEE = new BigDecimal("3.00");
    /**
     * The first START_KM kilometres are covered by the start price; a passenger who cancels within
     * FREE_CANCEL_SECONDS of the driver's acceptance pays nothing, later DUTY_FEE.
     */
    static final int START_KM = 3, FREE_CANCEL_SECONDS = 180;

    /** A business error: sent as result = code, error_code = code and message. */
    static final class Fail extends RuntimeException {
        /**
         * Used as both result and error_code of the reply: 4000 for ordinary refusals made by
         * fail, 4010 for a missing or unknown token, 404 for an unknown path, 41111 for an unpaid
         * order.
         */
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Builds rather than throws, so callers write throw fail(...) and lambdas can hand it to
     * orElseThrow.
     */
    static Fail fail(String message) {
        return new Fail(4000, message);
    }

    /**
     * What a handler returns, null included, becomes the reply's data; a Fail it throws becomes
     * the error envelope.
     */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /**
     * One request as serve parses it: the decrypted data and common objects, the decoded query
     * parameters, the Host header for withHost and, except on sign-in routes, the token and the
     * user it maps to.
     */
    static final class Req {
        JsonObject data = new JsonObject();
        JsonObject common = new JsonObject();
        Map<String, String> query = new HashMap<>();
        User user;
        String token, host;

        /**
         * A number or boolean comes back as its text and an object or array as its JSON; a missing
         * key or JSON null gives null.
         */
        String s(String key) {
            return str(data, key);
        }

        /**
         * Parses through double, so 3.7 or "3.0" give 3 (truncated toward zero); a missing key or
         * text that is not a number gives orElse.
         */
        int i(String key, int orElse) {
            String v = s(key);
            try {
                return v == null ? orElse : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return orElse;
            }
        }
    }

    /**
     * All of a passenger's own state, found by phone in usersByPhone and by token in tokens; lists
     * that routes add to at index 0 (feedback, reservations, cards, exchanged coupons) are kept
     * newest first.
     */
    static final class User {
        final long id;
        final String phone;
        final List<Map<String, Object>> coupons = new ArrayList<>(), feedback = new ArrayList<>(),
                contacts = new ArrayList<>(), reserves = new ArrayList<>(), cards = new ArrayList<>(),
                complaints = new ArrayList<>();
        /**
         * Exchange codes this user has redeemed, in the trimmed upper-case form the exchange route
         * looks up; add returning false is how a second redemption is refused.
         */
        final Set<String> exchanged = new HashSet<>();
        /**
         * Null until saveAuthInfo first succeeds; get_auth_info returns this map as it stands.
         */
        Map<String, Object> student;

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        /**
         * Built from the last four digits of the phone, or the whole phone if it is shorter.
         */
        String name() {
            return "乘客" + phone.substring(Math.max(0, phone.length() - 4));
        }
    }

    /** A point of an order: the name and address the app sent, and its position. */
    static final class Pt {
        String name, address;
        double lat, lng;

        Pt(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        /**
         * Reads the address_name, address_detail, latitude and longitude keys; a missing or
         * non-object element, or a missing coordinate, gives null, while a coordinate that is not
         * a number becomes 0.
         */
        static Pt of(JsonElement e) {
            if (e == null || !e.isJsonObject()) return null;
            JsonObject o = e.getAsJsonObject();
            if (str(o, "latitude") == null || str(o, "longitude") == null) return null;
            return new Pt(str(o, "address_name"), str(o, "address_detail"), dbl(str(o, "latitude")), dbl(str(o, "longitude")));
        }
    }

    /**
     * An order's whole state. no is its key in orders and the number the app sends back; id comes
     * from seq and picks the driver and the virtual id. start and end are used for pricing and
     * display, enStart and enEnd are the en_ points, each pair filled from the other when the app
     * sent only one.
     */
    static final class Order {
        final String no;
        final int id;
        final User user;
        final long created = System.currentTimeMillis();
        /**
         * accepted stays 0 until the accept step; cancel_order measures the free-cancel window
         * from it and detail sends no decisionTime while it is 0.
         */
        long updated = created, accepted;
        String status = "000";
        Pt start, end, enStart, enEnd;
        int chargeType, oneClick;
        String[] driver; // name, mobile, car number, service card number
        double driverLat, driverLng;
        /**
         * fee stays null until the end step, a cancellation or markPaid fixes it, and amount uses
         * the estimate meanwhile; paid is what was charged after the coupon, so fee minus paid is
         * the coupon amount charge reports.
         */
        BigDecimal fee, paid;
        /**
         * paymentStatus is "0" until markPaid or a free cancellation sets "1"; transNo is the last
         * payment started, the only one confirm_pay_result recognises.
         */
        String couponCode, paymentStatus = "0", transNo, cancelReason;
        /**
         * complain becomes 1 with the first complaint, after which another is refused.
         */
        int payChannel, complain;
        /**
         * Set once modify/destination succeeds and sent as changeAddressFlag.
         */
        boolean endChanged;
        /**
         * Null until the order is rated; a non-null value refuses a second rating and sets
         * have_evaluate.
         */
        Map<String, Object> comment;

        Order(String no, int id, User user) {
            this.no = no;
            this.id = id;
            this.user = user;
        }
    }

    /**
     * The last code sent to a phone and when, in epoch milliseconds; checkCode removes it once it
     * matches.
     */
    record Sms(String code, long sentAt) {
    }

    // ---- state ----
    final Map<String, Handler> routes = new HashMap<>();
    /**
     * A user stays here until writeoff; signing in again with a known phone reuses the same User,
     * so coupons, orders and bookings survive a logout.
     */
    final Map<String, User> usersByPhone = new HashMap<>();
    /**
     * One token per sign-in, several of which may map to the same user; logout removes only the
     * one used, writeoff all of that user's.
     */
    final Map<String, User> tokens = new HashMap<>();
    /**
     * Keyed by phone; a newer code replaces the older one.
     */
    final Map<String, Sms> sms = new HashMap<>();
    /**
     * Insertion order is posting order, which get_order_by_user relies on to take the latest
     * matching order.
     */
    final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * Virtual number to real phone, searched by value so a real phone always gets back the number
     * it was first given.
     */
    final Map<String, String> virtualNumbers = new HashMap<>();
    final Random random = new Random();
    /**
     * Also used as the Host fallback in serve.
     */
    final int port;
    long nextUserId = 10001;
    /**
     * One counter shared by order ids, coupon codes, feedback, contacts, bookings, ratings,
     * transaction numbers and booking driver picks, so any call that takes a value shifts what the
     * others get next.
     */
    int seq = 1;
    /**
     * The order most recently posted by any user; control commands act on it when the query gives
     * no order_no.
     */
    String lastOrderNo;

    // seed data (state: served as it stands, changed by no call; latestVersion by /_control/release)
    final List<String[]> drivers = List.of(
            new String[]{"王建国", "13900000001", "鄂A·T1234", "420100001"},
            new String[]{"李强", "13900000002", "鄂A·T5678", "420100002"},
            new String[]{"张伟", "13900000003", "鄂A·T9012", "420100003"});
    /**
     * Values are strings, so the airport list is kept as JSON text and get_common_config sends it
     * as one string rather than as an array.
     */
    final Map<String, String> commonConfig = new HashMap<>(Map.of(
            "student_card_fee_content", "月卡费用 = 单程预估价 × 乘车天数 × 1.3，按实际乘车次数结算",
            "airport", GSON.toJson(List.of(
                    m("name", "天河国际机场T3", "address", "黄陂区机场大道", "latitude", "30.7838", "longitude", "114.2081"),
                    m("name", "天河国际机场T2", "address", "黄陂区机场大道T2", "latitude", "30.7762", "longitude", "114.2136")))));
    final Map<String, Object> baseConfig = m("coupon_wait_time", 60, "recommended_address_list", List.of(
            m("title", "武汉站", "subtitle", "洪山区白云路", "longitude", 114.4241, "latitude", 30.6069),
            m("title", "汉口站", "subtitle", "江汉区发展大道", "longitude", 114.2556, "latitude", 30.6175)));
    /**
     * A mutable LinkedHashMap from m, so /_control/release can change it in place; its url is also
     * the path serve answers with the package.
     */
    final Map<String, Object> latestVersion = m("create_time", "2026-12-01 10:00:00", "description", "修复已知问题",
            "flag", 0, "type", 3, "url", "_file/taxipassenger.apk", "version_code", 221, "version_name", "2.2.1", "intervalHour", 24);
    final List<Map<String, Object>> banners = List.of(
            banner(1, "home_popup", "新用户专享", "1"), banner(2, "home_banner_broadcast", "出行优惠", "0"),
            banner(3, "home_banner_broadcast", "学生专车", "0"), banner(4, "home_banner_fixed", "邀请有礼", "0"),
            banner(5, "open_app_ad", "安全出行", "1"));
    final List<Map<String, Object>> notices = List.of(m("id", "1", "channel", "app_custome", "position", "reminder",
            "title", "节假日期间叫车需求较大，请提前叫车", "status", "1", "noticeType", "1", "noticeSort", "1"));
    final List<Map<String, Object>> homeEvents = List.of(
            m("image_url", "_img/event1.png", "jump_title", "新用户专享", "jump_url", "_page/event1"));
    final List<Map<String, Object>> activities = List.of(
            m("activityName", "新用户首单立减", "startTime", "2026-12-01 00:00:00", "endTime", "2027-03-01 00:00:00",
                    "h5Link", "_page/activity1", "showMessageListPicUrl", "_img/activity1.png", "activitySwitch", 1, "status", 4),
            m("activityName", "学生专车月卡", "startTime", "2026-12-01 00:00:00", "endTime", "2027-06-30 00:00:00",
                    "h5Link", "_page/activity2", "showMessageListPicUrl", "_img/activity2.png", "activitySwitch", 1, "status", 4));
    final List<Map<String, Object>> feedbackTypes = List.of(m("type", 1, "code", "1", "value", "功能异常"),
            m("type", 1, "code", "2", "value", "体验问题"), m("type", 1, "code", "3", "value", "新功能建议"),
            m("type", 1, "code", "4", "value", "其他"));
    final List<Map<String, Object>> complaintLabels = List.of(label(1, "司机绕路"), label(2, "多收费用"),
            label(3, "服务态度差"), label(4, "车辆不整洁"), label(5, "危险驾驶"), label(6, "其他"));
    /**
     * Filled by the constructor; the rating routes read it to group tags and to turn codes into
     * names.
     */
    final List<Map<String, Object>> evaluationTags = new ArrayList<>();
    /** Exchange codes and the coupon each gives (discount type, amount or rate, order amount over, days valid). */
    final Map<String, Object[]> exchangeCodes = Map.of(
            "TAXI2026", new Object[]{"兑换立减券", 1, "8", 20, 30},
            "RIDE88", new Object[]{"兑换折扣券", 2, "8.8", 0, 30});

    /**
     * Builds the evaluation tags, grouped by score 1 to 5 with codes E followed by score and index
     * (E10 to E53), then registers every route; all routes are in place before main starts the
     * HTTP server.
     */
    TaxiServer(int port) {
        this.port = port;
        String[][] tags = {{"司机态度差", "车内有异味", "绕路"}, {"急刹急加速", "路线不熟", "接驾慢"},
                {"车内一般", "驾驶一般"}, {"驾驶平稳", "车内整洁"}, {"服务热情", "车内整洁", "驾驶平稳", "准时到达"}};
        for (int score = 1; score <= 5; score++)
            for (int i = 0; i < tags[score - 1].length; i++)
                evaluationTags.add(m("code", "E" + score + i, "score", score, "status", "0", "type", 1, "value", tags[score - 1][i]));
        loginRoutes();
        configAndHomeRoutes();
        couponRoutes();
        feedbackRoutes();
        orderRoutes();
        payRoutes();
        tripAndComplaintRoutes();
        studentRoutes();
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        // Alternating key and value arguments make an ordered, mutable map, so replies keep the
        // listed key order; null values are kept, keys must be strings, and an odd count fails
        // with an index error.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /**
     * A null object, a missing key and JSON null all give null; a primitive gives its text, so 5
     * and "5" read alike, anything else its JSON.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Lets the card route take one value from whichever of several field names holds non-empty
     * text.
     */
    static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    /**
     * Null or unparseable text gives 0, so a bad coordinate or distance is treated as 0 rather
     * than failing the call.
     */
    static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /**
     * Epoch milliseconds in the server's default zone; today and month filters compare the leading
     * yyyy-MM-dd or yyyy-MM of this string.
     */
    static String time(long ms) {
        return TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    /**
     * Two decimals rounded half up, without exponent: 12.345 gives "12.35", null stays null.
     */
    static String money(BigDecimal v) {
        return v == null ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, Object> banner(int id, String position, String title, String rule) {
        return m("id", id, "channel", "app_custome", "position", position, "title", title, "imgUrl", "_img/banner" + id + ".png",
                "linkType", "h5", "linkUrl", "_page/banner" + id, "rule", rule, "status", "1", "noticeSort", id, "noticeType", "1",
                "createTime", 1764547200000L, "onlineTime", 1764547200000L, "offlineTime", 1893427200000L);
    }

    static Map<String, Object> label(int id, String name) {
        return m("id", id, "name", name, "code", "C" + id, "type", 1, "is_able", 1, "is_checked", false);
    }

    /** Image, page and file paths of the seed data are served by this stand-in: made absolute with the asking host. */
    static Object withHost(Object value, String host) {
        String json = GSON.toJson(value).replaceAll("\"_(img|page|file)/", "\"http://" + host + "/_$1/");
        return JsonParser.parseString(json);
    }

    /**
     * Haversine great-circle distance on a 6371 km sphere, a straight line rather than a road
     * distance; a missing point counts as 0 km.
     */
    static double km(Pt a, Pt b) {
        if (a == null || b == null) return 0;
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Minutes of a trip of that length at 30 km/h. */
    static int minutes(double km) {
        // A kilometre takes 2 minutes, rounded: 4.3 km gives round(8.6) = 9.
        return (int) Math.round(km * 2);
    }

    /**
     * Start price, plus 2.00 per km beyond 3 km, plus 0.40 per minute: 8 km gives 10 + 2×5 +
     * 0.40×16 = 26.40; below 3 km only the minutes are added, so 2 km gives 10 + 0.40×4 = 11.60.
     */
    static BigDecimal fare(double km) {
        return START_PRICE.add(PER_KM.multiply(BigDecimal.valueOf(Math.max(0, km - START_KM))))
                .add(PER_MINUTE.multiply(BigDecimal.valueOf(minutes(km)))).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Statuses that end an order, are counted in cancel_times and have no next step.
     */
    static boolean cancelled(String status) {
        return Set.of("520", "521", "530", "531", "540", "550", "600").contains(status);
    }

    /**
     * An order owes money while billed or being paid (300, 301, 302), or after a fee-bearing
     * cancellation (521) until markPaid sets paymentStatus "1".
     */
    static boolean waitingPay(Order o) {
        return Set.of("300", "301", "302").contains(o.status) || "521".equals(o.status) && "0".equals(o.paymentStatus);
    }

    /**
     * Paid or cancelled; a 521 counts as completed while it may still owe DUTY_FEE, so callers
     * test waitingPay as well.
     */
    static boolean completed(Order o) {
        return "400".equals(o.status) || cancelled(o.status);
    }

    /** What the order costs before any coupon: its fee once known, else the estimate. */
    static BigDecimal amount(Order o) {
        // A fee-bearing cancellation always costs DUTY_FEE; otherwise the fixed fee, or while none
        // is set the fare of the straight line from start to end.
        if ("521".equals(o.status)) return DUTY_FEE;
        return o.fee != null ? o.fee : fare(km(o.start, o.end));
    }

    static boolean couponValid(Map<String, Object> c) {
        // Valid strictly before expiryTimeEnd, read in the TIME format.
        return LocalDateTime.parse((String) c.get("expiryTimeEnd"), TIME).isAfter(LocalDateTime.now());
    }

    static BigDecimal discount(Map<String, Object> c, BigDecimal amount) {
        // Type 1 takes discountAmount off once the amount reaches orderAmountOver: 5 off at 15, so
        // 14.00 gets 0. Type 2 takes amount × (1 − rate/10), capped at discountAmountMaximum: rate
        // 8 on 26.40 gives 5.28, on 60 gives 12 capped to 10. Other types give 0, and the result
        // never exceeds the amount.
        BigDecimal d = BigDecimal.ZERO;
        if ((int) c.get("discountType") == 1 && amount.compareTo(BigDecimal.valueOf((int) c.get("orderAmountOver"))) >= 0)
            d = BigDecimal.valueOf((int) c.get("discountAmount"));
        if ((int) c.get("discountType") == 2) {
            BigDecimal off = amount.multiply(BigDecimal.ONE.subtract(new BigDecimal((String) c.get("discountRate")).movePointLeft(1)));
            d = off.min(BigDecimal.valueOf((int) c.get("discountAmountMaximum")));
        }
        return d.min(amount).setScale(2, RoundingMode.HALF_UP);
    }

    Map<String, Object> coupon(User u, String code) {
        if (blank(code)) return null;
        // Finds the code whether the coupon is used or not; a blank code gives null.
        return u.coupons.stream().filter(c -> code.equals(c.get("couponCode"))).findFirst().orElse(null);
    }

    /** The user's coupon under that code if it can still pay part of an order. */
    Map<String, Object> usableCoupon(User u, String code) {
        Map<String, Object> c = coupon(u, code);
        // Checks only useFlag 0 and the end time; whether the discount is above 0 for an order is
        // tested separately by getAvailableCodeList.
        return c != null && (int) c.get("useFlag") == 0 && couponValid(c) ? c : null;
    }

    Map<String, Object> newCoupon(String name, int type, String value, int over, int days) {
        LocalDateTime now = LocalDateTime.now();
        // Each call takes a fresh code (CP plus 100000 + seq) valid from now for the given days,
        // so 0 days expires at once. For type 1 the value is parsed as whole yuan, for type 2 it
        // is kept as the rate text; type 4 takes nothing off and sets callAnswer 1.
        return m("useFlag", 0, "validFlag", 0, "carLimit", "1", "carLimitChange", "仅限出租车", "couponCode", "CP" + (100000 + seq++),
                "expiryTimeBegin", TIME.format(now), "expiryTimeEnd", TIME.format(now.plusDays(days)), "mouldName", name,
                "mouldDesc", type == 1 ? "满" + over + "元减" + value + "元" : type == 2 ? value + "折，最高抵扣10元" : "叫车优先派单",
                "discountType", type, "callAnswer", type == 4 ? 1 : 0, "discountAmount", type == 1 ? Integer.parseInt(value) : 0,
                "discountRate", type == 2 ? value : null, "orderAmountMinimum", 0, "discountAmountMaximum", type == 2 ? 10 : 0,
                "orderAmountOver", over, "predictDiscountAmount", null);
    }

    /** A coupon as sent: validFlag 0 while it is unused and within its dates, 1 once used or after. */
    static Map<String, Object> couponView(Map<String, Object> c, BigDecimal forAmount) {
        // Works on a copy, so validFlag and predictDiscountAmount are set only in what is sent and
        // the stored coupon keeps the flags newCoupon gave it.
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.put("validFlag", couponValid(c) && (int) c.get("useFlag") == 0 ? 0 : 1);
        if (forAmount != null) v.put("predictDiscountAmount", money(discount(c, forAmount)));
        return v;
    }

    Order order(Req r, String key) {
        // An unknown number and another user's order give the same not-found Fail, so a passenger
        // reaches only their own orders.
        Order o = orders.get(r.s(key));
        if (o == null || o.user != r.user) throw fail("订单不存在");
        return o;
    }

    Order findOrder(Req r, String no) {
        // The same ownership check, but null instead of a Fail, for routes that send null data
        // when there is no such order.
        Order o = no == null ? null : orders.get(no);
        return o != null && o.user == r.user ? o : null;
    }

    void checkNoUnpaid(User u) {
        // Checked before posting an order, a reservation or a month card; code 41111 sets this
        // refusal apart from the others.
        if (orders.values().stream().anyMatch(o -> o.user == u && waitingPay(o)))
            throw new Fail(41111, "您有一笔未支付的订单\\n请先完成支付后再叫车");
    }

    String virtualNumber(String realPhone) {
        // Reuses the virtual number already mapped to that real phone, else makes one of 170 and
        // eight random digits and keeps the mapping.
        return virtualNumbers.entrySet().stream().filter(e -> e.getValue().equals(realPhone)).map(Map.Entry::getKey)
                .findFirst().orElseGet(() -> {
                    String v = "170" + String.format("%08d", random.nextInt(100_000_000));
                    virtualNumbers.put(v, realPhone);
                    return v;
                });
    }

    static Map<String, Object> page(List<Map<String, Object>> all, int pageNum, int pageSize) {
        // Pages start at 1, and a page number or size below 1 counts as 1; a page past the end has
        // an empty result. For 23 items, size 10, page 3: from is 20, result holds items 20 to 22,
        // pages is (23 + 9) / 10 = 3.
        pageNum = Math.max(1, pageNum);
        pageSize = Math.max(1, pageSize);
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        return m("pageNum", pageNum, "pageSize", pageSize, "pages", (all.size() + pageSize - 1) / pageSize,
                "result", all.subList(from, Math.min(all.size(), from + pageSize)), "total", all.size(), "totalAmount", null);
    }

    void on(String path, Handler h) {
        // A later registration of the same path replaces the earlier one.
        routes.put(path, h);
    }

    // ---- sign-in ----
    void loginRoutes() {
        // The phone must be 1 followed by ten digits; a new code for it is refused within 59 s of
        // the last.
        on("passenger-auth-server/login/verifyCode", r -> {
            String phone = r.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            Sms last = sms.get(phone);
            // the app's code screen enables resend 59 s after a code is sent
            if (last != null && System.currentTimeMillis() - last.sentAt() < 59_000) throw fail("短信已发送，请勿重发");
            // Zero-padded to four digits (427 gives 0427); replaces any earlier code for that
            // phone and is printed to stdout.
            String code = String.format("%04d", random.nextInt(10_000));
            sms.put(phone, new Sms(code, System.currentTimeMillis()));
            System.out.println("SMS to " + phone + ": verification code " + code);
            return null;
        });
        // checkCode runs first, so a user is created only for a phone holding a correct, unexpired
        // code. A first sign-in creates the user with four coupons; every sign-in adds a new
        // token, keeping the older ones.
        on("passenger-auth-server/login/phone", r -> {
            String phone = r.s("phone");
            checkCode(phone, r.s("verify_code"));
            User u = usersByPhone.get(phone);
            if (u == null) {
                u = new User(nextUserId++, phone);
                usersByPhone.put(phone, u);
                u.coupons.add(newCoupon("新人立减券", 1, "5", 15, 30));
                u.coupons.add(newCoupon("出行折扣券", 2, "8", 0, 30));
                u.coupons.add(newCoupon("有叫必达券", 4, "0", 0, 7));
                // Made with 0 days and moved back a day, so it is listed with validFlag 1 from the
                // start.
                Map<String, Object> expired = newCoupon("周末立减券", 1, "3", 10, 0);
                expired.put("expiryTimeEnd", TIME.format(LocalDateTime.now().minusDays(1)));
                u.coupons.add(expired);
            }
            // A 32-hex-digit token; im_password reuses its first 12 characters.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u);
            return m("id", u.id, "im_nick_name", u.name(), "im_password", token.substring(0, 12), "im_user_name", "p" + u.id,
                    "phone", u.phone, "token", token, "user_name", u.name());
        });
        // Drops only this request's token; the user's other tokens stay valid.
        on("passenger-auth-server/login/logout", r -> {
            tokens.remove(r.token);
            return null;
        });
        // The phone must be the signed-in user's and needs a fresh code, which checkCode then
        // consumes. Any order not completed, or completed but still owing a duty fee, blocks
        // deletion; then all the user's tokens, the phone entry and the orders go, and the
        // bookings and coupons go with the User.
        on("passenger-auth-server/login/writeoff", r -> {
            if (!r.user.phone.equals(r.s("phone"))) throw fail("手机号与当前账号不符");
            checkCode(r.user.phone, r.s("verify_code"));
            if (orders.values().stream().anyMatch(o -> o.user == r.user && (!completed(o) || waitingPay(o))))
                throw fail("您有未完成的订单，暂不能注销");
            tokens.values().removeIf(u -> u == r.user);
            usersByPhone.remove(r.user.phone);
            orders.values().removeIf(o -> o.user == r.user);
            System.out.println("account " + r.user.id + " (" + r.user.phone + ") deleted");
            return null;
        });
    }

    void checkCode(String phone, String code) {
        // A code lasts five minutes and is removed only when it matches, so a wrong code leaves
        // the stored one in place.
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || System.currentTimeMillis() - s.sentAt() > 5 * 60_000) throw fail("验证码已失效，请重新获取");
        if (!s.code().equals(code)) throw fail("验证码错误");
        sms.remove(phone);
    }

    // ---- config, home ----
    void configAndHomeRoutes() {
        on("service-order-customer/config/get_common_config", r -> {
            // Only keys present in commonConfig are answered; any other key fails with the key in
            // the message.
            String value = commonConfig.get(r.s("configKey"));
            if (value == null) throw fail("配置不存在: " + r.s("configKey"));
            return value;
        });
        on("service-order-customer/config/get", r -> baseConfig);
        // Sends the current latestVersion with its url made absolute for the asking host, so a
        // release is seen by the next call.
        on("passenger-auth-server/version/upgrade", r -> withHost(latestVersion, r.host));
        // Only banners of the asked channel and position whose offlineTime, in epoch milliseconds,
        // is still ahead.
        on("service-order-customer/common/get/banner", r -> withHost(banners.stream()
                .filter(b -> b.get("channel").equals(r.s("channel")) && b.get("position").equals(r.s("position")))
                .filter(b -> System.currentTimeMillis() < (long) b.get("offlineTime")).collect(Collectors.toList()), r.host));
        // Matches channel and position only, without any time check.
        on("service-order-customer/common/get/notice", r -> notices.stream()
                .filter(n -> n.get("channel").equals(r.s("channel")) && n.get("position").equals(r.s("position")))
                .collect(Collectors.toList()));
        on(ORDER_API + "event/home_events", r -> withHost(homeEvents, r.host));
        on("service-coupon/coupon/activity/list", r -> {
            // status and activitySwitch default to 4 and 1 and are compared as Integers with the
            // seed values; only the asked page's list is sent, without the paging fields.
            List<Map<String, Object>> list = activities.stream().filter(a -> a.get("status").equals(r.i("status", 4))
                    && a.get("activitySwitch").equals(r.i("activitySwitch", 1))).collect(Collectors.toList());
            return withHost(page(list, r.i("page", 1), r.i("limit", 20)).get("result"), r.host);
        });
    }

    // ---- coupons ----
    void couponRoutes() {
        on("service-coupon/coupon/code/list", r -> {
            String use = r.s("useFlag"), valid = r.s("validFlag"), type = r.s("discountType");
            // Filters run on the view, so validFlag is the one computed now; each given flag is
            // read as a number, so validFlag=1 lists used and expired coupons together.
            List<Map<String, Object>> list = r.user.coupons.stream().map(c -> couponView(c, null))
                    .filter(c -> use == null || c.get("useFlag").equals((int) dbl(use)))
                    .filter(c -> valid == null || c.get("validFlag").equals((int) dbl(valid)))
                    .filter(c -> type == null || c.get("discountType").equals((int) dbl(type)))
                    .collect(Collectors.toList());
            return page(list, r.i("page", 1), r.i("limit", 20)).get("result");
        });
        on("service-coupon/coupon/code/getAvailableCodeList", r -> {
            // Only unused, unexpired coupons that take something off this order, each with
            // predictDiscountAmount for its amount; on a 14.00 estimate the 5-off-at-15 coupon is
            // left out.
            Order o = order(r, "orderCode");
            BigDecimal amount = amount(o);
            return r.user.coupons.stream().filter(c -> usableCoupon(r.user, (String) c.get("couponCode")) != null)
                    .filter(c -> discount(c, amount).signum() > 0).map(c -> couponView(c, amount))
                    .collect(Collectors.toList());
        });
        // Attaches a usable coupon to the order, or detaches it when the code is blank; nothing is
        // spent until markPaid.
        on("service-coupon/coupon/code/preCancellation", r -> {
            Order o = order(r, "orderCode");
            if (blank(r.s("couponCode"))) {
                o.couponCode = null;
                return null;
            }
            if (usableCoupon(r.user, r.s("couponCode")) == null) throw fail("优惠券不可用");
            o.couponCode = r.s("couponCode");
            return null;
        });
        on("service-coupon/coupon/code/exchange", r -> {
            // Matched trimmed and upper-cased, so " ride88 " finds RIDE88; each code once per
            // user, the new coupon first in the list and returned as stored.
            String code = r.s("couponCode") == null ? "" : r.s("couponCode").trim().toUpperCase();
            Object[] t = exchangeCodes.get(code);
            if (t == null) throw fail("兑换码无效");
            if (!r.user.exchanged.add(code)) throw fail("该兑换码已使用");
            Map<String, Object> c = newCoupon((String) t[0], (int) t[1], (String) t[2], (int) t[3], (int) t[4]);
            r.user.coupons.add(0, c);
            return c;
        });
    }

    // ---- feedback ----
    void feedbackRoutes() {
        on("service-order-evaluation/suggestionType/querySuggestionTypeAll", r -> feedbackTypes.stream()
                .filter(t -> t.get("type").equals(r.i("type", 1))).map(t -> m("code", t.get("code"), "value", t.get("value")))
                .collect(Collectors.toList()));
        // Content must not be blank; entries go first, with an id from seq and uid as sent or else
        // the user's id.
        on("service-order-evaluation/suggestion/save", r -> {
            if (blank(r.s("content"))) throw fail("请填写反馈内容");
            String now = TIME.format(LocalDateTime.now());
            r.user.feedback.add(0, m("content", r.s("content"), "createBy", r.user.phone, "createTime", now, "remark", "",
                    "replyContent", null, "status", "0", "sysSuggestionId", String.valueOf(seq++), "tag", r.s("tag"),
                    "uid", r.s("uid") == null ? String.valueOf(r.user.id) : r.s("uid"), "updateBy", r.user.phone, "tagList", null));
            return null;
        });
        // userId is read from the query string, not the body; without it all of the user's entries
        // are sent.
        on("service-order-evaluation/suggestion/list", r -> r.user.feedback.stream()
                .filter(f -> r.query.get("userId") == null || f.get("uid").equals(r.query.get("userId")))
                .collect(Collectors.toList()));
    }

    // ---- orders ----
    void orderRoutes() {
        // Refuses while an order is unpaid (41111) or still under way, so a user has at most one
        // open order.
        on(ORDER_API + "post_order", r -> {
            checkNoUnpaid(r.user);
            if (orders.values().stream().anyMatch(o -> o.user == r.user && !completed(o) && !waitingPay(o)))
                throw fail("您有正在进行中的行程");
            Pt start = Pt.of(r.data.get("start_point")), enStart = Pt.of(r.data.get("en_start_point"));
            Pt end = Pt.of(r.data.get("end_point")), enEnd = Pt.of(r.data.get("en_end_point"));
            // A missing start or end falls back to its en_ point; only a missing start fails.
            if (start == null) start = enStart;
            if (end == null) end = enEnd;
            if (start == null) throw fail("请选择上车点");
            // The number is the current epoch milliseconds times ten plus the last digit of seq
            // (ms 1000 and seq 12 give 10002); id takes seq itself.
            Order o = new Order(String.valueOf(System.currentTimeMillis() * 10 + seq % 10), seq++, r.user);
            o.start = start;
            // With no end at all the end copies the start, so the estimate is the 0 km fare.
            o.end = end == null ? new Pt(start.name, start.address, start.lat, start.lng) : end;
            o.enStart = enStart == null ? o.start : enStart;
            o.enEnd = enEnd == null ? o.end : enEnd;
            o.chargeType = r.i("charge_type", 1);
            o.oneClick = r.i("one_click_call", 0);
            // Setting lastOrderNo makes this order the default target of the control commands.
            orders.put(o.no, o);
            lastOrderNo = o.no;
            System.out.println("order " + o.no + " posted by " + r.user.phone + ": " + o.start.name + " -> " + o.end.name
                    + " (estimate " + money(amount(o)) + ")");
            return m("order_id", o.no);
        });
        // Driver position and time left are sent only while a driver is assigned and the order is
        // not completed: minutes(toGo) × 60 seconds, toward the end once boarded (201), else
        // toward the start.
        on(ORDER_API + "get_processing_order", r -> {
            Order o = order(r, "order_no");
            JsonObject at = r.data.has("customer_lon_lat") && r.data.get("customer_lon_lat").isJsonObject()
                    ? r.data.getAsJsonObject("customer_lon_lat") : null;
            // current_point uses customer_lon_lat when its lat is non-zero, else the start point.
            boolean here = at != null && dbl(str(at, "lat")) != 0;
            boolean driving = o.driver != null && !completed(o);
            double toGo = driving ? km(new Pt(null, null, o.driverLat, o.driverLng), "201".equals(o.status) ? o.end : o.start) : 0;
            // Counts this user's cancelled orders whose creation time begins with today's date in
            // the server's zone.
            return m("cancel_times", orders.values().stream().filter(x -> x.user == r.user && cancelled(x.status)
                            && time(x.created).startsWith(DAY.format(LocalDate.now()))).count(),
                    "cost", money(amount(o)),
                    "virtual_mobile", o.driver == null ? null : m("virtual_id", "V" + o.id, "virtual_no", virtualNumber(o.driver[1])),
                    "status", m("key", o.status, "value", STATUS_TEXT.get(o.status)),
                    "current_point", m("point_name", o.start.name, "point_address", o.start.address,
                            "point_lat", String.valueOf(here ? dbl(str(at, "lat")) : o.start.lat),
                            "point_lng", String.valueOf(here ? dbl(str(at, "lon")) : o.start.lng), "angle", "0"),
                    "order_charge", charge(o), "order_address", m("channel", "0", "end_point_address", o.end.address,
                            "end_point_lat", String.valueOf(o.end.lat), "end_point_lng", String.valueOf(o.end.lng),
                            "end_point_name", o.end.name, "english_end_point_address", o.enEnd.address,
                            "english_end_point_name", o.enEnd.name, "changeAddressFlag", o.endChanged ? 1 : 0),
                    "is_re_route", 0, "driver_path", null, "driver_duration", driving ? String.valueOf(minutes(toGo) * 60) : null,
                    "driver_latitude", driving ? String.valueOf(o.driverLat) : null,
                    "driver_longitude", driving ? String.valueOf(o.driverLng) : null, "driver_angle", driving ? "0" : null,
                    "currentSegmentIndex", "0", "currentLinkIndex", "0", "currentPointIndex", "0");
        });
        on(ORDER_API + "get_route_info", r -> {
            Order o = order(r, "order_no");
            // Not a road route: eleven points on the straight line from start to end, i/10 of the
            // way for i from 0 to 10, sent as JSON text in tripData.
            List<Map<String, Object>> coords = new ArrayList<>();
            for (int i = 0; i <= 10; i++)
                coords.add(m("latitude", o.start.lat + (o.end.lat - o.start.lat) * i / 10,
                        "longitude", o.start.lng + (o.end.lng - o.start.lng) * i / 10));
            return m("orderId", o.no, "routeId", "R" + o.no,
                    "tripData", GSON.toJson(List.of(m("steps", List.of(m("coords", coords))))));
        });
        on("service-order-customer/customer/getOrderFeeDetail", r -> {
            // Splits the fare into start price, distance and minutes; ortherFee is the part of a
            // fixed fee the formula does not give, so a 30.00 fee on a 26.40 trip shows 3.60.
            Order o = order(r, "order_id");
            double km = km(o.start, o.end);
            BigDecimal distance = PER_KM.multiply(BigDecimal.valueOf(Math.max(0, km - START_KM)));
            BigDecimal duration = PER_MINUTE.multiply(BigDecimal.valueOf(minutes(km)));
            BigDecimal other = o.fee == null ? BigDecimal.ZERO : o.fee.subtract(fare(km));
            return m("addTime", time(o.created), "amount", money(amount(o)), "orderId", o.no,
                    "startPrice", money(START_PRICE), "startPriceConf", "起步价（含" + START_KM + "公里）", "startDis", String.valueOf(START_KM),
                    "startDur", "0", "distanceCount", String.format("%.1f", km), "distancePrice", money(distance),
                    "distancePriceConf", money(PER_KM) + "元/公里", "durationCount", String.valueOf(minutes(km)),
                    "durationPrice", money(duration), "durationPriceConf", money(PER_MINUTE) + "元/分钟", "waitFee", "0",
                    "waitFeePrice", "0.00", "highFee", "0.00", "roadBridgeFee", "0.00", "parkFee", "0.00", "ortherFee", money(other),
                    "perhaps", null, "perhapsPrice", null, "perhapsPriceConf", null);
        });
        on(ORDER_API + "pay/compute/order/amount", r -> {
            // The price after the coupon named in this request, when it is usable, without
            // attaching it to the order.
            Order o = order(r, "orderId");
            Map<String, Object> c = usableCoupon(r.user, r.s("couponCode"));
            BigDecimal amount = amount(o);
            return m("amount", money(c == null ? amount : amount.subtract(discount(c, amount))));
        });
        on(ORDER_API + "get_order_by_user", r -> {
            // With an order_no: that order, or null data. Without one: the latest posted of the
            // user's orders still in progress or owing money, else the latest posted; a user with
            // no orders gets only is_order_completed 1.
            Order o = findOrder(r, r.s("order_no"));
            if (blank(r.s("order_no"))) {
                List<Order> mine = orders.values().stream().filter(x -> x.user == r.user).collect(Collectors.toList());
                if (mine.isEmpty()) return m("is_order_completed", 1); // no order at all: none in progress
                o = mine.stream().filter(x -> !completed(x) || waitingPay(x)).reduce((a, b) -> b).orElse(mine.get(mine.size() - 1));
            }
            if (o == null) return null;
            return m("en_end_point", loc(o.enEnd), "en_start_point", loc(o.enStart), "end_point", loc(o.end),
                    "start_point", loc(o.start), "is_order_completed", completed(o) && !waitingPay(o) ? 1 : 0,
                    "order_current_status", m("key", o.status, "value", STATUS_TEXT.get(o.status)), "order_no", o.no,
                    "payType", 1, "one_click_call", o.oneClick);
        });
        on(ORDER_API + "locations", r -> {
            // Only touches updated; the position is echoed back, not stored, since the driver's
            // position comes from the control steps.
            Order o = order(r, "orderNo");
            o.updated = System.currentTimeMillis();
            return "位置已更新: " + r.s("latitude") + "," + r.s("longitude");
        });
        on("service-order-evaluation/orderEvaluation/save", r -> {
            Order o = order(r, "orderId");
            // Allowed from arrival at the destination (202) through paid, once per order; evaluate
            // is a comma list of tag codes, and evaluateStr joins the names of known codes,
            // dropping unknown ones.
            if (!Set.of("202", "300", "301", "400").contains(o.status)) throw fail("行程结束后才能评价");
            if (o.comment != null) throw fail("该订单已评价");
            List<String> codes = List.of(String.valueOf(r.s("evaluate")).split(","));
            String tags = evaluationTags.stream().filter(t -> codes.contains(t.get("code")))
                    .map(t -> (String) t.get("value")).collect(Collectors.joining("、"));
            String now = TIME.format(LocalDateTime.now());
            o.comment = m("createTime", now, "evaluate", r.s("evaluate"), "haveEvaluate", 1, "id", seq++,
                    "modifiedUserId", (int) r.user.id, "modifiedUserName", r.user.name(), "orderId", o.no, "phone", r.user.phone,
                    "remark", "", "score", r.i("score", 5), "scoremsg", r.s("scoremsg"), "serviceCardNo", r.s("serviceCardNo"),
                    "updateTime", now, "evaluateStr", tags, "replyContent", null);
            return o.comment;
        });
        on("service-order-evaluation/evaluationType/queryEvaluationTypeAll", r -> {
            // Groups the tags of the asked type under "1" to "5", each key present even when
            // empty.
            Map<String, List<Map<String, Object>>> byScore = new LinkedHashMap<>();
            for (int score = 1; score <= 5; score++) byScore.put(String.valueOf(score), new ArrayList<>());
            evaluationTags.stream().filter(t -> t.get("type").equals(r.i("type", 1)))
                    .forEach(t -> byScore.get(String.valueOf(t.get("score"))).add(t));
            return byScore;
        });
        on("service-order-evaluation/orderEvaluation/queryByOrderId", r -> order(r, "orderId").comment);
        // Shared by two routes; an unknown or foreign order gives null data, not an error.
        Handler detail = r -> {
            Order o = findOrder(r, r.s("order_no"));
            return o == null ? null : detail(o);
        };
        on("service-order-query/passenger/order_detail", detail);
        on(ORDER_API + "get_base_info_by_order", detail);
        on(ORDER_API + "cancel_order", r -> {
            Order o = order(r, "order_no");
            // Cancelling an order already cancelled only updates the reason and succeeds.
            if (cancelled(o.status)) {
                o.cancelReason = r.s("cancel_reason");
                return true;
            }
            long now = System.currentTimeMillis();
            // Before acceptance it is free (530); after acceptance free (520) up to
            // FREE_CANCEL_SECONDS, so accepted at t and cancelled at t+180 s is free, at t+181 s
            // it costs DUTY_FEE (521); after arrival always 521; from boarding on it is refused.
            switch (o.status) {
                case "000" -> o.status = "530";
                case "100" -> o.status = now <= o.accepted + FREE_CANCEL_SECONDS * 1000L ? "520" : "521";
                case "110" -> o.status = "521";
                default -> throw fail("行程已开始，不能取消");
            }
            // A 521 order owes DUTY_FEE until paid through the pay routes and /_control/paid.
            o.fee = "521".equals(o.status) ? DUTY_FEE : BigDecimal.ZERO;
            if (o.fee.signum() == 0) o.paymentStatus = "1"; // nothing owed: not left unpaid
            o.cancelReason = r.s("cancel_reason");
            o.updated = now;
            System.out.println("order " + o.no + " cancelled by the passenger: " + o.status + " (" + o.cancelReason + ")");
            return true;
        });
        on(ORDER_API + "get_nearby_vehicles_list", r -> {
            // The seed comes from the position rounded to 1/200 degree, so any point in that cell
            // gets the same 3 to 6 cars, each within 0.01 degree of the asked point.
            double lat = dbl(r.s("latitude")), lng = dbl(r.s("longitude"));
            Random cell = new Random(Math.round(lat * 200) * 100003 + Math.round(lng * 200)); // same cars within ~500 m
            List<Map<String, Object>> cars = new ArrayList<>();
            for (int i = 3 + cell.nextInt(4); i > 0; i--)
                cars.add(m("address_detail", "", "address_name", "", "angle", String.valueOf(cell.nextInt(360)),
                        "latitude", String.format("%.6f", lat + (cell.nextDouble() - 0.5) * 0.02),
                        "longitude", String.format("%.6f", lng + (cell.nextDouble() - 0.5) * 0.02),
                        "source", "1", "status", "1", "car_no", "鄂A·T" + (1000 + cell.nextInt(9000))));
            return cars;
        });
        // The distance is read as kilometres; a missing or bad one gives the 0 km fare, 10.00.
        on(ORDER_API + "wuh/cost/prophesy", r -> money(fare(dbl(r.s("distance")))));
        // Counts bookings still open (status 0, 1 or 2), cards and reservations apart, sent as
        // strings.
        on(RESERVE_API + "query_reserve_count", r -> m(
                "monthCardCount", String.valueOf(r.user.cards.stream().filter(c -> Set.of("0", "1", "2").contains(c.get("status"))).count()),
                "orderCount", String.valueOf(r.user.reserves.stream().filter(c -> Set.of("0", "1", "2").contains(c.get("status"))).count())));
        on(ORDER_API + "modify/destination", r -> {
            // Only while on board (201). Flat end_point_* fields win over an enEndPointName
            // object, and either way end and enEnd become the same point; the fee is still unset,
            // so later estimates and the end-step fare use the new point.
            Order o = order(r, "order_id");
            if (!"201".equals(o.status)) throw fail("当前行程状态不能修改目的地");
            JsonObject en = r.data.has("enEndPointName") && r.data.get("enEndPointName").isJsonObject()
                    ? r.data.getAsJsonObject("enEndPointName") : new JsonObject();
            if (r.s("end_point_lat") != null) {
                o.end = new Pt(r.s("end_point_name"), r.s("end_point_address"), dbl(r.s("end_point_lat")), dbl(r.s("end_point_lng")));
                o.enEnd = o.end;
            } else if (str(en, "pointLat") != null) {
                o.enEnd = new Pt(str(en, "pointName"), str(en, "pointAddress"), dbl(str(en, "pointLat")), dbl(str(en, "pointLng")));
                o.end = o.enEnd;
            } else throw fail("请选择新的目的地");
            o.endChanged = true;
            System.out.println("order " + o.no + ": destination changed to " + o.end.name);
            return null;
        });
    }

    static Map<String, Object> loc(Pt p) {
        // angle is always "0" and coordinates are sent as text.
        return m("address_detail", p.address, "address_name", p.name, "angle", "0",
                "latitude", String.valueOf(p.lat), "longitude", String.valueOf(p.lng));
    }

    static Map<String, Object> charge(Order o) {
        // amount and total_price stay null until a fee is set; coupon_amount is fee minus paid,
        // present only once paid, so fee 26.40 paid 21.12 gives 5.28.
        boolean priced = o.fee != null;
        BigDecimal coupon = o.paid == null || o.fee == null ? null : o.fee.subtract(o.paid);
        return m("amount", priced ? money(o.fee) : null, "coupon_amount", money(coupon), "pay_amount", money(o.paid),
                "create_time", time(o.created), "id", o.id, "order_id", o.no, "passenger_award_fee", "0.00", "pay_channel", o.payChannel,
                "pay_type", 1, "phone_call_fee", "0.00", "platform_award_fee", "0.00", "remark", "", "service_no", o.driver == null ? null : o.driver[3],
                "timestamp", o.updated, "total_price", priced ? money(o.fee) : null, "update_time", time(o.updated),
                "paymentStatus", o.paymentStatus, "chargeType", o.chargeType);
    }

    Map<String, Object> detail(Order o) {
        // decisionTime is the end of the free-cancel window in epoch seconds (accepted/1000 +
        // 180); the virtual number expires 24 h after acceptance; create_time here is epoch
        // milliseconds as text, unlike the formatted time in trip.
        String[] d = o.driver;
        Map<String, Object> c = charge(o);
        return m("amount", c.get("amount"), "car_no", d == null ? null : d[2], "coupon_amount", c.get("coupon_amount"),
                "create_time", String.valueOf(o.created), "driver_last_name", d == null ? null : d[0].substring(0, 1),
                "driver_mobile", d == null ? null : d[1], "driver_name", d == null ? null : d[0],
                "end_point_address", o.end.address, "end_point_lat", String.valueOf(o.end.lat), "end_point_lng", String.valueOf(o.end.lng),
                "end_point_name", o.end.name, "english_end_point_address", o.enEnd.address, "english_end_point_name", o.enEnd.name,
                "english_start_point_address", o.enStart.address, "english_start_point_name", o.enStart.name,
                "have_evaluate", o.comment != null, "name", o.user.name(), "now_time", String.valueOf(System.currentTimeMillis()),
                "order_id", o.no, "passenger_communication_id", "p" + o.user.id, "passenger_side_app_key", "standin",
                "driver_communication_id", d == null ? null : "d" + d[1], "driver_side_app_key", d == null ? null : "standin",
                "pay_amount", c.get("pay_amount"), "service_no", d == null ? null : d[3],
                "start_point_address", o.start.address, "start_point_lat", String.valueOf(o.start.lat),
                "start_point_lng", String.valueOf(o.start.lng), "start_point_name", o.start.name,
                "virtual_mobile", d == null ? null : virtualNumber(d[1]),
                "virtual_mobile_expire", d == null ? null : time(o.accepted + 24 * 3600_000L), "status", o.status,
                "is_complain", o.complain, "channel_display", "APP", "local_pay_type", null, "paymentStatus", o.paymentStatus,
                "decisionTime", o.accepted == 0 ? null : String.valueOf(o.accepted / 1000 + FREE_CANCEL_SECONDS),
                "chargeType", o.chargeType);
    }

    // ---- payment ----
    void payRoutes() {
        // Only for an order that owes money. A usable coupon sent now replaces the attached one,
        // and the attached one is re-checked, so an expired one no longer lowers the price; a
        // normal order goes to 301, a 521 keeps its status. Nothing is paid here: markPaid runs
        // only on /_control/paid.
        Handler pay = r -> {
            Order o = order(r, "order_no");
            if (!waitingPay(o)) throw fail("该订单无需支付");
            if (usableCoupon(r.user, r.s("couponCode")) != null) o.couponCode = r.s("couponCode");
            Map<String, Object> chosen = usableCoupon(r.user, o.couponCode);
            BigDecimal amount = amount(o), toPay = chosen == null ? amount : amount.subtract(discount(chosen, amount));
            o.payChannel = (int) dbl(r.s("pay_type"));
            // A new number on every call; confirm_pay_result answers only for the latest.
            o.transNo = "T" + o.no + (seq++);
            if (!"521".equals(o.status)) o.status = "301";
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            System.out.println("order " + o.no + ": payment " + o.transNo + " of " + money(toPay) + " started ("
                    + r.s("pay_type") + "), waiting for /_control/paid");
            // sign is the hex hash of transaction number, nonce and time in seconds, and
            // security_key and pay_amt carry the amount after the coupon.
            return m("app_id", "wx0standin", "noncestr", nonce, "order_no", o.no, "package_value", "Sign=WXPay",
                    "partner_id", "1900000109", "prepay_id", "wx" + o.transNo, "sign", Integer.toHexString((o.transNo + nonce + ts).hashCode()),
                    "timestamp", ts, "trans_no", o.transNo, "security_key", "app_id=standin&out_trade_no=" + o.transNo
                            + "&total_amount=" + money(toPay) + "&subject=" + r.s("commodity"), "pay_amt", money(toPay));
        };
        on(ORDER_API + "pay/wechat", pay);
        on(ORDER_API + "pay/alipay", pay);
        on(ORDER_API + "pay/confirm_pay_result", r -> {
            // Status 3 for a number that is not the order's latest transaction, 4 once markPaid
            // has run, else 2 while waiting.
            Order o = order(r, "order_no");
            if (o.transNo == null || !o.transNo.equals(r.s("transaction_no"))) return m("message", "交易不存在", "status", 3);
            return "1".equals(o.paymentStatus) ? m("message", "支付成功", "status", 4) : m("message", "支付处理中", "status", 2);
        });
    }

    // ---- trips, complaints ----
    void tripAndComplaintRoutes() {
        Handler history = r -> {
            // Filters by month prefix unless is_query_by_month is "0" or no month is given, by
            // serviceType (only 1 matches), and by UNPAID or FINISHED; newest first.
            String month = r.s("month"), filter = r.s("orderStatusEnum"), service = r.s("serviceType");
            boolean byMonth = !"0".equals(r.s("is_query_by_month")) && !blank(month);
            List<Order> mine = orders.values().stream().filter(o -> o.user == r.user)
                    .filter(o -> !byMonth || time(o.created).startsWith(month))
                    .filter(o -> service == null || (int) dbl(service) == 1)
                    .filter(o -> !"UNPAID".equals(filter) || waitingPay(o))
                    .filter(o -> !"FINISHED".equals(filter) || completed(o) && !waitingPay(o))
                    .sorted(Comparator.comparingLong((Order o) -> o.created).reversed()).collect(Collectors.toList());
            return mine.stream().map(this::trip).collect(Collectors.toList());
        };
        on("service-order-query/passenger/order_history", history);
        on("service-order-evaluation/customer/complain/label/queryLabelList", r -> complaintLabels);
        // One complaint per order, needing labels or text; it marks the order and keeps the
        // complaint on the user.
        on("service-order-evaluation/customer/complain/submit", r -> {
            Order o = order(r, "order_id");
            if (o.complain == 1) throw fail("该订单已投诉");
            if (blank(r.s("label_ids")) && blank(r.s("content"))) throw fail("请选择投诉原因");
            o.complain = 1;
            r.user.complaints.add(m("order_id", o.no, "name", r.s("name"), "phone", r.s("phone"), "content", r.s("content"),
                    "label_ids", r.s("label_ids"), "create_time", TIME.format(LocalDateTime.now())));
            System.out.println("complaint on order " + o.no + ": " + r.s("label_ids") + " " + r.s("content"));
            return null;
        });
    }

    /**
     * One history entry; is_progress is true for anything not completed, so a 521 still owing is
     * not in progress.
     */
    Map<String, Object> trip(Order o) {
        Map<String, Object> en = m("point_address", o.enEnd.address, "point_lat", String.valueOf(o.enEnd.lat),
                "point_lng", String.valueOf(o.enEnd.lng), "point_name", o.enEnd.name);
        Map<String, Object> enStart = m("point_address", o.enStart.address, "point_lat", String.valueOf(o.enStart.lat),
                "point_lng", String.valueOf(o.enStart.lng), "point_name", o.enStart.name);
        Map<String, Object> status = m("cancel_reason", o.cancelReason, "channel", 0, "create_time", time(o.created), "id", o.id,
                "is_already_take_order_by_driver", o.driver == null ? 0 : 1, "order_id", o.no, "pay_type", 1, "remark", "",
                "status", o.status, "status_msg", STATUS_TEXT.get(o.status), "timestamp", o.updated, "update_time", time(o.updated));
        return m("area_code", "420100", "channel", 0, "channel_display", "APP", "create_date", time(o.created).substring(0, 10),
                "create_time", time(o.created), "enEndPointName", en, "enStartPointName", enStart,
                "end_point_address", o.end.address, "end_point_lat", String.valueOf(o.end.lat), "end_point_lng", String.valueOf(o.end.lng),
                "end_point_name", o.end.name, "english_end_point_address", o.enEnd.address, "english_end_point_name", o.enEnd.name,
                "english_start_point_address", o.enStart.address, "english_start_point_name", o.enStart.name,
                "have_evaluate", o.comment != null, "id", o.id, "is_progress", !completed(o), "mobile", o.user.phone,
                "order_charge", charge(o), "order_id", o.no, "order_status", status, "passenger_communication_id", "p" + o.user.id,
                "passenger_side_app_key", "standin", "remark", "", "service_type", 1, "sign", null,
                "start_point_address", o.start.address, "start_point_lat", String.valueOf(o.start.lat),
                "start_point_lng", String.valueOf(o.start.lng), "start_point_name", o.start.name, "third_order_id", null,
                "timestamp", o.updated, "update_time", time(o.updated), "use_vip", "0", "vehicle_type_id", "1",
                "virtual_mobile", o.driver == null ? null : virtualNumber(o.driver[1]), "virtual_mobile_expire", null,
                "is_complain", o.complain);
    }

    // ---- students and their bookings, contacts ----
    void studentRoutes() {
        // Null data until the user has saved student info.
        on("service-order-customer/student/auth/get_auth_info", r -> r.user.student);
        on("service-order-customer/student/auth/saveAuthInfo", r -> {
            String now = TIME.format(LocalDateTime.now());
            // createTime keeps the first save's time; auth is always true.
            Map<String, Object> s = m("address", r.s("address"), "addressType", r.s("addressType"), "contactsMobile", r.s("contactsMobile"),
                    "createTime", r.user.student == null ? now : r.user.student.get("createTime"), "id", String.valueOf(r.user.id),
                    "idNo", r.s("idNo"), "latitude", r.s("latitude"), "longitude", r.s("longitude"), "mobile", r.s("mobile"),
                    "name", r.s("name"), "reportMobile", r.s("reportMobile"), "schoolName", r.s("schoolName"), "updateTime", now,
                    "urgentContacts", r.s("urgentContacts"), "auth", true);
            Map<String, Object> stored = r.user.student == null ? Map.of() : r.user.student;
            s.replaceAll((k, v) -> v == null ? stored.get(k) : v); // a field left out or null keeps its stored value
            // Checked after the merge, so a stored name, school or mobile satisfies it; on failure
            // nothing is stored.
            for (String k : List.of("name", "schoolName", "mobile"))
                if (blank((String) s.get(k))) throw fail("请填写完整的学生信息");
            r.user.student = s;
            return "认证成功";
        });
        on(RESERVE_API + "get_contacts_List", r -> r.user.contacts);
        // Each mobile once per user; the id comes from seq, and del_contacts matches it as text.
        on(RESERVE_API + "add_contacts", r -> {
            String mobile = r.s("passengersMobile");
            if (blank(mobile) || blank(r.s("passengersName"))) throw fail("请填写乘车人姓名和手机号");
            if (r.user.contacts.stream().anyMatch(c -> mobile.equals(c.get("passengersMobile")))) throw fail("该乘车人已添加");
            r.user.contacts.add(m("createTime", TIME.format(LocalDateTime.now()), "id", seq++, "passengersMobile", mobile,
                    "passengersName", r.s("passengersName"), "reportMobile", r.user.phone, "status", "1"));
            return true;
        });
        on(RESERVE_API + "del_contacts", r -> {
            // Compares as text, so an id sent as "7" or as 7 both match id 7.
            if (!r.user.contacts.removeIf(c -> String.valueOf(c.get("id")).equals(r.s("id")))) throw fail("乘车人不存在");
            return true;
        });
        // Needs no unpaid order, a reserve time and both addresses.
        on(RESERVE_API + "submit_reserve_order", r -> {
            checkNoUnpaid(r.user);
            if (blank(r.s("reserveTime")) || blank(r.s("startPointAddress")) || blank(r.s("endPointAddress")))
                throw fail("请填写预约时间和起终点");
            String now = TIME.format(LocalDateTime.now());
            String week = null;
            try {
                // Filled only when reserveTime is in the TIME format: the day of week picks one of
                // seven characters, Monday first; any other form leaves weekName null.
                week = "周" + "一二三四五六日".charAt(LocalDateTime.parse(r.s("reserveTime"), TIME).getDayOfWeek().getValue() - 1);
            } catch (RuntimeException ignored) {
                // a reserve time in another form has no week name
            }
            // id takes seq before orderNo increments it, so orderNo ends in that seq's last digit.
            r.user.reserves.add(0, m("carNo", null, "cityCode", r.s("startAreaCode"), "crateTime", now, "driverName", null,
                    "driverPhone", null, "endAreaCode", r.s("endAreaCode"), "endPointAddress", r.s("endPointAddress"),
                    "endPointLat", r.s("endPointLat"), "endPointLng", r.s("endPointLng"), "id", seq, "mobile", r.user.phone,
                    "monthOrderNo", null, "orderNo", "Y" + System.currentTimeMillis() + (seq++ % 10), "reserveTime", r.s("reserveTime"),
                    "reserveType", 1, "startAreaCode", r.s("startAreaCode"), "startPointAddress", r.s("startPointAddress"),
                    "startPointLat", r.s("startPointLat"), "startPointLng", r.s("startPointLng"), "status", "0",
                    "updateTime", now, "userCommon", null, "weekName", week));
            System.out.println("reservation " + r.user.reserves.get(0).get("orderNo") + " by " + r.user.phone);
            return true;
        });
        // Paged with pageNum and pageSize (defaults 1 and 10), newest first, finished and
        // cancelled ones included.
        on(RESERVE_API + "query_reserve_record", r -> page(r.user.reserves, r.i("pageNum", 1), r.i("pageSize", 10)));
        on(RESERVE_API + "cancel_reserve_order", r -> cancelBooking(r.user.reserves, "orderNo", r.s("orderNo")));
        on(RESERVE_API + "submit_month_card", r -> {
            checkNoUnpaid(r.user);
            JsonObject d = r.data;
            List<String> days = new ArrayList<>();
            // Days from whichever of these keys hold arrays, all concatenated; with none, the ride
            // count is ridingTimes or payMonthTimes, at least 1, so 0 gives 1.
            for (String k : List.of("workDays", "reservationTimeFList", "weekDate"))
                if (d.has(k) && d.get(k).isJsonArray()) d.getAsJsonArray(k).forEach(e -> days.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
            int count = days.isEmpty() ? Math.max(1, (int) dbl(first(d, "ridingTimes", "payMonthTimes"))) : days.size();
            String now = TIME.format(LocalDateTime.now());
            String no = "M" + System.currentTimeMillis() + (seq++ % 10);
            // Each stored field takes the first of several keys with a non-empty value, so one app
            // field name or another fills it.
            r.user.cards.add(0, m("carNo", null, "createTime", now, "driverName", null, "driverPhone", null,
                    "endAreaCode", first(d, "endAreaCode", "cityAdCode", "cityCode", "useTimeCarAreaCode"),
                    "endPointAddress", first(d, "endPointAddress", "endPosition", "schoolName", "useTimeCarDetail"),
                    "endPointLat", first(d, "endPointLat", "endPositionLatitude", "latitude", "useTimeCarLat"),
                    "endPointLng", first(d, "endPointLng", "endPositionLongitude", "longitude", "useTimeCarLng"),
                    "firstDayTime", first(d, "startDate"), "id", seq, "lastDayTime", first(d, "endDate"), "mobile", r.user.phone,
                    "monthOrderNo", no, "receiveDriverId", null,
                    "startAreaCode", first(d, "startAreaCode", "startPositionCityAdCode", "departurePlace", "notUseTimeCarAreaCode"),
                    "startPointAddress", first(d, "startPointAddress", "startPosition", "departureName", "notUseTimeCarDetail"),
                    "startPointLat", first(d, "startPointLat", "startPositionLatitude", "departureLatitude", "notUseTimeCarLat"),
                    "startPointLng", first(d, "startPointLng", "startPositionLongitude", "departureLongitude", "notUseTimeCarLng"),
                    "status", "0", "totalCompleteNum", 0, "totalCountNum", count, "totalDayNum", count,
                    "transferTime", first(d, "transferTime"), "travelCycle", String.join(",", days),
                    "travelDate", first(d, "startDate"), "travelDistance", null, "travelType", first(d, "travelType"),
                    "updateTime", now, "userCommon", first(d, "remarks"),
                    "cardType", first(d, "cardType", "carpoolType", "className", "type"),
                    "passengersName", first(d, "passengersName", "passengerTname"),
                    "passengersMobile", first(d, "passengersMobile", "passengerTel", "orderTelPhone")));
            System.out.println("card " + no + " (type " + r.user.cards.get(0).get("cardType") + ", " + count + " rides) by " + r.user.phone);
            return true;
        });
        // The cardType filter compares text with the stored value, which may be null; without
        // cardType all cards are sent.
        on(RESERVE_API + "query_month_card_record", r -> page(r.user.cards.stream()
                .filter(c -> r.s("cardType") == null || r.s("cardType").equals(c.get("cardType"))).collect(Collectors.toList()),
                r.i("pageNum", 1), r.i("pageSize", 10)));
        on(RESERVE_API + "cancel_month_card", r -> cancelBooking(r.user.cards, "monthOrderNo", r.s("monthOrderNo")));
        // driverPhone as sent, else the driver's phone of the user's reservation or card with that
        // orderNo or monthOrderNo, set only once it is accepted; the reply is the virtual number
        // for that phone.
        on(RESERVE_API + "get_fictitious_phone", r -> {
            String driverPhone = r.s("driverPhone");
            if (blank(driverPhone)) {
                driverPhone = Stream.concat(r.user.reserves.stream(), r.user.cards.stream())
                        .filter(b -> (r.s("orderNo") != null && r.s("orderNo").equals(b.get("orderNo")))
                                || (r.s("monthOrderNo") != null && r.s("monthOrderNo").equals(b.get("monthOrderNo"))))
                        .map(b -> (String) b.get("driverPhone")).filter(p -> p != null).findFirst().orElse(null);
            }
            if (blank(driverPhone)) throw fail("司机尚未接单");
            return virtualNumber(driverPhone);
        });
    }

    Object cancelBooking(List<Map<String, Object>> list, String key, String no) {
        // Only bookings not yet under way (0 or 1) can be cancelled; they become 4, which no
        // control step leaves.
        Map<String, Object> b = list.stream().filter(x -> x.get(key).equals(no)).findFirst().orElseThrow(() -> fail("预约不存在"));
        if (!Set.of("0", "1").contains(b.get("status"))) throw fail("当前状态不能取消");
        b.put("status", "4");
        b.put("updateTime", TIME.format(LocalDateTime.now()));
        return true;
    }

    // ---- control: the drivers' side and the payment channel ----
    Object control(String cmd, Req r) {
        // Moves what the app cannot: sms shows a pending code, release publishes a newer version,
        // the other commands move an order, or a booking when no order has that number, one step.
        // Reads only the query string, and needs no token.
        if (cmd.equals("sms")) {
            Sms s = sms.get(r.query.get("phone"));
            if (s == null) throw fail("该手机号没有待用的验证码");
            return m("phone", r.query.get("phone"), "code", s.code());
        }
        if (cmd.equals("release")) {
            // version_code defaults to latest + 1 and must exceed it; version_name defaults to the
            // code's digits joined by dots (222 gives 2.2.2), flag to 1.
            int latest = (int) latestVersion.get("version_code"), code = (int) dbl(r.query.getOrDefault("version_code", String.valueOf(latest + 1)));
            if (code <= latest) throw fail("version_code must be above " + latest);
            latestVersion.putAll(m("version_code", code, "version_name", r.query.getOrDefault("version_name",
                    String.valueOf(code).replaceAll("\\B", ".")), "flag", (int) dbl(r.query.getOrDefault("flag", "1")),
                    "create_time", TIME.format(LocalDateTime.now())));
            System.out.println("version " + latestVersion.get("version_name") + " (" + code + ") published");
            return latestVersion;
        }
        if (!STEP.containsKey(cmd) && !cmd.equals("next")) throw fail("unknown control command: " + cmd);
        // order_no from the query, else the last posted order; with neither, the booking search
        // gets null and fails.
        String no = r.query.getOrDefault("order_no", lastOrderNo);
        Order o = no == null ? null : orders.get(no);
        if (o == null) return controlBooking(cmd, no);
        // A fee-bearing cancellation can only be paid: it is settled in place and stays 521.
        if ("paid".equals(cmd) && "521".equals(o.status) && "0".equals(o.paymentStatus)) {
            markPaid(o);
            return m("order_no", o.no, "status", o.status, "value", STATUS_TEXT.get(o.status));
        }
        // next follows NEXT; a named command targets its fixed status, allowed only from its
        // STEP_FROM statuses, so paid works from 202, 300 or 301 and accept only from 000.
        String to = cmd.equals("next") ? NEXT.get(o.status) : STEP.get(cmd);
        if (to == null || !STEP_FROM.get(to).contains(o.status))
            throw fail("order " + o.no + " is " + o.status + " (" + STATUS_TEXT.get(o.status) + "): cannot " + cmd);
        String from = o.status;
        switch (to) {
            case "100" -> {
                // Picked by id, so ids 1, 2, 3 get list entries 1, 2, 0; the driver starts 0.009
                // degree north and east of the start, roughly 1 km.
                o.driver = drivers.get(o.id % drivers.size());
                o.accepted = System.currentTimeMillis();
                o.driverLat = o.start.lat + 0.009;
                o.driverLng = o.start.lng + 0.009;
            }
            case "110", "201" -> {
                o.driverLat = o.start.lat;
                o.driverLng = o.start.lng;
            }
            case "202" -> {
                o.driverLat = o.end.lat;
                o.driverLng = o.end.lng;
                // A fee of digits with an optional decimal part replaces the fare, rounded to two
                // places: fee=30 gives 30.00, while -1 or 1e3 fails.
                String fee = r.query.get("fee");
                if (fee != null && !fee.matches("\\d+(\\.\\d+)?")) throw fail("fee must be an amount in yuan: " + fee);
                o.fee = fee == null ? fare(km(o.start, o.end)) : new BigDecimal(fee).setScale(2, RoundingMode.HALF_UP);
            }
            // Billing only changes the status; the fee was fixed at the end step.
            case "300" -> {
            }
            default -> markPaid(o);
        }
        // markPaid has already set 400 (521 never gets here), so the status is written for every
        // other step.
        if (!"400".equals(to)) o.status = to;
        o.updated = System.currentTimeMillis();
        System.out.println("order " + o.no + ": " + from + " -> " + o.status + " (" + STATUS_TEXT.get(o.status) + ")"
                + (o.driver != null && "100".equals(to) ? " driver " + o.driver[0] + " " + o.driver[2] : "")
                + ("202".equals(to) ? " fee " + money(o.fee) : ""));
        return m("order_no", o.no, "status", o.status, "value", STATUS_TEXT.get(o.status), "fee", money(o.fee));
    }

    void markPaid(Order o) {
        // Fixes the fee if unset, charges it less the attached coupon while still usable and
        // spends that coupon; a 521 duty fee takes no coupon and keeps its status. A 26.40 fee
        // with a rate-8 coupon pays 21.12.
        if (o.fee == null) o.fee = fare(km(o.start, o.end));
        Map<String, Object> c = "521".equals(o.status) ? null : usableCoupon(o.user, o.couponCode);
        o.paid = c == null ? o.fee : o.fee.subtract(discount(c, o.fee));
        if (c != null) c.put("useFlag", 1);
        o.paymentStatus = "1";
        if (!"521".equals(o.status)) o.status = "400";
    }

    Object controlBooking(String cmd, String no) {
        // Searches all users' reservations and cards by orderNo or monthOrderNo; an unknown or
        // null number fails.
        Map<String, Object> b = usersByPhone.values().stream()
                .flatMap(u -> Stream.concat(u.reserves.stream(), u.cards.stream()))
                .filter(x -> no != null && (no.equals(x.get("orderNo")) || no.equals(x.get("monthOrderNo"))))
                .findFirst().orElseThrow(() -> fail("no order or booking " + no));
        String status = (String) b.get("status");
        String to = cmd.equals("next") ? BOOKING_NEXT.get(status) : BOOKING_STEP.get(cmd);
        // A named step must be the booking's very next one, so board on a booking still at 0
        // fails, as does accept on one already at 1.
        if (to == null || !to.equals(BOOKING_NEXT.get(status))) throw fail("booking " + no + " is " + status + ": cannot " + cmd);
        if ("1".equals(to)) {
            // The driver comes from seq, so successive acceptances rotate through the list; only
            // cards carry receiveDriverId.
            String[] d = drivers.get(seq++ % drivers.size());
            b.put("driverName", d[0]);
            b.put("driverPhone", d[1]);
            b.put("carNo", d[2]);
            if (b.containsKey("receiveDriverId")) b.put("receiveDriverId", d[3]);
        }
        // Ending a card marks all its rides as done.
        if ("3".equals(to) && b.containsKey("totalCompleteNum")) b.put("totalCompleteNum", b.get("totalCountNum"));
        b.put("status", to);
        b.put("updateTime", TIME.format(LocalDateTime.now()));
        System.out.println("booking " + no + ": " + status + " -> " + to);
        return m("order_no", no, "status", to);
    }

    // ---- HTTP ----
    void serve(HttpExchange ex) throws IOException {
        // Collapses repeated slashes and drops the leading one, so //a//b and /a/b both give a/b,
        // the form routes are registered under.
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").replaceAll("^/", "");
        if (path.startsWith("_img/")) {
            // Any _img/ path gets a 240×100 PNG of one colour, its hue taken from the path's hash,
            // so a path always looks the same.
            BufferedImage img = new BufferedImage(240, 100, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
            g.fillRect(0, 0, 240, 100);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        if (path.equals(latestVersion.get("url"))) { // a placeholder for the update's package
            send(ex, 200, "application/vnd.android.package-archive", ("version " + latestVersion.get("version_name")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A _page/ path is served only if some banner, home event or activity holds exactly that
        // path as a value; the page shows its title, jump_title or activityName.
        Map<String, Object> page = !path.startsWith("_page/") ? null : Stream.of(banners, homeEvents, activities)
                .flatMap(List::stream).filter(b -> b.containsValue(path)).findFirst().orElse(null);
        if (page != null) {
            Object title = Stream.of("title", "jump_title", "activityName").map(page::get).filter(Objects::nonNull).findFirst().orElse("");
            send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> reply;
        int http = 200;
        try {
            Req r = new Req();
            // The Host header as sent, used by withHost; without one, the bind address and port.
            r.host = ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + port : ex.getRequestHeaders().getFirst("Host");
            String query = ex.getRequestURI().getRawQuery();
            // A key without = gets an empty value, and a repeated key keeps its last value.
            if (query != null)
                for (String kv : query.split("&")) {
                    String[] p = kv.split("=", 2);
                    r.query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.isBlank()) {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                // A body wrapped as encryptContent is decrypted with the app's EncryptUtil, an
                // unwrapped object is read directly; data or common that is not an object is
                // ignored, leaving the empty objects.
                if (o.has("encryptContent")) o = JsonParser.parseString(EncryptUtil.decrypt(o.get("encryptContent").getAsString())).getAsJsonObject();
                if (o.has("data") && o.get("data").isJsonObject()) r.data = o.getAsJsonObject("data");
                if (o.has("common") && o.get("common").isJsonObject()) r.common = o.getAsJsonObject("common");
            }
            Object data;
            // One lock over all state, so handlers and control commands never overlap, while
            // bodies are read and replies written outside it on the pool's four threads.
            synchronized (this) {
                if (path.startsWith("_control/")) {
                    data = control(path.substring("_control/".length()), r);
                } else {
                    Handler h = routes.get(path);
                    if (h == null) {
                        // Set before throwing so this Fail goes out as HTTP 404; every other
                        // failure is sent with HTTP 200 and its code in result.
                        http = 404;
                        throw new Fail(404, "no such endpoint: /" + path);
                    }
                    if (!SIGN_IN.contains(path)) {
                        r.token = ex.getRequestHeaders().getFirst("token");
                        r.user = r.token == null ? null : tokens.get(r.token);
                        if (r.user == null) throw new Fail(4010, "登录已失效，请重新登录");
                    }
                    data = h.handle(r);
                }
            }
            reply = m("result", 0, "error_code", null, "message", "ok", "data", data);
        } catch (Fail f) {
            reply = m("result", f.code, "error_code", String.valueOf(f.code), "message", f.getMessage(), "data", null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = m("result", 5000, "error_code", "5000", "message", "服务器错误: " + e, "data", null);
        }
        send(ex, http, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Declares the exact length; closing the body stream ends the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        // Headless AWT lets the image route draw without a display.
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8760;
        TaxiServer server = new TaxiServer(port);
        // Bound to the loopback interface only, so only this machine reaches it; requests run on
        // four threads.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("stand-in taxi server on http://127.0.0.1:" + port + "/ (" + server.routes.size() + " endpoints)");
    }
}
