/*
 * Carries a preview and selection state between screens as one Parcelable: the full media list,
 * the selected subset, a maximum count, the current index and one bean. The parcel holds
 * mSelected, mAllMedia, mMaxCount, mCurrentPosition and mMediaBean in that order, and the Parcel
 * constructor reads them back the same way. The four-argument constructor keeps the given list
 * references and leaves mMediaBean null.
 */
package com.callenor.tweemee.controller.publish;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreviewAndChooseModel implements Parcelable{

    public List<MediaBean> mAllMedia;
    public List<MediaBean> mSelected;
    public int mMaxCount = 0;
    public int mCurrentPosition;
    public MediaBean mMediaBean;

    public PreviewAndChooseModel(){};


    public PreviewAndChooseModel(List<MediaBean> allMedia, List<MediaBean> selecedMedia,
    int maxCount, int currentPosition){
        this.mAllMedia = allMedia;
        this.mSelected = selecedMedia;
        this.mMaxCount = maxCount;
        this.mCurrentPosition = currentPosition;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList stores a null list as length -1, which createTypedArrayList turns back
        // into null.
        parcel.writeTypedList(mSelected);
        parcel.writeTypedList(mAllMedia);
        parcel.writeInt(mMaxCount);
        parcel.writeInt(mCurrentPosition);
        // writeParcelable accepts a null bean; it is read back with MediaBean's class loader.
        parcel.writeParcelable(mMediaBean,0);
    }

    protected PreviewAndChooseModel(Parcel in){
        mSelected = in.createTypedArrayList(MediaBean.CREATOR);
        mAllMedia = in.createTypedArrayList(MediaBean.CREATOR);
        mMaxCount = in.readInt();
        mCurrentPosition = in.readInt();
        mMediaBean = in.readParcelable(MediaBean.class.getClassLoader());
    }

    public static final Creator<PreviewAndChooseModel> CREATOR = new Creator<PreviewAndChooseModel>() {
        public PreviewAndChooseModel[] newArray(int size) {
            return new PreviewAndChooseModel[size];
        }
        public PreviewAndChooseModel createFromParcel(Parcel source) {
            return new PreviewAndChooseModel(source);
        }
    };
}
