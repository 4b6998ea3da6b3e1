package com.evtetix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.NetworkDispatcher;
import com.evtetix.android.authenticator.Authenticator;
import com.evtetix.android.activity.WebsiteActivity;
import com.evtetix.android.authenticator.LoginActivity;
import com.evtetix.android.model.Listable;
import com.evtetix.stub.ApiServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: the API stand-in, waiting for the app's requests, and the account manager's part
 * of signing in, which Android does on a phone.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * Starts the stand-in once per JVM and points the app at it, before the app reads the setting.
     */
    public static void start() throws IOException {
        // The property marks that the server is already running. Port 0 lets the OS pick a free
        // port, which is read back for the URL. The server is never stopped and serves every later
        // test in the JVM.
        if (System.getProperty("evtetix.host") == null) {
            ApiServer server = new ApiServer("stubs/api-data.json", 0);
            System.setProperty("evtetix.host", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /**
     * Volley's live network dispatchers: each request queue started adds its own.
     */
    public static long volleyThreads() {
        // Tests compare this count before and after a screen change to check that no new request
        // queue was started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Runs the main looper until the condition holds, as the app's responses arrive on it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after 10 seconds instead of hanging when a response never arrives.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs what is due on the main looper. The sleep gives Volley's and the tests'
            // background threads real time to work.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static AccountManager accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the login screen as the account manager does for the authenticator's addAccount, types
     * the user in and signs in; answers the screen once its request has come back.
     */
    public static LoginActivity signIn(String email, String password) throws InterruptedException {
        // Robolectric has no system UI to show the authenticator's login intent, so it is taken
        // from the returned bundle and started here.
        Intent login = new Authenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, "com.evtetix", null, null, null).getParcelable(AccountManager.KEY_INTENT);
        // setup() takes the screen through create, start and resume, so its views exist.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        LoginActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        // Success finishes the screen and failure shows a toast, so either one ends the wait.
        await(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /**
     * Signs Ada in and opens Acme Shop's website screen as the dashboard does, on the given engine
     * (0: the server's first), once its list has loaded.
     */
    public static WebsiteActivity openWebsite(int websiteEngineId) throws InterruptedException {
        // Signs in only when no account is stored yet, so a test that already signed in keeps its
        // account.
        if (accounts().getAccountsByType("com.evtetix").length == 0) {
            signIn("ada@example.com", "analytical");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class)
                .putExtra("ACCOUNT_ID", 1).putExtra("WEBSITE_ID", 1).putExtra("WEBSITE_NAME", "shop.acme.example");
        // With 0 the extra is left out. The stub then answers with the website's first engine.
        if (websiteEngineId != 0) {
            intent.putExtra("WEBSITE_ENGINE_ID", websiteEngineId);
        }
        WebsiteActivity activity = launch(WebsiteActivity.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.keywordsAndGroupsList);
        // The header row is counted from the start, so a count above 1 means the server's rows
        // have arrived.
        await(() -> list.getAdapter().getCount() > 1);
        return activity;
    }

    /**
     * Taps the row of the list whose item has the given title, as a user does.
     */
    public static void tap(ListView list, String title) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            // Disabled rows can't be tapped by a user, so they are skipped.
            if (item instanceof Listable && ((Listable) item).getTitle().equals(title)
                    && list.getAdapter().isEnabled(position)) {
                // A fresh row view, with the position also used as the item id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * The list's rows below its header: section titles as they are, items by their titles.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int position = list.getHeaderViewsCount(); position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            // Items that are not Listable, such as section titles, are shown by their string.
            rows.add(item instanceof Listable ? ((Listable) item).getTitle() : String.valueOf(item));
        }
        return rows;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStarted(Activity activity) {
        // Robolectric hands back each started intent once, then removes it from its queue.
        return shadowOf(activity).getNextStartedActivity();
    }
}
