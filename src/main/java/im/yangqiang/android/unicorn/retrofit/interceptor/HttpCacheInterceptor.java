/*
 * Rewrites each outgoing request's cache policy from the device's connectivity. When a network is
 * connected, a cached response up to mCacheTime seconds stale may be used. Otherwise the request
 * is forced to the cache.
 */
package im.yangqiang.android.unicorn.retrofit.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpCacheInterceptor implements Interceptor {
    private Context mContext;
    private int mCacheTime;

    public HttpCacheInterceptor(Context context, int cacheTime) {
        mContext = context;
        mCacheTime = cacheTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        NetworkInfo info = mContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check treats
        // that as offline; with FORCE_CACHE and no stored entry, OkHttp answers with a 504 instead
        // of using the network.
        CacheControl cacheControl = info != null && info.isConnected()
                ? new CacheControl.Builder().maxStale(mCacheTime, TimeUnit.SECONDS).build()
                : CacheControl.FORCE_CACHE;
        return chain.proceed(chain.request().newBuilder().cacheControl(cacheControl).build());
    }
}
