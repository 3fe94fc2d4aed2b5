package com.soltebex.stub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.soltebex.BaseAdapter;
import com.soltebex.adapters.PerfAdapter;
import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.listener.*;
import com.soltebex.util.AdType;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Robolectric tests against the ad server stand-in: started per test, with AdConfig.adServerUrl pointing at it. */
public abstract class AdServerTestBase {
    protected final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    protected final List<Object> events = new ArrayList<>();
    protected final List<Object> args = new ArrayList<>();
    protected AdServerStub server;
    /** Released after each test, so that no refresh of one test reaches the server of another. */
    protected final List<BaseAdapter> adapters = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AdServerStub(new File("stubs/adserver"), 0);
        server.start();
        AdConfig.adServerUrl = server.getAdUrl();
    }

    @After
    public void stopServer() {
        adapters.forEach(BaseAdapter::releaseMemory);
        server.stop();
        AdConfig.adServerUrl = null;
    }

    /** Builds the full-screen activity the adapter started. */
    protected ActivityController<MNGInterstitialAdActivity> startedActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNGInterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MNGInterstitialAdActivity.class, intent).setup();
    }

    /** Sets a listener of every format on the adapter: it records each callback's name in events, its arguments in args. */
    public static <T extends BaseAdapter> T recording(T adapter, List<? super String> events, List<Object> args) {
        Object recorder = Proxy.newProxyInstance(AdServerTestBase.class.getClassLoader(), new Class<?>[]{MNGBannerListener.class,
                MNGInfeedListener.class, MNGInterstitialListener.class, MNGNativeListener.class, MAdvertiseRewardedVideoListener.class},
                (proxy, method, methodArgs) -> {
                    events.add(method.getName());
                    args.addAll(methodArgs == null ? List.of() : Arrays.asList(methodArgs));
                    return null;
                });
        adapter.setBannerListener((MNGBannerListener) recorder);
        adapter.setInfeedListener((MNGInfeedListener) recorder);
        adapter.setInterstitialListener((MNGInterstitialListener) recorder);
        adapter.setNativeListener((MNGNativeListener) recorder);
        adapter.setRewardedVideoListener((MAdvertiseRewardedVideoListener) recorder);
        return adapter;
    }

    protected PerfAdapter adapter(AdType type, String placement) {
        PerfAdapter adapter = new PerfAdapter(new HashMap<>(Map.of("s", placement)), activity, new Handler(Looper.getMainLooper()), 3000);
        adapter.setAdType(type);
        adapters.add(adapter);
        return recording(adapter, events, args);
    }

    /** Runs the main looper until the given number of events arrived (requests run on a worker thread). */
    protected void await(int count) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree (depth first). */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
