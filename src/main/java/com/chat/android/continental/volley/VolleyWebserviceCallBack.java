package com.chat.android.continental.volley;

import org.json.JSONObject;

/**
 * Result of a web service call, delivered on the main thread.
 */
public interface VolleyWebserviceCallBack {

    void onSuccess(JSONObject serverResult, String requestTag, int mStatusCode);

    void onError(String serverResult, String requestTag, int mStatusCode);
}
