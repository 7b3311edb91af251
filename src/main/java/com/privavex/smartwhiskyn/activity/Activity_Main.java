/*
 * Runs a handheld RFID reader over Bluetooth to identify a bottle's tag, look the product up
 * remotely, show its details and image, and then check a password-protected tag memory and report
 * the outcome. A button press records the wanted read mode in _preReadStat, connects to the reader
 * if needed through discovery, and on success BeginTagRead starts either tag polling or the
 * password loop. Worker threads do the blocking reader, network and database work and only post
 * message codes to _handler, which runs every UI step on the main thread. _readStat and
 * _readerStat are shared between those threads and the handler, and clearing _readStat is what
 * ends each polling loop. At creation the local goods table is also reloaded from a bundled
 * resource when its stored version is older than Config.CURRENT_GOODS_VERSION.
 */
package com.privavex.smartwhiskyn.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavex.smartwhiskyn.Config;
import com.privavex.smartwhiskyn.R;
import com.privavex.smartwhiskyn.custom.Cd_Bluetooth;
import com.privavex.smartwhiskyn.custom.Cd_Certification;
import com.privavex.smartwhiskyn.dal.Dal_RfidGood;
import com.privavex.smartwhiskyn.dal.Dal_UserOption;
import com.privavex.smartwhiskyn.entity.Entity_Bluetooth;
import com.privavex.smartwhiskyn.entity.Entity_IF_CP_004_REQ;
import com.privavex.smartwhiskyn.entity.Entity_IF_CP_004_RES;
import com.privavex.smartwhiskyn.entity.Entity_IF_DW_002_OL;
import com.privavex.smartwhiskyn.entity.Entity_UserOption;
import com.privavex.smartwhiskyn.util.BonaDateUtil;
import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;
import com.privavex.smartwhiskyn.util.BonaRfidNet;
import com.privavex.smartwhiskyn.util.BonaStringUtil;
import com.kr900l.ConnectSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

public class Activity_Main extends Activity_Base implements View.OnClickListener, IActivity_Bluetooth {
    /**
     * Link state of the reader: CONNECTING is set in connectDevice, CONNECTED on
     * CONNECT_READER_SUCCESS, and DISCONNECTED at start, on a failed connect and when the reader's
     * own Bluetooth link drops.
     */
    enum ReaderStat {
        CONNECTED,
        CONNECTING,
        DISCONNECTED
    }
    /**
     * Mode of the current read: EA_READING drives tag polling through CHECK_READ_TAG, PW_READING
     * drives the startPwCheck loop, and STOP_READ makes both loops end on their next check.
     */
    enum ReadStat {
        BOX_READING,
        EA_READING,
        PW_READING,
        STOP_READ
    }
    // STATELESS VARIABLVES
    ImageView _imgIMG;
    Bitmap    _img;

    TextView _tvGN;
    TextView _tvDN;

    Button   _btnCERT;
    TextView _tvGQUS;
    TextView _tvMD;
    TextView _tvRO;

    
    Entity_IF_CP_004_REQ _entityRequest; // 국세청 요청 전문
    Entity_IF_CP_004_RES _entityHeader;  // 국세청 응답 전문

    Button _btnREAD;
    Button _btnPREV;

    // STATED VARIABLES
    ReadStat _readStat       = ReadStat.STOP_READ;
    /**
     * Mode chosen by the last button press, kept while the reader connects so that
     * CONNECT_READER_SUCCESS can start that same mode through BeginTagRead.
     */
    ReadStat _preReadStat    = ReadStat.STOP_READ;

    // VARIOUS OBJETS
    BonaRfidNet  _bonaRfidNet;
    /**
     * One reader session shared by the UI thread and every worker thread; it is created in
     * initVariables and disconnected in onDestroy.
     */
    ConnectSocket _bluetooth;
    Cd_Certification _cdCertification;
    BluetoothDevice _btDevice;
    ReaderStat _readerStat;
    
    Dal_RfidGood _dalGood;
    Animation fadeOutAni;

    
    // CONST VARIABLES
    final int    REQUEST_ENABLE_BT        = 1010;
    /**
     * DISCOVERY_LOOP reposts discover() every Config.btDiscoveryTiming ms; whether one is pending
     * is also the guard that stops discover() from stacking a second loop.
     */
    final int    DISCOVERY_LOOP           = 1011;
    final int    SHOW_DISCOVERY           = 1017;
    final int    TRY_CONNECT              = 1012;
    final int    CONNECT_READER_SUCCESS   = 1013;
    final int    CONNECT_READER_FAIL      = 1015;
    final int    CHECK_READ_TAG           = 1014;
    final int    CHECK_READ_PW            = 1018;
    
