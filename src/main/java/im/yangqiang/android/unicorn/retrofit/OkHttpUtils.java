/*
 * Every call to client() reconfigures one static OkHttpClient.Builder and one disk cache, then
 * builds a new client from them. Settings that callers make through builder() therefore carry into
 * every later client.
 */
package im.yangqiang.android.unicorn.retrofit;

import android.content.Context;

import im.yangqiang.android.unicorn.log.ULog;
import im.yangqiang.android.unicorn.retrofit.interceptor.HttpCacheInterceptor;
import im.yangqiang.android.unicorn.retrofit.interceptor.HttpLoggingInterceptor;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient.Builder sBuilder = new OkHttpClient.Builder();
    private static Cache sCache;

    public static OkHttpClient.Builder builder() {
        return sBuilder;
    }

    public static OkHttpClient client(Context context, int cacheTime) {
        // Removing ours first keeps repeated calls from stacking them.
        prepare();
        if (sCache == null) {
            // Created once, in the cache directory of the first context passed, capped at 200 *
            // 1024 * 1024 = 209,715,200 bytes.
            sCache = new Cache(new File(context.getCacheDir().getAbsolutePath() + File.separator + "http"), 200 * 1024 * 1024);
        }
        sBuilder.cache(sCache);
        sBuilder.addInterceptor(new HttpCacheInterceptor(context, cacheTime));
        if (ULog.isDebug()) {
            // Body-level logging is added only if ULog.isDebug() is true when this call runs.
            sBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        return sBuilder.build();
    }

    private static void prepare() {
        // Removes only these two interceptor types; interceptors added through builder() stay on
        // the shared builder.
        sBuilder.interceptors().removeIf(i -> i instanceof HttpCacheInterceptor || i instanceof HttpLoggingInterceptor);
    }
}
