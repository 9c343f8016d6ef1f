/*
 * Holds a full tour as parsed data: header fields, owner and members, its records, path map and
 * related tours. convertToBaseTour copies these into a BaseTour and wraps each Record in a
 * BaseRecord. getRecords, getValidRecordSizeBefore and getPostionInFullTour share one rule for a
 * valid record: a local or shadow-local record counts when localPath is non-empty, and any other
 * record counts when picfile is non-empty. The Parcelable code carries a subset of fields in a
 * fixed order, which writeToParcel and CREATOR must keep in step.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;

public class FullTour implements Parcelable{
	public long id;
	public String title;
	public String startdate;
	public String days;
	public String tags;
	public String coverpic;
	public int subtype;
	public int cntcmt;
	public int cntFav;
	public String cntP;
	public boolean isMyFav;
	public int cntMember;
	
	public boolean isLiked;
	public String isPrivate;
	public String isTeam;
	public String myRole;
	public SimpleUser owner;
	public TeamMember[]	 members;
	public int likeCnt;
	
	public String timestamp;
	public Record[] records;
	public MapCoord[] PathMap;
	public String[] dispCities;
	
	public String foreword;
	public boolean isCurrTrip;
	public TaoProduct[] products;

	public int recMore = 1;
	public String picdomain;
	public long mtime;
	public long recmtime;
	public int priority;
	public boolean day_header;
	public int viewCnt;
	public int pcolor;
	SimpleTourHead[] otherTours;

	/**
	 * Builds the cover image URL from picdomain and coverpic, sized to the device screen width.
	 */
	public String getImageUrl(){
		return ThumbSizeConfig.getPreviewStyleUrl(picdomain, coverpic, DeviceConfig.getScreenWidth());
	}

	static Dbg.SCOPE scope = Dbg.SCOPE.API;
	
	/**
	 * Copies header fields onto a new BaseTour's tourHead. priority is set to a constant instead
	 * of this tour's value, and helperRecmtime also gets recmtime. A null records array adds no
	 * records.
	 */
	public BaseTour convertToBaseTour(){
		BaseTour baseTour = new BaseTour();
		
		baseTour.tourHead.id = id;
		baseTour.tourHead.title = title;
		baseTour.tourHead.tags = tags;
		baseTour.tourHead.coverpic = coverpic;
		baseTour.tourHead.setOwner(owner);
		baseTour.tourHead.cntcmt = cntcmt;
		baseTour.tourHead.cntFav = cntFav;
		baseTour.tourHead.cntP = cntP;
		baseTour.tourHead.isMyFav = isMyFav;
		baseTour.tourHead.startdate = startdate;
		baseTour.tourHead.days = days;
		baseTour.tourHead.timestamp = timestamp;
		baseTour.tourHead.subtype = subtype;
		baseTour.tourHead.day_header = day_header;
		baseTour.tourHead.isPrivate = isPrivate;
		baseTour.tourHead.isTeam = isTeam;
		baseTour.tourHead.setMembers(members);
		baseTour.tourHead.cntMember = cntMember;
		baseTour.tourHead.myRole = myRole;
		baseTour.tourHead.isLiked = isLiked;
		baseTour.tourHead.likeCnt = likeCnt;
		baseTour.tourHead.dispCities = dispCities;
		baseTour.tourHead.foreword = foreword;
		baseTour.tourHead.viewCnt = viewCnt;
		baseTour.tourHead.recMore = recMore;
		baseTour.tourHead.picdomain = picdomain;
		baseTour.tourHead.PathMap = PathMap;
		baseTour.tourHead.priority = -10101010;
		baseTour.tourHead.pcolor = pcolor;
		baseTour.tourHead.setProducts(products);
		baseTour.tourHead.mtime = mtime;
		baseTour.tourHead.recmtime = recmtime;
		baseTour.tourHead.helperRecmtime = recmtime;
		baseTour.otherTours = otherTours;
		if (records != null) {
			for (Record record : records) {
				baseTour.records.add(new BaseRecord(record));
			}
		}

		return baseTour;
	}
	
	/**
	 * Joins cities with single spaces: {"A","B"} builds "A B ", and trim gives "A B". A null array
	 * gives an empty string.
	 */
	public String getDisplayCityString(){
		if(dispCities == null){
			return "";
		}else{
			String res = "";
			for(String citystring:dispCities){
				res += citystring+" ";
			}
			return res.trim();
		}
	}
	
	/**
	 * Logs fields under the API debug scope. owner, PathMap and records are dereferenced, so they
	 * must be non-null.
	 */
	public void dump(){
		Dbg.log(scope, "tourid = "+id);
		Dbg.log(scope, "title = "+title);
		Dbg.log(scope, "startdate = "+startdate);
		Dbg.log(scope, "days = "+days);
		Dbg.log(scope, "tags = "+tags);
		Dbg.log(scope, "coverpic = "+coverpic);
		Dbg.log(scope, "subtype = "+subtype);
		Dbg.log(scope, "cntcmt = "+cntcmt);
		Dbg.log(scope, "timestampe"+timestamp);

		Dbg.log(scope, "owner dump ----");
		owner.dump();
		Dbg.log(scope, "dump records -----");
		for(MapCoord mc:PathMap){
			Dbg.log(scope, "x ="+mc.x+" y ="+mc.y);
		}
		
		
		Dbg.log(scope, "dump records -----");
		for(Record r:records){
			r.dump();
		}
		
	}
	
	/**
	 * Team tours keep each record's own owner. Other tours stamp the tour owner onto every record,
	 * which changes the records in place. isTeam and records must be non-null.
	 */
	public ArrayList<Record> getRecords(){
		ArrayList<Record> arrays = new ArrayList<Record>();
		boolean isTeamTour = false;
		if(isTeam.equals("1")){
			isTeamTour = true;
		}
		for(int i =0;i<records.length;i++){
			
			if (!isTeamTour) {
				records[i].setOwner(owner);
			}
			
			if (records[i].isLocalRecord() || records[i].isShaodwLocalFile()) {
				if (!(records[i].localPath == null || records[i].localPath.equals(""))) {
					arrays.add(records[i]);
				}
			}
			else if(!(records[i].picfile == null || records[i].picfile.equals(""))){
				arrays.add(records[i]);
			}
		}
		return arrays;
	}
	
	 /**
	  * 获取RecordIndex之前应该的总数
	  * @param RecordIndex 在Tour中的位置
	  */
	public int getValidRecordSizeBefore(int RecordIndex){
		// Counts the valid records at indexes 0 to RecordIndex-1, which is the position a record
		// at RecordIndex takes in the getRecords list. For example, validity [yes,no,yes] with
		// RecordIndex 3 gives 2. RecordIndex must not exceed records.length.
		int k =0;
			for(int i =0; i < RecordIndex; i++){
				if (records[i].isLocalRecord() || records[i].isShaodwLocalFile()) 
				{
					if (!(records[i].localPath == null || records[i].localPath.equals("")))
					{
						k ++ ;
					}
				}
				else if(!(records[i].picfile == null || records[i].picfile.equals("")))
				{
					k ++;
				}
			}
		return k;
	}
	
	/**
	 * 根据FullTour中的图片index 获取全景里面的index
	 * @param backPostion
	 */
	public int getPostionInFullTour(int backPostion){	
		// k is the 0-based index of the latest valid record, and the loop returns one past the
		// array index where k first reaches backPostion. For example, validity [no,yes,yes] with
		// backPostion 1 gives k 0 at i=1 and k 1 at i=2, so it returns 3. It returns -1 when
		// records is null or too few records are valid.
		int k =-1;
		if(this.records != null) {
			for(int i =0; i < this.records.length;i++){
				if (records[i].isLocalRecord() || records[i].isShaodwLocalFile()) 
				{
					if (!(records[i].localPath == null || records[i].localPath.equals("")))
					{
						k ++ ;
					}
				}
				else if(!(records[i].picfile == null || records[i].picfile.equals("")))
				{
					k ++;
				}
				if(k>= backPostion){
					return i+1;
				}
			}
		}
		return -1;
	}
	
	
	public int describeContents() {return 0;}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		// CREATOR reads the fields in this same order, so a new field must go at the same position
		// in both. isLiked is written as 1 or 0.
		arg0.writeLong(id);
		arg0.writeString(title);
		arg0.writeString(startdate);
		arg0.writeString(days);
		arg0.writeString(tags);
		arg0.writeString(coverpic);
		arg0.writeInt(subtype);
		arg0.writeInt(cntcmt);
		arg0.writeInt(cntFav);
		arg0.writeInt(isLiked?1:0);
		arg0.writeString(isPrivate);
		arg0.writeString(isTeam);
		arg0.writeParcelable(owner, arg1);
		arg0.writeInt(likeCnt);
		arg0.writeString(timestamp);
		arg0.writeStringArray(dispCities);
		arg0.writeInt(pcolor);
		
	}
	
	public SimpleUser getOwner() {
		return owner;
	}
	
	public static final Parcelable.Creator<FullTour> CREATOR = new Creator<FullTour>(){
		@Override
		public FullTour createFromParcel(Parcel arg0) {
			FullTour res = new FullTour();
			res.id = arg0.readLong();
			res.title = arg0.readString();
			res.startdate = arg0.readString();
			res.days = arg0.readString();
			res.tags = arg0.readString();
			res.coverpic = arg0.readString();
			res.subtype = arg0.readInt();
			res.cntcmt = arg0.readInt();
			res.cntFav = arg0.readInt();
			res.isLiked = (arg0.readInt()==1);
			res.isPrivate = arg0.readString();
			res.isTeam = arg0.readString();
			// SimpleUser's class loader is passed so the owner can be rebuilt from the parcel.
			res.owner = arg0.readParcelable(SimpleUser.class.getClassLoader());
			res.likeCnt = arg0.readInt();
			res.timestamp = arg0.readString();
			// createStringArray mirrors writeStringArray and gives back null when a null array was
			// written.
			res.dispCities = arg0.createStringArray();
			res.pcolor = arg0.readInt();
			
			
			return res;
		}

		@Override
		public FullTour[] newArray(int arg0) {
			return new FullTour[arg0];
		}
	};

}
