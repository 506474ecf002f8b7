/*
 * Firebase writes and listeners here complete only once the Robolectric main looper is idled, so
 * resetDatabase and read idle it before returning. startMenu builds the menu directly with
 * ANDROID_ID test-uid, skipping the splash screen.
 */
package com.obrilio.batak.dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obrilio.batak.GameMenuActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps shared by the dialog and screen tests.
 */
public class MenuHelper {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void resetDatabase() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
    }

    /**
     * intent may be null, as the dialog tests pass it, for a plain launch.
     */
    public static GameMenuActivity startMenu(Intent intent) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-uid");
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, intent).setup().get();
        idle();
        return menu;
    }

    /** The first intent the activity started with this action or for this class. */
    public static Intent started(Activity activity, String actionOrClass) {
        // Each intent checked is taken off the shadow's queue, so non-matching intents before the
        // match are used up. Null is returned once the queue is empty.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (actionOrClass.equals(intent.getAction()) || actionOrClass.equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()))
                return intent;
        }
        return null;
    }

    /**
     * Each path segment becomes one child call: "Users/test-uid/name" gives three.
     */
    public static DatabaseReference ref(String path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String child : path.split("/"))
            ref = ref.child(child);
        return ref;
    }

    public static Object read(String path) {
        // The one-element array lets the anonymous listener hand its value out. Idling delivers
        // the single event before the return, and a missing node or a cancel leaves null.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in order, or null if none matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }
}
