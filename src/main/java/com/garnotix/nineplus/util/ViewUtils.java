/*
 * Builds and shows alert dialogs from string resource ids for the title and message.
 */
package com.garnotix.nineplus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ViewUtils {
	public static void showMessageDialog(Context context, int title, int message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * The listener runs only on OK; Cancel closes the dialog with no callback.
	 */
	public static void showConfirmDialog(Context context, int title, int message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
