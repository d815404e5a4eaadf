package app.wrapper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Read-only lookup over the decrypted key/value table, with lazily built views per key prefix.
 */
public class RuleTable {

  private static HashMap<String, String> urlContainsMap = null;
  private static HashMap<String, String> urlRegexMap = null;
  private static HashMap<String, String> activityMap = null;
  private static HashMap<String, String> extrasMap = null;
  // raw resource holding the encrypted key/value table
  private static Map<String, String> entries = ResourceDecryptor.loadEntries(0x7f110000);

  public static void load(Context appContext) {
  }

  public static synchronized HashMap<String, String> getActivities() {
    // Built once; if the table failed to load each prefix view stays null and callers get null.
    if (activityMap == null && entries != null) {
      activityMap = new HashMap<>();
      for (Map.Entry<String, String> entry : entries.entrySet()) {
        if (entry.getKey().startsWith("activity|")) {
          // replace removes every occurrence of the prefix, not only the leading one.
          activityMap.put(entry.getKey().replace("activity|", ""), entry.getValue());
        }
      }
    }
    return activityMap;
  }

  public static synchronized HashMap<String, String> getExtras() {
    if (extrasMap == null && entries != null) {
      extrasMap = new HashMap<>();
      for (Map.Entry<String, String> entry : entries.entrySet()) {
        if (entry.getKey().startsWith("extras|")) {
          extrasMap.put(entry.getKey().replace("extras|", ""), entry.getValue());
        }
      }
    }
    return extrasMap;
  }

  public static String getEntry(String name) {
    if (entries != null) {
      return entries.get(name);
    } else {
      return null;
    }
  }

  /**
   * Blank or missing values, or anything other than true/false, fall back to def.
   */
  public static boolean getBoolean(String key, boolean def){
    String value = getNonEmpty(key);
    if (value != null) {
      if (value.equalsIgnoreCase("true")) {
        return true;
      } else if (value.equalsIgnoreCase("false")) {
        return false;
      }
    }

    return def;
  }

  public static String getString(String name) {
    if (entries != null) {
      String result = entries.get(name);
      // Unlike getEntry, a missing key or unloaded table gives "" instead of null.
      return (result != null) ? result : "";
    } else {
      return "";
    }
  }

  public static String getNonEmpty(String name) {
    if (entries != null) {
      String v = entries.get(name);
      // Whitespace-only values count as absent.
      if (v != null && v.trim().length() == 0) {
        v = null;
      }
      return v;
    } else {
      return null;
    }
  }

  public static synchronized HashMap<String, String> getUrlContains() {
    if (urlContainsMap == null && entries != null) {
      urlContainsMap = new HashMap<>();
      for (Map.Entry<String, String> entry : entries.entrySet()) {
        if (entry.getKey().startsWith("urlContains|")) {
          urlContainsMap.put(entry.getKey().replace("urlContains|", ""), entry.getValue());
        }
      }
    }
    return urlContainsMap;
  }

  public static synchronized HashMap<String, String> getUrlRegex() {
    if (urlRegexMap == null && entries != null) {
      urlRegexMap = new HashMap<>();
      for (Map.Entry<String, String> entry : entries.entrySet()) {
        if (entry.getKey().startsWith("urlRegex|")) {
          urlRegexMap.put(entry.getKey().replace("urlRegex|", ""), entry.getValue());
        }
      }
    }
    return urlRegexMap;

  }
}
