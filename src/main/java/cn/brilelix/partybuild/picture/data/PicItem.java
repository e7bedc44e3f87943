/*
 * Carries a picture's name, path and server id, and is Parcelable so lists of it travel in intent
 * extras. writeToParcel and the Parcel constructor both use the order name, path, fileId; changing
 * one without the other mixes up the fields. equals is not overridden, so lists find items only by
 * identity.
 */
package cn.brilelix.partybuild.picture.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a photo grid: a local file (fileId 0, not uploaded yet) or a server file.
 */
public class PicItem implements Parcelable {
    private String name;
    private String path;
    private long fileId;

    public PicItem() {
    }

    /**
     * fileId stays 0 here, which marks the picture as a local file.
     */
    public PicItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    protected PicItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        fileId = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(fileId);
    }

    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel in) {
            return new PicItem(in);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };
}
