/*
 * Joins list items with the separator, placing it only between items. Each item is added in its
 * string form, so a null element shows as "null"; a null list gives "".
 */
package com.lanrolix.familyeducation.Utils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * 用分隔符连接列表各项，如 [3, 8, 15] 与 "," 得到 "3,8,15"；空列表得到 ""
     */
    public static String listToString(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
