/*
 * Sends one real request through Volley from a Robolectric activity after StandIn signs in, then
 * checks the JSON that comes back.
 */
package com.evtetix.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.evtetix.android.request.EvtetixJsonObjectRequest;
import com.evtetix.android.request.RequestBuilder;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private Activity activity;
    /**
     * Holds whichever arrives, the response or the VolleyError, since both listeners write to it.
     */
    private final AtomicReference<Object> answer = new AtomicReference<Object>();

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        StandIn.signIn("ada@example.com", "analytical");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both listeners set answer, so the await below ends on failure as well as on success.
     */
    private RequestBuilder builder(String url) {
        return new RequestBuilder<Object>().setActivity(activity).setUrl(url)
                .setListener((Response.Listener<Object>) answer::set)
                .setErrorListener((Response.ErrorListener) answer::set);
    }

    @Test
    public void aRequestCarriesTheAccountsTokenAndEngineToTheStandIn() throws Exception {
        // Asks for website 1 of account 1 with engine 12; the engine name and average checked
        // below belong to that engine.
        Volley.newRequestQueue(activity).add(new EvtetixJsonObjectRequest(builder("accounts/1/websites/1.json").setWebsiteEngineId(12)));
        StandIn.await(() -> answer.get() != null);

        // If an error was stored in its place, this cast throws and the test fails here.
        JSONObject website = (JSONObject) answer.get();
        assertEquals("Bing US", website.getJSONObject("engine").getString("engine_name"));
        assertEquals("20.8", website.getJSONObject("averages").getString("average"));
    }
}
