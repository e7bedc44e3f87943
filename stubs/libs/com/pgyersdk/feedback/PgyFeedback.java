// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): feedback does nothing.
package com.pgyersdk.feedback;

public class PgyFeedback {
    private static final PgyFeedback INSTANCE = new PgyFeedback();

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public void setMoreParam(String key, String value) {
    }
}
