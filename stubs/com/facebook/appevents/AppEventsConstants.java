/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_VALUE_TO_SUM = "fb_value_to_sum";
    public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
}
