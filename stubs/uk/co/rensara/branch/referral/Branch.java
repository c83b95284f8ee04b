// Stand-in for the referral link service's client: a session opens with the referring params
// read from the launching link's query parameters, answered through a post on the main looper.
package uk.co.rensara.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private boolean sessionOpen = false;

    /** Answers a session's opening with the referring params, or with an error. */
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch() {
    }

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /**
     * Opens a session; the link's query parameters become the referring params. While a session
     * is already open the listener gets an error instead.
     */
    public void initSession(final BranchReferralInitListener listener, Uri link, Activity activity) {
        JSONObject params = new JSONObject();
        BranchError error = null;
        if (sessionOpen) {
            error = new BranchError("Session already open; close it before opening another");
        } else {
            sessionOpen = true;
            if (link != null && link.isHierarchical()) {
                try {
                    for (String name : link.getQueryParameterNames()) {
                        params.put(name, link.getQueryParameter(name));
                    }
                } catch (JSONException e) {
                    error = new BranchError("Could not read the link: " + e.getMessage());
                }
            }
        }
        final JSONObject referringParams = params;
        final BranchError answer = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(referringParams, answer);
            }
        });
    }

    public void closeSession() {
        sessionOpen = false;
    }
}
