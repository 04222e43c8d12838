/*
 * Forwards a click to CopyTextDialog's copyAnswer, passing along the view that was clicked.
 */
package ru.branedor.presentation.dialog;

import android.view.View;

final class CopyAnswerClickListener implements View.OnClickListener {
	private final CopyTextDialog owner;

	private CopyAnswerClickListener(CopyTextDialog owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(CopyTextDialog owner) {
		return new CopyAnswerClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		this.owner.copyAnswer(view);
	}
}
