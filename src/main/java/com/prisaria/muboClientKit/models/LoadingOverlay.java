/*
 * Shows one app-level overlay window at a time: either a full-screen loading panel with a message
 * and spinner, or a small square checkmark that dismisses itself. All state is static, so every
 * caller shares the single overlay, and isShowingOverlay turns a second show call into a no-op
 * until hideLoadingOverlay runs. Each show call runs setup first, which rebuilds the window
 * parameters and inflates a fresh view. The caller then sets size, background and child visibility
 * before adding the view to the WindowManager.
 */
package com.prisaria.muboClientKit.models;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisaria.muboClientKit.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view for the loading overlay. (model)
 *
 */
public class LoadingOverlay {

    private static View loadingOverlay = null;
    private static WindowManager windowManager = null;
    private static WindowManager.LayoutParams layoutParams = null;
    private static TextView messageTextView = null;
    private static ProgressBar progressBar = null;
    private static ImageView checkmarkImageView = null;
    private static Timer timer = null;
    /**
     * Guards against adding the view twice; it is set before addView and reset when addView fails,
     * so later calls can still show.
     */
    private static Boolean isShowingOverlay = false;

    private static void setup(Context context) {

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The window takes no key focus, and touches outside its bounds pass to the windows behind
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        LayoutInflater inflater = LayoutInflater.from(context);
        loadingOverlay = inflater.inflate(R.layout.loading_overlay, null);

        messageTextView = loadingOverlay.findViewById(R.id.messageTextView);
        progressBar = loadingOverlay.findViewById(R.id.progressBar);
        checkmarkImageView = loadingOverlay.findViewById(R.id.checkmarkImageView);
    }

    public static void showCheckmark(Context context, int duration) {

        if (isShowingOverlay) {
            return;
        }

        isShowingOverlay = true;
        setup(context);

        // Sizes the checkmark window to 100 dp square; at density 2.75 that is ceil(275.0) = 275
        // px, at 1.333 it is ceil(133.3) = 134 px.
        int pxForDp = pxForDp(context, 100);
        layoutParams.height = pxForDp;
        layoutParams.width = pxForDp;

        loadingOverlay.setBackgroundResource(R.drawable.loading_overlay_background_rounded);

        checkmarkImageView.setVisibility(View.VISIBLE);
        Drawable wrappedDrawable = checkmarkImageView.getDrawable();
        // mutate gives this drawable its own state, so the green filter does not tint other uses
        // of the same drawable resource.
        wrappedDrawable.mutate();
        wrappedDrawable.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);

        messageTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        try {
            windowManager.addView(loadingOverlay, layoutParams);

            timer = new Timer();
            // Timer fires on a background thread, so the hide is posted to the main looper, where
            // view removal must happen; duration is in seconds, e.g. 3 gives a 3000 ms delay.
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   Handler handler = new Handler( Looper.getMainLooper() );
                                   handler.post(new Runnable(){
                                       public void run(){
                                           LoadingOverlay.hideLoadingOverlay();
                                       }
                                   });
                               }
                           },
                    duration * 1000
            );
        }catch (WindowManager.BadTokenException e) {
            // Only BadTokenException clears the flag here; it is thrown when the context no longer
            // has a valid window to attach to.
            isShowingOverlay = false;
        }
    }

    public static void showLoadingOverlay(Context context, String message) {

        showLoadingOverlay(context, message, "BallSpinFadeLoaderIndicator");
    }

    public static void showLoadingOverlay(Context context, String message, String indicatorName) {

        if (isShowingOverlay) {
            return;
        }

        isShowingOverlay = true;
        setup(context);

        // FILL_PARENT makes the overlay cover the whole window, unlike the 100 dp checkmark
        // square.
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;

        loadingOverlay.setBackgroundResource(R.drawable.loading_overlay_background);

        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(message);

        checkmarkImageView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        try {
            windowManager.addView(loadingOverlay, layoutParams);
        }catch (Exception e) {
            // Any failure to add clears the flag, so the next show call is not ignored.
            isShowingOverlay = false;
        }
    }

    public static void hideLoadingOverlay() {
        // Cancels a pending auto-hide first, so an old checkmark timer cannot later remove an
        // overlay shown after this call.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isShowingOverlay) {
            try {
                windowManager.removeView(loadingOverlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when removeView throws.
            isShowingOverlay = false;
        }

    }

    /**
     * Converts density-independent pixels to pixels using the default display's density, rounding
     * up so a fractional result never shrinks the size.
     */
    private static int pxForDp(Context context, int dp) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return (int) Math.ceil(dp * metrics.density);
    }
}
