// Stand-in for the game platform's server (not served; a game's server is not rebuilt): answers the
// SDK's paths under /play-sdk and the reports under /nfgame from in-memory state. Tests and the
// start only.
package com.dalnonor.server;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Form params in, JSON out: {"code":0,"msg":"","data":...}. The OkGo client that install() sets
 * sends the two *.sdk-service.example hosts here, on 127.0.0.1.
 */
public class PlatformServer extends Dispatcher {

    /** One path's answer: the data of a success, or a Refusal. */
    public interface Route {
        Object answer(Map<String, String> params);
    }

    /** Thrown by a route to answer {"code":code,"msg":msg}. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final PlatformState state = new PlatformState();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public PlatformServer() {
        // one log line per request is noise in the test and start output
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(this);
        state.register(this);
    }

    /** Makes an app known: requests naming appId must be signed with appSign. */
    public synchronized void registerApp(String appId, String appSign) {
        state.registerApp(appId, appSign);
    }

    /** Today's scores become yesterday's; today starts empty. */
    public synchronized void nextDay() {
        state.nextDay();
    }

    /** The play time of the play-time rewards handed out from now on (default 30). */
    public synchronized void setPlayTimeSeconds(int seconds) {
        state.setPlayTimeSeconds(seconds);
    }

    /** How many requests reached this server. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** The params of the requests received on path (such as "/nfgame/playAd"), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 and points OkGo's client at this server. */
    public PlatformServer install() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        OkGo.getInstance().setOkHttpClient(client());
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** A client that rewrites https://*.sdk-service.example/... to this server. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (url.host().endsWith(".sdk-service.example")) {
                url = url.newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            Map<String, String> params = formParams(request.getBody().readUtf8());
            String path = request.getRequestUrl().encodedPath();
            Route route = routes.get(path);
            if (route == null) throw new Refusal(404, "no such path: " + path);
            Object data;
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
                state.checkSign(path, params);
                data = route.answer(params);
            }
            body.put("code", 0);
            body.put("msg", "");
            body.put("data", data);
        } catch (Refusal refusal) {
            body.put("code", refusal.code);
            body.put("msg", refusal.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    static Map<String, String> formParams(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form.isEmpty()) return params;
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
