// Stand-in for the feedback server, part of BackendServer: it keeps each multipart feedback it receives,
// its text fields and its files in order, so that it can be read back.
package com.melmemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackBackend {
    /** One feedback: its text fields, and its files as name and bytes, in order. */
    public static class Feedback {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<String> fileNames = new ArrayList<>();
        public final List<byte[]> files = new ArrayList<>();
    }

    private final List<Feedback> mFeedbacks = new ArrayList<>();

    FeedbackBackend(final BackendServer server) {
        server.route("/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=(.+)").matcher(type == null ? "" : type);
                if (!boundary.find()) {
                    server.replyJson(exchange, 400, null);
                    return;
                }
                mFeedbacks.add(parse(read(exchange.getRequestBody()), ("--" + boundary.group(1)).getBytes(StandardCharsets.UTF_8)));
                server.replyJson(exchange, 200, null);
            }
        });
    }

    public List<Feedback> getFeedbacks() {
        return mFeedbacks;
    }

    private static Feedback parse(byte[] body, byte[] boundary) {
        Feedback feedback = new Feedback();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, start + boundary.length + 2, next - 2);
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
            String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                feedback.fileNames.add(file.group(1));
                feedback.files.add(content);
            } else if (name.find()) {
                feedback.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return feedback;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
