/*
 * Posts form-encoded grants to the token endpoint and turns the JSON reply into a token or an
 * error. Both public methods build a form string and share one private post, which opens a
 * connection, writes the body, and reads either the success stream or the error stream depending
 * on the status. The connection is released on every path.
 */
package com.evtetix.android.authenticator;

import com.evtetix.android.request.RequestBuilder;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the OAuth token endpoint. Blocking: call it off the main thread. A refused grant throws
 * an IOException whose message is the server's error_description.
 */
public class AuthenticationRequest {

    public static final String TOKEN_URL = RequestBuilder.HOST + "oauth/token";

    private final Gson gson = new Gson();

    /**
     * Values are URL-encoded so that characters such as @ or & cannot break the form; a@b is sent
     * as a%40b.
     */
    public AuthenticationToken performAuthentication(String username, String password) throws IOException {
        return post("grant_type=password&username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    public AuthenticationToken performRefresh(String refreshToken) throws IOException {
        return post("grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8"));
    }

    private AuthenticationToken post(String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as a grant; any other status, such as 400 or 401, reads the error
            // stream as an AuthenticationError and throws with its description.
            boolean granted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            Reader body = new InputStreamReader(granted ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
            if (granted) {
                return gson.fromJson(body, AuthenticationToken.class);
            }
            throw new IOException(gson.fromJson(body, AuthenticationError.class).getErrorDescription());
        } finally {
            // Runs after the return or the throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
