/*
 * Holds one sticker post as parsed data: ids, scores, counters, picture info, tags and text, plus
 * display strings derived from them. writeToParcel and CREATOR move most fields through a Parcel
 * in one fixed order. Comments, picid, isLiked, likeCnt, isFav and the helper caches are not
 * parcelled, so a copy read back has them at their defaults. The helper getters compute a display
 * string on first call and keep it. setCntzan and setCntcmt clear their cached counts so the next
 * read reformats them. Image and share calls go to the first StickerPic or to the given share
 * processor.
 */
package com.dallarel.data.sticker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.data.Comment;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

public class Sticker implements Parcelable, IImageCellData, IShareObj{

    protected long sticker_id;
	protected long userid;	//	- 用户id
	protected long tourid;
	protected String tourname;
	protected float user_score;	//	用户评分
	protected float sys_score;	//	system评分
    protected SimpleUser user;
	protected int cntzan;
	
	protected int cntcmt;
	protected String lastupdate;	//	- 更新时间
	protected String ctime;

	protected String picdomain;	//	- 图片的directory
	protected String pic;
	protected StickerPic[] pics;
	protected StickerTag[] tags;
	protected Comment[] comments;
	protected String words;	//	- 留言及描述
	protected String url;
	protected String title;	//  ---分享用的时候使用
	
    protected TaoProduct product;
    
    protected long maintag;	//	- 主标签
    /**
     * Parcelled separately from maintag, so the id and the tag object can disagree if only one is
     * set.
     */
    protected StickerTag TagMain;
    
	protected long picid;
	
    
	//helper字段
	private boolean helperIsTop = false;
	/**
	 * Cached display values: null means not yet computed, and the matching getter fills the cache
	 * on its first call.
	 */
	private String helperDistanceTime = null;
	private String helperZanCnt = null;
	private String helperCmtCnt = null;
	private SpannableString helperWords = null;
	private SpannableString helperStickerTag = null;
	
	/**
	 * These three flags are not written to the parcel, so a parcelled copy always reads them back
	 * as false or 0.
	 */
	private boolean isLiked; // 是否已赞
	private int likeCnt; //用户喜爱度;
	private boolean isFav;
	
	public long getSticker_id() {
		return sticker_id;
	}

	public void setSticker_id(long sticker_id) {
		this.sticker_id = sticker_id;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public float getUser_score() {
		return user_score;
	}
	public void setUser_score(float user_score) {
		this.user_score = user_score;
	}

	public float getSys_score() {
		return sys_score;
	}
	public void setSys_score(float sys_score) {
		this.sys_score = sys_score;
	}

	public SimpleUser getUser() {
		return user;
	}
	public void setUser(SimpleUser user) {
		this.user = user;
	}
	

	public String getLastupdate() {
		return lastupdate;
	}
	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}

	public String getPicdomain() {
		return picdomain;
	}
	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public StickerPic[] getPics() {
		return pics;
	}
	public void setPics(StickerPic[] pics) {
		this.pics = pics;
	}
	public StickerTag[] getTags() {
		return tags;
	}
	public void setTags(StickerTag[] tags) {
		this.tags = tags;
	}
	
    public StickerTag getTagMain() {
		return TagMain;
	}
	public void setTagMain(StickerTag TagMain) {
		this.TagMain = TagMain;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(sticker_id);
		out.writeLong(userid);
		
		out.writeLong(tourid);
		out.writeString(tourname);
		out.writeFloat(user_score);
		out.writeFloat(sys_score);
		
		// A null user is written as a null marker and reads back as null.
		out.writeParcelable(user, flags);
		out.writeInt(cntzan);
		out.writeInt(cntcmt);
		
		out.writeString(lastupdate);
		out.writeString(ctime);
		out.writeString(picdomain);
		out.writeString(pic);
		
		// writeTypedArray stores the length first, or -1 for null, so a null array comes back as
		// null rather than empty.
		out.writeTypedArray(pics, flags);
		out.writeTypedArray(tags, flags);
		
		out.writeString(words);
		out.writeString(url);
		out.writeString(title);
		
		out.writeLong(maintag);
		out.writeParcelable(TagMain, flags);
		
		out.writeParcelable(product, flags);
	}
	
