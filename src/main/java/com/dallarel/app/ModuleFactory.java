/*
 * Builds and starts the app's screen changes: profile, login, web pages, maps, stickers and tag
 * home pages. Many overloads fill in defaults and lead to a single buildTagHomeIntent, which asks
 * TagHomeActivity for the intent and adds task flags when the context is not an Activity. The
 * shared instance holds one mutable field, referData, which is copied into "refer" and "id1"
 * extras. The sticker-main starters clear it after one use, while the tag-home builder leaves it
 * in place. Profile and record screens check AccountConfig.isLogin and send logged-out users to
 * login instead.
 */
package com.dallarel.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.AddStickerActivity;
import com.dallarel.app.module.discoversticker.EditStickerActivity;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.discoversticker.StickerListActivity;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.app.module.record.view.SelectRecordTypeActivity;
import com.dallarel.app.module.webview.CommonWebViewPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;

public class ModuleFactory {

    public static final String PARENT_ACTIVITY = "parent_activity_class";
    
    private static final ModuleFactory INSTANCE = new ModuleFactory();
    
    private ModuleFactory() {
        
    }

    public static ModuleFactory getInstance() {
        return INSTANCE;
    }
    
    /**
     * 打开广场页面
     * @param superActivity
     */
    public void startPlaza(AndroidDallarelActivity superActivity) {
        
        Intent intent = new Intent();
        
        superActivity.startActivity(intent);
    }
    
    /**
     * 打开个人页面
     * @param superActivity
     * @param userId
     */
    public void startProfileActivity(Context superActivity, long userId) {    
    	// A null context does nothing. A logged-out user gets login for result with code 1001. A
    	// logged-in user gets the profile for result with code 1145, but only when the context is
    	// an Activity; otherwise nothing starts.
    	if(superActivity != null)
    	{
    		if(!AccountConfig.isLogin()){
                startLoginActivityForResult(superActivity);
            }else{
                Intent intent = new Intent(superActivity, ProfileActivity.class);
                intent.putExtra("id", userId);
                if(superActivity instanceof  Activity) {
                    ((Activity)superActivity).startActivityForResult(intent, 1145);
                }
            }
    	}
    }
    
    public void startProfileActivity(Context superActivity, long userId, Bundle bundle) {    
    	if(superActivity != null)
    	{
    		if(!AccountConfig.isLogin()){
    			// The bundle is read here, so it must be non-null. A "from" value of "service"
    			// sends the user to the main screen instead of the login screen.
    			String from = bundle.getString("from");
    			if("service".equals(from)){
                    if(!MainActivity.isAlive()){
                        Intent i = new Intent(superActivity, MainActivity.class);
                        superActivity.startActivity(i);
                    }else{
                        Intent i = new Intent(superActivity, MainActivity.class);
                        // When the main screen is already alive, CLEAR_TOP with NEW_TASK brings
                        // that instance forward and removes the activities above it.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        superActivity.startActivity(i);
                    }
    			}else{
    				startLoginActivityForResult(superActivity);
    			}
    		}else{
    			Intent intent = new Intent(superActivity, ProfileActivity.class);
    			intent.putExtra("id", userId);
    			// The bundle is added after the id, so a bundle that also carries "id" overrides
    			// userId.
    			intent.putExtras(bundle);
                if(superActivity instanceof  Activity) {
                    ((Activity)superActivity).startActivityForResult(intent, 1145);
                }

    		}
    	}
    }
    
    /**
     * Picks the user by the "nickname" extra instead of "id". Login handling and request code 1145
     * match the id overloads.
     */
    public void startProfileActivity(Context superActivity, String nick) {
    	if(superActivity != null)
    	{
    		if(!AccountConfig.isLogin()){
                startLoginActivityForResult(superActivity);
            }else{
                Intent intent = new Intent(superActivity, ProfileActivity.class);
                intent.putExtra("nickname", nick);
                ((Activity)superActivity).startActivityForResult(intent, 1145);
            }
    	}
    }
    
    public void startProfileActivity(Context superActivity, String nick, Bundle bundle) {
    	if(superActivity != null)
    	{
    		if(!AccountConfig.isLogin()){
                startLoginActivityForResult(superActivity);
            }else{
                Intent intent = new Intent(superActivity, ProfileActivity.class);
                intent.putExtra("nickname", nick);
                intent.putExtras(bundle);
                ((Activity)superActivity).startActivityForResult(intent, 1145);
            }
    	}
    }
    
