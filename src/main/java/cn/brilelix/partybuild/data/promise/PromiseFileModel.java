/*
 * Carries one photo of an execution record: its id, the stored uri and the file name, read through
 * getters only.
 */
package cn.brilelix.partybuild.data.promise;

/**
 * A photo attached to an execution record.
 */
public class PromiseFileModel {
    private long fileId;
    private String uri;
    private String fileName;

    public long getFileId() {
        return fileId;
    }

    public String getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }
}
