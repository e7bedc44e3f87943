/*
 * Describes the newest app version known to the server and carries it through Parcels as a version
 * code, a description and an apk path.
 */
package cn.brilelix.partybuild.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器上的最新版本（app/apk/version.txt）
 */
public class UpdateBean implements Parcelable {
    private int versionCode;
    private String desc;
    /**
     * Kept exactly as received; nothing here turns it into a full address.
     */
    private String apkPath;

    /**
     * The read order matches writeToParcel: int versionCode, then desc, then apkPath.
     */
    protected UpdateBean(Parcel in) {
        versionCode = in.readInt();
        desc = in.readString();
        apkPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(desc);
        dest.writeString(apkPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel in) {
            return new UpdateBean(in);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };

    public int getVersionCode() {
        return versionCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkPath() {
        return apkPath;
    }
}
