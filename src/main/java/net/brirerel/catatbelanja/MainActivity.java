/*
 * Activity that lists shop master records from a bundled SQLite database and lets the user add one
 * by typed or spoken title. connectDB opens one writable handle, db, which every later read and
 * write reuses until onDestroy closes it. Tapping a row stores that record in
 * AppVar.CURRENT_SHOPMASTER and shows a QuickAction menu. Each action (detail, edit, mark paid,
 * delete) reads that shared field, writes through dbHelper, then calls initEvent to reload the
 * list. Results from the detail, settings and speech screens come back through onActivityResult,
 * and back press may show an exit dialog with a rate button, based on a stored flag.
 */
package net.brirerel.catatbelanja;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.brirerel.catatbelanja.QuickAction.OnActionItemClickListener;

public class MainActivity extends ActionBarActivity {

	private static final int DELETE_ID = 3;
	private static final int EDIT_ID = 2;
	/**
	 * Action ids for the QuickAction items built in initEvent; the click listener tells the items
	 * apart only by these values, so each one in this group must differ from the others.
	 */
	private static final int ID_VIEW = 1;
	private static final int ID_PAID = 2;

	private static final int ID_CANCEL_PAID = 3;
	private static final int ID_EDIT = 4;
	private static final int ID_DEL = 5;

	/**
	 * dateFormatter is the form shown in the edit dialog, and targetdateFormatter is the form
	 * trans_date is read from and written back in. For example, "20150314 09:30:00" shows as
	 * "14-Mar-2015", with the month name taken from the default locale.
	 */
	private SimpleDateFormat dateFormatter, targetdateFormatter;
	private DatePickerDialog fromDatePickerDialog;
	/**
	 * Shared by showDialog, setDateTimeField and updateJudul: it holds the date being edited
	 * between opening the dialog and pressing OK.
	 */
	Date date;
	Calendar newCalendar;
	EditText editTextJudul, editTextDlgJudul, editTextDlgTanggal;
	ListView listViewMaster, listviewResult;
	ShopMasterAdapter shopMasterAdapter;
	ArrayList<ShopMaster> shopMasterList = new ArrayList<ShopMaster>();
	DatabaseAssetHelper dbHelper;
	private Context context;
	private Dialog dialog;
	AdView adView, adView2;
	AdRequest adRequest, adRequest2;
	private final int REQ_CODE_SPEECH_INPUT = 100;
	ImageButton imageButtonAdd, imageButtonMic;
	/**
	 * The tapped row's position, used only in the fallback toast, and its layout, highlighted on
	 * tap and reset when the menu is dismissed.
	 */
	private int mSelectedRow = 0;
	private RelativeLayout mSelectedRowLayout = null;
	SQLiteDatabase db;

