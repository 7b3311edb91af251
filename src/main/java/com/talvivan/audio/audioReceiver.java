/*
 * Turns microphone audio into packets. An input thread reads 16-bit mono samples at 44100 Hz,
 * reduces them to a high or low level using adaptive thresholds, and queues the number of samples
 * between level changes into diffBuffer. A second thread drains those run lengths, waits for a
 * preamble of short runs followed by a long start run, decodes bits by run length and assembles
 * bytes. Bytes gathered from a 0xBB byte onward form a packet once the header's length field and
 * the 0x7E end marker check out, and the packet goes to the registered listener. start() sets up
 * the recorder before either thread runs, stop() joins both before releasing it, and an optional
 * capture writes raw samples to a CSV file.
 */
package com.talvivan.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.utility.CircularByteBuffer;
import com.talvivan.utility.Logger;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class audioReceiver {	

	private final boolean __DEBUG__ = true;
	private Thread inputThread;
	private Runnable inputProcessor;
	
	/**
	 * Packet layout: one preamble byte, a four-byte header whose packet bytes at index 3 and 4
	 * hold the payload length high byte first, the payload, one end-marker byte and two CRC bytes,
	 * so RCP_HEADEND_LEN is 6 and RCP_HEADEND_CRC_LEN is 8.
	 */
	final private byte RCP_PKT_PRAMBL = (byte)0xBB;
	final private byte RCP_PKT_ENDMRK = (byte)0x7E;
	final private byte RCP_PRAMBL_LEN = 1;
	final private byte RCP_HEADER_LEN = 4;
	final private byte RCP_ENDMRK_LEN = 1;
	final private byte RCP_HEADEND_LEN = RCP_PRAMBL_LEN + RCP_HEADER_LEN + RCP_ENDMRK_LEN;
	final private byte RCP_CRC_LEN = 2;
	final private byte RCP_HEADEND_CRC_LEN = RCP_HEADEND_LEN + RCP_CRC_LEN;
	
	private AudioRecord mAudioRecord;
	private int recBufferSize;
	private boolean bStart = false;
	/**
	 * Volatile because both worker loops poll it while start() and stop() set it from the caller's
	 * thread.
	 */
	private volatile boolean bStop = true;
	private short[] AudioInBuffer;
	private final int SAMPLE_FREQUENCY = 44100;
	/**
	 * The peak envelopes decay only while the smoothed signal lies inside these bounds and the
	 * envelope is still outside them.
	 */
	private final int THRESHOLD_PREAMBLE_H_F0 = 500, THRESHOLD_PREAMBLE_L_F0 = -500;
	private final int  SYMBOL_LENGTH = 20;
	private final int RX_LONG = 20;
	private final int RX_SHORT = 10;
	/**
	 * Run lengths are in samples: below DIFF_THRESHOLD (16 samples, about 0.36 ms at 44100 Hz) a
	 * run is short, and above LONG_USL (30) it resets decoding to preamble search.
	 */
	private final int DIFF_THRESHOLD = 16;
	private final int LONG_USL = 30;
	/**
	 * When true, levels come from the 5-sample moving average; when false, the raw sample is
	 * compared against the same average-derived thresholds.
	 */
	private boolean integrator = true;
	private byte preamble_count = 0;
	private byte lastSample = 0, sample = 0;
	
	private Thread diffThread;
	private Runnable diffProcessor;
	/**
	 * Counts samples since the last level change and is stored into diffBuffer on each change.
	 */
	private int phaseRx = 0;
	private byte uartByteRx;
	private byte bitNum;
	private int diff = 0, diff_prev = 0;
	/**
	 * Set to 1 after the first of a pair of short runs, so two short runs decode as a single 1
	 * bit.
	 */
	private int half_symbol_count = 0;
	private int symbol_min = 0, symbol_max = 0;
	/**
	 * The input thread only puts into this buffer, and the decoder thread only gets from it.
	 */
	CircularByteBuffer diffBuffer = new CircularByteBuffer(3000);
	
	private enum inputState {
		AIO_BIT_START,
		AIO_BIT_NEXT,
		AIO_BIT_STOP,
		AIO_BIT_START_FALL,
		AIO_BIT_DECODE,
		AIO_BIT_SILENCE,
		AIO_BIT_PREAMBLE
	}
	private inputState state = inputState.AIO_BIT_PREAMBLE;
	/**
	 * The first entry is always RCP_PKT_PRAMBL, because any other first byte is dropped before
	 * being added.
	 */
	private List<Byte> m_incoming = new ArrayList<Byte>();

	public audioReceiver() {
		inputProcessor = new Runnable() {
			public void run() {			

				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				int numofbytes;
				
				// init var
				phaseRx = 0;
				while (bStop==false) {
					// read audio samples
					numofbytes = mAudioRecord.read(AudioInBuffer, 0, AudioInBuffer.length);
					processInputBuffer(numofbytes);					
				}
			}
		};
		diffProcessor = new Runnable() {
			public void run() {			

				while (bStop==false) {
					// When the queue is empty the thread sleeps 10 ms instead of spinning; an
					// interrupt is only printed and the loop continues until bStop is set.
					if (diffBuffer.length() != 0)
						processDiffBuffer();
					else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} 

			}
		};
	}

	public void finalize() {
		stop();
	}

	/**
	 * Build up the resources for the audio
	 */
	private void AudioResources() {

		// Any previous recorder is stopped and released before it is replaced.
		releaseAudioResources();

		// determine the buffer size for initialising the recorder 
		recBufferSize = AudioRecord.getMinBufferSize(
				SAMPLE_FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The sample array holds four times the minimum size in samples, and its length is also
		// passed as the recorder's buffer size, which AudioRecord reads as bytes.
		AudioInBuffer = new short[recBufferSize*4];
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioInBuffer.length);

		if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			System.out.println("Failure to initialize AudioRecord");
			return;
		}
		
		AudioEffect.Descriptor[] desc = AudioEffect.queryEffects();
		for (int i = 0; i<desc.length; i++)
			System.out.println("[" + i + "]" + desc[i].name + "(" + desc[i].implementor + ")");
		System.out.println("AudioInBufferSize:" + AudioInBuffer.length);
	}

	private void releaseAudioResources() {
		if (mAudioRecord != null) {
			// Nulling both fields afterwards lets AudioResources and stop() run again without
			// touching a freed recorder.
			mAudioRecord.stop();
			mAudioRecord.release();		
		}
		mAudioRecord = null;
		AudioInBuffer = null;
	}

	public void start() {
		// A second start() while running is ignored; bStart is cleared only by stop().
		if (bStart == true)
			return;

		m_incoming.clear();
		diffBuffer.clear();
		AudioResources();

		// Recording starts before the threads, so the first read() has an active source. A
		// recorder that failed to initialize throws here, before bStop marks the receiver running.
		mAudioRecord.startRecording();
		// Set before the threads start, because each loop exits at once while bStop is true.
		bStop = false;

		thresholdCal();		
		inputThread = new Thread(inputProcessor);
		inputThread.start();		

		diffThread = new Thread(diffProcessor);
		diffThread.start();      

		bStart = true;
		System.out.println("audioReceiver::start");
	}

	public void stop() {
		if (bStop == true)
			return;
		// Setting bStop ends both loops, and joining them before releaseAudioResources keeps the
		// input thread from reading a released recorder.
		bStop = true;

		try {
			inputThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			diffThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		stopCapture();
		releaseAudioResources();

		bStart = false;
			
		System.out.println("audioReceiver::stop");
	}
	
	private void thresholdCal() {
		String model = Build.MODEL;

		System.out.println("model: " + model);
	}

	/**
	 * Holds the last five raw samples, newest at index 0. These fields persist across reads, so
	 * smoothing and hysteresis carry over buffer boundaries.
	 */
	private int[] valPrev = new int[5];
	private int athreshold_h = 0, athreshold_l = 0;
	private void processInputBuffer(int len) {
		for (int i = 0; i < len; ++i) {
			lastSample = sample;
			
			int val = AudioInBuffer[i];
			valPrev[4] = valPrev[3];
			valPrev[3] = valPrev[2];
			valPrev[2] = valPrev[1];
			valPrev[1] = valPrev[0];
			valPrev[0] = val;
			
			
			// check for threshold
			int val_moving_avg = (valPrev[0] + valPrev[1] + valPrev[2] + valPrev[3] + valPrev[4])/5;
			if (val_moving_avg > symbol_max) {
				symbol_max += val_moving_avg/30;
				athreshold_h = symbol_max/5;
			} else if (val_moving_avg < symbol_min) {
				symbol_min += val_moving_avg/30;
				athreshold_l = symbol_min/5;
			} else {				
				// Quiet samples shrink the envelope by 1% each: 3000 becomes 2970, giving a
				// threshold of 594. Decay stops once symbol_max drops under 500.
				if (val_moving_avg < THRESHOLD_PREAMBLE_H_F0 && symbol_max >= THRESHOLD_PREAMBLE_H_F0) {
					symbol_max -= symbol_max/100;
					athreshold_h = symbol_max/5;
				} else if (val_moving_avg > THRESHOLD_PREAMBLE_L_F0 && symbol_min <= THRESHOLD_PREAMBLE_L_F0) {
					symbol_min -= symbol_min/100;
					athreshold_l = symbol_min/5;
				}
			}
			
			if (integrator == false)
				val_moving_avg = val;
			// Between the two thresholds, sample keeps its previous value, which gives hysteresis
			// against noise near zero.
			if (val_moving_avg > athreshold_h)
				sample = 1;
			else if (val_moving_avg < athreshold_l)
				sample = 0;

			// extract bits
			++phaseRx;			 
			 		 
			// Capture begins after more than 20 consecutive level changes that are each under 16
			// samples apart.
			if (capture_enable && capture_preamble_count > 20) 
				capture_start = true;				
			
			if (capture_start) {
				String filePhase = "\r\n" + phaseRx + "," + val;
				Logger log = m_log;
				if (log != null)
					log.write(filePhase);
				// After 10000 logged samples the file is closed and the counters reset.
				if (++capture_count > 10000) {
					stopCapture();
					capture_start = false;
					capture_count = capture_preamble_count = 0;
				}
			}
			
			if (sample != lastSample) {
				
				if (capture_enable) {
					if (phaseRx < 0x10)
						++capture_preamble_count;
					else
						capture_preamble_count = 0;
				}
				
				// Each entry is the number of samples since the previous level change, capped at 127
				// so that a long run stays long in a byte; the decoder thread consumes these.
				diffBuffer.put((byte)Math.min(phaseRx, Byte.MAX_VALUE));
				phaseRx = 0;
			}				
		}		
	}
	
	private boolean capture_enable = false;
	private boolean capture_start = false;	
	private int capture_count = 0;
	private int capture_preamble_count = 0;
	private void processDiffBuffer() {

		for (int i = 0; i < diffBuffer.length(); ++i) {			
			diff_prev = diff;

			try {
				diff = diffBuffer.get();
			} catch (EOFException e) {
				e.printStackTrace();
				return;
			}

			// A run over 30 samples, including silences capped at 127, discards any partial packet
			// and restarts preamble search.
			if (diff > LONG_USL) {
				state = inputState.AIO_BIT_PREAMBLE;
				preamble_count = 0;
				synchronized (this) {
					m_incoming.clear();
				}
				System.out.print("+");
			} else if (state == inputState.AIO_BIT_PREAMBLE && diff > DIFF_THRESHOLD && diff_prev < DIFF_THRESHOLD && preamble_count > 8) { // possibly start bit
				if (capture_start)
					System.out.print("P:" + diff + " preamble_count:" + preamble_count);
				else
					System.out.print("_");
				state = inputState.AIO_BIT_START;
				preamble_count = 0;
			}else if (state == inputState.AIO_BIT_PREAMBLE) {
				// preamble_count counts consecutive short previous runs, and any long one resets
				// it.
				if (diff_prev < DIFF_THRESHOLD)
					++preamble_count;
				else
					preamble_count = 0;
			}
			switch (state) {
			case AIO_BIT_PREAMBLE:
				// do nothing in case of preamble
				break;
			case AIO_BIT_START:
				uartByteRx = 0;
				bitNum = 0;
				
				state = inputState.AIO_BIT_DECODE;	
				break;

			case AIO_BIT_DECODE: {
				// A short run with no half pending only marks half a symbol; the next run
				// completes it.
				if (diff < DIFF_THRESHOLD && half_symbol_count == 0) {
				    // skip dummy symbol
					half_symbol_count = 1;
					break;
				} else
					half_symbol_count = 0;
				
				// Bits arrive least significant first: a short pair sets bit bitNum and a long run
				// leaves it 0, so a short pair as the third bit adds 0x04.
				if (diff < DIFF_THRESHOLD) {
					uartByteRx |= (1 << bitNum);
					if (diff_prev >= DIFF_THRESHOLD)
						System.out.print("?");
				}
				++bitNum;

				// test for byte completion
				if (bitNum == 8) {
					// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded
					// pair: 0x0A gives "10a" and then "0A".
					String hexByte    = Integer.toHexString((uartByteRx&0xff) + 0x100).substring(1).toUpperCase(Locale.US); 
					
					System.out.print(hexByte);
					
					// headend sequence: drop bytes until the preamble arrives
					if (uartByteRx != RCP_PKT_PRAMBL && m_incoming.size() == 0) {
						uartByteRx = 0;
						bitNum = 0;
						break;
					} 
					
					m_incoming.add(uartByteRx);

					uartByteRx = 0;
					bitNum = 0;

					// Once 8 bytes are held, the length is read; a value over 288 discards the
					// packet.
					if (m_incoming.size() >= (RCP_HEADER_LEN + 4)) {
						int pktLen = (m_incoming.get(3) & 0xFF)<<8;
						pktLen |= (m_incoming.get(4) & 0xFF);
						if (pktLen > 288) {	
							System.out.println(" 2. processInputBuffer: clear");
							m_incoming.clear();
							state = inputState.AIO_BIT_PREAMBLE;
							break;
						}
						// A packet is complete at 8 + pktLen bytes, with the end marker at index 5
						// + pktLen: pktLen 10 needs 18 bytes and 0x7E at index 15.
						if (m_incoming.size() == RCP_HEADEND_CRC_LEN + pktLen) {
							if (m_incoming.get(RCP_HEADEND_LEN-1 + pktLen) != RCP_PKT_ENDMRK) {
								System.out.println(" 3. processInputBuffer: clear");
								System.out.print(" ");
								m_incoming.clear();
								state = inputState.AIO_BIT_PREAMBLE;							
								break;
							}
							System.out.println(" ");
							
							byte[] rxData;
							{
								rxData = new byte[m_incoming.size()];
								int j = 0;
								for (Byte tmp :  m_incoming.toArray(new Byte[0]))
									rxData[j++] = tmp;
							}
							// The listener runs on the decoder thread, so decoding waits until it
							// returns.
							notifyBytesAvailable(rxData);
							
							m_incoming.clear();
							state = inputState.AIO_BIT_PREAMBLE;
							break;	
						}						
					}
				
				} 

			} break;
			default:
				break;
			}
		}

	}
	
	private OnBytesAvailableListener bytesAvailableListener = null;
	private void notifyBytesAvailable(byte[] rxData) {
		// Copying to a local means the null check and the call use the same reference even if
		// another thread re-registers.
		OnBytesAvailableListener listener = bytesAvailableListener;
		if (listener != null) listener.onBytesAvailable(rxData);
	}
	public void registerBytesAvailableListener(OnBytesAvailableListener listener) {
		// Only one listener is kept; a new registration replaces it, and null stops delivery.
		bytesAvailableListener = listener;
	}
	
	public boolean isDoFirFiltering() {
		return integrator;
	}
	public void setDoFirFiltering(boolean filtering) {
		integrator = filtering;
	}
	public void setThresholdPreamble(int percentage) {
	} 
	
	public boolean isCaptureEnable() {
		return capture_enable;
	}
	
	public void startCapture(String fileheader) {
		
		long curTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(curTime);
		// Calendar months are zero-based, so adding 101 and dropping the first digit yields 01 to
		// 12, while the other fields add 100 for two-digit padding, e.g. March 5 gives 0305.
		String filename = fileheader + "_" + Build.MODEL + "_" + Integer.toString(c.get(Calendar.YEAR)) + 
				Integer.toString(c.get(Calendar.MONTH) + 101).substring(1) + 
				Integer.toString(c.get(Calendar.DAY_OF_MONTH) + 100).substring(1) + 
				Integer.toString(c.get(Calendar.HOUR_OF_DAY) + 100).substring(1) + 
				Integer.toString(c.get(Calendar.MINUTE) + 100).substring(1) + 
				Integer.toString(c.get(Calendar.SECOND) + 100).substring(1) + ".csv";
		stopCapture();
		m_log = new Logger();
		m_log.initFile("AudioTest", filename);

		capture_enable = true;		
	}
	
	Logger m_log = null;
	/**
	 * Closes and drops the log file but leaves capture_enable as it is.
	 */
	public void stopCapture() {

		if (m_log != null) {
			m_log.releaseFile();
			m_log = null;
		}		
	}
}
