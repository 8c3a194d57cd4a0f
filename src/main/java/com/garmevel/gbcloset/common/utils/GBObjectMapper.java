/*
 * Converts between JSON strings and objects with a new Gson for each call, turning any parse or
 * serialization exception into a null or empty-string result.
 */
package com.garmevel.gbcloset.common.utils;

import com.google.gson.Gson;

public class GBObjectMapper {

  public static Object getObjectFromJson(String jsonString, Class classType) {

    // With no target class the input string comes back unparsed.
    if (classType == null) {
      return jsonString;
    }

    Object result = null;

    try {
      Gson gson = new Gson();
      result = gson.fromJson(jsonString, classType);
    } catch (Exception e) {
      // Parsing failed, null is returned.
    }

    return result;
  }

  public static String toJson(Object response) {
    try {
      Gson gson = new Gson();
      return gson.toJson(response);
    } catch (Exception e) {
      return "";
    }
  }

}
