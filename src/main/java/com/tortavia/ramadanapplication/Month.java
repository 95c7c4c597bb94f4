/*
 * Holds one month of a timetable: a number kept as a string, compared as text elsewhere, and its
 * days in the order added; getDays returns the same list that addDay appends to.
 */
package com.tortavia.ramadanapplication;

import java.util.ArrayList;

public class Month {

    private String monthName;
    private String monthNum;
    private ArrayList<Day> days; //a month contains an ArrayList of days

    public Month(){
        days = new ArrayList<Day>(); //an empty ArrayList
    }

    public void setMonthName(String monthName){
        this.monthName = monthName;
    }

    public void setMonthNum(String monthNum){
        this.monthNum = monthNum;
    }

    public String getMonthNum(){
        return monthNum;
    }

    public void addDay(Day day){
        days.add(day);
    }

    public ArrayList<Day> getDays(){
        return days;
    }
}
