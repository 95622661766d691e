/*
 * Publishes the application context in a static field at startup; utilities that read App.context
 * rely on onCreate having run.
 */
package com.welverex.majiabao;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口, 把Context交给com.common.sns的工具类
 */
public class App extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
