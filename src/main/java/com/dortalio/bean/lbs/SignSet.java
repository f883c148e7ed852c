/*
 * Holds one row of reminder settings as plain ints with getters and setters, and has no JSON keys
 * or logic of its own. Each flag is an int rather than a boolean. Nothing here limits the values,
 * so any int can be stored, and callers decide which values mean on and off.
 */
package com.dortalio.bean.lbs;

/**
 * One employee's sign reminder settings (table signset): the weekdays to remind on (day1 is Monday),
 * whether reminders are on, with sound or vibration, and 10, 20 or 30 minutes ahead.
 */
public class SignSet {
    /**
     * Key of the row and the only String field; null until set.
     */
    private String employeeId;
    /**
     * day1 through day7 are independent, so setting one leaves the others unchanged. A new object
     * has all seven at 0.
     */
    private int day1;
    private int day2;
    private int day3;
    private int day4;
    private int day5;
    private int day6;
    private int day7;
    private int isopen;
    private int sound;
    private int vibration;
    /**
     * ahead1, ahead2 and ahead3 are three separate fields for the 10, 20 and 30 minute choices.
     * Nothing here keeps only one of them set, so a caller that offers a single choice has to
     * clear the other two itself.
     */
    private int ahead1;
    private int ahead2;
    private int ahead3;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getDay1() {
        return day1;
    }

    public void setDay1(int day1) {
        this.day1 = day1;
    }

    public int getDay2() {
        return day2;
    }

    public void setDay2(int day2) {
        this.day2 = day2;
    }

    public int getDay3() {
        return day3;
    }

    public void setDay3(int day3) {
        this.day3 = day3;
    }

    public int getDay4() {
        return day4;
    }

    public void setDay4(int day4) {
        this.day4 = day4;
    }

    public int getDay5() {
        return day5;
    }

    public void setDay5(int day5) {
        this.day5 = day5;
    }

    public int getDay6() {
        return day6;
    }

    public void setDay6(int day6) {
        this.day6 = day6;
    }

    public int getDay7() {
        return day7;
    }

    public void setDay7(int day7) {
        this.day7 = day7;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public int getAhead1() {
        return ahead1;
    }

    public void setAhead1(int ahead1) {
        this.ahead1 = ahead1;
    }

    public int getAhead2() {
        return ahead2;
    }

    public void setAhead2(int ahead2) {
        this.ahead2 = ahead2;
    }

    public int getAhead3() {
        return ahead3;
    }

    public void setAhead3(int ahead3) {
        this.ahead3 = ahead3;
    }
}
