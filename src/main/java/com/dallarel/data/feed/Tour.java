/*
 * Holds one travel journal ("tour") as the server returns it, plus local-only state. It converts
 * the tour between forms: a database row as ContentValues, with one builder for server copies and
 * one for locally created tours; an Android Parcel; and JSON strings for the nested members, owner
 * and products. Ownership checks compare the owner's or members' userid with AccountConfig's
 * current user. Those checks decide whether the tour is editable and which records enter the edit
 * lists. The edit-list methods also stamp each record with the tour owner and its position in the
 * returned list. writeToParcel and readFromParcel must keep exactly the same field order.
 */
package com.dallarel.data.feed;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ThumbSizeConfig;
import com.dallarel.data.MapCoord;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.message.Comment;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器返回的游记元数据.
 * 
 */
public class Tour extends BaseFeed implements Parcelable, IImageData,IShareObj {
	public static final String KEY_JSON_RECORDS = "records";
    /**
     * getContentValuesShadow writes mRecTime only when this is exactly 1; any other value leaves
     * that column out of the row.
     */
    public int shouldUpdateRecTime = 0;//用来做判断是否更新(比如本来的tour,其rec有更新,则其recmtime会变化)
    public long localTourId = 0;
    public long localMTime = 0;
    public int localState = 0;
    public int local_lefttask;
    public boolean isMyFav = true;
    public static final int MORE_OK = 0;//服务器返回json的extra字段，表示没有推荐
    public static final int MORE_FIRST = 1;//服务器返回json的extra字段，表示有推荐

    
    /**
     * Each new instance gets the first 16 characters of a random UUID string: 14 hex digits and
     * two dashes. readFromParcel overwrites it, and getID and getKey pair it with id.
     */
    public String UUID = java.util.UUID.randomUUID().toString().substring(0, 16);
    public int	likeCnt;
    public String timestamp;   
	public int	cntMember;
	public int	cntFav = 0;
	public SimpleTourHead[] otherTours;
	public String coverpic = "", title = "", tags = "";
	public int	cntcmt = 0;
	public String tourname;
	public long	mtime = 0, recmtime = 0;
	public String days = null;
	public String foreword;
	public String myRole;
	public int recMore;
	public boolean isCurrTrip;
	public boolean isLiked;
	public String isTeam;
	public String isPrivate;
	public boolean day_header = true;//用来规定是否首行显示大头
	/**
	 * A value of 0 makes getImageUrl size the cover URL to the screen width instead.
	 */
	public int helperForUrlWidth = 0;
	public String[] dispCities;
	public MapCoord[] PathMap;
	public int subtype;
	public SimpleUser owner;
	public TeamMember[] members;
	public String picdomain; // 本地保存方便拼url
	public Record[] records;
	public int syncFlag;
	public StickerTag[] tagsArr;
	
	public String cntP;
	public int pcolor;
	public String startdate;
	public TaoProduct[] products;
	
	/**
	 * Holds a cached JSON form of this tour. getDbGsonStr fills it only while it is empty.
	 */
	private String gsonStr = "";
	public String[] equipments;
	private String metadata_avgExpense;	
	
	public long helperRecmtime;
	public int localStateHelper;
	
	/**
	 * -10101010 means unset: both ContentValues builders then omit the priority column.
	 * writeToParcel still sends the sentinel as is.
	 */
	@Deprecated
	public int priority = -10101010;
	
	// 非数据库数据
	public Comment[] cmt;
	/**
	 * Depends on id staying 0 until the server assigns one, as the rule on the id field requires.
	 */
	public boolean isLocalTour() {
		return id == 0;
	}
	
	@Override
	public String getThumbUrl() {
		return getImageUrl();
	}

	@Override
	public String getImageUrl() { 
    	// The width is helperForUrlWidth, or the screen width when that is 0. For example, 0 on a
    	// 1080-px-wide screen asks for 1080.
    	return ThumbSizeConfig.getPreviewStyleUrl(picdomain, coverpic, helperForUrlWidth ==0 ? DeviceConfig.getScreenWidth() : helperForUrlWidth);
	}

