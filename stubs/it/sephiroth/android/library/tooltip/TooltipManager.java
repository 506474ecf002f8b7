// Stand-in for the sephiroth tooltip library: show() builds the tooltip (a TextView with id
// android.R.id.text1, styled by the style id) at once; after the delay it appears in a PopupWindow at
// the anchor point over the activity, and closes on a touch as the policy says or after its time.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Each Builder tracks one tooltip: show() registers it under its id and posts open(), which
 * measures the text, shifts it from the anchor by gravity, clamps at zero and shows the popup;
 * every way out, a dismiss, a touch, the timeout or a failed show, ends in close(), which acts
 * once and unregisters the id only if it still maps to that Builder.
 */
public class TooltipManager {
    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }
    public enum ClosePolicy { TouchOutside, TouchInside, TouchInsideExclusive, TouchOutsideExclusive, None }

    private static final TooltipManager INSTANCE = new TooltipManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Builder> tips = new HashMap<>(); // the last tooltip shown per id, until it closes

    public static TooltipManager getInstance() { return INSTANCE; }
    public Builder create(Activity activity, int id) { return new Builder(activity, id); }

    /** The view of the last tooltip shown with this id, or null once it has closed. */
    public View get(int id) {
        Builder b = tips.get(id);
        return b == null ? null : b.view;
    }

    public final class Builder {
        private final Activity activity;
        private final int id;
        private final Point point = new Point();
        private Gravity gravity = Gravity.BOTTOM;
        private ClosePolicy policy = ClosePolicy.TouchOutside;
        private long closeTime, delay;
        private CharSequence text = "";
        private int maxWidth, styleId;
        private TextView view;
        private PopupWindow popup;
        private boolean closed;
        private final Runnable closer = new Runnable() {
            public void run() { close(); }
        };

        Builder(Activity activity, int id) { this.activity = activity; this.id = id; }
        public Builder anchor(Point p, Gravity g) { point.set(p.x, p.y); gravity = g; return this; }
        public Builder closePolicy(ClosePolicy p, long ms) { policy = p; closeTime = ms; return this; }
        public Builder activateDelay(long ms) { delay = ms; return this; }
        public Builder text(String t) { text = t; return this; }
        public Builder maxWidth(int w) { maxWidth = w; return this; }
        public Builder toggleArrow(boolean show) { return this; } // no arrow is drawn
        public Builder withStyleId(int style) { styleId = style; return this; }

        public void show() {
            view = new TextView(activity, null, 0, styleId);
            view.setId(android.R.id.text1);
            view.setText(text);
            if (maxWidth > 0) view.setMaxWidth(maxWidth);
            if (policy == ClosePolicy.TouchInside || policy == ClosePolicy.TouchInsideExclusive) view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { close(); }
            });
            tips.put(id, this);
            main.postDelayed(new Runnable() {
                public void run() { open(); }
            }, delay);
        }

        private void open() {
            if (closed || activity.isFinishing() || activity.isDestroyed()) { close(); return; }
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = view.getMeasuredWidth(), h = view.getMeasuredHeight(), x = point.x, y = point.y;
            if (gravity == Gravity.LEFT) x -= w;
            if (gravity == Gravity.TOP) y -= h;
            if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM || gravity == Gravity.CENTER) x -= w / 2;
            if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT || gravity == Gravity.CENTER) y -= h / 2;
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(policy == ClosePolicy.TouchOutside || policy == ClosePolicy.TouchOutsideExclusive);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() { close(); }
            });
            try {
                popup.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            } catch (RuntimeException e) {
                Log.w("TooltipManager", "tooltip " + id + " not shown", e);
                close();
                return;
            }
            if (closeTime > 0) main.postDelayed(closer, closeTime);
        }

        private void close() {
            if (closed) return;
            closed = true;
            main.removeCallbacks(closer);
            if (popup != null && popup.isShowing()) popup.dismiss();
            if (tips.get(id) == this) tips.remove(id);
        }
    }
}
