/*
 * Shows the shopping records that dbHelper.getReportData returns for a date range the user picks,
 * with the period and the summed total in the title. onCreate opens the asset-backed database and
 * loads an ad. It then opens a dialog whose two date fields default to today, and each field opens
 * its own date picker. OK converts the dd-MMM-yyyy text to yyyyMMdd and rebinds the list. Tapping
 * a row puts that record in AppVar.CURRENT_SHOPMASTER and opens DetailActivity, and the action-bar
 * item reopens the same dialog.
 */
package net.brirerel.catatbelanja;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.brirerel.catatbelanja.util.AppUtil;

public class ReportActivity extends ActionBarActivity {
	ListView listviewreport;
	TextView tvTitle;
	String[] arrstatus = null;
	EditText edtStartdate, edtEnddate;
	private Dialog dialog;
	Spinner spinnerStatus;
	Spinner spinnerType;
	ReportAdapter reportAdapter;
	ArrayList<ShopMaster> shopMasterList = new ArrayList<ShopMaster>();
	AdView adView;
	AdRequest adRequest;
	DatabaseAssetHelper dbHelper;
	private SimpleDateFormat dateFormatter;
	private SimpleDateFormat targetdateFormatter;
	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;

	String sdate = "";
	String edate = "";
	SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.Tomato)));

		setStatusBarColor();
		// dateFormatter is the text shown in the dialog fields, and targetdateFormatter is the
		// form passed to the query, so "05-Mar-2015" becomes "20150305". No Locale is given, so
		// the month text follows the device's default locale.
		dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
		targetdateFormatter = new SimpleDateFormat("yyyyMMdd");

		initView();

		dbHelper = new DatabaseAssetHelper(this);
		// A failure to create the database is rethrown as an Error, which stops the activity
		// instead of letting it run without data.
		try {
			dbHelper.createDatabase();
		} catch (IOException e) {
			throw new Error("Unable to create database", e);
		}
		try {
			dbHelper.openDatabase();
			// db stays open for the whole life of the activity and is closed in onDestroy.
			db = dbHelper.getWritableDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		adView = (AdView) this.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The dialog opens last because its OK button runs initEvent, which needs dbHelper and db
		// already open and the dialog's date fields in place.
		initValue();
		showDialog();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarColor() {
		// The status bar is only recoloured on Lollipop and later; older versions keep the
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(
					R.color.OrangeRed));
		}
	}

	private void initValue() {
	}

	private void initView() {
		listviewreport = (ListView) findViewById(R.id.listViewReport);
		tvTitle = (TextView) findViewById(R.id.textViewReportTitle);
	}

	private void initEvent() {
		String startdate = edtStartdate.getText().toString();
		Date date = new Date();
		Date duptodate = new Date();
		// If a field can't be parsed, date keeps its initial value of the current moment, so that
		// bound falls back to today and only a stack trace shows it.
		try {
			date = dateFormatter.parse(startdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String realstartdate = targetdateFormatter.format(date);
		String enddate = edtEnddate.getText().toString();
		try {
			duptodate = dateFormatter.parse(enddate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String realenddate = targetdateFormatter.format(duptodate);
		// The title shows the dates as typed, not the yyyyMMdd strings, e.g. "Period :05-Mar-2015
		// - 10-Mar-2015".
		String stitle = "Period :" + startdate + " - " + enddate;
		// shopMasterList is replaced, not filled. The click listener reads the field at click time, so
		// the field and the adapter must always be replaced together to keep positions in step.
		shopMasterList = dbHelper.getReportData(db, realstartdate, realenddate);
		reportAdapter = new ReportAdapter(ReportActivity.this,
				R.layout.rowreport, shopMasterList);
		listviewreport.setAdapter(reportAdapter);
		listviewreport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record goes to DetailActivity through the static AppVar field, so the Intent
				// carries no extras.
				AppVar.CURRENT_SHOPMASTER = shopMasterList.get(position);
				Intent i = new Intent(ReportActivity.this, DetailActivity.class);
				startActivity(i);
			}
		});
		// getTotal reads shopMasterList, so it must run after the new query result is stored.
		stitle = stitle + "\n" + getTotal();
		tvTitle.setText(stitle);
	}

	private String getTotal() {
		// Each record's total_price string is parsed as a double and added up, so "15000" and
		// "2500.5" give 17500.5. An empty list gives 0.0, and a non-numeric price throws
		// NumberFormatException.
		Double total = 0.0;
		Double amount = 0.0;
		for (ShopMaster billing : shopMasterList) {
			amount = Double.parseDouble(billing.getTotal_price());
			total = total + amount;
		}
		// ""+total uses Java's double text, such as "17500.5", because to999 is given a String
		// here.
		String sumrpt = "Total : " + AppUtil.to999(this, ""+total);
		return sumrpt;
	}

	private void showDialog() {
		// custom dialog
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_report);
		dialog.setTitle(getResources().getString(R.string.action_menu_setparam));

		// set the custom dialog components - date fields and buttons
		edtStartdate = (EditText) dialog.findViewById(R.id.editTextStartdate);
		edtEnddate = (EditText) dialog.findViewById(R.id.editTextEnddate);
		Calendar cal = Calendar.getInstance();
		String stoday = dateFormatter.format(cal.getTime());
		edtStartdate.setText(stoday);
		edtEnddate.setText(stoday);
		// This must run after both EditTexts are found, because it attaches listeners to them.
		setDateTimeField();

		// if button is clicked, close the custom dialog
		Button dialogButton = (Button) dialog.findViewById(R.id.buttonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the query runs, so the list and title update
				// behind it.
				dialog.dismiss();
				initEvent();
			}
		});
		Button dialogCancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
		dialogCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog, so the list keeps its previous result, which is
				// empty the first time.
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void setDateTimeField() {
		edtStartdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fromDatePickerDialog.show();
			}
		});
		edtEnddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toDatePickerDialog.show();
			}
		});

		// Both pickers start at today, not at the date already in the field. Picking a date
		// rewrites the field in dateFormatter form, which keeps it parseable by initEvent.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// DatePicker's monthOfYear is zero-based, like Calendar, so it is passed
						// through unchanged.
						newDate.set(year, monthOfYear, dayOfMonth);
						edtStartdate.setText(dateFormatter.format(newDate
								.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						edtEnddate.setText(dateFormatter.format(newDate
								.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR),
				newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bret = true;
		int id = item.getItemId();
		if (id == R.id.action_setparam) {
			// This shows the same dialog instance again, so its OK button reruns initEvent.
			dialog.show();
		} else if (id == android.R.id.home) {
			finish();
		} else {
			bret = super.onOptionsItemSelected(item);
		}

		return bret;
	}

	public void onDestroy() {
		super.onDestroy();
		// The raw db handle is closed first, then the helper and its own database.
		db.close();
		dbHelper.close();
		dbHelper.closeDataBase();
	}
}
