package service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.io.IOException;
import java.lang.reflect.Method;

import gp.BaseUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import q8.Interceptor;
import retrofit2.Invocation;
import retrofit2.Retrofit;

/**
 * Builds Retrofit services from interfaces marked with {@link BaseUrl}: JSON through fastjson,
 * results delivered on the main thread, and each method's {@link Interceptor} applied to its calls.
 */
public final class ServiceCreator {
    private static OkHttpClient sClient;

    private ServiceCreator() {
    }

    public static <T> T create(Class<T> service) {
        BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
        if (baseUrl == null) {
            throw new IllegalArgumentException(service.getName() + " names no @BaseUrl");
        }
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl.value())
                .client(client())
                .callbackExecutor(main::post)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build()
                .create(service);
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().addInterceptor(ServiceCreator::perMethod).build();
        }
        return sClient;
    }

    private static Response perMethod(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation == null ? null : invocation.method();
        Interceptor annotation = method == null ? null : method.getAnnotation(Interceptor.class);
        if (annotation == null) {
            return chain.proceed(request);
        }
        okhttp3.Interceptor interceptor;
        try {
            interceptor = annotation.value().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot create " + annotation.value().getName(), e);
        }
        return interceptor.intercept(chain);
    }
}