    /**
     * Results come back to the caller's onActivityResult with code 1001. A context that is not an
     * Activity starts nothing.
     */
    public void startLoginActivityForResult(Context superActivity){
        if(superActivity != null) {
            Intent intent = new Intent(superActivity, LoginMainActivityMvp.class);
            if(superActivity instanceof  Activity) {
                ((Activity)superActivity).startActivityForResult(intent, 1001);
            }
        }
    }
    
    
    public static Intent buildWebViewIntent(Context context,String url) {
        return CommonWebViewPresenter.buildIntent(context, url);
    }
    
    public static Intent buildWebViewIntent(Context context,String url,String title) {
        return CommonWebViewPresenter.buildIntent(context, url, title);
    }
    
    /**
     * The intent comes from CommonWebViewPresenter.buildIntent, whatever the method name says.
     */
    public void viewInBrowser(Context context, String url) {
    	context.startActivity(buildWebViewIntent(context, url));
    }
    
    public void viewInBrowser(Context context, String url, Bundle bundle) {
    	Intent intent = buildWebViewIntent(context, url);
    	// Extras from the bundle are merged on top of whatever buildIntent already put in the
    	// intent.
    	intent.putExtras(bundle);
    	context.startActivity(intent);
    }
    
    public void viewUserMedal(Context context,long userid) {
    	// For example, userid 42 produces ApiConfig.URL_MYMEDALS followed by "?touserid=42".
    	viewInBrowser(context,ApiConfig.URL_MYMEDALS+"?touserid="+userid);
    }
    
    public void dailyCheckIn(Context context){
        viewInBrowser(context, ApiConfig.URL_DAILY);
    }
    