    /**
     * Codes that worker threads post to _handler; they sit apart from the 1010-1018 group so one
     * switch can serve both.
     */
    final int    HANDLER_SEARCH_TAG       = 101;
    final int    HANDLER_READ_START_BOX   = 102;
    final int    HANDLER_READ_START_EA    = 103;
    final int    HANDLER_SEARCH_IMAGE     = 104;
    final int    HANDLER_TRANS_RESULT     = 105;
    final int	 HANDLER_START_FADE       = 106;
    final int	 HANDLER_DB_UPDATE_SUCCESS= 107;
    final int	 HANDLER_DB_UPDATE_FAIL   = 108;
    
//  NEW VARIABLES
    boolean _readStopSign    = true;
	ArrayList<Entity_Bluetooth> _arrEntityBlueTooth;
    /**
     * Read under the key AUTO_CONN_DEVICE_ADDR, but SHOW_DISCOVERY compares it with device names
     * and CONNECT_READER_SUCCESS stores the device name there; an empty value means no device is
     * remembered.
     */
    String _bluetoothConnectDevice;
    Cd_Bluetooth _cdBluetooth;
    
    Dal_UserOption _dalOption;
    /**
     * Fields decoded from the last accepted tag; searchImage builds the image URL from its CC and
     * PC.
     */
    Entity_IF_DW_002_OL _tempEntity;
    
    /**
     * Separate instance from _dalGood, used only for the goods table reload in startDBCheck.
     */
    Dal_RfidGood _dalRfidGood;
    
    boolean _isFirstLoad = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initVariables();
		
