/*
 * Stand-in for the app's PHP server (http://<host>/index.php/Api/..., named in the app under several
 * example hosts, all the same server). Not the real server: a small HTTP server on
 * com.sun.net.httpserver that keeps users, tokens, verification codes, worker applications, orders,
 * feedback, rewards, withdrawals and uploaded files in memory, with its catalogue in
 * stubs/server-data/stub-catalogue.json. Every answer is {"code":900,"msg":..,"data":..} on success,
 * another code with a readable msg on refusal. Verification codes are printed on the console, as an
 * SMS gateway would deliver them. Images (banners, samples, QR codes) are drawn on request under /img/,
 * uploads are served back under /Uploads/.
 *
 * In-process: StubServer s = StubServer.start(0); ... s.getUrl(); s.stop();
 * Standalone: mvn -q -B test-compile exec:java -Dexec.mainClass=stubs.server.StubServer -Dexec.classpathScope=test -Dexec.arguments=8089
 *   (or java -cp <test class path> stubs.server.StubServer [port], default port 8089)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    /** the user fields the app reads (bean.User) */
    private static final String[] USER_KEYS = {"id", "mobile", "nickname", "headimgurl", "sex", "phone", "is_work", "job_state"};

    private final HttpServer mHttp;
    private final JSONObject mCat;
    private final List<JSONObject> mUsers = new ArrayList<>();
    private final Map<String, String> mPasswords = new HashMap<>();   // mobile -> password
    private final Map<String, JSONObject> mTokens = new HashMap<>();  // token -> user
    private final Map<String, String[]> mCodes = new HashMap<>();     // purpose:mobile -> {code, expiry ms}
    private final List<JSONObject> mOrders = new ArrayList<>();
    private final List<JSONObject> mFeedback = new ArrayList<>();
    private final List<JSONObject> mRewards = new ArrayList<>();
    private final List<JSONObject> mWithdrawals = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Random mRandom = new Random();
    private int mNextId = 1;
    /** per request (one dispatcher thread): scheme+host of the request, success message */
    private String mBase, mMsg;

    /** a refusal: answered as {"code":code,"msg":msg} */
    static class Refuse extends Exception {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws Exception {
        mCat = new JSONObject(new String(readAll(openCatalogue()), UTF8));
        JSONArray accounts = mCat.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = new JSONObject(accounts.getJSONObject(i).toString());
            mPasswords.put(a.getString("mobile"), (String) a.remove("password"));
            a.put("id", mNextId++);
            mUsers.add(a);
        }
        JSONArray rewards = mCat.getJSONArray("rewards");
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject r = new JSONObject(rewards.getJSONObject(i).toString());
            r.put("uid", userByMobile((String) r.remove("mobile")).getInt("id"));
            r.put("id", mNextId++);
            mRewards.add(r);
        }
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/", this);
        mHttp.start();
    }

    private static InputStream openCatalogue() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-catalogue.json");
        return in != null ? in : new FileInputStream("stubs/server-data/stub-catalogue.json");
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** the latest verification code sent to mobile for purpose (regist / forget / modify), or null */
    public String getCode(String purpose, String mobile) {
        String[] kept = mCodes.get(purpose + ":" + mobile);
        return kept == null ? null : kept[0];
    }

    public void stop() {
        mHttp.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + server.getUrl() + "  (set -Dserver.url=" + server.getUrl() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            mBase = host != null ? "http://" + host : getUrl();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(5, path.length() - 4)));
                return;
            }
            if (path.startsWith("/Uploads/")) {
                byte[] f = mFiles.get(path.substring(9));
                send(ex, f != null ? 200 : 404, path.endsWith(".png") ? "image/png" : "image/jpeg", f != null ? f : new byte[0]);
                return;
            }
            if (path.equals("/share.html")) {
                String html = "<html><meta charset='utf-8'><h3>" + mCat.getJSONObject("share").getString("title") + "</h3><p>"
                        + mCat.getJSONObject("share").getString("text") + "</p><a href='" + version().getString("url") + "'>下载APP</a></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            List<Map.Entry<String, byte[]>> up = new ArrayList<>();
            parse(ex, p, up);
            int api = path.indexOf("/Api/");
            JSONObject answer = new JSONObject();
            try {
                if (api < 0)
                    throw new Refuse(404, "接口不存在：" + path);
                mMsg = "请求成功";
                Object data = call(path.substring(api + 5).replace(".html", ""), p, up);
                answer.put("code", 900).put("msg", mMsg);
                if (data != null)
                    answer.put("data", data);
            } catch (Refuse r) {
                answer.put("code", r.code).put("msg", r.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** form fields into p (urlencoded or multipart), file parts into up (file name, bytes) */
    private static void parse(HttpExchange ex, Map<String, String> p, List<Map.Entry<String, byte[]>> up) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            decodeForm(query, p);
        if (type == null || !type.startsWith("multipart/")) {
            decodeForm(new String(body, UTF8), p);
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, LATIN1);
        int i = s.indexOf(boundary);
        while (i >= 0 && !s.startsWith("--", i + boundary.length())) {
            int start = s.indexOf("\r\n", i) + 2, next = s.indexOf("\r\n" + boundary, start);
            if (next < 0)
                break;
            int h = s.indexOf("\r\n\r\n", start);
            String head = s.substring(start, h);
            byte[] value = s.substring(h + 4, next).getBytes(LATIN1);
            String file = attr(head, "filename"), name = attr(head, "name");
            if (file != null)
                up.add(new AbstractMap.SimpleEntry<>(file, value));
            else if (name != null)
                p.put(name, new String(value, UTF8));
            i = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void decodeForm(String form, Map<String, String> p) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    private Object call(String api, Map<String, String> p, List<Map.Entry<String, byte[]>> up) throws Exception {
        switch (api) {
            case "Code":
                return sendCode(p);
            case "User/login":
                return login(p);
            case "User/regist":
                return regist(p);
            case "User/forget":
                return forget(p);
            case "Index/city":
                return mCat.getJSONArray("cities");
            case "Index/workType":
                return mCat.getJSONArray("workTypes");
            case "Index/Banner":
                return withImages(mCat.getJSONArray("banners"));
            case "Index/cases":
                return withImages(mCat.getJSONArray("workers"));
            case "Index/anli":
                return withImages(mCat.getJSONArray("cases"));
            case "Index/num":
                return workerCounts();
            case "Index/regist":
                return new JSONObject().put("content", mCat.getString("agreement"));
            case "Index/version":
                return version();
            default:
                break;
        }
        JSONObject me = mTokens.get(s(p, "userAccessToken"));
        if (me == null)
            throw new Refuse(902, "登录已失效，请重新登录");
        switch (api) {
            case "Person/modify":
                return modify(me, p);
            case "Person/choice":
                return choice(me, p);
            case "Person/work":
                return work(me, p);
            case "Person/data":
                return data(me, p);
            case "UploadFile/upImage":
                return upload(up);
            case "Order/submit":
                return submit(me, p);
            case "Order/index":
                return orderList(me, p);
            case "Order/status":
                return orderStatus(me, p);
            case "Order/del":
                return orderDelete(me, p);
            case "Person/suggest":
                return suggest(me, p);
            case "Person/rewards":
                return String.format("%.2f", balance(me));
            case "Person/rewardsLog":
                return mine(mRewards, me);
            case "Person/tixian":
                return withdraw(me, p);
            case "Person/moneyLog":
                return mine(mWithdrawals, me);
            case "Person/code":
                return share(me);
            default:
                throw new Refuse(404, "接口不存在：" + api);
        }
    }

    // ---- accounts

    /** Code: mobile, purpose (regist / forget / modify) */
    private Object sendCode(Map<String, String> p) throws Exception {
        String mobile = s(p, "mobile"), purpose = s(p, "purpose");
        if (!mobile.matches("1\\d{10}"))
            throw new Refuse(901, "请输入有效手机号");
        boolean known = mPasswords.containsKey(mobile);
        if ("regist".equals(purpose) && known)
            throw new Refuse(901, "该手机号已注册");
        if (!"regist".equals(purpose) && !known)
            throw new Refuse(901, "该手机号未注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        System.out.println("[短信] " + mobile + " 您的验证码是 " + code + "（" + purpose + "，10分钟内有效）");
        mMsg = "验证码已发送";
        return null;
    }

    private void checkCode(String purpose, String mobile, String code) throws Refuse {
        String[] kept = mCodes.get(purpose + ":" + mobile);
        if (kept == null || !kept[0].equals(code))
            throw new Refuse(901, "验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(kept[1]))
            throw new Refuse(901, "验证码已过期，请重新获取");
        mCodes.remove(purpose + ":" + mobile);
    }

    private String password(Map<String, String> p) throws Refuse {
        String password = s(p, "password");
        if (password.isEmpty())
            throw new Refuse(901, "请输入密码");
        return password;
    }

    /** data: userAccessToken (new) and user */
    private JSONObject session(JSONObject user) throws Exception {
        mTokens.values().remove(user);
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(System.nanoTime());
        mTokens.put(token, user);
        return new JSONObject().put("userAccessToken", token).put("user", userOut(user));
    }

    /** User/login: mobile, password */
    private Object login(Map<String, String> p) throws Exception {
        String known = mPasswords.get(s(p, "mobile"));
        if (known == null)
            throw new Refuse(901, "该手机号未注册");
        if (!known.equals(s(p, "password")))
            throw new Refuse(901, "密码错误");
        mMsg = "登录成功";
        return session(userByMobile(s(p, "mobile")));
    }

    /** User/regist: mobile, password, verifyCode */
    private Object regist(Map<String, String> p) throws Exception {
        String mobile = s(p, "mobile"), password = password(p);
        if (mPasswords.containsKey(mobile))
            throw new Refuse(901, "该手机号已注册");
        checkCode("regist", mobile, s(p, "verifyCode"));
        JSONObject user = new JSONObject().put("id", mNextId++).put("mobile", mobile).put("nickname", "")
                .put("headimgurl", "").put("sex", "0").put("phone", mobile).put("is_work", "").put("job_state", "0");
        mUsers.add(user);
        mPasswords.put(mobile, password);
        mMsg = "注册成功";
        return session(user);
    }

    /** User/forget: mobile, password, verifyCode */
    private Object forget(Map<String, String> p) throws Exception {
        String mobile = s(p, "mobile"), password = password(p);
        if (!mPasswords.containsKey(mobile))
            throw new Refuse(901, "该手机号未注册");
        checkCode("forget", mobile, s(p, "verifyCode"));
        mPasswords.put(mobile, password);
        mMsg = "密码已重置";
        return session(userByMobile(mobile));
    }

    /** Person/modify: mobile (the signed-in one), password, verifyCode */
    private Object modify(JSONObject me, Map<String, String> p) throws Exception {
        String mobile = s(p, "mobile"), password = password(p);
        if (!mobile.equals(me.getString("mobile")))
            throw new Refuse(901, "手机号与当前账号不一致");
        checkCode("modify", mobile, s(p, "verifyCode"));
        mPasswords.put(mobile, password);
        mMsg = "密码修改成功";
        return session(me);
    }

    /** Person/choice: choice 0 user, 1 worker */
    private Object choice(JSONObject me, Map<String, String> p) throws Exception {
        String choice = s(p, "choice");
        if (!"0".equals(choice) && !"1".equals(choice))
            throw new Refuse(901, "请选择成为服务商或用户！");
        me.put("is_work", choice);
        mMsg = "身份选择成功";
        return null;
    }

    /** Person/work: name, phone, worktype (a sub type id), type (id type), card, cardz, cardf, headimg */
    private Object work(JSONObject me, Map<String, String> p) throws Exception {
        if (s(p, "name").isEmpty())
            throw new Refuse(901, "请输入姓名");
        if (typeName(s(p, "worktype")) == null)
            throw new Refuse(901, "请选择工种");
        if (s(p, "card").isEmpty())
            throw new Refuse(901, "请输入正确身份证号");
        if (s(p, "cardz").isEmpty() || s(p, "cardf").isEmpty() || s(p, "headimg").isEmpty())
            throw new Refuse(901, "请选择照片");
        for (String k : new String[]{"name", "phone", "worktype", "type", "card", "cardz", "cardf", "headimg"})
            me.put(k, s(p, k));
        if (me.optString("headimgurl").isEmpty())
            me.put("headimgurl", s(p, "headimg"));
        me.put("is_work", "1").put("job_state", "1");
        mMsg = "提交成功，请等待审核";
        return null;
    }

    /** Person/data: any of nickname, sex, headimgurl, phone */
    private Object data(JSONObject me, Map<String, String> p) throws Exception {
        for (String k : new String[]{"nickname", "sex", "headimgurl", "phone"})
            if (!s(p, k).isEmpty())
                me.put(k, s(p, k));
        mMsg = "保存成功";
        return null;
    }

    /** UploadFile/upImage: file parts "file[]"; data: their URLs */
    private Object upload(List<Map.Entry<String, byte[]>> up) throws Exception {
        if (up.isEmpty())
            throw new Refuse(901, "请选择上传的图片");
        JSONArray urls = new JSONArray();
        for (Map.Entry<String, byte[]> f : up) {
            String name = f.getKey().toLowerCase();
            name = mNextId++ + (name.endsWith(".png") ? ".png" : ".jpg");
            mFiles.put(name, f.getValue());
            urls.put(mBase + "/Uploads/" + name);
        }
        mMsg = "上传成功";
        return urls;
    }

    // ---- catalogue

    private JSONObject version() throws Exception {
        JSONObject v = new JSONObject(mCat.getJSONObject("version").toString());
        return v.put("url", absolute(v.getString("url")));
    }

    /** copies of the items with "img" made into a URL on this server */
    private JSONArray withImages(JSONArray items) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            out.put(item.put("img", imageUrl(item.optString("img"))));
        }
        return out;
    }

    /** Index/num: per work type the number of registered workers of its sub types */
    private JSONArray workerCounts() throws Exception {
        JSONArray types = mCat.getJSONArray("workTypes"), out = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            int count = 0;
            for (JSONObject u : mUsers)
                if (isWorker(u) && typeName(u.optString("worktype")) != null && childOf(type, u.optString("worktype")))
                    count++;
            out.put(new JSONObject().put("id", type.getString("id")).put("name", type.getString("name")).put("count", count));
        }
        return out;
    }

    private static boolean childOf(JSONObject type, String id) throws Exception {
        JSONArray child = type.getJSONArray("child");
        for (int j = 0; j < child.length(); j++)
            if (child.getJSONObject(j).getString("id").equals(id))
                return true;
        return false;
    }

    /** the name of a sub type, null when there is none with that id */
    private String typeName(String id) throws Exception {
        JSONArray types = mCat.getJSONArray("workTypes");
        for (int i = 0; i < types.length(); i++) {
            JSONArray child = types.getJSONObject(i).getJSONArray("child");
            for (int j = 0; j < child.length(); j++)
                if (child.getJSONObject(j).getString("id").equals(id))
                    return child.getJSONObject(j).getString("name");
        }
        return null;
    }

    // ---- orders

    /** Order/submit: name, phone, worktype (sub type ids, comma separated), address, lat, lng, sgTime (s), description */
    private Object submit(JSONObject me, Map<String, String> p) throws Exception {
        if (s(p, "name").isEmpty() || s(p, "phone").isEmpty())
            throw new Refuse(901, "请输入联系人和联系方式");
        StringBuilder names = new StringBuilder();
        for (String id : s(p, "worktype").split(",")) {
            if (typeName(id) == null)
                throw new Refuse(901, "请选择工种");
            names.append(names.length() > 0 ? "," : "").append(typeName(id));
        }
        if (s(p, "address").isEmpty())
            throw new Refuse(901, "请选择地址");
        if (s(p, "description").isEmpty())
            throw new Refuse(901, "请输入需求描述");
        JSONObject order = new JSONObject().put("id", mNextId++).put("uid", me.getInt("id"))
                .put("name", s(p, "name")).put("phone", s(p, "phone"))
                .put("worktypeid", s(p, "worktype")).put("worktype", names.toString())
                .put("address", s(p, "address")).put("lat", number(s(p, "lat"))).put("lng", number(s(p, "lng")))
                .put("work_time", (long) number(s(p, "sgTime"))).put("description", s(p, "description"))
                .put("add_time", now()).put("end_time", 0).put("quality", 0).put("server", 0);
        assign(order);
        mOrders.add(order);
        mMsg = order.getInt("status") == 1 ? "发布成功，已为您分配工人" : "发布成功，正在为您分配工人";
        return null;
    }

    /** gives the order to the registered worker of a matching type with the fewest open orders (status 1), else status 0 */
    private void assign(JSONObject order) throws Exception {
        JSONObject best = null;
        int bestLoad = Integer.MAX_VALUE;
        List<String> ids = java.util.Arrays.asList(order.getString("worktypeid").split(","));
        for (JSONObject u : mUsers) {
            if (!isWorker(u) || u.getInt("id") == order.getInt("uid") || !ids.contains(u.optString("worktype")))
                continue;
            int load = 0;
            for (JSONObject o : mOrders)
                if (o.getInt("wid") == u.getInt("id") && (o.getInt("status") == 1 || o.getInt("status") == 2))
                    load++;
            if (load < bestLoad) {
                best = u;
                bestLoad = load;
            }
        }
        order.put("wid", best != null ? best.getInt("id") : 0).put("task_time", best != null ? now() : 0)
                .put("status", best != null ? 1 : 0);
    }

    /** Order/index: status 1/2/3 (the tabs), type "1" = as worker, p (from 1), limit (default 10) */
    private Object orderList(JSONObject me, Map<String, String> p) throws Exception {
        boolean worker = "1".equals(s(p, "type"));
        String group = s(p, "status");
        // user: 1 placed (0), 2 assigned (1, 2, cancelled -1), 3 finished (3, 4); worker: 1 assigned, 2 doing, 3 finished
        String statuses = worker ? ("1".equals(group) ? ",1," : "2".equals(group) ? ",2," : ",3,4,")
                : ("1".equals(group) ? ",0," : "2".equals(group) ? ",1,2,-1," : ",3,4,");
        int page = Math.max(1, (int) number(s(p, "p"))), limit = (int) number(s(p, "limit"));
        if (limit < 1)
            limit = 10;
        JSONArray out = new JSONArray();
        int skip = (page - 1) * limit;
        for (int i = mOrders.size() - 1; i >= 0 && out.length() < limit; i--) {
            JSONObject o = mOrders.get(i);
            if (o.getInt(worker ? "wid" : "uid") != me.getInt("id") || !statuses.contains("," + o.getInt("status") + ","))
                continue;
            if (skip-- > 0)
                continue;
            out.put(orderOut(o));
        }
        return out;
    }

    /** the order with its worker's nickname, head picture and star (mean score of the worker's scored orders) */
    private JSONObject orderOut(JSONObject o) throws Exception {
        JSONObject out = new JSONObject(o.toString());
        JSONObject w = userById(o.getInt("wid"));
        double sum = 0;
        int n = 0;
        for (JSONObject x : mOrders)
            if (w != null && x.getInt("wid") == o.getInt("wid") && x.getInt("status") == 4) {
                sum += (x.getInt("quality") + x.getInt("server")) / 2.0;
                n++;
            }
        out.put("nickname", w == null ? "" : w.optString("nickname").isEmpty() ? w.optString("name") : w.optString("nickname"));
        out.put("headimgurl", w == null ? "" : imageUrl(w.optString("headimgurl")));
        return out.put("star", n > 0 ? Math.round(sum / n * 10) / 10.0 : 0);
    }

    private JSONObject myOrder(JSONObject me, Map<String, String> p) throws Exception {
        for (JSONObject o : mOrders)
            if (String.valueOf(o.getInt("id")).equals(s(p, "orderid")) && o.getInt("uid") == me.getInt("id"))
                return o;
        throw new Refuse(904, "订单不存在");
    }

    /** Order/status: orderid, status (release 0 from -1, cancel -1 from 1, confirm 2 from 1, finish 3 from 2, score 4 from 3 with quality, server) */
    private Object orderStatus(JSONObject me, Map<String, String> p) throws Exception {
        JSONObject o = myOrder(me, p);
        int from = o.getInt("status");
        String to = s(p, "status");
        int need = "0".equals(to) ? -1 : "-1".equals(to) || "2".equals(to) ? 1 : "3".equals(to) ? 2 : "4".equals(to) ? 3 : -2;
        if (need == -2)
            throw new Refuse(901, "订单状态不正确");
        if (from != need)
            throw new Refuse(903, "订单当前状态不能进行此操作");
        switch (to) {
            case "0":
                assign(o);
                mMsg = o.getInt("status") == 1 ? "已重新发布，并分配了工人" : "已重新发布";
                break;
            case "-1":
                o.put("status", -1);
                mMsg = "订单已取消";
                break;
            case "2":
                o.put("status", 2);
                mMsg = "已确认，工人将按时施工";
                break;
            case "3":
                o.put("status", 3).put("end_time", now());
                mMsg = "订单已完成";
                break;
            default:
                int quality = (int) number(s(p, "quality")), server = (int) number(s(p, "server"));
                if (quality < 1 || quality > 5 || server < 1 || server > 5)
                    throw new Refuse(901, "请选择1~5之间的分数");
                o.put("status", 4).put("quality", quality).put("server", server);
                mMsg = "评分成功";
        }
        return null;
    }

    /** Order/del: orderid; only a waiting (0) or cancelled (-1) order */
    private Object orderDelete(JSONObject me, Map<String, String> p) throws Exception {
        JSONObject o = myOrder(me, p);
        if (o.getInt("status") != 0 && o.getInt("status") != -1)
            throw new Refuse(903, "只能删除待分配或已取消的订单");
        mOrders.remove(o);
        mMsg = "订单已删除";
        return null;
    }

    // ---- person

    /** Person/suggest: title, content */
    private Object suggest(JSONObject me, Map<String, String> p) throws Exception {
        if (s(p, "title").isEmpty() || s(p, "content").isEmpty())
            throw new Refuse(901, "请输入标题和内容");
        mFeedback.add(new JSONObject().put("id", mNextId++).put("uid", me.getInt("id"))
                .put("title", s(p, "title")).put("content", s(p, "content")).put("add_time", now()));
        mMsg = "提交成功，感谢您的反馈";
        return null;
    }

    /** credited rewards less withdrawals */
    private double balance(JSONObject me) throws Exception {
        double sum = 0;
        for (JSONObject r : mRewards)
            if (r.getInt("uid") == me.getInt("id"))
                sum += r.getDouble("money");
        for (JSONObject w : mWithdrawals)
            if (w.getInt("uid") == me.getInt("id"))
                sum -= w.getDouble("money");
        return sum;
    }

    /** Person/tixian: money (whole yuan) */
    private Object withdraw(JSONObject me, Map<String, String> p) throws Exception {
        int money = (int) number(s(p, "money"));
        if (money < 1 || !s(p, "money").matches("\\d+"))
            throw new Refuse(901, "请输入大于1的整数！");
        if (money > balance(me))
            throw new Refuse(905, "可提现金额不足！");
        mWithdrawals.add(new JSONObject().put("id", mNextId++).put("uid", me.getInt("id"))
                .put("money", String.format("%.2f", (double) money)).put("remark", "提现")
                .put("add_time", now()).put("status", "0"));
        mMsg = "提现申请已提交，请等待审核";
        return null;
    }

    /** Person/code: code (QR image URL), url, title, text */
    private Object share(JSONObject me) throws Exception {
        JSONObject share = mCat.getJSONObject("share");
        return new JSONObject().put("code", mBase + "/img/qr_" + me.getInt("id") + ".png")
                .put("url", mBase + "/share.html?uid=" + me.getInt("id"))
                .put("title", share.getString("title")).put("text", share.getString("text"));
    }

    /** the records of a user, newest first */
    private static JSONArray mine(List<JSONObject> records, JSONObject me) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--)
            if (records.get(i).getInt("uid") == me.getInt("id"))
                out.put(records.get(i));
        return out;
    }

    // ---- helpers

    private JSONObject userOut(JSONObject u) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : USER_KEYS)
            out.put(k, u.opt(k) != null ? u.opt(k) : "");
        return out.put("headimgurl", imageUrl(u.optString("headimgurl")));
    }

    private JSONObject userByMobile(String mobile) throws Exception {
        for (JSONObject u : mUsers)
            if (u.getString("mobile").equals(mobile))
                return u;
        throw new Refuse(901, "该手机号未注册");
    }

    private JSONObject userById(int id) {
        for (JSONObject u : mUsers)
            if (u.optInt("id") == id)
                return u;
        return null;
    }

    /** a worker the platform assigns orders to: worker role, application made (1) or reviewed (2) */
    private static boolean isWorker(JSONObject u) {
        return "1".equals(u.optString("is_work")) && ("1".equals(u.optString("job_state")) || "2".equals(u.optString("job_state")));
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? mBase + url : url;
    }

    /** a catalogue image name (e.g. "banner_1") as a URL of a picture drawn by this server; URLs stay */
    private String imageUrl(String img) {
        return img.isEmpty() || img.contains("/") ? img : mBase + "/img/" + img + ".png";
    }

    /** a PNG for an image name: a QR-like pattern for "qr_*", else a plain picture in a colour of the name */
    private static byte[] image(String name) throws IOException {
        boolean qr = name.startsWith("qr_"), banner = name.startsWith("banner");
        int w = qr ? 250 : banner ? 750 : 240, h = qr ? 250 : banner ? 300 : 240;
        Random r = new Random(name.hashCode());
        int colour = 0x808080 | r.nextInt(0x1000000);
        boolean[] modules = new boolean[21 * 21];
        for (int i = 0; i < modules.length; i++)
            modules[i] = r.nextBoolean();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = colour;
                if (qr) {
                    int mx = x / 10 - 2, my = y / 10 - 2;
                    c = mx >= 0 && my >= 0 && mx < 21 && my < 21 && modules[my * 21 + mx] ? 0 : 0xffffff;
                } else if (y > h * 3 / 4) {
                    c = (colour >> 1) & 0x7f7f7f;
                }
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(head);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", head.toByteArray());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(z);
        deflate.write(raw.toByteArray());
        deflate.close();
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(LATIN1));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(LATIN1));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
