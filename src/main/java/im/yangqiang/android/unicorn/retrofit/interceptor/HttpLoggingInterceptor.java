/*
 * Wraps OkHttp's logging interceptor so its output goes through ULog.d. Its own Level enum is
 * mapped onto OkHttp's level by name.
 */
package im.yangqiang.android.unicorn.retrofit.interceptor;

import im.yangqiang.android.unicorn.log.ULog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        BODY
    }

    private okhttp3.logging.HttpLoggingInterceptor mInterceptor = new okhttp3.logging.HttpLoggingInterceptor(ULog::d);

    public HttpLoggingInterceptor setLevel(Level level) {
        // valueOf matches by constant name, so every constant added to Level must also exist in
        // OkHttp's Level.
        mInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mInterceptor.intercept(chain);
    }
}
