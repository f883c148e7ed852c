/*
 * Holds shared JSON converters: GSON and GSON_NO_NULLS are built once by createGson with the
 * DateFormatter date adapter and snake_case field names, while getGsons lazily makes a plain Gson
 * without either. toJson writes through GSON, fromJson reads through GSON and falls back to a
 * Jackson ObjectMapper, and fromJson2Array converts each element of a JSON array.
 */
package com.dortalio.uss.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;

public abstract class GsonUtils {
	private static Gson gson;

	public static Gson getGsons() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	private static ObjectMapper mapper = new ObjectMapper();

	private static final Gson GSON = createGson(true);
	private static final Gson GSON_NO_NULLS = createGson(false);

	private static final Gson createGson() {
		return createGson(true);
	}
	@SuppressWarnings("serial")
	private static final Gson createGson(final boolean serializeNulls) {
		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new DateFormatter());
		// Java field userName maps to JSON key user_name in both directions.
		builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		
		if (serializeNulls) {
			// With this set, null fields are written as explicit nulls instead of being left out.
			builder.serializeNulls();
		}
		return builder.create();
	}

	private static final Gson getGson() {
		return GSON;
	}
	private static final Gson getGson(final boolean serializeNulls) {
		return serializeNulls ? GSON : GSON_NO_NULLS;
	}
	public static final String toJson(final Object object) {
		return toJson(object, true);
	}
	private static final String toJson(final Object object, final boolean serializeNulls) {
		return getGson(serializeNulls).toJson(object);
	}

    // 0.0. JAVA Bean <-> Json
    public static final <V> V fromJson(final String json, final Class<V> type) {
    	
    	try{
    		return GSON.fromJson(json, type);	
    	}
    	catch (Exception ex)
    	{
    		try
    		{
    	    	// Jackson is not given the underscore policy, so here keys are matched by its
    	    	// default property names; if both parsers fail the caller gets null, not an
    	    	// exception.
    	    	return mapper.readValue(json, type);
    		}
    		catch (Exception e)
    		{
    			return null;
    		}
    	}
    }
	@SuppressWarnings({ "deprecation", "unchecked" })
	public static <T> ArrayList<T> fromJson2Array(String json, Class<T> classType) { 
	  ArrayList<T> list = new ArrayList<T>(); 
	  // Throws if the text is not a JSON array; unlike fromJson, element errors are not caught.
	  JsonArray array = new JsonParser().parse(json).getAsJsonArray(); 
	  for (final JsonElement elem: array) { 
		  list.add(GSON.fromJson(elem, classType)); 
	  } 
	  return list; 
	} 

}
