/*
 * Work data from the server, passed between screens as a Parcelable in intent extras.
 * writeToParcel and CREATOR move the eight fields in one fixed order, which both sides must keep
 * the same. getUserInfo rebuilds the author as a UserInfo.
 */
package com.melmemex.beautycontest.v2model.infos;

import android.os.Parcel;
import android.os.Parcelable;

import com.ufotosoft.login.UserInfo;

/** One work of the challenge: its picture, its author and its likes. */
public class DetailWorkInfo implements Parcelable {
    /**
     * Work id used for voting, reporting and deleting, and for matching deleted works.
     */
    private String pid;
    private int acId;
    private String uid;
    private String userName;
    private String headImg;
    private int gender;
    private int likesCount;
    private String imgUrl;

    public static final Creator<DetailWorkInfo> CREATOR = new Creator<DetailWorkInfo>() {
        @Override
        public DetailWorkInfo createFromParcel(Parcel in) {
            // Reads must follow writeToParcel's order exactly, since a mismatch shifts every later
            // field.
            DetailWorkInfo info = new DetailWorkInfo();
            info.pid = in.readString();
            info.acId = in.readInt();
            info.uid = in.readString();
            info.userName = in.readString();
            info.headImg = in.readString();
            info.gender = in.readInt();
            info.likesCount = in.readInt();
            info.imgUrl = in.readString();
            return info;
        }

        @Override
        public DetailWorkInfo[] newArray(int size) {
            return new DetailWorkInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(pid);
        out.writeInt(acId);
        out.writeString(uid);
        out.writeString(userName);
        out.writeString(headImg);
        out.writeInt(gender);
        out.writeInt(likesCount);
        out.writeString(imgUrl);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    public String getPid() {
        return pid;
    }

    public int getAcId() {
        return acId;
    }

    /**
     * The only setter; every other field comes from the server or from a parcel.
     */
    public void setAcId(int acId) {
        this.acId = acId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getGender() {
        return gender;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** The author. */
    public UserInfo getUserInfo() {
        // Builds a new UserInfo on each call from the author fields, with null always as the
        // second argument.
        return new UserInfo(uid, null, userName, headImg, gender);
    }
}
