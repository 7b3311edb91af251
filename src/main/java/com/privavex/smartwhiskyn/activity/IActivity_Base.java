/*
 * Callbacks Activity_Base implements: an alert button press tagged with its alert id, and a custom
 * dialog's dismissal.
 */
package com.privavex.smartwhiskyn.activity;

import android.content.DialogInterface;

public interface IActivity_Base {
	public void onAlertDialog(DialogInterface dialog, int which,String id);
	public void onCustomDialogDismiss();
}
