/*
 * Stand-in for the app's server (the "moneytimetable" endpoints of NetUtils) and its ad switch
 * (/version/ad), which can't be had here: a small HTTP server on 127.0.0.1 that keeps calendars
 * and their entries in memory, seeded from a JSON data file (stubs/server/calendars.json, or a
 * test's own), and answers with the app's own model classes. An entry's "day" in the data file is
 * counted from today, and a calendar's "editable" says whether its subscribers may edit its entries
 * (r3 "1"). It listens on the port of the system property markcal.server.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.t.markcal.model.NetSubDetailBean;
import com.t.markcal.model.RegisBean;
import com.t.markcal.model.SubBean;
import com.t.markcal.model.SubDetailsBean;
import com.t.markcal.model.SubSearchBean;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Server {
    private static final String PATH = "/moneytimetable/";
    private static final String CREATED = "2026-01-01T08:00:00";

    private final HttpServer http;
    private final boolean ads;
    private final List<JSONObject> calendars = new ArrayList<>();
    /** Entries by calendar titleIds, then by cId. */
    private final Map<String, Map<Integer, SubDetailsBean.ListBean>> entries = new HashMap<>();
    private int lastUser = 1000;

    private Server(File data) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        ads = seed.getBooleanValue("ads");
        for (Object o : seed.getJSONArray("calendars")) {
            JSONObject calendar = (JSONObject) o;
            calendars.add(calendar);
            Map<Integer, SubDetailsBean.ListBean> map = new LinkedHashMap<>();
            for (Object e : calendar.getJSONArray("entries")) {
                JSONObject entry = (JSONObject) e;
                SubDetailsBean.ListBean bean = new SubDetailsBean.ListBean();
                bean.cId = entry.getIntValue("cId");
                bean.cUid = calendar.getIntValue("uid");
                bean.cTypeDesc = entry.getString("typeDesc");
                bean.cDate = LocalDate.now().plusDays(entry.getIntValue("day")).toString();
                bean.cTime = entry.getString("time");
                bean.cDisplayAlarm = bean.cTime.isEmpty() ? 0 : 1;
                bean.cContent = entry.getString("content");
                bean.remark15 = calendar.getString("titleIds");
                bean.cCreateTime = CREATED;
                map.put(bean.cId, bean);
            }
            entries.put(calendar.getString("titleIds"), map);
        }
        int port = URI.create(System.getProperty("markcal.server")).getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static Server start(File data) throws IOException {
        return new Server(data);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/version/ad")) {
            answer = "{\"A-com.t.markcal\":\"" + (ads ? "200" : "100") + "\"}";
        } else if (path.equals(PATH + "user_regisGuoJi.do")) {
            answer = JSON.toJSONString(register());
        } else if (path.equals(PATH + "attentionNew_serchTbCalendarLjsSapce.do")) {
            answer = JSON.toJSONString(search(form.getOrDefault("name", "")));
        } else if (path.equals(PATH + "attentionNew_findTbCalendarLjsSapceAttention.do")) {
            answer = JSON.toJSONString(recommended());
        } else if (path.equals(PATH + "attentionNew_findTbCalendarLjsSpaceCalendar.do")) {
            answer = JSON.toJSONString(calendar(form.getOrDefault("titleIds", "")));
        } else if (path.equals(PATH + "attentionNew_synTbCalendarLjsSpaceCalendar.do")) {
            answer = sync(form.getOrDefault("data", "{}"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private RegisBean register() {
        RegisBean.ListBean user = new RegisBean.ListBean();
        user.uId = ++lastUser;
        user.uAccNo = String.format("MC%06d", user.uId);
        RegisBean answer = new RegisBean();
        answer.status = 1;
        answer.list = new ArrayList<>();
        answer.list.add(user);
        return answer;
    }

    private SubSearchBean search(String name) {
        SubSearchBean answer = new SubSearchBean();
        answer.page = new SubSearchBean.PageBean();
        answer.page.items = new ArrayList<>();
        for (JSONObject calendar : calendars) {
            if (calendar.getString("name").contains(name)) {
                SubSearchBean.PageBean.ItemsBean item = new SubSearchBean.PageBean.ItemsBean();
                item.id = calendar.getIntValue("id");
                item.uid = calendar.getIntValue("uid");
                item.name = calendar.getString("name");
                item.pass = calendar.getString("pass");
                item.titleIds = calendar.getString("titleIds");
                item.changeTime = CREATED;
                item.r3 = calendar.getBooleanValue("editable") ? "1" : "0";
                answer.page.items.add(item);
            }
        }
        return answer;
    }

    private SubBean recommended() {
        SubBean answer = new SubBean();
        answer.status = 1;
        answer.list2 = new ArrayList<>();
        for (JSONObject calendar : calendars) {
            if (calendar.getBooleanValue("recommended")) {
                SubBean.List2Bean item = new SubBean.List2Bean();
                item.id = calendar.getIntValue("id");
                item.uid = calendar.getIntValue("uid");
                item.name = calendar.getString("name");
                item.pass = calendar.getString("pass");
                item.titleIds = calendar.getString("titleIds");
                item.changeTime = CREATED;
                item.createTime = CREATED;
                item.r2 = "0";
                item.r3 = calendar.getBooleanValue("editable") ? "1" : "0";
                answer.list2.add(item);
            }
        }
        return answer;
    }

    private SubDetailsBean calendar(String titleIds) {
        SubDetailsBean answer = new SubDetailsBean();
        answer.status = 1;
        answer.list = new ArrayList<>(entries.getOrDefault(titleIds, new HashMap<>()).values());
        return answer;
    }

    /** Stores or updates the entries that the form field "data" carries. */
    private String sync(String data) {
        List<NetSubDetailBean> synced = JSON.parseObject(data).getJSONArray("moneytimetable").toJavaList(NetSubDetailBean.class);
        for (NetSubDetailBean net : synced) {
            SubDetailsBean.ListBean bean = new SubDetailsBean.ListBean();
            bean.cId = net.cId;
            bean.cUid = net.cUid;
            bean.cContent = net.cContent;
            bean.cDate = net.cDate;
            bean.cTime = net.cTime;
            bean.cDisplayAlarm = net.cDisplayAlarm;
            bean.cTypeDesc = net.cTypeDesc;
            bean.remark11 = net.remark11;
            bean.remark15 = net.remark15;
            bean.cCreateTime = net.cCreateTime.replace(' ', 'T');
            bean.cUpdateTime = net.cUpdateTime;
            bean.updateState = net.updateState;
            entries.computeIfAbsent(net.remark15, k -> new LinkedHashMap<>()).put(net.cId, bean);
        }
        return "{\"status\":1,\"message\":\"ok\"}";
    }
}
