/*
 * Plays a splash sequence of timed image fades, loads the app's shared data partway through, then
 * replaces itself with MainActivity. Each fade is started from the end callback of the one before
 * it, so the steps run strictly in turn. When the first logo finishes fading in, its end handler
 * parses prayer_times.json into a Root tree and ecodes.txt into an Ecode list and stores both in
 * SingletonVariables. Only after that does the logo fade out. The words, orange and final logo
 * views follow, and the end of the last fade-out starts MainActivity. The two asset loaders read
 * whole files into strings, and getStart/getEnd split a time range on its dash.
 */
package com.tortavia.ramadanapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private ImageView imgSplashJummahMasjid;
    private ImageView imgSplashMobimove;
    private ImageView imgSplashMobimoveBackground;
    private ImageView imgSplashOrange;
    private ImageView imgSplashJM; //image
    private ImageView imgSplashJMBackground; //background

    /**
     * Each view gets its own Animation object, and every one lasts 1000 ms. The chain has eight
     * listener-driven steps, so it takes about eight seconds plus the time spent loading the
     * assets. The background views' animations run alongside without listeners and never drive a
     * step.
     */
    private Animation fadeInMobimove;
    private Animation fadeOutMobimove;
    private Animation fadeInMobimoveBackground;
    private Animation fadeOutMobimoveBackground;

    private Animation fadeInJM;
    private Animation fadeOutJM;
    private Animation fadeInJMBackground;
    private Animation fadeOutJMBackground;
    private Animation fadeInJM2;
    private Animation fadeOutJM2;

    private Animation fadeInOrange;
    private Animation fadeOutOrange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        //connect with imageviews
        imgSplashJM = (ImageView) findViewById(R.id.imgSplashJM);
        imgSplashJMBackground = (ImageView) findViewById(R.id.imgSplashJMBackground);

        imgSplashOrange =  (ImageView) findViewById(R.id.imgSplashOrange);

        imgSplashMobimove = (ImageView) findViewById(R.id.imgSplashMobimove);
        imgSplashMobimoveBackground = (ImageView) findViewById(R.id.imgSplashMobimoveBackground);

        imgSplashJummahMasjid = (ImageView) findViewById(R.id.imgSplashJummahMasjid);

        //define fadein and fadeout animations
        fadeInJM = new AlphaAnimation(0.0f, 1.0f);
        fadeInJM.setInterpolator(new DecelerateInterpolator()); //starts off fast, slows down
        fadeInJM.setDuration(1000);

        fadeOutJM = new AlphaAnimation(1.0f, 0.0f);
        fadeOutJM.setInterpolator(new AccelerateInterpolator()); //starts off slow, speeds up
        fadeOutJM.setDuration(1000);
        // Fill-after keeps the faded-out view at alpha 0 once the animation ends. Without it the
        // view would jump back to full opacity, since the animation never changes the view's own
        // alpha. The fade-ins need no fill because the view simply shows at its normal opacity
        // when they end.
        fadeOutJM.setFillAfter(true);

        fadeInJM2 = new AlphaAnimation(0.0f, 1.0f);
        fadeInJM2.setInterpolator(new DecelerateInterpolator()); //starts off fast, slows down
        fadeInJM2.setDuration(1000);

        fadeOutJM2 = new AlphaAnimation(1.0f, 0.0f);
        fadeOutJM2.setInterpolator(new AccelerateInterpolator()); //starts off slow, speeds up
        fadeOutJM2.setDuration(1000);
        fadeOutJM2.setFillAfter(true);

        fadeInJMBackground = new AlphaAnimation(0.0f, 1.0f);
        fadeInJMBackground.setInterpolator(new DecelerateInterpolator()); //starts off fast, slows down
        fadeInJMBackground.setDuration(1000);

        fadeOutJMBackground = new AlphaAnimation(1.0f, 0.0f);
        fadeOutJMBackground.setInterpolator(new AccelerateInterpolator()); //starts off slow, speeds up
        fadeOutJMBackground.setDuration(1000);
        fadeOutJMBackground.setFillAfter(true);

        fadeInOrange = new AlphaAnimation(0.0f, 1.0f);
        fadeInOrange.setInterpolator(new DecelerateInterpolator()); //starts off fast, slows down
        fadeInOrange.setDuration(1000);

        fadeOutOrange = new AlphaAnimation(1.0f, 0.0f);
        fadeOutOrange.setInterpolator(new AccelerateInterpolator()); //starts off slow, speeds up
        fadeOutOrange.setDuration(1000);
        fadeOutOrange.setFillAfter(true);

        fadeInMobimove = new AlphaAnimation(0.0f, 1.0f);
        fadeInMobimove.setInterpolator(new DecelerateInterpolator()); //starts off fast, slows down
        fadeInMobimove.setDuration(1000);

        fadeOutMobimove = new AlphaAnimation(1.0f, 0.0f);
        fadeOutMobimove.setInterpolator(new AccelerateInterpolator()); //starts off slow, speeds up
        fadeOutMobimove.setDuration(1000);
        fadeOutMobimove.setFillAfter(true);

        fadeInMobimoveBackground = new AlphaAnimation(0.0f, 1.0f);
        fadeInMobimoveBackground.setInterpolator(new DecelerateInterpolator()); //starts off fast, slows down
        fadeInMobimoveBackground.setDuration(1000);

        fadeOutMobimoveBackground = new AlphaAnimation(1.0f, 0.0f);
        fadeOutMobimoveBackground.setInterpolator(new AccelerateInterpolator()); //starts off slow, speeds up
        fadeOutMobimoveBackground.setDuration(1000);
        fadeOutMobimoveBackground.setFillAfter(true);

        //circle 1
        //when fadeinjm is finished --> fadeoutjm starts
        fadeInJM.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched on when the animation starts so the fade is seen from
                // alpha 0. The background's fade-in has no listener of its own, so it is made
                // visible here too.
                imgSplashJM.setVisibility(View.VISIBLE); //make image visible when animation begins
                imgSplashJMBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only JSONException is caught. If parsing throws, everything after it in this
                // block is skipped, so fadeOutJM gets no listener and is never started.
                try {
                    //once fadein circle finishes, retrieve the prayer_times.json and ecodes.txt
                    SingletonVariables.setRoot(retrieveRootFromJSON());
                    SingletonVariables.setEcodes(retrieveEcodesFromTextFile());

                    //circle 2
                    //once fadeout circle finishes, start the JM animation
                    fadeOutJM.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            //circle 3
                            //when the words fadein finishes --> the words fadeout starts
                            fadeInJM2.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Shows the words as their fade-in begins. imgSplashJM itself
                                    // stays at alpha 0 because fadeOutJM fills after.
                                    imgSplashJummahMasjid.setVisibility(View.VISIBLE); //make words visible when animation begins
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {


                                    //words fadeout

                                    fadeOutJM2.setAnimationListener(new Animation.AnimationListener() {


                                        // Moves on to the orange image only once the words have
                                        // faded out. The JM background's fade-out, started
                                        // alongside and also 1000 ms long, ends at the same
                                        // moment.
                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            //orange
                                            fadeInOrange.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                    imgSplashOrange.setVisibility(View.VISIBLE); //make image visible when animation begins
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    //orange fadeout

                                                    fadeOutOrange.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            //mobimove fadein
                                                            fadeInMobimove.setAnimationListener(new Animation.AnimationListener() {
                                                                @Override
                                                                public void onAnimationStart(Animation animation) {
                                                                    imgSplashMobimove.setVisibility(View.VISIBLE); //make image visible when animation begins
                                                                    imgSplashMobimoveBackground.setVisibility(View.VISIBLE); //make image visible when animation begins
                                                                }

                                                                @Override
                                                                public void onAnimationRepeat(Animation animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation) {
                                                                    //mobimove fadeout
                                                                    fadeOutMobimove.setAnimationListener(new Animation.AnimationListener() {
                                                                        @Override
                                                                        public void onAnimationStart(Animation animation) {

                                                                        }

                                                                        @Override
                                                                        public void onAnimationRepeat(Animation animation) {

                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animation animation) {
                                                                            // finish() only marks this activity to close, so
                                                                            // startActivity still runs with this context. The
                                                                            // splash is dropped from the back stack, so pressing
                                                                            // Back in MainActivity does not return to it.
                                                                            Intent mainActivityIntent = new Intent(SplashActivity.this, MainActivity.class); //create a new intent
                                                                            finish(); // finish this SplashActivity
                                                                            startActivity(mainActivityIntent); // switch to new intent
                                                                        }
                                                                    });
                                                                    // Only fadeOutMobimove carries the listener that
                                                                    // opens MainActivity. The background fade has the
                                                                    // same 1000 ms duration, so both finish together.
                                                                    imgSplashMobimove.startAnimation(fadeOutMobimove);
                                                                    imgSplashMobimoveBackground.startAnimation(fadeOutMobimoveBackground);
                                                                }
                                                            });
                                                            imgSplashMobimove.startAnimation(fadeInMobimove);
                                                            imgSplashMobimoveBackground.startAnimation(fadeInMobimoveBackground);
                                                        }
                                                    });

                                                    imgSplashOrange.startAnimation(fadeOutOrange); //fadeout the image
                                                }
                                            });
                                            imgSplashOrange.startAnimation(fadeInOrange); //start the image animation
                                        }

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }


                                    });
                                    // imgSplashJMBackground has stayed visible since the first
                                    // step, through the logo's fade-out and the words' fade-in,
                                    // and fades only now together with the words.
                                    imgSplashJummahMasjid.startAnimation(fadeOutJM2);
                                    imgSplashJMBackground.startAnimation(fadeOutJMBackground);
                                }
                            });
                            imgSplashJummahMasjid.startAnimation(fadeInJM2); //start the JM animation
                        }
                    });
                    imgSplashJM.startAnimation(fadeOutJM); //fadeout the image
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Everything after this point is triggered from this animation's end callback. The
        // background's fade-in runs in parallel and drives nothing.
        imgSplashJM.startAnimation(fadeInJM); //start the image animation
        imgSplashJMBackground.startAnimation(fadeInJMBackground);
    }

    /**
     * Returning false means no options menu is shown for this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //no menu to show
        return false;
    }

    /**
     * Reads the whole prayer_times.json asset as UTF-8, sizing the buffer from available() and
     * filling it with a single read. Returns null if the asset cannot be opened or read.
     * retrieveRootFromJSON passes the result straight to the JSONObject constructor.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("prayer_times.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Performs the same whole-file read as loadJSONFromAsset, but for ecodes.txt, and returns null
     * on IOException. retrieveEcodesFromTextFile splits the result directly, so it needs this read
     * to succeed.
     */
    public String loadEcodesFromAsset() {
        String eCodes = null;
        try {
            InputStream is = getAssets().open("ecodes.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            eCodes = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return eCodes;
    }

    /**
     * Builds one Ecode per line of ecodes.txt, keeping the file's order. Each line must hold at
     * least seven quoted, comma-separated fields, or indexing fields[6] throws.
     */
    private ArrayList<Ecode> retrieveEcodesFromTextFile(){
        ArrayList<Ecode> ecodes = new ArrayList<Ecode>();
        String input = loadEcodesFromAsset();
        // Splits on the platform line separator, so the file's line endings must match it.
        // String.split drops trailing empty strings, so a final newline adds no empty record.
        String[] tokenized_input = input.split(System.getProperty("line.separator"));
        for (int i=0;i<tokenized_input.length;i++){
            // Splitting on quote-comma-quote keeps commas inside a quoted field intact. It leaves
            // the first field's opening quote and the last field's closing quote, which the
            // replace calls remove along with any other quote in a field. Example: "7","E 1
            // 2","x","y","z","h","d" yields 7, E12 (the code also loses its spaces), x, y, z, then
            // h as isHalal and d as description.
            String[] fields = tokenized_input[i].split("\",\""); //comma separated by text qualifier
            //trim extra quotes from beginning and end
            ecodes.add(new Ecode(fields[0].replace("\"", ""),fields[1].replace("\"", "").replace(" ",""),fields[2].replace("\"", ""),fields[3].replace("\"",""),fields[4].replace("\"",""),fields[6].replace("\"",""),fields[5].replace("\"","")));
        }
        return ecodes;
    }

    /**
     * Walks the JSON top-down through years, months, days, events and subEvents. Each object is
     * filled completely before it is added to its parent, so list order follows the file. Any
     * missing key or wrong type throws JSONException, and no Root is returned.
     */
    private Root retrieveRootFromJSON() throws JSONException {
        //get the JSON data into a JSON object
        JSONObject jsonRoot = new JSONObject(loadJSONFromAsset());

        //Root object - represents all years combined
        Root root = new Root();

        //add all the years
        JSONArray years = jsonRoot.getJSONArray("years");
        for (int i=0;i<years.length();i++){
            JSONObject jsonYear = years.getJSONObject(i);
            String yearNum = jsonYear.getString("year_num");

            //year class containing all months
            Year year = new Year();
            year.setYearNum(yearNum);

            //add all the months
            JSONArray months = jsonYear.getJSONArray("months");
            for (int j=0;j<months.length();j++){
                JSONObject jsonMonth = months.getJSONObject(j);
                String monthName = jsonMonth.getString("month_name");
                String monthNum = jsonMonth.getString("month_num");

                //month class containing all days
                Month month = new Month();
                month.setMonthName(monthName);
                month.setMonthNum(monthNum);

                //add all the days
                JSONArray days = jsonMonth.getJSONArray("days");
                for (int k=0;k<days.length();k++){
                    JSONObject jsonDay = days.getJSONObject(k);
                    String dayNum = jsonDay.getString("day_num");

                    //day class containing all events
                    Day day = new Day();
                    day.setDayNum(dayNum);

                    //add all the events to the day class
                    JSONArray events = jsonDay.getJSONArray("events");
                    for (int l=0;l<events.length();l++){
                        JSONObject jsonEvent = events.getJSONObject(l);
                        String eventName = jsonEvent.getString("name");
                        // rowHeight is kept as text, like every field read here except
                        // notificationTimeOffset.
                        String rowHeight = jsonEvent.getString("rowHeight");

                        //event class containing all the subevents
                        Event event = new Event();
                        event.setName(eventName);
                        event.setRowHeight(rowHeight);

                        //add all the subevents to the event class
                        JSONArray subEvents = jsonEvent.getJSONArray("subEvents");
                        for (int m=0;m<subEvents.length();m++){
                            JSONObject jsonSubEvent = subEvents.getJSONObject(m);
                            String displaySize = jsonSubEvent.getString("displaySize");
                            String name = jsonSubEvent.getString("name");
                            String startTime = jsonSubEvent.getString("startTime");
                            String endTime = jsonSubEvent.getString("endTime");
                            String notificationLevel = jsonSubEvent.getString("notification_level");
                            // getInt needs a value convertible to int, otherwise it throws
                            // JSONException.
                            int notificationTimeOffset = jsonSubEvent.getInt("notificationTimeOffset");
                            String notificationMessage = jsonSubEvent.getString("notificationMessage");

                            //subevent class
                            SubEvent subEvent = new SubEvent();
                            // The SubEvent is built with the no-argument constructor and setters,
                            // so these times are stored exactly as read and never padded by
                            // fixtime.
                            subEvent.setDisplaySize(displaySize);
                            subEvent.setName(name);
                            subEvent.setStartTime(startTime);
                            subEvent.setEndTime(endTime);
                            subEvent.setNotificationLevel(notificationLevel);
                            subEvent.setNotificationTimeOffset(notificationTimeOffset);
                            subEvent.setNotificationMessage(notificationMessage);

                            //add the subevent to the event
                            event.addSubEvent(subEvent);
                        }
                        //add the event to the day
                        day.addEvent(event);
                    }
                    //add the day to the month
                    month.addDay(day);
                }
                //add the month to the year
                year.addMonth(month);
            }
            //add the year to the root
            root.addYear(year);
        }
        //return the root
        return root;
    }

    /**
     * Returns the text before the first dash. For "5.30 - 6.15" that is "5.30 " with its trailing
     * space; a string with no dash comes back whole.
     */
    static String getStart(String time){
        String[] split = time.split("-");
        return split[0];
    }
    /**
     * Returns the text between the first and second dash, e.g. " 6.15" from the same input. With
     * no dash, split yields one element and split[1] throws ArrayIndexOutOfBoundsException.
     */
    static String getEnd(String time){
        String[] split = time.split("-");
        return split[1];
    }
}