	/**
	 * Request codes that onActivityResult switches on; they must stay distinct from
	 * REQ_CODE_SPEECH_INPUT.
	 */
	static final int REQUEST_CODE = 1;
	static final int REQUEST_CODE_SHOP = 2;
	static final int REQUEST_CODE_SETTING = 3;
	/**
	 * "0" means the exit dialog with a rate button is shown on back press; it becomes "1" once the
	 * rate button is tapped.
	 */
	public String israte = "0";


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initialize calls super.onCreate and setContentView, so it must run before content looks
		// up views.
		initialize(savedInstanceState);
		content();

	}

	private void initialize(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LoadPreferences();

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.Tomato)));

		setStatusBarColor();
		dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
		targetdateFormatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

	}

	private void LoadPreferences() {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		// A missing key reads as "0", so a fresh install shows the rate dialog.
		israte = sharedPreferences.getString("ISRATE", "0");

		// Also reloads AppVar's own preference values; this runs on create and on every back
		// press.
		AppVar.LoadPreferences(this);
	}

	/**
	 * commit writes synchronously; its boolean result is ignored.
	 */
	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void SavePreferences(String key, int value) {
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarColor() {

		// Only Lollipop and later get a coloured status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(this.getResources().getColor(R.color.OrangeRed));
		}

	}

	private void content() {
		// Kept for the QuickAction built in initEvent.
		context = this;

		editTextJudul = (EditText) findViewById(R.id.editTextJudul);
		imageButtonAdd = (ImageButton) findViewById(R.id.imageButtonAddMaster);
		imageButtonMic = (ImageButton) findViewById(R.id.imageButtonMic);
		// The list is held in listviewResult; initEvent sets its adapter and listeners on every
		// reload.
		listviewResult = (ListView) findViewById(R.id.listViewMaster);

		imageButtonAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only non-empty text is saved; it is not trimmed, so a title made only of spaces
				// still counts as text and is saved.
				if (!editTextJudul.getText().toString().equals("")) {
					addNewShopMaster();
				}
			}
		});

		imageButtonMic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});

		// Opens the database and fills the list before the ad is requested.
		connectDB();
		adView = (AdView) findViewById(R.id.adView);
		// Ad requests from the two listed device ids are served as test ads.
		adRequest = new AdRequest.Builder().
				addTestDevice("C02D23B9ADA50746C1A7AAD18B78667F").
				addTestDevice("9447C92266E397AC47127859BD868B39").build();
		adView.loadAd(adRequest);
	}

	private void addNewShopMaster() {

		ShopMaster shopMaster = new ShopMaster();
		String judul = editTextJudul.getText().toString();
		shopMaster.setDescription(judul);

		// A new record is stamped with the current time in AppVar's shared date-time format.
		Date today = Calendar.getInstance().getTime();
		String sdate = AppVar.dateTimeFormat.format(today);
		shopMaster.setTrans_date(sdate);
		// A positive result counts as success: the input is cleared and the list reloaded. Zero or
		// below shows a toast and keeps the text, so the user can try again.
		long flag = dbHelper.saveShopMaster(db, shopMaster);
		if (flag > 0) {
			editTextJudul.setText("");
			this.initEvent();
		} else {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.save_data_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void connectDB() {
		dbHelper = new DatabaseAssetHelper(this);

		try {
			// createDatabase may throw IOException; wrapping it in an Error ends the app, since
			// nothing later can run without the database.
			dbHelper.createDatabase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database", ioe);

		}

		try {

			// The helper is opened first, then the writable handle is kept in db for every later
			// query and save.
			dbHelper.openDatabase();
			db = dbHelper.getWritableDatabase();

		} catch (SQLException sqle) {

			throw sqle;

		}
		this.initEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handle is closed first, then the helper.
		db.close();
		dbHelper.close();
		dbHelper.closeDataBase();
	}

	// Menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Settings is started for a result so the list can reload on return; the report screen is
		// started without one.
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SETTING);
		}
		else if (id == R.id.action_report) {
			Intent intent = new Intent(this, ReportActivity.class);
			startActivity(intent);
		} else return super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * A simpler edit that changes only the description of the current record, then saves and
	 * reloads.
	 */
	private void showEditDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Title");
		alert.setMessage("Message");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);
		input.setText(AppVar.CURRENT_SHOPMASTER.getDescription());

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				AppVar.CURRENT_SHOPMASTER.setDescription(value);
				dbHelper.saveShopMaster(db, AppVar.CURRENT_SHOPMASTER);
				initEvent();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.show();
	}

	/**
	 * Builds the edit dialog for AppVar.CURRENT_SHOPMASTER, filling in its title and its date in
	 * display form.
	 */
	private void showDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_edit_judulbelanja);
		dialog.setTitle(getResources().getString(R.string.edit_judul_belanja));
		editTextDlgJudul = (EditText) dialog.findViewById(R.id.editTextDlgJudulBelanja);
		editTextDlgTanggal = (EditText) dialog.findViewById(R.id.editTextDlgTanggalBelanja);

		String realduedate = AppVar.CURRENT_SHOPMASTER.getTrans_date();

		// If trans_date cannot be parsed, date keeps the new Date() value, so the dialog shows
		// today's date.
		try {
			date = new Date();
			date = targetdateFormatter.parse(realduedate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String duedate = dateFormatter.format(date);
		editTextDlgTanggal.setText(duedate);

		editTextDlgJudul.setText(AppVar.CURRENT_SHOPMASTER.getDescription());

		// Must come after date is set, because the picker is seeded from it.
		setDateTimeField();

		Button dialogButton = (Button) dialog.findViewById(R.id.buttonOK);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or spaces-only title shows an error and leaves the dialog open; only a
				// valid title saves and closes it.
				if (editTextDlgJudul.getText().toString().trim().equals("")) {
					editTextDlgJudul.setError(getResources().getString(R.string.error_judul_blank));
				}

				else {
					updateJudul();
					dialog.dismiss();
				}

			}
		});

		Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
		dialogCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Turns the display date back into the stored form. The display form carries no time, so
	 * "14-Mar-2015" is saved as "20150314 00:00:00". If parsing fails, date keeps the value set
	 * when the dialog opened.
	 */
	public void updateJudul() {
		String duedate = editTextDlgTanggal.getText().toString();

		try {
			date = dateFormatter.parse(duedate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String realduedate = targetdateFormatter.format(date);

		String value = editTextDlgJudul.getText().toString();
		AppVar.CURRENT_SHOPMASTER.setDescription(value);
		AppVar.CURRENT_SHOPMASTER.setTrans_date(realduedate);
		dbHelper.saveShopMaster(db, AppVar.CURRENT_SHOPMASTER);
		initEvent();
	}

	/**
	 * Tapping the date field opens a picker seeded with date. The chosen day is written back to
	 * the field in display form, and the picker's month is zero-based, just as Calendar.set
	 * expects.
	 */
	private void setDateTimeField() {
		editTextDlgTanggal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fromDatePickerDialog.show();
			}
		});

		newCalendar = Calendar.getInstance();
		newCalendar.setTime(date);
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				editTextDlgTanggal.setText(dateFormatter.format(newDate.getTime()));
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Reloads the list from the database and rebuilds the QuickAction menu and the row listener.
	 * Every save, delete and status change calls it to refresh the screen.
	 */
	public void initEvent() {

		// Empties the old list, which the previous adapter still holds, before the field is
		// pointed at the new query result.
		shopMasterList.clear();

		shopMasterList = dbHelper.selectShopMaster(db, "20150101", "20151231", "1");

		shopMasterAdapter = new ShopMasterAdapter(this, R.layout.rowbill, shopMasterList);

		listviewResult.setAdapter(shopMasterAdapter);

		// The array is read by index (0 view, 1 paid, 2 cancel paid, 3 edit, 4 delete), so it
		// needs at least five entries.
		String[] arr_ctx_menu = getResources().getStringArray(R.array.context_menu_items);
		ActionItem viewItem = new ActionItem(ID_VIEW, arr_ctx_menu[0], getResources().getDrawable(
				R.drawable.ic_action_new));
		ActionItem paidItem = new ActionItem(ID_PAID, arr_ctx_menu[1], getResources().getDrawable(
				R.drawable.ic_action_accept));
		ActionItem cancelpaidItem = new ActionItem(ID_CANCEL_PAID, arr_ctx_menu[2], getResources()
				.getDrawable(R.drawable.ic_action_cancel_d));
		ActionItem delItem = new ActionItem(ID_DEL, arr_ctx_menu[4], getResources().getDrawable(
				R.drawable.ic_action_discard));
		ActionItem editItem = new ActionItem(ID_EDIT, arr_ctx_menu[3], getResources()
				.getDrawable(R.drawable.ic_action_edit));

		final QuickAction mQuickAction = new QuickAction(context, LinearLayout.VERTICAL);

		// The order of addActionItem calls is the order shown: view, edit, paid, cancel paid,
		// delete.
		mQuickAction.addActionItem(viewItem);
		mQuickAction.addActionItem(editItem);
		mQuickAction.addActionItem(paidItem);
		mQuickAction.addActionItem(cancelpaidItem);

		mQuickAction.addActionItem(delItem);

		mQuickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				ActionItem actionItem = source.getActionItem(pos);

				if (actionId == ID_VIEW) {

					// No extras are passed, because the row was already stored in
					// AppVar.CURRENT_SHOPMASTER by the row tap.
					Intent i = new Intent(MainActivity.this, ShopActivity.class);
					MainActivity.this.startActivityForResult(i, REQUEST_CODE_SHOP);
				} else if (actionId == ID_DEL) {

					delBill();

				} else if (actionId == ID_PAID) {

					markAsPaid("1");

				} else if (actionId == ID_CANCEL_PAID) {

					markAsPaid("0");

				} else if (actionId == ID_EDIT) {

					showDialog();

				} else {
					Toast.makeText(getApplicationContext(),
							actionItem.getTitle() + " item selected on row " + mSelectedRow,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// mSelectedRowLayout is set on row click before any dismiss can happen. Dismissing resets
				// that row to the normal colour.
				mSelectedRowLayout.setBackgroundColor(getResources().getColor(R.color.Bisque));
			}
		});

		listviewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The current record is set before the menu is shown, so any action chosen from it
				// works on this row.
				mSelectedRow = position;
				AppVar.CURRENT_SHOPMASTER = (ShopMaster) parent.getItemAtPosition(position);

				mQuickAction.show(view);

				mSelectedRowLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutListMaster);

				mSelectedRowLayout.setBackgroundColor(getResources().getColor(R.color.LightSalmon));
			}
		});

		// Moving focus to the list and then hiding the keyboard closes it after an add or edit;
		// hideKeyboard does nothing if no view has focus.
		listviewResult.requestFocus();
		hideKeyboard();

	}

	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Asks for confirmation, naming the record's description; only "yes" deletes it.
	 */
	public void delBill() {

		String dtitle = getResources().getString(R.string.deltitlemaster) + " '"
				+ AppVar.CURRENT_SHOPMASTER.getDescription() + "' ?";
		new AlertDialog.Builder(this).setTitle(dtitle)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						processDelete();
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Callers pass "1" to mark the record paid or "0" to undo that; the record is saved and the
	 * list reloaded.
	 */
	public void markAsPaid(String pstatus) {

		AppVar.CURRENT_SHOPMASTER.setStatus(pstatus);
		dbHelper.saveShopMaster(db, AppVar.CURRENT_SHOPMASTER);
		initEvent();

	}

	public void processDelete() {

		dbHelper.deleteShopMaster(db, AppVar.CURRENT_SHOPMASTER.getId());
		initEvent();
	}

	/**
	 * Asks for free-form speech in the device's default locale. If no activity can handle
	 * recognition, startActivityForResult throws, and a toast is shown instead.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			// The detail and settings screens trigger a reload only when they return RESULT_OK
			// with a non-null intent.
			case REQUEST_CODE_SHOP: {

				if (resultCode == Activity.RESULT_OK) {
					if (null != data) {
						this.initEvent();
					}

				}
				break;
			}
			case REQUEST_CODE_SETTING: {

				if (resultCode == Activity.RESULT_OK) {

					if (null != data) {

						this.initEvent();
					}

				}
				break;
			}
			case REQ_CODE_SPEECH_INPUT: {
				if (resultCode == RESULT_OK && null != data) {

					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// The first recognised phrase replaces the title text; it is not saved until
					// the add button is pressed.
					editTextJudul.setText(result.get(0));
				}
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Re-reads the flag so a rating made earlier is respected.
		LoadPreferences();
		if (israte.equals("0")) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialogexit);

			Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogYes);
			Button dialogBatalButton = (Button) dialog.findViewById(R.id.btnDialogNo);
			Button dialogRateButton = (Button) dialog.findViewById(R.id.btnDialogRate);
			dialogButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			dialogBatalButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialogRateButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					final String appName = getPackageName();
					// your package name
					try {
						// Tries the on-device store app first and falls back to the store's web
						// page if nothing handles the market link.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ appName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
								+ appName)));
					}

					// Saved after the store is opened, so later back presses skip the dialog and
					// finish at once.
					SavePreferences("ISRATE", "1");
				}
			});

			dialog.show();
		} else finish();
	}

}