	public static final Parcelable.Creator<Sticker> CREATOR = new Creator<Sticker>() {

		@Override
		public Sticker createFromParcel(Parcel in) {
			Sticker result = new Sticker();
			
			result.sticker_id = in.readLong();
			result.userid = in.readLong();
			
			result.tourid = in.readLong();
			result.tourname = in.readString();
			result.user_score = in.readFloat();
			result.sys_score = in.readFloat();
			
			result.user = (SimpleUser)(in.readParcelable(SimpleUser.class.getClassLoader()));
			result.cntzan = in.readInt();
			result.cntcmt = in.readInt();
			
			result.lastupdate = in.readString();
			result.ctime = in.readString();
			
			result.picdomain = in.readString();
			result.pic = in.readString();
			
			result.pics = in.createTypedArray(StickerPic.CREATOR);
			result.tags = in.createTypedArray(StickerTag.CREATOR);
			
			result.words = in.readString();
			result.url = in.readString();
			result.title = in.readString();
			
			result.maintag = in.readLong();
			result.TagMain = in.readParcelable(StickerTag.class.getClassLoader());
			
			result.product = in.readParcelable(TaoProduct.class.getClassLoader());
			return result;
		}

		@Override
		public Sticker[] newArray(int size) {
			return new Sticker[size];
		}
		
	};

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}
	
	// 判断这个经验是否已点赞
	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public int getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}

	public int getCntzan() {
		return cntzan;
	}

	/**
	 * Clearing the cache makes getHelperZanCnt format the new count instead of returning the old
	 * string.
	 */
	public void setCntzan(int cntzan) {
		helperZanCnt = null;
		this.cntzan = cntzan;
	}

	public int getCntcmt() {
		return cntcmt;
	}

	/**
	 * Same reset as setCntzan, here for the cached comment count.
	 */
	public void setCntcmt(int cntcmt) {
		helperCmtCnt = null;
		this.cntcmt = cntcmt;
	}
	


	public Comment[] getComments() {
		return comments;
	}

	public void setComments(Comment[] comments) {
		this.comments = comments;
	}


	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	


	public String getTourname() {
		return tourname;
	}

	public void setTourname(String tourname) {
		this.tourname = tourname;
	}

	public long getTourid() {
		return tourid;
	}

	public void setTourid(long tourid) {
		this.tourid = tourid;
	}

	
	public long getPicid() {
		return picid;
	}

	public void setPicid(long picid) {
		this.picid = picid;
	}

	
	/**
	 * Joins the ids of tags with an id above zero, comma separated, in array order. For example,
	 * ids 5, 0, 7 give "5,7". A null list, an empty list, or no positive ids give "". Every
	 * element must be non-null.
	 */
	public String getTagsIdAsString(){
		StickerTag[] list = this.getTags();
		String _return = "";
		boolean _firstExcludeZero = true;
		if(list !=null && list.length != 0)
		{
			for(int i=0,j=list.length; i<j; i++)
			{
				if( list[i].getTag_id()>0){
					if (_firstExcludeZero){
						_return = String.valueOf(list[i].getTag_id());	
						_firstExcludeZero = false;
					}else{
						_return += ("," + String.valueOf(list[i].getTag_id()));
					}
				}
			}
		}
		return _return;
	}
	
	/**
	 * Joins the names of tags whose id is 0 or less. A comma inside a name becomes a full-width
	 * comma so the result still splits cleanly on ",". For example, "a,b" (id 0) and "c" (id -1)
	 * give "a，b,c". A null name appears as "null".
	 */
	public String getTagsNoIdAsString(){
		StickerTag[] list = this.getTags();
		String _return = "";
		boolean _first = true;
		if(list !=null && list.length != 0)
		{
			for(int i=0,j=list.length; i<j; i++)
			{
				if( list[i].getTag_id()<=0){
					if (_first){
						_return = String.valueOf(list[i].getName()).replace(",", "，");	
						_first= false;
					}else{
						_return += ("," + String.valueOf(list[i].getName()).replace(",", "，"));
					}
				}
			}
		}
		return _return;
	}

    public long getMaintag() {
		return maintag;
	}

	public void setMaintag(long maintag) {
		this.maintag = maintag;
	}
	
    /** 是否含有某个tagid*/
    public boolean hasTagId(long tag_id){
    	// Linear scan that returns on the first equal id. It is false when tags is null or empty.
    	boolean bool = false;
    	StickerTag[] tags = this.getTags();
    	if(tags !=null && tags.length != 0){
    		for (StickerTag tag : tags){
    			if (tag.getTag_id() == tag_id) { return true;}
    		}
    	}
    	return bool;
    }
    /** 是否含有某个列表tagid组合*/
    public boolean hasTagId( String id_combination){
    	// True only if every comma-separated id in the argument equals the string form of some tag
    	// id. With tags 5, 7, 9, "5,7" matches twice out of two and gives true, while "5,8" gives
    	// false. A repeated id counts once per occurrence, and a space as in "5, 7" prevents a
    	// match.
    	boolean bool = false;
    	if (id_combination == null || id_combination.length() == 0) { return bool; }
    	
    	StickerTag[] tags = this.getTags();
    	if(tags == null || tags.length == 0) { return bool; }
    	
    	String[] param_ids = id_combination.split(",");
    	if (param_ids != null && param_ids.length != 0 ){
    		int match = 0;
    		for(String param_id : param_ids){
    			for(StickerTag tag : tags ){
    				if (param_id.equals(String.valueOf(tag.getTag_id()))) { match ++; break;}
    			}
    		}
    		if (match == param_ids.length) {bool = true;}
    	}
    	
    	return bool;
    }

	public boolean isHelperIsTop() {
		return helperIsTop;
	}

	public void setHelperIsTop(boolean helperIsTop) {
		this.helperIsTop = helperIsTop;
	}

	/** 初始化大部分helper字段*/
	public void initHelperValues(){
		this.getHelperDistanceTime();
		this.getHelperZanCnt();
		this.getHelperCmtCnt();
		this.getHelperWords();
	}
	
	public String getHelperDistanceTime(){
		// setCtime does not clear this cache, so once computed it keeps the text for the old
		// ctime.
		if (helperDistanceTime != null) return helperDistanceTime;
		helperDistanceTime =  TornerexStringUtil.getDistanceTime(ctime); 
		return helperDistanceTime;
	}
	
	public String getHelperZanCnt(){
		if (helperZanCnt != null) return helperZanCnt;
		helperZanCnt = StringUtil.getNumberFormat(this.cntzan,"");
		return helperZanCnt;
	}
	
	public String getHelperCmtCnt(){
		if (helperCmtCnt != null) return helperCmtCnt;
		helperCmtCnt = StringUtil.getNumberFormat(this.cntcmt,"");
		return helperCmtCnt;
	}
	
	public SpannableString getHelperWords(){
		if (helperWords != null) return helperWords;
		// Turns emoji codes in words into image spans sized to 14dp in pixels. Like the time
		// cache, it is not cleared by setWords.
		helperWords = EmojiUtil.getEmojiString(words, DeviceConfig.getPxByDp(14));
		return helperWords;		
	}
	
	public SpannableString getHelperStickerTag(){
		return helperStickerTag;		
	}
	
	public void setHelperStickerTag(SpannableString str){
		helperStickerTag = str;		
	}
	
	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	
	/**
	 * Returns one address per picture: the origin-size prefix built from that picture's domain,
	 * followed by its file name. It returns null, not an empty array, when pics is null.
	 */
	public String[] getPicUrls(){
		if (pics == null) return null; 
		
		String[] urls = new String[pics.length];
		for (int i=0;i<pics.length;i++){
			urls[i] = PicUrlUtil.getPicOUrl(pics[i].getPicdomain()) + pics[i].getPicfile();
		}
		return urls;
	}
	
	/** 文章的url */
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	
	public String getSubjectForShare() {
		return title;
	}

	/**
	 * Keeps the share text near 140 characters by reserving room for the subject plus 14 extra
	 * characters. For example, a 10-character subject reserves 24, so content longer than 116
	 * characters is cut to 116 and "..." is added. With no subject, nothing is reserved.
	 */
	public String getTextForShare() {
		
		String subject = getSubjectForShare();
		String content = words == null ? "" : words;
		int length = 0;
		
		if(subject == null)
		{
			length = 0;
		}
		else{
			length = subject.length() + 3 + 3 + 8 ; // 额外字符长度，标点/提示文字/...
		}
		
		
		if(content.length() > 140 - length){
			content = content.substring(0, 140-length) + "..." ;
		}
		
		return subject + "：" + content;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * Uses the default title unless the first tag has the official event type. In that case the
	 * title names that tag in quotes. Only tags[0] is examined.
	 */
	public String getLocalShareTitle() {
		
		String sharTitle = "我写了一条旅行帖子";
			if(tags != null && tags.length > 0)
			{
				String name = tags[0].getName();
				if(tags[0].getType() == StickerTag.TYPE_OFFICIAL_EVENT_TAG)
					sharTitle = "我参加了 " + "\"" + name + "\"" + " 活动";
			}
		
			return sharTitle;
	}
	
	public String getLocalShareContent() {
		
		return words;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getThumbUrl(){
		if (getPics() != null && getPics().length != 0) 
			return getPics()[0].getThumbUrl();
		else 
			return null;
	}
	
	@Override
	public String getImageUrl(){
		if (getPics() != null && getPics().length != 0) 
			return getPics()[0].getImageUrl();
		else 
			return null;
	}
	
	/** 未启用*/
	@Override
	public CharSequence getName() {
		return null;
	}

	@Override
	public CharSequence getHint() {
		return words;
	}
	
	  
	public TaoProduct getProduct() {
		return product;
	}

	public void setProduct(TaoProduct product) {
		this.product = product;
	}

	@Override
	public void shareBy(IShareProcessor processor) {
		processor.share(this);
	}
}
