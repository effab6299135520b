// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its
// MultiPartBuilder: a multipart POST of files and string parts through OkHttp, with upload progress
// and a JSON answer, all reported on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private final OkHttpClient client;
    private final String url;
    private final MultipartBody body;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadProgressListener uploadProgressListener;

    ANRequest(OkHttpClient client, String url, MultipartBody body) {
        this.client = client;
        this.url = url;
        this.body = body;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Request request = new Request.Builder().url(url).post(new ProgressBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onError(new ANError("connectionError", e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    // The status code and body end up only in the cause's message. In Fast Android
                    // Networking, ANError exposes them through getErrorCode and getErrorBody,
                    // which this stub lacks.
                    ANError error = new ANError("responseFromServerError",
                            new IOException("HTTP " + response.code() + ": " + text));
                    mainHandler.post(() -> listener.onError(error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    mainHandler.post(() -> listener.onResponse(json));
                } catch (JSONException e) {
                    mainHandler.post(() -> listener.onError(new ANError("parseError", e)));
                }
            }
        });
    }

    /** The multipart body, counting the bytes as OkHttp writes them. */
    private class ProgressBody extends RequestBody {

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long reportedPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long percent = total > 0 ? written * 100 / total : 100;
                    if (uploadProgressListener != null && percent != reportedPercent) {
                        reportedPercent = percent;
                        long bytes = written;
                        mainHandler.post(() -> uploadProgressListener.onProgress(bytes, total));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    public static class MultiPartBuilder {

        private final OkHttpClient client;
        private final String url;
        private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.url = url;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            parts.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.addFormDataPart(key, value);
            return this;
        }

        // Requests run as they come: the priority does not reorder anything here.
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        // Nothing cancels by tag in the app, so the tag is not kept.
        public MultiPartBuilder setTag(Object tag) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(client, url, parts.build());
        }
    }
}
