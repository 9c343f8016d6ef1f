/*
 * Gson deserializer that turns one display-module JSON object into the DisplayData subclass chosen
 * by its showType string. It first registers a DateGsonAdapter for Date with GsonUtil, then reads
 * type and showType. It hands the whole object to GsonUtil.fromGson together with the chosen
 * class. The outer switch on type has only a default branch, so every type value goes to the same
 * showType lookup.
 */
package com.dallarel.data.display;

import com.dallarel.app.response.DateGsonAdapter;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.Date;

public class DisplayDataDeserializer implements JsonDeserializer<DisplayData>{

	@Override
	public DisplayData<?, ?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// The cast requires a JSON object; an array or primitive element throws ClassCastException
		// here.
		JsonObject jsonObject = (JsonObject)json;
		/* 增加时间戳格式文字解析  */
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		// The adapter is registered on every call, before any of the fromGson calls below, so
		// those parses can use it.
		GsonUtil.registerTypeAdapter( Date.class, dateGsonAdaper );
		
		// Both keys must be present. A missing key makes get return null, and the accessor call on
		// it then throws.
		int dataType = jsonObject.get("type").getAsInt();
		String showType = jsonObject.get("showType").getAsString();
		// Only the default branch exists, so any type number, including zero or a negative value,
		// goes on to the showType lookup.
		switch(dataType)
		{
			
				
			default:
				DisplayData<?, ?> data;
					
				// A String switch matches by equals, so spelling and case must be exact; for
				// example, "Title_1_1" does not match and lands in the default branch.
				switch(showType){
				/**
				 * <h2>1、标题(title)模块<h2>
				 */
				case "title_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Title_1_1.class);
					break;
				case "title_1_2":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Title_1_2.class);
					break;
				/**
				 * <h2>2、专题（subject）模块<h2>
				 */
				case "subject_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Subject_1_1.class);
					break;
				case "subject_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Subject_2_1.class);
					break;
				/**
				 * <h2>3、横幅（banner）模块<h2>
				 */
				case "banner_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Banner_1_1.class);
					break;
				/**
				 * <h2>4、游记（record）模块<h2>
				 */
				case "record_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Record_2_1.class);
					break;
				case "record_3_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Record_3_1.class);
					break;
				/**
				 * <h2>5、旅图（tour）模块<h2>
				 */
				case "tour_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tour_1_1.class);
					break;
				case "tour_1_2":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tour_1_2.class);
					break;
				case "tour_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tour_2_1.class);
					break;
				/**
				 * <h2>6、标签（tag）模块<h2>
				 */
				case "tag_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tag_1_1.class);
					break;
				case "tag_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tag_2_1.class);
					break;
				case "tag_2_2":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tag_2_2.class);
					break;
				case "tag_2_3":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tag_2_3.class);
					break;
				case "tag_2_4":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tag_2_4.class);
					break;
				case "tag_3_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Tag_3_1.class);
					break;
				/**
				 * <h2>7、贴纸（sticker）模块<h2>
				 */
				case "sticker_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Sticker_1_1.class);
					break;
				/**
				 * <h2>9、原创（PGC）模块<h2>
				 */
				case "pgc_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_PGC_1_1.class);
					break;
				case "pgc_1_2":
					data = GsonUtil.fromGson(jsonObject, DisplayData_PGC_1_2.class);
					break;
				/**
				 * <h2>10、添加更多（more）模块<h2>
				 */
				case "more_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_more_1_1.class);
					break;
				/**
				 * <h2>11、攻略（guide）模块<h2>
				 */
				case "guide_3_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_guide_3_1.class);
					break;
				case "guide_4_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_guide_4_1.class);
					break;
				/**
				 * <h2>13、入口（entry）模块<h2>
				 */
				case "entry_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Entry_2_1.class);
					break;
				/**
				 * <h2>14、目的地（locality）模块<h2>
				 */
				case "locality_1_1":
					data = GsonUtil.fromGson(jsonObject, Displaydata_Locality_1_1.class);
					break;
				case "locality_3_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Locality_3_1.class);
					break;
				/**
				 * <h2>15、景点（scenery）模块<h2>
				 */
				case "scenery_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Scenery_1_1.class);
					break;
				case "scenery_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Scenery_2_1.class);
					break;
				case "scenery_3_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Scenery_3_1.class);
					break;
				/**
				 * <h2>16、用户（user）模块<h2>
				 */
				case "user_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_User_1_1.class);
					break;
				// user_4_1 falls through to user_5_1, so both show types build a
				// DisplayData_User_5_1.
				case "user_4_1":
				case "user_5_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_User_5_1.class);
					break;	
				/**
				 * <h2>17、达人（experts）模块<h2>
				 */
				case "expert_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Expert_1_1.class);
					break;
				/**
				 * <h2>18、商品（product）模块<h2>
				 */
				case "product_1_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Product_1_1.class);
					break;
				case "product_2_1":
					data = GsonUtil.fromGson(jsonObject, DisplayData_Product_2_1.class);
					break;
				// Unlisted show types parse into DisplayData_Empty instead of throwing, and that
				// class's display leaves the holder untouched.
				default:
					data = GsonUtil.fromGson(jsonObject, DisplayData_Empty.class);
					break;
				}
				
				
				// The returned object keeps whatever Gson filled in; nothing in this method
				// changes its fields afterwards.
				return data;
		}
	}

}
