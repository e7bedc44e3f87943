/*
 * Carries a server-side file record through Parcels, writing and reading its id, name and uri.
 */
package cn.brilelix.partybuild.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file stored on the server (uri relative to the host), as records list their attachments.
 */
public class ServFile implements Parcelable {
    private long fileId;
    private String fileName;
    private String uri;

    /**
     * Reads the fields in the same order writeToParcel writes them: long id, then name, then uri.
     * Changing one order without the other shifts every later field.
     */
    protected ServFile(Parcel in) {
        fileId = in.readLong();
        fileName = in.readString();
        uri = in.readString();
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileId);
        dest.writeString(fileName);
        dest.writeString(uri);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ServFile> CREATOR = new Creator<ServFile>() {
        @Override
        public ServFile createFromParcel(Parcel in) {
            return new ServFile(in);
        }

        @Override
        public ServFile[] newArray(int size) {
            return new ServFile[size];
        }
    };
}
