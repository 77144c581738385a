/*
 * Checks the four grid screens. Each grid has seven day cells or twelve sign cells with captions
 * from its adapter. Tapping a cell starts the matching detail screen, which the test opens with
 * that exact intent to check its title, period and icon.
 */
package com.zenbenex.Horozodiac;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class GridTest extends Screens {

	@Test
	public void dailyShowsSevenDaysAndOpensTheTappedDay() {
		HoroDaily daily = open(HoroDaily.class, null, 0);
		GridView grid = (GridView) daily.findViewById(R.id.gridview);
		assertEquals(7, grid.getAdapter().getCount());
		// Position 2 is Tuesday because the days start on Sunday, and its icon is day03 because
		// the drawables are numbered from 01.
		View tuesday = grid.getAdapter().getView(2, null, grid);
		assertEquals("Tuesday", ((TextView) tuesday.findViewById(R.id.icon_text)).getText().toString());
		grid.performItemClick(tuesday, 2, 2);
		HoroDay day = open(HoroDay.class, next(daily));
		assertEquals("Tuesday", text(day, R.id.textDay));
		assertEquals(R.drawable.day03, icon(day, R.id.imageIcon));
	}

	@Test
	public void signGridsShowTwelveSignsAndOpenTheTappedSign() {
		Class<?>[] grids = { HoroWeekly.class, HoroMonthly.class, HoroOccasion.class };
		Class<?>[] details = { HoroWeeklyDetail.class, HoroMonthlyDetail.class, HoroOccasionDetail.class };
		for (int i = 0; i < grids.length; i++) {
			Activity screen = open(grids[i].asSubclass(Activity.class), null, 0);
			GridView grid = (GridView) screen.findViewById(R.id.gridview);
			assertEquals(12, grid.getAdapter().getCount());
			// Position 3 is Aries because the signs start with Capricorn, so the detail screen
			// shows month04.
			View aries = grid.getAdapter().getView(3, null, grid);
			assertEquals("Aries", ((TextView) aries.findViewById(R.id.icon_text)).getText().toString());
			assertEquals("21 Mar - 19 Apr", ((TextView) aries.findViewById(R.id.icon_period)).getText().toString());
			grid.performItemClick(aries, 3, 3);
			Activity detail = open(details[i].asSubclass(Activity.class), next(screen));
			assertEquals("Aries", text(detail, R.id.textTitle));
			assertEquals("(21 Mar - 19 Apr)", text(detail, R.id.textPeriod));
			assertEquals(R.drawable.month04, icon(detail, R.id.imageIcon));
		}
	}
}
