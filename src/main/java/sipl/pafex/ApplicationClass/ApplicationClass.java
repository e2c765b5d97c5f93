package sipl.pafex.ApplicationClass;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

/**
 * The process-wide application object. It owns the single Volley queue that every screen posts
 * its requests to, tagged with the screen's TAG.
 */
public class ApplicationClass extends Application {

    private static final String TAG = ApplicationClass.class.getSimpleName();
    private static ApplicationClass mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // On a device FirebaseInitProvider does this before onCreate, and the call then returns
        // the existing app. Without it FirebaseInstanceId.getInstance() throws in Login and
        // Dashboard. The options come from the google-services strings in res/values.
        FirebaseApp.initializeApp(this);
    }

    public static synchronized ApplicationClass getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Tags the request, so that pending requests can be cancelled by that tag, and queues it.
     * Responses come back on the main thread.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
