/*
 * Flattens an object's public instance fields into a map from field name to text, using
 * reflection.
 */
package com.galdarix.lufy.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    /**
     * The object's public instance fields as text, by field name; null fields are left out.
     */
    public static Map<String, String> format(Object data) {
        Map<String, String> map = new HashMap<>();
        // getFields returns public fields only, inherited ones included, so private and protected
        // fields never appear.
        for (Field field : data.getClass().getFields()) {
            // Static fields belong to the class, not to this object, so they are skipped.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(data);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, and the rest of the map
                // still fills.
                LufyLog.e("cannot read ", field.getName());
            }
        }
        return map;
    }
}
