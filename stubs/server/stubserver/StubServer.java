// Stand-in for the app's server, which cannot be had here: in memory, for runs and tests on this
// machine. It answers the paths of net.md883.cheese.ApiService in the tab-separated text that the
// app reads (see /work/shared/protocol.md), binds 127.0.0.1 only, and starts with the sample
// members of seed.tsv. Run on its own:
//   javac -d /tmp/s stubs/server/stubserver/*.java && java -cp /tmp/s:stubs/server stubserver.StubServer 8080
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {

    // ---- Settings that tests may change ----

    /** Store-review count answered by inspects/inspectStartUp; 0 goes on. */
    public volatile int inspectStartUpCount = 0;
    /** Store-review count answered by inspects/inspectInit; 0 goes on. */
    public volatile int inspectInitCount = 0;
    /** Reply of users/checkVersion; "SUCCESS\t<notice>[\t<url>]" stops the app's start with an update dialog. */
    public volatile String checkVersionReply = "SUCCESS";
    /** Flag of homes/isReject; 1 sends point purchases to the web payment page. */
    public volatile int isReject = 0;
    /** Flag of articles/checkInformations; 1 shows the app's news popup. */
    public volatile int checkInformations = 0;
    /** Flag of homes/android. */
    public volatile int androidHome = 0;
    /** Point cost by getActionPoint type: 1 search, 6 image, 9 message, 14 limit (sendFreeUser). */
    public final Map<Integer, Integer> costs = new HashMap<>(Map.of(1, 0, 6, 5, 9, 10, 14, 50));
    /** Points that a purchase of each product id adds (settlements/getProductIds lists the ids). */
    public final Map<String, Integer> products = new LinkedHashMap<>();
    /** Replies that a test sets for a path, answered in place of the server's own (which then does nothing). */
    public final Map<String, String> replies = new java.util.concurrent.ConcurrentHashMap<>();
    /** The query string of each request so far, as it came in the URL. */
    public final List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static final int NEW_MEMBER_POINTS = 100;

    private static final ZoneId JST = ZoneId.of("Asia/Tokyo");
    private static final DateTimeFormatter DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(JST);
    private static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").withZone(JST);
    private static final int SEARCH_PAGE = 20, CHAT_PAGE = 50, SEARCH_LIMIT = 100;
    /** Search "round" as the app sends it (its searchArea index less one): within these km; other values no limit. */
    private static final int[] RADIUS_KM = {1, 10, 50, 100};
    private static final String GONE = "このユーザーは退会したか、存在しません。", NO_MESSAGE = "メッセージが見つかりません。";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Random random = new Random();

    // ---- State (guarded by this) ----
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> keys = new HashMap<>();          // one-time key -> member
    private final Map<String, Long> favorites = new HashMap<>();       // "a>b" -> when a added b
    private final Map<String, Long> visits = new HashMap<>();          // "a>b" -> when a last viewed b
    private final Set<String> blocks = new HashSet<>();                // "a>b": a blocked b
    private final Set<String> frees = new HashSet<>();                 // "a>b": a pays b's messages (limit)
    private final Set<String> unlocks = new HashSet<>();               // "a>b": a paid to see b's image
    private final List<String> reports = new ArrayList<>(), inquiries = new ArrayList<>(), secessions = new ArrayList<>();
    private final Map<Integer, Chat> chats = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Message> systemMessages = new ArrayList<>();
    private final Map<String, Http.Upload> files = new HashMap<>();
    private final Set<String> purchaseTokens = new HashSet<>();
    private final List<String> welcomeTexts = new ArrayList<>();
    private final Map<String, String> texts = new HashMap<>();         // articles and pages of seed.tsv
    private final Map<String, Function<Map<String, String>, String>> open = new HashMap<>(); // paths without a key
    private final Map<String, Keyed> keyed = new HashMap<>();                                // paths with id=<key>
    private int nextMemberId = 1, nextMessageId = 1, nextFileId = 1;

    /** A thread of messages between two members. */
    private static class Chat {
        int id, a, b;
        final Map<Integer, Integer> hiddenUpTo = new HashMap<>(); // member -> last message id deleted

        int partner(int me) { return me == a ? b : a; }

        boolean has(int member) { return member == a || member == b; }
    }

    /** A message of a thread, or a system message (chat 0, from 0). */
    private static class Message {
        int id, chat, from, to;
        String text, image = "", movie = "";
        long at;
        boolean read;
    }

    /** A path that needs the one-time key in id=. */
    private interface Keyed {
        String answer(Member me, Map<String, String> p, Map<String, Http.Upload> uploads);
    }

    // ---- Start and stop ----

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        String[] ids = {"cheese1200", "cheese2400", "cheese3600", "cheese5800", "cheese11800", "cheese24800"};
        int[] points = {120, 250, 380, 620, 1300, 2800};
        for (int i = 0; i < ids.length; i++) products.put(ids[i], points[i]);
        addPaths();
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.url() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---- State for tests ----

    /** Adds a registered member (no image, 500 points); set further fields on the result. */
    public synchronized Member addMember(String nickname, int sex, String birthday, String address, double latitude, double longitude) {
        Member m = newMember("", false);
        m.nickname = nickname;
        m.sex = sex;
        m.birthday = birthday;
        m.address = address;
        m.latitude = latitude;
        m.longitude = longitude;
        m.points = 500;
        return m;
    }

    /** The members it holds now, seed members first (read their fields under the server's lock). */
    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    public synchronized Member memberByUid(String uid) {
        return members.values().stream().filter(m -> m.uid.equals(uid)).findFirst().orElse(null);
    }

    /** Inquiries kept so far, each "<member id>\t<content>". */
    public synchronized List<String> inquiries() {
        return new ArrayList<>(inquiries);
    }

    /** Accounts closed so far, each "<member id>\t<reason>\t<time>". */
    public synchronized List<String> secessions() {
        return new ArrayList<>(secessions);
    }

    /** Hands out a one-time key for the member, as users/init does (earlier keys stop working). */
    public synchronized String issueKey(Member m) {
        keys.values().removeIf(x -> x == m);
        String key = randomHex(32);
        keys.put(key, m);
        return key;
    }

    /** Sends a system message ("{url}" stands for url()) to the member; returns its message id. */
    public synchronized int addSystemMessage(int memberId, String text) {
        Message s = new Message();
        s.id = nextMessageId++;
        s.to = memberId;
        s.text = text.replace("{url}", url());
        s.at = now();
        systemMessages.add(s);
        return s.id;
    }

    public synchronized Member memberByNickname(String nickname) {
        return members.values().stream().filter(m -> m.nickname.equals(nickname)).findFirst().orElse(null);
    }

    /** Reports kept by users/sendWarning, "<reporter id>\t<reported id>\t<time>" each. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** Id of the thread between the two members (messageId of a notification), 0 when there is none. */
    public synchronized int threadOf(Member a, Member b) {
        return chats.values().stream().filter(c -> c.has(a.id) && c.has(b.id)).mapToInt(c -> c.id).findFirst().orElse(0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("files/")) {
                Http.Upload file;
                synchronized (this) {
                    file = files.get(path.substring("files/".length()));
                }
                if (file == null) send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, file.contentType(), file.bytes());
                return;
            }
            String page;
            synchronized (this) {
                page = path.startsWith("pages/") ? texts.get(path.substring("pages/".length())) : null;
            }
            if (page != null) {
                send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, Http.Upload> uploads = new HashMap<>();
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            Http.parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find()) {
                Http.parseMultipart(body, boundary.group(1), params, uploads);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                Http.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
            String reply;
            synchronized (this) {
                reply = replies.containsKey(path) ? replies.get(path) : answer(path, params, uploads);
            }
            send(exchange, reply == null ? 404 : 200, "text/plain; charset=UTF-8",
                    (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", ("Internal Server Error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }

    /** The reply text of a path, or null for an unknown path. */
    private String answer(String path, Map<String, String> p, Map<String, Http.Upload> uploads) {
        Function<Map<String, String>, String> open = this.open.get(path);
        if (open != null) return open.apply(p);
        Keyed handler = keyed.get(path);
        if (handler == null) return null;
        Member me = keys.get(p.getOrDefault("id", ""));
        if (me == null) return failed("ログインの有効期限が切れました。アプリを再起動してください。", "AUTH");
        return handler.answer(me, p, uploads);
    }

    private void addPaths() {
        open.put("users/activate", this::activate);
        open.put("users/init", this::init);
        open.put("users/registAll", this::registAll);
        open.put("users/preLoginSucceed", p -> login(null, p));
        open.put("users/checkVersion", p -> checkVersionReply);
        open.put("users/checkCity", p -> Places.prefectureOf(p.get("address")) != null ? "SUCCESS" : failed("住所を確認できませんでした。"));
        open.put("homes/android", p -> row("SUCCESS", androidHome));
        open.put("homes/checkFunction", p -> "SUCCESS");
        open.put("homes/isReject", p -> row("SUCCESS", isReject));
        open.put("inspects/inspectStartUp", p -> row("SUCCESS", inspectStartUpCount));
        open.put("inspects/inspectInit", p -> row("SUCCESS", inspectInitCount));
        open.put("inspects/inspectImageList", p -> rows(members.values().stream()
                .filter(m -> m.registered() && !m.image.isEmpty()).map(this::imageUrl)));
        open.put("inspects/inspectNothing", p -> row("SUCCESS", "ご利用ありがとうございます。ただいま新規登録を受け付けておりません。"));
        open.put("inspects/inspectOtherTransition", p -> row("net.md883.cheese", "最新のアプリをご利用ください。"));
        open.put("inspects/inspectSelfTransition", p -> row(p.getOrDefault("app_cd", "net.md883.cheese"), "最新のアプリをご利用ください。"));
        open.put("cities/getCities", p -> rows(Places.cities(intOr(p.get("prefecture_cd"), 0)).stream()));
        open.put("articles/unAuthGetArticle", p -> {
            String article = texts.get("article" + intOr(p.get("type"), -1));
            return article == null ? failed("記事が見つかりません。") : row("SUCCESS", article);
        });
        keyed.put("users/succeed", (me, p, u) -> login(me, p));
        keyed.put("users/registMailAddress", (me, p, u) -> registMailAddress(me, p));
        keyed.put("users/getLoginUserData", (me, p, u) -> loginUserData(me));
        keyed.put("users/registAllProfile", this::registAllProfile);
        keyed.put("users/registProfileOpenCds", (me, p, u) -> putSettings(me, p, "open_", "profile_open_cd", "nick_name",
                "area", "age", "height", "prof1", "prof2", "prof3", "prof4", "prof5", "picture", "movie"));
        keyed.put("users/registSettings", (me, p, u) -> {
            me.openLocation = intOr(p.get("location"), me.openLocation);
            return putSettings(me, p, "", "coord", "random", "navi", "alert");
        });
        keyed.put("users/registNotification", (me, p, u) -> {
            me.notificationId = p.getOrDefault("notification_id", "");
            return "SUCCESS";
        });
        keyed.put("users/getUserData", (me, p, u) -> userData(me, p));
        keyed.put("users/getChatUserData", (me, p, u) -> {
            Member t = target(p);
            return t == null ? failed(GONE) : row("SUCCESS", t.nickname, t.sex, imageUrl(t), t.id);
        });
        keyed.put("users/thumbnailSearch", (me, p, u) -> thumbnailSearch(me, p));
        keyed.put("users/search", (me, p, u) -> search(me, p));
        keyed.put("users/provisionalSearch", (me, p, u) -> provisionalSearch(me, p));
        keyed.put("users/userBlock", (me, p, u) -> {
            Member t = target(p);
            if (t == null || t == me) return failed("ブロックできませんでした。");
            blocks.add(pair(me.id, t.id));
            return "SUCCESS";
        });
        keyed.put("users/sendWarning", (me, p, u) -> {
            Member t = target(p);
            if (t == null || t == me) return failed("通報できませんでした。");
            reports.add(me.id + "\t" + t.id + "\t" + dash(now()));
            return "SUCCESS";
        });
        keyed.put("users/sendFreeUser", (me, p, u) -> sendFreeUser(me, p));
        keyed.put("favorites/regist", (me, p, u) -> {
            Member t = target(p);
            if (t == null || t == me) return failed("お気に入りに登録できませんでした。");
            favorites.putIfAbsent(pair(me.id, t.id), now());
            return "SUCCESS";
        });
        keyed.put("favorites/remove", (me, p, u) -> {
            favorites.remove(pair(me.id, intOr(p.get("target_user_id"), 0)));
            return "SUCCESS";
        });
        keyed.put("favorites/getFavorites", (me, p, u) -> rows(related(favorites, me.id, true).map(m -> row(m.id,
                m.nickname, m.age(), m.address, m.introduction, imageUrl(m), m.sex))));
        keyed.put("visitLogs/getVisitLogs", (me, p, u) -> rows(related(visits, me.id, false).map(m -> {
            String at = dash(visits.get(pair(m.id, me.id)));
            return row(m.id, m.nickname, m.age(), at, m.introduction, at, imageUrl(m), m.sex);
        })));
        keyed.put("messages/getAllMessages", (me, p, u) -> allMessages(me));
        keyed.put("messages/getMessage", (me, p, u) -> message(me, p));
        keyed.put("messages/getThreadCounts", (me, p, u) -> threadCounts(me, p));
        keyed.put("messages/getMessageUserId", (me, p, u) -> {
            Chat c = chats.get(intOr(p.get("message_id"), 0));
            boolean mine = intOr(p.get("type"), 0) != 3 && c != null && c.has(me.id);
            return mine ? row("SUCCESS", c.partner(me.id)) : failed(NO_MESSAGE);
        });
        keyed.put("messages/sendMessage", this::sendMessage);
        keyed.put("messages/deleteMessages", (me, p, u) -> deleteMessages(me, p));
        keyed.put("messages/getSeparateUnreadCount", (me, p, u) -> {
            long user = messages.stream().filter(m -> m.to == me.id && !m.read && visible(m, me.id)).count();
            long system = systemMessages.stream().filter(s -> s.to == me.id && !s.read).count();
            return row("SUCCESS", user + system, user, system);
        });
        keyed.put("points/getActionPoint", (me, p, u) -> actionPoint(me, p));
        keyed.put("points/usePoint", (me, p, u) -> usePoint(me, p));
        keyed.put("campaigns/getCampaignBanner", (me, p, u) -> row("SUCCESS", url() + "pages/banner"));
        keyed.put("articles/checkInformations", (me, p, u) -> row("SUCCESS", checkInformations));
        keyed.put("articles/getHelpContents", (me, p, u) -> row("SUCCESS", texts.get("help")));
        keyed.put("inquiries/sendInquiry", (me, p, u) -> {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) return failed("お問い合わせ内容を入力してください。");
            inquiries.add(me.id + "\t" + content);
            return "SUCCESS";
        });
        keyed.put("secessions/getOptions", (me, p, u) -> String.join("\n", row(1, "理想の相手が見つかった"),
                row(2, "使い方がわからない"), row(3, "ポイントが高い"), row(4, "その他")));
        keyed.put("secessions/execute", (me, p, u) -> secede(me, p));
        keyed.put("settlements/getProductIds", (me, p, u) -> rows(products.keySet().stream()));
        keyed.put("settlements/getInformalPaymentUrl", (me, p, u) -> row("SUCCESS", url() + "pages/payment"));
        keyed.put("settlements/androidConsumable", (me, p, u) -> consumePurchase(me, p));
    }

    // ---- Start-up, registration, login ----

    private String activate(Map<String, String> p) {
        String device = p.getOrDefault("identification_id", "");
        if (device.isEmpty()) return failed("端末を識別できませんでした。");
        for (Member m : members.values()) {
            if (device.equals(m.device)) return row("SUCCESS", "PREVIOUS_ID", m.uid, m.registered() ? 1 : 0);
        }
        Member m = newMember(device, true);
        m.country = p.getOrDefault("country", "").isEmpty() ? m.country : p.get("country");
        return row("SUCCESS", m.uid);
    }

    /**
     * The op token of CheeseUtils.buildOpToken: a digit L, then Base64 of (one random char + UID +
     * the time + a check char), with the check char put in after the first L chars. Only the UID is
     * checked: the member whose UID follows the first char.
     */
    private Member memberOfToken(String token) {
        if (token == null || token.length() < 3 || token.charAt(0) < '1' || token.charAt(0) > '9') return null;
        int l = token.charAt(0) - '0';
        String rest = token.substring(1);
        if (rest.length() <= l) return null;
        final String text;
        try {
            text = new String(Base64.getDecoder().decode((rest.substring(0, l) + rest.substring(l + 1)).replaceAll("\\s", "")),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        synchronized (this) {
            return members.values().stream().filter(m -> text.startsWith(m.uid, 1)).findFirst().orElse(null);
        }
    }

    private String init(Map<String, String> p) {
        Member m = memberOfToken(p.get("onetime_password"));
        if (m == null) return failed("認証に失敗しました。");
        useDevice(m, p.get("identification_id"));
        m.nowLatitude = doubleOr(p.get("latitude"), 0);
        m.nowLongitude = doubleOr(p.get("longitude"), 0);
        m.lastLoginAt = now();
        return row("SUCCESS", issueKey(m));
    }

    private String registAll(Map<String, String> p) {
        Member m = memberByUid(p.getOrDefault("id", ""));
        String nickname = p.getOrDefault("nick_name", "").trim(), address = p.getOrDefault("address", "").trim();
        int age = intOr(p.get("age"), -1);
        if (m == null) return failed("会員情報が見つかりません。");
        if (nickname.isEmpty()) return failed("ニックネームを入力してください。");
        if (age < 18) return failed("18歳未満の方はご利用いただけません。");
        if (age > 120) return failed("年齢を正しく入力してください。");
        if (address.isEmpty()) return failed("お住まいの地域を選択してください。");
        m.nickname = nickname;
        m.sex = intOr(p.get("sex"), 0) == 1 ? 1 : 0;
        // Born on 1 January: the app's age (CheeseUtils.yearsSinceDate) gives back the age sent.
        m.birthday = String.format(Locale.ROOT, "%04d-01-01", LocalDate.now(JST).getYear() - age);
        m.address = address;
        m.country = p.getOrDefault("country", "").isEmpty() ? m.country : p.get("country");
        m.latitude = doubleOr(p.get("latitude"), 0);
        m.longitude = doubleOr(p.get("longitude"), 0);
        m.registeredAt = now();
        useDevice(m, p.get("identification_id"));
        return "SUCCESS";
    }

    /** users/preLoginSucceed (me null) and users/succeed: the member of a mail address and password. */
    private String login(Member me, Map<String, String> p) {
        String mail = p.getOrDefault("mail_address", "").trim(), password = p.getOrDefault("password", "");
        Member found = members.values().stream().filter(m -> !mail.isEmpty() && mail.equalsIgnoreCase(m.mail)
                && password.equals(m.password)).findFirst().orElse(null);
        if (found == null) return failed("メールアドレスまたはパスワードが正しくありません。");
        if (me != null && me != found) useDevice(found, me.device); // this device now uses the found member
        return row("SUCCESS", found.uid, issueKey(found), found.registered() ? 1 : 0);
    }

    private String registMailAddress(Member me, Map<String, String> p) {
        String mail = p.getOrDefault("mail_address", "").trim(), password = p.getOrDefault("password", "");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return failed("メールアドレスを正しく入力してください。");
        if (password.length() < 4) return failed("パスワードは4文字以上で入力してください。");
        for (Member m : members.values()) {
            if (m != me && mail.equalsIgnoreCase(m.mail)) return failed("このメールアドレスは既に登録されています。");
        }
        me.mail = mail;
        me.password = password;
        return "SUCCESS";
    }

    // ---- Own profile and settings ----

    private String loginUserData(Member me) {
        return row("SUCCESS", me.nickname, me.sex, me.address, me.id, me.country,
                me.birthday.isEmpty() ? "0000-01-01" : me.birthday, me.mail, me.password, me.introduction,
                me.height, me.param1, me.param2, imageUrl(me), imageUrl(me), me.points, dash(me.registeredAt), me.openLocation);
    }

    /** nick_name and address come as they are; the other text parts are Uri.encoded by the app. */
    private String registAllProfile(Member me, Map<String, String> p, Map<String, Http.Upload> uploads) {
        String nickname = p.getOrDefault("nick_name", "").trim(), address = p.getOrDefault("address", "").trim();
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(Http.percentDecode(p.getOrDefault("birth_day", "")).trim());
        } catch (RuntimeException e) {
            return failed("生年月日を入力してください。");
        }
        if (nickname.isEmpty()) return failed("ニックネームを入力してください。");
        if (address.isEmpty()) return failed("お住まいの地域を選択してください。");
        if (Period.between(birthday, LocalDate.now(JST)).getYears() < 18) return failed("18歳未満の方はご利用いただけません。");
        if (!me.registered()) me.registeredAt = now();
        me.nickname = nickname;
        me.address = address;
        me.birthday = birthday.toString();
        String country = Http.percentDecode(p.getOrDefault("country", ""));
        me.country = country.isEmpty() ? me.country : country;
        me.latitude = doubleOr(Http.percentDecode(p.get("latitude")), me.latitude);
        me.longitude = doubleOr(Http.percentDecode(p.get("longitude")), me.longitude);
        me.introduction = Http.percentDecode(p.getOrDefault("self_introduction", ""));
        me.height = Math.max(0, intOr(Http.percentDecode(p.get("height")), 0));
        me.param1 = Math.max(0, intOr(p.get("prof1"), me.param1));
        me.param2 = Math.max(0, intOr(p.get("prof2"), me.param2));
        Http.Upload picture = uploads.get("picture");
        if (picture != null && picture.bytes().length > 0) me.image = storeFile(picture);
        return "SUCCESS";
    }

    private static String putSettings(Member me, Map<String, String> p, String prefix, String... names) {
        for (String name : names) {
            if (p.containsKey(name)) me.settings.put(prefix + name, p.get(name));
        }
        return "SUCCESS";
    }

    private String secede(Member me, Map<String, String> p) {
        int reason = intOr(p.get("reason"), 0);
        if (reason <= 0) return failed("退会理由を選択してください。");
        secessions.add(me.id + "\t" + reason + "\t" + dash(now()));
        removeMember(me);
        // The app keeps its UID and goes on as a provisional member (REGIST_CD 1).
        newMember(me.device, false).uid = me.uid;
        return "SUCCESS";
    }

    // ---- Search and profiles ----

    private String thumbnailSearch(Member me, Map<String, String> p) {
        String error = pay(me, intOr(p.get("gold"), 0));
        if (error != null) return error;
        int page = Math.max(0, intOr(p.get("offset"), 0));
        return rows(matches(me, p, place(me, p)).stream().skip((long) page * SEARCH_PAGE).limit(SEARCH_PAGE)
                .map(m -> row(m.id, m.sex, imageUrl(m), isNew(m) ? 1 : 0, m.age(),
                        m.age() + "歳 " + Objects.toString(Places.prefectureOf(m.address), ""))));
    }

    private String search(Member me, Map<String, String> p) {
        String error = pay(me, intOr(p.get("gold"), 0));
        if (error != null) return error;
        double[] from = place(me, p);
        return rows(matches(me, p, from).stream().limit(SEARCH_LIMIT).map(m -> {
            boolean onMap = m.openLocation != 0 && Places.known(m.latitude, m.longitude);
            return row(m.id, m.nickname, m.sex, imageUrl(m), m.introduction, m.age(), onMap ? m.latitude : 0.0,
                    onMap ? m.longitude : 0.0, String.format(Locale.ROOT, "%.1f", Math.max(distance(from, m), 0)), onMap ? 1 : 0);
        }));
    }

    private String provisionalSearch(Member me, Map<String, String> p) {
        int page = Math.max(0, intOr(p.get("offset"), 0));
        return rows(members.values().stream().filter(m -> m != me && m.registered() && !blocked(me, m))
                .sorted(Comparator.comparingLong((Member m) -> -m.lastLoginAt).thenComparingInt(m -> m.id))
                .skip((long) page * SEARCH_PAGE).limit(SEARCH_PAGE).map(m -> row(imageUrl(m), isNew(m) ? 1 : 0, m.id)));
    }

    /**
     * Registered members other than me, not blocked either way, that match the filters (a missing
     * filter means any): sex, min_age/max_age, min_height/max_height, prof1/prof2 (indexes),
     * attachment (0 with an image, 1 without), word (in nickname or introduction), round (see
     * RADIUS_KM; a member without a place has no distance and is left out). order, as the app's
     * searchOrder: 1 nearest first, 2 newest registration first, else last login first.
     */
    private List<Member> matches(Member me, Map<String, String> p, double[] from) {
        Integer sex = intOrNull(p.get("sex")), minAge = intOrNull(p.get("min_age")), maxAge = intOrNull(p.get("max_age"));
        Integer minHeight = intOrNull(p.get("min_height")), maxHeight = intOrNull(p.get("max_height"));
        Integer prof1 = intOrNull(p.get("prof1")), prof2 = intOrNull(p.get("prof2"));
        Integer attachment = intOrNull(p.get("attachment")), round = intOrNull(p.get("round"));
        String word = p.getOrDefault("word", "").trim();
        List<Member> found = new ArrayList<>();
        for (Member m : members.values()) {
            int age = m.age();
            boolean out = m == me || !m.registered() || blocked(me, m)
                    || (sex != null && m.sex != sex)
                    || (minAge != null && age < minAge) || (maxAge != null && age > maxAge)
                    || ((minHeight != null || maxHeight != null) && m.height == 0)
                    || (minHeight != null && m.height < minHeight) || (maxHeight != null && m.height > maxHeight)
                    || (prof1 != null && m.param1 != prof1) || (prof2 != null && m.param2 != prof2)
                    || (attachment != null && (attachment == 0) == m.image.isEmpty())
                    || (!word.isEmpty() && !m.nickname.contains(word) && !m.introduction.contains(word))
                    || (round != null && round >= 0 && round < RADIUS_KM.length
                        && !(distance(from, m) >= 0 && distance(from, m) <= RADIUS_KM[round]));
            if (!out) found.add(m);
        }
        int order = intOr(p.get("order"), 0);
        Comparator<Member> comparator = order == 2 ? Comparator.comparingLong(m -> -m.registeredAt)
                : order == 1 ? Comparator.comparingDouble(m -> distance(from, m) < 0 ? Double.MAX_VALUE : distance(from, m))
                : Comparator.comparingLong(m -> -m.lastLoginAt);
        found.sort(comparator.thenComparingInt(m -> m.id));
        return found;
    }

    /** Where the search looks from: search_latitude/longitude, latitude/longitude, the last known or the profile place. */
    private static double[] place(Member me, Map<String, String> p) {
        double[][] candidates = {
                {doubleOr(p.get("search_latitude"), 0), doubleOr(p.get("search_longitude"), 0)},
                {doubleOr(p.get("latitude"), 0), doubleOr(p.get("longitude"), 0)},
                {me.nowLatitude, me.nowLongitude}, {me.latitude, me.longitude}};
        for (double[] c : candidates) {
            if (Places.known(c[0], c[1])) return c;
        }
        return new double[]{0, 0};
    }

    /** Distance in km, or -1 when a place is not known. */
    private static double distance(double[] from, Member m) {
        if (!Places.known(from[0], from[1]) || !Places.known(m.latitude, m.longitude)) return -1;
        return Places.distanceKm(from[0], from[1], m.latitude, m.longitude);
    }

    /** Viewing a profile records a visit for the viewed member. */
    private String userData(Member me, Map<String, String> p) {
        Member t = target(p);
        if (t == null) return failed(GONE, "DUMMY");
        if (t != me) visits.put(pair(me.id, t.id), now());
        return row("SUCCESS", t.nickname, t.sex, t.address, t.birthday, t.introduction, t.height > 0 ? t.height : "",
                t.param1, t.param2, t.age(), imageUrl(t), imageUrl(t), dash(t.lastLoginAt),
                favorites.containsKey(pair(me.id, t.id)) ? 1 : 0, frees.contains(pair(me.id, t.id)) ? 1 : 0,
                blocks.contains(pair(me.id, t.id)) ? 1 : 0);
    }

    /** The "limit": me pays (cost type 14) so that the target sends messages to me free. */
    private String sendFreeUser(Member me, Map<String, String> p) {
        Member t = target(p);
        if (t == null || t == me) return failed(GONE);
        String error = pay(me, cost(me, 14, t));
        if (error != null) return error;
        frees.add(pair(me.id, t.id));
        return "SUCCESS";
    }

    /** Registered members, unblocked either way, of "me>x" (outgoing) or "x>me" entries, newest first. */
    private Stream<Member> related(Map<String, Long> pairs, int me, boolean outgoing) {
        return pairs.entrySet().stream()
                .filter(e -> outgoing ? e.getKey().startsWith(me + ">") : e.getKey().endsWith(">" + me))
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .map(e -> members.get(Integer.parseInt(e.getKey().split(">")[outgoing ? 1 : 0])))
                .filter(m -> m != null && m.registered() && !blocked(members.get(me), m));
    }

    // ---- Points and purchases ----

    private int cost(Member me, int type, Member target) {
        if (target != null && type == 6 && (target.image.isEmpty() || unlocks.contains(pair(me.id, target.id)))) return 0;
        if (target != null && type == 9 && frees.contains(pair(target.id, me.id))) return 0;
        if (target != null && type == 14 && frees.contains(pair(me.id, target.id))) return 0;
        return costs.getOrDefault(type, 0);
    }

    /** Takes the points; a FAILED row with GERROR when there are not enough, else null. */
    private static String pay(Member me, int points) {
        if (points <= 0) return null;
        if (me.points < points) return failed("ポイントが不足しています。", "GERROR");
        me.points -= points;
        return null;
    }

    private String actionPoint(Member me, Map<String, String> p) {
        int type = intOr(p.get("type"), 0);
        Member t = target(p);
        if (p.containsKey("target_user_id") && t == null) return failed(GONE);
        if (t != null && type == 9 && blocks.contains(pair(t.id, me.id))) return failed("このお相手にはメッセージを送信できません。");
        return row("SUCCESS", cost(me, type, t));
    }

    private String usePoint(Member me, Map<String, String> p) {
        int gold = intOr(p.get("gold"), -1);
        if (gold < 0) return failed("ポイントの指定が正しくありません。");
        String error = pay(me, gold);
        if (error != null) return error;
        if (intOr(p.get("type"), 0) == 6) unlocks.add(pair(me.id, intOr(p.get("target_user_id"), 0)));
        return "SUCCESS";
    }

    private static final Pattern PRODUCT_ID = Pattern.compile("\"productIds?\"\\s*:\\s*\\[?\\s*\"([^\"]+)\"");
    private static final Pattern PURCHASE_TOKEN = Pattern.compile("\"purchaseToken\"\\s*:\\s*\"([^\"]+)\"");

    /** Adds the points of the purchase's product once a purchase token; a token seen before adds 0. */
    private String consumePurchase(Member me, Map<String, String> p) {
        String json = p.getOrDefault("original_json", "");
        Matcher product = PRODUCT_ID.matcher(json), token = PURCHASE_TOKEN.matcher(json);
        if (!product.find() || !products.containsKey(product.group(1))) return failed("購入された商品を確認できませんでした。");
        if (!token.find()) return failed("購入情報を確認できませんでした。");
        if (!purchaseTokens.add(token.group(1))) return row("SUCCESS", 0);
        int points = products.get(product.group(1));
        me.points += points;
        return row("SUCCESS", points);
    }

    // ---- Messages ----

    /** Threads (type 1 when the partner pays my messages, else 2) and system messages (type 3), newest first. */
    private String allMessages(Member me) {
        List<Map.Entry<Long, String>> list = new ArrayList<>();
        for (Chat c : chats.values()) {
            Member partner = members.get(c.partner(me.id));
            List<Message> shown = messages.stream().filter(m -> m.chat == c.id && visible(m, me.id)).collect(Collectors.toList());
            if (!c.has(me.id) || partner == null || shown.isEmpty()) continue;
            Message last = shown.get(shown.size() - 1);
            boolean unread = shown.stream().anyMatch(m -> m.to == me.id && !m.read);
            boolean free = frees.contains(pair(partner.id, me.id));
            list.add(Map.entry(last.at, row(c.id, free ? 1 : 2, partner.id, partner.nickname, partner.age(), partner.address,
                    dash(last.at), last.text, imageUrl(partner), favorites.containsKey(pair(me.id, partner.id)) ? 1 : 0,
                    unread ? 0 : 1, free ? 1 : 0, partner.sex)));
        }
        for (Message s : systemMessages) {
            if (s.to == me.id) list.add(Map.entry(s.at, row(s.id, 3, "", "運営事務局", "", "", dash(s.at), s.text, "", 0, s.read ? 1 : 0, 0, 0)));
        }
        list.sort(Map.Entry.<Long, String>comparingByKey().reversed());
        return rows(list.stream().map(Map.Entry::getValue));
    }

    /** One page (offset = page, 50 a page) of a thread, newest first; reading marks them read. */
    private String message(Member me, Map<String, String> p) {
        int id = intOr(p.get("message_id"), 0);
        if (intOr(p.get("type"), 0) == 3) {
            Message s = systemMessage(me, id);
            if (s == null) return failed(NO_MESSAGE);
            s.read = true;
            return row(s.id, 0, 1, s.text, slash(s.at), "", "", 1, 0);
        }
        Chat c = chats.get(id);
        if (c == null || !c.has(me.id)) return failed(NO_MESSAGE);
        int page = Math.max(0, intOr(p.get("offset"), 0));
        List<Message> newestFirst = messages.stream().filter(m -> m.chat == c.id && visible(m, me.id))
                .sorted(Comparator.comparingInt((Message m) -> m.id).reversed()).skip((long) page * CHAT_PAGE)
                .limit(CHAT_PAGE).collect(Collectors.toList());
        newestFirst.forEach(m -> m.read |= m.to == me.id);
        return rows(newestFirst.stream().map(m -> row(m.id, m.from, m.from == me.id ? 0 : 1, m.text, slash(m.at),
                m.image.isEmpty() ? "" : url() + m.image, m.movie.isEmpty() ? "" : url() + m.movie, 0, 0)));
    }

    private String threadCounts(Member me, Map<String, String> p) {
        int id = intOr(p.get("message_id"), 0);
        if (intOr(p.get("type"), 0) == 3) return systemMessage(me, id) == null ? failed(NO_MESSAGE) : row("SUCCESS", 1);
        Chat c = chats.get(id);
        if (c == null || !c.has(me.id)) return failed(NO_MESSAGE);
        return row("SUCCESS", messages.stream().filter(m -> m.chat == c.id && visible(m, me.id)).count());
    }

    /** The message costs the points of getActionPoint type 9 (0 when the partner pays, see sendFreeUser). */
    private String sendMessage(Member me, Map<String, String> p, Map<String, Http.Upload> uploads) {
        Member t = members.get(intOr(p.get("user_id"), 0));
        String text = Http.percentDecode(p.getOrDefault("message", ""));
        Http.Upload picture = uploads.get("picture"), movie = uploads.get("movie");
        if (!me.registered()) return failed("プロフィールを登録してください。");
        if (t == null || !t.registered() || t == me) return failed(GONE);
        if (blocks.contains(pair(t.id, me.id))) return failed("このお相手にはメッセージを送信できません。");
        if (text.trim().isEmpty() && picture == null && movie == null) return failed("メッセージを入力してください。");
        String error = pay(me, cost(me, 9, t));
        if (error != null) return error;
        storeMessage(me.id, t.id, text, picture == null ? "" : storeFile(picture), movie == null ? "" : storeFile(movie));
        return "SUCCESS";
    }

    /** Deletes a system message, or hides a thread's messages so far for me only. */
    private String deleteMessages(Member me, Map<String, String> p) {
        int id = intOr(p.get("message_id"), 0);
        if (intOr(p.get("type"), 0) == 3) return systemMessages.remove(systemMessage(me, id)) ? "SUCCESS" : failed(NO_MESSAGE);
        Chat c = chats.get(id);
        if (c == null || !c.has(me.id)) return failed(NO_MESSAGE);
        c.hiddenUpTo.put(me.id, messages.stream().filter(m -> m.chat == c.id).mapToInt(m -> m.id).max().orElse(0));
        return "SUCCESS";
    }

    private int storeMessage(int from, int to, String text, String image, String movie) {
        Chat chat = chats.values().stream().filter(c -> c.has(from) && c.has(to)).findFirst().orElse(null);
        if (chat == null) {
            chat = new Chat();
            chat.id = nextMessageId++;
            chat.a = from;
            chat.b = to;
            chats.put(chat.id, chat);
        }
        Message m = new Message();
        m.id = nextMessageId++;
        m.chat = chat.id;
        m.from = from;
        m.to = to;
        m.text = text;
        m.image = image;
        m.movie = movie;
        m.at = now();
        messages.add(m);
        return chat.id;
    }

    private boolean visible(Message m, int member) {
        return m.id > chats.get(m.chat).hiddenUpTo.getOrDefault(member, 0);
    }

    private Message systemMessage(Member me, int id) {
        return systemMessages.stream().filter(s -> s.id == id && s.to == me.id).findFirst().orElse(null);
    }

    // ---- Members ----

    private Member newMember(String device, boolean welcome) {
        Member m = new Member();
        m.id = nextMemberId++;
        do {
            m.uid = randomHex(20);
        } while (memberByUid(m.uid) != null);
        m.device = device;
        m.points = NEW_MEMBER_POINTS;
        m.registeredAt = m.lastLoginAt = now();
        members.put(m.id, m);
        if (welcome) welcomeTexts.forEach(text -> addSystemMessage(m.id, text));
        return m;
    }

    /** The member of this device from now on (no other member keeps it). */
    private void useDevice(Member m, String device) {
        if (device == null || device.isEmpty()) return;
        members.values().forEach(other -> other.device = device.equals(other.device) ? "" : other.device);
        m.device = device;
    }

    private void removeMember(Member m) {
        members.remove(m.id);
        keys.values().removeIf(x -> x == m);
        String id = String.valueOf(m.id);
        for (Collection<String> pairs : List.of(favorites.keySet(), visits.keySet(), blocks, frees, unlocks)) {
            pairs.removeIf(key -> List.of(key.split(">")).contains(id));
        }
        chats.values().removeIf(c -> c.has(m.id));
        messages.removeIf(x -> !chats.containsKey(x.chat));
        systemMessages.removeIf(s -> s.to == m.id);
    }

    /** The registered member of target_user_id, or null. */
    private Member target(Map<String, String> p) {
        Member t = members.get(intOr(p.get("target_user_id"), 0));
        return t != null && t.registered() ? t : null;
    }

    private boolean blocked(Member a, Member b) {
        return a != null && (blocks.contains(pair(a.id, b.id)) || blocks.contains(pair(b.id, a.id)));
    }

    private static boolean isNew(Member m) {
        return now() - m.registeredAt < 7L * 24 * 60 * 60 * 1000;
    }

    private String imageUrl(Member m) {
        return m.image.isEmpty() ? "" : url() + m.image;
    }

    /** Keeps an uploaded file; it is served at url() + the returned path. */
    private String storeFile(Http.Upload upload) {
        String type = upload.contentType().endsWith("/*") ? Http.sniff(upload.bytes(), upload.contentType()) : upload.contentType();
        String name = nextFileId++ + (type.startsWith("video/") ? ".mp4" : type.equals("image/png") ? ".png" : ".jpg");
        files.put(name, new Http.Upload(upload.fileName(), type, upload.bytes()));
        return "files/" + name;
    }

    // ---- Seed, articles and pages ----

    private void loadSeed() {
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.tsv")) {
            if (in == null) throw new IllegalStateException("seed.tsv not found next to stubserver/StubServer.class");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = now();
        for (String line : text.split("\r?\n")) {
            String[] c = line.split("\t", -1);
            if (c[0].equals("S") && c.length > 1) welcomeTexts.add(c[1].replace("||", "\n"));
            if (c[0].equals("T") && c.length > 2) texts.put(c[1], c[2]);
            if (!c[0].equals("M") || c.length < 14) continue;
            Member m = addMember(c[1], intOr(c[2], 0), c[3], c[4], doubleOr(c[8], 0), doubleOr(c[9], 0));
            m.height = intOr(c[5], 0);
            m.param1 = intOr(c[6], 0);
            m.param2 = intOr(c[7], 0);
            if (!c[10].equals("-")) {
                String name = "seed" + m.id + ".png";
                files.put(name, new Http.Upload(name, "image/png", Http.png(96, Integer.parseInt(c[10], 16))));
                m.image = "files/" + name;
            }
            m.registeredAt = now - intOr(c[11], 0) * 24L * 60 * 60 * 1000;
            m.lastLoginAt = now - intOr(c[12], 0) * 60L * 1000;
            m.introduction = c[13].replace("||", "\n");
        }
    }

    // ---- Helpers ----

    /** One cell: a newline becomes "||" (CheeseUtils turns it back), a tab a space. */
    private static String cell(Object value) {
        String s = value == null ? "" : String.valueOf(value);
        return s.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "||").replace('\t', ' ');
    }

    private static String row(Object... cells) {
        return Stream.of(cells).map(StubServer::cell).collect(Collectors.joining("\t"));
    }

    /** Rows of already joined cells (or single cells), no newline at the end. */
    private static String rows(Stream<String> rows) {
        return rows.map(r -> r.replace("\r", "").replace("\n", "||")).collect(Collectors.joining("\n"));
    }

    private static String failed(String message) {
        return failed(message, "ERROR");
    }

    /** FAILED rows always carry the message and a code (GERROR: not enough points). */
    private static String failed(String message, String code) {
        return row("FAILED", message, code);
    }

    private static String pair(int a, int b) {
        return a + ">" + b;
    }

    private static int intOr(String s, int fallback) {
        Integer i = intOrNull(s);
        return i == null ? fallback : i;
    }

    private static Integer intOrNull(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double doubleOr(String s, double fallback) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String dash(long millis) {
        return DASH.format(Instant.ofEpochMilli(millis));
    }

    private static String slash(long millis) {
        return SLASH.format(Instant.ofEpochMilli(millis));
    }

    private String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }
}