	/**
	 * 是否私密游记
	 * @return
	 */
	public boolean isPrivate() {
		// Only the exact string "1" counts as private; null, "0" and any other value give false.
		return isPrivate==null?false:(isPrivate.equals("1")?true:false);
	}
	
	public SimpleUser getOwner() {
		if (owner == null) {
			// Replaces a null owner with AccountConfig.createAOwner() and keeps it on the tour.
			// Later calls such as isEditable and getShareTourTitle therefore see that object.
			owner = AccountConfig.createAOwner();
		}
		return owner;
	}
	
	public boolean isEditable() {
		// Unlike getOwner, this does not fill in a missing owner, so a null owner is never
		// editable.
		if (null == owner) {
			return false;
		} else {
			return owner.userid == AccountConfig.getUserIdForLong();
		}
	}

	/**
	 * 是否可以添加图钉；
	 * 如果我是游记拥有者，
	 * 或者我是团队游记的成员的时候
	 * 
	 * @return
	 */
	public boolean isAddable() {
		if (isEditable()) {
			return true;
		} else {
			// Only an explicit "0" rules out a team. A null or any other isTeam falls through to
			// the member scan, and null members give false.
			if ("0".equals(isTeam)) {
				//不是团队游记
				return false;
			}
			else {
				//是团队游记，但并不是主人
				long myUserId = AccountConfig.getUserIdForLong();
				int memCnt = null == members ? 0 : members.length;
				for (int j = 0; j < memCnt; ++ j) {
					if (myUserId == members[j].userid) {
						return true;
					}
				}
				return false;
			}
		}
	}

	public String getShareTourTitle() {
		if(owner==null){
			getOwner();
		}
		// Handles the case where getOwner still leaves owner null; the title then has no nickname
		// prefix.
		if (owner == null) {
			return "游记：" + title;
		} else {
			return owner.nickname + "的游记：" + title;
		}
	}
	public String getShareTourDes() {
		String result = "";
		// Builds "途经：A，B" from the cities, then adds a newline and a date line. For example,
		// cities {"A","B"}, startdate "S", days "3" and cntP "20" give "途经：A，B\nS(3天20图)". With no
		// cities there is no newline before the date line.
		if (dispCities != null && dispCities.length > 0) {
			int len = dispCities.length;
			for (int i = 0; i < len; i++) {
				if (i == 0) {
					result += "途经：" + dispCities[i];
				} else {
					result += "，" + dispCities[i];
				}
			}
		}
		String tmp = startdate + "(" + days + "天" + cntP + "图" + ")";
		result += (result.length() > 0 ? "\n" : "") + tmp;
		return result;
	}
	
	public void setOwner(SimpleUser user) {
		owner = user;
	}

	/**
	 * 成员列表
	 * @return
	 */
	public TeamMember[] getMembers() {
		return members;
	}

	/**
	 * 设置成员列表
	 * @param members
	 */
	public void setMembers(TeamMember[] members) {
		this.members = members;
	}

	public TaoProduct[] getProducts() {
		return products;
	}

	public void setProducts(TaoProduct[] products) {
		this.products = products;
	}	

	public ID_Tour getID(){
		return new ID_Tour(this.id, this.UUID);
	}

