/*
 * A click listener made only through create, binding one CommentGiftPanel and one raw Action2 that
 * never change afterwards.
 */
package ru.branedor.presentation.widget;

import android.view.View;

import rx.functions.Action2;

/**
 * The action is held from creation on; each click calls openPrivacyChooser with it and the
 * clicked view.
 */
final class CommentGiftPrivacyClickListener implements View.OnClickListener {
	private final CommentGiftPanel panel;
	/**
	 * A raw Action2 with no type arguments; it is handed to the panel unchanged.
	 */
	private final Action2 action;

	/**
	 * Private, so instances come only from create.
	 */
	private CommentGiftPrivacyClickListener(CommentGiftPanel panel, Action2 action) {
		this.panel = panel;
		this.action = action;
	}

	public static View.OnClickListener create(CommentGiftPanel panel, Action2 action) {
		return new CommentGiftPrivacyClickListener(panel, action);
	}

	@Override
	public void onClick(View v) {
		panel.openPrivacyChooser(action, v);
	}
}
