package com.app.nobrokerhood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.nobrokerhood.models.FrequentUseUserDetail;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppSession;
import app.core.HttpClientHolder;
import app.util.LocalDataCache;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh start of the app against the stand-in server, a signed-in user as
 * the sign-in job leaves it, screens started as the app starts them, and the main thread run while
 * the server's answers arrive from the network threads.
 */
public final class Screens {

    private Screens() {
    }

    /** The app as just installed, pointed at the server, no one signed in. */
    public static Context fresh() throws Exception {
        TestServer.pointApp();
        // the splash keeps its window undrawn until it routes: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        LocalDataCache.INSTANCE.clearCache(context);
        // a new process keeps no flat, society, chat client or shared-file roots of an earlier user
        AppSession.INSTANCE.setApartment(null);
        FrequentUseUserDetail.INSTANCE.setSocietyId("");
        ReflectionHelpers.setStaticField(app.util.FirebaseChatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.util.FirebaseChatManager.class, "appContext", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        HttpClientHolder.httpClient.getCookieStore().clear();
        return context;
    }

    /** Signs in the seed user with the given id: the user's data as the server gives it, saved as the app saves it. */
    public static UserDataWrapper signIn(String userId) throws Exception {
        Context context = fresh();
        String body = get("api/v1/user/secured/data", userId);
        UserDataWrapper data = new Gson().fromJson(body, UserDataWrapper.class);
        LocalDataCache.INSTANCE.save(context, "user_data", data);
        return data;
    }

    /** A GET on the server, as the given user (null: no one); the body. */
    public static String get(String path, String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + path).openConnection(Proxy.NO_PROXY);
        if (userId != null) {
            c.setRequestProperty("x_da_user_auth", userId);
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the activity as the system does (create, start, resume, visible) and lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        Intent i = intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent;
        T activity = Robolectric.buildActivity(type, i).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that the activity asked for last. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Runs the main thread for about the given time while answers come back from other threads. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void settle() {
        settle(1500);
    }

    /** Clicks the view and lets the app act on it. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** Types the text into the text field with the given id name, as the keyboard would leave it. */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The view with the given id name (R.id) in the activity, or an assertion error. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return (V) v;
    }

    /** Every text shown (visible) under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** All texts on the activity's window joined by newlines, for assertions with contains. */
    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The server's rows of a kind (seed and added), as the server holds them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> rows(String kind) throws Exception {
        Object server = TestServer.pointApp();
        return (List<Map<String, String>>) server.getClass().getMethod("rows", String.class).invoke(server, kind);
    }

    /** What the server has "sent" by SMS or e-mail, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> outbox() throws Exception {
        Object server = TestServer.pointApp();
        return (List<String>) server.getClass().getMethod("outbox").invoke(server);
    }

    /** Puts a UPI app (in.example.upi) on the phone, one that opens upi: links. */
    public static void installUpiApp(Activity a) {
        android.content.ComponentName bank = new android.content.ComponentName("in.example.upi", "in.example.upi.Pay");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(bank);
        android.content.IntentFilter upiLinks = new android.content.IntentFilter(Intent.ACTION_VIEW);
        upiLinks.addDataScheme("upi");
        upiLinks.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(bank, upiLinks);
    }
}
