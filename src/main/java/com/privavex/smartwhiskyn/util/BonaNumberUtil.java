/*
 * Number helpers that parse strings or JSON values into int or long after stripping commas and
 * rounding decimals. Others sum an int or long field across a list through reflection, optionally
 * only over elements where another field equals a filter value. The rest format numbers with
 * thousands grouping. Number-format failures become 0 rather than exceptions, and reflection
 * failures print a stack trace and return 0.
 */
package com.privavex.smartwhiskyn.util;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BonaNumberUtil {

    /**
     * Removes commas, then, if a dot is present, parses as double and reformats with pattern # to
     * round to a whole number using DecimalFormat's default half-even rounding. For example,
     * "1,234.5" gives 1234, and "2.6" gives 3. Non-numeric text returns 0, but a null str throws
     * NullPointerException, which is not caught.
     */
    public static long toInteger(String str) {
        try {
            String s = str.replace(",", "");

            if (s.indexOf(".") > -1) {
                DecimalFormat df = new DecimalFormat("#");
                double d = Double.parseDouble(s);
                s = df.format(d);
            }

            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Looks up colName with getDeclaredField on each element's own class, so inherited fields are
     * not found. The field must widen to long through getLong. Any failure discards the partial
     * sum and returns 0.
     */
    public static <T> long getLongSum(ArrayList<T> entities, String colName) {

        long rtn = 0;

        try {
            for (int i = 0; i < entities.size(); i++) {
                Field filed = entities.get(i).getClass().getDeclaredField(colName);
                filed.setAccessible(true);
                rtn += filed.getLong(entities.get(i));
            }

            return rtn;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return 0;
        } catch (IllegalAccessException es) {
            es.printStackTrace();
            return 0;
        }


    }

    /**
     * Adds colName only for elements whose filterCol value, via toString, equals FilterValue
     * exactly. A null or empty list returns 0, while a null filter field value throws
     * NullPointerException, which is not caught.
     */
    public static <T> long getLongSum(ArrayList<T> entities, String colName, String filterCol, String FilterValue) {

        long rtn = 0;
        if (entities == null || entities.size() == 0) {
            return 0;
        }
        try {
            for (int i = 0; i < entities.size(); i++) {
                Field filed = entities.get(i).getClass().getDeclaredField(filterCol);
                filed.setAccessible(true);

                if (filed.get(entities.get(i)).toString().equals(FilterValue)) {
                    filed = entities.get(i).getClass().getDeclaredField(colName);
                    filed.setAccessible(true);

                    rtn += filed.getLong(entities.get(i));
                }
            }

            return rtn;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return 0;
        } catch (IllegalAccessException es) {
            es.printStackTrace();
            return 0;
        }
    }

    /**
     * Int version of the filtered sum. getInt rejects a long field, which makes the result 0, and
     * the running total can overflow int. There is no null-list check here.
     */
    public static <T> int getIntSum(ArrayList<T> entities, String colName, String filterCol, String FilterValue) {

        int rtn = 0;

        try {
            for (int i = 0; i < entities.size(); i++) {
                Field filed = entities.get(i).getClass().getDeclaredField(filterCol);
                filed.setAccessible(true);

                if (filed.get(entities.get(i)).toString().equals(FilterValue)) {
                    filed = entities.get(i).getClass().getDeclaredField(colName);
                    filed.setAccessible(true);

                    rtn += filed.getInt(entities.get(i));
                }
            }

            return rtn;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return 0;
        } catch (IllegalAccessException es) {
            es.printStackTrace();
            return 0;
        }
    }

    /**
     * Int version of the unfiltered sum, with the same reflection rules and the same overflow
     * limit as the filtered int sum.
     */
    public static <T> int getIntSum(ArrayList<T> entities, String colName) {

        int rtn = 0;

        try {
            for (int i = 0; i < entities.size(); i++) {
                Field filed = entities.get(i).getClass().getDeclaredField(colName);
                filed.setAccessible(true);
                rtn += filed.getInt(entities.get(i));
            }

            return rtn;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return 0;
        } catch (IllegalAccessException es) {
            es.printStackTrace();
            return 0;
        }


    }

    /**
     * Same comma and rounding steps as toInteger, applied to the value's toString. A value beyond
     * int range fails parseInt and returns 0.
     */
    public static int jsonAttrToInt(Object jsonRowAttr) {
        String s = jsonRowAttr.toString();
        try {
            String str = s.replace(",", "");

            if (str.indexOf(".") > -1) {
                DecimalFormat df = new DecimalFormat("#");
                double d = Double.parseDouble(str);
                str = df.format(d);
            }

            return Integer.parseInt(str);
        } catch (NumberFormatException e) {

            return 0;
        }
    }

    /**
     * Long version of jsonAttrToInt. A null jsonRowAttr throws before the try block is entered.
     */
    public static long jsonAttrToLong(Object jsonRowAttr) {

        String s = jsonRowAttr.toString();
        try {
            String str = s.replace(",", "");

            if (str.indexOf(".") > -1) {
                DecimalFormat df = new DecimalFormat("#");
                double d = Double.parseDouble(str);
                str = df.format(d);
            }
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Int version of toInteger; for example, "3,000,000,000" exceeds int range and returns 0.
     */
    public static int toInteger2(String str) {

        try {
            String s = str.replace(",", "");

            if (s.indexOf(".") > -1) {
                DecimalFormat df = new DecimalFormat("#");
                double d = Double.parseDouble(s);
                s = df.format(d);
            }

            return Integer.parseInt(s);
        } catch (NumberFormatException e) {

            return 0;
        }
    }

    /**
     * Only strings containing a dot are parsed and grouped. For example, "1234.56" gives "1,235",
     * because pattern #,### drops the fraction with rounding, while "1234" without a dot returns
     * "0".
     */
    public static String stringToStringComma(String str) {

        String rtn = "0";

        try {
            if (str.indexOf(".") > -1) {
                DecimalFormat df = new DecimalFormat("#,###");
                double d = Double.parseDouble(str);
                rtn = df.format(d);
            }

            return rtn;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * A long has no fraction, so the .## part never shows; for example, 1234567 gives "1,234,567".
     */
    public static String longToStringComma(long number) {

        try {
            DecimalFormat df = new DecimalFormat("#,###.##");
            String rtn = df.format(number);
            return rtn;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Keeps up to two decimals rounded half-even, so 1234.567 gives "1,234.57", and trailing zeros
     * are dropped.
     */
    public static String DoubleToStringComma(Double number) {

        try {
            DecimalFormat df = new DecimalFormat("#,###.##");
            String rtn = df.format(number);
            return rtn;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Int version of the comma formatter; for example, 1000 gives "1,000".
     */
    public static String intToStringComma(int number) {

        try {
            DecimalFormat df = new DecimalFormat("#,###.##");
            String rtn = df.format(number);
            return rtn;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

}
