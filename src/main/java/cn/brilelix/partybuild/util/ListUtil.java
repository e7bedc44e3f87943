/*
 * Joins strings with ";" between them, so [a, b] gives "a;b".
 */
package cn.brilelix.partybuild.util;

import java.util.List;

public class ListUtil {

    public static String list2String(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // The separator depends on the builder's length, so a leading empty string adds none:
            // ["", "b"] gives "b".
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
