/*
 * Shows the items of the shopping record held in AppVar.CURRENT_SHOPMASTER, under a title that
 * gives its description and the sum of the items' subtotals. onCreate builds the views, copies the
 * bundled database when the file is absent, opens it and loads a banner ad. It then runs
 * initEvent, which queries the details into the list adapter and builds the title from them.
 * onDestroy closes the connection and then the helper.
 */
package net.brirerel.catatbelanja;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.brirerel.catatbelanja.util.AppUtil;

public class DetailActivity extends ActionBarActivity {
	Spinner spinnerType, spinnerStatus;
	EditText edtStartdate, edtEnddate;
    private SimpleDateFormat dateFormatter, targetdateFormatter;
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	private Dialog dialog;
	ListView listviewreport;
	String[] arrstatus =null;
    ArrayList<ShopDetail> shopDetailList = new ArrayList<ShopDetail>();
	DatabaseAssetHelper dbHelper;
	SQLiteDatabase db;
    ReportDetailAdapter reportDetailAdapter;
	TextView tvTitle;
	String sdate="", edate="";
	AdView adView;
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_report);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Tomato)));
		setStatusBarColor();
		dateFormatter= new SimpleDateFormat("dd-MMM-yyyy");
		targetdateFormatter = new SimpleDateFormat("yyyyMMdd");
		initView();
		dbHelper = new DatabaseAssetHelper(this);
		try {
			// This must come before openDatabase, which opens the file at that path read-write.
			dbHelper.createDatabase();
		} catch (IOException e) {
			throw new Error("Unable to create database", e);
		}

		try {
			dbHelper.openDatabase();
			// db, from the helper, is the connection that every query here uses; openDatabase
			// keeps a separate connection that closeDataBase closes.
			db = dbHelper.getWritableDatabase();

		} catch (SQLException sqle) {
			// The exception is rethrown, so a database that fails to open stops the activity.
			throw sqle;
		}
		// Set AD
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		initValue();
		initEvent();


    }
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public void setStatusBarColor(){
	// Window.setStatusBarColor exists only from Lollipop, so older devices keep the default bar
	// colour.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(this.getResources().getColor(R.color.OrangeRed));

	}
}
	private void initValue() {
	}

	private void initView() {
		listviewreport = (ListView) findViewById(R.id.listViewReport);
		tvTitle = (TextView) findViewById(R.id.textViewReportTitle);

	}
	private void initEvent() {
		String stitle= getResources().getString(R.string.judulbelanja)+" :"+AppVar.CURRENT_SHOPMASTER.getDescription();
		// selectShopDetail returns the items newest first, since it orders by _id descending.
		shopDetailList = dbHelper.selectShopDetail(db,AppVar.CURRENT_SHOPMASTER.getId());
		reportDetailAdapter = new ReportDetailAdapter(this, R.layout.rowreport, shopDetailList);
		listviewreport.setAdapter(reportDetailAdapter);
		// getTotal reads shopDetailList, so it has to run after the list is loaded above.
		stitle=stitle+"\n"+getTotal();
		tvTitle.setText(stitle);
	}
	/**
	 * Every item is summed, whatever its status: items of 5000 with status 1 and 3000 with status
	 * 0 give 8000 here, while selectShopMaster's sub_total for the same record is 5000.
	 */
	private String getTotal() {
		Double total = 0.0;
		Double amount = 0.0;
        for (ShopDetail billing : shopDetailList) {
             amount = billing.getSub_total();
			 total += amount;
        }
		String sumrpt= getResources().getString(R.string.total)+" : "+AppUtil.to999(this, ""+total);
		return sumrpt;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The report's menu is not inflated here: its set-parameter item needs the report's dialog.

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_setparam) {
			dialog.show();
			return true;
		}
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The query connection is closed first, then the helper, then the connection that
		// openDatabase made.
		db.close();
		dbHelper.close();
		dbHelper.closeDataBase();
	}

}
