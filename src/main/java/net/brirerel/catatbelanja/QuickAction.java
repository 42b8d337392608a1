package net.brirerel.catatbelanja;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A pop-up of actions shown at a view. Items show their icon and title in the order they were
 * added, laid out by the orientation given: 0 side by side, 1 one under the other (LinearLayout's
 * values). A tap on an item calls the listener with its position and action id, then closes the
 * pop-up.
 */
public class QuickAction extends PopupWindow {
	private Context context;
	private LinearLayout container;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		container = new LinearLayout(context);
		container.setOrientation(orientation);
		setContentView(container);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void addActionItem(final ActionItem action) {
		final int pos = actionItems.size();
		actionItems.add(action);

		TextView itemView = new TextView(context);
		itemView.setText(action.getTitle());
		itemView.setTextColor(Color.BLACK);
		itemView.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		itemView.setCompoundDrawablePadding(12);
		itemView.setGravity(Gravity.CENTER_VERTICAL);
		itemView.setPadding(16, 16, 16, 16);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				dismiss();
			}
		});
		container.addView(itemView);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
