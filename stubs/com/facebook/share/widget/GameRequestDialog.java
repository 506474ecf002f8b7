// Stand-in for the Facebook SDK: a game request dialog that can always show and reports every request
// as sent to the registered callback, on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.concurrent.atomic.AtomicInteger;

public class GameRequestDialog {
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) { }
    public static boolean canShow() { return true; }
    /**
     * The manager is ignored, so results bypass onActivityResult, unlike the SDK, which delivers
     * the dialog's result through it.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) { this.callback = callback; }

    public void show(GameRequestContent content) {
        Log.d("GameRequestDialog", "show " + content.getTitle() + ": " + content.getMessage());
        final FacebookCallback<Result> c = callback;
        final Result result = new Result("standin-request-" + REQUESTS.incrementAndGet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { if (c != null) c.onSuccess(result); }
        });
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) { this.requestId = requestId; }
        public String getRequestId() { return requestId; }
    }
}
