package im.yangqiang.android.unicorn.retrofit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import im.yangqiang.android.unicorn.log.ULog;

import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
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

    private HttpRetrofit retrofit(String... bodies) {
        for (String body : bodies) {
            mServer.enqueue(new MockResponse().setBody(body));
        }
        return new HttpRetrofit(RuntimeEnvironment.getApplication(), mServer.url("/").toString());
    }

    @Test
    public void flowHandsLastResultToSubscriberOnNewThread() throws Exception {
        HttpRetrofit retrofit = retrofit("{\"id\":2}", "{\"id\":3}");
        Api api = retrofit.create(Api.class);
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        retrofit.startFlow(api.item(1)).flow(item -> api.item(((Item) item).id)).endFlow(subscriber);
        subscriber.awaitTerminalEvent();
        assertEquals(3, ((Item) subscriber.getOnNextEvents().get(0)).id);
        assertNotSame(Thread.currentThread(), subscriber.getLastSeenThread());
        mServer.takeRequest();
        assertEquals("/items/2", mServer.takeRequest().getPath());
    }

    @Test
    public void onlineRefreshesCacheAndOfflineReadsIt() {
        Api api = retrofit("{\"id\":1}", "{\"id\":2}").create(Api.class);
        assertEquals(1, api.item(1).toBlocking().single().id);
        assertEquals(2, api.item(1).toBlocking().single().id);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(2, api.item(1).toBlocking().single().id);
        assertEquals(2, mServer.getRequestCount());
    }

    @Test
    public void debugLogsResponseBody() {
        ULog.setDebug(true);
        Api api = retrofit("{\"id\":42}").create(Api.class);
        ULog.setDebug(false);
        assertEquals(42, api.item(1).toBlocking().single().id);
        assertTrue(ShadowLog.getLogsForTag("ULog").stream().anyMatch(log -> log.msg.equals("{\"id\":42}")));
    }
}
