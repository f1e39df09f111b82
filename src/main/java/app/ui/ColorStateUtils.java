/*
 * Supports Android color state lists with shared state-set arrays, a test for whether a state set
 * is enabled and being interacted with, and a null-safe pass-through for a color list that warns
 * on older platforms when the default color is transparent.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class ColorStateUtils
{

    /**
     * Set to the simple class name in the static initializer and used as the log tag.
     */
    public static final String TAG;
    /**
     * Used by withDefaultColor to sample the color shown when enabled and pressed.
     */
    public static final int ENABLED_PRESSED_STATE[] = {
        android.R.attr.state_enabled, android.R.attr.state_pressed
    };
    public static final int PRESSED_STATE[] = {
        android.R.attr.state_pressed
    };
    public static final int SELECTED_PRESSED_STATE[] = {
        android.R.attr.state_selected, android.R.attr.state_pressed
    };
    public static final int SELECTED_STATE[] = {
        android.R.attr.state_selected
    };

    // True when the state set is enabled and also focused, pressed or hovered.
    public static boolean isActiveState(int states[])
    {
        boolean enabled = false;
        boolean interactive = false;
        // Example: {enabled, pressed} gives true, while {pressed} alone or {enabled} alone gives
        // false.
        for(int state : states)
        {
            if(state == android.R.attr.state_enabled)
            {
                enabled = true;
            } else
            if(state == android.R.attr.state_focused || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered)
            {
                interactive = true;
            }
        }
        return enabled && interactive;
    }

    /**
     * A null list becomes a single fully transparent color (0); a non-null list is returned
     * unchanged.
     */
    public static ColorStateList withDefaultColor(ColorStateList colorStateList)
    {
        if(colorStateList != null)
        {
            // On API 27 and lower, warns when the default color is transparent but the
            // enabled-pressed color is not; getColorForState falls back to 0 when no state
            // matches.
            if(Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0)
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            return colorStateList;
        }
        return ColorStateList.valueOf(0);
    }

    static 
    {
        TAG = ColorStateUtils.class.getSimpleName();
    }
}
