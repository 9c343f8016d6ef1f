/*
 * Sends a server-supplied action name, with its object id and text, to the matching screen from
 * three entry points: banners, the splash screen and web pages. Each dispatcher is a chain of
 * exact, case-sensitive comparisons on action. An unknown action falls through and does nothing,
 * and a null action throws at the first equals. Most numeric ids go through getLongValueForString,
 * which falls back to 0. The Intent, built here or by ModuleFactory or InvokeUtil, is started on
 * the given Context. The splash variant tags most intents with from=service, and the banner
 * variant forwards ClickReferData fields as extras.
 */
package com.dallarel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.SplashActivity;
import com.dallarel.app.module.discoversticker.TagHomeActivity;
import com.dallarel.app.module.friend.SearchUserListActivity;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.search.SearchLiveRecordActivity;
import com.dallarel.app.module.search.SearchTourListActivity;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.feed.Record;
import com.dallarel.util.api.APIUtil;

/**
 *    操作event时的跳转统一使用该类进行
 */
public class EventActionUtil {
    
    /**
     * Value of the from extra when the banner and web dispatchers reopen MainActivity.
     */
    static final String from = "destinationHomepage";
    
    /**
     * The Rec, Tour, TripLs and URLin branches read refer, and Rec also reads record, so those
     * arguments must be non-null for these actions.
     */
    public static void actionTagForBanner(Context clzz, String action, String objectId, String objectText, Record record, ClickReferData refer) {
        if (action.equals("addrecord")) {
            switchToRecord(clzz);
        } else if (action.equals("none")) {// 无交互
        } else if (action.equals("openSubject")) {// 活动
            // An unparseable id becomes 0 here rather than throwing.
            long id = getLongValueForString(objectId);
            Intent intent = TagHomeActivity.buildTagHomeIntent(6, id);
            clzz.startActivity(intent);
        } else if (action.equals("openTag")) {//目的地活动
            
            // objectId is a list of key=value pairs joined by &. For example,
            // tagId=12&tagType=3&sort=1 gives tagId 12, type 3, itemId 0 and eType 1. Unknown keys
            // are ignored, and missing keys keep the defaults below.
            String []data = objectId.split("&");
            
            long tagId = 0;
            int type = 0;
            long itemId = 0;
            int eType = -1;
            
            if (data != null) {
                for (int i = 0; i<data.length; i++) {
                    // Unlike getLongValueForString, a matched key needs an = and a numeric value,
                    // or the index access or valueOf throws.
                    String[] information = data[i].split("=");
                    if ("tagId".equals(information[0])) {
                        tagId = Long.valueOf(information[1]);
                    } else if ("tagType".equals(information[0])) {
                        type = Integer.valueOf(information[1]);
                    } else if ("itemId".equals(information[0])) {
                        itemId = Long.valueOf(information[1]);
                    } else if ("sort".equals(information[0])) {
                        eType = Integer.valueOf(information[1]);
                    }
                }
            }
            
            Intent intent = ModuleFactory.buildTagHomeIntent(clzz, null, type, tagId, itemId, eType);
            clzz.startActivity(intent);
            
        } else if (action.equals("openSticker")) {// 贴纸详情
            long id = getLongValueForString(objectId);
            // The cast needs clzz to be an Activity; any other Context throws ClassCastException.
            ModuleFactory.getInstance().startStickerMainActivity((Activity) clzz, id);
        } else if (action.equals("Rec")) {// 推荐游记
                        // Opens the tour from the record's picture and tour ids, forwarding the
                        // refer type and first id.
                        InvokeUtil.startFullTour(clzz, record.picid, record.tourid, "", 1,
                                refer.getType(),  refer.getID1(), -1
                        );            
            } else if (action.equals("TdList")) {// 目的地首页
                // If the caller already is MainActivity, the tab switches in place. Otherwise
                // MainActivity is started in a fresh, cleared task, and NEW_TASK also lets this
                // work from a non-Activity Context. The type extra is 1 here and 0 in the plaza
                // branch.
                if (clzz instanceof MainActivity) {
                    ((MainActivity)clzz).onTabChange(MainActivity.TAB_DISCOVER);
                }else{
                    Intent intent = new Intent(clzz, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("type", 1);    
                    clzz.startActivity(intent);
                }
        } else if (action.equals("Plaza") || action.equals("openPlaza")) { // 广场
            if (clzz instanceof MainActivity) {
                ((MainActivity)clzz).onTabChange(MainActivity.TAB_PLAZA);
            }else{
                Intent intent = new Intent(clzz, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", from);
                intent.putExtra("type", 0);    
                clzz.startActivity(intent);
            }
        } else if (action.equals("Tour") || action.equals("openTrip")) { // 游记
                // The same parsed objectId is passed for both id arguments.
                InvokeUtil.startFullTour(clzz, getLongValueForString(objectId), getLongValueForString(objectId), "", 4,
                        refer.getType(), refer.getID1(), -1);
        } else if (action.equals("TripLs")) { // 活动做成了这个列表形式了
            Intent intent = new Intent(clzz, SearchTourListActivity.class);
            intent.putExtra("searchId", getLongValueForString(objectId));
            // A null title becomes an empty string here, while the splash and web variants pass
            // objectText as it is.
            intent.putExtra("name", objectText == null ? "" : objectText);
            intent.putExtra("refer", refer.getType());
            intent.putExtra("id1", refer.getID1());            
            clzz.startActivity(intent);
        } else if (action.equals("PicLs")) { // 图片搜索列表
            Intent intent = new Intent(clzz, SearchLiveRecordActivity.class);
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", objectText == null ? "" : objectText);
            clzz.startActivity(intent);
        } else if (action.equals("UsrLs")) {
            Intent intent = new Intent(clzz, SearchUserListActivity.class);
            // The user list always gets an empty name, whatever objectText holds.
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", "");
            clzz.startActivity(intent);
        } else if (action.equals("URLin")) {//内部web进行跳转
            Intent intent = new Intent(clzz, SimpleWebviewZLS.class);
            // objectId is the URL itself. The refer type and both ids travel along as extras.
            String toUrl = objectId;
            intent.putExtra("url", toUrl);
            intent.putExtra("refer", refer.getType());
            intent.putExtra("id1", refer.getID1());
            intent.putExtra("id2", refer.getID2());
            clzz.startActivity(intent);
        } else if (action.equals("URLout")) {//外部跳转需要添加token, vc, vd信息
            // APIUtil appends its token, vc and vd details before the URL is handed to whichever
            // app handles ACTION_VIEW for it.
            String toUrl = APIUtil.addTokenVCVDInfoForOut(objectId);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(toUrl));
            clzz.startActivity(intent);
        }else if (action.equals("openTdGis") || action.equals("Locality")) {// 指定的目的地详情
            // The click statistic is recorded before the destination page opens.
            UmengUtil.stat(clzz, "v410_Event_SelectDisDestClick");
            ModuleFactory.getInstance().startStickerLocalityMainPage(clzz, getLongValueForString(objectId), "");
        }else if (action.equals("openSpotGis") || action.equals("Scenery")) {// 指定的spot详情
            UmengUtil.stat(clzz, "v410_Event_SelectDisSpotClick");
            ModuleFactory.getInstance().startStickerSceneryMainActivity(clzz, getLongValueForString(objectId), "");
        }
    }
    
    /** 仅用于启动屏使用 **/
    public static void actionTagForSplash(Context clzz, String action, String objectId, String objectText, Record record, String uri) {
        // Mirrors actionTagForBanner without ClickReferData. Most intents carry from=service, and
        // Rec defers to SchemeUtil with the raw uri. Locality and scenery pages are built as
        // intents so the extra can be added before starting.
        if (action.equals("none")) {// 无交互
        }else if (action.equals("addrecord")) {
            switchToRecord(clzz);
        } else if (action.equals("openSubject")) {// 活动
            long id = getLongValueForString(objectId);
            Intent intent = TagHomeActivity.buildTagHomeIntent(6, id);
            clzz.startActivity(intent);
        } else if (action.equals("openTag")) {// 目的地活动
            
            String []data = objectId.split("&");
            
            long tagId = 0;
            int type = 0;
            long itemId = 0;
            int eType = -1;
            
            if (data != null) {
                for (int i = 0; i<data.length; i++) {
                    String[] information = data[i].split("=");
                    if ("tagId".equals(information[0])) {
                        tagId = Long.valueOf(information[1]);
                    } else if ("tagType".equals(information[0])) {
                        type = Integer.valueOf(information[1]);
                    } else if ("itemId".equals(information[0])) {
                        itemId = Long.valueOf(information[1]);
                    } else if ("sort".equals(information[0])) {
                        eType = Integer.valueOf(information[1]);
                    }
                }
            }
            
            // Same pair parsing as the banner case; only the added from=service extra differs.
            Intent intent = ModuleFactory.buildTagHomeIntent(clzz, null, type, tagId, itemId, eType).putExtra("from", "service");
            clzz.startActivity(intent);
        }else if (action.equals("openSticker")) {
            long id = getLongValueForString(objectId);
            // Same Activity cast as the banner path, with service as the extra argument.
            ModuleFactory.getInstance().startStickerMainActivity((Activity) clzz, id, "service");
        }else if (action.equals("Rec")) {
            SchemeUtil.open(clzz, uri);
        } else if (action.equals("TdList")) { // 目的地首页
            if (clzz instanceof MainActivity) {
                ((MainActivity)clzz).onTabChange(MainActivity.TAB_DISCOVER);
            }else{
                Intent intent = new Intent(clzz, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "service");
                intent.putExtra("type", 1);    
                clzz.startActivity(intent);
            }
        } else if (action.equals("Plaza") || action.equals("openPlaza")) { // 广场
            if (clzz instanceof MainActivity) {
                ((MainActivity)clzz).onTabChange(MainActivity.TAB_PLAZA);
            }else{
                Intent intent = new Intent(clzz, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "service");
                intent.putExtra("type", 0);    
                clzz.startActivity(intent);
            }
        } else if (action.equals("Tour") || action.equals("openTrip")) { // 游记
            // There is no refer data here, so -1 and null are passed in its place.
            InvokeUtil.startFullTour(clzz, getLongValueForString(objectId), getLongValueForString(objectId), "", 4,
                    -1, null, -1);
        }else if (action.equals("TripLs")) { // 活动做成了这个列表形式了
            Intent intent = new Intent(clzz, SearchTourListActivity.class);
            intent.putExtra("from", "service");
            intent.putExtra("searchId", getLongValueForString(objectId));
            // objectText may be null here, unlike the banner path, which substitutes an empty
            // string.
            intent.putExtra("name", objectText);
            clzz.startActivity(intent);
        } else if (action.equals("PicLs")) { // 图片搜索列表
            Intent intent = new Intent(clzz, SearchLiveRecordActivity.class);
            intent.putExtra("from", "service");
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", objectText);
            clzz.startActivity(intent);
        } else if (action.equals("UsrLs")) {
            Intent intent = new Intent(clzz, SearchUserListActivity.class);
            intent.putExtra("from", "service");
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", objectText);
            clzz.startActivity(intent);
        } else if (action.equals("URLin")) {//内部web进行跳转
            Intent intent = new Intent(clzz, SimpleWebviewZLS.class);
            String toUrl = objectId;
            // Only a launch from SplashActivity is tagged from=splash; other callers send just the
            // url.
            if (clzz instanceof SplashActivity) {
                intent.putExtra("from", "splash");
            }
            intent.putExtra("url", toUrl);
            clzz.startActivity(intent);
        } else if (action.equals("URLout")) {//外部跳转需要添加token, vc, vd信息

            String toUrl = APIUtil.addTokenVCVDInfoForOut(objectId);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(toUrl));
            intent.putExtra("from", "service");
            clzz.startActivity(intent);
        }
        else if (action.equals("openTdGis") || action.equals("Locality")) {// 指定的目的地详情
            UmengUtil.stat(clzz, "v410_Event_SelectDisDestClick");
            // Built as an intent rather than started by ModuleFactory, so the from extra can be
            // attached first.
            Intent intent = ModuleFactory.getInstance().buildLocalityPushIntent(clzz, getLongValueForString(objectId), "");
            intent.putExtra("from", "service");
            clzz.startActivity(intent);
        }
        else if (action.equals("openSpotGis") || action.equals("Scenery")) {// 指定的spot详情
            UmengUtil.stat(clzz, "v410_Event_SelectDisSpotClick");
            Intent intent = ModuleFactory.getInstance().buildSceneryPushIntent(clzz, getLongValueForString(objectId) , "");
            intent.putExtra("from", "service");
            clzz.startActivity(intent);
        }
    }
    
