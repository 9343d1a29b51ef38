/*
 * Returns one of two time limits depending on today's workday status.
 */
package com.lo.sdk;

public class AntiAddictionUtil {

    public static int getLimitGameTime() {
        if(HolidayUtil.getIsWeekdays()){
            return 54000;
        }else {
            return 108000;
        }
    }
}
