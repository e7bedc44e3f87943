// Stand-in for Fresco's entry point: the served Fresco loads native libraries that a JVM host can't,
// so images are shown by the plain SimpleDraweeView stand-in beside it and there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
