/*
 * Sends a form's JSON through an authenticated request on the app's one queue. The answer becomes
 * a success or error toast, and on success the screen is also closed. The caller's OnLoading hook
 * is switched on before sending and switched off in both the success and the error listener, so a
 * progress indicator comes back down either way.
 */
package com.dalrilix.kedaimaster.utils;

import android.app.Activity;
import android.content.Intent;

import com.dalrilix.kedaimaster.network.AuthenticatedStringRequest;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.shashank.sony.fancytoastlib.FancyToast;

import org.json.JSONObject;

/**
 * Sends the form of an add or edit screen to the backend. On success the screen closes with
 * RESULT_OK and the given result; on failure it stays open for another try.
 */
public class FormSaver {

    public interface OnLoading {
        void setLoading(boolean loading);
    }

    public static void save(Activity activity, int method, String url, JSONObject body, String savedText,
                            String failedText, Intent result, OnLoading onLoading) {
        onLoading.setLoading(true);
        AuthenticatedStringRequest request = new AuthenticatedStringRequest.Builder(activity)
                .setMethod(method)
                .setUrl(url)
                .setBody(body.toString())
                .setListener(response -> {
                    onLoading.setLoading(false);
                    FancyToast.makeText(activity, savedText,
                            FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    // The result has to be set before finish, so the calling screen gets RESULT_OK
                    // and the given intent in its result callback.
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                })
                .setErrorListener(error -> {
                    // Nothing else happens on failure: the activity is not finished, so its form
                    // is still there for another submit.
                    onLoading.setLoading(false);
                    FancyToast.makeText(activity, failedText,
                            FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                })
                .build();
        RequestQueueSingleton.getInstance(activity).addToRequestQueue(request);
    }
}