    /**
     * Returns 0 for null, empty or non-numeric input and prints the stack trace; "42" gives 42 and
     * "abc" gives 0. Callers cannot tell a real 0 from a failure.
     */
    private static long getLongValueForString(String id) {
        long realId = 0;
        try {
            realId = Long.parseLong(id);
        }catch (Exception ex ) {
            ex.printStackTrace();
        }
        return realId;
    }
    
    /**
     * Same fallback as getLongValueForString but for int, so values outside the int range also
     * yield 0.
     */
    private static int getIntValueForString(String id) {
        int realId = 0;
        try {
            realId = Integer.parseInt(id);
        }catch (Exception ex ) {
            ex.printStackTrace();
        }
        return realId;
    }

    /*
     * webview中的跳转
     */
    public static void actionTagForWebview(Context clzz, String action, String objectId, String objectText) {
        // The web variant adds oUPf and oMePf and accepts only openTrip and openPlaza, not their
        // short aliases. It reopens MainActivity without FLAG_ACTIVITY_CLEAR_TASK, so the existing
        // task is not wiped as it is in the other two dispatchers.
        if (action.equals("addrecord")) {
            switchToRecord(clzz);
        } else if (action.equals("openTag")) {
            // objectId serves as both the tag id and the third id, and objectText is read as an
            // int, becoming 0 when it is not numeric.
            ModuleFactory.getInstance().startStickerTagMainActivity(clzz, getLongValueForString(objectId), getIntValueForString(objectText), getLongValueForString(objectId));
        } else if (action.equals("openSticker")) {// 贴纸详情
            long id = getLongValueForString(objectId);
            ModuleFactory.getInstance().startStickerMainActivity((Activity) clzz, id);
        } else if (action.equals("TripLs")) { // 活动做成了这个列表形式了
            Intent intent = new Intent(clzz, SearchTourListActivity.class);
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", objectText);
            clzz.startActivity(intent);
        } else if (action.equals("PicLs")) { // 图片搜索列表
            Intent intent = new Intent(clzz, SearchLiveRecordActivity.class);
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", objectText);
            clzz.startActivity(intent);
        } else if (action.equals("URLin")) {//内部web进行跳转
            Intent intent = new Intent(clzz, SimpleWebviewZLS.class);
            String toUrl = objectId;
            intent.putExtra("url", toUrl);
            clzz.startActivity(intent);
        } else if (action.equals("URLout")) {//外部跳转需要添加token, vc, vd信息
            String toUrl = APIUtil.addTokenVCVDInfoForOut(objectId);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(toUrl));
            clzz.startActivity(intent);
        } else if (action.equals("openTrip")) { // 游记
            InvokeUtil.startFullTour(clzz, getLongValueForString(objectId), getLongValueForString(objectId), "", 4,
                    -1, null, -1);            
        } else if (action.equals("Rec")) {// 推荐游记
            //objectText : 	tourId+"_"+uid
            if (null != objectText) {
                // objectText is tourId_uid and only the part before the first underscore is used.
                // For example, 123_456 gives tour 123, while objectId supplies the first id.
                String[] arr = objectText.split("_");
                if (null != arr) {
                    long tourid = getLongValueForString(arr[0]);
                    InvokeUtil.startFullTour(clzz, getLongValueForString(objectId), tourid, "", 1,
                            -1, null, -1);
                }
            }
        } else if (action.equals("oUPf")) {// 跳转到私人页面
            long uid = getLongValueForString(objectId);
            // Opens the profile of the user whose id is in objectId.
            ModuleFactory.getInstance().startProfileActivity(clzz, uid);
        } else if (action.equals("UsrLs")) {
            Intent intent = new Intent(clzz, SearchUserListActivity.class);
            intent.putExtra("searchId", getLongValueForString(objectId));
            intent.putExtra("name", "");
            clzz.startActivity(intent);
        } else if (action.equals("oMePf")) {
            if (clzz instanceof MainActivity) {
                ((MainActivity)clzz).onTabChange(MainActivity.TAB_PROFILE);
            }else{
                Intent intent = new Intent(clzz, MainActivity.class);
                // CLEAR_TOP drops whatever sits above an existing MainActivity in the task. Type 4
                // is the value this branch sends.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", from);
                intent.putExtra("type", 4);    
                clzz.startActivity(intent);
            }
        } else if (action.equals("openPlaza")) { // 广场
            if (clzz instanceof MainActivity) {
                ((MainActivity)clzz).onTabChange(MainActivity.TAB_PLAZA);
            }else{
                Intent intent = new Intent(clzz, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", from);
                intent.putExtra("type", 0);    
                clzz.startActivity(intent);
            }
        }
        else if (action.equals("openTdGis") || action.equals("Locality")) {// 指定的目的地详情
            UmengUtil.stat(clzz, "v410_Event_SelectDisDestClick");
            ModuleFactory.getInstance().startStickerLocalityMainPage(clzz, getLongValueForString(objectId), "");
        } else if (action.equals("openSpotGis") || action.equals("Scenery")) {// 指定的spot详情
            UmengUtil.stat(clzz, "v410_Event_SelectDisSpotClick");
            ModuleFactory.getInstance().startStickerSceneryMainActivity(clzz, getLongValueForString(objectId) , "");
        }
    }
    
