/*
 * Array adapter that shows shopping detail rows from its own copy of the given list. It keeps a
 * ViewHolder in each row's tag, so recycled rows skip findViewById. Rows with quantity zero show
 * only the description, while other rows show the description, quantity and unit price plus a
 * subtotal. Status "1" strikes through the text and tints the row.
 */
package net.brirerel.catatbelanja;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import net.brirerel.catatbelanja.util.AppUtil;

public class MyCustomAdapter extends ArrayAdapter<ShopDetail> {
	
	NumberFormat formatter = new DecimalFormat("#,###,###,###");
	private Context context;

	// To reuse views.
	private class ViewHolder {
	    TextView name;
	    TextView tvsubtotal;
	}

	// This is what holds the list of items.
	private ArrayList<ShopDetail> shopDetailList = new ArrayList<ShopDetail>();

	public MyCustomAdapter(Context context, int textViewResourceId,
			ArrayList<ShopDetail> shopDetailList) {
		
		super(context, textViewResourceId, shopDetailList);

		// getView reads only this copy, while the base ArrayAdapter keeps the caller's list and
		// uses it for its count.
		this.shopDetailList.addAll(shopDetailList);
		this.context = context;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// When the view is not recycled.
		if (convertView == null) {
			// Inflate view.
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.rowitem, null);

			holder = new ViewHolder();
			
			holder.tvsubtotal = (TextView) convertView
					.findViewById(R.id.textViewRowPrice);
			holder.name = (TextView) convertView
					.findViewById(R.id.textViewRowDesc);
			
			
			convertView.setTag(holder);
		} else {
			// Recycle exist view.
			holder = (ViewHolder) convertView.getTag();
		}

		// Element at the position.
		ShopDetail shopDetail = shopDetailList.get(position);

		// Assign values.
		holder.name.setTag(shopDetail);
		String price = AppUtil.to999(this.context, Double.valueOf(shopDetail.getPrice()));
		String subtotal = AppUtil.to999(this.context, Double.valueOf(shopDetail.getSub_total()));
		
		// Quantity zero hides the subtotal. Otherwise the name reads like "desc\n(2) x price",
		// with both amounts formatted by AppUtil.to999.
		if (shopDetail.getQty()==0) {
					
			holder.name.setText(shopDetail.getItem_desc());
			holder.tvsubtotal.setVisibility(View.GONE);
		

		}
		else  {
			
			
			// Set back to VISIBLE because a recycled row may have been hidden by the zero-quantity
			// branch.
			holder.tvsubtotal.setVisibility(View.VISIBLE);
			holder.name.setText(shopDetail.getItem_desc()+"\n("+shopDetail.getQty()+") x "+price);
			holder.tvsubtotal.setText(subtotal);
			
		}
		
		// Both branches set the strike flag and the background, since a recycled view may carry
		// the other row state.
		if (shopDetail.getStatus().equals("1")) {
			
			holder.name.setPaintFlags(holder.name
					.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			convertView
					.setBackgroundColor(context
							.getResources()
							.getColor(
									R.color.LightSalmon));
		} else {

			holder.name
					.setPaintFlags(holder.name
							.getPaintFlags()
							& ~Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setBackgroundColor(context
					.getResources().getColor(
							R.color.Bisque));
		}
		
		
		return convertView;

	}

}