    public void directOnMap(Activity superContext, double destLatitude, double destLongitude)
    {   
    	try{
    	    // The geo URI is centred on 0,0 with a "lat,lng" query. For example, 31.2 and 121.5
    	    // give "geo:0,0?q=31.2,121.5". If no installed app handles it, the exception becomes a
    	    // toast.
    	    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + destLatitude + "," + destLongitude));
    	    superContext.startActivity(intent);
    	} catch(ActivityNotFoundException e){
    		ToastUtil.toastMsg(R.string.hint_no_drive_app);
    	}
    }
    
    public void startAddStickerActivity(Activity context, StickerTag mainTag, StickerTag[] extraTag,boolean showCommonTag,int requestCode) {
        // This overload passes null for the recommended tags.
        startAddStickerActivity(context,mainTag,extraTag,null,showCommonTag,requestCode);
    }
    
    public void startAddStickerActivity(Activity context, StickerTag mainTag, StickerTag[] extraTag, StickerTag[] recommendTag, boolean showCommonTag,int requestCode) {
        Intent intent = new Intent(context,AddStickerActivity.class);
        intent.putExtra("main_tag", mainTag);
        intent.putExtra("extra_tag",extraTag);
        intent.putExtra("showcommondtag", showCommonTag);
        intent.putExtra("recommend_tags", recommendTag);
        // A negative request code starts the screen without waiting for a result. Zero or above
        // uses startActivityForResult with that code.
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    public void startEditStickerActivity(Activity context, Sticker sticker, int requestCode) {
        Intent intent = new Intent(context, EditStickerActivity.class);
        intent.putExtra("sticker", sticker);
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);

        }
    }

    public void startStickerMainActivity(Activity superActivity,long stickerId) {
        
        // The cast picks the String overload, since a bare null would match both the String and
        // the Bundle versions.
        startStickerMainActivity(superActivity, stickerId, (String) null);
    }

    public void startStickerMainActivity(Activity superActivity,long stickerId, String from) {
        
        Intent intent = new Intent(superActivity,StickerMainActivity.class);
        intent.putExtra("stickerId",stickerId);
        // The click-source data is copied into extras and then cleared below, so one setReferData
        // call applies to one sticker launch only.
        if(referData != null){
            intent.putExtra("refer",referData.getType());
            intent.putExtra("id1",referData.getID1());
        }
        intent.putExtra("from",from);
        referData = null;
        superActivity.startActivityForResult(intent,1251);
    }

    public void startStickerMainActivity(Activity superActivity,long stickerId, Bundle bundle) {
        
        Intent intent = new Intent(superActivity,StickerMainActivity.class);
        intent.putExtra("stickerId",stickerId);
        if(referData != null){
            intent.putExtra("refer",referData.getType());
            intent.putExtra("id1",referData.getID1());
        }
        // The bundle is added after "refer" and "id1", so its own values for those keys win.
        intent.putExtras(bundle);
        referData = null;
        superActivity.startActivityForResult(intent,1251);
    }

    public void startStickerMainActivity(Activity superActivity,long stickerId, String from,int requestCode) {
        
        Intent intent = new Intent(superActivity,StickerMainActivity.class);
        intent.putExtra("stickerId",stickerId);
        if(referData != null){
            intent.putExtra("refer",referData.getType());
            intent.putExtra("id1",referData.getID1());
        }
        intent.putExtra("from",from);
        referData = null;
        // Same as the String overload, except the caller chooses the request code instead of 1251.
        superActivity.startActivityForResult(intent,requestCode);
    }

    /**
     * 打开帖子列表
     * @param type StickerListActivity.MODEL_SENT or MODEL_FAV
     */
    public void startStickerListActivity(Activity superActivity, long userId, int type) {
        
        Intent intent = new Intent(superActivity, StickerListActivity.class);
        intent.putExtra(StickerListActivity.ARG_TYPE, type);
        intent.putExtra(StickerListActivity.ARG_USERID, userId);
        superActivity.startActivity(intent);
    }

    public void invokeDest(Context context, IDestinationData dest) {
        context.startActivity(buildTagHomeIntent(context, dest.getName().toString(), dest.getDestType(), dest.getId()));
    }
    
    public void invokeTag(Context context, StickerTag tag) {
        context.startActivity(buildTagHomeIntent(context, tag, false));
    }
    
    public void invokeTag(Context context, StickerTag hashtag, StickerTag referTag, long stickerId) {
        // Adds the reference tag and sticker id on top of the plain tag-home intent that the
        // non-home-tag path builds.
        context.startActivity(buildTagHomeIntent(context, hashtag, false)
                .putExtra("filter_tag", referTag)
                .putExtra("sticker_id", stickerId));
    }
    
    public void invokeTag(Context context, StickerTag tag, boolean isHomeTag, StickerTag locConfig) {
        context.startActivity(buildTagHomeIntent(context, tag, isHomeTag).putExtra("filter_tag", locConfig));
    }
    
    public void startStickerSceneryMainActivity(Context context,long sid, String sname){
        
        // Uses type 3 with the scenery id as the relative id and the default sort.
        context.startActivity(buildTagHomeIntent(context, sname, 3, sid));
    }
    
    public Intent buildSceneryPushIntent(Context context,long sid, String sname){
        
        return buildTagHomeIntent(context, sname, 3, sid);
    }
    
    public void startStickerLocalityMainPage(Context context,long loc_id, String loc_name){
        
        // Uses type 2 with the locality id as the relative id and the default sort.
        context.startActivity(buildTagHomeIntent(context, loc_name, 2, loc_id));
    }
    
    public Intent buildLocalityPushIntent(Context context,long loc_id, String loc_name){
        
        return buildTagHomeIntent(context, loc_name, 2, loc_id);
    }
    
    public void startStickerTagMainActivity(Context context,long tagId,int tagType, long id) {
        
        // Title is null and sort is -1. tagId is the relative id and id is the item id, and both
        // feed StickerTag.getHomeIdByType.
        context.startActivity(buildTagHomeIntent(context, null, tagType, tagId, id, -1));
    }
    
    
    /**
     * get relative intent for TagHomeActivity
     * @param context
     * @param tag
     * @param isHomeTag
     * @return
     */
    public static Intent buildTagHomeIntent(Context context, StickerTag tag, boolean isHomeTag) {
        
        // A home tag uses type 0 with its own tag id. Any other tag uses its own type and the home
        // id it derives for that type.
        int type = isHomeTag? 0 : tag.getType();
        long relativeId = isHomeTag? tag.getTag_id() : tag.getHomeIdByType();
        
        return buildTagHomeIntent(context, tag.getName(), type, relativeId, tag.getSort());
    }
    
    
    /**
     * get relative intent for TagHomeActivity
     * @param context
     * @param title
     * @param type
     * @param relativeId
     * @param itemId
     * @param sort
     * @return
     */
    public static Intent buildTagHomeIntent(Context context, String title, int type, long relativeId, long itemId, int sort) {
    	return buildTagHomeIntent(context, title, type, relativeId, itemId, sort, null);
    }
    
    public static Intent buildTagHomeIntent(Context context, String title, int type, long relativeId, long itemId, int sort, String extra) {
        
        // The page id is derived from type, relativeId and itemId before the intent is built, so
        // callers pass raw ids rather than a page id.
        long tagHomeId = StickerTag.getHomeIdByType(type, relativeId, itemId);
        return buildTagHomeIntent(context, title, type, tagHomeId, sort, extra);
    }

    
    /**
     * Build intent for TagHomeActivity
     * @param context
     * @param title tag title
     * @param type tag type
     * @param id idOfHomePage
     * @return the corresponding intent
     */
    public static Intent buildTagHomeIntent(Context context, String title, int type, long id) {
        
        // A sort of -1 is the default used whenever a caller gives no sort.
        return buildTagHomeIntent(context, title, type, id,  -1);
    }
    
    public static Intent buildTagHomeIntent(Context context, String title, int type, long id, int sort) {
        
        return buildTagHomeIntent(context, title, type, id, sort, null);
    }
    /**
     * Every tag-home overload ends up here, so the refer extras and task flags are set in one
     * place.
     */
    public static Intent buildTagHomeIntent(Context context, String title, int type, long id, int sort, String extra) {
    	Intent intent = TagHomeActivity.buildTagHomeIntent(context, title, type, id, sort, extra);
    	// referData is read here but not cleared, so a later sticker-main start still sees the
    	// same value.
    	if(INSTANCE.referData != null){
    		intent.putExtra("refer",INSTANCE.referData.getType());
    		intent.putExtra("id1",INSTANCE.referData.getID1());
    	}
        // A Service or Application context cannot start an activity without NEW_TASK.
        // EXCLUDE_FROM_RECENTS also keeps that new task out of the recents list.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    	return intent;
    }
    
    /**
     * Shared navigation state on the singleton. Callers set it just before moving screens so the
     * next intent carries the click source.
     */
    private ClickReferData referData = null;
    
    public ClickReferData getReferData() {
        return referData;
    }

    public void setReferData(ClickReferData referData) {
        this.referData = referData;
    }
    
    public static void startMainActivityIfNecessary(Context superActivity) {
        // With no live main screen, a plain start is used. Otherwise the flags reuse the existing
        // instance and clear the activities above it.
        if(!MainActivity.isAlive()){
            Intent i = new Intent(superActivity, MainActivity.class);

            superActivity.startActivity(i);
        }else{
            Intent i = new Intent(superActivity, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            superActivity.startActivity(i);
        }
    }

    public static void invokeLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginMainActivityMvp.class);
        // Same flag rule as buildTagHomeIntent, so login can be opened from non-Activity contexts.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void invokeActivityForForgottenPassword(Context context) {
        context.startActivity(buildWebViewIntent(context,ApiConfig.API_FORGET_PSW,context.getString(R.string.title_webpage_forget_password)));
    }
    
    public static void invokeAgreement(Context context) {
        context.startActivity(buildWebViewIntent(context, "http://img.travelapp.example/demo27/web4/agreement.html", context.getString(R.string.service_guide)));
    }
    public static void invokeQAndA(Context context) {
        context.startActivity(buildWebViewIntent(context, "http://img.travelapp.example/demo27/web4/QA.html", "常见问题"));
    }
    
    public void invokeAddRecordSelectingType(Context context) {
        // Logged-out users go to login with a plain start, so no result comes back to this caller.
        if (AccountConfig.isLogin()) {
            Intent intent = SelectRecordTypeActivity.buildIntent(context);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1256);
                ((Activity) context).overridePendingTransition(0, 0);
            } else {
                context.startActivity(intent);
            }
        } else {
            invokeLoginActivity(context);
        }
    }
}
