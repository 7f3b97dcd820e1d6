package com.bilibili.bilipay;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends pay API calls to the base URL set through {@link Kabuto#setBaseUrl}, when one is set.
 */
public class BilipayRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = Kabuto.getBaseUrl();
        HttpUrl target = TextUtils.isEmpty(baseUrl) ? null : HttpUrl.parse(baseUrl);
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
