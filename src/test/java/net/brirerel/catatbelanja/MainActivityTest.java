package net.brirerel.catatbelanja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheShoppingListsWithTheirTotals() throws Exception {
		DatabaseAssetHelper helper = new DatabaseAssetHelper(RuntimeEnvironment.getApplication());
		helper.createDatabase();
		SQLiteDatabase db = helper.getWritableDatabase();
		ShopMaster list = new ShopMaster();
		list.setDescription("Weekly");
		list.setTrans_date("20261201 10:00:00");
		long id = helper.saveShopMaster(db, list);
		ShopDetail item = new ShopDetail();
		item.setSm_id("" + id);
		item.setItem_desc("Beras");
		item.setQty(2);
		item.setPrice(12500);
		item.setSub_total(25000);
		item.setStatus("1");
		helper.saveShopDetail(db, item);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView listView = (ListView) activity.findViewById(R.id.listViewMaster);
		assertEquals(1, listView.getAdapter().getCount());
		android.view.View row = listView.getChildAt(0);
		assertEquals("Weekly", ((TextView) row.findViewById(R.id.textViewDesc)).getText().toString());
		assertEquals("RP25,000", ((TextView) row.findViewById(R.id.textViewAmount)).getText().toString());
		assertEquals("(1/1)", ((TextView) row.findViewById(R.id.textViewtotalbuy)).getText().toString());
	}
}
