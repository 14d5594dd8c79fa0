/*
 * Shows a toast whose view is a TextView styled in code, at the bottom, center or top. A call from
 * any thread is reposted to the main looper through a static handler. The duration is either a
 * Toast length constant or a time in ms.
 */
package com.selnelor.redfox.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast: white text on a dark rounded plate, shown for the given time in ms (callers
 * also pass Toast.LENGTH_SHORT or LENGTH_LONG).
 */
public class CustomToast {
    /**
     * Bound to the main looper, so reposted calls and the cancel timer run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showCustomToast(Context context, String text, int duration) {
        show(context, text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showCustomToastCenter(Context context, String text, int duration) {
        show(context, text, duration, Gravity.CENTER);
    }

    public static void showCustomToastTop(Context context, String text, int duration) {
        show(context, text, duration, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private static void show(final Context context, final String text, final int duration, final int gravity) {
        // Off the main thread, the same call is posted to run there, where the view and toast are
        // created.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration, gravity);
                }
            });
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        // 12 dp of vertical padding and 24 dp horizontal, scaled by the screen density.
        int pad = (int) (12 * density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable plate = new GradientDrawable();
        plate.setColor(0xCC000000);
        plate.setCornerRadius(8 * density);
        view.setBackground(plate);

        final Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        // Top and bottom toasts sit 64 dp from the edge; a centered toast has no offset.
        int offset = gravity == Gravity.CENTER ? 0 : (int) (64 * density);
        toast.setGravity(gravity, 0, offset);
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so any larger value is read as ms. For 3000 the
        // toast takes LENGTH_LONG and is cancelled after 3000 ms; for 2000 it takes LENGTH_SHORT.
        boolean inMs = duration > Toast.LENGTH_LONG;
        toast.setDuration(inMs ? (duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT) : duration);
        toast.show();
        if (inMs) {
            // The cancel cuts the toast off at the requested time if the system length would run
            // longer.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }
}
