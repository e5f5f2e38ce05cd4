package hk.pridefen.taldazo.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows the touched index letter large in the middle of the window for a second.
 */
public class LetterIndexPanel implements Runnable {
    private final Activity activity;
    private TextView letterView;

    public LetterIndexPanel(Activity activity) {
        this.activity = activity;
    }

    public void showLetter(char letter) {
        if (letterView == null) {
            letterView = new TextView(activity);
            letterView.setTextSize(40);
            letterView.setTextColor(Color.WHITE);
            letterView.setBackgroundColor(0x99000000);
            letterView.setGravity(Gravity.CENTER);
            int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
            activity.getWindowManager().addView(letterView, new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT));
        }
        letterView.setText(String.valueOf(letter));
        letterView.setVisibility(View.VISIBLE);
        letterView.removeCallbacks(this);
        letterView.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        letterView.setVisibility(View.GONE);
    }

    /**
     * Takes the panel off the window.
     */
    public void hide() {
        if (letterView != null) {
            letterView.removeCallbacks(this);
            activity.getWindowManager().removeView(letterView);
            letterView = null;
        }
    }
}
