/*
 * Lets the user pick a currency symbol from a resource array and saves both the chosen position
 * and the symbol through AppVar.SavePreferences. onCreate loads the arrays, fills the spinner with
 * symbols, then selects the saved position, or 1 if none is saved. The save action stores the
 * choice and finishes. Each call to finish returns RESULT_OK with a "refreshflag" extra, which is
 * "1" only after a save.
 */
package net.brirerel.catatbelanja;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingActivity extends ActionBarActivity {
	Spinner spinnerCurrency;
	ArrayAdapter<String> arrcurrency;
	ArrayList<String> regionlist;
	String[] currencycodeArray;
	String[] currencysymbolArray;

	private String refreshflag = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.Tomato)));
		setStatusBarColor();
		// The code and symbol arrays are read together so that one spinner position indexes both.
		// The spinner shows symbols, and regionlist holds the codes.
		currencycodeArray = getResources().getStringArray(R.array.currency_code);
		currencysymbolArray = getResources().getStringArray(R.array.currency_symbol);
		regionlist = new ArrayList<String>(Arrays.asList(currencycodeArray));

		initUI();
		initData();
		LoadPreferences();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(
					R.color.OrangeRed));
		}
	}

	private void initUI() {
		spinnerCurrency = (Spinner) this.findViewById(R.id.spinnerCurrency);
	}

	private void initData() {
		arrcurrency = new ArrayAdapter<String>(SettingActivity.this, android.R.layout.simple_list_item_1, currencysymbolArray);
		spinnerCurrency.setAdapter(arrcurrency);
	}

	private void LoadPreferences() {

		// This stores the preferences in the static AppVar field, private to the app under the
		// name "MyPrefs".
		AppVar.sharedPreferences = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		int spinnerPosition = AppVar.sharedPreferences.getInt(
				AppVar.KEY_CURRENCY_KODE, 1);
		spinnerCurrency.setSelection(spinnerPosition);
	}

	private void saveSetting() {
		refreshflag = "1";
		// The zero-based position is saved as the int that LoadPreferences reads back.
		int idcurrency = spinnerCurrency.getSelectedItemPosition();
		AppVar.SavePreferences(AppVar.KEY_CURRENCY_KODE, idcurrency);
		// The symbol at the same index is saved too, so its text is stored next to the position.
		String cursymbol = currencysymbolArray[idcurrency];
		AppVar.SavePreferences(AppVar.KEY_CURRENCY_SYMBOL,
				cursymbol);
		Toast.makeText(getBaseContext(),
				getResources().getString(R.string.save_data_success),
				Toast.LENGTH_SHORT).show();
		// finish sets the activity result, so refreshflag has to be set to "1" first.
		finish();
	}

	private void selectSpinnerItemByValue(Spinner spnr,
			ArrayList<SpinnerObjek> datalist, String value) {
		for (int position = 0; position < datalist.size(); position++) {
			String ids = datalist.get(position).id;
			if (ids.equals(value)) {
				spnr.setSelection(position);
				break;
			} // If id match with value,setSelection on that item, and break for
				// loop
		}
	}

	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_action, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean bret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_menu_save:
			saveSetting();
			break;

		default:
			bret = super.onOptionsItemSelected(item);
		}

		return bret;
	}

	@Override
	public void finish() {
		System.gc();
		Intent data = new Intent();
		// Leaving by Home or Back also ends here, with refreshflag still "0", which tells the
		// caller nothing was saved.
		data.putExtra("refreshflag", refreshflag);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
