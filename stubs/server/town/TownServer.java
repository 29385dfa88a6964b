/*
 * Stand-in for the town's server, which can't be had here: a small JDK-only HTTP server on
 * 127.0.0.1 serving http://127.0.0.1:PORT/wzc/ the JSP pages the app reads, answering in
 * {name-begin}...{name-end} markers. Its store is seeded from town.txt beside it, and every answer
 * is computed from that store. Pictures are placeholder PNGs it draws itself.
 * Start: java stubs/server/town/TownServer.java PORT [data file]
 */
package town;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class TownServer {
    private static final String[] NEWS = {"idx", "namex", "pic", "sj", "biaoqian", "liulanliang", "laiyuan"};
    private static final int PAGE_SIZE = 3;

    private final Map<String, List<Map<String, String>>> store = new HashMap<>();
    private HttpServer http;
    private String base;

    public static void main(String[] args) throws IOException {
        TownServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/town/town.txt");
        System.out.println("town server at " + server.base());
    }

    /** Starts a server on the port (0: a free one) with the store read from the data file. */
    public static TownServer start(int port, String dataFile) throws IOException {
        TownServer server = new TownServer();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            server.rows(parts[0]).add(row);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/wzc/";
        server.http.createContext("/wzc/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public String base() {
        return base;
    }

    /** The rows of one kind in the store (articles, users, comments, feedback, ...). */
    public synchronized List<Map<String, String>> rows(String kind) {
        return store.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private synchronized List<Map<String, String>> where(String kind, String field, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(kind)) {
            if (row.get(field) != null && row.get(field).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private Map<String, String> find(String kind, String field, String value) {
        List<Map<String, String>> found = where(kind, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/wzc/".length());
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String type = "text/html; charset=utf-8";
        byte[] body;
        if (path.startsWith("pic/") && path.endsWith(".png")) {
            body = png(path.substring(4, path.length() - 4));
            type = "image/png";
        } else if (path.startsWith("download/")) {
            Map<String, String> version = find("version", "file", path.substring(9));
            body = version == null ? null : ("town app package, versionCode " + version.get("code")).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("admin/info/usr/") && path.endsWith("/code.jsp")) {
            String answer = answer(path.split("/")[3].split("-")[0], params);
            body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("version.jsp")) {
            Map<String, String> version = rows("version").get(0);
            body = ("{versioncode-begin}" + version.get("code") + "{versioncode-end}{url-begin}" + base + "download/"
                    + version.get("file") + "{url-end}").getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> item = find("keyarea", "idx", path.replace(".jsp", ""));
            body = item == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + item.get("namex") + "</title></head><body><h1>"
                    + item.get("namex") + "</h1><p>" + item.get("sj") + " " + item.get("laiyuan") + "</p><img src=\"" + picUrl(item.get("pic"))
                    + "\"><p>" + item.get("jianjie") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The answer of page code.jsp under the uuid whose first block is key; null for no such page. */
    private synchronized String answer(String key, Map<String, String> p) {
        String idx = p.getOrDefault("idx_canshu", "");
        String user = p.getOrDefault("usernamex", "");
        switch (key) {
            case "cf17c5fe":
                return list(where("article", "col", "focus"), NEWS);
            case "2e7a3da4": {
                List<Map<String, String>> all = where("article", "col", "focus");
                int page = Math.max(1, toInt(p.get("page")));
                int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
                int to = Math.min(all.size(), from + PAGE_SIZE);
                return list(all.subList(from, to), NEWS).replace("{begin}", "{begin}{pagenum-begin}" + (to < all.size() ? page + 1 : 0) + "{pagenum-end}");
            }
            case "6de384c0": {
                StringBuilder banner = new StringBuilder();
                for (int i = 1; i <= 4; i++) {
                    String article = rows("banner").get(0).get("idx" + i);
                    banner.append(field("pic" + i, picUrl(find("article", "idx", article).get("pic")))).append(field("idx" + i, article));
                }
                return banner.toString();
            }
            case "a7254f67": {
                Map<String, String> article = find("article", "idx", idx);
                if (article == null) {
                    return "";
                }
                article.put("liulanliang", String.valueOf(toInt(article.get("liulanliang")) + 1));
                return fields(article, "namex", "sj", "laiyuan", "jianjie", "pic", "pic1", "pic2", "pic3");
            }
            case "f1f54767":
                return list(where("comment", "article", p.getOrDefault("idx", "")), "idx", "namex", "sj", "jianjie");
            case "7ceda99a": {
                String text = p.getOrDefault("jianjie", "");
                if (p.getOrDefault("hy", "").isEmpty() || text.isEmpty() || find("article", "idx", p.getOrDefault("oattr1", "")) == null) {
                    return "";
                }
                rows("comment").add(row("idx", String.valueOf(rows("comment").size() + 1), "article", p.get("oattr1"), "namex", p.get("hy"), "sj", now(), "jianjie", text));
                return "success";
            }
            case "f7010544": {
                String article = p.getOrDefault("idx", "");
                if (user.isEmpty() || find("article", "idx", article) == null) {
                    return "";
                }
                for (Map<String, String> collect : where("collect", "usernamex", user)) {
                    if (collect.get("article").equals(article)) {
                        return "has";
                    }
                }
                rows("collect").add(row("usernamex", user, "article", article));
                return "success";
            }
            case "b2a09795": {
                List<Map<String, String>> articles = new ArrayList<>();
                for (Map<String, String> collect : where("collect", "usernamex", user)) {
                    articles.add(find("article", "idx", collect.get("article")));
                }
                return list(articles, "idx", "namex", "pic", "sj", "biaoqian", "liulanliang", "laiyuan", "jianjie");
            }
            case "cf75bd1c": {
                List<Map<String, String>> comments = new ArrayList<>();
                for (Map<String, String> comment : where("comment", "namex", user)) {
                    comments.add(row("idx", comment.get("article"), "namex", find("article", "idx", comment.get("article")).get("namex"),
                            "sj", comment.get("sj"), "jianjie", comment.get("jianjie")));
                }
                return list(comments, "idx", "namex", "sj", "jianjie");
            }
            case "c905072d": {
                Map<String, String> account = find("user", "usernamex", user);
                return account != null && account.get("passwordx").equals(p.get("passwordx")) ? "success" : "fail";
            }
            case "dd37090a": {
                String card = p.getOrDefault("idcard", "");
                if (find("user", "usernamex", user) != null) {
                    return "has";
                }
                if (find("resident", "idcard", card) == null) {
                    return "idcard";
                }
                if (find("user", "idcard", card) != null) {
                    return "ich";
                }
                rows("user").add(row("usernamex", user, "passwordx", p.getOrDefault("passwordx", ""), "idcard", card));
                return "success";
            }
            case "8764b49d":
                rows("feedback").add(row("hy", p.get("hy"), "attr0", p.get("attr0"), "jianjie", p.get("jianjie"), "sj", now()));
                return "success";
            case "891d8ff6":
                rows("letter").add(row("hy", p.get("hy"), "namex", p.get("namex"), "attr0", p.get("attr0"), "attr1", p.get("attr1"),
                        "attr2", p.get("attr2"), "attr3", p.get("attr3"), "jianjie", p.get("jianjie"), "sj", now()));
                return "success";
            case "eaf5a04b":
                return list(where("article", "col", "policy"), NEWS);
            case "13d6a050":
                return list(where("article", "col", "service"), "idx", "namex", "pic", "sj", "biaoqian", "liulanliang", "laiyuan", "jianjie");
            case "eef51323":
                return list(where("article", "col", "respond"), NEWS);
            case "6596536e":
                return list(rows("topic"), "idx", "namex", "sj", "jianjie");
            case "ed32cf31":
                return fields(find("topic", "idx", idx), "namex", "sj", "jianjie");
            case "5d54e622":
                return list(rows("ptopic"), "idx", "namex", "pic", "biaoqian", "jianjie");
            case "a515b40b":
                return fields(find("ptopic", "idx", idx), "namex", "pic", "jianjie");
            case "c217f39b":
                return list(where("article", "topic", idx), "idx", "namex", "pic", "biaoqian", "jianjie");
            case "428f610f":
                return field("tiaoshu", String.valueOf(where("authority", "cat", idx).size() + where("keyarea", "cat", idx).size()));
            case "3b9e19ba":
                return list(where("authority", "cat", idx), "idx", "namex");
            case "c0f46a96":
                return fields(find("authority", "idx", idx), "namex", "jianjie");
            case "704ded0a":
                return list(where("keyarea", "cat", idx), NEWS);
            default:
                return null;
        }
    }

    private String list(List<Map<String, String>> rows, String... names) {
        StringBuilder out = new StringBuilder("{begin}");
        for (Map<String, String> row : rows) {
            out.append("{record-begin}").append(fields(row, names)).append("{record-end}");
        }
        return out.append("{end}").toString();
    }

    /** The row's fields in markers; a picture field (pic, or an article's pic1..pic3 drawn from its pic) as its URL. */
    private String fields(Map<String, String> row, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            String value = row == null ? "" : row.getOrDefault(name, "");
            if (row != null && name.startsWith("pic")) {
                value = picUrl(row.get("pic") + (name.equals("pic") ? "" : "-" + name.substring(3)));
            }
            out.append(field(name, value));
        }
        return out.toString();
    }

    private static String field(String name, String value) {
        return "{" + name + "-begin}" + value + "{" + name + "-end}";
    }

    private String picUrl(String name) {
        return base + "pic/" + name + ".png";
    }

    /** A placeholder picture: one solid disc, its colour drawn from the picture's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode() * 37, 360) / 360f, 0.7f, 0.85f));
        g.fillOval(30, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return row;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
