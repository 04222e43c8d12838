/*
 * Listener for the positive button that passes the dialog and the button id to
 * RestorePasswordDialog.onRestoreConfirmed.
 */
package ru.branedor.presentation.dialog;

import android.content.DialogInterface;

final class RestorePasswordClickListener implements DialogInterface.OnClickListener {
	private final RestorePasswordDialog owner;

	private RestorePasswordClickListener(RestorePasswordDialog owner) {
		this.owner = owner;
	}

	public static DialogInterface.OnClickListener create(RestorePasswordDialog owner) {
		return new RestorePasswordClickListener(owner);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		this.owner.onRestoreConfirmed(dialogInterface, i);
	}
}
