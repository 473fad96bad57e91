/*
 * Builds a Volley POST with a JSON body, rewrites its URL through serverUrl, and adds it to the
 * application's shared request queue. Replies reach the given callback through the listeners,
 * together with the tag and a status code.
 */
package com.chat.android.continental.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chat.android.continental.application.AppController;

import org.json.JSONObject;

import java.net.URI;

/**
 * Posts a JSON body and hands the parsed JSON reply, the request tag and the HTTP status to the
 * callback. With the system property "chat.api.url" set (e.g. http://127.0.0.1:8089), the scheme
 * and host of every URL are replaced by it and the path is kept.
 */
public class VolleyWebserviceCall {

    public void volleyPostCallJsonRequest(Context context, String url, JSONObject jsonObject,
                                          VolleyWebserviceCallBack callBack, boolean shouldCache, String requestTag) {
        volleyPostCallJsonRequestContext(context, url, jsonObject, callBack, shouldCache, requestTag);
    }

    public void volleyPostCallJsonRequestContext(Context context, String url, JSONObject jsonObject,
                                                 final VolleyWebserviceCallBack callBack, boolean shouldCache,
                                                 final String requestTag) {
        // A one-element array lets the anonymous subclass, whose parseNetworkResponse runs on
        // Volley's worker thread, hand the status code to the success listener; it stays 0 until a
        // response has been parsed.
        final int[] mStatusCode = {0};
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serverUrl(url), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callBack.onSuccess(response, requestTag, mStatusCode[0]);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and refused connections have no networkResponse, so the callback then
                // gets status 0 and the exception's message, or the text "null" when that message
                // is null.
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // The error body is decoded with the platform's default charset.
                String message = error.networkResponse != null && error.networkResponse.data != null
                        ? new String(error.networkResponse.data) : String.valueOf(error.getMessage());
                callBack.onError(message, requestTag, statusCode);
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                mStatusCode[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        request.setShouldCache(shouldCache);
        // The tag lets a caller cancel this request through the queue using the same string the
        // callback receives.
        request.setTag(requestTag);
        AppController.getInstance().getRequestQueue().add(request);
    }

    private static String serverUrl(String url) {
        String apiUrl = System.getProperty("chat.api.url");
        if (apiUrl == null || apiUrl.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        // For example, a url with path /api/login and query x=1 becomes the property's base
        // followed by /api/login?x=1; any fragment is dropped, and URI.create throws
        // IllegalArgumentException for a malformed url.
        return apiUrl + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }
}
