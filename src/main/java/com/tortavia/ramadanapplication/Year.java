/*
 * Holds one year of a timetable: a number kept as a string and the months added to it in order;
 * getMonths returns the live list that addMonth fills.
 */
package com.tortavia.ramadanapplication;

import java.util.ArrayList;

public class Year {

    private String yearNum;
    private ArrayList<Month> months; //a year contains an ArrayList of months

    public Year(){
        months = new ArrayList<Month>(); //an empty ArrayList
    }

    public void setYearNum(String yearNum){
        this.yearNum = yearNum;
    }

    public String getYearNum(){
        return yearNum;
    }

    public void addMonth(Month month){
        months.add(month);
    }

    public ArrayList<Month> getMonths(){
        return months;
    }
}
