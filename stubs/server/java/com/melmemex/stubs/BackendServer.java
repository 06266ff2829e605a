// Stand-in for the app's backend: one small HTTP server on the JDK's com.sun.net.httpserver that keeps
// its state in memory and answers from it. It serves the shop (packages of a category, one package by
// id, a package's thumbnail and its files as a zip by event name; unknown ones answer 404) and the photo
// challenge (ChallengeBackend) and the feedback upload (FeedbackBackend).
package com.melmemex.stubs;

import com.google.gson.Gson;
import com.melmemex.simple.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private final List<Map<String, Object>> mPackages = new ArrayList<>();
    private final ChallengeBackend mChallenge;
    private final FeedbackBackend mFeedback;

    public BackendServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        addPackage(101, 4, "shop_pastel", "Pastel", "Two soft filters", false, "Peach", "Mint");
        addPackage(102, 4, "shop_noir", "Noir", "A black and white filter for subscribers", true, "Noir");
        addPackage(201, 7, "shop_hearts", "Hearts", "Heart stickers", false);
        addPackage(301, 16, "shop_lipstick", "Lipstick", "A red lipstick look", false);
        addPackage(401, 9, "shop_grid", "Grid", "{\"en\":\"A grid of 4 photos\",\"zh\":\"4张照片拼图\"}", false);
        mServer.createContext("/shop/packages", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                List<Map<String, Object>> packages = new ArrayList<>();
                for (Map<String, Object> pkg : mPackages) {
                    if (pkg.get("category").toString().equals(query(exchange).get("category"))) {
                        packages.add(pkg);
                    }
                }
                replyJson(exchange, 200, packages);
            }
        });
        mServer.createContext("/shop/package", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> pkg = find("id", query(exchange).get("id"));
                replyJson(exchange, pkg == null ? 404 : 200, pkg);
            }
        });
        mServer.createContext("/shop/thumb", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> pkg = find("eventname", query(exchange).get("eventname"));
                reply(exchange, pkg == null ? 404 : 200, "image/png", pkg == null ? new byte[0] : thumb(pkg.hashCode()));
            }
        });
        mServer.createContext("/shop/files", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, Object> pkg = find("eventname", query(exchange).get("eventname"));
                reply(exchange, pkg == null ? 404 : 200, "application/zip", pkg == null ? new byte[0] : files(pkg));
            }
        });
        mChallenge = new ChallengeBackend(this);
        mFeedback = new FeedbackBackend(this);
        mServer.start();
    }

    void route(String path, HttpHandler handler) {
        mServer.createContext(path, handler);
    }

    public ChallengeBackend getChallenge() {
        return mChallenge;
    }

    public FeedbackBackend getFeedback() {
        return mFeedback;
    }

    /** Starts a backend and points the app's server setting at it. */
    public static BackendServer startForApp() throws IOException {
        BackendServer server = new BackendServer();
        AppConfig.getInstance().setPreferenceValue("server_url", server.getUrl());
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void addPackage(int id, int category, String eventname, String title, String description,
                            boolean paid, String... filters) {
        Map<String, Object> pkg = new LinkedHashMap<>();
        pkg.put("id", id);
        pkg.put("category", category);
        pkg.put("eventname", eventname);
        pkg.put("title", title);
        pkg.put("description", description);
        pkg.put("paid", paid);
        pkg.put("thumb", "shop/thumb?eventname=" + eventname);
        pkg.put("filters", filters);
        mPackages.add(pkg);
    }

    private Map<String, Object> find(String key, String value) {
        for (Map<String, Object> pkg : mPackages) {
            if (String.valueOf(pkg.get(key)).equals(value)) {
                return pkg;
            }
        }
        return null;
    }

    /** The package as a zip: package.properties, then a folder per filter (info.properties, thumb.png). */
    private byte[] files(Map<String, Object> pkg) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("package.properties"));
        zip.write(("paid=" + pkg.get("paid") + "\n").getBytes("UTF-8"));
        for (String filter : (String[]) pkg.get("filters")) {
            zip.putNextEntry(new ZipEntry(filter + "/info.properties"));
            zip.write(("name=" + filter + "\nenglish_name=" + filter + "\nstrength=0.8\nlock=0\n").getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry(filter + "/thumb.png"));
            zip.write(thumb(filter.hashCode()));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A small solid square in a colour made from seed. */
    static byte[] thumb(int seed) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(seed & 0xFFFFFF));
        graphics.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** Answers {"code": status, "data": data} as JSON. */
    void replyJson(HttpExchange exchange, int status, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", status);
        body.put("data", data);
        reply(exchange, status, "application/json", mGson.toJson(body).getBytes("UTF-8"));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
