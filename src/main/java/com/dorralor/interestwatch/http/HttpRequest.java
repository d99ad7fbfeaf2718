/*
 * Every request goes through send, which queues it on one shared OkHttp client, reads the body on
 * OkHttp's thread and posts onSuccess or onFailure to the main looper. The token is read from
 * preferences each time a request is built, so a new login affects only later calls. Failures
 * carry -1 for I/O errors, or else the HTTP status, and any loading dialog is dismissed just
 * before either callback.
 */
package com.dorralor.interestwatch.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.SPUtils;
import com.dorralor.interestwatch.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the backend at the base_url setting with OkHttp, sending the stored token as
 * X-Access-Token. A non-null loadingMsg shows a LoadingDialog (activity contexts only) while the
 * request runs. Callbacks run on the main thread.
 */
public class HttpRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every instance, so the connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final String baseUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpRequest(Context context) {
        this.context = context;
        // Paths such as "jeecg-boot/api/video/videoList" are appended to this as is, with no
        // separator added.
        this.baseUrl = context.getString(R.string.base_url);
    }

    /**
     * GET with params (may be null) as the query.
     */
    public void doGet(String path, Map<String, String> params, HttpStringCallBack callBack) {
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        // GET never shows a loading dialog and always hands the raw text to onSuccess.
        send(request(url.build().toString()).get().build(), null, null, callBack);
    }

    public void doPost(String path, String loadingMsg, JSONObject body, HttpStringCallBack callBack) {
        doPost(path, loadingMsg, body, null, callBack);
    }

    /**
     * POST with a JSON body; the answer is parsed into cls and handed to onSuccess.
     */
    public void doPost(String path, String loadingMsg, JSONObject body, Class<?> cls, HttpStringCallBack callBack) {
        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        send(request(baseUrl + path).post(requestBody).build(), loadingMsg, cls, callBack);
    }

    /**
     * POST without parameters (an empty JSON body).
     */
    public void doPost(String path, String loadingMsg, HttpStringCallBack callBack) {
        doPost(path, loadingMsg, new JSONObject(), null, callBack);
    }

    /**
     * Multipart POST of file under field; the answer is parsed into cls.
     */
    public void doUploadFile(String path, String loadingMsg, String field, File file, Class<?> cls, HttpStringCallBack callBack) {
        // The part takes the file's own name; OkHttp reads the file when the call runs, so it must
        // still exist then.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(field, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(request(baseUrl + path).post(requestBody).build(), loadingMsg, cls, callBack);
    }

    private Request.Builder request(String url) {
        return new Request.Builder()
                .url(url)
                .header("X-Access-Token", SPUtils.getSharedStringData(context, "token"));
    }

    private void send(Request request, String loadingMsg, final Class<?> cls, final HttpStringCallBack callBack) {
        final LoadingDialog dialog;
        // Only an Activity can host the dialog, so other contexts run without one even when
        // loadingMsg is set.
        if (loadingMsg != null && context instanceof Activity) {
            dialog = new LoadingDialog(context, loadingMsg);
            dialog.show();
        } else {
            dialog = null;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation arrive here as an IOException and
                // become code -1.
                fail(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try {
                    // Reads the whole body into memory on OkHttp's thread; the text serves both
                    // the success and the error path.
                    text = response.body().string();
                } catch (IOException e) {
                    fail(-1, e.toString());
                    return;
                } finally {
                    // Closing in finally releases the connection whether or not the read
                    // succeeded.
                    response.close();
                }
                // A status outside 200–299 goes to onFailure with that code and the body as
                // message, for example 500 with the server's error text.
                if (!response.isSuccessful()) {
                    fail(response.code(), text);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // With cls set, JsonUtils.fromJson parses the text on the main thread and
                        // its result is handed over; with null, the raw string is, and callers
                        // such as ClassifyFragment parse it themselves.
                        callBack.onSuccess(cls == null ? text : JsonUtils.fromJson(text, cls));
                    }
                });
            }

            // Shared by both failure paths, so the dialog is dismissed and onFailure runs on the
            // main thread.
            private void fail(final int code, final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        callBack.onFailure(code, message);
                    }
                });
            }
        });
    }
}
