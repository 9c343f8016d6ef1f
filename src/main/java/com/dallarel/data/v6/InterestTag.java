package com.dallarel.data.v6;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.data.discover.Interest;

public class InterestTag extends Interest {

    public int isSubscribe; //服务器返回的订阅状态, 非0为已订阅

    public boolean isSubscribed = false; //给话题标签用，标记用户是否已经订阅了该标签




    public boolean isUISelected=false; //给发布标签关联时的ui状态


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first and the subscription state and the two flags follow; the
        // constructor reads them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isSubscribe);
        dest.writeByte(this.isSubscribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUISelected ? (byte) 1 : (byte) 0);
    }

    protected InterestTag(Parcel in) {
        super(in);
        this.isSubscribe = in.readInt();
        // Any non-zero byte reads as true.
        this.isSubscribed = in.readByte() != 0;
        this.isUISelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<InterestTag> CREATOR = new Parcelable.Creator<InterestTag>() {
        @Override
        public InterestTag createFromParcel(Parcel source) {
            return new InterestTag(source);
        }

        @Override
        public InterestTag[] newArray(int size) {
            return new InterestTag[size];
        }
    };
}
