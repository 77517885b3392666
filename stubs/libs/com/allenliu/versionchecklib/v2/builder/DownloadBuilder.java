// Stand-in for AllenVersionChecker (not served): runs the version request, hands its answer to the
// listener and shows the prompt it returns, whose button hands the link on; the download itself is
// not rebuilt here.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    public UIData uiData;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void executeMission(Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
                // GET sends no parameters in this stub, while the library adds them to the
                // address. POST and POSTJSON both send the parameters as a JSON body here, while
                // the library sends plain POST parameters as a form.
                c.setRequestMethod(request.method == com.allenliu.versionchecklib.core.http.HttpRequestMethod.GET ? "GET" : "POST");
                if (request.method != com.allenliu.versionchecklib.core.http.HttpRequestMethod.GET) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(new Gson().toJson(request.params).getBytes("UTF-8"));
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
                }
                String result = body.toString("UTF-8");
                main.post(() -> {
                    uiData = listener.onRequestVersionSuccess(this, result);
                    if (uiData != null) new AlertDialog.Builder(context)
                            .setTitle(uiData.title)
                            .setMessage(uiData.content)
                            .setPositiveButton("立即下载", (dialog, which) ->
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.downloadUrl))))
                            .show();
                });
            } catch (Exception e) {
                main.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }
        }).start();
    }
}
