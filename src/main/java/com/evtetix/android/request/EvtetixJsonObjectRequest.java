package com.evtetix.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.base.Joiner;

import java.util.Map;

/**
 * Json object request which includes all helper methods for authentication.
 */
public class EvtetixJsonObjectRequest extends JsonObjectRequest {

    /**
     * Supplies the access token and engine id as request params.
     */
    private final RequestHelper helper;
    private Map<String, String> params;

    public EvtetixJsonObjectRequest(final RequestBuilder builder) {
        super(builder.getMethod(), builder.getUrl(), builder.getJsonRequest(), builder.getListener(), builder.getErrorListener());
        helper = new RequestHelper(builder);
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Authentication runs at header time, so the blocking token fetch happens on Volley's
        // worker thread.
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
        return super.getCacheKey() + Joiner.on("_").join(helper.getParams().values());
    }
}
