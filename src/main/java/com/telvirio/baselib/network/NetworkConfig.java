package com.telvirio.baselib.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the SDK's server. Every request is an HTTP POST of one JSON object, the common data
 * (setData) merged with the request's own params, to base URL + path. The work runs on a small
 * pool of background threads; the answer is parsed by Gson into the callback's type argument and
 * handed back on the main thread. A status other than 200 or an unreadable body gives an
 * ApiException; a transport error gives the IOException itself.
 */
public class NetworkConfig {
    private static final int TIMEOUT_MS = 15000;

    private static final NetworkConfig INSTANCE = new NetworkConfig();

    private final Gson gson = new Gson();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "sdk-network");
        thread.setDaemon(true);
        return thread;
    });

    private volatile String token;
    private volatile String baseUrl = "";
    private volatile Object data;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    // Sent with every request as the "token" header.
    public void setToken(String token) {
        this.token = token;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // The common request data whose fields go into every request body.
    public void setData(Object data) {
        this.data = data;
    }

    public <T> T getData(Class<T> clazz) {
        return clazz.cast(data);
    }

    // The tree holds no key or cipher, so this sends the same plain JSON as postPlain.
    public <T> void postEncrypted(Activity activity, String path, Object params, JsonResponseCallback<T> callback) {
        post(path, params, callback);
    }

    public <T> void postPlain(Activity activity, String path, Object params, JsonResponseCallback<T> callback) {
        post(path, params, callback);
    }

    private <T> void post(String path, Object params, final JsonResponseCallback<T> callback) {
        final String url = baseUrl + path;
        final Type type = responseType(callback);
        // Built on the calling thread, so the request carries the common data as it is now.
        JsonObject body = new JsonObject();
        merge(body, data);
        merge(body, params);
        final String json = gson.toJson(body);
        executor.execute(() -> {
            try {
                final String raw = request(url, json);
                final T result;
                try {
                    result = gson.fromJson(raw, type);
                } catch (JsonParseException e) {
                    throw new ApiException("unreadable answer from " + url + ": " + e.getMessage());
                }
                if (result == null) {
                    throw new ApiException("empty answer from " + url);
                }
                runOnMain(() -> callback.onResponse(result, raw));
            } catch (Exception e) {
                runOnMain(() -> callback.onFailure(e));
            }
        });
    }

    // A later source replaces fields of the same name.
    private void merge(JsonObject body, Object src) {
        if (src == null) {
            return;
        }
        JsonElement tree = gson.toJsonTree(src);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private String request(String url, String json) throws IOException, ApiException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                conn.setRequestProperty("token", token);
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(bytes);
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException("HTTP " + status + " from " + url);
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    // T of the anonymous JsonResponseCallback subclass; Object when it cannot be read.
    private static Type responseType(JsonResponseCallback<?> callback) {
        Class<?> clazz = callback.getClass();
        while (clazz.getSuperclass() != null && clazz.getSuperclass() != JsonResponseCallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (!(arg instanceof TypeVariable)) {
                return arg;
            }
        }
        return Object.class;
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
