// Stand-in for com.ActivityInitializer, which the first commit calls but does not hold: an empty hook.
package com;

import android.app.Activity;

/**
 * Hook the main screen calls when it builds its options menu; nothing more is asked of it.
 */
public class ActivityInitializer {

    public static void initialize(Activity activity) {
    }
}
