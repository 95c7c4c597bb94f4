package com.tortavia.ramadanapplication;

import java.util.ArrayList;

public class Root {

    private ArrayList<Year> years; //a root contains an ArrayList of years

    public Root(){
        years = new ArrayList<Year>(); //an empty ArrayList
    }

    public void addYear(Year year){
        years.add(year);
    }

    /**
     * Returns the live list, not a copy, so any changes a caller makes alter this Root.
     */
    public ArrayList<Year> getYears(){
        return years;
    }


}