		// The read button starts blinking half a second after the layout is set.
		_handler.sendEmptyMessageDelayed(HANDLER_START_FADE, 500);
	}
	

	/**
	 * Also called from onConfigurationChanged, because setContentView replaces every view and the
	 * fields and click listeners must be bound again.
	 */
	private void initLayout() {
		setContentView(R.layout.activity_main);

		_imgIMG = (ImageView) findViewById(R.id.img_main_IMG);

		_tvGN = (TextView) findViewById(R.id.tv_main_GN);
		_tvDN = (TextView) findViewById(R.id.tv_main_DN);

		_btnCERT = (Button) findViewById(R.id.btn_main_CERT);
		_tvGQUS = (TextView) findViewById(R.id.tv_main_GQUS);
		_tvMD = (TextView) findViewById(R.id.tv_main_MD);
		_tvRO = (TextView) findViewById(R.id.tv_main_RO);

		_btnREAD = (Button) findViewById(R.id.btn_main_READ);
		_btnPREV = (Button) findViewById(R.id.btn_main_PRE);

		_btnCERT.setOnClickListener(this);
		_btnREAD.setOnClickListener(this);
		_btnPREV.setOnClickListener(this);
	}

	private void initVariables() {
		_dalGood = new Dal_RfidGood();
		_dalOption = new Dal_UserOption();
		_entityRequest = new Entity_IF_CP_004_REQ();
		_entityHeader = new Entity_IF_CP_004_RES();
		_bonaRfidNet = new BonaRfidNet();
		_bluetooth = new ConnectSocket();
		_readerStat = ReaderStat.DISCONNECTED;
		_readStat = ReadStat.STOP_READ;
		// The same receiver is registered under two filters; the single unregisterReceiver in
		// onDestroy removes both.
		registerReceiver(bReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        registerReceiver(bReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        // _img starts as the bundled bottle picture, so the first loadViewFromHeader shows it
        // before any product is searched.
        _img = BitmapFactory.decodeResource(getResources(), R.drawable.bottle);
        
        fadeOutAni = AnimationUtils.loadAnimation(this, R.anim.animation_fadeout);
        // Infinite repeat keeps a button blinking until onClick calls clearAnimation on it.
        fadeOutAni.setRepeatCount(Animation.INFINITE);
        
        _dalRfidGood = new Dal_RfidGood();
        
    	try {
    		// Seeds the auto-connect option and may start the goods reload, which shows a progress
    		// dialog.
    		checkUserOption();
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
	}

	// FROM HEADER TO LAYOUT
	private void loadViewFromHeader() {
		// 제품 이미지
		if (_img != null) {
			// Each header field that is null or empty falls back to a placeholder label, so the
			// screen stays filled before any tag has been read.
			_imgIMG.setImageBitmap(_img);
		} else {
			_imgIMG.setImageResource(R.drawable.empty_bottle);
		}

		// 제품명
		if (_entityHeader.getGN() != null && !_entityHeader.getGN().equals("")) {
			_tvGN.setText(_entityHeader.getGN());
		} else {
			_tvGN.setText("태그를 인식해 주세요.");
		}

		// 업소명
		if (_entityHeader.getDN() != null && !_entityHeader.getDN().equals("")) {
			// DN is trimmed in place, so the header keeps the trimmed value as well.
			_entityHeader.setDN(_entityHeader.getDN().trim());
			_tvDN.setText(_entityHeader.getDN());
		} else {
			_tvDN.setText("업소명");
		}


		// 용량/용도
		if (_entityHeader.getGQ() != null && !_entityHeader.getGQ().equals("")) {
			if (_entityHeader.getUS() != null && !_entityHeader.getUS().equals("")) {
				// The four cases of GQ and US each give one label; with GQ set and US empty, for
				// example, GQ is followed by a placeholder for the use.
				_tvGQUS.setText(_entityHeader.getGQ() + " / " + _entityHeader.getUS());
			} else {
				_tvGQUS.setText(_entityHeader.getGQ() + " / 용도");
			}
		} else {
			if (_entityHeader.getUS() != null && !_entityHeader.getUS().equals("")) {
				_tvGQUS.setText("용량" + " /" + _entityHeader.getUS());
			} else {
				_tvGQUS.setText("용량 / 용도");
			}
		}
		// 제조일시
		if (_entityHeader.getMD() != null && !_entityHeader.getMD().equals("")) {
			// MD and RO hold raw date strings that BonaDateUtil.stringToFormatDate formats for
			// display.
			_tvMD.setText("제조일시 : " + BonaDateUtil.stringToFormatDate(_entityHeader.getMD()));
		} else {
			_tvMD.setText("제조일시");
		}

		// 출고일자
		if (_entityHeader.getRO() != null && !_entityHeader.getRO().equals("")) {
			_tvRO.setText("출고일자 : " + BonaDateUtil.stringToFormatDate(_entityHeader.getRO()));
		} else {
			_tvRO.setText("출고일자");
		}
	}

	private void startConnect() {
		// With Bluetooth off the user is asked to enable it, and onActivityResult then either
		// continues with discover() or hides the progress dialog.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()){
			Intent turnOnIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(turnOnIntent, REQUEST_ENABLE_BT);
		} else {
			discover();
		}
		
	}
	
	private void discover(){
		Log.d("BLBLBL", "StartDiscover");
		Log.d("BLBLBL", "ReaderStat : " + _readerStat );
		Log.d("BLBLBL", "Discover() ReadStat : " + _readStat);
		// The remembered device is reloaded on each call because CONNECT_READER_FAIL and
		// CONNECT_READER_SUCCESS can change it.
		_bluetoothConnectDevice = BonaLocalDBUtil.simpleSelectOption(this, "AUTO_CONN_DEVICE_ADDR");
		// Only a disconnected reader is searched for; the picker is requested on each call, and
		// the scan is restarted only when no loop message is pending, so calls from buttons do not
		// start a second loop.
		if(_readerStat == ReaderStat.DISCONNECTED){
			_handler.sendEmptyMessage(SHOW_DISCOVERY);
			if(_handler.hasMessages(DISCOVERY_LOOP)){
				return;
			}
			// Cancelling first restarts a scan that is already running rather than leaving it to
			// finish.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			BluetoothAdapter.getDefaultAdapter().startDiscovery();
			// The loop stops when DISCOVERY_LOOP is removed or once _readerStat leaves
			// DISCONNECTED, since discover() then does nothing.
			_handler.sendEmptyMessageDelayed(DISCOVERY_LOOP, Config.btDiscoveryTiming);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_ENABLE_BT){
			if(resultCode == RESULT_CANCELED){
				hideProgressDialog();				
			} else {
				discover();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// While connecting, only the scan and its loop are stopped and the connect thread keeps
		// running; in any other state the current read is ended.
		if(_readerStat == ReaderStat.CONNECTING ){
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			_handler.removeMessages(DISCOVERY_LOOP);
		} else {
			endTagRead();			
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Refreshes the screen from the current header on each return to the foreground.
		loadViewFromHeader();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		_bluetooth.DisconnectReader();
		_handler.removeCallbacksAndMessages(null);
		try{
			unregisterReceiver(bReceiver);
		} catch (IllegalArgumentException ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// IF IT IS READ TAG BUTTON
		if (v.getId() == R.id.btn_main_READ) {
			// Three cases: with no reader, remember EA mode and connect; with a read running, the
			// button stops it; otherwise start an EA read now.
			_btnREAD.clearAnimation();
			if( _readerStat == ReaderStat.DISCONNECTED){
				_preReadStat = ReadStat.EA_READING;
				startConnect();
				return;
			}
			if(_readStat != ReadStat.STOP_READ) {
				endTagRead();
				return;
			}
				
			_preReadStat = ReadStat.EA_READING;		
			BeginTagRead();
		} 
		// CERTIFICATION BUTTON
		else if (v.getId() == R.id.btn_main_CERT) {
			_btnCERT.clearAnimation();
			// A product tag must have been read and looked up first, because the certification
			// check uses LI from the request and the label's password.
			if( (_entityRequest.getLI() == null) || (_entityRequest.getLI().equals("")) || (_entityHeader.getPW() == null) ){
				showAlert("태그를 인식하여 주십시오.");
				return;
			}
			
			// Once a password check has finished, the stored result is shown again without reading
			// the tag a second time.
			if(_entityHeader.isCERT_CHECK()){
				showCertification();
				return;
			} else {
				// As with the read button, a disconnected reader is connected first and a running
				// read is stopped instead of starting another.
				if(_readerStat == ReaderStat.DISCONNECTED){
					_bluetoothConnectDevice = BonaLocalDBUtil.simpleSelectOption(this, "AUTO_CONN_DEVICE_ADDR");
					_preReadStat = ReadStat.PW_READING;
					startConnect();	
					return;
				}
				if(_readStat!=ReadStat.STOP_READ) {
					endTagRead();
					return;
				}
				_preReadStat = ReadStat.PW_READING;
				BeginTagRead();
			}
		} else if( v.getId() == R.id.btn_main_PRE ){
			// Calls the base back handling directly, so this class's onBackPressed, which ends the
			// read, is not run.
			super.onBackPressed();
		}
	}
	
	// SHOW CERTIFICATION
	void showCertification() {
		// STATE is 1 after password read result 1 and -1 after result 2 in startPwCheck.
		_cdCertification = new Cd_Certification(this, _entityHeader.getSTATE());
		_cdCertification.show();
	}
	
	
	// 암호화 호출메서드 
	private void startPwCheck() {
		Thread trd = new Thread(new Runnable() {
			@Override
			public void run() {
		    	Message msg = new Message();
		    	msg.what = CHECK_READ_PW;
				// Polls every 300 ms while the mode stays PW_READING; results other than 1 and 2
				// simply retry, and a cancel or endTagRead ends the loop, after which the progress
				// dialog is hidden.
				while((_readStat == ReadStat.PW_READING)){
					Log.d("PW CHECK THREAD", "SET MEMORY BANK");
					// Reads from bank 0 with arguments 4 and 4 into a fresh 256-byte buffer, using
					// the label's PW turned into a number.
					_bluetooth.SetMemoryBank(0);
					byte result = _bluetooth.ReadTagMemoryWithPassword(4, 4, new byte[256], GetPasswordFromControl(_entityHeader.getPW()));
					Log.d("PW CHECK RESULT", result + "");
					// Result 1 sets CERT_CHECK true and STATE 1, result 2 sets CERT_CHECK false
					// and STATE -1; both stop the read and post CHECK_READ_PW, which leads to
					// transResult.
					if(result==1){
						endTagRead();
						_entityHeader.setCERT_CHECK(true);
						_entityHeader.setSTATE(1);
						_handler.sendMessage(msg);
						return;
					} else if (result==2){
						endTagRead();
						_entityHeader.setCERT_CHECK(false);
						_entityHeader.setSTATE(-1);
						_handler.sendMessage(msg);
						return;
					}
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
				}
				_handler.sendEmptyMessage(Config.HANDLER_HIDE_PROGRESS);
			}
		});
		trd.setPriority(Thread.MIN_PRIORITY);
		trd.start();
	}
	
	/**
	 * pw needs at least eight characters or substring throws; the pairs become "#aa#bb#cc#dd" and
	 * each three-character "#xx" is decoded by Integer.decode as hex and packed high byte first,
	 * so "1A2B3C4D" gives 0x1A2B3C4D.
	 */
	private int GetPasswordFromControl(String pw) {
		int passWord = 0;
		StringBuffer sb = new StringBuffer();
		sb.append(pw.substring(0,2) + " " +
				pw.substring(2,4) + " " +
				pw.substring(4,6) + " " +
				pw.substring(6,8));
		String WriteValue = "#" + sb.toString().replace(" ", "#") ;
			for(int Pos = 0; Pos < 4; Pos++)
			{
				int decodeValue = 0;
				try
				{
					decodeValue = Integer.decode(WriteValue.substring(Pos * 3 , ((Pos * 3) + 3)));
				}
				catch(NumberFormatException e)
				{
					// A pair that is not hex, such as "ZZ", contributes a zero byte instead of
					// failing the whole value.
					decodeValue = 0;
				}
				passWord |= decodeValue << ((3 - Pos) * 8);
			}
			
			return passWord;
	}
	

	
/***
 * 블루투스 메소드
 */
	final BroadcastReceiver bReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Handles two broadcasts: a found device during a scan, and a dropped Bluetooth link.
	        final String action = intent.getAction();
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            Log.d("BL", device.getName() + "\n" + device.getAddress());
	            if(_readerStat == ReaderStat.DISCONNECTED){
		            if(device!=null){
			            	if(device.getName() == null){
			            		return;
			            	}
			            	// While disconnected, any found device whose name contains "RFID"
			            	// closes the picker and is connected to directly.
			            	if(device.getName().indexOf("RFID")>-1) {
			            		if(_cdBluetooth!=null){
			            			_cdBluetooth.dismiss();
			            		}
		                		_btDevice = device;
		                		_handler.sendEmptyMessage(TRY_CONNECT);
		                	}
		            	}
		            }
	        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
	        		&& intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE).equals(_btDevice)){
	        	// Only the reader's own link counts. Resetting both states here makes the next
	        	// button press reconnect instead of reading.
	        	_readerStat = ReaderStat.DISCONNECTED;
	        	_bluetooth.DisconnectReader();
	        	_readStat = ReadStat.STOP_READ;
	        }
	    }
	};
	
	/**
	 * Runs every UI step on the thread that created the activity; the numbered comments follow the
	 * product flow from search to result.
	 */
	Handler _handler = new Handler() {
		
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			
			// 5. 국세청 조회시
			case HANDLER_SEARCH_TAG:
				// A TC of "000" counts as success and goes on to the image; otherwise TM is shown,
				// or a fixed text when TM is null.
				if ((_entityHeader.getTC() != null) && (_entityHeader.getTC().equals("000"))) { // 조회 성공
					// 5.1. 이미지 불러오기를 시작한다.
					searchImage(); 	
				} else {
					// 5.1. 실패 메시지를 출력한다.
					hideProgressDialog();
					String errMsg = (_entityHeader.getTM() == null) ? "국세청 응답서버 오류" : _entityHeader.getTM();
					showAlert(errMsg); 
				}
				break;

			// 6. 이미지 불러오기 결과시
			case HANDLER_SEARCH_IMAGE:
				// 6.1. 화면을 갱신한다.
				hideProgressDialog();
				loadViewFromHeader();
				// The certification button starts blinking to point at the next step.
				_btnCERT.startAnimation(fadeOutAni);
				break;

			// 7. 국세청에 조회 결과를 전송한다.
			case HANDLER_TRANS_RESULT:
				hideProgressDialog(); 			// 6-1. 팝업을 닫는다.
				showCertification(); // 6-2. 진품결과값을 띄워준다.
				break;
			
			case HANDLER_START_FADE:
				_btnREAD.startAnimation(fadeOutAni);
				break;

			case HANDLER_DB_UPDATE_SUCCESS:
				BonaLocalDBUtil.simpleSelect(Activity_Main.this, "SELECT DATA FROM DB_INFO WHERE CODE='DB_VERSION' ");
				// Stores the current version, then runs startDBCheck again, which now finds the
				// versions equal and hides the progress dialog.
				BonaLocalDBUtil.simpleUpdateDbInfo(Activity_Main.this, "DB_VERSION", Config.CURRENT_GOODS_VERSION + "");
				startDBCheck();
				break;

			case HANDLER_DB_UPDATE_FAIL:
				hideProgressDialog();
				showAlert("상품정보 업데이트에 실패했습니다. 일부 최신상품이 인식되지 않을 수 있습니다.");
				break;
			
			case DISCOVERY_LOOP:
				// DISCOVERY
				discover();
				break;
				
			case TRY_CONNECT:
				showProgressDialog("리더 연결 중입니다...", false);
				// A running scan is cancelled before the connect starts.
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				connectDevice();
				break;

			case CONNECT_READER_SUCCESS:
			{
				_readerStat = ReaderStat.CONNECTED;
				String sbat;
				int batt = _bluetooth.getBatteryStatus();
				// Battery levels 4, 3 and 2 each get their own label; any other value shows the
				// charge label.
				if( batt == 4){
					sbat = "매우양호";
				} else if(batt==3){
					sbat = "양호";
				} else if(batt==2){
					sbat = "주의";
				} else {
					sbat = "충전요망";
				}
				Toast.makeText(Activity_Main.this, "리더기 연결성공, 베터리 상태 :" + sbat, Toast.LENGTH_SHORT).show();
				Log.d("Asdasdasdasdasd", " READ STATE :" + _readStat);
				// Starts the mode saved in _preReadStat by the button that triggered the connect.
				BeginTagRead();
				// SERIAL is the reader's MAC without colons and TI its last six hex digits:
				// "00:11:22:AA:BB:CC" gives "001122AABBCC" and "AABBCC".
				_entityRequest.setSERIAL(_btDevice.getAddress().replace(":", ""));
				_entityRequest.setTI(_btDevice.getAddress().replace(":", "").substring(6));
				// The device name is remembered so that the next SHOW_DISCOVERY connects to it
				// without the picker.
				_dalOption.update(Activity_Main.this, _btDevice.getName(), "AUTO_CONN_DEVICE_ADDR");
			}
				
				break;
			case CHECK_READ_TAG: // 읽힌 태그가 있으면 상품을 확인한다
			{
				Log.d("hhhhhh", "ggggggg");
				// Takes the first tag, strips spaces and keeps characters 4 to 27, 24 hex digits
				// or 96 bits, then decodes them with bitToEntity and looks up the name by PC and
				// CC.
				if(_bluetooth.GetTagList() != null && _bluetooth.GetTagListSize() > 0){
					try{
						_entityRequest.setLI(_bluetooth.GetTagByIndex(0).replace(" ", "").substring(4, 28));
						Log.d("RFID_OUT", "TAG_POS(0) :" + _entityRequest.getLI());
						String binary = BonaStringUtil.hexStringToBinaryString(_entityRequest.getLI());
						_tempEntity = _bonaRfidNet.bitToEntity(binary);
						_tempEntity.setGN(_dalGood.selectByCode(Activity_Main.this, _tempEntity.getPC(), _tempEntity.getCC()).getGN());
						if(!_tempEntity.getGN().equals("") && _tempEntity.getGN() != null){
							// Only a PT of "1" stops reading and starts the search; any other tag,
							// or a short tag string or failed lookup caught below, clears the list
							// and polling goes on.
							if(_tempEntity.getPT().equals("1")){
								endTagRead();
								search();
								return;
							}
							Log.d("DEDEDEDEDE", "RFID : 병이지만 박스라서 아웃");
						}
					} catch(NullPointerException ex){
						ex.printStackTrace();
					} catch(IndexOutOfBoundsException eb){
						eb.printStackTrace();
					}
					_bluetooth.ClearTagList();
				}
				Log.d("hhhhhh", _readStat + " ");
				// Polls again every 500 ms until the read is stopped.
				if(_readStat != ReadStat.STOP_READ){
					sendEmptyMessageDelayed(CHECK_READ_TAG, 500);
				}
			}
				break;
			case CONNECT_READER_FAIL:
			{
				hideProgressDialog();
				Toast.makeText(Activity_Main.this, "리더기 연결실패", Toast.LENGTH_SHORT).show();
				_readerStat = ReaderStat.DISCONNECTED;
				// Forgetting the remembered device makes the next SHOW_DISCOVERY offer the picker
				// instead of retrying the same reader, and discovery starts over.
				_dalOption.update(Activity_Main.this, "", "AUTO_CONN_DEVICE_ADDR");
				discover();;
			}
				break;	
			case SHOW_DISCOVERY:// SHOW BLUETOOTH SELECT DIALOG
			{
				// The list is not rebuilt while the picker is open, since discover() posts this
				// message on every loop.
				if(_cdBluetooth == null || _cdBluetooth.isShowing() == false) {
					_arrEntityBlueTooth = new ArrayList<Entity_Bluetooth>();
					Set<BluetoothDevice> setBtDevice = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
					for(BluetoothDevice dtDevice : setBtDevice){
						// Only bonded devices whose name contains "RFID" are offered.
						if(dtDevice.getName().indexOf("RFID")>=0){
							_arrEntityBlueTooth.add(new Entity_Bluetooth(dtDevice));	
						}
					}	
					// IF THERE IS CONNECT DEVICE
					if(!_bluetoothConnectDevice.equals("")){
						for( int i = 0; i < _arrEntityBlueTooth.size(); i++ ){
							if(_arrEntityBlueTooth.get(i).getBT_DEVICE().getName().equals(_bluetoothConnectDevice)){
								BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
								_btDevice = _arrEntityBlueTooth.get(i).getBT_DEVICE();
								_handler.sendEmptyMessage(TRY_CONNECT);
								Toast.makeText(Activity_Main.this, _arrEntityBlueTooth.get(i).getBT_DEVICE().getName() + " > 자동연결 시도", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					_cdBluetooth = new Cd_Bluetooth(Activity_Main.this, _arrEntityBlueTooth, "DEVICE_DISCOVER");
					_cdBluetooth.show();
				}
					
				
				}
				
				break;
			case CHECK_READ_PW:
				transResult();
				break;
				
			default:
				break;
			}
		}
	};

/***
 * 태그정보 리드 하기 위한 모든 메소드
 */


	public void BeginTagRead() {
		// Copies the pending mode; only EA and PW start a read, and both show a cancelable dialog
		// with id TAG_READING that onProgressDialogCancel uses to stop it.
		_readStat = _preReadStat;
		if( _readStat== ReadStat.EA_READING){		// IT IS READING EA
			showProgressDialog("상품 태그 대기중...",true, "TAG_READING");
			_bluetooth.BeginRead();
			_handler.sendEmptyMessage(CHECK_READ_TAG);
		} else if(_readStat== ReadStat.PW_READING){	// IT IS READING ENCRYPT CODE
			showProgressDialog("진품확인 태그 대기중...",true, "TAG_READING");
			startPwCheck();
		} 
	}

	/**
	 * 
	 * 국세청 메소드
	 */
	
	// 5. 국세청에 내용을 조회한다.
	private void search() {
		showProgressDialog("국세청 정보 조회중...");
		// A new empty header replaces the old one before IF_CP_004 is called, so the handler
		// checks TC and TM on that fresh object.
		_entityHeader = new Entity_IF_CP_004_RES();
		Thread trd = new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				try{
					// 5.1. 전송하여 전문을 획득한다.
					msg.what = HANDLER_SEARCH_TAG;
					msg.obj = _bonaRfidNet.IF_CP_004(Activity_Main.this, _entityRequest, _entityHeader);
					// 5.2. 성공시 Handler로 메시지를 보낸다.
					_handler.sendMessage(msg);
				} catch(Exception e){
					// 5.3. 실패시 종료 메시지를 보낸다.
					_basehandler.sendEmptyMessage(Config.HANDLER_UNKNOWN_ERROR);
					e.printStackTrace();
				}
			}
		});
		trd.setPriority(Thread.MIN_PRIORITY);
		trd.start();
	}

	private void searchImage() {
		// 6.1. 이미지를 불러온다.
		showProgressDialog("이미지를 불러오는 중입니다...");
		Thread trd = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HANDLER_SEARCH_IMAGE;
				try {
					_img = null;
					// The image name is CC followed by PC plus ".png" under Config.imgUrl; any
					// failure leaves _img null, so the empty bottle is shown.
					URL url = new URL(Config.imgUrl + _tempEntity.getCC() + _tempEntity.getPC() + ".png");
					try (InputStream in = url.openConnection().getInputStream()) {
						_img = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {
					_img = null;
					e.printStackTrace();
				}
				// Posted whether or not the download worked, so the progress dialog is always
				// closed.
				_handler.sendMessage(msg);
			}
		});
		trd.setPriority(Thread.MIN_PRIORITY);
		trd.start();
	}



	// 7. 국세청으로 결과를 전송한다.
	private void transResult() {
		// 7.1. 팝업을 출력한다.
		showProgressDialog("서버와 통신중입니다...");
		Thread trd = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 7.2. 국세청에 결과를 전송한다.
				Message msg = new Message();
				msg.what = HANDLER_TRANS_RESULT;
				try {
					// Sends whether STATE is 1; an exception is only logged and the result dialog
					// is still shown.
					boolean isRead = _entityHeader.getSTATE() == 1;
					_bonaRfidNet.IF_CP_005(Activity_Main.this, _entityRequest, isRead);
				} catch (Exception e) {
					e.printStackTrace();
				}
				_handler.sendMessage(msg);
			}
		});
		trd.setPriority(Thread.MIN_PRIORITY);
		trd.start();
	}

