package com.telvezo.status;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.util.SessionManager;
import com.telvezo.status.videoapi.VideoClientHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class TestSupport {

    /** The stand-in server's seed ad settings (stubs/server/data.json). */
    public static final String SEED_ADS = "[{\"app\": \"*\", \"status\": 0, \"adId\": \"banner-main\"}]";

    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    private TestSupport() {
    }

    /**
     * A device creates the content providers of the app's manifest when the app starts; Robolectric
     * creates one only on the first call for its authority. This does the device's part.
     */
    public static void startProviders() throws Exception {
        // A device starts each run in a new process; here FileProvider's static path cache would
        // still hold an earlier test's folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** As in a fresh process, where MainActivity never ran: no interstitial is loaded yet. */
    public static void forgetInterstitial() throws Exception {
        Field ad = AdManager.class.getDeclaredField("interstitialAd");
        Field ready = AdManager.class.getDeclaredField("interstitialReady");
        ad.setAccessible(true);
        ready.setAccessible(true);
        ad.set(null, null);
        ready.set(null, false);
    }

    /** User 101 signed in with Google and saved in the session. */
    public static void signIn(Activity activity) {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", "101").putExtra("email", "anbu@mail.example"));
        UserProfile profile = new UserProfile();
        profile.setId("101");
        profile.setName("Anbu Selvan");
        new SessionManager(activity).saveUser(profile);
    }

    /** Runs the main looper and waits (network callbacks come from other threads) until cond holds. */
    public static void waitUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Real time for the network's replies to come in, with the main looper running. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /**
     * Network off or on for the HTTP clients built from now on (and the feed's client, built anew):
     * off sends every connection to a proxy port that nothing answers. Tests turn it on again in finally.
     */
    public static void offline(boolean off) {
        ProxySelector.setDefault(off ? new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        } : DIRECT);
        VideoClientHolder.client = null;
    }

    /** Sets the stand-in server's ad settings (a JSON list, as getAllAds.php answers); SEED_ADS restores them. */
    public static void setAds(String adsJson) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url("http://api.backend.example/videomaker/admin/ads.php")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"ads\": " + adsJson + "}"))
                .build()).execute().close();
    }
}
