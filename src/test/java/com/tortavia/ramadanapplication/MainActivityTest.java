/*
 * Drives MainActivity under Robolectric with a timetable and an E-code list that loadData builds
 * in memory and puts into SingletonVariables. Each test fills that data before calling start, so
 * the activity finds it when it is created, and start also runs the work the launch queued. The
 * helpers eventRow, text and assertHeader read what the displayed day shows. assertHeader ties the
 * header and the first row to a day offset through the Fajr azaan time, which loadData makes
 * different for each offset. Preferences written during a test are still there for a second start
 * in that test, which the popup tests rely on.
 */
package com.tortavia.ramadanapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Puts a timetable for the given days from today into SingletonVariables, as the splash does. */
    private static void loadData(int... dayOffsets) {
        Root root = new Root();
        for (int offset : dayOffsets) {
            // Every date is today plus the offset from the clock at run time, so month and year
            // changes fall wherever the calendar puts them.
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, offset);
            String yearNum = String.valueOf(date.get(Calendar.YEAR));
            // Calendar months count from zero, so one is added and the first month is stored as
            // "1", like the month numbers read from the assets.
            String monthNum = String.valueOf(date.get(Calendar.MONTH) + 1);
            // Days are grouped under the last year and last month added, so offsets must come in
            // ascending order; an out-of-order offset would open a second entry for a month
            // already present.
            Year year = root.getYears().isEmpty() ? null : root.getYears().get(root.getYears().size() - 1);
            if (year == null || !year.getYearNum().equals(yearNum)) {
                year = new Year();
                year.setYearNum(yearNum);
                root.addYear(year);
            }
            Month month = year.getMonths().isEmpty() ? null : year.getMonths().get(year.getMonths().size() - 1);
            // With offsets -1, 0 and 1 on the last day of a month, the first two days share one
            // Month and the third opens a new one.
            if (month == null || !month.getMonthNum().equals(monthNum)) {
                month = new Month();
                month.setMonthNum(monthNum);
                year.addMonth(month);
            }
            Day day = new Day();
            day.setDayNum(String.valueOf(date.get(Calendar.DATE)));
            Event fajr = new Event();
            fajr.setName("FAJR");
            // The azaan time ends in offset + 1, so offset 0 gives "4.11", shown as "04.11", and
            // -1 gives "4.10"; assertHeader uses this digit to tell which day's list is displayed.
            fajr.addSubEvent(new SubEvent("AZAAN", "", "4.1" + (offset + 1), "", "", ""));
            fajr.addSubEvent(new SubEvent("JAMAAT", "", "4.3", "", "", ""));
            Event sunrise = new Event();
            sunrise.setName("SUNRISE");
            // Sunrise has both a start and an end, which showsTodaysTimetable expects to be shown
            // as a forbidden range instead of azaan and jamaat times.
            sunrise.addSubEvent(new SubEvent("SUNRISE", "", "5.13", "5.28", "", ""));
            day.addEvent(fajr);
            day.addEvent(sunrise);
            month.addDay(day);
        }
        SingletonVariables.setRoot(root);
        // One E-code per status, with ids 1 to 3 in list order; the expected row texts in
        // ecodeRowsShowStatusIconAndColour come from the code and the fourth to sixth arguments.
        SingletonVariables.setEcodes(new ArrayList<Ecode>(Arrays.asList(
                new Ecode("1", "E100", "colour", "Colour", "Curcumin", "From turmeric.", "Halaal"),
                new Ecode("2", "E441", "gelling", "Gelling agent", "Gelatine", "", "Haraam"),
                new Ecode("3", "E471", "emulsifier", "Emulsifier", "Mono- and diglycerides", "", "Mushbooh"))));
    }

    private static MainActivity start() {
        // setup creates, starts, resumes and shows the activity; settle then runs what those steps
        // queued.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    // runs what the main looper and the list filter's thread have pending
    private static void settle() {
        // Every looper, the main one included, is idled; the main looper is idled once more
        // afterwards because another looper can post work back to it after its turn in this loop.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View eventRow(MainActivity activity, int position) {
        ViewFlipper lists = activity.findViewById(R.id.vfEventLists);
        ListView events = lists.getCurrentView().findViewById(R.id.listEvents);
        // The row is built fresh from the adapter with no view to recycle, so the checks see what
        // the adapter produces for that position.
        return events.getAdapter().getView(position, null, events);
    }

    private static void assertHeader(MainActivity activity, int dayOffset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, dayOffset);
        // Offset 0 is labelled TODAY; any other day shows its full weekday name, formatted in the
        // JVM's default locale.
        String day = dayOffset == 0 ? "TODAY" : new SimpleDateFormat("EEEE").format(date.getTime());
        assertEquals(day, text(activity.getWindow().getDecorView(), R.id.txtDay));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(date.getTime()), text(activity.getWindow().getDecorView(), R.id.txtDate));
        // The first row is Fajr, whose azaan time differs per offset: offset 1 expects " - 04.12"
        // and offset -1 expects " - 04.10".
        assertEquals(" - 04.1" + (dayOffset + 1), text(eventRow(activity, 0), R.id.txtAzaamTime));
    }

    @Test
    public void showsTodaysTimetable() {
        loadData(0);
        MainActivity activity = start();

        View fajr = eventRow(activity, 0);
        assertEquals("FAJR", text(fajr, R.id.txtEventName));
        assertEquals("AZAAN TIME", text(fajr, R.id.txtAzaamTitle));
        // "4.11" in the data is shown padded to two-digit hours and minutes, and the jamaat's
        // "4.3" likewise becomes "04.30".
        assertEquals(" - 04.11", text(fajr, R.id.txtAzaamTime));
        assertEquals("JAMAAT TIME", text(fajr, R.id.txtJamaatTitle));
        assertEquals(" - 04.30", text(fajr, R.id.txtJamaatTime));

        View sunrise = eventRow(activity, 1);
        TextView forbidden = sunrise.findViewById(R.id.txtAzaamTime);
        // A sunrise row puts the forbidden notice and the start-end range, in red, where the azaan
        // time goes, and hides the other time fields.
        assertEquals("NAMAAZ FORBIDDEN\n05.13 - 05.28", forbidden.getText().toString());
        assertEquals(Color.parseColor("#df0707"), forbidden.getCurrentTextColor());
        assertEquals(View.GONE, sunrise.findViewById(R.id.txtAzaamTitle).getVisibility());
        assertEquals(View.GONE, sunrise.findViewById(R.id.txtJamaatTime).getVisibility());

        assertHeader(activity, 0);
    }

    @Test
    public void dayArrowsMoveThroughTheData() {
        // Yesterday, today and tomorrow, so there is exactly one day with data on each side of
        // today.
        loadData(-1, 0, 1);
        MainActivity activity = start();
        View next = activity.findViewById(R.id.btnArrowNext);
        View previous = activity.findViewById(R.id.btnArrowPrevious);
        View imgNext = activity.findViewById(R.id.imgArrowNext);
        View imgPrevious = activity.findViewById(R.id.imgArrowPrevious);

        next.performClick();
        settle();
        // One step forward reaches the last day with data, so the next arrow's image hides while
        // the previous one shows.
        assertHeader(activity, 1);
        assertEquals(View.INVISIBLE, imgNext.getVisibility());
        assertEquals(View.VISIBLE, imgPrevious.getVisibility());

        // A further click on the last day leaves tomorrow displayed.
        next.performClick();
        settle();
        assertHeader(activity, 1);

        previous.performClick();
        settle();
        assertHeader(activity, 0);
        assertEquals(View.VISIBLE, imgNext.getVisibility());
        assertEquals(View.VISIBLE, imgPrevious.getVisibility());

        // On the first day with data the previous arrow's image hides in its turn.
        previous.performClick();
        settle();
        assertHeader(activity, -1);
        assertEquals(View.INVISIBLE, imgPrevious.getVisibility());
        assertEquals(View.VISIBLE, imgNext.getVisibility());
        // After four moves the flipper holds a single list, so changing days leaves no earlier
        // lists behind in it.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.vfEventLists)).getChildCount());
    }

    @Test
    public void tabsSwitchPanesAndInfoClearsSearch() {
        loadData(0);
        MainActivity activity = start();
        ViewFlipper panes = activity.findViewById(R.id.vfPrayersInfo);
        View prayers = activity.findViewById(R.id.btnPrayers);
        View info = activity.findViewById(R.id.btnInfo);
        EditText search = activity.findViewById(R.id.editSearchEcode);
        // Text is typed before switching tabs so the test can see the Info tab clear it.
        search.setText("E100");

        info.performClick();
        // Child 1 of the flipper is the info pane and child 0 the prayers pane; the two buttons'
        // selected states swap with it.
        assertEquals(1, panes.getDisplayedChild());
        assertTrue(info.isSelected());
        assertFalse(prayers.isSelected());
        assertEquals("", search.getText().toString());

        prayers.performClick();
        assertEquals(0, panes.getDisplayedChild());
        assertTrue(prayers.isSelected());
        assertFalse(info.isSelected());
    }

    @Test
    public void ecodeRowsShowStatusIconAndColour() {
        loadData(0);
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.listEcodes);
        // All three E-codes from loadData are listed while the search field is empty.
        assertEquals(3, list.getAdapter().getCount());

        // Each row pairs a status icon with a text colour, one pair per status, in the same order
        // as statuses below.
        int[][] expected = {
                {R.drawable.halal_icon, Color.parseColor("#005400")},
                {R.drawable.haram_icon, Color.parseColor("#df0707")},
                {R.drawable.doubtful_icon, Color.parseColor("#ed8118")}};
        // An empty description leaves the text ending in a period after the fifth field, while
        // "From turmeric." keeps its single period.
        String[] descriptions = {"[ E100 ] Colour, Curcumin, From turmeric.",
                "[ E441 ] Gelling agent, Gelatine.", "[ E471 ] Emulsifier, Mono- and diglycerides."};
        String[] statuses = {"Halaal", "Haraam", "Mushbooh"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), text(row, R.id.txtEcodeId));
            assertEquals(descriptions[i], text(row, R.id.txtEcodeDescription));
            TextView status = row.findViewById(R.id.txtEcodeIsHalal);
            assertEquals(statuses[i], status.getText().toString());
            assertEquals(expected[i][1], status.getCurrentTextColor());
            ImageView icon = row.findViewById(R.id.imgEcodeIsHalalIcon);
            // The shadow records which resource the drawable was created from, so the icon is
            // compared by id rather than by pixels.
            assertEquals(expected[i][0], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void searchFiltersListAndKeyboardHides() {
        loadData(0);
        MainActivity activity = start();
        // Info is opened before typing, since opening it clears the search field.
        activity.findViewById(R.id.btnInfo).performClick();
        ListView list = activity.findViewById(R.id.listEcodes);
        EditText search = activity.findViewById(R.id.editSearchEcode);

        search.setText("E441");
        // The filter publishes its result through the loopers, so settle runs before each count is
        // read.
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("E441", ((Ecode) list.getAdapter().getItem(0)).getCode());
        // A word from the fifth field also matches, so the filter looks beyond the code.
        search.setText("diglycerides");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("E471", ((Ecode) list.getAdapter().getItem(0)).getCode());
        search.setText("xyz");
        settle();
        assertEquals(0, list.getAdapter().getCount());

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        // The keyboard is shown first so that the Enter key hiding it can be seen.
        keyboard.showSoftInput(search, 0);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        keyboard.showSoftInput(search, 0);
        int[] place = new int[2];
        search.getLocationOnScreen(place);
        // An ACTION_UP five pixels inside the search field's top-left corner leaves the keyboard
        // open.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, place[0] + 5, place[1] + 5, 0));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // An ACTION_UP 50 pixels below the field's bottom edge lies outside it and hides the
        // keyboard.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, place[0] + 5,
                place[1] + search.getHeight() + 50, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void termsDialogOpensAndCloses() {
        loadData(0);
        MainActivity activity = start();
        activity.findViewById(R.id.btnTerms).performClick();
        // The click opens the terms dialog after the first-run popup, so the latest dialog is the
        // terms one.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals(activity.getString(R.string.terms_title1), text(terms.getWindow().getDecorView(), R.id.txtDialogTermsTitle1));

        // The close button inside the dialog dismisses it.
        terms.findViewById(R.id.btnCloseDialog).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void firstRunPopupStoresTermsRead() {
        loadData(0);
        MainActivity activity = start();
        // On a first start, with nothing stored under TERMSREAD, the activity opens the popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        ScrollView scroll = popup.findViewById(R.id.layoutDialog);
        View up = popup.findViewById(R.id.imgArrowUp);
        View down = popup.findViewById(R.id.imgArrowDown);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // ScrollView limits 100000 to the bottom of its content; each scroll is followed by a
        // touch, after which the arrows are checked.
        scroll.scrollTo(0, 100000);
        scroll.dispatchTouchEvent(touch);
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.INVISIBLE, down.getVisibility());
        // At 20 the popup counts as neither at the top nor at the bottom, which needs content more
        // than 20 pixels taller than the view.
        scroll.scrollTo(0, 20);
        scroll.dispatchTouchEvent(touch);
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
        scroll.scrollTo(0, 0);
        scroll.dispatchTouchEvent(touch);
        assertEquals(View.INVISIBLE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());

        // Ticking the checkbox both closes the popup and stores TERMSREAD as true.
        popup.findViewById(R.id.cbTermsRead).performClick();
        assertFalse(popup.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("TERMSREAD", false));

        // A second start in the same test sees the stored value and opens no new dialog, so the
        // latest dialog is still the old popup.
        start();
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void popupCloseButtonStoresUncheckedState() {
        loadData(0);
        MainActivity activity = start();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnClosePopupDialog).performClick();
        assertFalse(popup.isShowing());
        // contains proves a value was written, and the default of true passed to getBoolean proves
        // that value is false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("TERMSREAD"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("TERMSREAD", true));

        start();
        // With TERMSREAD stored as false, the next start shows the popup again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingDataForTodayShowsExpiredDialogAndFinishes() {
        // Only the day five days ahead has data, so today has none.
        loadData(5);
        MainActivity activity = start();
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired.isShowing());
        // The message is read as the first child of the dialog's content view.
        View message = ((ViewGroup) expired.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.data_expired), ((TextView) message).getText().toString());

        // Nine seconds of looper time is too early and ten is enough, so the activity finishes
        // after more than nine and at most ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
