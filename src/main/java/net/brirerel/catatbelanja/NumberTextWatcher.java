package net.brirerel.catatbelanja;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Shows a typed number grouped in thousands: typing 1250000 shows 1,250,000 (the grouping mark of
 * the default locale). The savers strip ',' and '.' again before parsing.
 */
public class NumberTextWatcher implements TextWatcher {
	private DecimalFormat formatter = new DecimalFormat("#,###");
	private EditText editText;

	public NumberTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return;
		}
		String grouped = formatter.format(Long.parseLong(digits));
		if (!grouped.equals(s.toString())) {
			editText.removeTextChangedListener(this);
			editText.setText(grouped);
			editText.setSelection(grouped.length());
			editText.addTextChangedListener(this);
		}
	}
}
