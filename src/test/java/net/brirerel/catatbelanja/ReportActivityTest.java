/*
 * Checks the report screen, which opens with a date-range dialog. It then lists the shopping lists
 * dated inside the range, under a title line giving the period and the sum of bought amounts.
 * Tests seed lists with TestData, pick dates in the dialog, press OK and call idle before reading
 * rows. A tapped row leads to DetailActivity, whose items and title are read the same way. One
 * test builds a ReportAdapter by hand to check how reused row views are coloured.
 */
package net.brirerel.catatbelanja;

import static net.brirerel.catatbelanja.TestData.idle;
import static net.brirerel.catatbelanja.TestData.item;
import static net.brirerel.catatbelanja.TestData.list;
import static net.brirerel.catatbelanja.TestData.pick;
import static net.brirerel.catatbelanja.TestData.start;
import static net.brirerel.catatbelanja.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	private static ListView rows(ReportActivity report) {
		return (ListView) report.findViewById(R.id.listViewReport);
	}

	@Test
	public void okListsTheListsOfThePickedDaysOldestFirstWithTheirTotal() throws Exception {
		// The four lists sit just outside and just inside 1 to 3 December 2026, so both ends are
		// checked. 30 Nov 23:59:59 and 4 Dec 00:00:00 are left out, while 1 Dec 00:00:00 and 3 Dec
		// 23:30:00 are kept, so the end day counts well past its start.
		item(list("Day before", "20261130 23:59:59"), "Kopi", 1, 1000, "1");
		item(list("Last day", "20261203 23:30:00"), "Teh", 2, 2500, "1");
		item(list("First day", "20261201 00:00:00"), "Gula", 1, 15000, "1");
		item(list("Day after", "20261204 00:00:00"), "Susu", 1, 9000, "1");
		ReportActivity report = start(ReportActivity.class);

		Dialog dialog = ShadowDialog.getLatestDialog();
		// Both date fields start at today's date in dd-MMM-yyyy.
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		assertEquals(today, text(dialog.findViewById(R.id.buttonOK).getRootView(), R.id.editTextStartdate));
		assertEquals(today, text(dialog.findViewById(R.id.buttonOK).getRootView(), R.id.editTextEnddate));
		// Month 11 is December in the picker's zero-based numbering, as month 0 is January in the
		// other tests.
		pick(dialog, R.id.editTextStartdate, 2026, 11, 1);
		pick(dialog, R.id.editTextEnddate, 2026, 11, 3);
		dialog.findViewById(R.id.buttonOK).performClick();
		idle();

		assertFalse(dialog.isShowing());
		// Rows run oldest first, First day before Last day, and the row date uses a two-digit
		// year.
		assertEquals(2, rows(report).getCount());
		View first = rows(report).getChildAt(0);
		assertEquals("01-Dec-26", text(first, R.id.textViewReportDdate));
		assertEquals("First day", text(first, R.id.textViewReportDPayee));
		assertEquals("RP15,000", text(first, R.id.textViewReportDAmount));
		assertEquals("Last day", text(rows(report).getChildAt(1), R.id.textViewReportDPayee));
		// The total adds the bought amounts of the kept lists: 15000 + 2 x 2500 = 20000.
		assertEquals("Period :01-Dec-2026 - 03-Dec-2026\nTotal : RP20,000",
				text(report.getWindow().getDecorView(), R.id.textViewReportTitle));
	}

	@Test
	public void setParameterShowsTheDialogAgainWithTheLastDatesAndUpLeaves() {
		ReportActivity report = start(ReportActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick(dialog, R.id.editTextStartdate, 2026, 0, 5);
		dialog.findViewById(R.id.buttonOK).performClick();

		// Set parameter shows the same dialog object again, still holding the 05-Jan-2026 picked
		// before rather than today's date.
		shadowOf(report).clickMenuItem(R.id.action_setparam);
		assertTrue(dialog.isShowing());
		assertEquals("05-Jan-2026", ((EditText) dialog.findViewById(R.id.editTextStartdate)).getText().toString());

		// Up from the action bar finishes the report.
		shadowOf(report).clickMenuItem(android.R.id.home);
		assertTrue(report.isFinishing());
	}

	@Test
	public void aReusedRowKeepsNoGreenFromAListOfStatusTwo() {
		ReportActivity report = start(ReportActivity.class);
		ShopMaster green = new ShopMaster();
		green.setStatus("2");
		// The adapter is built directly so that one row view can be reused. The view drawn for a
		// list of status "2" gets a background, and passing it back as convertView for a new list
		// with the default status "0" must leave it with none.
		ReportAdapter adapter = new ReportAdapter(report, R.layout.rowreport,
				new ArrayList<ShopMaster>(Arrays.asList(green, new ShopMaster())));
		View row = adapter.getView(0, null, rows(report));
		assertNotNull(row.getBackground());
		assertNull(adapter.getView(1, row, rows(report)).getBackground());
	}

	@Test
	public void aTappedRowOpensTheDetailOfItsItemsWithTheirTotal() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The list is dated today, so the dialog's default range of today to today includes it
		// without picking dates.
		String id = list("Weekly", today + " 09:00:00");
		item(id, "Beras", 2, 12500, "1");
		item(id, "Gula", 1, 15000, "1");
		ReportActivity report = start(ReportActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
		idle();

		shadowOf(rows(report)).performItemClick(0);
		Intent opened = shadowOf(report).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().visible().get();
		idle();

		ListView items = (ListView) detail.findViewById(R.id.listViewReport);
		assertEquals(2, items.getCount());
		// The first item row is Gula with its quantity and price. The title sums both bought
		// items: 2 x 12500 + 15000 = 40000.
		assertEquals("Gula\n(1) x RP15,000", text(items.getChildAt(0), R.id.textViewRowDesc));
		assertEquals("Shopping list :Weekly\nTotal : RP40,000",
				text(detail.getWindow().getDecorView(), R.id.textViewReportTitle));
		// The detail screen's options menu is built by hand to show it has no set-parameter item,
		// unlike the report.
		RoboMenu menu = new RoboMenu(detail);
		detail.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.action_setparam));
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
	}
}
