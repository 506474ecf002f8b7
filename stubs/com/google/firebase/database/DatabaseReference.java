// Stand-in for the Firebase Realtime Database client: a location in the in-memory tree. Writes apply
// at once; callbacks are posted to the main looper, where the real client delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) { this.db = db; this.path = path; }
    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }
    @Override public String toString() { return "/" + String.join("/", path); }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(Tree.split(pathString));
        return new DatabaseReference(db, p);
    }

    /** A child with a fresh key: 8 characters of time, then 12 random ones counted up within a millisecond. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        synchronized (lastRandom) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            if (now == lastPushTime) {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
                else now++;
            } else {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
            }
            lastPushTime = now;
            for (int i = 0; i < 8; i++, now >>>= 6) key.insert(0, PUSH_CHARS.charAt((int) (now & 63)));
            for (int r : lastRandom) key.append(PUSH_CHARS.charAt(r));
        }
        return child(key.toString());
    }

    /** null deletes; maps, lists and objects are stored as deep copies. */
    public Task<Void> setValue(Object value) {
        Object node = Tree.normalize(value);
        synchronized (db) { db.root = Tree.set(db.root, path, 0, node); }
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        post(new Runnable() {
            public void run() { listener.onDataChange(snapshot()); }
        });
    }

    /** doTransaction runs at once on the current value; onComplete is posted with the value then stored. */
    public void runTransaction(final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot result = null;
        synchronized (db) {
            MutableData data = new MutableData(new Object[]{Tree.get(db.root, path)}, new ArrayList<String>());
            try {
                Transaction.Result r = handler.doTransaction(data);
                if (r != null && r.success) {
                    if (r.data != null) db.root = Tree.set(db.root, path, 0, r.data.root[0]);
                    committed = true;
                }
                result = snapshot();
            } catch (RuntimeException e) {
                error = new DatabaseError(DatabaseError.USER_CODE_EXCEPTION, "User code called from the transaction threw: " + e);
            }
        }
        final DatabaseError e = error;
        final boolean c = committed;
        final DataSnapshot s = result;
        post(new Runnable() {
            public void run() { handler.onComplete(e, c, s); }
        });
    }

    private DataSnapshot snapshot() {
        synchronized (db) { return new DataSnapshot(getKey(), Tree.get(db.root, path)); }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
