/*
 * Holds one scenery spot parsed from server data and exposes it through the wantgo, destination
 * and image-cell interfaces. Counters and flags are public fields that the interface getters and
 * setters read and write, with the long want and gone counts cast to int on the way out. The
 * sticker comment line and the clickable path crumbs are built on first request and cached in
 * private fields. Later changes to path or sticker therefore do not show in them.
 */
package com.dallarel.data.wantgo;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.data.Path;
import com.dallarel.data.PicShow;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.span.TornerexTagHandler;
import com.tornerex.lib.util.device.DeviceConfig;

public class SceneryItem implements WantgoItem, IDestinationData, IImageCellData {
	public final static int	TYPE = 50;
	
	public long id;
	public long likeCnt;
	public String name;
	public String name_en;
	public Loc loc;
	public Path[] path;
	public boolean isLiked;
	public boolean isVisited;
	public boolean isWanted;
	public int cmtCnt;
	public PicShow picShow;
	public int picCnt;
	public int stickerCnt;
	public int tourCnt;
	public long wantCnt;
	public long goneCnt;
	public StickerTag Tag;

	@Override
	public int getViewType() {
		return 0;
	}

	/**
	 * Caches for getPathNames and getComment; null means not yet built.
	 */
	private CharSequence pathNames;
	private CharSequence commentCache;
	private Sticker sticker;
	public float score;
	private String copyright;

	public CharSequence getComment() {
		if (commentCache != null) {
			return commentCache;
		}
		if (sticker != null && sticker.getUser() != null) {
			String comments = sticker.getWords();
			String userNick = "@" + sticker.getUser().nickname + ":";

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(userNick).append(" ").append(comments);

			TornerexTagHandler.TornerexSpan ts = new TornerexTagHandler.TornerexSpan();
			ts.setOnClickListener(new TornerexTagHandler.TornerexEmptySpan.OnClickListener() {

				@Override
				public void onClick(View widget) {
					ModuleFactory.getInstance().startProfileActivity(widget.getContext(),
							sticker.getUserid());
				}
			});
			// The span covers only userNick, e.g. "@ann:" spans 0 to 5, so the space and words
			// after it are not clickable.
			ssb.setSpan(ts, 0, userNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置互斥
			commentCache = ssb;
			return commentCache;
		}
		return null;
	}

	@Deprecated
	public String getPathName() {
		String pname = "";
		if (path != null && path.length != 0) {
			for (int i = path.length - 1; i >= 0 ; i--) {
				pname += path[i].getDispname();
			}
		}
		return pname;
	}

	@Override
	public StickerTag getTag() {
		return Tag;
	}

	@Override
	public String getCopyright() {
		return copyright;
	}
	
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	
	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getDestType() {
		return 3;
	}

	@Override
	public boolean isVisited() {
		return isVisited;
	}

	@Override
	public boolean isWanted() {
		return isWanted;
	}

	@Override
	public int getVisitUserCnt() {
		// The long count is cast to int, so values above Integer.MAX_VALUE wrap around.
		return (int)goneCnt;
	}	

	@Override
	public int getWantUserCnt() {
		return (int)wantCnt;
	}

	@Override
	public void setVisited(boolean b) {
		isVisited = b;
	}

	@Override
	public void setWanted(boolean b) {
		isWanted = b;
	}

	@Override
	public String getThumbUrl() {
		// Both URL getters dereference picShow, so it must be set before they are called.
		return PicUrlUtil.getDiscoverBoxImageUrl(picShow.getPicdomain(),picShow.getPicfile());
	}
	
	@Override
	public String getImageUrl() {
		return PicUrlUtil.getPicOUrl(picShow.getPicdomain())+picShow.getPicfile();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getSearchDesc() {
		return getPathStr(" ");
	}
	
	@Override
	public String getNameEn() {
		return this.name_en;
	}
	
	@Override
	public String getPathStr() {
		return getPathStr(", ");
	}
	
	@Override
	public String getPathStr(String separater) {
		StringBuilder sb = new StringBuilder();
		int pathLength = path == null ? 0 : path.length;
		for(int i = 0; i < pathLength; i++) {
			if(path[i] != null) {
				sb.append(path[i].getDispname()); 
				sb.append(i == path.length-1 ? "" : separater);
			}
		}
		return sb.toString();
	}
	
	
	
	/**
	 * 得到path字串，去掉中国的“非首页简名”
	 */
	public String getPathStrSimple() {
		// Joins names with no separator and drops any level-1 entry whose id is 98; a null path
		// gives an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		if (this.path == null) {
			return "";
		}
		for (Path item : this.path) {
			if ( item.getLevel() == 1 && item.getId() == 98 ) {
				continue;
			}
			stringBuilder.append(item.getDispname());
		}
		return stringBuilder.toString();
	}
	
	
	/**
	 * 得到地点名列表。
	 */
	public CharSequence getPathNames(final Activity activity) {
		// Built once per instance: every span's click handler keeps the activity passed on the
		// first call.
		if (this.pathNames == null) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			int len = path == null ? 0 : path.length;
			
			for (int i = 0; i < len; i++) {
				// The index is copied into a final local so the anonymous span can read it when
				// clicked.
				final int finalI = i;
				ClickableSpan clkSpan = new ClickableSpan() {
					public void onClick(View widget) {
						widget.getContext().startActivity(ModuleFactory
								.getInstance()
								.buildLocalityPushIntent(activity,
								SceneryItem.this.path[finalI].getId(),
								SceneryItem.this.path[finalI].getDispname()));
					}

					// The empty body stops the default link colour and underline from being
					// applied.
					public void updateDrawState(TextPaint ds) {
					}
				};

				TornerexTagHandler.ButtonSpan btnSpan = new TornerexTagHandler.ButtonSpan();
				btnSpan.setBackground(DallarelApplication.getInstance().getResources().getDrawable(
						R.drawable.bg_crumbs));
				// Padding is 12 dp left and right and 4 dp top and bottom, using the pixel size of
				// 1 dp as the unit.
				int margin = DeviceConfig.getPxByDp(1);
				btnSpan.setPadding(12 * margin, 4 * margin, 12 * margin, 4 * margin);

				SpannableString spannableString = new SpannableString(this.path[finalI].getDispname());
				spannableString.setSpan(clkSpan, 0, this.path[i].getDispname().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置互斥
				spannableString.setSpan(btnSpan, 0, this.path[i].getDispname().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置互斥
				if (i == (path.length - 1)) {
					sb.append(spannableString);
				} else {
					sb.append(spannableString).append("  ");
				}
			}
			pathNames = sb;
		}
		return pathNames;
	}
	
	@Override
	public int getTourCnt() {
		return tourCnt;
	}

	@Override
	public int getStickerCnt() {
		return stickerCnt;
	}

	@Override
	public void setVisitUserCnt(int count) {
		goneCnt = count;
	}

	@Override
	public void setWantUserCnt(int count) {
		wantCnt = count;
	}

	@Override
	public int getRecordCnt() {
		return picCnt;
	} 
	
	@Override
	public CharSequence getHint() {
		return null;
	}


	@Override
	public IImageCoverData getCover() {
		return this;
	}

	public static class Loc {
		public String type;
		public double[] coordinates;
	}

	@Override
	public void setStickerCnt(int i) {
		this.stickerCnt = i;
	}

	@Override
	public float getScore() {
		return score;
	}
	
}
