// Stand-in for the FL saas ADX SDK: log tags.
package com.fl.saas.adx.util;

public class CommConstant {
    public static String getClassTag(String prefix, Class<?> clazz) {
        return prefix + "_" + clazz.getSimpleName();
    }
}
