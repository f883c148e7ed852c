/*
 * Gson adapter that writes Date values as strings ending in a literal Z and reads them back, both
 * in the Zulu zone. deserialize tries each pattern in formats in turn and returns the first
 * successful parse, while serialize always uses the first pattern.
 */
package com.dortalio.uss.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter 
implements JsonSerializer<Date>, JsonDeserializer<Date> {

private final DateFormat[] formats;

{
formats = new DateFormat[]{
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"),
};
// The Z in the pattern is matched as a plain letter, so the zone set here is what decides how the
// time is read and written.
TimeZone gmtTz = TimeZone.getTimeZone("Zulu");
for (final DateFormat f: formats) {
    f.setTimeZone(gmtTz);
}
}

@Override
public Date deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws com.google.gson.JsonParseException {
Throwable err = null;
final String dateStr = jsonElement.getAsString();
for (final DateFormat f: formats) {
    try {
        // Each format is locked while in use because SimpleDateFormat keeps mutable state; the
        // same lock guards formatting in serialize.
        synchronized (f) {// DateFormat 非线程安全
            final Date d = f.parse(dateStr);
            return d;
        }
    } catch (final ParseException e) {
        err = e;
    }
}
// Reached only when every pattern failed; the last ParseException is wrapped as the cause.
throw new com.google.gson.JsonParseException(err);
}

@Override
public JsonElement serialize(final Date date, final java.lang.reflect.Type type, final JsonSerializationContext jsonSerializationContext) {
    String ret = "";
    synchronized (formats[0]) {
        ret =  formats[0].format(date);
    }
return new JsonPrimitive(ret);
}

};
