/*
 * Formats a Date as year-month-day text; a new SimpleDateFormat is built on each call, so no
 * formatter state is shared between callers.
 */
package com.lorsarex.usercenter.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UCDateUtils {

    public static final String DATEFORMAT1 = "yyyy-MM-dd";
    public static final String DATEFORMAT2 = "yyyy-MM-dd HH:mm:ss";

    public static String dateToString(Date date){
        return new SimpleDateFormat(DATEFORMAT1).format(date);
    }
}
