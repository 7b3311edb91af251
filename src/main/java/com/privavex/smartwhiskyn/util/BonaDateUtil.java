/*
 * Date helpers that format the current local time as compact or dashed strings, shift a yyyyMMdd
 * date by months or days through Calendar, and insert separators into compact digit strings. The
 * two shift methods fall back to the current 14-digit timestamp from getDate when parsing fails.
 */
package com.privavex.smartwhiskyn.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BonaDateUtil {
    /**
     * Uses the device's default time zone and the pattern yyyyMMddHHmmss, giving 14 digits with no
     * separators.
     */
    public static String getDate() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");
        String strNow = sdfNow.format(date);
        return strNow;
    }

    /**
     * Same current time as getDate, but dashed and with colons, e.g. yyyy-MM-dd HH:mm:ss.
     */
    public static String getFormatDate() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strNow = sdfNow.format(date);
        return strNow;
    }

    /**
     * Parses dt as yyyyMMdd, adds amount months through Calendar, and returns yyyyMMdd again; a
     * negative amount moves backward. Calendar clamps the day when the target month is shorter, so
     * the 31st plus one month into a 30-day month gives the 30th. On a parse failure the exception
     * is printed and the 14-digit getDate value is returned instead of an 8-digit date.
     */
    public static String addMonth(String dt, int amount) {
        String retVal  = getDate();

        try{
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(df.parse(dt));
            cal.add(Calendar.MONTH, amount);
            retVal = df.format(cal.getTime());
        } catch (Exception ex){
            ex.printStackTrace();
        }finally {
            return retVal;
        }

    }

    /**
     * Same flow as addMonth but adds days, so Calendar carries over month and year boundaries.
     * Parse failures likewise return the 14-digit current timestamp.
     */
    public static String addDate(String dt, int amount) {
        String retVal  = getDate();

        try{
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(df.parse(dt));
            cal.add(Calendar.DATE, amount);
            retVal = df.format(cal.getTime());
        } catch (Exception ex){
            ex.printStackTrace();
        }finally {
            return retVal;
        }

    }

    /**
     * Null input or input shorter than six characters yields an empty string.
     */
    public static String stringToFormatDate(String dt) {

        if(dt == null)
            return "";
        else if(dt.length() < 6)
            return "";

        StringBuilder date = new StringBuilder();
        // yyyyMM
        if(dt.length() == 6){
            date.append(dt.substring(0, 4));
            date.append("-");
            date.append(dt.substring(4, 6));
        } else if(dt.length() == 8){
            date.append(dt.substring(0, 4));
            date.append("-");
            date.append(dt.substring(4, 6));
            date.append("-");
            date.append(dt.substring(6, 8));
        } else if(dt.length() == 12){
            date.append(dt.substring(0, 4));
            date.append("-");
            date.append(dt.substring(4, 6));
            date.append("-");
            date.append(dt.substring(6, 8));
            date.append(" ");
            date.append(dt.substring(8, 10));
            date.append(":");
            date.append(dt.substring(10, 12));
        } else{
            date.append(dt.substring(0, 4));
            date.append("-");
            date.append(dt.substring(4, 6));
            date.append("-");
            date.append(dt.substring(6, 8));
            date.append(" ");
            date.append(dt.substring(8, 10));
            date.append(":");
            date.append(dt.substring(10, 12));
            date.append(":");
            date.append(dt.substring(12, 14));
        }
        return date.toString();
    }



}
