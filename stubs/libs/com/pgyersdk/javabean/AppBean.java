// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): a new version's description.
package com.pgyersdk.javabean;

public class AppBean {
    private String versionName;
    private String releaseNote;

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
