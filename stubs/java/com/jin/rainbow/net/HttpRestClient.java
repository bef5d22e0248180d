// Replacement of the rainbow core library's REST client, written from this app's calls to it.
// Wire format: post = form-urlencoded, get = query string, uploadAndParams =
// multipart with the file in part "file"; callbacks on the main looper after the call returns.
package com.jin.rainbow.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.ui.loader.RainbowLaoder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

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
import okhttp3.ResponseBody;

public final class HttpRestClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, Object> params;
    private final Context loadingContext;
    private final ISuccess success;
    private final IError error;
    private final IFailure failure;
    private final String filePath;

    private HttpRestClient(Builder b) {
        this.url = b.url;
        this.params = b.params;
        this.loadingContext = b.loadingContext;
        this.success = b.success;
        this.error = b.error;
        this.failure = b.failure;
        this.filePath = b.filePath;
    }

    public static Builder builder() {
        return new Builder();
    }

    private String fullUrl() {
        String host = RainBow.getApiHost();
        return (host == null ? "" : host) + (url == null ? "" : url);
    }

    public void post() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        final String target = fullUrl();
        request(() -> new Request.Builder().url(target).post(form.build()).build());
    }

    public void get() {
        final String target = fullUrl();
        request(() -> {
            HttpUrl.Builder u = HttpUrl.get(target).newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    u.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            return new Request.Builder().url(u.build()).get().build();
        });
    }

    public void uploadAndParams() {
        final String target = fullUrl();
        request(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            if (filePath != null) {
                File file = new File(filePath);
                body.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            }
            return new Request.Builder().url(target).post(body.build()).build();
        });
    }

    private interface RequestMaker {
        Request make();
    }

    private void request(RequestMaker maker) {
        if (loadingContext != null) {
            RainbowLaoder.showLoading(loadingContext);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = maker.make();
        } catch (RuntimeException e) {
            final String msg = String.valueOf(e.getMessage());
            main.post(() -> deliverFailure(msg));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String msg = String.valueOf(e.getMessage());
                main.post(() -> deliverFailure(msg));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    final String msg = String.valueOf(e.getMessage());
                    main.post(() -> deliverFailure(msg));
                    return;
                }
                final String bodyText = text;
                main.post(() -> {
                    end();
                    if (code == 200) {
                        if (success != null) {
                            success.onSuccess(bodyText);
                        }
                    } else if (error != null) {
                        error.onError(code, message == null || message.isEmpty() ? bodyText : message);
                    }
                });
            }
        });
    }

    private void deliverFailure(String msg) {
        end();
        if (failure != null) {
            failure.onFailure();
        } else if (error != null) {
            error.onError(-1, msg);
        }
    }

    private void end() {
        if (loadingContext != null) {
            RainbowLaoder.stopLoading();
        }
    }

    public static final class Builder {
        private String url;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private Context loadingContext;
        private ISuccess success;
        private IError error;
        private IFailure failure;
        private String filePath;

        private Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setParams(WeakHashMap<String, Object> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public Builder setLoadingView(Context context) {
            this.loadingContext = context;
            return this;
        }

        public Builder success(ISuccess success) {
            this.success = success;
            return this;
        }

        public Builder error(IError error) {
            this.error = error;
            return this;
        }

        public Builder failure(IFailure failure) {
            this.failure = failure;
            return this;
        }

        public Builder file(String path) {
            this.filePath = path;
            return this;
        }

        public HttpRestClient build() {
            return new HttpRestClient(this);
        }
    }
}
