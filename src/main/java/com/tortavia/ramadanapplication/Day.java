/*
 * Holds one day of a timetable: its day number as a string and its events in the order added;
 * getEvents returns the same list that addEvent fills.
 */
package com.tortavia.ramadanapplication;

import java.util.ArrayList;

public class Day {

    private String dayNum;
    private ArrayList<Event> events; //a day contains an ArrayList of events

    public Day(){
        events = new ArrayList<Event>(); //an empty ArrayList
    }

    public void setDayNum(String dayNum){
        this.dayNum = dayNum;
    }

    public String getDayNum(){
        return dayNum;
    }

    public void addEvent(Event event){
        events.add(event);
    }

    public ArrayList<Event> getEvents(){
        return events;
    }
}
