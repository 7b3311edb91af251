/*
 * Base for the app's custom dialogs. It hides the title bar, and when dismissed it calls the host
 * activity's onCustomDialogDismiss before closing.
 */
package com.privavex.smartwhiskyn.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.privavex.smartwhiskyn.activity.Activity_Base;
import com.privavex.smartwhiskyn.activity.IActivity_Base;

public class Cd_Base extends Dialog
{
	Activity_Base _context;
	String _id;
	public Cd_Base(Context context)
	{
		super(context);
	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// This cast throws ClassCastException unless context is an Activity_Base, and dismiss also
		// needs it to implement IActivity_Base.
		_context = (Activity_Base)context;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	public void dismiss() 
	{
		((IActivity_Base)_context).onCustomDialogDismiss();
		super.dismiss();
	}

}