    /**
     * Maps the generic parameters to sharing fields: shareText is the image URL, copy the title,
     * objectId the page URL and objectText the app name. ShareUtil receives them in its own order:
     * image, title, app name, URL.
     */
    public static void actionShareForWebview(Context clzz, String shareText, String copy, String objectId, String objectText) {
        String imagUrl = shareText;
        String title = copy;
        final String shareUrl = objectId;
        final String appName = objectText;
        ShareUtil.shareOldWebview(clzz, imagUrl,title,  appName, shareUrl);
    }
    
    /**
     * A null referData leaves the intent untouched. Otherwise the refer, id1 and id2 extras are
     * added under the same keys the banner dispatcher uses.
     */
    public static void addReferDataInToIntent(Intent intent, ClickReferData referData){
    	if(referData == null){
    		return;
    	}
    	
    	intent.putExtra("refer", referData.getType());
        intent.putExtra("id1", referData.getID1());
        intent.putExtra("id2", referData.getID2());
    }
    
    /**
     * Opens MainActivity with from=addrecord. NEW_TASK lets this start from any Context, and
     * CLEAR_TOP removes activities above an existing MainActivity.
     */
    public static void switchToRecord(Context clzz){
    	Intent i = new Intent(clzz, MainActivity.class);
    	i.putExtra("from", "addrecord");
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	clzz.startActivity(i);
    }
}
