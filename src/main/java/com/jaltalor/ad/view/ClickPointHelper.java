package com.jaltalor.ad.view;

import java.lang.reflect.Field;

public class ClickPointHelper {
    /** Reads a field of the object or of its super classes; null when there is none. */
    public static Object getHiddenFieldValue(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // look in the super class
            }
        }
        return null;
    }
}
