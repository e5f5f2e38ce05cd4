/*
 * TextView that shows a call length given in seconds as a clock string, whether passed through
 * setDuration or as numeric text.
 */
package hk.pridefen.taldazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IncallTimer extends TextView {


    public IncallTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IncallTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 3725 gives hours 1, minutes 2 and seconds 5, so "1:02:05"; 59 gives "00:59". Hours appear
     * only when non-zero and are not padded.
     */
    protected String formatDuration(int duration) {
        int minutes = (duration / 60) % 60;
        int seconds = duration % 60;
        String time = String.format("%02d:%02d", minutes, seconds);
        int hours = duration / 3600;
        if (hours != 0) time = "" + hours + ":" + time;
        return time;
    }

    public void setDuration(int duration) {
        super.setText(formatDuration(duration));
    }

    /**
     * Text that parses as an integer is shown formatted, and anything else, such as "Calling", is
     * shown as given.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            int duration = Integer.parseInt(text.toString());
            super.setText(formatDuration(duration), type);
        } catch (Throwable t) {
            super.setText(text, type);
        }
    }

}
