/*
 * Lets callers register a listener for a URL. When a response for that URL passes through, its
 * body is wrapped so each read reports percent progress. The listener is looked up once per
 * response, so it must be added before the response arrives. The map is static and shared across
 * instances, and every access locks on the map itself.
 */
package com.dalnebex.architecture.core.glide;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports the download progress of each URL that has a listener, on Glide's OkHttp client.
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * Keyed by the exact URL string; a second listener for the same URL replaces the first.
     * Entries stay until removeListener is called.
     */
    static final Map<String, ProgressListener> LISTENER_MAP = new HashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        synchronized (LISTENER_MAP) {
            LISTENER_MAP.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        synchronized (LISTENER_MAP) {
            LISTENER_MAP.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is sent first; the listener is looked up by the request's URL only once the
        // response is back.
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        ProgressListener listener;
        synchronized (LISTENER_MAP) {
            listener = LISTENER_MAP.get(url);
        }
        // With no listener or no body, the response passes through unwrapped.
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The forwarding source is built once and reused, so the read count and last percent
            // carry across every call.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;
                    int last = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // OkHttp reports -1 here when the length is unknown.
                        long total = contentLength();
                        // At end of stream, read jumps to the full length when it is known, so the
                        // final report is 100.
                        if (n == -1) {
                            read = total > 0 ? total : read;
                        } else {
                            read += n;
                        }
                        // Worked example: total 2000 and read 500 give 100*500/2000 = 25. With an
                        // unknown length, every read computes 100.
                        int progress = n == -1 || total <= 0 ? 100 : (int) (100 * read / total);
                        // Only changes are reported, so with an unknown length 100 goes out once,
                        // on the first read.
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
