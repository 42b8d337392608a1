/*
 * Formats numbers and date gaps for display. The to999 methods prepend the currency symbol stored
 * under AppVar.KEY_CURRENCY_SYMBOL in the MyPrefs preferences, or RP if none is set. to999D leaves
 * the symbol off, and getDaytogo words the number of days between two dates.
 */
package net.brirerel.catatbelanja.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.Date;

import net.brirerel.catatbelanja.AppVar;

public class AppUtil {

	/**
	 * Double.parseDouble throws on text that is not a number. Each call also reassigns the static
	 * AppVar.sharedPreferences field. The pattern groups thousands and keeps at most three
	 * decimals, so "1234567.5" becomes RP1,234,567.5 with the default symbol and comma grouping.
	 */
	public static String to999(Context context, String svalue) {

		Double value = Double.parseDouble(svalue);
		String prefix = "";
		// get currency symbol
		AppVar.sharedPreferences = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		prefix = AppVar.sharedPreferences.getString(AppVar.KEY_CURRENCY_SYMBOL, "RP");
		DecimalFormat myFormatter = new DecimalFormat("###,###,###.###");

		String output = myFormatter.format(value);
		return prefix + output;
	}

	public static String to999(Context context, Double value) {

		String prefix = "";
		// get currency symbol
		AppVar.sharedPreferences = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		prefix = AppVar.sharedPreferences.getString(AppVar.KEY_CURRENCY_SYMBOL, "RP");

		DecimalFormat myFormatter = new DecimalFormat("###,###,###.###");
		String output = myFormatter.format(value);
		return prefix + output;
	}

	/**
	 * Uses the same grouping as to999 but adds no symbol, so 1500.0 gives 1,500 under comma
	 * grouping.
	 */
	public static String to999D(Context context, Double value) {

		String prefix = "";
		AppVar.sharedPreferences = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		DecimalFormat myFormatter = new DecimalFormat(prefix + "###,###,###.###");
		String output = myFormatter.format(value);
		return output;
	}

	/**
	 * When d1 is at or after d2 by less than a full day, integer division gives 0 and the text is
	 * "Due Today". For example, d1 10 hours after d2 reads "Due Today", and 30 hours after reads
	 * "Due in 1 days".
	 */
	public static String getDaytogo(Date d1, Date d2) {
		long ld1 = d1.getTime();
		long ld2 = d2.getTime();
		long diffDays = -1;
		String sret = "";
		if (ld1 >= ld2) {
			diffDays = Math.abs(d1.getTime() - d2.getTime())
					/ (24 * 60 * 60 * 1000);
			if (diffDays == 0) {
				sret = "Due Today";
			} else {
				sret = "Due in " + diffDays + " days";
			}

		} else {
			diffDays = Math.abs(d2.getTime() - d1.getTime())
					/ (24 * 60 * 60 * 1000);
			sret = diffDays + " days past Duedate!";
		}
		return sret;
	}
}
