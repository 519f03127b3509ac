/*
 * getInstance makes a new object on every call, and that object holds only whether a waiting
 * dialog is shown. requestPostAsync opens the dialog on the calling thread and runs the POST on a
 * new thread. It then posts the outcome to a main-thread Handler, which closes the dialog and
 * calls onNetCallback when a body was read and onException otherwise.
 */
package cn.rennolor.scyh_account.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request body off the main thread; the answer or the failure reaches the callback on
 * the main thread.
 */
public class NetExecutorService {
    private final boolean showWaite;

    private NetExecutorService(boolean showWaite) {
        this.showWaite = showWaite;
    }

    public static NetExecutorService getInstance() {
        return new NetExecutorService(false);
    }

    /**
     * @param status    the caller's request tag; it does not change how the request is sent
     * @param showWaite show a waiting dialog over the activity while the request runs
     */
    public static NetExecutorService getInstance(int status, boolean showWaite) {
        return new NetExecutorService(showWaite);
    }

    public void requestPostAsync(Activity activity, IHttpRequestCallback callback, String url, String body) {
        // The dialog is shown right away on the calling thread, before the request starts; a null
        // activity skips it even when showWaite is set.
        ProgressDialog waiting = showWaite && activity != null ? ProgressDialog.show(activity, null, "请稍候...") : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // code stays -1 when the failure comes before any response code, and onException then
            // receives that -1.
            int code = -1;
            String text = null;
            String error;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                code = conn.getResponseCode();
                // Only a 200 answer is read. Any other code, even another 2xx, leaves text null
                // and ends in onException with that code.
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = conn.getInputStream()) {
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                error = "服务器错误:" + code;
            } catch (IOException e) {
                // Any IOException, including a 15-second connect or read timeout, gives this
                // message. code stays -1 unless the response code had already been read.
                error = "网络请求失败:" + e.getMessage();
            }
            // These copies are effectively final, as the posted lambda requires; the variables
            // above are reassigned, so the lambda cannot capture them.
            int errorCode = code;
            String answer = text;
            String message = error;
            main.post(() -> {
                if (waiting != null) {
                    waiting.dismiss();
                }
                if (answer != null) {
                    callback.onNetCallback(answer);
                } else {
                    callback.onException(errorCode, message);
                }
            });
        }).start();
    }

    public interface IHttpRequestCallback {
        void onNetCallback(String result);

        void onException(int code, String message);
    }
}