	public String getKey() {
		// The id is appended only when it is 0 or negative. With UUID "u", id 42 gives "Tour:u:"
		// and id 0 gives "Tour:u:0". The prefix is the runtime class's simple name.
		return getClass().getSimpleName() + ":" + (UUID == null ? "" : UUID) + ":" + (id > 0 ? "" : id);
	}
	/**
	 * 是否是团队游记；
	 * 角色为1或2的成员超过一个才算；
	 * @return
	 */
	public boolean isTeamTour() {
		// Returns true as soon as a second member with role 1 or 2 is found. A null array, or one
		// with zero or one entries, is never a team.
		if (null != members && members.length > 1) {
			int cnt = 0;
	    	for (TeamMember member : members) {
	    		if (member.role == 1 || member.role == 2) {
	    			cnt ++;
	    		}
	    		
	    		if (cnt > 1) {
	    			return true;
	    		}
	    	}
			return false;
		} else {
			return false;
		}
	}
	/**
	 * 团队成员个数
	 * @return
	 */
	public int getTeamMemberCnt() {
		int cnt = 0;
		// Null gives 0; an array of length 0 or 1 gives 1. Longer arrays count only role 1 and 2
		// members, so [role 1, role 3] gives 1 and may even give 0.
		if (null == this.members) {
			cnt = 0;
		} else if (members.length <= 1) {
			cnt = 1;//当无成员但是队长 member有值，长度为1，为了区分单人和团队游记，目前返回1吧，为了不影响其他地方吧
		} else {
			for (TeamMember member : members) {
				if (member.role == 1
						|| member.role == 2) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	public String getMemberIdsAsString() {
		if (null == members) {
			getMembers();
		}
		String memberIds = "";
		if (null != members && members.length != 0){
			int length = members.length;
			// Joins the userids with commas and no trailing separator, so userids 5, 7, 9 give
			// "5,7,9"; null or empty members give "".
			StringBuilder s = new StringBuilder("" + members[0].userid);
			for (int i = 1; i < length; i++) {
				s.append(',').append(members[i].userid);
			}
			memberIds = s.toString();
		}
		return memberIds;
	}

	public void readMembers(String jsonTeamMember) {
		// A null or blank string sets members to null instead of keeping the old array. It pairs
		// with gsonMembers, which writes "" for null, so null survives the database and parcel
		// round trips.
		TeamMember[] members = (null != jsonTeamMember && jsonTeamMember.trim().length() != 0) ?
				GsonUtil.fromGson(jsonTeamMember, TeamMember[].class) : null;
		setMembers(members);
	}

	public String gsonMembers() {
		if (null != members) {
			return GsonUtil.toGson(getMembers());
		}else {
			return "";
		}
	}
	
	public void readOwner(String jsonOwner) {
		// Same empty-to-null rule as readMembers, matching gsonOwner's "" for a null owner.
		SimpleUser owner = (null != jsonOwner && jsonOwner.trim().length() != 0) ?
				GsonUtil.fromGson(jsonOwner, SimpleUser.class) : null;
		setOwner(owner);
	}
	
	public String gsonOwner() {
		if (null != owner) {
			return GsonUtil.toGson(owner);
		}else {
			return "";
		}
	}
	
	/**
	 * Same empty-to-null rule, matching gsonProducts's "" for null products.
	 */
	public void readProducts(String jsonProducts) {
		TaoProduct[] products = (null != jsonProducts && jsonProducts.trim().length() != 0) ?
				GsonUtil.fromGson(jsonProducts, TaoProduct[].class) : null;
		setProducts(products);
	}

	public String gsonProducts() {
		if (null != getProducts()) {
			return GsonUtil.toGson(getProducts());
		}else {
			return "";
		}
	}

	@Override
	public void dump() {
		Dbg.log(Dbg.SCOPE.TEST, "====tour id= " + id + ", title = " + title);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Row for a tour that came from the server: the local id and state columns are not written.
	 * helperRecmtime always gets recmtime, while mRecTime only does when shouldUpdateRecTime is 1.
	 */
	public ContentValues getContentValuesShadow() {
		ContentValues updateValues = new ContentValues();
		updateValues.put("tourId", id);
		updateValues.put("mTime", mtime);
		if (shouldUpdateRecTime == 1) {
			updateValues.put("mRecTime", recmtime);
		}
		updateValues.put("helperRecmtime", recmtime);
		updateValues.put("title", title);
		updateValues.put("tags", tags);
		updateValues.put("coverpic", coverpic);
		updateValues.put("cntcmt", cntcmt);
		updateValues.put("cntFav", cntFav);
		updateValues.put("likeCnt", likeCnt);
		updateValues.put("isLiked", isLiked);
		updateValues.put("startdate", startdate);
		updateValues.put("days", days);
		updateValues.put("subtype", subtype);
		updateValues.put("lastUpdate" ,timestamp);
		updateValues.put("isPrivate", isPrivate);
		updateValues.put("isTeam", isTeam);
		updateValues.put("UUID", UUID);
		updateValues.put("syncFlag", syncFlag);
		updateValues.put("displayCities", Tour.convertStringArrayToString(dispCities));
		updateValues.put("foreword", foreword);
		updateValues.put("teamMembers", gsonMembers());
		updateValues.put("owner", gsonOwner());
		// A null role is stored as "?" rather than as a null column.
		updateValues.put("myRole", myRole==null?"?":myRole);
		updateValues.put("cntMember", cntMember);
		updateValues.put("viewCnt", viewCnt);
		updateValues.put("picdomain", picdomain);
		// -10101010代表没有set过值，没有set到数据库里就固定用原来的
		if(priority != -10101010) {
			updateValues.put("priority", priority);
		}
		
	
		updateValues.put("cntP", cntP);
		updateValues.put("pcolor", pcolor);
		updateValues.put("taoProducts", gsonProducts());
		return updateValues;
	}
	
	// 本地新建的游记存在db
	public ContentValues getContentValuesLocal() {
		// Unlike the shadow row, this writes the local id, time and state columns. It writes
		// mRecTime unconditionally and takes helperRecmtime from its own field rather than from
		// recmtime.
		ContentValues updateValues = new ContentValues();
		updateValues.put("tourId", id);
		updateValues.put("localTourId", localTourId);
		updateValues.put("mTime", mtime);
		updateValues.put("localMTime", localMTime);
		updateValues.put("localState", localState);
		updateValues.put("mRecTime", recmtime);
		updateValues.put("helperRecmtime", helperRecmtime);
		updateValues.put("title", title);
		updateValues.put("tags", tags);
		updateValues.put("coverpic", coverpic);
		updateValues.put("cntcmt", cntcmt);
		updateValues.put("cntFav", cntFav);
		updateValues.put("likeCnt", likeCnt);
		updateValues.put("isLiked", isLiked);
		updateValues.put("startdate", startdate);
		updateValues.put("days", days);
		updateValues.put("subtype", subtype);
		updateValues.put("lastUpdate" ,timestamp);
		updateValues.put("isPrivate", isPrivate);
		updateValues.put("isTeam", isTeam);
		updateValues.put("UUID", UUID);
		updateValues.put("syncFlag", syncFlag);
		updateValues.put("displayCities", Tour.convertStringArrayToString(dispCities));
		updateValues.put("foreword", foreword);
		updateValues.put("teamMembers", gsonMembers());
		updateValues.put("owner", gsonOwner());
		updateValues.put("myRole", myRole==null?"?":myRole);
		updateValues.put("cntMember", cntMember);
		updateValues.put("viewCnt", viewCnt);
		updateValues.put("picdomain", picdomain);
		// -10101010代表没有set过值，没有set到数据库里就固定用原来的
		if(priority != -10101010) {
			updateValues.put("priority", priority);
		}
		updateValues.put("cntP", cntP);
		updateValues.put("pcolor", pcolor);
		updateValues.put("localStateHelper", localStateHelper);
		updateValues.put("taoProducts", gsonProducts());
		return updateValues;
	}
	/**
	 * Every element, the last included, is followed by "_": {"A","B"} gives "A_B_", and null or
	 * empty gives "". An element containing "_" would come back split into several elements.
	 */
	public static String convertStringArrayToString(String[] in) {

		String tmp = "";
		if(in != null && in.length != 0) {
			for (String ele : in) {
				tmp += ele + "_";
			}
		}

		return tmp;
	}
	/**
	 * String.split drops trailing empty strings, so "A_B_" gives {"A","B"}. An empty string gives
	 * a one-element array holding "", and null gives null.
	 */
	public static String[] covertStringToStringArray(String in) {
		if(in == null) {
			return null;
		}
		String[] tmp;
		 tmp = in.split("_");
		return tmp;
	}

	/**
	 * Orders tours with larger ids first. For example, lhs id 5 and rhs id 9 give 4, which is
	 * positive, so lhs sorts after rhs.
	 */
	public static class BaseTourComparable implements Comparator<Tour>{

		@Override
		public int compare(Tour lhs, Tour rhs) {
			//只是id 的处理
			return (int) (rhs.id - lhs.id);
		}
	}
	
	public long id = 0; // 新建的游记id必须为0，不管客户端把这个字段写成什么都是为了显示用
	public int viewCnt;
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(id);
		dest.writeString(UUID);
		dest.writeString(title);
		dest.writeString(tags);
		dest.writeString(isTeam);
		dest.writeString(isPrivate);
		dest.writeInt(cntMember);
		dest.writeString(coverpic);
		dest.writeParcelable(owner, flag);
		dest.writeLong(localTourId);
		dest.writeLong(localMTime);
		dest.writeInt(localState);
		dest.writeInt(cntcmt);
		dest.writeInt(cntFav);
		
		dest.writeString(startdate);
		dest.writeString(timestamp);
		dest.writeInt(likeCnt);
		dest.writeInt(isLiked?1:0);
		dest.writeStringArray(dispCities);
		dest.writeString(myRole);
		dest.writeInt(syncFlag);
		dest.writeInt(viewCnt);
		dest.writeString(Tour.convertStringArrayToString(dispCities));
		dest.writeString(foreword);
		dest.writeString(picdomain);
		dest.writeString(days);
		dest.writeInt(priority);
		dest.writeString(cntP);
		dest.writeInt(localStateHelper);
		dest.writeInt(pcolor);
		dest.writeLong(mtime);
		dest.writeLong(recmtime);
		dest.writeLong(helperRecmtime);
		dest.writeStringArray(equipments);
		dest.writeString(metadata_avgExpense);
		dest.writeString(gsonMembers());
		dest.writeString(gsonOwner());
		dest.writeString(gsonProducts());
	}
	public void readFromParcel(Parcel in) {
		id = in.readLong();
		UUID = in.readString();
		title = in.readString();
		tags = in.readString();
		isTeam = in.readString();
		isPrivate = in.readString();
		cntMember = in.readInt();
		coverpic = in.readString();
		// Replaced at the end by readOwner, which reads the JSON copy written by gsonOwner.
		owner = in.readParcelable(SimpleUser.class.getClassLoader());
		localTourId = in.readLong();
		localMTime = in.readLong();
		localState = in.readInt();
		cntcmt = in.readInt();
		cntFav = in.readInt();
		startdate = in.readString();
		timestamp = in.readString();
		likeCnt = in.readInt();
		isLiked = in.readInt() >0;
		// Only consumes the array copy; the joined string read below supplies the value dispCities
		// keeps.
		dispCities = in.createStringArray();
		myRole = in.readString();
		syncFlag = in.readInt();
		viewCnt = in.readInt();
		dispCities = covertStringToStringArray(in.readString());
		foreword = in.readString();
		picdomain = in.readString();
		days = in.readString();
		priority = in.readInt();
		cntP = in.readString();
		localStateHelper = in.readInt();
		pcolor = in.readInt();
		mtime = in.readLong();
		recmtime = in.readLong();
		helperRecmtime = in.readLong();
		equipments = in.createStringArray();
		metadata_avgExpense = in.readString();
		readMembers(in.readString());
		readOwner(in.readString());
		readProducts(in.readString());
	}
	/**
	 * new Tour() draws a fresh UUID, which readFromParcel then replaces with the parcelled one.
	 */
	public static final Creator<Tour> CREATOR = new Creator<Tour>() {
		@Override
		public Tour createFromParcel(Parcel in) {
			Tour get = new Tour();
			get.readFromParcel(in);
			return get;
		}
		@Override
		public Tour[] newArray(int size) {
			return new Tour[size];
		}
	};
	
	@Override
	public void shareBy(IShareProcessor processor) {
		// Hands this tour to the processor, which performs the actual sharing.
		processor.share(this);
		
	}
	
	public int getTourState(){
		return localState;
	}
	
	public List<Record> getPicRecordList() {
		// Returns every record, changed in place. Each one gets tourOwnerId from the owner, which
		// getOwner may create first. In a non-team tour, each record's owner is also replaced by
		// the tour owner.
		List<Record> picRecords = new ArrayList<Record>();
		// As in the edit lists, a missing isTeam counts as a team tour.
		boolean tourisTeamTour = (isTeam==null||isTeam.equals("1")) ? true:false;
		if (null != records && records.length > 0) {
			for (Record record : records) {
				record.tourOwnerId = String.valueOf(getOwner().userid);//所有人都需要设置
				if (!tourisTeamTour) {
					record.setOwner(getOwner());
				}
				picRecords.add(record);
			}
		}
		return picRecords;
	}
	/**
	 * 获得现在能够编辑的图钉列表; 其中原先的图钉也包涵在其中, 原先游记赋予的 start必须是可以编辑的
	 * 按照游记的类型是个人游记，还是团队游记，来判断是否是自己的图钉
	 * setErrorRec主要用来标记 是否在用户 last editing record能看到 的情况
	 * @param start - 这个值原先赋予的时候必须是可以编辑的, 不能从edit list中直接拿出来，
	 */
	public List<Record> getPicRecordEditList(Record start) {
		List<Record> picRecords = new ArrayList<Record>();
		boolean tourisTeamTour = (isTeam==null||isTeam.equals("1")) ? true :false;//判断为团队游记，如果这个游记没有isTeam字段!
		long meUserId = AccountConfig.getUserIdForLong();
		// The captain is the current user when the tour counts as a team and that user owns it;
		// the captain can edit every record.
		boolean I_am_the_captianOfTour = (tourisTeamTour && meUserId == getOwner().userid);
		int editSize = 0;
		boolean setErrorRec = false;
		if (null != records && records.length > 0) {
			for (Record record : records) {
				record.tourOwnerId = String.valueOf(getOwner().userid);//所有人都需要设置
				if (!tourisTeamTour) {
					//单人游记，userId设置为orm的人
					record.setOwner(getOwner());
				}
				//团队游记
				if (tourisTeamTour && !I_am_the_captianOfTour) {
					//团队游记但不是队长的情况
					if (null == record.getOwner()) {
						//为了避免服务器没有返回owner，所以需要设置
						record.setOwner(AccountConfig.createAOwner());
					}
					// A member who is not the captain sees only their own records.
					// indexInEditArray is the position in the returned list, not in records. For
					// example, records [mine, other, mine] give indices 0 and 1, and the other
					// record's index is left untouched.
					if (null != record.getOwner() && record.getOwner().userid == meUserId) {
						record.helper.indexInEditArray = editSize;
						// start takes the index of the first matching record only and keeps its
						// old index if none matches. start is dereferenced whenever a record is
						// added, so it must not be null.
						if (!setErrorRec && start.isTheSameRecord(record)) {
							//之前没有找到,这次找到了
							//标记正确值
							start.helper.indexInEditArray = editSize;
							setErrorRec = true;
						}
						picRecords.add(record);
						editSize++;
					}
				}
				else {
					//个人游记或者自己是队长时
					record.helper.indexInEditArray = editSize;
					if (!setErrorRec && start.isTheSameRecord(record)) {
						//之前没有找到,这次找到了
						//标记正确值
						start.helper.indexInEditArray = editSize;
						setErrorRec = true;
					}
					picRecords.add(record);
					editSize++;
				}
			}
		}
		return picRecords;
	}
	public List<Record> getPicRecordEditList(Record start,List<Record> recordList) {
		// Same rules as the overload above, applied to the given list instead of records; a null
		// or empty list gives an empty result.
		List<Record> picRecords = new ArrayList<Record>();
		boolean tourisTeamTour = (isTeam==null||isTeam.equals("1")) ? true :false;//判断为团队游记，如果这个游记没有isTeam字段!
		long meUserId = AccountConfig.getUserIdForLong();
		boolean I_am_the_captianOfTour = (tourisTeamTour && meUserId == getOwner().userid);
		int editSize = 0;
		boolean setErrorRec = false;
		if (null != recordList && recordList.size() > 0) {
			for (Record record : recordList) {
				record.tourOwnerId = String.valueOf(getOwner().userid);//所有人都需要设置
				if (!tourisTeamTour) {
					record.setOwner(getOwner());
				}
				if (tourisTeamTour && !I_am_the_captianOfTour) {
					if (null == record.getOwner()) {
						record.setOwner(AccountConfig.createAOwner());
					}
					if (null != record.getOwner() && record.getOwner().userid == meUserId) {
						record.helper.indexInEditArray = editSize;
						if (!setErrorRec && start.isTheSameRecord(record)) {
							start.helper.indexInEditArray = editSize;
							setErrorRec = true;
						}
						picRecords.add(record);
						editSize++;
					}
				}
				else {
					record.helper.indexInEditArray = editSize;
					if (!setErrorRec && start.isTheSameRecord(record)) {
						start.helper.indexInEditArray = editSize;
						setErrorRec = true;
					}
					picRecords.add(record);
					editSize++;
				}
			}
		}
		return picRecords;
	}
	/**
	 * 置当前这个record为上传完成
	 * @param localRecId
	 * @return
	 */
	public int setRecordAsUploadFinished(long localRecId) {
        // Marks only the first record whose localRecordId matches, sets uplodaState to 1 and
        // returns its index in records. It returns -1 when there is no match or no records.
        if (null != records && records.length > 0) {
            for (int i = 0; i < records.length; i++) {
            	Record record = records[i];
				if (record.localRecordId == localRecId) {
					record.uplodaState = 1;
					return i;
				}
			}
            return -1;
        }
        else {
        	return -1;
        }
	}
	/**
	 * 是否有图片文件
	 * @param record
	 * @return  
	 */
	private boolean hasPic(Record record) {
		// A record awaiting upload has picid 0 and a non-empty localPath; an uploaded one has a
		// positive picid and a non-empty picfile. A negative picid always gives false.
		if(record.picid == 0 && record.localPath != null && !record.localPath.equals("")) {//还没有上传的记录
			return true;
		} else if(record.picid > 0 && record.picfile != null &&!record.picfile.equals("") ){//上传完成的记录
			return true;
		}else{
			return false;
		}
	}
	
	public String logInfo(){
		// For example, id 42, localTourId 7 and 3 records give "id=42,lid=7,rs=3"; a null records
		// array gives rs=0.
		return "id="+id+",lid="+localTourId+",rs="+(records==null?"0":records.length+"");
	}
	/**
	 * 数据库里面用
	 * @return
	 */
	public String getDbTourId() {
		// An id of 0 is stored as "", any other id as its decimal string.
		return getID().getId() == 0 ? "" : String.valueOf(getID().getId());
	}
	/**
	 * 数据库里面用
	 * @return
	 */
	public String getDbLocalTourId() {
		// A null or empty UUID is stored as "".
		return TextUtils.isEmpty(getID().getUUID()) ? "" : getID().getUUID();
	}

	public String getUUID() {
		return UUID;
	}
	public String getAvgExpense() {
		return metadata_avgExpense;
	}
	public void setAvgExpense(String expense) {
		this.metadata_avgExpense = expense;
	}

	public void setAvgExpense(int expense) {
		// The int is stored as its decimal string, so 150 becomes "150".
		this.metadata_avgExpense = String.valueOf(expense);
	}
	public void setGsonStr(String gsonStr) {
		this.gsonStr = gsonStr;
	}
	public String getGsonStr() {
		return gsonStr;
	}
	public String getDbGsonStr() {
		// Serializes the whole tour once and caches it. Later field changes do not show up here
		// until setGsonStr replaces or empties the cache.
		if (TextUtils.isEmpty(gsonStr))  {
			gsonStr = GsonUtil.toGson(this);
		}
		return gsonStr;
	}
}
