/*
 * Supplies the list rows for ShopMaster records. A record with status "1" is drawn with
 * struck-through description text. getView inflates rowbill once per recycled row, caches its
 * widgets in a ViewHolder tag, and fills in the date button, description, amount formatted by
 * AppUtil.to999 and total bought. Rows come from the adapter's own billingList, which the
 * constructor, add and addAll fill and getCount sizes.
 */
package net.brirerel.catatbelanja;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.brirerel.catatbelanja.util.AppUtil;

public class ShopMasterAdapter extends
		ArrayAdapter<ShopMaster> {
	/**
	 * The constructor copies the caller's elements into this list, and getCount and getView read
	 * only from it.
	 */
	private ArrayList<ShopMaster> billingList = new ArrayList<ShopMaster>();
	private Activity activity;

	public ShopMasterAdapter(Activity activity, int textViewResourceId,
			ArrayList<ShopMaster> l_billingList) {
		super(activity, textViewResourceId, l_billingList);
		this.activity = activity;
		this.billingList.addAll(l_billingList);
	}

	/**
	 * Appends only to billingList and sends no change notification itself.
	 */
	public void add(ShopMaster billing) {
		billingList.add(billing);
	}

	public void addAll(ArrayList<ShopMaster> l_billingList) {
		billingList.addAll(l_billingList);
	}

	public int getCount() {
		return billingList.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShopMaster billing = billingList.get(position);

		ViewHolder holder;
		View rowView = convertView;
		// With no view to recycle, one is inflated and its widgets are kept in the tag, so later
		// calls with this view reuse the holder instead of calling findViewById.
		if (rowView == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = vi.inflate(R.layout.rowbill, null);
			holder = new ViewHolder();
			holder.description = (TextView) rowView
					.findViewById(R.id.textViewDesc);
			holder.totalbuy = (TextView) rowView
					.findViewById(R.id.textViewtotalbuy);
			holder.amount = (TextView) rowView
					.findViewById(R.id.textViewAmount);
			holder.duedate = (Button) rowView
					.findViewById(R.id.buttonDuedate);
			holder.imgrepeatflag = (ImageView) rowView.findViewById(R.id.imageViewRepeatflag);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Both branches are needed because a recycled row keeps the paint flags of the record it
		// last showed. Setting or clearing only the strike-through bit leaves the other flags as
		// they were.
		if (billing.getStatus().equals("1")) {
			// strike text here
			holder.description.setPaintFlags(holder.description.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.description.setPaintFlags(holder.description.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
		Date currdate = new Date();
		String sCurrdate = "";

		Date d1 = currdate;
		Date d2 = currdate; // initial value

		// On a ParseException d1 stays at the current date, so a bad trans_date shows as today.
		try {
			d1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(billing.getTrans_date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String[] arrduedate = sdf.format(d1).split(" ");

		currdate = new Date();
		// Formatting today without a time and parsing it back sets d2 to local midnight.
		sCurrdate = sdf2.format(currdate);
		try {
			d2 = sdf2.parse(sCurrdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The day number goes on the first line and the month abbreviation in the default locale
		// on the second, taken from the dd MMM text split at its space.
		holder.duedate.setText(arrduedate[0] + "\n" + arrduedate[1]);
		holder.description.setText(billing.getDescription());
		holder.amount.setText(AppUtil.to999(activity, billing.getTotal_price()));
		holder.totalbuy.setText(billing.getTotal_buy());

		return rowView;
	}
	

	/**
	 * Uses integer division of the millisecond gap by 86,400,000, so partial days are dropped. For
	 * example, d1 50 hours after d2 gives "Due in 2 days", and d1 50 hours before d2 gives "2 days
	 * past Duedate!".
	 */
	private String getDaytogo(Date d1, Date d2) {
		long ld1 = d1.getTime();
		long ld2 = d2.getTime();
		long diffDays = -1;
		String sret = "";
		if (ld1 >= ld2) {
			diffDays = Math.abs(d1.getTime() - d2.getTime())
					/ (24 * 60 * 60 * 1000);
			sret = "Due in " + diffDays + " days";
		} else {
			diffDays = Math.abs(d2.getTime() - d1.getTime())
					/ (24 * 60 * 60 * 1000);
			sret = diffDays + " days past Duedate!";
		}
		return sret;
	}

	/**
	 * Holds the row's widgets so a recycled row is refilled without looking them up again.
	 */
	private class ViewHolder {
		TextView description;
		TextView totalbuy;
		TextView amount;
		ImageView imgrepeatflag;
		Button duedate;
	}

}
