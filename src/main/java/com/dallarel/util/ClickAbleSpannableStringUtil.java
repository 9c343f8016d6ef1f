/*
 * Builds SpannableStrings whose segments are styled or made clickable, from arrays of feed title
 * items or of sticker tags. Both builders join the segment texts and record cumulative offsets in
 * a list that starts at 0, then span segment i from offset i to offset i+1. Clicks on feed title
 * segments reach NoLineClickAbleSpan, which chooses a target screen by the item type. Clicks on
 * sticker tags reach StickerTagClickableSpan, which only hands the tag to a listener supplied by
 * the caller.
 */
package com.dallarel.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.FeedTitleItem;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.StickerTagLayout;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClickAbleSpannableStringUtil {
	
	public static SpannableString getClickAbleTitle(FeedTitleItem[] titles, final Context context) {
		StringBuilder sb = new StringBuilder();
		// posList holds n+1 boundaries for n items. For the texts "Hi" and "@bob" it becomes [0,
		// 2, 6], so item 1 spans 2 to 6.
		List<Integer> posList = new ArrayList<Integer>();
		posList.add(0);
		int pos = 0;
		for (FeedTitleItem item : titles) {
			sb.append(item.getTextContent());
			pos += item.getTextContent().length();
			posList.add(pos);
		}
		SpannableString title = new SpannableString(sb.toString());
		int i = 0;
		for (FeedTitleItem tmpItem : titles) {
			// Types 10001 and 10003 only get fixed background and text colours and are not
			// clickable. Type 10002 is clickable and keeps its text as the span title. Every other
			// type is clickable but is built with the item's extra data instead, so its title
			// stays null.
			switch (tmpItem.getType()) {
            case 10001: {
                title.setSpan(new BackgroundColorSpan(-527123), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setSpan(new ForegroundColorSpan(-11316397), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 10002: {
                title.setSpan(new NoLineClickAbleSpan(tmpItem.getId(), tmpItem.getType(), tmpItem.getTextContent(), context), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 10003: {
                title.setSpan(new BackgroundColorSpan(-527123), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setSpan(new ForegroundColorSpan(-5592406), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            default: {
                title.setSpan(new NoLineClickAbleSpan(tmpItem.getId(), tmpItem.getType(), tmpItem.getExtra(), context), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            }
			i++;
		}
		return title;
	}
	
	
	public static SpannableString getClickableStringForStickerTags(StickerTag[] tags, Context context, StickerTagLayout.OnTagClickListener onClickListener) {
	    StringBuilder sb = new StringBuilder();
        List<Integer> posList = new ArrayList<Integer>();
        posList.add(0);
        int pos = 0;
        int i = 0;
        for (StickerTag item : tags) {
            // Every tag after the first gets two leading spaces, and those spaces fall inside that
            // tag's span. Tags "a" and "bc" give "a  bc" with boundaries [0, 1, 5].
            String name = (i==0) ? item.getName() : "  " + item.getName();
            i++;
            sb.append(name);
            pos += name.length();
            posList.add(pos);
        }
        SpannableString str = new SpannableString(sb.toString());
        i = 0;
        for (StickerTag tag : tags) {
            Dbg.log(Dbg.SCOPE.TEST, "StickerTagClickableSpan p " + posList.get(i) + "," + posList.get(i+1));
            str.setSpan(new StickerTagClickableSpan(tag, context, onClickListener), posList.get(i), posList.get(i+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }
        return str;
	}

	/**
	 * Click span for feed title segments. Its fields hold what onClick needs to pick and fill its
	 * target screen, and which fields are set depends on the constructor used.
	 */
	public static class NoLineClickAbleSpan extends ClickableSpan{
		
		HashMap<String, Object> extraData;
		
		long id;
		int type;
		Context context;
		String title;

		public NoLineClickAbleSpan(long id, int type, Context context) {
			this.id = id;
			this.type = type;
			this.context = context;
		}
		
		public NoLineClickAbleSpan(long id, int type, String title, Context context) {
			this(id, type, context);
			this.title = title;
		}
		public NoLineClickAbleSpan(long id, int type, HashMap<String, Object> extra, Context context) {
			this(id, type, context);
			extraData = extra;
		}
		
		/**
		 * Wraps the title alone in this span across its full length, so it only yields text when
		 * the span was built with a title.
		 */
		public Spannable getSpannable(){
			SpannableString ssWords=new SpannableString(title);
			ssWords.setSpan(this, 0, ssWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssWords;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			
			// super is not called, so these settings replace the default link colour and underline
			// that ClickableSpan would draw.
			ds.bgColor = ColorUtil.getColor(R.color.yellow_background);
			ds.setColor(context.getResources().getColor(R.color.text_clickable_blue));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Types with no case here, including 10001 and 10003, do nothing on click.
			switch (type) {
			case 10000:{
				ModuleFactory.getInstance().startProfileActivity(context, id);
				break;
			}
			// The id is passed twice, together with the title and the signed-in user id from
			// AccountConfig as a string.
			case 4:{
				InvokeUtil.startFullTour(context, id, id, title, 4, -1,
                        String.valueOf(AccountConfig.getUserId()), -1);
				break;
			}
			case 10004:{
			    context.startActivity(ModuleFactory.buildTagHomeIntent(context,
			            title, 5, id, StickerOrder.def.getTag(), null));
			    break;
			}
            case 40: {   
                // The title is null when the span was built with extra data, so an empty string is
                // passed in that case.
                ModuleFactory.getInstance().startStickerLocalityMainPage(context, id, title == null? "" : title);
                break;
            }         
            case 50: {
                ModuleFactory.getInstance().startStickerSceneryMainActivity(context, id, title == null? "" : title);
                break;
            }
            case 10002: {
                // 去掉标题首字符后按用户名打开个人页
                ModuleFactory.getInstance().startProfileActivity(context, title.substring(1));
                break;
            }
            case 17:{
            	UmengUtil.stat(context, "V410ProfilePassportBtnPress");
            	ModuleFactory.getInstance().viewUserMedal(context, id);
            	break;
            }
            case 18: {
                // Reads the tag stored under "stickertag" in the extra map that the constructor
                // received.
                ModuleFactory.getInstance().invokeTag(context, (StickerTag)extraData.get("stickertag"));
                break;
            }
			}
		}
	}

	
    /**
     * Sticker tag span whose click only passes its tag to the listener. When the listener is null
     * the click has no effect.
     */
    public static class StickerTagClickableSpan extends ClickableSpan {

        private StickerTag stickerTag;
        Context context;
        private StickerTagLayout.OnTagClickListener listener;

        public StickerTagClickableSpan(StickerTag tag, Context context, StickerTagLayout.OnTagClickListener listener) {
            this.stickerTag = tag;
            this.context = context;
            this.listener = listener;
            Dbg.log(Dbg.SCOPE.TEST, "StickerTagClickableSpan 1" + stickerTag.getName());
        }

        @Override
        public void onClick(View widget) {
            Dbg.log(Dbg.SCOPE.TEST, "StickerTagClickableSpan " + stickerTag.getName());
            if (listener != null) {
                listener.onClick(stickerTag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so neither the default link colour nor the underline is
            // applied; only this fixed text colour is.
            ds.setColor(-5592406);
        }
    }

}
