/*
 * Title-only screen that reuses HelpActivityMj unchanged; its text is this activity's title.
 */
package com.welverex.majiabao.mine.activity;

public class SettingActivityMj extends HelpActivityMj {
}
