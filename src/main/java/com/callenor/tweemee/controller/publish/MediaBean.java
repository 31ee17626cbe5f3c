/*
 * Parcelable record of one media file: path, display name, modified time, list position, parent
 * folder and duration in milliseconds. writeToParcel and the Parcel constructor move the same six
 * fields in the same order, so a bean can pass through an Intent or Bundle. isSend and ssokey are
 * not written, so they come back false and null after a round trip. Two beans are equal when their
 * paths match.
 */
package com.callenor.tweemee.controller.publish;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaBean implements Parcelable{
    public boolean isSend;
    public String ssokey;
    public String path;//路径
    public String name;
    /**
     * Not set by the field constructor; callers fill it through setDurationMilles.
     */
    public long durationMilles;//时长 毫秒
    public long createTime;
    public int postion;//图片在图片列表中的位置
    public String parentFloderPath;//所在的文件夹

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDurationMilles() {
        return durationMilles;
    }

    public void setDurationMilles(long durationMilles) {
        this.durationMilles = durationMilles;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getParentFloderPath() {
        return parentFloderPath;
    }

    public void setParentFloderPath(String parentFloderPath) {
        this.parentFloderPath = parentFloderPath;
    }

    public static Parcelable.Creator<MediaBean> getCreator() {
        return CREATOR;
    }


    public MediaBean(){};
    /**
     * Leaves durationMilles at 0 and isSend false until set by the caller.
     */
    public MediaBean(String path,String name, long creatTime, int postion, String parentFloder) {
        super();
        this.path = path;
        this.name = name;
        this.createTime = creatTime;
        this.postion = postion;
        this.parentFloderPath = parentFloder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order is path, name, createTime, postion, parentFloderPath, durationMilles; the Parcel
        // constructor must read in exactly this order.
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeLong(createTime);
        parcel.writeInt(postion);
        parcel.writeString(parentFloderPath);
        parcel.writeLong(durationMilles);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; reordering either side makes values land
     * in the wrong fields.
     */
    protected MediaBean(Parcel parcel){
        this.path = parcel.readString();
        this.name = parcel.readString();
        this.createTime = parcel.readLong();
        this.postion = parcel.readInt();
        this.parentFloderPath = parcel.readString();
        this.durationMilles = parcel.readLong();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild beans, including inside
     * typed lists.
     */
    public static final Parcelable.Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }
    };
    @Override
    public boolean equals(Object o) {
        // Only the path counts; two beans whose paths are both null also compare equal through
        // TextUtils.equals.
        if(o != null && o instanceof MediaBean){
            MediaBean other = (MediaBean) o;
            if(TextUtils.equals(other.path,path))
                return true;
        }
        return false;
    }
}
