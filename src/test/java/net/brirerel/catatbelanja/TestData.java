/*
 * Helpers for Robolectric tests that write lists and items into the database through
 * DatabaseAssetHelper, then start activities and drive dialogs, date pickers and list pop-ups the
 * way a user would. Each write gets its database from db(), which calls createDatabase before
 * opening it for writing. The screen helpers idle the main looper after acting, so posted work
 * finishes before a test reads views.
 */
package net.brirerel.catatbelanja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Saves lists and items through the app's own DatabaseAssetHelper, and works its screens. */
final class TestData {

	static SQLiteDatabase db() throws Exception {
		DatabaseAssetHelper helper = new DatabaseAssetHelper(RuntimeEnvironment.getApplication());
		helper.createDatabase();
		return helper.getWritableDatabase();
	}

	static String list(String title, String date) throws Exception {
		ShopMaster list = new ShopMaster();
		list.setDescription(title);
		list.setTrans_date(date);
		// The value saveShopMaster returns is turned into a String, the form that item takes for
		// its listId.
		return "" + new DatabaseAssetHelper(RuntimeEnvironment.getApplication()).saveShopMaster(db(), list);
	}

	static void item(String listId, String name, int qty, double price, String status) throws Exception {
		ShopDetail item = new ShopDetail();
		item.setSm_id(listId);
		item.setItem_desc(name);
		item.setQty(qty);
		item.setPrice(price);
		// The subtotal is stored precomputed, so qty 3 at price 2500.0 saves 7500.0.
		item.setSub_total(qty * price);
		item.setStatus(status);
		new DatabaseAssetHelper(RuntimeEnvironment.getApplication()).saveShopDetail(db(), item);
	}

	static <T extends Activity> T start(Class<T> activityClass) {
		T activity = Robolectric.setupActivity(activityClass);
		// Idling runs work the activity posted during setup before the test looks at it.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps a date field of the dialog and sets the picker it opens to the given day. */
	static void pick(Dialog dialog, int field, int year, int month, int day) {
		dialog.findViewById(field).performClick();
		// The click just opened the picker, so it is the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Pressing the positive button delivers the chosen date to the picker's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps a row of the list, then the pop-up's action with the given title. */
	static void tapAction(ListView listView, int row, String title) {
		// Pending work is run first so the list's rows exist before the click.
		idle();
		shadowOf(listView).performItemClick(row);
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		// Every child is checked and every one whose text matches the title is clicked.
		for (int i = 0; i < actions.getChildCount(); i++) {
			if (((TextView) actions.getChildAt(i)).getText().toString().equals(title)) {
				actions.getChildAt(i).performClick();
			}
		}
		idle();
	}
}
