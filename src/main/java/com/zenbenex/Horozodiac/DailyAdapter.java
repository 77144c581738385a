package com.zenbenex.Horozodiac;

import android.content.Context;

/**
 * Grid cells of the seven days, Sunday first: HoroDay reads position 0 as Sunday.
 */
public class DailyAdapter extends MonthlyAdapter {

	public DailyAdapter(Context context) {
		// No period array: the daily layout has no period text, and MonthlyAdapter skips it when
		// null.
		super(context, R.layout.horo_daily_item,
				new int[] { R.drawable.day01, R.drawable.day02, R.drawable.day03, R.drawable.day04,
						R.drawable.day05, R.drawable.day06, R.drawable.day07 },
				new int[] { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
						R.string.thursday, R.string.friday, R.string.saturday },
				null);
	}
}
