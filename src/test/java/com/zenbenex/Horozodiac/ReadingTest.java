/*
 * Checks what each reading screen shows from the local feed server. It covers the day, week,
 * month, occasion and blessing texts and their dates computed from today, and the Buddhist-era
 * years of occasions. It also covers the internet error when the server can't be reached, and the
 * app error when a screen opens without its extras.
 */
package com.zenbenex.Horozodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReadingTest extends Screens {

	/**
	 * Day without padding, full English month name and four-digit year.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH);
	/**
	 * The Monday of the current week, because java.time weeks run Monday to Sunday; a Sunday
	 * reading is dated six days after it.
	 */
	static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	/**
	 * Only the first four read extras, so the missing-extras test loops over those four and leaves
	 * HoroBlessing out.
	 */
	static final Class<?>[] READINGS = { HoroDay.class, HoroWeeklyDetail.class, HoroMonthlyDetail.class,
			HoroOccasionDetail.class, HoroBlessing.class };

	@Test
	public void sundayAsksForDaySevenAndJoinsItsParagraphs() {
		// paramDay 0 is Sunday, which the app requests as day seven and dates as the Sunday that
		// closes the current week.
		HoroDay day = open(HoroDay.class, "paramDay", 0);
		assertEquals("Sunday", text(day, R.id.textDay));
		assertEquals(R.drawable.day01, icon(day, R.id.imageIcon));
		assertEquals(MONDAY.plusDays(6).format(DATE), text(day, R.id.textDate));
		assertEquals("Make merit and give thanks; the week ahead opens kindly.\r\n"
				+ "Plan the week, but leave room for surprises.", text(day, R.id.textDesc));
	}

	@Test
	public void weeklyShowsEachHeadWithItsDetail() {
		HoroWeeklyDetail week = open(HoroWeeklyDetail.class, "paramMonth", 3);
		assertEquals(R.drawable.month04, icon(week, R.id.imageIcon));
		assertEquals("Aries", text(week, R.id.textTitle));
		assertEquals("(21 Mar - 19 Apr)", text(week, R.id.textPeriod));
		// The week runs from MONDAY to the Sunday six days on, both formatted with DATE.
		assertEquals(MONDAY.format(DATE) + " - " + MONDAY.plusDays(6).format(DATE), text(week, R.id.textDate));
		// Each head is followed by its detail, and every line ends in CRLF, the last one included.
		assertEquals("Work\r\nBold moves are rewarded this week.\r\nLove\r\nA quick temper could spoil a kind moment.\r\n",
				text(week, R.id.textDesc));
	}

	@Test
	public void monthlyShowsTheMonthAndItsDetails() {
		HoroMonthlyDetail month = open(HoroMonthlyDetail.class, "paramMonth", 0);
		assertEquals(R.drawable.month01, icon(month, R.id.imageIcon));
		assertEquals("Capricorn", text(month, R.id.textTitle));
		assertEquals("(22 Dec - 19 Jan)", text(month, R.id.textPeriod));
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
				text(month, R.id.textDate));
		assertEquals("The month rewards discipline at work.\r\nLate in the month a family matter needs your care.",
				text(month, R.id.textDesc));
	}

	@Test
	public void occasionsShowTheirYearInTheBuddhistEra() throws Exception {
		HoroOccasionDetail occasion = open(HoroOccasionDetail.class, "paramMonth", 0);
		assertEquals("(22 Dec - 19 Jan)", text(occasion, R.id.textPeriod));
		// January's occasion falls in this year only while today is in January, otherwise next
		// year; adding 543 turns the year into the Buddhist era.
		int year = LocalDate.now().getYear() + (LocalDate.now().getMonthValue() > 1 ? 1 : 0);
		assertTrue(text(occasion, R.id.textDesc).startsWith("---Month January " + (year + 543) + "---\r\n"
				+ "Your birthday month: make merit and set the year's goals.\r\n\r\n---Month May "));

		serve("<r><item><horo_month>2</horo_month><horo_year>2499</horo_year><detail>a</detail></item>"
				+ "<item><horo_month>12</horo_month><horo_year>2500</horo_year><detail>b</detail></item></r>");
		occasion = open(HoroOccasionDetail.class, "paramMonth", 0);
		// 2499 becomes 3042 (2499 + 543) while 2500 is shown as sent, so the conversion applies
		// only below some year between the two. Each item ends with a blank line.
		assertEquals("---Month February 3042---\r\na\r\n\r\n---Month December 2500---\r\nb\r\n\r\n",
				text(occasion, R.id.textDesc));
	}

	@Test
	public void blessingJoinsTheBlessings() {
		HoroBlessing blessing = open(HoroBlessing.class, null, 0);
		// Blessings end each line with LF, unlike the CRLF of the other readings.
		assertEquals("May the new day bring you health and peace.\nMay your work prosper and your home be happy.\n"
				+ "May luck and love walk beside you all year.\n", text(blessing, R.id.textDesc));
	}

	@Test
	public void unreachableServerShowsTheInternetError() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Only the HTTP proxy port is pointed at the freed port here, and that is enough for every
		// reading to show internet_error in its text.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		for (Class<?> reading : READINGS) {
			Activity screen = open(reading.asSubclass(Activity.class), "paramMonth", 1);
			assertEquals(reading.getName(), screen.getString(R.string.internet_error), text(screen, R.id.textDesc));
		}
	}

	@Test
	public void screenWithoutItsExtrasShowsTheAppError() {
		// Each of the four screens, opened with no extra, must raise the app_error alert.
		for (int i = 0; i < 4; i++) {
			Activity screen = open(READINGS[i].asSubclass(Activity.class), null, 0);
			assertEquals(screen.getString(R.string.app_error),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}
}
