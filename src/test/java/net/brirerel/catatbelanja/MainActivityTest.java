/*
 * Drives the main screen of shopping lists through Robolectric. Each test seeds lists and items
 * with TestData's list and item, starts MainActivity, then taps buttons, pop-up actions, dialogs
 * and menu items. It then checks what the list view, the started intents and the dialogs show. The
 * private helpers read the list view and its ShopMaster rows by position, so position 0 is the
 * first row shown. Several tests hand a started activity's result back with receiveResult, as the
 * framework would after the child finishes, and call idle before reading rows drawn after that.
 */
package net.brirerel.catatbelanja;

import static net.brirerel.catatbelanja.TestData.idle;
import static net.brirerel.catatbelanja.TestData.item;
import static net.brirerel.catatbelanja.TestData.list;
import static net.brirerel.catatbelanja.TestData.pick;
import static net.brirerel.catatbelanja.TestData.start;
import static net.brirerel.catatbelanja.TestData.tapAction;
import static net.brirerel.catatbelanja.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static ListView lists(Activity activity) {
		return (ListView) activity.findViewById(R.id.listViewMaster);
	}

	/**
	 * Casts the adapter item to ShopMaster, so these tests rely on the list's adapter holding
	 * ShopMaster objects rather than reading the drawn child.
	 */
	private static ShopMaster row(Activity activity, int position) {
		return (ShopMaster) lists(activity).getItemAtPosition(position);
	}

	@Test
	public void startsOnTheShoppingListsWithTheirTotals() throws Exception {
		// Only the bought item counts toward the amount: Beras 2 x 12500 = 25000, while Gula
		// (status "0") is left out, giving RP25,000. The count reads (bought/all) = (1/2).
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Beras", 2, 12500, "1");
		item(id, "Gula", 1, 15000, "0");

		MainActivity activity = start(MainActivity.class);

		assertEquals(1, lists(activity).getCount());
		View row = lists(activity).getChildAt(0);
		// The date button shows the day and the month abbreviation of 20261201 on two lines.
		assertEquals("01\nDec", text(row, R.id.buttonDuedate));
		assertEquals("Weekly", text(row, R.id.textViewDesc));
		assertEquals("RP25,000", text(row, R.id.textViewAmount));
		assertEquals("(1/2)", text(row, R.id.textViewtotalbuy));
	}

	@Test
	public void addSavesATypedTitleWithTodaysDateAtTheTop() throws Exception {
		list("Older", "20200101 09:00:00");
		MainActivity activity = start(MainActivity.class);
		EditText title = (EditText) activity.findViewById(R.id.editTextJudul);

		// With the title field still empty, the add button saves nothing, so the count stays at
		// the one seeded list.
		activity.findViewById(R.id.imageButtonAddMaster).performClick();
		assertEquals(1, lists(activity).getCount());

		title.setText("Pasar pagi");
		activity.findViewById(R.id.imageButtonAddMaster).performClick();

		assertEquals(2, lists(activity).getCount());
		// The new list lands at position 0 above the 2020 list because lists are shown newest date
		// first. Only the yyyyMMdd prefix of its date is compared, so the clock time need not
		// match.
		assertEquals("Pasar pagi", row(activity, 0).getDescription());
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(row(activity, 0).getTrans_date().startsWith(today));
		// After a successful add the title field is cleared for the next entry.
		assertEquals("", title.getText().toString());
	}

	@Test
	public void micFillsTheTitleWithTheFirstResultOrSaysItIsMissing() {
		MainActivity activity = start(MainActivity.class);
		activity.findViewById(R.id.imageButtonMic).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());

		// Two candidates come back from recognition, and only the first goes into the title field.
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("beli sayur", "beli sayap")));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		assertEquals("beli sayur", text(activity.getWindow().getDecorView(), R.id.editTextJudul));

		// checkActivities(true) makes Robolectric refuse intents that no activity can handle, so
		// the second tap takes the path where speech input is missing and a toast is shown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.imageButtonMic).performClick();
		assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewOpensTheTappedListsItems() throws Exception {
		list("Older", "20261101 10:00:00");
		item(list("Weekly", "20261201 10:00:00"), "Teh", 2, 4000, "1");
		MainActivity activity = start(MainActivity.class);

		// Weekly has the later date, so it is row 0 and the View action opens it rather than
		// Older.
		tapAction(lists(activity), 0, "View");

		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ShopActivity.class.getName(), opened.intent.getComponent().getClassName());
		// The started intent is replayed into a real ShopActivity to prove it carries enough for
		// that screen to load Weekly's single bought item and its (1/1) title.
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, opened.intent).setup().get();
		assertEquals(1, ((ListView) shop.findViewById(R.id.listViewShop)).getCount());
		assertEquals("Weekly (1/1)", text(shop.getWindow().getDecorView(), R.id.textViewJudul));
	}

	@Test
	public void editSavesTitleAndPickedDateAndRefusesABlankTitle() throws Exception {
		list("Weekly", "20261201 10:00:00");
		MainActivity activity = start(MainActivity.class);

		tapAction(lists(activity), 0, "Edit");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText title = (EditText) dialog.findViewById(R.id.editTextDlgJudulBelanja);
		EditText date = (EditText) dialog.findViewById(R.id.editTextDlgTanggalBelanja);
		assertEquals("Weekly", title.getText().toString());
		// The edit dialog shows the stored date as dd-MMM-yyyy.
		assertEquals("01-Dec-2026", date.getText().toString());

		// A title of only spaces counts as blank: the error is set and the dialog stays open.
		title.setText("  ");
		dialog.findViewById(R.id.buttonOK).performClick();
		assertEquals(activity.getString(R.string.error_judul_blank), title.getError());
		assertTrue(dialog.isShowing());

		// Month 0 is January in the picker's numbering, so 2025, 0, 15 gives 15-Jan-2025.
		pick(dialog, R.id.editTextDlgTanggalBelanja, 2025, 0, 15);
		assertEquals("15-Jan-2025", date.getText().toString());

		title.setText("Monthly");
		dialog.findViewById(R.id.buttonOK).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Monthly", row(activity, 0).getDescription());
		// The picked date is saved as yyyyMMdd with the time set to midnight, replacing the
		// earlier 10:00:00.
		assertEquals("20250115 00:00:00", row(activity, 0).getTrans_date());
	}

	@Test
	public void doneStrikesTheListThroughAndNotDoneClearsIt() throws Exception {
		list("Weekly", "20261201 10:00:00");
		MainActivity activity = start(MainActivity.class);

		// Done sets status "1" and strikes the title through; Not done further down sets the
		// status back to "0".
		tapAction(lists(activity), 0, "Done");
		assertEquals("1", row(activity, 0).getStatus());
		idle();
		int flags = ((android.widget.TextView) lists(activity).getChildAt(0)
				.findViewById(R.id.textViewDesc)).getPaintFlags();
		assertTrue((flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		tapAction(lists(activity), 0, "Not done");
		assertEquals("0", row(activity, 0).getStatus());
	}

	@Test
	public void deleteAsksThenRemovesTheListAndANewListStartsEmpty() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Beras", 1, 12500, "1");
		MainActivity activity = start(MainActivity.class);

		// Delete only asks at first: the list is still there until the alert's positive button is
		// pressed.
		tapAction(lists(activity), 0, "Delete");
		assertEquals(1, lists(activity).getCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, lists(activity).getCount());

		((EditText) activity.findViewById(R.id.editTextJudul)).setText("Next");
		// A list added after the delete shows no bought or counted items and a total of "0".
		activity.findViewById(R.id.imageButtonAddMaster).performClick();
		assertEquals("(0/0)", row(activity, 0).getTotal_buy());
		assertEquals("0", row(activity, 0).getTotal_price());
	}

	@Test
	public void closingThePopUpRestoresTheRowColour() throws Exception {
		list("Weekly", "20261201 10:00:00");
		MainActivity activity = start(MainActivity.class);
		View row = lists(activity).getChildAt(0);

		// A plain item click opens the QuickAction pop-up and highlights the row in LightSalmon.
		// Dismissing the pop-up directly, without choosing an action, restores Bisque.
		shadowOf(lists(activity)).performItemClick(0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		int salmon = activity.getResources().getColor(R.color.LightSalmon);
		assertEquals(salmon, ((ColorDrawable) row.getBackground()).getColor());

		popup.dismiss();
		int bisque = activity.getResources().getColor(R.color.Bisque);
		assertEquals(bisque, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void menuOpensReportAndSettingsWhoseSaveReloadsTheAmounts() throws Exception {
		String id = list("Weekly", "20261201 10:00:00");
		item(id, "Beras", 1, 12500, "1");
		MainActivity activity = start(MainActivity.class);

		// The report menu item starts ReportActivity without asking for a result, while settings
		// further down is started for a result.
		shadowOf(activity).clickMenuItem(R.id.action_report);
		assertEquals(ReportActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), opened.intent.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get();
		((Spinner) settings.findViewById(R.id.spinnerCurrency)).setSelection(0);
		shadowOf(settings).clickMenuItem(R.id.action_menu_save);
		// The settings screen's result code and intent are handed back to the main screen, which
		// must reload its rows for the new symbol to appear.
		shadowOf(activity).receiveResult(opened.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		idle();

		// Position 0 of the currency spinner is the dollar sign, so the bought 12500 now reads
		// $12,500 instead of RP12,500.
		assertEquals("$12,500", text(lists(activity).getChildAt(0), R.id.textViewAmount));
	}

	@Test
	public void backAsksToExitAndRateIsRememberedSoBackThenLeaves() {
		MainActivity activity = start(MainActivity.class);

		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// No closes the exit dialog without finishing the activity.
		exit.findViewById(R.id.btnDialogNo).performClick();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Rate opens the app's store page with ACTION_VIEW and still does not finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRate).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=net.brirerel.catatbelanja", store.getDataString());
		assertFalse(activity.isFinishing());

		// After rating, back finishes at once without creating a new dialog, so the latest dialog
		// is still the one captured here.
		Dialog shown = ShadowDialog.getLatestDialog();
		activity.onBackPressed();
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesOnTheExitDialogLeaves() {
		MainActivity activity = start(MainActivity.class);
		activity.onBackPressed();
		// Yes on the exit dialog finishes the activity directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listQuerySumsBoughtItemsCountsAllAndPutsTheNewestFirst() throws Exception {
		String older = list("Older", "20261101 08:00:00");
		item(older, "Beras", 2, 1234567, "1");
		item(older, "Gula", 1, 5000, "1");
		item(older, "Teh", 3, 2000, "0");
		String notBought = list("Not bought", "20261203 08:00:00");
		item(notBought, "Kopi", 1, 9000, "0");
		list("Empty", "20261202 08:00:00");

		// Calls the list query directly on the test database; with these arguments all three
		// seeded lists come back.
		ArrayList<ShopMaster> rows = new DatabaseAssetHelper(RuntimeEnvironment.getApplication())
				.selectShopMaster(TestData.db(), "", "", "1");

		assertEquals(3, rows.size());
		// Rows run newest date first: 20261203, then 20261202, then 20261101.
		assertEquals("Not bought", rows.get(0).getDescription());
		// A list whose items are all unbought still totals "0", and a list with no items gives
		// (0/0).
		assertEquals("0", rows.get(0).getTotal_price());
		assertEquals("(0/1)", rows.get(0).getTotal_buy());
		assertEquals("Empty", rows.get(1).getDescription());
		assertEquals("(0/0)", rows.get(1).getTotal_buy());
		assertEquals("Older", rows.get(2).getDescription());
		// Only the two bought items are summed: 2 x 1234567 = 2469134, plus 1 x 5000 = 5000, gives
		// 2474134. Teh is counted in the 3 but not in the total.
		assertEquals("2474134", rows.get(2).getTotal_price());
		assertEquals("(2/3)", rows.get(2).getTotal_buy());
	}
}
