/*
 * Sends the app's HTTP requests through one lazily built OkHttpClient and hands each result back
 * on the main thread. The GET, form POST, JSON POST and upload methods only build a Request and
 * pass it to enqueue. enqueue adds the "token" header when one is set, runs the call on OkHttp's
 * threads, reads the whole body as a string, and posts onSucess or onFilure through mainHandler.
 * downLoadFile takes its own path: it streams the body into a file and reports the saved path
 * instead of the body. The static token and client are shared by every caller.
 */
package com.selvevik.welririx.http;

import android.os.Handler;
import android.os.Looper;

import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Java screens' one HTTP client. Every request carries the login token (TokenInterceptor);
 * every answer reaches its ResultListener on the main thread, so the screens may touch views.
 */
public class OkHttp3Utils {

    /**
     * The login token, sent as the "token" header. Set at sign-in and at start from the stored
     * "login_token", cleared at sign-out.
     */
    public static String token;

    /**
     * Media type of the sendPostJSONRequest bodies; the charset tells the server that the JSON
     * text is UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main looper, so every listener call posted through it runs on the UI thread,
     * whichever OkHttp thread finished the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on first use by getClient and then shared by every request, so all calls use one
     * connection pool and one set of timeouts.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * clients.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            // A call fails into onFilure if connecting takes longer than 20 seconds, or if a read
            // or write waits longer than 30 seconds.
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Same as the three-argument form, with no query parameters.
     */
    public static void sendGetRequest(String url, ResultListener listener) {
        sendGetRequest(url, null, listener);
    }

    /**
     * Each map entry is added as an encoded query parameter, so the entry "a" to "b c" becomes
     * ?a=b%20c on the url. A null map sends the url unchanged.
     */
    public static void sendGetRequest(String url, Map<String, String> params, ResultListener listener) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), listener);
    }

    /**
     * Sends params as a form-encoded body; a null or empty map sends an empty form.
     */
    public static void sendPostRequest(String url, Map<String, String> params, ResultListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A form field has no null: an unset value is left out.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), listener);
    }

    /**
     * The json string is sent exactly as given; nothing checks that it parses.
     */
    public static void sendPostJSONRequest(String url, String json, ResultListener listener) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build(), listener);
    }

    /**
     * Uploads one local file as the multipart field "file"; the server answers with its url.
     */
    public static void upLoadOne(String path, String url, ResultListener listener) {
        // The file is not read here; OkHttp reads it when it writes the request body.
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), listener);
    }

    /**
     * Saves the file at url under FileUtils.savePath(title, extension); the listener gets that path.
     */
    public static void downLoadFile(String url, String title, String extension, ResultListener listener) {
        // This request is built without enqueue, so this class adds no token header to it. Its
        // body is streamed to disk instead of being read whole into memory.
        getClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.e("下载失败 " + e.getMessage());
                mainHandler.post(() -> listener.onFilure(call));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx answer writes no file. The response is closed here because the finally
                // block below is not reached on this path.
                if (!response.isSuccessful()) {
                    AppLog.e("下载失败 " + response.code());
                    response.close();
                    mainHandler.post(() -> listener.onFilure(call));
                    return;
                }
                // The target path is chosen only after a successful status.
                String path = FileUtils.savePath(title, extension);
                // try-with-resources closes both streams before the outcome is posted.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(path)) {
                    // Copies in 8 KB chunks, so a file of any size needs only this buffer in
                    // memory.
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at the end of the body and may fill only part of the buffer,
                    // so write uses read as the length.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    AppLog.e("下载失败 " + e.getMessage());
                    mainHandler.post(() -> listener.onFilure(call));
                    return;
                } finally {
                    // Runs whether the copy succeeded or failed, so the connection is released in
                    // both cases.
                    response.close();
                }
                // Reached only when the copy finished without an IOException; the listener gets
                // the saved file's path in place of a body.
                mainHandler.post(() -> listener.onSucess(call, path));
            }
        });
    }

    /**
     * Shared tail of the request methods: stamps the token, queues the call and posts the outcome
     * to listener on the main thread.
     */
    private static void enqueue(Request request, ResultListener listener) {
        // The request keeps the session it was made in: a sign-out clearing token while the call
        // waits for a thread must not send it without one.
        if (token != null && !token.isEmpty()) {
            // The token is read once, when the request is queued. A null or empty token sends no
            // header at all.
            request = request.newBuilder().header("token", token).build();
        }
        // request is reassigned above, so the callbacks need this effectively final copy in order
        // to log the url.
        Request sent = request;
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.e("请求失败 " + sent.url() + " " + e.getMessage());
                mainHandler.post(() -> listener.onFilure(call));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Holds the whole answer text. The status code is not checked, so the body of an
                // HTTP error also reaches onSucess.
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    AppLog.e("请求失败 " + sent.url() + " " + e.getMessage());
                    mainHandler.post(() -> listener.onFilure(call));
                    return;
                } finally {
                    // Closes the response whether string() succeeded or threw.
                    response.close();
                }
                // The body is read on OkHttp's thread and only the finished string is posted, so
                // the listener never touches the network.
                mainHandler.post(() -> listener.onSucess(call, body));
            }
        });
    }
}
