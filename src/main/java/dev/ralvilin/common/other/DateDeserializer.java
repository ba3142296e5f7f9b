/*
 * Gson deserializer that picks a DateUtils parser from the string's shape. A value containing "T"
 * and ending in "Z" is parsed as UTC; otherwise a 10-character string is read as a short date, a
 * 5-character string as a short time, and anything else as a short date-time.
 */
package dev.ralvilin.common.other;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import dev.ralvilin.common.util.DateUtils;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws IllegalArgumentException {
        String dateString = json.getAsJsonPrimitive().getAsString();
		return dateString.contains("T") && dateString.endsWith("Z") ?  DateUtils.parseUTC(dateString)
				: dateString.length() == 10 ? DateUtils.parseShortDate(dateString)
				: dateString.length() == 5 ? DateUtils.parseShortTime(dateString)
				: DateUtils.parseShortDateTime(dateString);

    }
}
