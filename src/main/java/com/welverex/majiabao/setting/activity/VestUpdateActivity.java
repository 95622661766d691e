/*
 * Title-only screen that reuses HelpActivityMj unchanged; its text is this activity's title.
 */
package com.welverex.majiabao.setting.activity;

import com.welverex.majiabao.mine.activity.HelpActivityMj;

public class VestUpdateActivity extends HelpActivityMj {
}
