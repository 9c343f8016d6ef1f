/*
 * Extends the feed Tour header with device-side state: local ids and times, upload counters, a
 * sync flag, and raw JSON for members, owner and products read from the data cache. getMembers,
 * getOwner and getProducts decode that JSON on first use and keep the result in the inherited
 * fields, which the team checks and the writers then read. Two ContentValues builders produce a
 * server-data shadow row and a full local row. The Parcelable pair moves the header between
 * components and must keep one field order.
 */
package com.dallarel.data.svn;

import com.dallarel.config.AccountConfig;
import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.state.TourState;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.util.GsonUtil;
import com.dallarel.util.StringUtil;

public class TourHead extends Tour {
    public static final int MORE_OK = 0;    //后台针对recommend的状态
    public static final int MORE_FIRST = 1; //后台针对recommend的状态
    public int downloadStatus;//下载状态
    
    public int recMore; //是否加载更多

    /**
     * In this class only getContentValuesShadow reads it: at 1 taoProducts is written, otherwise
     * that column is left out.
     */
    public int shouldUpdateProduct = 0;//0 不用更新 ，1 update
    /**
     * At 1 the shadow builder writes mRecTime as well as helperRecmtime.
     */
    public int shouldUpdateRecTime = 0;// 0 不用更新 ， 1 update 
    
    /* 目前账户的游记记录*/
    public long localTourId = 0;
    
    public long localMTime = 0;
    public int localState = 0;//本地创建，远程索引还是远程数据
    public int localStateHelper = 0;
    /**
     * The shadow builder always fills this column from recmtime, while the local builder writes
     * this field's own value.
     */
    public long helperRecmtime = 0;
    
    public boolean isUploading;
    public int leftUploadNum;
    public int leftRecordTastNumber;
    
  //get from cache
    public int syncFlag;
    /**
     * Cached JSON text, decoded once by the matching getter. The parcel carries these as text.
     */
    public String gsonMembers;
    public String gsonOwner;
    public String gsonProducts;
    
    public TourHead(){}

