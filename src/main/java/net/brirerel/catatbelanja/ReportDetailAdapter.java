/*
 * Builds the item rows of a shopping record. Each row shows the description, plus the quantity,
 * unit price and subtotal when the quantity isn't zero, and status "1" strikes the name through.
 * Like ReportAdapter, it copies the list at construction and reads each row from that copy.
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

public class ReportDetailAdapter extends ArrayAdapter<ShopDetail> {
	NumberFormat formatter = new DecimalFormat("#,###,###,###");
	private ArrayList<ShopDetail> shopDetailList = new ArrayList<ShopDetail>();
	private Context context;

    public ReportDetailAdapter(Context context, int textViewResourceId,
                        ArrayList<ShopDetail> shopDetailList) {
        super(context, textViewResourceId, shopDetailList);
		this.shopDetailList.addAll(shopDetailList);
		this.context = context;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// position indexes the copy made in the constructor, not the caller's list.
		ShopDetail shopDetail = shopDetailList.get(position);
		

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rowitem, null);

			holder = new ViewHolder();
			holder.tvsubtotal = (TextView) convertView.findViewById(R.id.textViewRowPrice);
            holder.name = (TextView) convertView.findViewById(R.id.textViewRowDesc);
            convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// recycled rows must have their strike-through state reset
		if (shopDetail.getStatus().equals("1")) {
			holder.name.setPaintFlags(holder.name.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.name.setPaintFlags(holder.name.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// The name view carries its ShopDetail as a tag, so code holding the view can reach the
		// item.
		holder.name.setTag(shopDetail);
        // Price and subtotal are boxed as Doubles and then formatted by AppUtil.to999.
        String price = AppUtil.to999(context, Double.valueOf(shopDetail.getPrice()));
        String subtotal = AppUtil.to999(context, Double.valueOf(shopDetail.getSub_total()));
        // With quantity 0 only the description shows and the subtotal view is hidden. With
        // quantity 3 the name reads the description, then a new line with "(3) x " and the
        // formatted price.
        if (shopDetail.getQty() == 0){
            holder.name.setText(shopDetail.getItem_desc() );
            holder.tvsubtotal.setVisibility(View.GONE);    
        } else {
            // Visibility is set again because a recycled row may have been hidden by a
            // zero-quantity item.
            holder.tvsubtotal.setVisibility(View.VISIBLE);
            holder.name.setText(shopDetail.getItem_desc() + "\n(" + shopDetail.getQty() + ") x " + price);
            holder.tvsubtotal.setText(subtotal);
        }
		return convertView;

	}
	private class ViewHolder {
		TextView tvsubtotal;
		TextView name;
	}
}
