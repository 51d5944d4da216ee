/*
 * Builds the label lists that the picker wheels show (years, ages, months, fixed-length runs of
 * days, hours and minutes), each a new ArrayList whose labels carry a unit suffix. It also
 * converts between hyphen-separated date strings, integer lists and zero-padded date or time
 * strings. A list index maps back to a value: index i is hour or minute i, month or day i + 1, and
 * year or age begin + i.
 */
package com.garvalio.baseframe.picker;

import java.util.ArrayList;
import java.util.List;

public class DateSelect {

    /**
     * date parts split by "-"
     */
    public static String[] formateDate(String date) {
        // Splits on every hyphen, so a string without hyphens comes back as a one-element array; a
        // null date throws NullPointerException.
        return date.split("-");
    }

    /**
     * from begin to years
     */
    public static List<String> getYear(int beginYear, int years) {
        // Labels start at beginYear and rise by one: with beginYear 1970 and years 100, index 30
        // is "2000年". A years value of zero or less gives an empty list.
        List<String> YEAR = new ArrayList<String>();
        for (int i = 0; i < years; i++) {
            YEAR.add((beginYear + i) + "年");
        }
        return YEAR;
    }

    /**
     * from begin to years
     */
    public static List<String> getAge(int begin, int years) {
        // Same pattern as getYear with the 岁 suffix; OptionPickerView's age mode passes 10 and 60,
        // giving "10岁" to "69岁".
        List<String> ages = new ArrayList<String>();
        for (int i = 0; i < years; i++) {
            ages.add((begin + i) + "岁");
        }
        return ages;
    }

    public static List<String> getMonth() {
        List<String> MONTH = new ArrayList<String>();
        // Twelve labels where index i holds month i + 1, so index 0 is "1月".
        for (int i = 0; i < 12; i++) {
            MONTH.add((i + 1) + "月");
        }
        return MONTH;
    }

    public static List<String> getRmonthDay() {
        List<String> DAY = new ArrayList<String>();
        // 29 labels, "1日" to "29日"; OptionPickerView.getDays uses this for February in a leap year
        // and the 28-label list below otherwise.
        for (int i = 0; i < 29; i++) {
            DAY.add((i + 1) + "日");
        }
        return DAY;
    }

    public static List<String> getPmonthDay() {
        List<String> DAY = new ArrayList<String>();
        for (int i = 0; i < 28; i++) {
            DAY.add((i + 1) + "日");
        }
        return DAY;
    }

    public static List<String> getMaxMonthDay() {
        List<String> DAY = new ArrayList<String>();
        // 31 labels; getDays uses this for every month number other than 2, 4, 6, 9 and 11.
        for (int i = 0; i < 31; i++) {
            DAY.add((i + 1) + "日");
        }
        return DAY;
    }

    public static List<String> getMonthDay() {
        List<String> DAY = new ArrayList<String>();
        // 30 labels, used by getDays for months 4, 6, 9 and 11.
        for (int i = 0; i < 30; i++) {
            DAY.add((i + 1) + "日");
        }
        return DAY;
    }

    public static List<String> getHour() {
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // Hours below 10 get a leading zero, so labels run "00时" to "23时" and index i is hour
            // i, which lets the picker use an hour value directly as a wheel position.
            if (i < 10) {
                hours.add("0" + i + "时");
            } else {
                hours.add(i + "时");
            }

        }
        return hours;
    }

    public static List<String> getMinute() {
        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            // Same zero padding as getHour: "00分" to "59分", with index i being minute i.
            if (i < 10) {
                minutes.add("0" + i + "分");
            } else {
                minutes.add(i + "分");
            }
        }
        return minutes;
    }

    public static List<Integer> getDateByString(String date) {
        List<Integer> list = new ArrayList<Integer>();
        // A null date gives an empty list; otherwise each hyphen-separated part is parsed in
        // order, so a five-part string gives five integers and a non-numeric part throws
        // NumberFormatException.
        if (date != null) {
            String[] ary = date.split("-");
            for (int i = 0; i < ary.length; i++) {
                list.add(Integer.parseInt(ary[i]));
            }
        }
        return list;
    }

    public static String getDateByInteger(int year, int month, int day) {
        String m;
        // Month and day below 10 get a leading zero while the year is used as is, so month 3 and
        // day 12 give "-03-12" after the year.
        if (month < 10) {
            m = "0" + month;
        } else {
            m = month + "";
        }
        String d;
        if (day < 10) {
            d = "0" + day;
        } else {
            d = day + "";
        }
        return year + "-" + m + "-" + d;
    }

    public static String getHourByInteger(int hour, int minute) {
        String m;
        // Same padding for hour and minute, joined by a colon: 9 and 5 give "09:05".
        if (hour < 10) {
            m = "0" + hour;
        } else {
            m = hour + "";
        }
        String d;
        if (minute < 10) {
            d = "0" + minute;
        } else {
            d = minute + "";
        }
        return m + ":" + d;
    }

}
