/*
 * Exercises the screen of one shopping list's items. Every test reaches it the way the app does:
 * open starts MainActivity and taps View on row 0, then checks that AppVar.CURRENT_SHOPMASTER
 * holds the seeded list's id. It then builds ShopActivity from the intent MainActivity started for
 * a result. The main activity and that intent are kept in fields, so
 * assertTheMainScreenReloadsAfter can feed ShopActivity's result back and check the reloaded
 * total. buy fills the three entry fields and presses the buy button; other tests use the item
 * pop-up, the edit dialog, the note-mode radio buttons, the export menu and AppUtil's number
 * formatting.
 */
package net.brirerel.catatbelanja;

import static net.brirerel.catatbelanja.TestData.idle;
import static net.brirerel.catatbelanja.TestData.item;
import static net.brirerel.catatbelanja.TestData.list;
import static net.brirerel.catatbelanja.TestData.start;
import static net.brirerel.catatbelanja.TestData.tapAction;
import static net.brirerel.catatbelanja.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import net.brirerel.catatbelanja.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
	/**
	 * Set by open and read by assertTheMainScreenReloadsAfter, so a test calling that helper must
	 * call open first.
	 */
	private MainActivity main;
	private ShadowActivity.IntentForResult opened;

	/** Opens the list through the main screen's view action, as the app does. */
	private ShopActivity open(String listId) {
		main = start(MainActivity.class);
		tapAction((ListView) main.findViewById(R.id.listViewMaster), 0, "View");
		// open always taps row 0, so this check makes sure row 0 is the list the test seeded and
		// that View recorded it.
		assertEquals(listId, AppVar.CURRENT_SHOPMASTER.getId());
		opened = shadowOf(main).getNextStartedActivityForResult();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, opened.intent).setup().visible().get();
		idle();
		return shop;
	}

	private static ListView items(Activity shop) {
		return (ListView) shop.findViewById(R.id.listViewShop);
	}

	private static ShopDetail row(Activity shop, int position) {
		return (ShopDetail) items(shop).getItemAtPosition(position);
	}

	private static EditText field(Activity shop, int id) {
		return (EditText) shop.findViewById(id);
	}

	/**
	 * Fills name, price and quantity before the click; the price text goes through the field's
	 * thousands grouping as it is set.
	 */
	private static void buy(Activity shop, String name, String price, String qty) {
		field(shop, R.id.editTextItem).setText(name);
		field(shop, R.id.editTextBPrice).setText(price);
		field(shop, R.id.editTextBJumlah).setText(qty);
		shop.findViewById(R.id.buttonBBeli).performClick();
	}

	@Test
	public void buySavesABoughtItemAtPriceTimesQuantityAndUpdatesTitleAndTotal() throws Exception {
		ShopActivity shop = open(list("Weekly", "20261201 10:00:00"));
		AutoCompleteTextView name = (AutoCompleteTextView) shop.findViewById(R.id.editTextItem);
		// The name field offers autocompletion whose first suggestion is the first entry of the
		// groceries array.
		assertEquals(shop.getResources().getStringArray(R.array.groceries)[0], name.getAdapter().getItem(0));

		// Typing 1250000 shows 1,250,000, and buying with that grouped text still parses to
		// 1250000 because the separators are stripped before saving.
		field(shop, R.id.editTextBPrice).setText("1250000");
		assertEquals("1,250,000", field(shop, R.id.editTextBPrice).getText().toString());
		buy(shop, "Beras", "1,250,000", "2");

		assertEquals(1, items(shop).getCount());
		assertEquals("Beras", row(shop, 0).getItem_desc());
		assertEquals("1", row(shop, 0).getStatus());
		assertEquals(1250000, row(shop, 0).getPrice(), 0);
		// Buying saves the item as bought with sub_total = price x qty = 1250000 x 2 = 2500000. It
		// also clears all three fields and refreshes the (bought/all) count and the total.
		assertEquals(2500000, row(shop, 0).getSub_total(), 0);
		assertEquals("", field(shop, R.id.editTextItem).getText().toString());
		assertEquals("", field(shop, R.id.editTextBPrice).getText().toString());
		assertEquals("", field(shop, R.id.editTextBJumlah).getText().toString());
		assertEquals("Weekly (1/1)", text(shop.getWindow().getDecorView(), R.id.textViewJudul));
		assertEquals("RP2,500,000", field(shop, R.id.editTextTotalPrice).getText().toString());
	}

	@Test
	public void buyShowsTheErrorOfTheFirstEmptyFieldAndSavesNothing() throws Exception {
		ShopActivity shop = open(list("Weekly", "20261201 10:00:00"));

		// Fields are checked in the order name, price, quantity, and only the first empty one gets
		// an error, so with all blank the price field has none.
		buy(shop, "", "", "");
		assertEquals(shop.getString(R.string.error_itemname_blank), field(shop, R.id.editTextItem).getError());
		assertNull(field(shop, R.id.editTextBPrice).getError());

		buy(shop, "Gula", "", "");
		assertEquals(shop.getString(R.string.pricemustfill), field(shop, R.id.editTextBPrice).getError());
		assertNull(field(shop, R.id.editTextBJumlah).getError());

		buy(shop, "Gula", "15000", "");
		assertEquals(shop.getString(R.string.qtymustbefill), field(shop, R.id.editTextBJumlah).getError());
		// None of the three refused attempts saved an item.
		assertEquals(0, items(shop).getCount());
	}

	@Test
	public void micFillsTheItemNameWithTheFirstResult() throws Exception {
		ShopActivity shop = open(list("Weekly", "20261201 10:00:00"));
		shop.findViewById(R.id.imageButtonMic).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());

		// Of the two recognition results, only the first, telur, fills the item name.
		shadowOf(shop).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("telur", "tepung"))));
		assertEquals("telur", field(shop, R.id.editTextItem).getText().toString());
	}

	@Test
	public void noteModeSavesTheNameAloneNotBought() throws Exception {
		ShopActivity shop = open(list("Weekly", "20261201 10:00:00"));
		View chooser = shop.findViewById(R.id.llbeli);
		View add = shop.findViewById(R.id.buttonTambah);
		// The add button is INVISIBLE while buy mode is on.
		assertEquals(View.INVISIBLE, add.getVisibility());

		((RadioButton) shop.findViewById(R.id.radioiPhone)).setChecked(true);
		// Checking the note radio button hides the buy block entirely (GONE) and shows the add
		// button.
		assertEquals(View.GONE, chooser.getVisibility());
		assertEquals(View.VISIBLE, add.getVisibility());

		// A name of only spaces is refused without saving.
		field(shop, R.id.editTextItem).setText("  ");
		add.performClick();
		assertEquals(0, items(shop).getCount());
		field(shop, R.id.editTextItem).setText("Sabun");
		add.performClick();

		assertEquals(1, items(shop).getCount());
		assertEquals("Sabun", row(shop, 0).getItem_desc());
		// A note is saved with status "0", so the title counts it as (0/1).
		assertEquals("0", row(shop, 0).getStatus());
		assertEquals("Weekly (0/1)", text(shop.getWindow().getDecorView(), R.id.textViewJudul));

		((RadioButton) shop.findViewById(R.id.radioAndroid)).setChecked(true);
		// Switching back to the other radio button brings the buy block back.
		assertEquals(View.VISIBLE, chooser.getVisibility());
	}

	@Test
	public void buyAndCancelBuyFromThePopUpStrikeTheItemAndChangeTheTotal() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Telur", 2, 1500, "0");
		ShopActivity shop = open(id);

		// Buy from the pop-up marks the seeded 2 x 1500 item bought, so the total becomes RP3,000
		// and its name is struck through. Cancel buy reverses both, bringing the total to RP0.
		tapAction(items(shop), 0, "Buy");
		assertEquals("1", row(shop, 0).getStatus());
		assertEquals("RP3,000", field(shop, R.id.editTextTotalPrice).getText().toString());
		TextView name = (TextView) items(shop).getChildAt(0).findViewById(R.id.textViewRowDesc);
		assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		tapAction(items(shop), 0, "Cancel buy");
		assertEquals("0", row(shop, 0).getStatus());
		assertEquals("Weekly (0/1)", text(shop.getWindow().getDecorView(), R.id.textViewJudul));
		assertEquals("RP0", field(shop, R.id.editTextTotalPrice).getText().toString());
	}

	@Test
	public void editSavesTheDialogsValuesAndItsBuyButtonMarksTheItemBought() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Telur", 2, 12500, "0");
		ShopActivity shop = open(id);

		tapAction(items(shop), 0, "Edit");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edtnamabarang);
		EditText price = (EditText) dialog.findViewById(R.id.edthargabarang);
		EditText qty = (EditText) dialog.findViewById(R.id.edtjumlahbarang);
		assertEquals("Telur", name.getText().toString());
		// The edit dialog shows the stored price grouped in thousands.
		assertEquals("12,500", price.getText().toString());
		assertEquals("2", qty.getText().toString());

		// A blank name is refused with the same error as the buy form.
		name.setText("");
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(shop.getString(R.string.error_itemname_blank), name.getError());

		name.setText("Telur ayam");
		// Emptied price and quantity are saved as 0, and OK alone leaves the item unbought.
		price.setText("");
		qty.setText("");
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Telur ayam", row(shop, 0).getItem_desc());
		assertEquals(0, row(shop, 0).getPrice(), 0);
		assertEquals(0, row(shop, 0).getQty());
		assertEquals("0", row(shop, 0).getStatus());

		tapAction(items(shop), 0, "Edit");
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edthargabarang)).setText("3000");
		((EditText) dialog.findViewById(R.id.edtjumlahbarang)).setText("4");
		// The dialog's buy button saves the new values and marks the item bought: 3000 x 4 =
		// 12000, which is also the list total.
		dialog.findViewById(R.id.dialogButtonBuy).performClick();
		assertEquals("1", row(shop, 0).getStatus());
		assertEquals(12000, row(shop, 0).getSub_total(), 0);
		assertEquals("RP12,000", field(shop, R.id.editTextTotalPrice).getText().toString());
	}

	@Test
	public void deletingTheLastItemLeavesATotalOfZero() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Telur", 2, 1500, "1");
		ShopActivity shop = open(id);
		assertEquals("RP3,000", field(shop, R.id.editTextTotalPrice).getText().toString());

		tapAction(items(shop), 0, "Delete");

		// With no items left, the title drops its (bought/all) suffix and the total shows RP0
		// rather than staying at the old RP3,000.
		assertEquals(0, items(shop).getCount());
		assertEquals("Weekly", text(shop.getWindow().getDecorView(), R.id.textViewJudul));
		assertEquals("RP0", field(shop, R.id.editTextTotalPrice).getText().toString());
	}

	@Test
	public void exportWritesTheSpreadsheetAndOffersItByEmail() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Kopi", 1, 9000, "0");
		ShopActivity shop = open(id);
		// One bought item (Beras 2 x 12500) and one unbought item (Kopi) let the sheet show both
		// status words, with a total of 25,000 from the bought item alone.
		buy(shop, "Beras", "12500", "2");

		// The report menu item exports the list. The file is offered through a chooser wrapped
		// around an ACTION_SEND intent whose stream extra points at the spreadsheet.
		shadowOf(shop).clickMenuItem(R.id.action_report);

		Intent chooser = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The file sits in the ahshoplist folder of external storage and ends in .xls.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ahshoplist"), file.getParentFile());
		assertTrue(file.getName().endsWith(".xls"));

		// getCell takes column then row. Rows 0 to 2 hold title, date and total, row 5 the column
		// headings, and items start at row 6.
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		assertEquals("Judul Belanja : Weekly", sheet.getCell(0, 0).getContents());
		assertEquals("Tanggal : 01-Dec-2026", sheet.getCell(0, 1).getContents());
		assertEquals("Total : RP25,000", sheet.getCell(0, 2).getContents());
		assertEquals("Item", sheet.getCell(0, 5).getContents());
		// Beras comes before Kopi in the sheet although Kopi was seeded first.
		assertEquals("Beras", sheet.getCell(0, 6).getContents());
		assertEquals("2", sheet.getCell(1, 6).getContents());
		assertEquals("12,500", sheet.getCell(2, 6).getContents());
		// Column 3 holds Sudah for the bought item and Belum for the unbought one, and column 4
		// holds the grouped sub-total.
		assertEquals("Sudah", sheet.getCell(3, 6).getContents());
		assertEquals("25,000", sheet.getCell(4, 6).getContents());
		assertEquals("Kopi", sheet.getCell(0, 7).getContents());
		assertEquals("Belum", sheet.getCell(3, 7).getContents());
	}

	/**
	 * Uses main and opened from the last open call. It hands ShopActivity's result to the main
	 * screen and checks row 0's amount after the reload.
	 */
	private void assertTheMainScreenReloadsAfter(ShopActivity shop, String total) {
		assertTrue(shop.isFinishing());
		shadowOf(main).receiveResult(opened.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		idle();
		assertEquals(total, text(((ListView) main.findViewById(R.id.listViewMaster)).getChildAt(0),
				R.id.textViewAmount));
	}

	@Test
	public void backAndUpReturnToTheMainScreenWhichReloads() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		ShopActivity shop = open(id);
		buy(shop, "Beras", "12500", "2");
		// Back finishes with a result that makes the main screen reload to 2 x 12500 = RP25,000.
		shop.onBackPressed();
		assertTheMainScreenReloadsAfter(shop, "RP25,000");

		shop = open(id);
		// ShopActivity's parent is MainActivity, so Up returns there.
		assertEquals(MainActivity.class.getName(), shop.getSupportParentActivityIntent().getComponent().getClassName());
		// Adding Gula at 5000 raises the list to 25000 + 5000 = RP30,000 once Up hands the result
		// back.
		buy(shop, "Gula", "5000", "1");
		shadowOf(shop).clickMenuItem(android.R.id.home);
		assertTheMainScreenReloadsAfter(shop, "RP30,000");
	}

	@Test
	public void amountsAreGroupedInThousandsBehindTheCurrencySymbol() {
		Context context = RuntimeEnvironment.getApplication();
		// to999 puts the currency symbol before a thousands-grouped number and keeps the fraction:
		// 1234567.5 gives RP1,234,567.5, and 0.0 gives RP0 with no decimals.
		assertEquals("RP1,234,567.5", AppUtil.to999(context, "1234567.5"));
		assertEquals("RP0", AppUtil.to999(context, 0.0));
		// At most three decimals are kept, so 0.1254 comes out as 0.125.
		assertEquals("RP0.125", AppUtil.to999(context, "0.1254"));
		// to999D groups in thousands the same way but adds no symbol.
		assertEquals("1,250,000", AppUtil.to999D(context, 1250000.0));
	}
}
