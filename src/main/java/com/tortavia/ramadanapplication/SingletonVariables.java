package com.tortavia.ramadanapplication;

import java.util.ArrayList;

// Singleton classes are used for variables that need to be accessed from all over the app
public class SingletonVariables {

    //the variables contained within
    private static Root root;
    /**
     * Both fields stay null until SplashActivity sets them after its first fade-in. Each setter
     * replaces the whole value rather than merging.
     */
    private static ArrayList<Ecode> ecodes;

    //getters and setters
    public static void setRoot(Root newroot){
        root = newroot;
    }
    public static Root getRoot(){
        return root;
    }

    public static ArrayList<Ecode> getEcodes(){
        return ecodes;
    }
    public static void setEcodes(ArrayList<Ecode> newEcodes){
        ecodes = newEcodes;
    }
}