    /**
     * True as soon as a second member with role 1 or 2 is seen, after decoding gsonMembers if
     * needed. Roles 1, 3, 2 give true at the third entry; roles 1, 3 give false.
     */
    public boolean isTeamTour(){
        checkMember();
        if(members == null || members.length <= 1){
        }else{
            int memberCnt = 0;
            for(TeamMember at : members){
                if(at.role == 1 || at.role == 2){
                    memberCnt++;
                }
                
                if(memberCnt > 1){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Uses the cached owner, else decodes gsonOwner, else falls back to
     * AccountConfig.createAOwner. The result is stored in owner, which the ContentValues builders
     * and writeToParcel read.
     */
    @Override
    public SimpleUser getOwner() {
        if(owner != null){
            return owner;
        }
        if(!StringUtil.isEmpty(gsonOwner)){
            owner = SvnApi.fromGson(gsonOwner, SimpleUser.class);
        }
        if(owner == null){
            owner = AccountConfig.createAOwner();
        }
        
        return owner;
    }
    
    /**
     * Lets the team checks decode gsonMembers once, and only while members is null and JSON is
     * present.
     */
    private void checkMember(){
        if(members != null || gsonMembers == null || gsonMembers.length() <= 0 ){
             
        }else{
            getMembers();
        }
    }
    
    /**
     * Returns null while gsonMembers is empty, and a later call tries again.
     */
    @Override
    public TeamMember[] getMembers(){
        if(members != null){
            return members;
        }
        
        if(!StringUtil.isEmpty(gsonMembers)){
            members = SvnApi.fromGson(gsonMembers, TeamMember[].class);
        }
        return members;
    }
    
    public String logInfo() {
        return "id="+id+",lid="+localTourId;
    }

    @Override
    public void dump() {
        
    }   
    
    /*
     * from data cache
     */

    @Override
    public TaoProduct[] getProducts() {
        // The decoded array is what the ContentValues builders serialize.
        if(products != null){
            return products;
        }
        
        if(!StringUtil.isEmpty(gsonProducts)){
            products = SvnApi.fromGson(gsonProducts, TaoProduct[].class);
        }
        return products;
    }
    
    /**
     * Returns 0 with no list and 1 for an empty or single-entry list regardless of role. Longer
     * lists count roles 1 and 2 only, so roles 1, 3, 3 give 1.
     */
    public int getTeamMemberCnt() {
        checkMember();
        if(members == null){
            return 0;
        }else if(members.length <= 1){
            return 1;
        }else{
            int memberCnt = 0;
            for(TeamMember at : members){
                if(at.role == 1 || at.role == 2){
                    memberCnt++;
                }
            }
            return memberCnt;
        }
        
    }
    
    
    /**
     * Matches a shared positive server id or local id. While this tour has no server id, it also
     * matches when the other UUID is this local id as decimal text: id 0 and localTourId 42 match
     * UUID "42".
     */
    public boolean isTheSameTour(TourHead th){
        if(th == null){
            return false;
        }
        
        if((th.id > 0 && th.id == id)
                || (th.localTourId > 0 && th.localTourId == localTourId)
                 ||(id == 0 && localTourId > 0 && (""+localTourId).equals(th.UUID))){
            return true;
        }
        return false;
    }
    
    /**
     * Both ids must be equal, zeros included, so (0, 5) matches only id 0 with local id 5.
     */
    public boolean isTheSameTour(long tourId,long localTourId){
        return (localTourId == this.localTourId && tourId == this.id);
    }
    
    public boolean isTheSameTour(TourState tourState){
           if(tourState == null){
               return false;
           }
           
           if((id > 0 && id == tourState.getTourId())
                   || (localTourId > 0 && localTourId == tourState.getLocalTourId())){
               return true;
           }
           return false;
    }
    
    /**
     * Returns a 1-based day number from StringUtil's day difference against startdate. A negative
     * difference is clamped, so -3 gives "1", while 2 gives "3".
     */
    public String getCurrentDay(String basebDate){
        int currentDay;
        if(basebDate == null){
            currentDay = StringUtil.getCurrentDayDiffInt(startdate);
            if(currentDay < 0){
                    currentDay = 0;
            }
            currentDay += 1;
        }else{
            currentDay = StringUtil.getCurrentDayDiffInt(basebDate,startdate);
            if(currentDay < 0){
                    currentDay = 0;
            }
            currentDay += 1;
        }
        return ""+currentDay;
    }
    
    public String getCurrentDay(){
        return getCurrentDay(null);
    }
    
    public void copyTourHead(TourHead tourHead){
       
    }
    
    /**
     * Leaves out localTourId, localMTime, localState and localStateHelper, so a row written from
     * it does not set those columns.
     */
    public ContentValues getContentValuesShadow(){
        ContentValues cv = new ContentValues();

        cv.put("tourId",  id);
        cv.put("mTime",  mtime);
        if(shouldUpdateRecTime == 1){
            cv.put("mRecTime",  recmtime);
            cv.put("helperRecmtime",  recmtime);
        }else{
            cv.put("helperRecmtime",  recmtime);
        }
        
        cv.put("title",  title);
        cv.put("tags",  tags);
        cv.put("coverpic",  coverpic);

        cv.put("cntcmt",  cntcmt);
        cv.put("cntFav",  cntFav);
        cv.put("likeCnt",  likeCnt);
        cv.put("isLiked",  isLiked);
        cv.put("startdate",  startdate);

        cv.put("days",  days);
        cv.put("subtype",  subtype);
        cv.put("lastUpdate",  timestamp);
        cv.put("isPrivate",  isPrivate);
        cv.put("isTeam",  isTeam);

        cv.put("UUID",  UUID);
        cv.put("syncFlag",  syncFlag);
        cv.put("displayCities",  convertStringArrayToString(dispCities));
        cv.put("foreword",  foreword);
        
        //gson member
        if(members == null){
            // Only decoded fields are read, so cached gsonMembers or gsonOwner text reaches the
            // row only after getMembers or getOwner has run.
            cv.put("teamMembers",  "");
        }else{
            String membersJson = GsonUtil.toGson(members);
            cv.put("teamMembers",  membersJson);
        }
        
        //gson user
        if(owner == null){
            cv.put("owner",  "");
        }else{
             String ownerJson = GsonUtil.toGson(owner);
             cv.put("owner",  ownerJson);
        }
        cv.put("myRole",  (myRole == null ? "?" : myRole));
        cv.put("cntMember",  cntMember );
        cv.put("viewCnt",  viewCnt);
        cv.put("picdomain",  picdomain);
        // A priority equal to this fixed value is left out, so this set does not write the
        // priority column.
        if(priority != -10101010)
            cv.put("priority",  priority);
        cv.put("cntP",  cntP);
        cv.put("pcolor",  pcolor);
        
       if(shouldUpdateProduct == 1){
           if(products==null){
               cv.put("taoProducts", "");
           }else{
               cv.put("taoProducts", SvnApi.toGson(products));
           }
        }
      
        return cv;
    }
    
    /**
     * 将一个字符数组以"_"分割拼接成一个字符串
     */
    public static String convertStringArrayToString(String[] a){
        // Each element gets a trailing "_", so {"A","B"} becomes "A_B_". covertStringToStringArray
        // turns it back, since String.split drops the trailing empty piece. Elements containing
        // "_" come back split.
        String tmp = "";
        if(a == null || a.length == 0){
            return tmp;
        }
        for(String s : a){
            tmp += (s + "_");
        }
        return tmp;
    }
    
    /**
     * 将一个以"_"分割的字符串转换为字符数组
     */
    public static String[] covertStringToStringArray(String a){
        return (a == null ? null : a.split("_"));
    }
      
      /**
       * Unlike the shadow builder, it adds the local ids, times and state, writes mRecTime
       * unconditionally, and always writes taoProducts.
       */
      public ContentValues getContentValuesLocal(){

          ContentValues cv = new ContentValues();
          cv.put("tourId",  id);
          cv.put("localTourId",  localTourId);
          cv.put("mTime",  mtime);
          cv.put("localMTime",  localMTime);
          cv.put("localState",  localState);
          cv.put("mRecTime",  recmtime);
          cv.put("helperRecmtime",  helperRecmtime);
          cv.put("title",  title);
          cv.put("tags",  tags);
          cv.put("coverpic",  coverpic);

          cv.put("cntcmt",  cntcmt);
          cv.put("cntFav",  cntFav);
          cv.put("likeCnt",  likeCnt);
          cv.put("isLiked",  isLiked);

          cv.put("startdate",  startdate);
          

          cv.put("days",  days);
          cv.put("subtype",  subtype);
          cv.put("lastUpdate",  timestamp );
          cv.put("isPrivate",  isPrivate);
          cv.put("isTeam",  isTeam);

          cv.put("UUID",  UUID  );
          cv.put("syncFlag",  syncFlag);
          cv.put("displayCities",  convertStringArrayToString(dispCities));
          cv.put("foreword",  foreword);
          
          //gson member
          if(members == null){
              cv.put("teamMembers",  "");
          }else{
              String membersJson = GsonUtil.toGson(members);
              cv.put("teamMembers",  membersJson);
          }
          
          //gson user
          if(owner == null){
              cv.put("owner",  "");
          }else{
               String ownerJson = GsonUtil.toGson(owner);
               cv.put("owner",  ownerJson);
          }
          
          cv.put("myRole",  (myRole == null ? "?" : myRole));
          cv.put("cntMember",  cntMember );
          cv.put("viewCnt",  viewCnt);
          cv.put("picdomain",  picdomain);
          
          
          if(priority != -10101010)
              cv.put("priority",  priority);
          cv.put("cntP",  cntP);
          cv.put("pcolor",  pcolor);
          cv.put("localStateHelper",  localStateHelper);
  
          if(products==null){
              cv.put("taoProducts", "");
          }else{
              cv.put("taoProducts", SvnApi.toGson(products));
          }
        
          return cv;
      }
    

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The order here is the wire format: createFromParcel must read the same types in the same
     * sequence, so any change is made in both. Members and products travel only as JSON text and
     * are decoded again by their getters.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
        out.writeString(tags);
        out.writeString(isTeam);
        out.writeString(isPrivate);
        out.writeInt(cntMember);
        out.writeString(coverpic);
        out.writeParcelable(owner, flags);
        
        out.writeLong(localTourId);
        out.writeLong(localMTime);
        out.writeInt(localState);
        
        out.writeInt(cntcmt);
        out.writeInt(cntFav);
        out.writeString(startdate);
        out.writeString(timestamp);
        out.writeInt(likeCnt);
        out.writeInt(isLiked ? 1 : 0);
        out.writeStringArray(dispCities);
        out.writeString(myRole);
        out.writeInt(syncFlag);
        out.writeInt(viewCnt);
        out.writeString(convertStringArrayToString(dispCities));
        out.writeString(foreword);
        out.writeString(picdomain);
        out.writeString(days);
        out.writeInt(priority);
        out.writeString(cntP);
        out.writeInt(localStateHelper);
        out.writeInt(pcolor);
        out.writeLong(mtime);
        out.writeLong(recmtime);
        out.writeLong(helperRecmtime);
        out.writeString(gsonMembers);
        out.writeString(gsonOwner); 
        out.writeString(gsonProducts); 
    }
    public static final Parcelable.Creator<TourHead> CREATOR = new Parcelable.Creator<TourHead>() {
        @Override
        public TourHead createFromParcel(Parcel in) {
                TourHead tourHead = new TourHead();
                tourHead.id = in.readLong();
                tourHead.title = in.readString();
                tourHead.tags = in.readString();
                tourHead.isTeam = in.readString();
                tourHead.isPrivate = in.readString();
                tourHead.cntMember = in.readInt();
                tourHead.coverpic = in.readString();
                tourHead.owner = (SimpleUser)in.readParcelable(SimpleUser.class.getClassLoader());
                
                tourHead.localTourId = in.readLong();
                tourHead.localMTime = in.readLong();
                tourHead.localState = in.readInt();
                
                tourHead.cntcmt = in.readInt();
                tourHead.cntFav = in.readInt();
                tourHead.startdate = in.readString();
                tourHead.timestamp = in.readString();
                tourHead.likeCnt = in.readInt();
                tourHead.isLiked = (in.readInt() > 0 ? true : false);
                // Read only to keep the stream aligned; the split joined text read a few fields
                // later replaces it.
                tourHead.dispCities = in.createStringArray();
                tourHead.myRole = in.readString();
                tourHead.syncFlag = in.readInt();
                
                tourHead.viewCnt = in.readInt();
                
                tourHead.dispCities = covertStringToStringArray(in.readString());
                tourHead.foreword = in.readString();
                tourHead.picdomain = in.readString();
                tourHead.days = in.readString();
                tourHead.priority = in.readInt();
                tourHead.cntP= in.readString();
                tourHead.localStateHelper = in.readInt(); 
                tourHead.pcolor = in.readInt(); 
                tourHead.mtime = in.readLong();
                tourHead.recmtime = in.readLong();
                tourHead.helperRecmtime = in.readLong();

                tourHead.gsonMembers = in.readString();
                tourHead.gsonOwner = in.readString();
                tourHead.gsonProducts = in.readString();
                return tourHead;
        }

        @Override
        public TourHead[] newArray(int size) {
                return new TourHead[size];
        }
    };
}
