/*
 * Forwards a click to CopyTextDialog's copyQuestion, passing along the view that was clicked.
 */
package ru.branedor.presentation.dialog;

import android.view.View;

final class CopyQuestionClickListener implements View.OnClickListener {
	private final CopyTextDialog owner;

	private CopyQuestionClickListener(CopyTextDialog owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(CopyTextDialog owner) {
		return new CopyQuestionClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		this.owner.copyQuestion(view);
	}
}
