/*
 * A click listener bound to one item position, which calls PopularView.onProfileClick with that
 * position and the clicked view. The position is fixed at creation, so it does not follow later
 * changes in the item order.
 */
package ru.branedor.presentation.widget;

import android.view.View;

final class PopularItemClickListener implements View.OnClickListener {
	private final PopularView view;
	private final int position;

	private PopularItemClickListener(PopularView view, int position) {
		this.view = view;
		this.position = position;
	}

	public static View.OnClickListener create(PopularView view, int position) {
		return new PopularItemClickListener(view, position);
	}

	@Override
	public void onClick(View v) {
		view.onProfileClick(position, v);
	}
}
