package cn.brilelix.partybuild.util;

public class StringUtil {

    /**
     * False for null, "" and the literal "null" that JSONObject.getString gives for a JSON null.
     */
    public static boolean isNotNull(String str) {
        return str != null && str.length() > 0 && !"null".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
