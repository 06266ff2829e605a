// Stand-in for the photo challenge's server, part of BackendServer: users signed in by name, one campaign,
// its works with their pictures and likes, in memory. Work counts, uploads and deletes check the user's
// token and answer 401 when it is not theirs.
package com.melmemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChallengeBackend {
    private static final int CAMPAIGN_ID = 7;
    private final BackendServer mServer;
    private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<>();
    private final List<Map<String, Object>> mWorks = new ArrayList<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private final List<String> mReports = new ArrayList<>();
    private boolean mEnabled = true;
    private int mNextWork = 1;

    ChallengeBackend(BackendServer server) throws IOException {
        mServer = server;
        addWork(user("Ann", 2), 12, BackendServer.thumb(0xE57373));
        addWork(user("Bob", 1), 30, BackendServer.thumb(0x64B5F6));
        addWork(user("Ann", 2), 5, BackendServer.thumb(0x81C784));
        server.route("/challenge/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = BackendServer.query(exchange);
                String action = exchange.getRequestURI().getPath().substring("/challenge/".length());
                if (action.equals("image") || action.equals("banner")) {
                    byte[] image = action.equals("banner") ? BackendServer.thumb(0xFFB74D) : mImages.get(query.get("pid"));
                    BackendServer.reply(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                } else {
                    answer(exchange, action, query);
                }
            }
        });
    }

    /** For tests: opens or closes the campaign. */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** For tests: the works reported so far. */
    public List<String> getReports() {
        return mReports;
    }

    private void answer(HttpExchange exchange, String action, Map<String, String> query) throws IOException {
        Map<String, Object> user = mUsers.get(query.get("uid"));
        boolean signedIn = user != null && user.get("token").equals(query.get("token"));
        if (!signedIn && (action.equals("count") || action.equals("upload") || action.equals("delete"))) {
            mServer.replyJson(exchange, 401, null);
            return;
        }
        Object data = null;
        switch (action) {
            case "login":
                data = user(query.get("name"), 0);
                break;
            case "campaign":
                data = campaign();
                break;
            case "ranking":
                List<Map<String, Object>> ranking = works("acId", query.get("acId"));
                Collections.sort(ranking, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return (Integer) b.get("likesCount") - (Integer) a.get("likesCount");
                    }
                });
                data = ranking;
                break;
            case "works":
                data = works("uid", query.get("uid"));
                break;
            case "count":
                data = works("uid", query.get("uid")).size();
                break;
            case "upload":
                data = addWork(user, 0, FeedbackBackend.read(exchange.getRequestBody()));
                break;
            case "vote":
                Map<String, Object> work = work(query.get("pid"));
                if (work != null) {
                    work.put("likesCount", (Integer) work.get("likesCount") + 1);
                    data = work.get("likesCount");
                }
                break;
            case "report":
                mReports.add(query.get("pid"));
                break;
            case "delete":
                work = work(query.get("pid"));
                if (work != null && work.get("uid").equals(query.get("uid"))) {
                    mWorks.remove(work);
                }
                break;
            default:
                mServer.replyJson(exchange, 404, null);
                return;
        }
        mServer.replyJson(exchange, 200, data);
    }

    /** The user of that name, made on their first sign-in. */
    private Map<String, Object> user(String name, int gender) {
        for (Map<String, Object> user : mUsers.values()) {
            if (user.get("userName").equals(name)) {
                return user;
            }
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", "u" + (mUsers.size() + 1));
        user.put("token", UUID.randomUUID().toString());
        user.put("userName", name);
        user.put("headImg", "");
        user.put("gender", gender);
        mUsers.put((String) user.get("uid"), user);
        return user;
    }

    private Map<String, Object> campaign() {
        Map<String, Object> campaign = new LinkedHashMap<>();
        campaign.put("id", CAMPAIGN_ID);
        campaign.put("rankHint", "The top 3 win on Sunday");
        campaign.put("winning", "Prize: a year of premium");
        campaign.put("tips", "Tip: good light, big smile");
        campaign.put("descTitle", "How it works");
        campaign.put("description", "Post your best selfie, then ask your friends for votes.");
        campaign.put("banner", mServer.getUrl() + "challenge/banner");
        campaign.put("isEnable", mEnabled);
        return campaign;
    }

    private Map<String, Object> addWork(Map<String, Object> user, int likes, byte[] image) {
        Map<String, Object> work = new LinkedHashMap<>();
        String pid = "p" + mNextWork++;
        work.put("pid", pid);
        work.put("acId", CAMPAIGN_ID);
        work.put("uid", user.get("uid"));
        work.put("userName", user.get("userName"));
        work.put("headImg", user.get("headImg"));
        work.put("gender", user.get("gender"));
        work.put("likesCount", likes);
        work.put("imgUrl", mServer.getUrl() + "challenge/image?pid=" + pid);
        mWorks.add(work);
        mImages.put(pid, image);
        return work;
    }

    private Map<String, Object> work(String pid) {
        List<Map<String, Object>> works = works("pid", pid);
        return works.isEmpty() ? null : works.get(0);
    }

    private List<Map<String, Object>> works(String key, String value) {
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> work : mWorks) {
            if (String.valueOf(work.get(key)).equals(value)) {
                works.add(work);
            }
        }
        return works;
    }
}
