// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): crash reporting does nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
