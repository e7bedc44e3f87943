/*
 * Android Parcelable node with a code, a name, a classify string, a checked flag and a list of
 * child nodes of the same type, so a value can carry a whole tree. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (code, name, classify, checked, children),
 * because Parcel data has no field names.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ServiceExpertise implements Parcelable {
    private String code;
    private String name;
    private String classify;
    private boolean checked;

    private List<ServiceExpertise> data;

    /**
     * Leaves classify and data null and checked false.
     */
    public ServiceExpertise(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public ServiceExpertise(String code, String name, String classify, boolean checked, List<ServiceExpertise> data) {
        this.code = code;
        this.name = name;
        this.classify = classify;
        this.checked = checked;
        this.data = data;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    protected ServiceExpertise(Parcel in) {
        code = in.readString();
        name = in.readString();
        classify = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        checked = in.readByte() != 0;
        // Uses this class's CREATOR for each child, so nested children are rebuilt level by level;
        // a null list written by writeTypedList reads back as null.
        data = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<ServiceExpertise> CREATOR = new Creator<ServiceExpertise>() {
        @Override
        public ServiceExpertise createFromParcel(Parcel in) {
            return new ServiceExpertise(in);
        }

        @Override
        public ServiceExpertise[] newArray(int size) {
            return new ServiceExpertise[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ServiceExpertise> getData() {
        return data;
    }

    public void setData(List<ServiceExpertise> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(classify);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeTypedList(data);
    }

    /**
     * Leaves out classify and checked, so two nodes that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "ServiceExpertise{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
