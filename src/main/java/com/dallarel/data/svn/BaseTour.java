/*
 * Holds one tour as a header plus its list of picture records. It derives several views of that
 * list for the UI: all picture records, the subset the current account may edit, mappings between
 * record and gallery positions, and map coordinates. The record methods stamp owner data onto the
 * shared BaseRecord objects in place, so the lists they return hold the same objects that stay in
 * records. Only the header crosses a Parcel. destory drops both parts.
 */
package com.dallarel.data.svn;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.MapCoord;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.storage.datacache.SvnUIController;

import java.util.ArrayList;
import java.util.List;

public class BaseTour implements Parcelable,IShareObj{
    public TourHead tourHead = new TourHead();
    public SimpleTourHead[] otherTours;//周围的游记
    /**
     * Records in display order. These positions are what getPositionInGalleryRecords and
     * getPostionInRecords translate; the field is null after destory.
     */
    public List<BaseRecord> records = new ArrayList<BaseRecord>();
    
    /**
     * A server id of zero marks a tour not yet known to the server; tourHead must be non-null
     * here.
     */
    public boolean isLocalTour(){
        return tourHead.id == 0;
    }
    
    public int getTourState(){
        return tourHead.localState;
    }
    
    public void copyTourHead(BaseTour bt){
        tourHead.copyTourHead(bt.tourHead);
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the header is written, so a tour rebuilt by CREATOR starts with an empty records
        // list, from its field initializer, and a null otherTours.
        dest.writeParcelable(tourHead, flags);
    }
    
    public static final Creator<BaseTour> CREATOR = new Creator<BaseTour>() {

        @Override
        public BaseTour createFromParcel(Parcel in) {
            BaseTour tour = new BaseTour();
            
            tour.tourHead = in.readParcelable(TourHead.class.getClassLoader());
            return tour;
        }

        @Override
        public BaseTour[] newArray(int size) {
            return new BaseTour[size];
        }
    };
    /**
     * Returns every record in order after writing the owner's user id into each tourOwnerId. For a
     * non-team tour each record's owner is also replaced by the tour owner, while team tours keep
     * per-record owners. isTeam must be non-null because equals is called on it.
     */
    public List<Record> getPicRecordList(){
        List<Record> newRs = new ArrayList<Record>();
 
        boolean isTeamTour = false;
        if(tourHead.isTeam.equals("1")){
            isTeamTour = true;
        }
        
        if(records != null && records.size() > 0){
            for(BaseRecord r : records){
                r.tourOwnerId = String.valueOf(tourHead.getOwner().userid);
                if(isTeamTour){
                    // team records keep their own owners
                }else{
                    r.setOwner(tourHead.getOwner());
                }
                
                newRs.add(r);
            }
        }
        
        return newRs;
    }
    
    /**
     * Collects the records the current account may edit and numbers them through indexInEditArray
     * from 0 in list order. In a team tour owned by another user only records whose owner userid
     * equals the account id are kept. Example: owners me, other, me give two records indexed 0 and
     * 1, and the middle one keeps its old index. initialRecord takes the index of its first match
     * and is left unchanged if none matches. It must be non-null once any record is visited.
     */
    public List<Record> getPicRecordEditList(BaseRecord initialRecord){
        List<Record> newRs = new ArrayList<Record>();
        boolean isTeamTour = false;
        boolean isMyEditTour = false;
        
        long pid = AccountConfig.getUserIdForLong();
        
        if(tourHead.isTeam.equals("1")){
            isTeamTour = true;
            
            if(pid == tourHead.getOwner().userid){
                isMyEditTour = true;
            }
        }
        
        int editCnt = 0; // index in the edit array
        boolean findOut = false;
        
        if(records != null && records.size() > 0){
            for(BaseRecord r : records){
                    r.tourOwnerId = String.valueOf(tourHead.getOwner().userid);
                    if(isTeamTour){
                        // team records keep their own owners
                    }else{
                        r.setOwner(tourHead.getOwner());
                    }
                    // in a team tour that isn't mine, only my own records are editable
                    if(isTeamTour && !isMyEditTour){
                        // An ownerless record gets AccountConfig.createAOwner before the id test,
                        // so that owner's userid decides whether it is kept.
                        if(r.getOwner() == null){
                            r.setOwner(AccountConfig.createAOwner());
                        }
                        if(r.getOwner() != null && r.getOwner().userid == pid){
                            r.indexInEditArray = editCnt;
                            
                            if(!findOut && initialRecord.isTheSameRecord(r)){
                                initialRecord.indexInEditArray = editCnt;
                                findOut = true;
                            }
                            newRs.add(r);
                            editCnt++;
                        }
                    }else{
                        r.indexInEditArray = editCnt;
                        
                        if(!findOut && initialRecord.isTheSameRecord(r)){
                            initialRecord.indexInEditArray = editCnt;
                            findOut = true;
                        }
                        newRs.add(r);
                        editCnt++;
                    }
            }
        }
        return newRs;
    }
    /**
     * Counts picture records before positionInRecords, giving that record's gallery index.
     * Example: pictures at records 0, 2 and 3, position 3 gives 2. positionInRecords must not
     * exceed the list size.
     */
    public int getPositionInGalleryRecords(int positionInRecords){
        int gpos = 0;
        if(records == null || records.size() == 0){
            return -1;
        }
        for(int i=0;i<positionInRecords;i++){
            if(hasPic(records.get(i))){
                gpos++;
            }
        }
        return gpos;
    }
    
