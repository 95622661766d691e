/*
 * Reuses HelpActivityMj unchanged under a separate activity class.
 */
package com.welverex.sns.activity;

import com.welverex.majiabao.mine.activity.HelpActivityMj;

public class FeedbackActivity extends HelpActivityMj {
}
