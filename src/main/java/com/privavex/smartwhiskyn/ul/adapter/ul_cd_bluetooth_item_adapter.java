/*
 * Feeds a list of Bluetooth device entries to an Android list view, inflating one row layout per
 * entry. Each row shows the device name and address, plus an on or off LED image chosen by whether
 * the entry is marked discovered. The adapter stores the caller's list reference rather than a
 * copy, so edits to that list appear once the view is refreshed.
 */
package com.privavex.smartwhiskyn.ul.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.entity.Entity_Bluetooth;

import java.util.ArrayList;

public class ul_cd_bluetooth_item_adapter extends BaseAdapter {
    LayoutInflater _inflater;

    Activity _context;

    ArrayList<Entity_Bluetooth> _entity;

    public ul_cd_bluetooth_item_adapter(Activity context, ArrayList<Entity_Bluetooth> entity){
        super();
        _context = context;
        _entity = entity;
        // The inflater is fetched once from the activity's system service and reused for every
        // row.
        _inflater = (LayoutInflater)_context.getSystemService(_context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount(){
        return _entity.size();
    }
    public Object getItem(int position){
        return _entity.get(position);
    }
    public long getItemId(int position){
        // Row ids are simply positions, so an id does not follow its entry if the list is
        // reordered.
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent){

        // Recycled rows are reused without re-inflating. Every view below is set again, including
        // the LED in both branches, so a recycled row never keeps another entry's data.
        if (convertView == null){
            convertView = _inflater.inflate(R.layout.ul_cd_bluetooth_item, parent, false);
        }
        TextView txtName = (TextView)convertView.findViewById(R.id.txt_ul_cd_bluetooth_name);
        TextView txtAddress = (TextView)convertView.findViewById(R.id.txt_ul_cd_bluetooth_address);
        ImageView imgDicover = (ImageView)convertView.findViewById(R.id.img_ul_cd_bluetooth_discover);


        txtName.setText(_entity.get(position).getBT_DEVICE().getName());
        txtAddress.setText(_entity.get(position).getBT_DEVICE().getAddress());
        if(_entity.get(position).isIS_DISCOVERED()){
            imgDicover.setImageResource(R.drawable.on_led);
        }
        else{
            imgDicover.setImageResource(R.drawable.off_led);
        }
        return convertView;
    }
}
