/*
 * Volley JSON-array request built from a RequestBuilder, with caching turned off. When asked for
 * headers it has RequestHelper add the access token and engine id, then returns the helper's map
 * as those headers. A nonzero engine id is also appended to the URL as a query parameter.
 */
package com.evtetix.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.common.base.Joiner;

import java.util.Map;

/**
 * JsonArray request.
 */
public class EvtetixJsonArrayRequest extends JsonArrayRequest {
    private final int websiteEngineId;
    private final RequestHelper helper;
    private Map<String, String> params;

    public EvtetixJsonArrayRequest(final RequestBuilder builder) {
        super(builder.getUrl(), builder.getListener(), builder.getErrorListener());
        websiteEngineId = builder.getWebsiteEngineId();
        helper = new RequestHelper(builder);
        setShouldCache(false);
    }

    @Override
    public String getUrl() {
        // Zero means no engine; for example, an id of 5 appends &website_engine_id=5 to the
        // builder's URL.
        return websiteEngineId == 0 ? super.getUrl(): super.getUrl() + "&website_engine_id=" + websiteEngineId;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Authentication runs first, and if it throws AuthFailureError no params are stored or
        // returned.
        helper.authenticateRequest();
        helper.setWebsiteEngineId();
        setParams(helper.getParams());
        return params;
    }

    /**
     * The params travel as request headers: HurlStack has read the URL before it asks for them.
     */
    private void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getCacheKey() {
        // The helper's param values are joined with underscores, in HashMap iteration order; for
        // example, a token abc and engine 5 give a suffix such as abc_5.
        return super.getCacheKey() + Joiner.on("_").join(helper.getParams().values());
    }
}
