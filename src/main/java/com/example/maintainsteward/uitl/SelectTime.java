/*
 * Builds the string choices for a year, month, day, hour and minute picker. Each getter clears and
 * refills its own static list and returns that same list object. A later call to the same getter
 * therefore rebuilds a list that a caller may still hold. No getter checks how many days a given
 * month has.
 */
package com.example.maintainsteward.uitl;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择列表类
 */
public class SelectTime {

    /**
     * These lists are shared by every caller through static fields and are reused rather than
     * recreated.
     */
    private static List<String> yearList = new ArrayList<String>();
    private static List<String> monthList = new ArrayList<String>();
    private static List<String> dayList = new ArrayList<String>();
    private static List<String> hourList = new ArrayList<String>();
    private static List<String> minuteList = new ArrayList<String>();

    /**
     * This shared Time is used only by getYearList, which resets it to the current time on each
     * call.
     */
    static Time t = new Time();


    /**
     * 获得时间 年
     *
     * @return
     */
    public static List<String> getYearList() {
        yearList.clear();
        t.setToNow(); // 取得系统时间。
        int nian = t.year;
        // Gives fifty years starting with the current one, so a current year N gives N through
        // N+49.
        for (int i = 0; i < 50; i++) {
            yearList.add(nian + "");
            nian++;
        }
        return yearList;
    }

    /**
     * 获得时间 月
     *
     * @return
     */
    public static List<String> getMonthList() {
        monthList.clear();
        for (int i = 1; i < 13; i++) {
            monthList.add(i + "");
        }


        return monthList;
    }

    /**
     * 获得时间 日
     *
     * @return
     */
    public static List<String> getDayList() {
        dayList.clear();
        // Always gives 1 to 31, whatever the month.
        for (int i = 1; i < 32; i++) {
            dayList.add(i + "");
        }


        return dayList;
    }

    /**
     * 获得时间 时
     *
     * @return
     */
    public static List<String> getHourList() {
        hourList.clear();
        for (int i = 0; i < 24; i++) {
            hourList.add(i + "");
        }
        return hourList;
    }

    /**
     * 获得时间 分
     *
     * @return
     */
    public static List<String> getMinuteList() {
        minuteList.clear();
        // Values run from "0" to "59". No list pads numbers with a leading zero.
        for (int i = 0; i < 60; i++) {
            minuteList.add(i + "");
        }
        return minuteList;
    }


}