/***
 * 태그정보 리드 하기 위한 설정 메소드 
 */
	
	private void connectDevice() {
		// Set before the thread starts, so discover() and found-device broadcasts ignore this
		// reader while connecting.
		_readerStat = ReaderStat.CONNECTING;
		Thread trd = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(_bluetooth.ConnectReader(_btDevice)){
						// Waits one second after a successful connect before posting success.
						Thread.sleep(1000);
						_handler.sendEmptyMessage(CONNECT_READER_SUCCESS);
						return;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch( InterruptedException e){
					e.printStackTrace();
				}
				// A false return or any of the caught exceptions ends in CONNECT_READER_FAIL.
				_handler.sendEmptyMessage(CONNECT_READER_FAIL);
			}
		});
		trd.setPriority(Thread.MIN_PRIORITY);
		trd.start();
	}
	
	
	private void endTagRead() {
		// The mode is cleared first so the polling loops stop on their next check.
		_readStat = ReadStat.STOP_READ;
		_bluetooth.FinishRead();
	}
	
/*
 * 백버튼 누를시 리딩 상태이면 취소하게 만든다.
 */
	@Override
	public void onBackPressed() {
		// Ends any running read before leaving the screen.
		endTagRead();
		super.onBackPressed();
	}

/*
 * 블루투스 솔루션 메시지 받는 콜백 메소드
 */
	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String id) {
		// Only EXIT_ACTIVITY acts; the other ids do nothing.
		if (id.equals("CHECK_BT")) {
			
		} else if (id.equals("EXIT_ACTIVITY")) {
			finish();
		} else if( id.equals("CONN_FAIL")){
		
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog, String id) {
		
	}
	

	@Override
	public void onProgressDialogCancel(DialogInterface dialog, String id) {
		// Cancelling the TAG_READING dialog stops the read the same way endTagRead does.
		if (id.equals("SEARCHING_READER")) {
			finish();
		} else if (id.equals("TAG_READING")) {
			_readStat = ReadStat.STOP_READ;
			Log.d("BLBLBL", "onProgressDialogCancel : " + _readStat);
			_bluetooth.FinishRead();
			
		}

	}

	@Override
	public void onBluetoothDeviceReturn(BluetoothDevice btDevice, String id) {
		// A reader picked in the dialog is connected to, and the discovery loop is stopped.
		_btDevice = btDevice;
		_handler.sendEmptyMessage(TRY_CONNECT);
		_handler.removeMessages(DISCOVERY_LOOP);
	}
	
	
	@Override
	public void onBluetoothDismiss(String id) {
		// Closing the picker stops both the scan and its loop.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		_handler.removeMessages(DISCOVERY_LOOP);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the layout and refills it from the current header.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			initLayout();
			loadViewFromHeader();
		}
	}
	
	private void checkUserOption() throws InterruptedException {
		// 3-1. 사용자 설정값이 있는지 확인하고 없으면 기본값을 넣는다.
		ArrayList<Entity_UserOption> entities = _dalOption.select(this, "AUTO_CONN_DEVICE_ADDR");
		// An empty row is inserted when missing, so later reads of AUTO_CONN_DEVICE_ADDR find a
		// value and an empty value means no remembered device.
		if (entities.size() == 0) {
			Entity_UserOption entity = new Entity_UserOption();
			entity.setCODE("AUTO_CONN_DEVICE_ADDR");
			entity.setDATA("");
			entity.setDESCR("");
			_dalOption.insert(this, entity);
		}
		
		// 3-2. 상품 리스트 정보를 업데이트 한다.
		startDBCheck();
	}
	
	private void startDBCheck() {
		
		String[] cursor = BonaLocalDBUtil.simpleSelect(Activity_Main.this, "SELECT DATA FROM DB_INFO WHERE CODE='DB_VERSION' ");
		
		// DB_INFO must hold a DB_VERSION row holding a number.
		int DB_VERSION = Integer.parseInt(cursor[0]);
				
		
		// When the stored version is older, the goods table is rebuilt on a background thread;
		// otherwise any open progress dialog is closed.
		if( DB_VERSION < Config.CURRENT_GOODS_VERSION ){
			// db 최신버전이 아닌경우 
			showProgressDialog("잠시 기다려 주세요.", ProgressDialog.STYLE_HORIZONTAL, 0);				
			new Thread(new Runnable() {

				@Override
				public void run() {
					//리소스 스트림 받아오기
					InputStream inputStream = getResources().openRawResource(R.raw.goods2);
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					//한 라인을 읽어오는 함수가 readLine임
					StringBuilder sb = new StringBuilder();
					try (reader) {
						String line ;
						while((line = reader.readLine())!=null){
							sb.append(line);
							sb.append("\n");
						}
					} catch(IOException ex){
						_handler.sendEmptyMessage(HANDLER_DB_UPDATE_FAIL);
						ex.printStackTrace();
						return;
					}
					// The whole resource is read before the existing goods are deleted, so a read
					// error leaves the old table in place.
					String[] lineTemp = sb.toString().split("\n");
					int max = lineTemp.length;
					_dalRfidGood.delete(Activity_Main.this);
					for( int i = 0 ; i < max ; i++ ){
						try{
						// Each row needs at least five comma-separated fields, such as
						// "A,B,C,D,E"; a shorter row throws, is caught below and stops the load.
						String[] rowTemp = lineTemp[i].split(",");
						Log.d("INSERT GOODS",
								rowTemp[0] + ", " + rowTemp[1] + ", " + rowTemp[2] + ", " + rowTemp[3] + ", " + rowTemp[4]);
						boolean result = insertWithProgress(max, i, rowTemp[0], rowTemp[1], rowTemp[2], rowTemp[3], rowTemp[4], "V6");
						if(!result){
							_handler.sendEmptyMessage(HANDLER_DB_UPDATE_FAIL);
							return;
						}
						} catch(Exception ex ){
							_handler.sendEmptyMessage(HANDLER_DB_UPDATE_FAIL);
							ex.printStackTrace();
							return;
						}
					}
					// Success stores the new version through HANDLER_DB_UPDATE_SUCCESS; any
					// failure posts HANDLER_DB_UPDATE_FAIL instead.
					_handler.sendEmptyMessage(HANDLER_DB_UPDATE_SUCCESS);
				}
			}).start();
		} else {
			hideProgressDialog();
		}
	}
	
	/**
	 * max and cur let Dal_RfidGood report progress as row cur of max.
	 */
	private boolean insertWithProgress(int max, int cur, String cc, String pc, String gn, String uc, String up, String version){
		return _dalRfidGood.insertWithProgress(this, max, cur, cc, pc, gn, uc, up, version);
	}
}
