/*
 * Parses a JSON string into an instance of the given class with a new default Gson.
 */
package com.brareza.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
