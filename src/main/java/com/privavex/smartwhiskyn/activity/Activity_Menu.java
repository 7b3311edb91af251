/*
 * Launcher menu. On creation it calls copyDB when BonaLocalDBUtil's IsExistDB reports false, then
 * wires the start and help buttons. Start opens Activity_Main at once if Bluetooth is on.
 * Otherwise it asks the user to turn Bluetooth on and opens Activity_Main when that request
 * returns without cancellation. Help shows Cd_Help. This menu is also the target of
 * Activity_Base.closeAll, which clears the task back to it with the EXIT extra.
 */
package com.privavex.smartwhiskyn.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.custom.Cd_Help;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

public class Activity_Menu extends Activity_Base implements View.OnClickListener {
	Button btnSTART;
	Button btnHELP;
	BonaLocalDBUtil _localDB;
	final int REQEUST_MENU_LOAD = 1;
	final int MENU_LOAD_FIN = 2;
	final int REQUEST_ENABLE_BT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A menu instance that is not the root of its task finishes at once, so only a root menu
		// builds the screen.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		initLayout();
		initVariables();
	}

	private void initLayout() {
		setContentView(R.layout.activity_menu);
		btnSTART = (Button) findViewById(R.id.btn_menu_start);
		btnHELP = (Button) findViewById(R.id.btn_menu_help);
		btnSTART.setOnClickListener(this);
		btnHELP.setOnClickListener(this);
	}

	private void initVariables() {
		BonaLocalDBUtil localDB = BonaLocalDBUtil.getInstance(this);
		if(!localDB.IsExistDB())
		{
			localDB.copyDB(this);
		}	
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks within 500 ms of the last accepted one.
		if (!multiClickCheck())
			return;

		if (v.getId() == R.id.btn_menu_start) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (!bluetoothAdapter.isEnabled()) {
				// 블루투스를 활성화 상태로 바꿈
				Intent turnOnIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(turnOnIntent, REQUEST_ENABLE_BT);
			} else {
				startActivity();
			}
		} else if (v.getId() == R.id.btn_menu_help) {
			new Cd_Help(this).show();
		}
	}
	/**
	 * A private overload with no arguments, separate from Activity.startActivity(Intent). Its
	 * slide-up entry pairs with the slide-down exit in Activity_Base.finish.
	 */
	private void startActivity() {
		Intent intent = new Intent(this,
				Activity_Main.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_up,
				R.anim.animation_none);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// 블루투스를 사용할 수 있을 경우
			if (resultCode != RESULT_CANCELED) {
				startActivity();
			}
			break;
		}
	}
	@Override
	public void onAlertDialog(DialogInterface dialog, int which,String id) 
	{
		// After the optional closeAll, every button press also runs the default back action, which
		// finishes this menu.
		if(id.equals("EXIT"))
		{
			closeAll();
		}
		super.onBackPressed();
	} 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView replaces the views, so initLayout finds the buttons again and rebinds
		// their listeners.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			initLayout();
		}
	}
}
