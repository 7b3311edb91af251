/*
 * Shows the caller's Bluetooth device list in a dialog and hands the tapped device back to the
 * host activity. Tapping a row passes that row's device and the dialog's id to
 * onBluetoothDeviceReturn, then dismisses. Dismissing first calls onBluetoothDismiss(_id) and then
 * the base dismiss, which calls onCustomDialogDismiss. The context must implement
 * IActivity_Bluetooth and extend Activity_Base.
 */
package com.privavex.smartwhiskyn.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.activity.IActivity_Bluetooth;
import com.privavex.smartwhiskyn.entity.Entity_Bluetooth;
import com.privavex.smartwhiskyn.ul.adapter.ul_cd_bluetooth_item_adapter;

import java.util.ArrayList;

public class Cd_Bluetooth extends Cd_Base implements
														 AdapterView.OnItemClickListener
{
	ListView _listView;
	
	int _position;

	/**
	 * This field shadows the base class's _id. With the two-argument constructor it stays empty,
	 * so both callbacks then receive "".
	 */
	String _id = "";
	ul_cd_bluetooth_item_adapter _adapter;

	Context _context;

	ArrayList<Entity_Bluetooth> _arrEntityBluetooth;

	public Cd_Bluetooth(Context context,
						ArrayList<Entity_Bluetooth> arrEntityBluetooth)
	{
		super(context);
		_context = context;

		_arrEntityBluetooth = arrEntityBluetooth;

		_adapter = new ul_cd_bluetooth_item_adapter((Activity) _context,
				_arrEntityBluetooth);
	}

	public Cd_Bluetooth(Context context,
						ArrayList<Entity_Bluetooth> arrEntityBluetooth, String id)
	{
		super(context);
		_context = context;

		_arrEntityBluetooth = arrEntityBluetooth;

		_adapter = new ul_cd_bluetooth_item_adapter((Activity) _context,
				_arrEntityBluetooth);

		_id = id;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		


		this.setContentView(R.layout.cd_bluetooth);

		super.onCreate(savedInstanceState);

		_listView = (ListView) findViewById(R.id.lv_cd_bluetooth);
		_listView.setOnItemClickListener(this);
		_listView.setAdapter(_adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
	{
	
		((IActivity_Bluetooth) _context).onBluetoothDeviceReturn(
				_arrEntityBluetooth.get(pos).getBT_DEVICE(), _id);

		// Order matters: the chosen device is reported before either dismiss callback fires.
		dismiss();

	}
	public void notifyDatasetChanged()
	{
		_adapter.notifyDataSetChanged();
	}

	public void dismiss()
	{
		((IActivity_Bluetooth) _context).onBluetoothDismiss(_id);

		super.dismiss();
	}
}
