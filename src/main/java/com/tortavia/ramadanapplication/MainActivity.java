/*
 * Runs the app's single screen: a day-by-day list of timed events read from the shared Root data,
 * plus a searchable list of Ecode entries, with two buttons fading a ViewFlipper between them. The
 * calendar field holds the date being shown; the arrow buttons move it one day, build the new list
 * through inflateListByDate and getEventsByDay, slide it into vfEventLists and probe the
 * neighbouring day to show or hide the arrow images. EventListAdapter draws each event row and
 * also rewrites the day and date header from that same calendar, while EcodeListAdapter draws
 * Ecode rows and is filtered by the search box. A first-run popup appears until a default
 * SharedPreferences flag is set, and the activity closes itself after ten seconds when the clock
 * reads a year before 2015 or no data exists for today.
 */
package com.tortavia.ramadanapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen state lives in fields so the anonymous listeners and the two non-static inner adapters
 * can reach the views, typefaces and calendar directly.
 */
public class MainActivity extends Activity {

	// Global variables
	private Typeface tfAvantGardeGothic, tfCenturyGothic, tfConstantia, tfHelveticaNeue;
	private TextView txtHeaderTitle, txtDay, txtDate, txtTerms, txtPoweredBy, txtEcodeTitle;
	private Button btnTerms, btnPrayers, btnInfo, btnArrowPrevious, btnArrowNext;
	/**
	 * These images are only shown or hidden; the taps themselves are handled by btnArrowPrevious
	 * and btnArrowNext.
	 */
	private ImageView imgArrowPrevious, imgArrowNext;
	private ListView listEcodes;
	/**
	 * Built once over SingletonVariables.getEcodes(); the search box filters it in place rather
	 * than replacing it.
	 */
	private EcodeListAdapter ecodeListAdapter;
	/**
	 * vfEventLists normally holds exactly one day list between clicks, since each arrow press adds
	 * the new list and removes the old one. In vfPrayersInfo, index 0 is picked by btnPrayers and
	 * index 1 by btnInfo.
	 */
	private ViewFlipper vfEventLists, vfPrayersInfo;
	/**
	 * Both dialogs are built once in onCreate and reused; termsDialog opens from btnTerms, and
	 * popupDialog opens on launch until TERMSREAD is stored as true.
	 */
	private Dialog popupDialog, termsDialog;
	/**
	 * Date of the event list on screen. The arrow handlers move it and EventListAdapter.getView
	 * reads it for the header, so it must equal the displayed day whenever rows are drawn. It is
	 * assigned late in onCreate, after the listeners that use it are attached.
	 */
	private Calendar calendar;
	private float lastX;
	private int lastScreenVisited;
	private EditText editSearchEcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide default title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set main activity
		setContentView(R.layout.activity_main);

		/***** Load typefaces from assets folder *****/
		tfAvantGardeGothic = Typeface.createFromAsset(getAssets(), "avant_garde_gothic.ttf");
		tfCenturyGothic = Typeface.createFromAsset(getAssets(), "century_gothic.ttf");
		tfConstantia = Typeface.createFromAsset(getAssets(), "constantia.ttf");
		tfHelveticaNeue = Typeface.createFromAsset(getAssets(), "helvetica_neue.otf");

		txtHeaderTitle = (TextView) findViewById(R.id.txtHeaderTitle);
		txtHeaderTitle.setTypeface(tfConstantia);
		
		vfEventLists = (ViewFlipper) findViewById(R.id.vfEventLists);
		vfPrayersInfo = (ViewFlipper) findViewById(R.id.vfPrayersInfo);

		btnPrayers = (Button) findViewById(R.id.btnPrayers);
		btnInfo = (Button) findViewById(R.id.btnInfo);

		btnArrowPrevious = (Button) findViewById(R.id.btnArrowPrevious);
		btnArrowNext = (Button) findViewById(R.id.btnArrowNext);

		imgArrowPrevious = (ImageView) findViewById(R.id.imgArrowPrevious);
		imgArrowNext = (ImageView) findViewById(R.id.imgArrowNext);

		txtDay = (TextView) findViewById(R.id.txtDay);
		txtDate = (TextView) findViewById(R.id.txtDate);

		txtPoweredBy = (TextView) findViewById(R.id.txtPoweredBy);

		txtEcodeTitle = (TextView) findViewById(R.id.txtEcodeTitle);

