/*
 * Feeds a grid with icon-and-caption cells built from parallel arrays of resource ids. The public
 * constructor supplies the twelve sign icons, names and date ranges, and the package constructor
 * lets a subclass pass its own layout and arrays. getView inflates a cell only when no recycled
 * one is given. It then sets the icon and title for the position, and sets the period text only
 * when period ids were passed.
 */
package com.zenbenex.Horozodiac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid cells of the twelve signs, Capricorn first, in the order of the detail screens' arrays.
 */
public class MonthlyAdapter extends BaseAdapter {

	private Context mContext;
	private int mLayoutId;
	/**
	 * This array's length drives getCount and getItem, so titleIds, and periodIds when present,
	 * must be at least as long or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] mThumbIds;
	private int[] mTitleIds;
	private int[] mPeriodIds;

	public MonthlyAdapter(Context context) {
		this(context, R.layout.horo_monthly_item,
				new int[] { R.drawable.month01, R.drawable.month02, R.drawable.month03, R.drawable.month04,
						R.drawable.month05, R.drawable.month06, R.drawable.month07, R.drawable.month08,
						R.drawable.month09, R.drawable.month10, R.drawable.month11, R.drawable.month12 },
				new int[] { R.string.capricon, R.string.aquarius, R.string.pisces, R.string.aries,
						R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo,
						R.string.libra, R.string.scorpio, R.string.sagittarius },
				new int[] { R.string.capricon_period, R.string.aquarius_period, R.string.pisces_period,
						R.string.aries_period, R.string.taurus_period, R.string.gemini_period,
						R.string.cancer_period, R.string.leo_period, R.string.virgo_period,
						R.string.libra_period, R.string.scorpio_period, R.string.sagittarius_period });
	}

	/** periodIds may be null for cells without a period. */
	MonthlyAdapter(Context context, int layoutId, int[] thumbIds, int[] titleIds, int[] periodIds) {
		mContext = context;
		mLayoutId = layoutId;
		mThumbIds = thumbIds;
		mTitleIds = titleIds;
		mPeriodIds = periodIds;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		// The item is the boxed drawable id, not a view or a title.
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// Inflated with attachToRoot false because the grid adds the returned cell itself. A
			// recycled cell keeps its old contents, which is why every field is set again below.
			cell = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		((ImageView) cell.findViewById(R.id.icon_image)).setImageResource(mThumbIds[position]);
		((TextView) cell.findViewById(R.id.icon_text)).setText(mTitleIds[position]);
		if (mPeriodIds != null) {
			((TextView) cell.findViewById(R.id.icon_period)).setText(mPeriodIds[position]);
		}
		return cell;
	}
}
