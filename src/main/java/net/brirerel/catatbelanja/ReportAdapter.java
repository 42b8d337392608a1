/*
 * Builds the rows for the ShopMaster list in the report. Each row shows the transaction date
 * rewritten from yyyyMMdd to dd-MMM-yy, the description and the formatted total, and rows with
 * status "2" are painted green. The adapter keeps its own copy, billingList, and getCount and
 * getView read only that copy. Calls to add and addAll go to the copy as well.
 */
package net.brirerel.catatbelanja;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.brirerel.catatbelanja.util.AppUtil;

public class ReportAdapter extends ArrayAdapter<ShopMaster> {
	private ArrayList<ShopMaster> billingList = new ArrayList<ShopMaster>();
	private Activity activity;

	public ReportAdapter(Activity activity, int textViewResourceId,
			ArrayList<ShopMaster> l_billingList) {
		super(activity, textViewResourceId, l_billingList);
		this.activity = activity;
		// The list is copied at construction, so later changes to the caller's list don't show
		// here.
		this.billingList.addAll(l_billingList);
	}

	public void add(ShopMaster billing) {
		this.billingList.add(billing);
	}

	public void addAll(ArrayList<ShopMaster> l_billingList) {
		this.billingList.addAll(l_billingList);
	}

	public int getCount() {
		return billingList.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view is inflated only when none is recycled. Its TextViews are cached in a
		// ViewHolder tag so reused rows skip findViewById.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rowreport, null);

			holder = new ViewHolder();
			holder.description = (TextView) convertView
					.findViewById(R.id.textViewReportDPayee);
			holder.dayduedate = (TextView) convertView
					.findViewById(R.id.textViewReportDdate);
			holder.amount = (TextView) convertView
					.findViewById(R.id.textViewReportDAmount);

			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopMaster billing = billingList.get(position);

		DateFormat targetFormat = new SimpleDateFormat("dd-MMM-yy");
		Date d1 = new Date();
		try {
			// trans_date is expected as yyyyMMdd, so "20150305" shows as "05-Mar-15". If parsing
			// fails, the row shows today's date.
			d1 = new SimpleDateFormat("yyyyMMdd").parse(billing.getTrans_date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String strduedate = targetFormat.format(d1);
		holder.dayduedate.setText(strduedate);
		holder.description.setText(billing.getDescription());
		holder.amount.setText(AppUtil.to999(activity, billing.getTotal_price()));
		// Status "2" paints the row light green; any other clears a recycled row's green.
		// getStatus must not be null here.
		if (billing.getStatus().equals("2")) {
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.LightGreen));
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;

	}

	private long getDaytogo(Date d1, Date d2) {
		long diffDays = 0;
		diffDays = Math.abs(d1.getTime() - d2.getTime())
				/ (24 * 60 * 60 * 1000);
		return diffDays;
	}

	private class ViewHolder {
		TextView dayduedate;
    	TextView description;
		TextView amount;
	}
}
