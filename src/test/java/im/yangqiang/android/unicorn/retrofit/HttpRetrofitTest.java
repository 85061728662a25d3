/*
 * Robolectric tests run HttpRetrofit against a MockWebServer that replays queued JSON bodies in
 * order. They check that a flow feeds each result into the next request and hands the last one
 * over off the calling thread. They also check that responses are cached while online and read
 * from the cache offline, and that response bodies reach the ULog tag.
 */
package im.yangqiang.android.unicorn.retrofit;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import im.yangqiang.android.unicorn.log.ULog;

import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import retrofit2.http.*;
import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class HttpRetrofitTest {
    static class Item {
        int id;
    }

    interface Api {
        @GET("items/{id}")
        Observable<Item> item(@Path("id") int id);
    }

    @Rule
    public MockWebServer mServer = new MockWebServer();

    /**
     * Each body becomes one queued response, served in order, and the base URL points at the
     * server root.
     */
    private HttpRetrofit retrofit(String... bodies) {
        for (String body : bodies) {
            mServer.enqueue(new MockResponse().setBody(body));
        }
        return new HttpRetrofit(RuntimeEnvironment.getApplication(), mServer.url("/").toString());
    }

    @Test
    public void flowHandsLastResultToSubscriberOnNewThread() throws Exception {
        // The interceptor is added before HttpRetrofit is built, and the first recorded request is
        // expected to carry X: 1.
        OkHttpUtils.builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X", "1").build()));
        HttpRetrofit retrofit = retrofit("{\"id\":2}", "{\"id\":3}");
        Api api = retrofit.create(Api.class);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // item(1) yields id 2, the flow step then requests item 2 and gets id 3, which is what the
        // subscriber receives.
        retrofit.startFlow(api.item(1)).flow(item -> api.item(((Item) item).id)).endFlow(subscriber);
        subscriber.awaitTerminalEvent();
        assertEquals(3, ((Item) subscriber.getOnNextEvents().get(0)).id);
        assertNotSame(Thread.currentThread(), subscriber.getLastSeenThread());
        assertEquals("1", mServer.takeRequest().getHeader("X"));
        assertEquals("/items/2", mServer.takeRequest().getPath());
    }

    @Test
    public void onlineRefreshesCacheAndOfflineReadsIt() {
        Api api = retrofit("{\"id\":1}", "{\"id\":2}").create(Api.class);
        api.item(1).toBlocking().single();
        assertEquals(2, api.item(1).toBlocking().single().id);
        // With no active network the cache is forced, so the stored id 2 response answers and the
        // server count stays at 2.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(2, api.item(1).toBlocking().single().id);
        assertEquals(2, mServer.getRequestCount());
    }

    @Test
    public void debugLogsResponseBody() {
        ULog.setDebug(true);
        Api api = retrofit("{\"id\":42}").create(Api.class);
        // Debug is off again before the request, yet the body is still expected in the log.
        ULog.setDebug(false);
        api.item(1).toBlocking().single();
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("ULog").stream().anyMatch(log -> log.msg.equals("{\"id\":42}")));
    }
}