		txtDay.setTypeface(tfAvantGardeGothic);
		txtDate.setTypeface(tfAvantGardeGothic);
		txtPoweredBy.setTypeface(tfHelveticaNeue, Typeface.ITALIC);
		txtEcodeTitle.setTypeface(tfCenturyGothic);

		/***** Display Ecode list *****/
		// Find listEcodes list
		listEcodes = (ListView) findViewById(R.id.listEcodes);

		// Set EcodeListAdapter for listEcodes to the list
		ecodeListAdapter = new EcodeListAdapter(getApplicationContext(), R.layout.ecode_list_row,
				SingletonVariables.getEcodes());
		listEcodes.setAdapter(ecodeListAdapter);

		txtTerms = (TextView) findViewById(R.id.txtTermsConditions);
		txtTerms.setTypeface(tfCenturyGothic);

		// Customise Dialog to display terms and conditions
		termsDialog = new Dialog(this);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set; every dialog below keeps the same order.
		termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		termsDialog.setContentView(R.layout.dialog_accept_terms_conditions);
		// A transparent window background lets the layout's own shape show, while dimAmount 0.85
		// darkens the activity behind the dialog heavily.
		termsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		termsDialog.getWindow().getAttributes().dimAmount = .85f;

		// Customise Dialog to display pop-up instructions
		popupDialog = new Dialog(this);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_popup);
		popupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		popupDialog.getWindow().getAttributes().dimAmount = .85f;
		// Taps outside do not dismiss the popup, so it is normally closed through the close button
		// or the checkbox, both of which write the TERMSREAD flag.
		popupDialog.setCanceledOnTouchOutside(false);

		/***** Identify TextViews on terms dialog and set typefaces to TextViews *****/
		TextView txtTermsDetails1 = (TextView) termsDialog.findViewById(R.id.txtDialogTermsDetails1);
		TextView txtTermsDetails2 = (TextView) termsDialog.findViewById(R.id.txtDialogTermsDetails2);
		TextView txtTermsDetails3 = (TextView) termsDialog.findViewById(R.id.txtDialogTermsDetails3);

		TextView txtTermsTitle1 = (TextView) termsDialog.findViewById(R.id.txtDialogTermsTitle1);
		TextView txtTermsTitle2 = (TextView) termsDialog.findViewById(R.id.txtDialogTermsTitle2);
		TextView txtTermsTitle3 = (TextView) termsDialog.findViewById(R.id.txtDialogTermsTitle3);

		/***** Identify TextViews on popup dialog and set typefaces to TextViews *****/
		TextView txtTitleDialog = (TextView) popupDialog.findViewById(R.id.txtTitleDialog);
		txtTitleDialog.setTypeface(tfCenturyGothic, Typeface.BOLD);

		TextView txtPlaces1 = (TextView) popupDialog.findViewById(R.id.txtPlaces1);
		TextView txtPlaces2 = (TextView) popupDialog.findViewById(R.id.txtPlaces2);
		TextView txtPlaces3 = (TextView) popupDialog.findViewById(R.id.txtPlaces3);

		txtPlaces1.setTypeface(tfCenturyGothic);
		txtPlaces2.setTypeface(tfCenturyGothic);
		txtPlaces3.setTypeface(tfCenturyGothic);

		TextView txtD1 = (TextView) popupDialog.findViewById(R.id.txtD1);
		TextView txtD2 = (TextView) popupDialog.findViewById(R.id.txtD2);
		TextView txtD3 = (TextView) popupDialog.findViewById(R.id.txtD3);
		TextView txtD4 = (TextView) popupDialog.findViewById(R.id.txtD4);
		TextView txtD5 = (TextView) popupDialog.findViewById(R.id.txtD5);
		TextView txtD6 = (TextView) popupDialog.findViewById(R.id.txtD6);

		txtD1.setTypeface(tfCenturyGothic);
		txtD2.setTypeface(tfCenturyGothic);
		txtD3.setTypeface(tfCenturyGothic);
		txtD4.setTypeface(tfCenturyGothic);
		txtD5.setTypeface(tfCenturyGothic);
		txtD6.setTypeface(tfCenturyGothic);

		TextView txtDialogTime2 = (TextView) popupDialog.findViewById(R.id.txtDialogLast1);
		TextView txtDialogFriday = (TextView) popupDialog.findViewById(R.id.txtDialogLast2);
		TextView txtDialogOnly = (TextView) popupDialog.findViewById(R.id.txtDialogFirst1);

		txtDialogTime2.setTypeface(tfCenturyGothic);
		txtDialogFriday.setTypeface(tfCenturyGothic);
		txtDialogOnly.setTypeface(tfCenturyGothic);

		lastScreenVisited = 0;

		btnTerms = (Button) findViewById(R.id.btnTerms);
		btnTerms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				termsDialog.show();
			}
		});

		/***** Add TextWatcher to listen for searches on Ecode list *****/
		editSearchEcode = (EditText) findViewById(R.id.editSearchEcode);
		
		editSearchEcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke reruns ArrayAdapter's built-in filter with the whole current
				// text; Filter works asynchronously and the list updates when results are
				// published. Empty text restores the full list, which btnInfo relies on.
				ecodeListAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		/***** Close soft keyboard when enter is pressed in editSearchEcode *****/
		editSearchEcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only events carrying the Enter key code are handled. When the keyboard sends an
				// editor action without a KeyEvent, event is null and returning false lets the
				// default action run.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(editSearchEcode.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				} else
					return false;
			}

		});

		/*****
		 * Add onClickListener to handle toggling between event list and Ecode list
		 *****/
		btnPrayers.setSelected(true);
		btnPrayers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons are updated on every click so only one is marked selected at a
				// time.
				btnPrayers.setSelected(true);
				btnInfo.setSelected(false);

				// The flip and its fade animations only run when the other child is showing, so
				// tapping the active tab changes nothing on screen.
				if (vfPrayersInfo.getDisplayedChild() != 0) {
					vfPrayersInfo.setInAnimation(getApplicationContext(), android.R.anim.fade_in);
					vfPrayersInfo.setOutAnimation(getApplicationContext(), android.R.anim.fade_out);
					vfPrayersInfo.setDisplayedChild(0);
					lastScreenVisited = 0;
				}
			}

		});

		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPrayers.setSelected(false);
				btnInfo.setSelected(true);

				if (vfPrayersInfo.getDisplayedChild() != 1) {
					vfPrayersInfo.setInAnimation(getApplicationContext(), android.R.anim.fade_in);
					vfPrayersInfo.setOutAnimation(getApplicationContext(), android.R.anim.fade_out);
					vfPrayersInfo.setDisplayedChild(1);
					lastScreenVisited = 1;
				}
				
				// Clearing the search box fires the TextWatcher with empty text, which resets the
				// Ecode filter, so the full list shows each time this tab is tapped.
				editSearchEcode.setText("");
			}

		});

		/*****
		 * Add onClickListener to handle display of next days events
		 *****/
		btnArrowNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves calendar forward first. It is moved back below if that day has no data,
				// so calendar always matches the displayed list.
				calendar.add(Calendar.DATE, 1);
				// inflateListByDate takes a 1-based month, hence the +1 on Calendar.MONTH (0 for
				// January becomes 1). Calendar.add carries across month and year ends, so 31 March
				// plus one day looks up 1 April.
				View inflatedList = inflateListByDate(calendar.get(Calendar.DATE),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
				if (inflatedList != null) {
					// The new list goes at the end, so the old one stays at index 0 while the
					// flipper slides to index 1; removing index 0 afterwards leaves the new list
					// as the only child.
					vfEventLists.addView(inflatedList);

					vfEventLists.invalidate();
					vfEventLists.setInAnimation(getApplicationContext(), R.anim.in_from_right);
					vfEventLists.setOutAnimation(getApplicationContext(), R.anim.out_to_left);
					vfEventLists.setDisplayedChild(1);
					vfEventLists.removeViewAt(0);
				} else {
					calendar.add(Calendar.DATE, -1);
				}

				// Hide the next arrow if there is no data for the following day
				calendar.add(Calendar.DATE, 1);
				// Builds a whole list only to learn whether the following day has data; the
				// returned view is discarded. The previous image is made visible in both branches.
				if (inflateListByDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.YEAR)) == null) {
					imgArrowPrevious.setVisibility(View.VISIBLE);
					imgArrowNext.setVisibility(View.INVISIBLE);
				} else {
					imgArrowPrevious.setVisibility(View.VISIBLE);
					imgArrowNext.setVisibility(View.VISIBLE);
				}
				// Undoes the probe step so calendar again equals the displayed day before any row,
				// and the header it sets, is drawn.
				calendar.add(Calendar.DATE, -1);
			}

		});

		/*****
		 * Add onClickListener to handle display of previous days events
		 *****/
		btnArrowPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the next handler: the calendar moves back first and is restored below
				// if that day has no data.
				calendar.add(Calendar.DATE, -1);
				View inflatedList = inflateListByDate(calendar.get(Calendar.DATE),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
				if (inflatedList != null) {
					// Inserting at index 0 pushes the list currently shown to index 1.
					vfEventLists.addView(inflatedList, 0);

					vfEventLists.invalidate();
					vfEventLists.setInAnimation(getApplicationContext(), R.anim.in_from_left);
					vfEventLists.setOutAnimation(getApplicationContext(), R.anim.out_to_right);
					// The displayed index is first stepped up by one, then set to 0, so the new
					// list is shown with the left-to-right animations; the old list, now the last
					// child, is removed afterwards so a single child remains.
					vfEventLists.setDisplayedChild(vfEventLists.getDisplayedChild() + 1);
					vfEventLists.setDisplayedChild(0);
					vfEventLists.removeViewAt(vfEventLists.getChildCount() - 1);
				} else {
					calendar.add(Calendar.DATE, 1);
				}

				// Hide the previous arrow if there is no data for the preceding day
				calendar.add(Calendar.DATE, -1);
				// Same probe as in the next handler, one day back; the list built here is
				// discarded and the next image is made visible either way.
				if (inflateListByDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.YEAR)) == null) {
					imgArrowPrevious.setVisibility(View.INVISIBLE);
					imgArrowNext.setVisibility(View.VISIBLE);
				} else {
					imgArrowPrevious.setVisibility(View.VISIBLE);
					imgArrowNext.setVisibility(View.VISIBLE);
				}
				// Restores calendar to the displayed day after the probe.
				calendar.add(Calendar.DATE, 1);
			}

		});

		txtTermsDetails1.setTypeface(tfCenturyGothic);
		txtTermsDetails2.setTypeface(tfCenturyGothic);
		txtTermsDetails3.setTypeface(tfCenturyGothic);

		txtTermsTitle1.setTypeface(tfCenturyGothic, Typeface.BOLD);
		txtTermsTitle2.setTypeface(tfCenturyGothic, Typeface.BOLD);
		txtTermsTitle3.setTypeface(tfCenturyGothic, Typeface.BOLD);

		ImageButton btnCloseDialog = (ImageButton) termsDialog.findViewById(R.id.btnCloseDialog);
		btnCloseDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				termsDialog.dismiss();
			}

		});

		ImageView imgSeparator1 = (ImageView) popupDialog.findViewById(R.id.dialogSeperator1);
		ImageView imgSeparator2 = (ImageView) popupDialog.findViewById(R.id.dialogSeperator2);
		ImageView imgSeparator3 = (ImageView) popupDialog.findViewById(R.id.dialogSeperator3);
		ImageView imgSeparator0 = (ImageView) popupDialog.findViewById(R.id.dialogSeperator0);

		final CheckBox cbTermsRead = (CheckBox) popupDialog.findViewById(R.id.cbTermsRead);
		cbTermsRead.setTypeface(tfCenturyGothic);
		// The box starts in the stored state; on first run no key exists and the default false
		// leaves it unchecked.
		cbTermsRead.setChecked(loadInstructionReadPrefs("TERMSREAD"));
		cbTermsRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Any toggle, checking or unchecking, stores TERMSREAD as true and closes the
				// popup, so it will not open by itself on later launches.
				savePrefs("TERMSREAD", true);
				popupDialog.dismiss();
			}

		});

		imgSeparator1.setBackgroundColor(Color.parseColor("#c9c9c9"));
		imgSeparator2.setBackgroundColor(Color.parseColor("#c9c9c9"));
		imgSeparator3.setBackgroundColor(Color.parseColor("#c9c9c9"));
		imgSeparator0.setBackgroundColor(Color.parseColor("#c9c9c9"));

		final CustomScrollView scDialogInfo = (CustomScrollView) popupDialog
				.findViewById(R.id.layoutDialog);

		final ImageView imgArrowUp = (ImageView) popupDialog.findViewById(R.id.imgArrowUp);
		final ImageView imgArrowDown = (ImageView) popupDialog.findViewById(R.id.imgArrowDown);

		// A touch listener runs before the scroll view handles the touch, so the position read
		// here is from before this event, and returning false lets the scroll view still receive
		// and scroll with it. When positionOfScroll reports TOP only the down arrow shows, for
		// BOTTOM only the up arrow, otherwise both.
		scDialogInfo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (scDialogInfo.positionOfScroll() == CustomScrollView.TOP) {
					imgArrowUp.setVisibility(View.INVISIBLE);
					imgArrowDown.setVisibility(View.VISIBLE);
				} else if (scDialogInfo.positionOfScroll() == CustomScrollView.BOTTOM) {
					imgArrowUp.setVisibility(View.VISIBLE);
					imgArrowDown.setVisibility(View.INVISIBLE);
				} else {
					imgArrowUp.setVisibility(View.VISIBLE);
					imgArrowDown.setVisibility(View.VISIBLE);
				}
				return false;
			}

		});

		ImageButton btnClosePopupDialog = (ImageButton) popupDialog
				.findViewById(R.id.btnClosePopupDialog);
		btnClosePopupDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the checkbox handler, this stores the box's actual state, so closing with
				// it unchecked keeps the popup coming back on the next launch.
				if (cbTermsRead.isChecked())
					savePrefs("TERMSREAD", true);
				else
					savePrefs("TERMSREAD", false);

				popupDialog.dismiss();
			}

		});

		/***** Display popup instructions if appropriate preference is false *****/
		if (!loadInstructionReadPrefs("TERMSREAD")) {
			// Shown only when TERMSREAD is missing or false.
			popupDialog.show();
		}

		// Initialise current calendar
		calendar = Calendar.getInstance();

		// A clock reading earlier than 2015 blocks the screen: a dialog is shown and no event list
		// is built, so vfEventLists stays empty.
		if (calendar.get(Calendar.YEAR) < 2015) {
			final Dialog dialogWrongTime = new Dialog(this);
			dialogWrongTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogWrongTime.setContentView(R.layout.dialog_wrongtime);
			dialogWrongTime.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialogWrongTime.getWindow().getAttributes().dimAmount = .85f;
			dialogWrongTime.setCanceledOnTouchOutside(false);

			dialogWrongTime.show();

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					dialogWrongTime.dismiss();
					// The activity closes right after its dialog is dismissed.
					finish();
				}

			};

			Handler handler = new Handler();
			// The Handler is created on the main thread, so the runnable runs there 10000 ms (ten
			// seconds) later and closes the activity.
			handler.postDelayed(runnable, 10000);
		} else {
			// Inflate event list based on current calendar
			View inflatedList = inflateListByDate(calendar.get(Calendar.DATE),
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));

			// null means the data has no entry for today's date; the same ten-second
			// dialog-and-finish path then runs with the data-expired layout.
			if (inflatedList != null) {
				// This becomes the single child, index 0, that the arrow handlers later replace.
				vfEventLists.addView(inflatedList);

			} else {
				final Dialog dialogTimeOver = new Dialog(this);
				dialogTimeOver.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogTimeOver.setContentView(R.layout.dialog_dataexpired);
				dialogTimeOver.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialogTimeOver.getWindow().getAttributes().dimAmount = .85f;
				dialogTimeOver.setCanceledOnTouchOutside(false);

				dialogTimeOver.show();

				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						dialogTimeOver.dismiss();
						finish();
					}

				};
				Handler handler = new Handler();
				handler.postDelayed(runnable, 10000);
			}
		}

	}

	/**
	 * Writes one boolean under the given key in the app's default SharedPreferences; TERMSREAD is
	 * the only key used in this class.
	 */
	private void savePrefs(String instructionPrefsName, boolean readInstructions) {
		// Look for preferences file. If file does not exist, it will be created
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Fetch writable preference file
		SharedPreferences.Editor editor = preferences.edit();

		// Save read instructions preference
		editor.putBoolean(instructionPrefsName, readInstructions);

		// commit writes to storage synchronously on the calling thread, here the main thread, and
		// its boolean result is not checked.
		editor.commit();
	}

	/**
	 * Reads the boolean under the given key, with false for a key never written, which is what
	 * makes the popup appear on first launch.
	 */
	private boolean loadInstructionReadPrefs(String instructionPrefsName) {
		// Look for preferences file. If file does not exist, it will be created
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		return preferences.getBoolean(instructionPrefsName, false);
	}

	/*****
	 * Methods to handle closing soft keyboard when user touches outside the soft keyboard and edittext
	 *****/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is read before dispatch because super.dispatchTouchEvent may move it. It is
		// reread after dispatch.
		View view = this.getCurrentFocus();
		// Views handle the touch first, so taps on buttons or lists still work; the keyboard check
		// only adds to that and the original result is returned.
		boolean ret = super.dispatchTouchEvent(ev);

		if (view instanceof EditText) {
			View w = this.getCurrentFocus();
			int scrCoords[] = new int[2];
			w.getLocationOnScreen(scrCoords);
			// Converts the raw screen point into the coordinate space of the focused view's
			// parent, the same space getLeft and getRight use. For example, a view with getLeft 10
			// drawn at screen x 50 and a touch at raw x 30 gives x = 30 + 10 - 50 = -10, left of
			// 10 and so outside.
			float x = ev.getRawX() + w.getLeft() - scrCoords[0];
			float y = ev.getRawY() + w.getTop() - scrCoords[1];

			// Only the finger lifting outside the view's bounds hides the keyboard; presses, moves
			// and lifts inside leave it open.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	/*****
	 * Method that uses components of layout_event_list.xml to build event list for a particular date
	 *****/
	private View inflateListByDate(int day, int month, int year) {
		// Inflate event list layout
		View listView = View.inflate(getApplicationContext(), R.layout.layout_event_list, null);

		// Find list view
		ListView listEvents = (ListView) listView.findViewById(R.id.listEvents);

		// Get event list for specified date
		ArrayList<Event> eventList = getEventsByDay(day, month, year);

		// If event list was not returned, return null
		if (eventList == null) {
			// Returning null instead of an empty layout is how callers learn the date has no data;
			// the freshly inflated layout is simply dropped.
			return null;
		} else {
			// Set EventListAdapter to associate with list
			listEvents.setAdapter(new EventListAdapter(getApplicationContext(),
					R.layout.event_list_row, eventList));
			// The whole inflated layout, not just its ListView, is returned, and callers add it
			// directly to vfEventLists.
			return listView;
		}

	}

	/**
	 * Linear search through years, then months, then days of the shared Root, comparing each
	 * stored number with the arguments (month 1-based). The first matching day's event list is
	 * returned, and null covers a missing year, month or day. For example, 5 March 2016 matches
	 * only a Year 2016 holding a Month 3 holding a Day 5.
	 */
	private ArrayList<Event> getEventsByDay(int day, int month, int year) {
		// Get root object
		Root root = SingletonVariables.getRoot();

		// Traverse data for specified date
		for (int i = 0; i < root.getYears().size(); i++) {
			Year y = root.getYears().get(i);
			// Integer.valueOf and unboxing turn each stored number into an int before comparing.
			if (Integer.valueOf(y.getYearNum()) == year) {
				for (int j = 0; j < y.getMonths().size(); j++) {
					Month m = y.getMonths().get(j);
					if (Integer.valueOf(m.getMonthNum()) == month) {
						for (int k = 0; k < m.getDays().size(); k++) {
							Day d = m.getDays().get(k);
							if (Integer.valueOf(d.getDayNum()) == day)
								return d.getEvents();
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Draws one row per Event of a single day, and also sets the screen's day and date header from
	 * the activity's calendar each time a row is drawn.
	 */
	private class EventListAdapter extends ArrayAdapter<Event> {

		private String formatDate = "dd MMMM yyyy";
		private String formatDay = "EEEE";
		/**
		 * SimpleDateFormat uses the device's default locale, so names follow it; EEEE gives a full
		 * weekday such as Friday and dd MMMM yyyy a date such as 05 March 2016.
		 */
		private SimpleDateFormat sdfDay = new SimpleDateFormat(formatDay);
		private SimpleDateFormat sdfDate = new SimpleDateFormat(formatDate);

		public EventListAdapter(Context context, int textViewResourceId, ArrayList<Event> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			ViewHolder holder;
			// Rows are recycled: a row is inflated and its TextViews cached in a ViewHolder tag
			// only when no old row is passed in; otherwise the cached views are reused.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.event_list_row, null);

				holder = new ViewHolder();

				holder.txtEventName = (TextView) v.findViewById(R.id.txtEventName);
				holder.txtAzaamTime = (TextView) v.findViewById(R.id.txtAzaamTime);
				holder.txtAzaamTitle = (TextView) v.findViewById(R.id.txtAzaamTitle);
				holder.txtJamaatTime = (TextView) v.findViewById(R.id.txtJamaatTime);
				holder.txtJamaatTitle = (TextView) v.findViewById(R.id.txtJamaatTitle);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			Event e = getItem(position);

			holder.txtEventName.setTypeface(tfCenturyGothic);
			holder.txtAzaamTime.setTypeface(tfHelveticaNeue);
			holder.txtAzaamTitle.setTypeface(tfHelveticaNeue);
			holder.txtJamaatTime.setTypeface(tfHelveticaNeue);
			holder.txtJamaatTitle.setTypeface(tfHelveticaNeue);

			holder.txtEventName.setText(e.getName());

			// Names are matched case-insensitively. Every colour, text and visibility is set in
			// both branches because a recycled row may still carry the styling of a different
			// event.
			if (e.getName().equalsIgnoreCase("SUNRISE") || e.getName().equalsIgnoreCase("SUNSET")
					|| e.getName().equalsIgnoreCase("ZAWAAL")) {
				holder.txtEventName.setTextColor(Color.parseColor("#df0707"));
				holder.txtAzaamTime.setTextColor(Color.parseColor("#df0707"));
				holder.txtAzaamTitle.setTextColor(Color.parseColor("#df0707"));
				holder.txtJamaatTime.setTextColor(Color.parseColor("#df0707"));
				holder.txtJamaatTitle.setTextColor(Color.parseColor("#df0707"));
			} else {
				holder.txtEventName.setTextColor(Color.parseColor("#005400"));
				holder.txtAzaamTime.setTextColor(Color.parseColor("#464646"));
				holder.txtAzaamTitle.setTextColor(Color.parseColor("#464646"));
				holder.txtJamaatTime.setTextColor(Color.parseColor("#8b8b8b"));
				holder.txtJamaatTitle.setTextColor(Color.parseColor("#8b8b8b"));
			}

			// Sub-event 0 fills the first time line and sub-event 1 the second; a start and a
			// non-empty end are joined with " - ". For example, a sub-event named Azaan starting
			// 05:10 and ending 05:30 gives the title "Azaan TIME" and the time " - 05:10 - 05:30".
			if (e.getSubEvents().get(0) != null) {
				String azaamTime = e.getSubEvents().get(0).getStartTime();
				String endTime = e.getSubEvents().get(0).getEndTime();

				if (e.getName().equalsIgnoreCase("SUNRISE") || e.getName().equalsIgnoreCase("SUNSET")
						|| e.getName().equalsIgnoreCase("ZAWAAL")) {
					// For the three flagged names the title is hidden and the warning and start
					// time sit on two lines.
					holder.txtAzaamTime.setText("NAMAAZ FORBIDDEN\n" + azaamTime);
					holder.txtAzaamTitle.setVisibility(View.GONE);
				} else {
					holder.txtAzaamTitle.setText(e.getSubEvents().get(0).getName() + " TIME");
					holder.txtAzaamTime.setText(" - " + azaamTime);
					holder.txtAzaamTitle.setVisibility(View.VISIBLE);
				}

				// An empty end time leaves only the start time shown.
				if (!endTime.equalsIgnoreCase(""))
					holder.txtAzaamTime.append(" - " + endTime);

				holder.txtAzaamTime.setVisibility(View.VISIBLE);
			} else {
				holder.txtAzaamTitle.setVisibility(View.GONE);
				holder.txtAzaamTime.setVisibility(View.GONE);
			}

			// Without a second sub-event both second-line views are hidden, so a recycled row
			// cannot show stale times.
			if (e.getSubEvents().size() > 1) {

				String jamaatTime = e.getSubEvents().get(1).getStartTime();
				String endTime = e.getSubEvents().get(1).getEndTime();

				if (e.getName().equalsIgnoreCase("SUNRISE") || e.getName().equalsIgnoreCase("SUNSET")
						|| e.getName().equalsIgnoreCase("ZAWAAL")) {
					holder.txtJamaatTime.setText("JAMAAT FORBIDDEN\n" + jamaatTime);
					holder.txtJamaatTitle.setVisibility(View.GONE);
				} else {
					holder.txtJamaatTitle.setText(e.getSubEvents().get(1).getName() + " TIME");
					holder.txtJamaatTime.setText(" - " + jamaatTime);
					holder.txtJamaatTitle.setVisibility(View.VISIBLE);
				}

				if (!endTime.equalsIgnoreCase(""))
					holder.txtJamaatTime.append(" - " + endTime);

				holder.txtJamaatTime.setVisibility(View.VISIBLE);
			} else {
				holder.txtJamaatTitle.setVisibility(View.GONE);
				holder.txtJamaatTime.setVisibility(View.GONE);
			}

			// Compares year, month and day of the current time with calendar, so the header reads
			// TODAY only while the displayed day is the real current day; any other day shows its
			// weekday name.
			Calendar tempCalendar = Calendar.getInstance();
			if ((tempCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE))
					&& (tempCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
					&& (tempCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
				txtDay.setText("TODAY");
			} else {
				txtDay.setText(sdfDay.format(calendar.getTime()));
			}

			// The header is rewritten for every row drawn, always from the same calendar, so all
			// rows of a list set the same text.
			txtDate.setText(sdfDate.format(calendar.getTime()));

			return v;
		}

		private class ViewHolder {
			public TextView txtEventName, txtAzaamTime, txtAzaamTitle, txtJamaatTime,
					txtJamaatTitle;
		}
	}

	/**
	 * Draws one row per Ecode, recycling rows through a ViewHolder tag like the event rows. Search
	 * uses ArrayAdapter's built-in filter, which matches on each item's toString().
	 */
	private class EcodeListAdapter extends ArrayAdapter<Ecode> {

		public EcodeListAdapter(Context context, int textViewResourceId, ArrayList<Ecode> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ecode_list_row, null);

				holder = new ViewHolder();

				holder.txtEcodeId = (TextView) v.findViewById(R.id.txtEcodeId);
				holder.txtEcodeCode = (TextView) v.findViewById(R.id.txtEcodeCode);
				holder.txtEcodeDescription = (TextView) v.findViewById(R.id.txtEcodeDescription);
				holder.txtEcodeIsHalal = (TextView) v.findViewById(R.id.txtEcodeIsHalal);

				holder.imgEcodeIsHalalIcon = (ImageView) v.findViewById(R.id.imgEcodeIsHalalIcon);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			Ecode e = getItem(position);
			String description;

			holder.txtEcodeId.setTypeface(tfHelveticaNeue);
			holder.txtEcodeCode.setTypeface(tfHelveticaNeue);
			holder.txtEcodeDescription.setTypeface(tfHelveticaNeue);

			holder.txtEcodeId.setText(e.getId());
			holder.txtEcodeCode.setText(e.getCode());

			// Joins code, type, ingredient and the optional description, with spaces stripped from
			// the code and full stops from the description before one final full stop. For
			// example, code "E 100", type Colour, ingredient Curcumin and an empty description
			// give "[ E100 ] Colour, Curcumin."; a description "Natural." would add ", Natural"
			// before the final full stop.
			if (e.getDescription().equalsIgnoreCase("")) {
				description = "[ " + e.getCode().replace(" ", "") + " ] " + e.getType() + ", "
						+ e.getIngredient() + ".";
			} else {
				description = "[ " + e.getCode().replace(" ", "") + " ] " + e.getType() + ", "
						+ e.getIngredient() + ", " + e.getDescription().replace(".", "") + ".";
			}

			holder.txtEcodeDescription.setText(description);
			// Double spaces are removed only from the displayed status; the unchanged string is
			// what the checks below test.
			holder.txtEcodeIsHalal.setText(e.getIsHalal().replace("  ", ""));

			// Checks are case-sensitive substring tests, Halaal first, then Haraam; anything else,
			// including an empty value, gets the doubtful icon and orange text. Icon and colour
			// are set in every branch because rows are recycled.
			if (e.getIsHalal().contains("Halaal")) {
				holder.imgEcodeIsHalalIcon.setImageResource(R.drawable.halal_icon);
				holder.txtEcodeIsHalal.setTextColor(Color.parseColor("#005400"));
			} else if (e.getIsHalal().contains("Haraam")) {
				holder.imgEcodeIsHalalIcon.setImageResource(R.drawable.haram_icon);
				holder.txtEcodeIsHalal.setTextColor(Color.parseColor("#df0707"));
			} else {
				holder.imgEcodeIsHalalIcon.setImageResource(R.drawable.doubtful_icon);
				holder.txtEcodeIsHalal.setTextColor(Color.parseColor("#ed8118"));
			}

			return v;
		}

		private class ViewHolder {
			public TextView txtEcodeId, txtEcodeCode, txtEcodeDescription, txtEcodeIsHalal;
			public ImageView imgEcodeIsHalalIcon;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown for this activity.
		return false;
	}

}
