/*
 * Full-screen result dialog for a genuineness check. STATE_NORMAL shows the approved image, text
 * and success sound. Every other state, STATE_PWD_NOT_MATCH included, shows the rejected image and
 * text with the error sound. Both sounds load into a SoundPool at construction and play from a
 * Handler message posted 100 ms after onCreate. The pool is released on dismiss, so an instance
 * cannot play sound after it closes.
 */
package com.privavex.smartwhiskyn.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.smartwhiskyn.R;

public class Cd_Certification extends Cd_Base implements View.OnClickListener
{
	ImageView _imgView;
	TextView _tv;
	Button _btn;

	public static final int HANDLER_DELAY_SOUND = 3;

	public static final int STATE_PWD_NOT_MATCH = -1;
	public static final int STATE_NORMAL = 1;

	int _state;

	SoundPool _sound;

	int _succSound = 0;
	int _failSound = 0;

	public Cd_Certification(Context context, int state) {
		super(context);

		_state = state;

		// Allows at most three streams at once on the music stream; the 0 is the
		// sample-rate-converter quality argument.
		_sound = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		_succSound = _sound.load(context, R.raw.success, 100);
		_failSound = _sound.load(context, R.raw.error, 100);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	


		super.onCreate(savedInstanceState);

		setContentView(R.layout.cd_certification);

		WindowManager.LayoutParams lp;

		lp = getWindow().getAttributes();
		// Filling both dimensions makes the dialog cover the whole window instead of wrapping its
		// content.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		_imgView = (ImageView) findViewById(R.id.img_cd_certification);
		_tv = (TextView) findViewById(R.id.tv_cd_certification);
		_btn = (Button) findViewById(R.id.btn_cd_certification);

		_btn.setOnClickListener(this);

		if (_state == STATE_NORMAL) {
			_imgView.setImageResource(R.drawable.cert_yes);
			_tv.setText("해당 상품은 국세청에 정식으로 등록된 진품 위스키 입니다.");
		} else if (_state == STATE_PWD_NOT_MATCH) {
			_imgView.setImageResource(R.drawable.cert_no);
			_tv.setText("진품여부 확인불가.");
		} else {
			_imgView.setImageResource(R.drawable.cert_no);
			_tv.setText("진품여부 확인불가.");
		}

		// play the result sound shortly after the dialog is shown
		_handler.sendEmptyMessageDelayed(HANDLER_DELAY_SOUND, 100);
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * dialog, so handleMessage runs there.
	 */
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == HANDLER_DELAY_SOUND) {
				if (_state == STATE_NORMAL) {
					// The arguments are full left and right volume, priority 1, no looping (0) and
					// normal playback rate (1).
					_sound.play(_succSound, 1, 1, 1, 0, 1);
				} else if (_state == STATE_PWD_NOT_MATCH) {
					_sound.play(_failSound, 1, 1, 1, 0, 1);
				} else {
					_sound.play(_failSound, 1, 1, 1, 0, 1);
				}
			}
		}
	};

	@Override
	public void dismiss() {

		// Dropping the pending message keeps it from calling play on the pool that is released
		// next.
		if (_handler.hasMessages(HANDLER_DELAY_SOUND))
			_handler.removeMessages(HANDLER_DELAY_SOUND);
		// Each result makes a new dialog, so its sounds are released with it.
		_sound.release();

		super.dismiss();
	}

	@Override
	public void onClick(View arg0) {
		dismiss();
	}
}
