/*
 * Holds one named timetable event and the sub-events added to it, in insertion order; getSubEvents
 * returns the same list that addSubEvent appends to, so callers see later additions.
 */
package com.tortavia.ramadanapplication;

import java.util.ArrayList;

public class Event {

    private String name;
    private String rowHeight;
    private ArrayList<SubEvent> subEvents; //an event contains an ArrayList of subevents

    public Event(){
        subEvents = new ArrayList<SubEvent>(); //an empty ArrayList
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setRowHeight(String rowHeight){
        this.rowHeight = rowHeight;
    }

    public void addSubEvent(SubEvent subEvent){
        subEvents.add(subEvent);
    }

    public ArrayList<SubEvent> getSubEvents(){
        return subEvents;
    }
}
