/*
 * LendingServer: a stand-in for the lending API server that the app talks to, which can't be had.
 * For development and tests only: JDK only, one file, all state in memory (lost on exit).
 *
 *   java stubs/LendingServer.java [latestVersion]   from /work/main; serves https on 127.0.0.1:8084
 *   clients: -Djdk.net.hosts.file=stubs/hosts        maps the app's host names to 127.0.0.1
 *            -Djavax.net.ssl.trustStore=target/stub-tls.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *
 * TLS: the key and its self-signed certificate (for the three host names) are in the PKCS12 file
 * named by system property stub.keystore (default target/stub-tls.p12); keytool makes it when missing.
 *
 * latestVersion (what checkUpdate offers): first argument, else system property
 * lending.latestVersion, else "1.0". If the port is taken, another instance serves: say so, exit 0.
 *
 * Contract, as read from the app's daoimpl and bean classes: the app POSTs a UTF-8 form to
 * /<txnCode> (M0001..M0026) or /checkUpdate and reads JSON: returnCode (0 = success; checkUpdate
 * answers 1 when a newer version exists), returnMsg, then returnValue / returnValues or keys of
 * its own; every value a bean reads is a string. Calls that send a token_id answer
 * "token_id不能为空" when it is missing or unknown, and "登录超时" when they need a user and the
 * token has none (or sat idle 30 minutes). Verification codes come back in "code" instead of by
 * SMS or voice. Passwords arrive encoded by the app and are kept and compared as received.
 * Paged lists take a 1-based beginRowNum and reqCnt; an empty page answers returnCode 1
 * "查询数据为空", the text the record screens test for. The server also serves what its answers
 * point at: /img/<n>.png, /apk/<file> and /ad/<projectId>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.math.RoundingMode.HALF_UP;

public class LendingServer {
    static final int PORT = 8084;
    static final String API = "https://api.lending.example:8084/", IMG = "https://server.example:8084/img/",
        WWW = "https://www.lender.example:8084/", PHONE = "1\\d{10}";
    static final long CODE_TTL = 10 * 60_000, VERIFIED_TTL = 30 * 60_000, IDLE_TTL = 30 * 60_000;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RND = new SecureRandom();

    // ---------------------------------------------------------------- state
    static String latest;
    static final Map<String, Session> sessions = new HashMap<>();
    static final List<User> users = new ArrayList<>();
    static final Map<String, Code> codes = new HashMap<>();      // cellphone -> last code sent
    static final Map<String, Long> verified = new HashMap<>();   // cellphone -> when its code checked
    static final Set<String> issued = new HashSet<>();           // member numbers handed out, not yet used
    static final List<PClass> classes = new ArrayList<>();
    static final List<Product> products = new ArrayList<>();
    static final List<Msg> messages = new ArrayList<>();
    static int nextUserCode = 80000001, nextTender = 700001, nextMsg = 1, feedbackCount;

    static final class Session { User user; long seen = System.currentTimeMillis(); }
    record Code(String value, long at) {}
    record PClass(String id, String name, String prefix, String remark) {}
    record Comment(String loginName, String content, LocalDateTime time) {}
    record Period(int n, LocalDate date, BigDecimal interest, BigDecimal principal) {
        boolean received() { return !date.isAfter(LocalDate.now()); }
        BigDecimal total() { return interest.add(principal); }
    }

    static final class User {
        int id; String userCode, loginName, loginPwd, cellphone, userType, payPwd = ""; LocalDateTime registered;
    }

    static final class Msg {   // status 01 unread, 02 read, 99 deleted
        int id; User user; String title, content, status = "01"; LocalDateTime time;
    }

    static final class Tender {
        int id; Product p; User user; String investor; long amount; LocalDateTime time;
        BigDecimal income() { return interest(p, amount); }
        List<Period> schedule() {   // month terms: interest monthly, principal at the end; day terms: all at the end
            LocalDate start = time.toLocalDate();
            BigDecimal all = income(), principal = BigDecimal.valueOf(amount);
            if (p.unit == 'd') return List.of(new Period(1, start.plusDays(p.term), all, principal));
            List<Period> out = new ArrayList<>();
            BigDecimal each = all.divide(BigDecimal.valueOf(p.term), 2, HALF_UP);
            for (int i = 1; i <= p.term; i++) {
                boolean last = i == p.term;
                BigDecimal in = last ? all.subtract(each.multiply(BigDecimal.valueOf(p.term - 1))) : each;
                out.add(new Period(i, start.plusMonths(i), in, last ? principal : BigDecimal.ZERO));
            }
            return out;
        }
        boolean settled() { return schedule().stream().allMatch(Period::received); }
    }

    static final class Product {
        int id, amountWan, term, img; char unit; BigDecimal rate; long min, max, remain;
        PClass cls; String name, fico, level; Map<String, Object> financier; LocalDateTime published, fullAt;
        final List<Tender> tenders = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();

        long total() { return amountWan * 10000L; }
        int days() { return unit == 'm' ? term * 30 : term; }
        int progress() { return (int) ((total() - remain) * 100 / total()); }
        boolean open() { return remain > 0; }
        long minNow() { return open() ? Math.min(min, remain) : min; }   // the last bit may be below min
        long maxNow() { return open() ? Math.min(max, remain) : max; }
        String fullName() { return cls.name + "-" + name; }
        String method() { return unit == 'm' ? "按月付息，到期还本" : "到期一次还本付息"; }
        String status() {   // the app shows it on the buy button (the detail screen only when investStatus is not "0")
            if (open()) return "立即申购";
            LocalDateTime end = unit == 'm' ? fullAt.plusMonths(term) : fullAt.plusDays(term);
            return LocalDateTime.now().isBefore(end) ? "还款中" : "已还清";
        }
    }

    // ---------------------------------------------------------------- seed data
    static final String[][] CLASSES = {
        {"1", "车辆抵押", "CL", "借款人以名下车辆作抵押，车辆已办理抵押登记并安装定位设备。"},
        {"2", "房产抵押", "FC", "借款人以名下住宅作抵押，借款金额不超过评估价的六成。"},
        {"3", "企业周转", "QY", "借款企业经营正常，由法定代表人承担连带保证责任。"},
        {"4", "个人信用", "XY", "借款人收入稳定，征信记录良好，本借款无抵押。"},
    };
    // class|project|amount (10k yuan)|term|unit m=months d=days|annual rate %|min|max (yuan)|credit score
    // |credit level|financier|% already raised|days since published
    static final String PRODUCTS = """
        1|购车周转借款|20|3|m|10.8|1000|50000|680|A|0|45|2
        1|营运车辆借款|50|6|m|12.0|1000|100000|702|A|3|100|20
        2|住宅翻新借款|100|12|m|13.2|5000|200000|735|A|1|20|1
        2|商铺过桥借款|80|6|m|12.5|5000|100000|0|B|2|100|250
        3|设备采购借款|200|9|m|14.0|10000|500000|0|A|2|60|5
        3|库存周转借款|30|90|d|9.6|1000|50000|0|B|2|0|0
        4|教育进修借款|5|30|d|8.5|100|10000|650|B|1|80|3
        4|家电消费借款|10|60|d|9.0|100|20000|620|C|0|0|0
        1|二手车经营借款|40|12|m|13.0|1000|80000|690|A|3|10|1
        2|按揭赎楼借款|150|3|m|11.5|5000|300000|0|A|1|100|40
        3|门店扩张借款|60|180|d|12.2|2000|100000|0|B|2|30|4
        4|医疗应急借款|8|15|d|7.8|100|5000|600|C|1|0|0
        """;
    static final String[] FIN_KEYS = {"authcType", "loannerName", "corpName", "corpNature", "registeredCapital",
        "location", "businessScope", "companyScale", "companyIntroduction", "businessLicence", "totalAssets",
        "annualIncome", "workOrg", "job", "marryStatus", "age", "eduStatus", "houseFlag", "carFlag", "carBrand"};
    static final String[] FINANCIERS = {   // authcType 21: a person (the app shows personal fields), else a company
        "authcType=21;loannerName=陈志强;location=江苏南京;totalAssets=1200000;annualIncome=360000;workOrg=批发零售"
            + ";job=个体经营者;marryStatus=已婚;age=38;eduStatus=大专;houseFlag=有;carFlag=有;carBrand=国产轿车",
        "authcType=21;loannerName=刘晓燕;location=浙江杭州;totalAssets=800000;annualIncome=180000;workOrg=教育"
            + ";job=教师;marryStatus=已婚;age=34;eduStatus=本科;houseFlag=有;carFlag=无",
        "authcType=11;loannerName=示例建材贸易有限公司;corpName=示例建材贸易有限公司;corpNature=有限责任公司"
            + ";registeredCapital=5000000;location=江苏南京;businessScope=建材批发、零售;companyScale=45"
            + ";companyIntroduction=主营建筑装饰材料的批发与零售。;businessLicence=EXAMPLE-0001"
            + ";totalAssets=12000000;annualIncome=8600000",
        "authcType=21;loannerName=赵宏伟;location=山东济南;totalAssets=650000;annualIncome=150000;workOrg=交通运输"
            + ";job=货车司机;marryStatus=未婚;age=29;eduStatus=高中;houseFlag=无;carFlag=有;carBrand=重型货车",
    };
    static final String[] INVESTORS = {"qingfeng88", "mu_yang", "sunny2046", "xiaoyu_li", "laochen01", "rivers_w"};

    static void seed() {
        for (String[] c : CLASSES) classes.add(new PClass(c[0], c[1], c[2], c[3]));
        List<Map<String, Object>> fins = new ArrayList<>();
        for (String f : FINANCIERS) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : FIN_KEYS) m.put(k, "");
            for (String kv : f.split(";")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            fins.add(m);
        }
        Random rnd = new Random(7);   // fixed, so every start has the same history
        LocalDateTime now = LocalDateTime.now();
        for (String line : PRODUCTS.strip().split("\n")) {
            String[] c = line.strip().split("\\|");
            Product p = new Product();
            p.id = 1001 + products.size(); p.img = products.size() + 1;
            p.cls = classes.get(Integer.parseInt(c[0]) - 1); p.name = c[1];
            p.amountWan = Integer.parseInt(c[2]); p.term = Integer.parseInt(c[3]); p.unit = c[4].charAt(0);
            p.rate = new BigDecimal(c[5]); p.min = Long.parseLong(c[6]); p.max = Long.parseLong(c[7]);
            p.fico = c[8]; p.level = c[9]; p.financier = fins.get(Integer.parseInt(c[10]));
            p.remain = p.total();
            p.published = now.minusDays(Integer.parseInt(c[12])).withHour(9).withMinute(0).withSecond(0).withNano(0);
            long target = p.total() * Integer.parseInt(c[11]) / 100;
            LocalDateTime at = p.published;
            while (p.total() - p.remain < target) {   // earlier investors, so lists and progress add up
                long room = Math.min(target - (p.total() - p.remain), p.max);
                if (room < p.min && target < p.total()) break;
                long amount = room < p.min ? room : p.min * (1 + rnd.nextInt((int) (room / p.min)));
                at = at.plusMinutes(20 + rnd.nextInt(240));
                invest(p, null, INVESTORS[rnd.nextInt(INVESTORS.length)], amount, at.isAfter(now) ? now : at);
            }
            products.add(p);
        }
    }

    // ---------------------------------------------------------------- domain helpers
    static BigDecimal interest(Product p, long amount) {
        BigDecimal years = BigDecimal.valueOf(p.term).divide(BigDecimal.valueOf(p.unit == 'm' ? 12 : 365), 10, HALF_UP);
        return BigDecimal.valueOf(amount).multiply(p.rate).multiply(years).divide(BigDecimal.valueOf(100), 2, HALF_UP);
    }

    static Tender invest(Product p, User u, String investor, long amount, LocalDateTime at) {
        Tender t = new Tender();
        t.id = nextTender++; t.p = p; t.user = u; t.investor = investor; t.amount = amount; t.time = at;
        p.tenders.add(t);
        p.remain -= amount;
        if (p.remain == 0) p.fullAt = at;
        return t;
    }

    static void message(User u, String title, String content) {
        Msg m = new Msg();
        m.id = nextMsg++; m.user = u; m.title = title; m.content = content; m.time = LocalDateTime.now();
        messages.add(m);
    }

    static List<Tender> tendersOf(User u) {   // newest first
        List<Tender> out = new ArrayList<>();
        for (Product p : products) for (Tender t : p.tenders) if (t.user == u) out.add(t);
        out.sort(Comparator.comparing((Tender t) -> t.time).reversed());
        return out;
    }

    static User byPhone(String phone) {
        return users.stream().filter(u -> u.cellphone.equals(phone)).findFirst().orElse(null);
    }

    static String newUserCode() {
        String c = String.valueOf(nextUserCode++);
        issued.add(c);
        return c;
    }

    static void takeCode(String phone, String value) {
        Code c = codes.get(phone);
        if (c == null || System.currentTimeMillis() - c.at > CODE_TTL) throw new Fail("验证码已失效，请重新获取");
        if (!c.value.equals(value)) throw new Fail("验证码错误");
        codes.remove(phone);
    }

    static boolean isVerified(String phone) {
        Long at = verified.get(phone);
        return at != null && System.currentTimeMillis() - at <= VERIFIED_TTL;
    }

    static String mask(String s) {
        if (s.matches(PHONE)) return s.substring(0, 3) + "****" + s.substring(7);
        return s.length() <= 2 ? s.charAt(0) + "*" : s.charAt(0) + "***" + s.charAt(s.length() - 1);
    }

    static String money(BigDecimal v) { return v.setScale(2, HALF_UP).toPlainString(); }
    static String money(long v) { return money(BigDecimal.valueOf(v)); }
    static String time(LocalDateTime t) { return t.format(TIME); }

    static int compareVersions(String a, String b) {   // numeric parts, so 1.10 > 1.9
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            BigInteger u = i < x.length && !x[i].isEmpty() ? new BigInteger(x[i]) : BigInteger.ZERO;
            BigInteger v = i < y.length && !y[i].isEmpty() ? new BigInteger(y[i]) : BigInteger.ZERO;
            if (u.compareTo(v) != 0) return u.compareTo(v);
        }
        return 0;
    }

    // ---------------------------------------------------------------- views (the keys the beans read)
    static Map<String, Object> brief(Product p) {
        return obj("projectId", "" + p.id, "projectName", p.name, "productName", p.cls.name,
            "loanAmount", "" + p.amountWan, "loanTimeLimit", "" + p.term, "timeunit", "" + p.unit,
            "loanRate", p.rate.toPlainString(), "status", p.status(), "rateOfProgress", "" + p.progress(),
            "imgUrl", IMG + p.img + ".png", "investStatus", p.open() ? "0" : "1",
            "investAmountMin", "" + p.minNow(), "investAmountMax", "" + p.maxNow());
    }

    static Map<String, Object> userFields(User u) {   // no call sets identity or bank card, so those stay empty
        return obj("userId", "" + u.id, "userCode", u.userCode, "loginName", u.loginName, "userName", "",
            "realName", "", "userType", u.userType, "cellphone", u.cellphone, "telephone", "", "email", "",
            "idcardNo", "", "bkcardBankName", "", "bkcardNo", "", "registerTime", time(u.registered));
    }

    // ---------------------------------------------------------------- the calls
    interface Api { Map<String, Object> call(Req r); }
    static final Map<String, Api> APIS = new HashMap<>();

    static {
        APIS.put("M0001", r -> {   // new session
            byte[] b = new byte[16];
            RND.nextBytes(b);
            String token = HexFormat.of().formatHex(b);
            sessions.put(token, new Session());
            return ok("成功", "token_id", token);
        });
        APIS.put("M0002", r -> {   // productType = class id; orderBy 1 amount, 2 term, 3 rate; orderType 1 descending
            String type = r.p("productType"), by = r.p("orderBy");
            if (!type.isEmpty() && classes.stream().noneMatch(c -> c.id.equals(type))) throw new Fail("产品类型不存在");
            Comparator<Product> order = switch (by) {
                case "" -> Comparator.comparing((Product p) -> !p.open()).thenComparing(p -> p.published, Comparator.reverseOrder());
                case "1" -> Comparator.comparingLong(Product::total);
                case "2" -> Comparator.comparingInt(Product::days);
                case "3" -> Comparator.comparing((Product p) -> p.rate);
                default -> throw new Fail("排序方式不正确");
            };
            if (!by.isEmpty() && r.p("orderType").equals("1")) order = order.reversed();
            List<Product> rows = products.stream().filter(p -> type.isEmpty() || p.cls.id.equals(type)).sorted(order).toList();
            return ok("成功", "returnValues", map(page(r, rows), LendingServer::brief));
        });
        APIS.put("M0003", r -> ok("成功", "returnValues", map(classes, c -> obj("productId", c.id, "productName", c.name))));
        APIS.put("M0004", r -> ok("成功", "returnValues", map(   // ads: the best-paying products still open
            products.stream().filter(Product::open).sorted(Comparator.comparing((Product p) -> p.rate).reversed()).limit(3).toList(),
            p -> obj("imgUrl", IMG + p.img + ".png", "linkUrl", WWW + "ad/" + p.id))));
        APIS.put("M0005", r -> {   // send a code (sendType 1: phone not registered yet, 2: registered) or check one
            r.session();
            String phone = r.p("cellphone"), type = r.p("sendType"), check = r.p("checkCode");
            if (!phone.matches(PHONE)) throw new Fail("手机号格式不正确");
            if (!type.equals("1") && !type.equals("2")) throw new Fail("发送方式不正确");
            User owner = byPhone(phone);
            if (type.equals("1") && owner != null) throw new Fail("该手机号已注册");
            if (type.equals("2") && owner == null) throw new Fail("该手机号未注册");
            if (check.isEmpty()) {
                String kind = r.p("codeType");
                if (!kind.equals("1") && !kind.equals("2")) throw new Fail("验证码类型不正确");
                String code = String.format("%06d", RND.nextInt(1_000_000));
                codes.put(phone, new Code(code, System.currentTimeMillis()));
                return ok(kind.equals("2") ? "语音验证码已发送，请注意接听" : "验证码已发送", "code", code);
            }
            takeCode(phone, check);
            verified.put(phone, System.currentTimeMillis());
            return ok("验证码验证通过", "userCode", owner != null ? owner.userCode : newUserCode());
        });
        APIS.put("M0006", r -> ok("成功", "userCode", newUserCode()));
        APIS.put("M0007", r -> {   // register, and log the session in
            Session s = r.session();
            String name = r.p("loginName"), phone = r.p("cellphone"), biz = r.p("bizCode"), code = r.p("userCode");
            if (!name.matches("[A-Za-z][A-Za-z0-9_]{5,15}")) throw new Fail("用户名须为6-16位字母、数字或下划线，并以字母开头");
            if (users.stream().anyMatch(u -> u.loginName.equalsIgnoreCase(name))) throw new Fail("用户名“" + name + "”已被注册，请换一个");
            if (r.p("loginPwd").isEmpty()) throw new Fail("登录密码不能为空");
            if (!phone.matches(PHONE)) throw new Fail("手机号格式不正确");
            if (byPhone(phone) != null) throw new Fail("该手机号已注册");
            if (!isVerified(phone)) throw new Fail("手机号未通过验证，请重新获取验证码");
            User referrer = biz.isEmpty() ? null : users.stream().filter(u -> u.userCode.equals(biz) || u.loginName.equalsIgnoreCase(biz))
                .findFirst().orElseThrow(() -> new Fail("推荐人不存在"));
            if (code.isEmpty()) code = newUserCode();
            if (!issued.remove(code)) throw new Fail("会员号无效，请重新获取");
            User u = new User();
            u.id = users.size() + 1; u.userCode = code; u.loginName = name; u.loginPwd = r.p("loginPwd"); u.cellphone = phone;
            u.userType = r.p("userType").isEmpty() ? "01" : r.p("userType"); u.registered = LocalDateTime.now();
            users.add(u);
            verified.remove(phone);
            s.user = u;
            message(u, "注册成功", "欢迎加入！您的会员号为" + code + "，登录名为" + name + "。"
                + (referrer == null ? "" : "推荐人：" + mask(referrer.loginName) + "。"));
            return ok("注册成功");
        });
        APIS.put("M0008", r -> {   // log in
            Session s = r.session();
            User u = users.stream().filter(x -> x.loginName.equalsIgnoreCase(r.p("loginName"))).findFirst().orElse(null);
            if (u == null || !u.loginPwd.equals(r.p("loginPwd"))) throw new Fail("用户名或密码错误");
            s.user = u;
            return ok("登录成功", "returnValue", userFields(u));
        });
        APIS.put("M0009", r -> {   // product detail
            Product p = r.product();
            Map<String, Object> v = brief(p);
            v.putAll(obj("methodName", p.method(), "loanAmountRemain", money(p.remain), "blockAmout", money(p.total() - p.remain),
                "loanFico", p.fico, "loanCreditLevel", p.level, "remark", p.cls.remark, "commentCount", "" + p.comments.size()));
            return ok("成功", "returnValue", v);
        });
        APIS.put("M0010", r -> ok("成功", "returnValue", r.product().financier));
        APIS.put("M0011", r -> ok("成功", "returnValues", map(page(r, r.product().comments),   // oldest first
            c -> obj("loginName", c.loginName, "content", c.content, "commentTime", time(c.time)))));
        APIS.put("M0012", r -> {
            User u = r.user();
            Product p = r.product();
            String content = r.p("content");
            if (content.isEmpty()) throw new Fail("评论内容不能为空");
            if (content.length() > 200) throw new Fail("评论内容不能超过200字");
            p.comments.add(new Comment(u.loginName, content, LocalDateTime.now()));
            return ok("评论成功");
        });
        APIS.put("M0013", r -> {   // a product's subscriptions, newest first
            List<Tender> rows = new ArrayList<>(r.product().tenders);
            Collections.reverse(rows);
            return ok("成功", "returnValues", map(page(r, rows), t -> obj("investor", mask(t.investor),
                "investAmount", money(t.amount), "planIncomeAmount", money(t.income()), "investTime", time(t.time))));
        });
        APIS.put("M0014", r -> ok("成功", "planIncomeAmount", money(interest(r.product(), r.amount()))));
        APIS.put("M0015", r -> {   // subscribe
            User u = r.user();
            Product p = r.product();
            long a = r.amount();
            if (!p.open()) throw new Fail("该项目" + p.status() + "，不能申购");
            if (a < p.minNow()) throw new Fail("申购金额不能小于" + p.minNow() + "元");
            if (a > p.maxNow()) throw new Fail(a > p.remain ? "剩余可投金额不足，最多可投" + p.remain + "元" : "申购金额不能大于" + p.max + "元");
            if (u.payPwd.isEmpty()) throw new Fail("请先设置交易密码");
            if (!u.payPwd.equals(r.p("payPassword"))) throw new Fail("交易密码错误");
            Tender t = invest(p, u, u.loginName, a, LocalDateTime.now());
            message(u, "申购成功", "您已成功申购“" + p.fullName() + "”" + money(a) + "元，预计收益" + money(t.income()) + "元。");
            if (!p.open()) p.tenders.stream().map(x -> x.user).filter(Objects::nonNull).distinct()
                .forEach(x -> message(x, "项目已满标", "您投资的“" + p.fullName() + "”已满标，开始还款。"));
            return ok("申购成功");
        });
        APIS.put("M0016", r -> {   // account page
            User u = r.user();
            BigDecimal invested = BigDecimal.ZERO, online = BigDecimal.ZERO, income = BigDecimal.ZERO,
                receivable = BigDecimal.ZERO, dueThisM = BigDecimal.ZERO, gotThisM = BigDecimal.ZERO;
            for (Tender t : tendersOf(u)) {
                invested = invested.add(BigDecimal.valueOf(t.amount));
                if (t.p.open()) online = online.add(BigDecimal.valueOf(t.amount));
                for (Period x : t.schedule()) {
                    if (x.received()) income = income.add(x.interest());
                    else receivable = receivable.add(x.total());
                    if (!YearMonth.from(x.date()).equals(YearMonth.now())) continue;
                    dueThisM = dueThisM.add(x.total());
                    if (x.received()) gotThisM = gotThisM.add(x.total());
                }
            }
            Map<String, Object> v = userFields(u);
            v.putAll(obj("authcStatusCellphone", "02", "authcStatusEmail", "00", "authcStatusIdcard", "00",
                "authcStatusBkcard", "00", "incomeAmountTotal", money(income), "investAmountTotal", money(invested),
                "receivableAmountTotal", money(receivable), "receAmountThisM", money(dueThisM),
                "realAmountThisM", money(gotThisM), "investAmountOnline", money(online),
                "unReadMsgCount", "" + messages.stream().filter(m -> m.user == u && m.status.equals("01")).count(),
                "payPwdStatus", u.payPwd.isEmpty() ? "1" : "0"));   // CountSetActivity reads "0" as "set"
            return ok("成功", "returnValue", v);
        });
        APIS.put("M0017", r -> {   // messages, newest first; those shown become read
            User u = r.user();
            List<Msg> rows = page(r, messages.stream().filter(m -> m.user == u && !m.status.equals("99"))
                .sorted(Comparator.comparing((Msg m) -> m.id).reversed()).toList());
            List<Object> out = map(rows, m -> obj("msgId", "" + m.id, "msgTitle", m.title, "msgContent", m.content,
                "sendTime", time(m.time), "msgStatus", m.status));
            rows.forEach(m -> m.status = "02");
            return ok("成功", "returnValues", out);
        });
        APIS.put("M0018", r -> {   // msgIds, statuses: comma lists, or one status for all ids
            User u = r.user();
            String[] ids = r.p("msgIds").split(","), sts = r.p("statuses").split(",");
            if (r.p("msgIds").isEmpty() || (sts.length != 1 && sts.length != ids.length)) throw new Fail("参数错误");
            Map<Msg, String> change = new HashMap<>();
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].trim(), st = sts[sts.length == 1 ? 0 : i].trim();
                if (!Set.of("01", "02", "99").contains(st)) throw new Fail("消息状态不正确");
                change.put(messages.stream().filter(m -> m.user == u && !m.status.equals("99") && id.equals("" + m.id))
                    .findFirst().orElseThrow(() -> new Fail("消息不存在：" + id)), st);
            }
            change.forEach((m, st) -> m.status = st);
            return ok(change.containsValue("99") ? "删除成功" : "操作成功");
        });
        APIS.put("M0019", r -> {   // investments: status 01 income still to come, 02 all received
            User u = r.user();
            boolean done = r.status().equals("02");
            return ok("成功", "returnValues", map(page(r, tendersOf(u).stream().filter(t -> t.settled() == done).toList()),
                t -> obj("tenderId", "" + t.id, "projectName", t.p.fullName(), "successAmont", money(t.amount),
                    "planIncomeTotal", money(t.income()))));
        });
        APIS.put("M0020", r -> {   // one investment's income schedule, at the top level as GetInvestmentDetail reads it
            Tender t = tendersOf(r.user()).stream().filter(x -> r.p("tenderId").equals("" + x.id)).findFirst()
                .orElseThrow(() -> new Fail("投资记录不存在"));
            List<Period> plan = t.schedule();
            return ok("成功", "imgUrl", IMG + t.p.img + ".png", "productType", t.p.cls.name,
                "projectCode", t.p.cls.prefix + t.p.id, "projectName", t.p.name, "realAmountFundTotal", money(t.amount),
                "realAmountAccrTotal", money(t.income()), "receAccrDate", t.time.toLocalDate().toString(),
                "expirationDate", plan.get(plan.size() - 1).date().toString(),
                "incomeDetails", map(plan, x -> obj("timeNum", x.n() + "/" + plan.size(), "receAmountTotal", money(x.total()),
                    "receivableDate", x.date().toString(), "status", x.received() ? "02" : "01")));
        });
        APIS.put("M0021", r -> {   // subscriptions: status 01 product still raising, 02 product full
            User u = r.user();
            boolean raising = r.status().equals("01");
            return ok("成功", "returnValues", map(page(r, tendersOf(u).stream().filter(t -> t.p.open() == raising).toList()),
                t -> obj("projectId", "" + t.p.id, "projectName", t.p.fullName(), "reqAmount", money(t.amount),
                    "realAmont", money(t.amount), "requestTime", time(t.time))));
        });
        APIS.put("M0022", r -> {   // new phone: its code is checked here, the old one by M0005 sendType 2 before
            User u = r.user();
            String phone = r.p("cellphone");
            if (!phone.matches(PHONE)) throw new Fail("手机号格式不正确");
            if (phone.equals(u.cellphone)) throw new Fail("新手机号与原手机号相同");
            if (byPhone(phone) != null) throw new Fail("该手机号已被其他账户绑定");
            if (!isVerified(u.cellphone)) throw new Fail("请先验证原手机号");
            takeCode(phone, r.p("checkCode"));
            verified.remove(u.cellphone);
            message(u, "手机号已更换", "您的绑定手机号已由" + mask(u.cellphone) + "更换为" + mask(phone) + "。");
            u.cellphone = phone;
            return ok("成功");
        });
        APIS.put("M0023", r -> {   // trade password: setStatus 01 sets it, 02 changes it
            User u = r.user();
            String set = r.p("setStatus"), pwd = r.p("newPayPwd");
            if (pwd.isEmpty()) throw new Fail("交易密码不能为空");
            if (set.equals("01") && !u.payPwd.isEmpty()) throw new Fail("交易密码已设置，请使用修改功能");
            if (set.equals("02") && u.payPwd.isEmpty()) throw new Fail("尚未设置交易密码");
            if (set.equals("02") && !u.payPwd.equals(r.p("oldPayPwd"))) throw new Fail("原交易密码错误");
            if (!set.equals("01") && !set.equals("02")) throw new Fail("设置类型不正确");
            u.payPwd = pwd;
            return ok(set.equals("01") ? "交易密码设置成功" : "交易密码修改成功");
        });
        APIS.put("M0024", r -> {   // login password
            User u = r.user();
            if (!u.loginPwd.equals(r.p("oldLoginPwd"))) throw new Fail("原登录密码错误");
            if (r.p("newLoginPwd").isEmpty()) throw new Fail("新密码不能为空");
            u.loginPwd = r.p("newLoginPwd");
            return ok("登录密码修改成功");
        });
        APIS.put("M0025", r -> {   // feedback goes to this server's console
            Session s = r.session();
            String content = r.p("content");
            if (content.isEmpty()) throw new Fail("反馈内容不能为空");
            if (content.length() > 500) throw new Fail("反馈内容不能超过500字");
            String no = String.format("F%04d", ++feedbackCount);
            System.out.println("feedback " + no + " from " + (s.user == null ? "a guest" : s.user.loginName)
                + ": [" + r.p("title") + "] " + content);
            return ok("感谢您的反馈（编号" + no + "），我们会尽快处理");
        });
        APIS.put("M0026", r -> {   // log out
            r.session().user = null;
            return ok("退出成功");
        });
        APIS.put("checkUpdate", r -> {
            String client = r.p("clientVersion");
            if (compareVersions(latest, client) <= 0) return ok("已是最新版本");
            return obj("returnCode", 1, "returnMsg", "发现新版本" + latest, "returnValue", obj("serverVersion", latest,
                "updateContent", "新版本" + latest + "已发布（当前版本" + client + "），建议立即更新。", "apkUrl", API + "apk/" + apkName()));
        });
    }

    // ---------------------------------------------------------------- requests
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg, null, false, false); }
    }

    record Req(Map<String, String> form) {
        String p(String key) { return form.getOrDefault(key, "").trim(); }

        Session session() {
            Session s = sessions.get(p("token_id"));
            if (s == null) throw new Fail("token_id不能为空");
            long now = System.currentTimeMillis();
            if (now - s.seen > IDLE_TTL) s.user = null;
            s.seen = now;
            return s;
        }

        User user() {
            User u = session().user;
            if (u == null) throw new Fail("登录超时");
            return u;
        }

        Product product() {
            return products.stream().filter(x -> p("projectId").equals("" + x.id)).findFirst().orElseThrow(() -> new Fail("项目不存在"));
        }

        long amount() {
            if (!p("investAmount").matches("[1-9]\\d{0,9}")) throw new Fail("投资金额须为正整数");
            return Long.parseLong(p("investAmount"));
        }

        String status() {
            if (!p("status").equals("01") && !p("status").equals("02")) throw new Fail("状态参数不正确");
            return p("status");
        }

        int num(String key, int dflt) {
            if (p(key).isEmpty()) return dflt;
            if (!p(key).matches("\\d{1,6}")) throw new Fail(key + "格式不正确");
            return Integer.parseInt(p(key));
        }
    }

    static <T> List<T> page(Req r, List<T> rows) {
        int begin = r.num("beginRowNum", 1), count = r.num("reqCnt", 10);
        if (begin < 1 || count < 1) throw new Fail("分页参数不正确");
        List<T> out = rows.stream().skip(begin - 1L).limit(count).toList();
        if (out.isEmpty()) throw new Fail("查询数据为空");
        return out;
    }

    static <T> List<Object> map(List<T> rows, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : rows) out.add(f.apply(t));
        return out;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = obj("returnCode", 0, "returnMsg", msg);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        try {
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail("请求格式错误");
        }
        return f;
    }

    static void json(StringBuilder sb, Object o) {
        if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append(m.isEmpty() ? "{}" : "}");
        } else if (o instanceof Collection<?> c) {
            String sep = "[";
            for (Object x : c) { sb.append(sep); json(sb, x); sep = ","; }
            sb.append(c.isEmpty() ? "[]" : "]");
        } else {
            sb.append('"');
            for (char ch : String.valueOf(o).toCharArray()) {
                switch (ch) {
                    case '"', '\\' -> sb.append('\\').append(ch);
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
                }
            }
            sb.append('"');
        }
    }

    // ---------------------------------------------------------------- files the answers point at
    static byte[] png(int n) throws IOException {   // solid colour, one per image number
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(Color.getHSBColor(n * 0.618034f % 1f, 0.55f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String apkName() { return "lending-" + latest + ".apk"; }

    static byte[] apk() throws IOException {   // a tiny zip standing in for the update package
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("VERSION"));
            zip.write(latest.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String adPage(Product p) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.fullName() + "</title></head><body><h1>"
            + p.fullName() + "</h1><p>年化利率 " + p.rate.toPlainString() + "%，期限 " + p.term + (p.unit == 'm' ? "个月" : "天")
            + "，" + p.method() + "。</p><p>借款金额 " + p.amountWan + "万元，已募集 " + p.progress() + "%，剩余可投 "
            + money(p.remain) + "元。</p></body></html>";
    }

    // ---------------------------------------------------------------- HTTP
    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), name = path.substring(1);
            boolean get = ex.getRequestMethod().equals("GET");
            Optional<Product> ad = products.stream().filter(p -> path.equals("/ad/" + p.id)).findFirst();
            if (APIS.containsKey(name) && ex.getRequestMethod().equals("POST")) {
                Map<String, Object> res;
                try {
                    Req r = new Req(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    if (!r.p("txnCode").isEmpty() && !r.p("txnCode").equals(name)) throw new Fail("交易码与地址不符");
                    res = APIS.get(name).call(r);
                } catch (Fail f) {
                    res = obj("returnCode", 1, "returnMsg", f.getMessage());
                }
                System.out.println(time(LocalDateTime.now()) + " " + path + " -> " + res.get("returnCode") + " " + res.get("returnMsg"));
                StringBuilder sb = new StringBuilder();
                json(sb, res);
                send(ex, 200, "application/json;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (APIS.containsKey(name)) {
                send(ex, 405, "text/plain", "POST only".getBytes());
            } else if (get && path.matches("/img/\\d{1,3}\\.png")) {
                int n = Integer.parseInt(path.replaceAll("\\D", ""));
                if (n >= 1 && n <= products.size()) send(ex, 200, "image/png", png(n));
                else send(ex, 404, "text/plain", "no such image".getBytes());
            } else if (get && path.equals("/apk/" + apkName())) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (get && ad.isPresent()) {
                send(ex, 200, "text/html;charset=UTF-8", adPage(ad.get()).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {   // a bug here: log it; the client sees the connection close
            e.printStackTrace();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** The server's key and certificate; keytool (given an argument list) makes them when the file is missing. */
    static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        File file = new File(System.getProperty("stub.keystore", "target/stub-tls.p12"));
        char[] pass = "changeit".toCharArray();
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.lending.example", "-ext", "SAN=dns:api.lending.example,dns:www.lender.example,dns:server.example",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        latest = args.length > 0 ? args[0] : System.getProperty("lending.latestVersion", "1.0");
        HttpsConfigurator https = new HttpsConfigurator(tls());   // before the port opens: clients wait for it
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            System.out.println("Port " + PORT + " is already in use: another instance is serving. Exiting.");
            System.exit(0);
            return;
        }
        server.setHttpsConfigurator(https);
        seed();
        server.createContext("/", LendingServer::handle);   // no executor: one request at a time, so state needs no locks
        server.start();
        System.out.println("Lending stand-in server on https://127.0.0.1:" + PORT + "/ (latest version " + latest + ")");
    }
}
