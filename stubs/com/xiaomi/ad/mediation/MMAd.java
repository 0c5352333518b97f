package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): a loaded ad. Shown, it is a
 * solid-coloured placeholder with a Close button; a click on it is the user's click, and the button
 * closes it.
 */
public class MMAd {
    public interface AdInteractionListener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();
    }

    private final Activity activity;
    private final int color;
    private final int widthDp;
    private final int heightDp;
    private AdInteractionListener listener;
    private View view;

    MMAd(Activity activity, int color, int widthDp, int heightDp) {
        this.activity = activity;
        this.color = color;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void setInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad in the container, or over the activity's content when there is none. */
    public void show(ViewGroup container) {
        ViewGroup parent = container != null ? container : activity.findViewById(android.R.id.content);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(color);
        int padding = px(16);
        frame.setPadding(padding, padding, padding, padding);
        frame.setOnClickListener(v -> listener.onAdClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            destroy();
            listener.onAdClosed();
        });
        frame.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(frame, new FrameLayout.LayoutParams(
                widthDp > 0 ? px(widthDp) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? px(heightDp) : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        view = frame;
        listener.onAdShown();
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private int px(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
