/*
 * Cover text and image locations for an article, passed between Android components as a
 * Parcelable. ArticleDownloadInfo nests one and fills offlineCoverPath once it finds a local cover
 * file.
 */
package com.dallarel.data.v6;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleCover implements Parcelable {


    public String title;
    public String subtitle;
    public String coverpic;


    /** 离线的封面到时就存放在这里 */
    public String offlineCoverPath;





    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.coverpic);
        dest.writeString(this.offlineCoverPath);
    }

    /**
     * Reads the four strings in the same order writeToParcel wrote them; changing either order
     * would put each value into the wrong field.
     */
    protected ArticleCover(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.coverpic = in.readString();
        this.offlineCoverPath = in.readString();
    }

    public static final Creator<ArticleCover> CREATOR = new Creator<ArticleCover>() {
        public ArticleCover createFromParcel(Parcel source) {
            return new ArticleCover(source);
        }

        public ArticleCover[] newArray(int size) {
            return new ArticleCover[size];
        }
    };
}
