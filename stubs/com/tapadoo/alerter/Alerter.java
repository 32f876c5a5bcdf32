/* Stand-in for the Alerter library (com.tapadoo.alerter): a notice with a title and a text at the
 * top of an activity's window, added to the decor view and removed again after 3 seconds. */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {
    private final Activity activity;
    private String title;
    private String text;
    private int backgroundColor = 0xFF323232;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    /** @param colorRes a colour resource id, e.g. R.color.title_bar_color */
    public Alerter setBackgroundColor(int colorRes) {
        backgroundColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Adds the notice to the top of the decor view. */
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int pad = dp(16);
        final LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(backgroundColor);
        box.setPadding(pad, pad, pad, pad);
        box.addView(textView(title, 16, Typeface.BOLD));
        box.addView(textView(text, 14, Typeface.NORMAL));
        decor.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (box.getParent() != null) ((ViewGroup) box.getParent()).removeView(box);
            }
        }, 3000);
    }

    private TextView textView(String s, int sp, int style) {
        TextView tv = new TextView(activity);
        tv.setText(s);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTypeface(null, style);
        return tv;
    }

    private int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }
}