    /**
     * Inverse mapping: remapG rises at each picture, and the first record index where it equals
     * the gallery position is returned. With pictures at 0, 2 and 3, gallery position 1 gives 2; a
     * position past the last picture gives -1.
     */
    public int getPostionInRecords(int positionInGalleryRecords){
        if(records == null || records.size() == 0){
            return -1;
        }
        int rposition = 0;
        int totalRecordCnt = records.size();
        int remapG = -1;
        for(rposition = 0;rposition<totalRecordCnt;rposition++){
            if(hasPic(records.get(rposition))){
                remapG++;
            }
            if(remapG == positionInGalleryRecords){
                  return rposition;
            }
        }
        return -1;
    }

    /**
     * Returns null with no records, but an empty array when no record has a location. x carries
     * latitude and y longitude.
     */
    public MapCoord[] getMapCoords(){
        MapCoord[] returnMapCoord;
        if(records == null || records.size() == 0){
            returnMapCoord = null;
        }else{
            List<MapCoord> aMapCoordList = new ArrayList<MapCoord>();
            for(BaseRecord r : records){
                if(r.location == null || !r.location.hasLocation()) continue;
                MapCoord mapCoord = new MapCoord();
                mapCoord.timestamp = r.timestamp;
                mapCoord.x = r.location.lat;
                mapCoord.y = r.location.lng;
                aMapCoordList.add(mapCoord);
            }
            returnMapCoord = aMapCoordList.toArray(new MapCoord[0]);
        }
        return returnMapCoord;
    }
    
    public void setTourLikeCommentLocalValue(boolean isLiked,int likeCnt, int commentCnt){
        if(tourHead != null){
            tourHead.isLiked = isLiked;
            tourHead.likeCnt = likeCnt;
            tourHead.cntcmt = commentCnt;
        }
    }
    
    /**
     * An out-of-range index is silently ignored.
     */
    public void setRecordLikeCommentLocalValue(int recordIndex, boolean isLiked, int likeCnt, int commentCnt){
        if(records != null && recordIndex >= 0 && recordIndex < records.size()){
            Record r = records.get(recordIndex);
            r.isLiked = isLiked;
            r.likeCnt = likeCnt;
            r.cntcmt = commentCnt;
        }
    }
    
    /**
     * Matches on picid or localRecordId, each only when positive in the given record. Example:
     * picid 0 and localRecordId 7 find the first element whose localRecordId is 7.
     */
    public int findRecord(BaseRecord record){
        if(record == null || records == null || records.size() == 0){
            return -1;
        }
        int len = records.size();
        for(int i=0;i<len;i++){
            if((record.picid > 0 && record.picid == records.get(i).picid)
                    || (record.localRecordId > 0 && record.localRecordId == records.get(i).localRecordId)){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns 0 after flagging the first match as uploaded, -1 when no local id matches.
     */
    public int setRecordAsUploadFinished(long localRecordId){
        if(records != null && records.size() > 0){
            for(BaseRecord r : records){
                if(r.localRecordId == localRecordId){
                    r.uplodaState = 1;
                    return 0;
                }
            }
        }
        return -1;
    }
    /**
     * Recreates the list if destory nulled it, then wraps each Record in a new BaseRecord.
     */
    public void appendRecords(Record[] recordArray){
        if(recordArray == null) return;
         if(records == null){
            records =  new ArrayList<BaseRecord>();
         }
        
        for(Record r : recordArray){
            records.add(new BaseRecord(r));
        }
    }
    
    /**
     * Local records (picid 0) need a non-empty localPath and uploaded ones (picid above 0) a
     * non-empty picfile; a negative picid never counts.
     */
    private boolean hasPic(BaseRecord r){
        if((r.picid == 0 && r.localPath != null && !r.localPath.equals(""))
                || (r.picid > 0 && r.picfile != null && !r.picfile.equals(""))){
            return true;
        }
        return false;
    }
    
    public boolean hasRecords(){
        if(records == null || records.size() == 0){
            return false;
        }
        return true;
    }
    
    public void dump(){
        if(tourHead != null){
            tourHead.dump();
        }
        if(records != null && records.size() > 0){
            for(BaseRecord r : records){
                r.dump();
            }
        }
    }
    
    public String logInfo(){
        // Example output: id=12,lid=3,rs=5.
        return (tourHead == null ? "null" : "id="+tourHead.id+",lid="+tourHead.localTourId+",rs="+(records == null ? "0" : ""+records.size()));
    }

    @Override
    public void shareBy(IShareProcessor processor) {
        processor.share(tourHead);
    }
    
    /**
     * Afterwards the null-guarded methods such as hasRecords, dump and logInfo still run, but
     * those reading tourHead unchecked, like isLocalTour, need a new header.
     */
    public void destory() {
        if (records != null) {
            records.clear();
            records = null;
        }
        tourHead = null;
    }
}
