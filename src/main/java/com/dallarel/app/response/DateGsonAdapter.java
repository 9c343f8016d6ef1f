/*
 * Converts java.util.Date to and from JSON strings for Gson. Reading tries three patterns from the
 * most detailed to the least: with zone, with seconds, then date only. If none of them fits, it
 * returns the current time. Writing always uses the seconds pattern without a zone.
 */
package com.dallarel.app.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateGsonAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private final SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// A number is also a JsonPrimitive, so it passes this check and is parsed from its string
		// form.
		if (!(json instanceof JsonPrimitive)) {
			throw new JsonParseException("The date should be a string value");
		}
		try {
			// The order matters because SimpleDateFormat.parse reads only a matching prefix. If
			// the date-only pattern ran first, it would accept a full timestamp and silently drop
			// the time.
			return format3.parse(json.getAsString());
		} catch (Exception e) {
			//ignore
		}
		try {
			return format2.parse(json.getAsString());
		} catch (Exception e) {
			//ignore
		}
		try {
			return format.parse(json.getAsString());
		} catch (ParseException e) {
			//ignore
		}
		// Reached when all three patterns fail, for example on a string in some other layout, so
		// the caller gets the current time instead of an exception.
		return new Date();
	}
	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		// The output has no zone, so on reading it fails format3 and is parsed by format2, the
		// second attempt.
		String dateFormatAsString = format2.format(new Date(src.getTime()));
	    return new JsonPrimitive(dateFormatAsString);
	}

}
