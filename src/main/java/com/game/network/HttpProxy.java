/*
 * Sends a parameter map to the server address from ConfigManager. The map is form-encoded into the
 * body for POST or into the query string for GET, and the request runs on a background thread
 * pool. The reply must be a JSON object. A status other than 1 ends in onFail with msg. Otherwise
 * data is turned into the requested result class and given to onStringSuccess and then onSuccess.
 * Transport, HTTP and parse errors end in onError. All callbacks are posted to the main looper, so
 * callers may touch views from them.
 */
package com.game.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 平台服务器请求：参数以表单提交到 ConfigManager 的服务器地址，
 * 应答为 {"status":1,"msg":"...","data":...}，结果回到主线程。
 */
public class HttpProxy {

    private static final String TAG = HttpProxy.class.getName();
    /**
     * The same 15000 ms limit applies separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * A cached pool creates threads as needed, so concurrent requests do not queue behind one
     * another.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback below runs on the UI thread and never on the
     * worker.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * Parameters are sent as a UTF-8 form body.
     */
    public static void post(Map<String, String> params, Class<?> resultClass, HttpRequestCallback callback) {
        request("POST", params, resultClass, callback);
    }

    /**
     * Parameters are appended to the server URL as a query string; see send.
     */
    public static void get(Map<String, String> params, Class<?> resultClass, HttpRequestCallback callback) {
        request("GET", params, resultClass, callback);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(imageView.getContext(), url, imageView);
    }

    private static void request(final String method, final Map<String, String> params, final Class<?> resultClass,
                                final HttpRequestCallback callback) {
        // The server URL is read on the calling thread when the request is made, so a config
        // change after this call does not affect a request already queued.
        final String serverUrl = ConfigManager.getInstance().getServerUrl(Config.getApplication());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // action is used only to tag log lines; when the map has no action key, the tag
                // shows null.
                String action = params.get("action");
                try {
                    String response = send(method, serverUrl, encodeParams(params));
                    ULogUtil.d(TAG, "[" + action + "] response: " + response);
                    JsonObject envelope = JsonParser.parseString(response).getAsJsonObject();
                    // A missing status counts as 0 and so as failure. For example,
                    // {"status":0,"msg":"bad"} gives onFail("bad"), and {"msg":null} gives
                    // onFail("").
                    int status = envelope.has("status") ? envelope.get("status").getAsInt() : 0;
                    if (status != 1) {
                        JsonElement msgElement = envelope.get("msg");
                        final String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(msg);
                            }
                        });
                        return;
                    }
                    // A missing or JSON-null data is replaced by an empty object, so Gson still
                    // builds an empty result instead of handing null to onSuccess, and dataString
                    // becomes "{}".
                    JsonElement data = envelope.get("data");
                    if (data == null || data.isJsonNull()) {
                        data = new JsonObject();
                    }
                    final String dataString = data.toString();
                    // When no result class is given, data is parsed as BaseResult.
                    final Object result = gson.fromJson(data, resultClass == null ? BaseResult.class : resultClass);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both success callbacks run in one posted task, string form first, so
                            // onSuccess always sees onStringSuccess already done.
                            callback.onStringSuccess(dataString);
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    ULogUtil.e(TAG, "[" + action + "] error: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Some exceptions carry no message; their toString, which includes the
                            // class name, is sent instead.
                            callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String send(String method, String serverUrl, String body) throws Exception {
        String url = serverUrl;
        // For GET, the joiner depends on the URL: "…/api" plus "a=1" becomes "…/api?a=1", while
        // "…/api?x=2" becomes "…/api?x=2&a=1". An empty body leaves the URL as it is.
        if ("GET".equals(method) && body.length() > 0) {
            url = serverUrl + (serverUrl.contains("?") ? "&" : "?") + body;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            // Only POST writes a body; setDoOutput must come before getOutputStream, and the
            // stream is closed before the response code is read.
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any code other than 200, such as 204 or 500, is raised as "HTTP <code>" and reaches
            // onError.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Chunks of up to 4096 bytes are collected until end of stream and decoded once at the
            // end, so a multibyte UTF-8 character split across chunks is not broken.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // The connection is released in every case, including when the response code or a read
            // throws.
            conn.disconnect();
        }
    }

    private static String encodeParams(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The ampersand goes only between pairs, so an empty map yields an empty string.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Null values are sent as empty; keys and values are URL-encoded and follow the map's
            // iteration order. For example, {"a":"x y","b":null} becomes "a=x+y&b=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
