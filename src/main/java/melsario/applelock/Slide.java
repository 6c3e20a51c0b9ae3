/*
 * A TextView subclass with only the constructor that layout inflation calls, so slider_view can
 * name it, and with no behaviour of its own.
 */
package melsario.applelock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "slide to unlock" label of slider_view. SliderClass sets its text, colour and size.
 */
public class Slide extends TextView {

    public Slide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
