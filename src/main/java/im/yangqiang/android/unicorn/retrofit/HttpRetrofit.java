/*
 * Builds one Retrofit instance in the constructor, using the given base URL and an OkHttp client
 * from OkHttpUtils with a cache time of 0. The factories added by onBuilderCreate are included in
 * that instance. startFlow sets a source Observable, each flow call chains onto it, and endFlow
 * subscribes. Call startFlow before flow or endFlow.
 */
package im.yangqiang.android.unicorn.retrofit;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpRetrofit {

    private Context mContext;
    private Retrofit.Builder mBuilder;
    private String mBaseUrl;
    private Retrofit retrofit;

    public HttpRetrofit(Context context, String baseUrl) {
        mBuilder = new Retrofit.Builder();
        mContext = context;
        mBaseUrl = baseUrl;
        mBuilder.baseUrl(baseUrl);
        mBuilder.client(OkHttpUtils.client(context, 0));
        // Runs before build() so that factories added by an override end up in the built instance.
        onBuilderCreate(mBuilder);
        retrofit = mBuilder.build();
    }

    protected void onBuilderCreate(Retrofit.Builder builder) {
        // Gson conversion and the RxJava adapter let service methods return Observables; an
        // override that skips super loses both.
        builder.addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * Pipeline shared by the flow methods; a new startFlow replaces any chain not yet ended.
     */
    private Observable<?> mRx;

    public <T> HttpRetrofit startFlow(Observable<T> rx) {
        mRx = rx;
        return this;
    }

    public HttpRetrofit flow(Func1<? super Object, Observable<?>> func) {
        // flatMap feeds each emission of the chain so far into func, so functions run in the order
        // flow was called.
        mRx = mRx.flatMap(func);
        return this;
    }

    public void endFlow(Subscriber<? super Object> subscriber) {
        mRx
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(subscriber);
    }
}
