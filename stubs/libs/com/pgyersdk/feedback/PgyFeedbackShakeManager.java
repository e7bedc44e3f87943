// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): shake-to-feedback does nothing.
package com.pgyersdk.feedback;

public class PgyFeedbackShakeManager {

    public static void setShakingThreshold(int threshold) {
    }
}
