// Stand-in for the FancyToast library (com.shashank.sony.fancytoastlib): shows the message as a
// plain android.widget.Toast. The toast type (success, error, ...) is accepted but not styled.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    private FancyToast() {
    }

    /**
     * Returns a standard Toast with the given text and duration. The type and the flag for the
     * library's icon are ignored.
     */
    public static Toast makeText(Context context, CharSequence text, int duration, int type,
                                 boolean showIcon) {
        return Toast.makeText(context, text, duration);
    }
}
