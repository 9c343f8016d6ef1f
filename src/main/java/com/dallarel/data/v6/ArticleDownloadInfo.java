/*
 * Describes a downloadable article by locid, md5 and url, with its cover nested as an
 * ArticleCover, and travels as a Parcelable. getOfflineCoverPath picks which cover location to
 * show. It prefers a cached offline path, then a cover file on external storage, then the remote
 * coverpic.
 */
package com.dallarel.data.v6;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class ArticleDownloadInfo implements Parcelable{

    public long locid;
    public String md5;
    public String url;
    public ArticleCover coverinfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.locid);
        dest.writeString(this.md5);
        dest.writeString(this.url);
        dest.writeParcelable(this.coverinfo, flags);
    }

    protected ArticleDownloadInfo(Parcel in) {
        this.locid = in.readLong();
        this.md5 = in.readString();
        this.url = in.readString();
        // The nested cover is read with ArticleCover's class loader and sits last, matching where
        // writeToParcel wrote it.
        this.coverinfo = in.readParcelable(ArticleCover.class.getClassLoader());
    }

    /**
     * Returns null when coverinfo is null. For locid 42 with no cached path, it checks external
     * storage for OnTheRoad/OfflineWebPages/Articles/42/cover.jpg. If that file exists, its path
     * is stored in coverinfo.offlineCoverPath, so later calls skip the file check. Otherwise
     * coverpic is returned.
     */
    public String getOfflineCoverPath() {
        String  coverurl = null;
        if (null == coverinfo) {
            coverurl = null;
        }else if(!TextUtils.isEmpty(coverinfo.offlineCoverPath)){
            coverurl = coverinfo.offlineCoverPath;
        }else{
            //check local path
            String path = "OnTheRoad/OfflineWebPages/Articles/" + String.valueOf(locid) + "/cover.jpg" ;
            File offlineCoverFile =  new File(Environment.getExternalStorageDirectory(),path);
            if (offlineCoverFile.exists()) {
                coverinfo.offlineCoverPath = offlineCoverFile.getPath();
                coverurl = coverinfo.offlineCoverPath;
            }else{
                coverurl = coverinfo.coverpic;
            }
        }
        return coverurl;
    }

    public static final Creator<ArticleDownloadInfo> CREATOR = new Creator<ArticleDownloadInfo>() {
        public ArticleDownloadInfo createFromParcel(Parcel source) {
            return new ArticleDownloadInfo(source);
        }

        public ArticleDownloadInfo[] newArray(int size) {
            return new ArticleDownloadInfo[size];
        }
    };
}
