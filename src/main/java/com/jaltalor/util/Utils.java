package com.jaltalor.util;

import com.alibaba.fastjson.JSON;
import com.jaltalor.game.App;

public class Utils {
    /** Tells the policy pages which app links to them. */
    public static String getSuffix() {
        return App.getInstance().getPackageName();
    }

    /** The one place where the program parses JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
