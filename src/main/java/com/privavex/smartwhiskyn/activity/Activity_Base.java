/*
 * Base activity for the app's screens: it hides the title bar and soft keyboard, supplies spinner
 * and horizontal progress dialogs, builds alert dialogs in five kinds, and stores string
 * preferences. Worker threads reach the UI through _basehandler. checkRespMsg, showThreadAlert and
 * showToast post message codes from Config, and handleMessage turns each code into closing
 * progress, an alert, a toast or a hook call. Every alert button press and cancel is sent back
 * with the caller's alert id to onAlertDialog or onAlertCancel, which subclasses override. The id
 * "EXIT" ends the app through closeAll.
 */
package com.privavex.smartwhiskyn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.privavex.smartwhiskyn.Config;
import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.StringDoc;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

public class Activity_Base extends Activity implements DialogInterface.OnDismissListener , IActivity_Base{
	public boolean _isMenuActivity = false;
	/**
	 * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds. Only
	 * multiClickCheck reads and writes it.
	 */
	private long _lastClickTime = 0;
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the activity, which is
	 * the UI thread. Every case below therefore runs there and may touch dialogs and views.
	 */
	public Handler _basehandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				// The alert id "EXIT" makes its button call closeAll, and the alert cannot be
				// cancelled, so this failure always ends the app.
				case Config.HANDLER_ALTER_DB_ERROR : 
					hideProgressDialog();
					showAlert("데이터베이스 패치중 오류가 발생했습니다. 프로그램이 종료됩니다.","EXIT",false);
					break;
				// Most error codes follow one pattern: close any progress dialog, then show a red
				// warning. Its single button reports an empty id to onAlertDialog, so nothing else
				// follows.
				case Config.HANDLER_SAX_EXCEPTION : 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"XML 형식 오류");
					break;
				case Config.HANDLER_TIMEOUT_EXCEPTION : 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"디오니스소 서버 응답시간 초과");
					break;
				case Config.HANDLER_OUT_OF_MEMORY : 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"메모리가 부족합니다");
					break;
				case Config.HANDLER_IO_EXCEPTION: 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"IO 에러");
					break;
				// Shows the same timeout text as HANDLER_TIMEOUT_EXCEPTION.
				case Config.HANDLER_RESPONSE_NULL : 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"디오니스소 서버 응답시간 초과");
					break;
				case Config.HANDLER_UNSUPPORTED_ENCODING_EXCEPTION : 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"지원되지 않는 문자입니다.");
					break;
				case Config.HANDLER_RESPONSE_UNKNOWN_ERROR: 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"통신중 알수없는 오류가 발생했습니다.");
					break;
				// msg.obj is the message text, arg1 the bar maximum and arg2 the current value.
				// For example, arg1 100 with arg2 0 shows an empty bar out of 100.
				case Config.HANDLER_SHOW_PROGRESS: 
					showProgressDialog(msg.obj.toString(), msg.arg1, msg.arg2);
					break;
				// Only moves the bar. The horizontal dialog must already have been created by
				// HANDLER_SHOW_PROGRESS.
				case Config.HANDLER_UPDATE_PROGRESS: 
					showProgressDialog(msg.arg1);
					break;
				case Config.HANDLER_HIDE_PROGRESS: 
					hideProgressDialog();
					break;	
				case Config.HANDLER_UNKNOWN_ERROR: 
					hideProgressDialog();
					showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,"알수없는 오류가 발생했습니다.");
					break;
				case Config.HANDLER_GET_PUSH1 :
					showAlert((String)msg.obj);
					break;
				case Config.HANDLER_GET_PUSH2 :
					showAlert((String)msg.obj);
					break;
				// An arg1 of 1 gives a short toast and any other value a long one, matching how
				// showToast packs isShort.
				case Config.HANDLER_SHOW_TOAST: 
					Toast.makeText(Activity_Base.this, (String)msg.obj,(msg.arg1 == 1)?Toast.LENGTH_SHORT:Toast.LENGTH_LONG).show();
					break;
				case Config.HANDLER_SHOW_THREAD_ALERT :
					// params is {text, id} as packed by showThreadAlert, and it becomes a positive
					// alert carrying that id.
					String[] params = (String[])msg.obj;
					showAlert(params[0],params[1]);
					break;
				// Completion codes close progress first, then run the subclass hook on the UI
				// thread.
				case Config.HANDLER_CHECK_USER_OPTION_FIN :
					hideProgressDialog();
					onCheckUserOption();
					break;
				case Config.HANDLER_CHECK_LOCAL_DB_FIN :
					hideProgressDialog();
					onCheckLocalDb();
					break;
			}
		}
	};
	/**
	 * The spinner dialog is created on first use and then reused, and _progDialog2 is the
	 * horizontal bar. hideProgressDialog closes both.
	 */
	ProgressDialog _progDialog;
	ProgressDialog _progDialog2;
	public boolean _isCardReaderOn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An activity started with the EXIT extra (see closeAll) finishes here. The return only
		// leaves this method, so code in a subclass after super.onCreate still runs.
		if(this.getIntent().getBooleanExtra("EXIT", false))
    	{
			finish();
			return;
    	}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	public void getPushMessage(int count)
	{
		Toast.makeText(this, "카운트 :"+Integer.toString(count), Toast.LENGTH_SHORT).show();
		Log.d("STATIC_TIMER","카운트 :"+Integer.toString(count));
	}
	@Override
	protected void onDestroy() 
	{
		Log.d("SJENTER_TEST","onDestroy");
		super.onDestroy();
	}
	@Override
	public void onLowMemory() 
	{
		Log.d("SJENTER_TEST","onLowMemory");
		super.onLowMemory();
	}
	public void showProgressDialog(String text, int max, int cur)
	{
		showProgressDialog(text,max,cur,false);
	}
	public void showProgressDialog(String text, int max, int cur, boolean isCancelable)
	{
		// Created once and reused, so its style and dismiss listener are set only here.
		// Cancelability, text, maximum and progress are applied again on every call.
		if(_progDialog2 == null)
		{
			_progDialog2 = new ProgressDialog(this);
			_progDialog2.setOnDismissListener(this);
			_progDialog2.setCanceledOnTouchOutside(false);

			_progDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		_progDialog2.setCancelable(isCancelable);
		_progDialog2.setMessage(text);
		_progDialog2.setMax(max);
		_progDialog2.setProgress(cur);
		_progDialog2.show();
	}
	/**
	 * Moves the bar only; the text and maximum stay as last set.
	 */
	public void showProgressDialog(int cur)
	{
		_progDialog2.setProgress(cur);
	}
	public void showProgressDialog(String text)
	{
		showProgressDialog(text, false);
	}
	public void showProgressDialog(String text, boolean isCancelable)
	{
		showProgressDialog(text, isCancelable, "");
	}
	/**
	 * A non-empty id installs cancel and dismiss listeners that pass it to onProgressDialogCancel
	 * and onProgressDialogDismiss. Those listeners stay on the reused dialog, so later calls with
	 * an empty id keep reporting the last id.
	 */
	public void showProgressDialog(String text,boolean isCancelable, final String id) 
	{
		if(_progDialog == null)
		{
			_progDialog = new ProgressDialog(this);
			_progDialog.setOnDismissListener(this);
			_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progDialog.setCanceledOnTouchOutside(false);
		}
		if(!id.equals(""))
		{
			_progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface diag) {
					onProgressDialogCancel(diag, id);
					
				}
			});
			_progDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface diag) {
					onProgressDialogDismiss(diag, id);
					
				}
			});
		}
		_progDialog.setCancelable(isCancelable);
		_progDialog.setMessage(text);

		// show throws BadTokenException when the activity's window is already gone, for example
		// after it finished. The exception is only printed and no dialog appears.
		try
		{
			_progDialog.show();
		}
		catch(WindowManager.BadTokenException ex)
		{
			ex.printStackTrace();
		}
	}
	public void hideProgressDialog() 
	{
		if(_progDialog != null)
		{
			_progDialog.dismiss();
		}
		if(_progDialog2 != null)
		{
			_progDialog2.setProgress(0);
			_progDialog2.dismiss();
		}
	}
	/**
	 * The shorter showAlert overloads default to DIONYSOS_ALERT_POSITIVE, an empty id and a
	 * cancelable dialog unless given otherwise. The StringDoc forms use code.getName() as the
	 * text.
	 */
	public void showAlert(String txt)
	{
		showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE,txt,"");
	}
	public void showAlert(StringDoc code)
	{
		showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE,code,"");
	}
	public void showAlert(ALERT_KIND alerKind, String txt)
	{
		showAlert(alerKind,txt,"");
	}
	public void showAlert(ALERT_KIND alerKind, StringDoc code)
	{
		showAlert(alerKind,code,"");
	}
	public void showAlert(String txt, String alertID)
	{
		showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, txt,alertID);
	}
	public void showAlert(StringDoc code, String alertID)
	{
		showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, code,alertID);
	}
	public void showAlert(String txt, String alertID, boolean isCancelable)
	{
		showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, txt,"예", "아니오","취소",alertID, isCancelable);
	}
	public void showAlert(StringDoc code, String alertID, boolean isCancelable)
	{
		showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, code,alertID,isCancelable);
	}
	public void showAlert(ALERT_KIND alerKind, StringDoc code, final String alertID)
	{
		showAlert(alerKind, code.getName(),alertID);
		
	}
	public void showAlert(ALERT_KIND alerKind, StringDoc code, final String alertID, boolean isCancelable)
	{
		showAlert(alerKind, code.getName(),"예", "아니오","취소", alertID,isCancelable);
	}
	public void showAlert(ALERT_KIND alerKind, String txt, final String alertID)
	{
		showAlert(alerKind, txt,"예", "아니오","취소", alertID, true);
	}
	/**
	 * Builds a new dialog on each call. yBtnText, nBtnText and cBtnText are used only by
	 * DIONYSOS_ALERT_YNC_CUSTOM; the other kinds use fixed labels. Every button calls
	 * onAlertDialog with the same alertID, so an override tells buttons apart by which, such as
	 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEUTRAL.
	 */
	public void showAlert(ALERT_KIND alerKind, String txt,String yBtnText, String nBtnText, String cBtnText, final String alertID, boolean isCancelable)
	{
		AlertDialog.Builder _alert = new AlertDialog.Builder(this);
		_alert.setCancelable(isCancelable);
		if(alerKind == ALERT_KIND.DIONYSOS_ALERT_POSITIVE)
		{
			_alert.setTitle("정보");
			_alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});			
			_alert.setMessage(txt);
		}
		else if(alerKind == ALERT_KIND.DIONYSOS_ALERT_NEGATIVE)
		{
			_alert.setTitle("경고");
			_alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});
			// txt is inserted into HTML, so any markup it contains is interpreted, and the result
			// is bold red text.
			_alert.setMessage(Html.fromHtml("<strong><font color=#ff0000>"+txt+"</font></strong>"));
		}
		else if(alerKind == ALERT_KIND.DIONYSOS_ALERT_YN)
		{
			_alert.setTitle("선택");
			_alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});
			_alert.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});				
			_alert.setMessage(txt);
		}
		else if(alerKind == ALERT_KIND.DIONYSOS_ALERT_YNC)
		{
			_alert.setTitle("선택");
			_alert.setPositiveButton("예", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});
			_alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});
			_alert.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});				
			_alert.setMessage(txt);
		}
		else if(alerKind == ALERT_KIND.DIONYSOS_ALERT_YNC_CUSTOM)
		{
			_alert.setTitle("선택");
			_alert.setPositiveButton(yBtnText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});
			_alert.setNegativeButton(nBtnText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});
			_alert.setNeutralButton(cBtnText, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					onAlertDialog(dialog, which,alertID);
				}
			});				
			_alert.setMessage(txt);
		}
		// Cancelling is possible only when isCancelable is true, and it reports to onAlertCancel
		// rather than onAlertDialog.
		_alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				onAlertCancel(dialog,alertID);
			}
		});
		_alert.show();
	}
	/**
	 * Callable from any thread; the alert is posted to the UI thread as HANDLER_SHOW_THREAD_ALERT.
	 */
	public void showThreadAlert(String text)
	{
		showThreadAlert(text,"");
	}
	public void showThreadAlert(String text, String id)
	{
		// Both strings travel in msg.obj as a two-element array, which the
		// HANDLER_SHOW_THREAD_ALERT case unpacks.
		Message msg = new Message();
		String[] params = {text,id};
		msg.what = Config.HANDLER_SHOW_THREAD_ALERT;
		msg.obj = params;
		_basehandler.sendMessage(msg);
	}
	/**
	 * Defaults to a short toast.
	 */
	public void showToast(String text)
	{
		showToast(text,true);
	}
	/**
	 * Callable from any thread; the toast is posted as HANDLER_SHOW_TOAST.
	 */
	public void showToast(String text, boolean isShort)
	{
		Message msg = new Message();
		msg.what = Config.HANDLER_SHOW_TOAST;
		msg.obj = text;
		msg.arg1 = isShort?1:0;
		_basehandler.sendMessage(msg);	
	}
	/**
	 * The default hooks do nothing, and subclasses override the ones they need. The handler calls
	 * onCheckUserOption and onCheckLocalDb after it has closed progress.
	 */
	public void onAlertCancel(DialogInterface dialog, String id)
	{
		//DO NOTHING
	}
	public void onCardReadOff()
	{
		
	}
	public void onCardReadOn()
	{
		
	}
	public void onProgressDialogCancel(DialogInterface diag, String id)
	{
		
	}
	public void onProgressDialogDismiss(DialogInterface diag, String id)
	{
		
	}
	public void onCheckUserOption()
	{
		
	}
	public void onCheckLocalDb()
	{
		
	}
	/**
	 * Serves as the dismiss listener of both progress dialogs, unless an id has replaced it on the
	 * spinner.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	@Override	
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.animation_none, R.anim.animation_down);
	}
	/**
	 * Returns false for a click within 500 ms of the last accepted one, and true otherwise.
	 * Rejected clicks do not move _lastClickTime, so with clicks every 300 ms the one at 0 passes,
	 * 300 is rejected and 600 passes.
	 */
	public boolean multiClickCheck(){

        long currentclickTime=SystemClock.elapsedRealtime();
        
        long elapsedTime=(currentclickTime-_lastClickTime);

        if(elapsedTime<500){
            return false;
        }

        _lastClickTime=SystemClock.elapsedRealtime();

        return true;
    }    
	
	/**
	 * Reads from the private "pref" file; a missing key yields "".
	 */
	public String getPreferences(String key)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getString(key, "");
	}
	public void setPreferences(String key, String value)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Looked up in the local database through BonaLocalDBUtil, not in the "pref" file.
	 */
	public String getGlobalVariable(String key)
	{
		return BonaLocalDBUtil.simpleSelectVariable(this, key);
	}
	protected void removePreferences(String key)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		// onOptionsItemSelected switches on item ids 1 to 3.
		menu.add(0, 1, 0,"버전정보");
		menu.add(0, 2, 0,"공지사항");
		menu.add(0, 3, 0,"종료");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
	    {
	    	case 1:
	    		return true;
	    	case 2:
	    		return true;
	    	case 3:
	    		closeAll();
	    		return true;
	    }
		return false;
	}	
	/**
	 * CLEAR_TOP finishes any activities above an existing Activity_Menu in the task. With the
	 * standard launch mode and no FLAG_ACTIVITY_SINGLE_TOP, the menu itself is recreated, and its
	 * onCreate finishes because of the EXIT extra. The calling activity also finishes.
	 */
	protected void closeAll()
	{
		try
		{
			Intent intent = new Intent(getApplicationContext(),Activity_Menu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);	
			
			startActivity(intent);
			finish();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void onAlertDialog(DialogInterface dialog, int which,String id) 
	{
		// Only the "EXIT" id has a default action; subclasses override this to act on their own
		// ids.
		if(id.equals("EXIT"))
		{
			closeAll();
		}
	} 

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}	
	@Override
	public void onCustomDialogDismiss() {
		
	}
	/**
	 * Returns true unless resp[0] holds one of the listed error codes. On failure the matching
	 * code is posted so an alert appears. A null array posts HANDLER_TIMEOUT_EXCEPTION and a null
	 * first element posts HANDLER_RESPONSE_NULL. A non-null resp must have at least one element.
	 */
	public boolean checkRespMsg(String[] resp)
	{
		if(resp == null)
		{
			// sendEmptyMessage lets worker threads call this method. The handler then closes
			// progress and shows the warning on the UI thread.
			_basehandler.sendEmptyMessage(Config.HANDLER_TIMEOUT_EXCEPTION);
			return false;
		}
		if(resp[0] == null)
		{
			_basehandler.sendEmptyMessage(Config.HANDLER_RESPONSE_NULL);
			return false;
		}
		// Codes are compared as decimal strings, so resp[0] must equal Integer.toString of the
		// Config constant exactly. Any other string, even an empty one, returns true.
		if(resp[0].equals(Integer.toString(Config.HANDLER_IO_EXCEPTION)))
		{
			_basehandler.sendEmptyMessage(Config.HANDLER_IO_EXCEPTION);
			return false;
		}
		else if(resp[0].equals(Integer.toString(Config.HANDLER_SAX_EXCEPTION)))
		{
			_basehandler.sendEmptyMessage(Config.HANDLER_SAX_EXCEPTION);
			return false;
		}
		else if(resp[0].equals(Integer.toString(Config.HANDLER_OUT_OF_MEMORY)))
		{
			_basehandler.sendEmptyMessage(Config.HANDLER_OUT_OF_MEMORY);
			return false;
		}
		else if(resp[0].equals(Integer.toString(Config.HANDLER_UNSUPPORTED_ENCODING_EXCEPTION)))
		{
			_basehandler.sendEmptyMessage(Config.HANDLER_UNSUPPORTED_ENCODING_EXCEPTION);
			return false;
		}
		return true;
	}
	
	/**
	 * The tag "DISABLED_ITEM" marks views disabled this way. The fade to 0.5 takes 230 ms and is
	 * not kept after it ends. The alpha is then set on the view itself, so the two never multiply.
	 */
	public void setDisableView(final View v)
	{
		v.setEnabled(false);
		v.setTag("DISABLED_ITEM");
		Animation alphaDown = new AlphaAnimation(v.getAlpha(), 0.5f);
		alphaDown.setDuration(230);
		alphaDown.setFillAfter(false);
		alphaDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				v.setAlpha(0.5f);
				
			}
		});
		v.startAnimation(alphaDown);
	}
	public void setEnableView(final View v)
	{
		v.setEnabled(true);
		// Clearing the tag removes the "DISABLED_ITEM" mark set by setDisableView.
		v.setTag(null);
		// This fade keeps its end state and also sets alpha 1 when it ends, so the view ends fully
		// opaque either way.
		Animation alphaUp = new AlphaAnimation(v.getAlpha(),1f);
		alphaUp.setDuration(230);
		alphaUp.setFillAfter(true);
		alphaUp.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				v.setAlpha(1f);
				
			}
		});
		v.startAnimation(alphaUp);
	}
	public void onCardReadMsrData(String[] msrData) {
		
	}
	/**
	 * POSITIVE and NEGATIVE get one button, YN two, and YNC and YNC_CUSTOM three. Only YNC_CUSTOM
	 * takes its labels from the caller.
	 */
	public enum ALERT_KIND {DIONYSOS_ALERT_POSITIVE,DIONYSOS_ALERT_NEGATIVE,DIONYSOS_ALERT_YN,DIONYSOS_ALERT_YNC,DIONYSOS_ALERT_YNC_CUSTOM}
}
