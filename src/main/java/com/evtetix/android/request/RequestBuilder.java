/*
 * Mutable fluent builder that the Evtetix request classes read in their constructors. Each setter
 * returns the builder itself, so calls can be chained. The order of calls matters: setActivity
 * installs a default error listener, setUrl adds the API base prefix, and setKeywordsIds appends a
 * query string to whatever URL is already set.
 */
package com.evtetix.android.request;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fluent holder of the settings the Evtetix request classes read in their constructors.
 */
public class RequestBuilder<T> {

    /**
     * The API host, and the OAuth token endpoint's, from the evtetix.host setting (a system
     * property); the tests and the start point it at the API stand-in.
     */
    public static final String HOST = System.getProperty("evtetix.host", "https://api.evtetix.com/");
    /**
     * Every URL passed to setUrl is prefixed with this base.
     */
    public static final String BASE_URL = HOST + "v2/mobile/";

    private Activity activity;
    private int method;
    private String url;
    private JSONObject jsonRequest;
    private Response.Listener<T> listener;
    private Response.ErrorListener errorListener;
    private int websiteEngineId;
    /**
     * This list starts empty rather than null.
     */
    private ArrayList<Integer> keywordsIds = new ArrayList<Integer>();

    public Activity getActivity() {
        return activity;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getJsonRequest() {
        return jsonRequest;
    }

    public Response.Listener<T> getListener() {
        return listener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    /**
     * The value is boxed from the int field; 0 means no engine was set, and the request classes
     * then skip it.
     */
    public Integer getWebsiteEngineId() {
        return websiteEngineId;
    }

    public ArrayList<Integer> getKeywordsIds() {
        return keywordsIds;
    }

    /**
     * This also installs an ErrorHandler for the activity, so a later setErrorListener call
     * replaces it, while an earlier one is overwritten here.
     */
    public RequestBuilder setActivity(Activity context) {
        this.activity = context;
        this.errorListener = new ErrorHandler(context);
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * For example, "keywords" becomes HOST + "v2/mobile/keywords".
     */
    public RequestBuilder setUrl(final String url) {
        this.url = BASE_URL + url;
        return this;
    }

    public RequestBuilder setJsonRequest(JSONObject jsonRequest) {
        this.jsonRequest = jsonRequest;
        return this;
    }

    public RequestBuilder setListener(Response.Listener listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public RequestBuilder setWebsiteEngineId(int websiteEngineId) {
        this.websiteEngineId = websiteEngineId;
        return this;
    }

    /**
     * Call this after setUrl and only once, since each call appends another query string to the
     * current URL. For example, [3, 7] appends ?ids[]=3&ids[]=7&, and an empty list appends just
     * ?.
     */
    public RequestBuilder setKeywordsIds(ArrayList<Integer> keywordsIds) {
        this.keywordsIds = keywordsIds;
        StringBuilder keywordIdsString = new StringBuilder();
        keywordIdsString.append("?");
        for (final int keywordId : keywordsIds) {
            keywordIdsString.append("ids[]");
            keywordIdsString.append('=');
            keywordIdsString.append(String.valueOf(keywordId));
            keywordIdsString.append("&");
        }
        this.url += keywordIdsString.toString();
        return this;
    }

}
