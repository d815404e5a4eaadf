/*
 * Exposes a static key/value configuration read once, when the class initializes, from a packaged
 * resource through ResourceDecryptor, with typed getters that fall back to a default. The public
 * constants name the entries. Per-project entries use these keys with ':' and a 1-based index
 * appended, as ProjectResolver reads them.
 */
package app.wrapper;

import java.util.Map;

public class ConfigStore {

    public static String Md5Key = "md5";
    public static String VersionKey = "version";
    public static String ConfigKey = "config";
    public static String CountryKey = "country";
    public static String LangKey = "lang";

    public static String GameIdKey = "game_id";
    public static String ProjectIdKey = "project_id";
    public static String BaseProjectIdKey = "base_project_id";
    public static String ContentIdKey = "content_id";
    public static String StartApkFirstKey = "start_apk_first";
    public static String BuildDateKey = "build_date";
    public static String KlientoUserIdKey = "kliento_user_id";
    public static String KlientoLandingPageKey = "kliento_landing_page";
    public static String KlientoCountryKey = "kliento_country";
    public static String LimitDownloadResourcesKey = "limit_download_resources";
    public static String UseDeviceCountryKey = "use_device_country";
    public static String RunApkNewTaskKey = "run_apk_new_task";
    public static String RunApkUseRestoreKey = "run_apk_use_restore";
    public static String WrapperVersionKey = "wrapper_version";
    public static String WrapperIdUniqKey = "wrapper_id_uniq";
    public static String WrapperIdChainKey = "wrapper_id_chain";
    public static String WrapperIdLotKey = "wrapper_id_lot";
    public static String WrapperDownloadObbKey = "wrapper_download_obb";
    public static String WrapperWsseUserKey = "wrapper_wsse_user";
    public static String WrapperWsseTokenKey = "wrapper_wsse_token";
    public static String WrapperWorkflowVersionKey = "wrapper_workflow_version";
    public static String WrapperWsUrlKey = "wrapper_ws_url";

    // key/value pairs loaded from a packaged resource
    private static Map<String, String> values = ResourceDecryptor.loadEntries(2131820545);

    /**
     * Returns null for an absent key, and also for a key present with a null value.
     */
    public static String getValue(String key) {
        if (!hasKey(key))
            return null;
        return values.get(key);
    }

    /**
     * Returns null when the key is absent or splitting throws. The splitter is a regular
     * expression, as String.split takes, so "|" or "." must be escaped. With value "en,fr" and
     * splitter "," the result is {"en","fr"}.
     */
    public static String[] getStringArray(String key, String splitter) {
        String[] result = null;
        try {
            if (hasKey(key))
                result = getValue(key).split(splitter);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Boolean.parseBoolean never throws and returns true only for "true" in any case. A present
     * value such as "yes" or "1" therefore gives false, not the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            if (hasKey(key))
                defaultValue = Boolean.parseBoolean(getValue(key));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * A present value that is not a decimal int makes parseInt throw, and the default is returned.
     * Examples are "12a", " 12" with a space, or "3000000000", which overflows.
     */
    public static int getInt(String key, int defaultValue) {
        try {
            if (hasKey(key))
                defaultValue = Integer.parseInt(getValue(key));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static boolean hasKey(String key) {
        return values.containsKey(key);
    }
}
