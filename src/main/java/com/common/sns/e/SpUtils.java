/*
 * Stores string pairs in one private SharedPreferences file reached through a shared instance.
 * getString and putString use App.context, so App.onCreate must have run first; clear uses the
 * context the caller passes.
 */
package com.common.sns.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.welverex.majiabao.App;

/**
 * SharedPreferences工具类
 */
public class SpUtils {

    private static final String NAME = "sns_sp";
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSp(App.context).getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the next getString sees the new value at
        // once.
        getSp(App.context).edit().putString(key, value).apply();
    }

    public void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
