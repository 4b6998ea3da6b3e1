package com.evtetix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evtetix.android.authenticator.Authenticator;
import com.evtetix.android.authenticator.LoginActivity;
import com.evtetix.stub.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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
        if (System.getProperty("evtetix.host") == null) {
            ApiServer server = new ApiServer("stubs/api-data.json", 0);
            System.setProperty("evtetix.host", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /**
     * Runs the main looper until the condition holds, as the app's responses arrive on it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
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
        Intent login = new Authenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, "com.evtetix", null, null, null).getParcelable(AccountManager.KEY_INTENT);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        LoginActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        await(() -> activity.isFinishing() || shadowOfLatestToast() != null);
        return activity;
    }

    public static CharSequence shadowOfLatestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
