/*
 * Checks that saving the settings screen stores the chosen currency symbol and returns a refresh
 * flag to the caller, and that the choice then holds in AppUtil's formatting and on the next
 * opening of the screen.
 */
package net.brirerel.catatbelanja;

import static net.brirerel.catatbelanja.TestData.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.brirerel.catatbelanja.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void saveStoresThePickedSymbolWhichEveryAmountThenShows() {
		SettingActivity settings = start(SettingActivity.class);
		Spinner currency = (Spinner) settings.findViewById(R.id.spinnerCurrency);
		// RP is the selected symbol before any save.
		assertEquals("RP", currency.getSelectedItem());

		currency.setSelection(3);
		// Saving shows the success toast, finishes with RESULT_OK and puts refreshflag "1" in the
		// result.
		shadowOf(settings).clickMenuItem(R.id.action_menu_save);

		assertEquals(settings.getString(R.string.save_data_success), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals("1", shadowOf(settings).getResultIntent().getStringExtra("refreshflag"));
		// Position 3 is the pound sign, so 1500 formats as £1,500 straight after the save. A
		// freshly started settings screen selects position 3 again, so the choice outlives the
		// activity.
		assertEquals("£1,500", AppUtil.to999(settings, 1500.0));
		Spinner again = (Spinner) start(SettingActivity.class).findViewById(R.id.spinnerCurrency);
		assertEquals(3, again.getSelectedItemPosition());
	}
}
