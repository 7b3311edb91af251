package com.talvivan.rcp;

import static com.talvivan.rcp.RcpEvents.bytes;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Parcel;

import com.talvivan.audio.audioReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioIoTest.ShadowPlayedTrack.class)
public class AudioIoTest {

	/**
	 * Takes the symbols off the data channel the transmitter plays: after each symbol's baseline a
	 * high tone of 31 samples is a 0, one of 13 samples a 1; the dummy symbols stay silent.
	 */
	@Implements(AudioTrack.class)
	public static class ShadowPlayedTrack extends ShadowAudioTrack {
		static final List<Integer> symbols = Collections.synchronizedList(new ArrayList<>());
		private int high = 0;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			for (int i = offset; i < offset + size; i += 2) {
				if (data[i] == Short.MAX_VALUE) {
					high++;
				} else if (high > 0) {
					symbols.add(high == 13 ? 1 : 0);
					high = 0;
				}
			}
			return size;
		}
	}

	/**
	 * The microphone: silence until a wave is played, which it then hands out once.
	 */
	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		volatile short[] wave = new short[0];
		volatile int reads = 0;
		private int pos = 0;

		@Override
		public synchronized int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			reads++;
			int n = Math.min(size, wave.length - pos);
			System.arraycopy(wave, pos, data, offset, n);
			Arrays.fill(data, offset + n, offset + size, (short) 0);
			pos += n;
			if (n == 0)
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			return size;
		}

		synchronized void play(short[] w) {
			wave = w;
			pos = 0;
		}
	}

	/**
	 * What the reader sends back: more than 8 short runs, a long start run, then each byte from its
	 * lowest bit, a 0 as one long run (20 samples) and a 1 as two short ones (10 each).
	 */
	static short[] readerWave(byte[]... frames) {
		List<Integer> runs = new ArrayList<>();
		for (byte[] frame : frames) {
			for (int i = 0; i < 12; i++)
				runs.add(10);
			runs.add(20);
			for (byte b : frame)
				for (int bit = 0; bit < 8; bit++)
					runs.addAll((b >> bit & 1) == 1 ? List.of(10, 10) : List.of(20));
			runs.add(10);
		}
		short[] wave = new short[runs.stream().mapToInt(Integer::intValue).sum()];
		int pos = 0;
		short level = 10000;
		for (int run : runs) {
			Arrays.fill(wave, pos, pos + run, level);
			pos += run;
			level = (short) -level;
		}
		return wave;
	}

	/**
	 * A microphone another app holds: the recorder fails to initialize.
	 */
	@Implements(AudioRecord.class)
	public static class ShadowHeldMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			return 4096;
		}

		@Implementation
		protected int native_setup(Object record, Object attributes, int[] rate, int mask, int index, int format,
				int size, int[] session, Parcel source, long nativeRecord, int history, int flags) {
			return -1;
		}
	}

	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private final Microphone microphone = new Microphone();

	@Before
	public void plugIn() {
		ShadowPlayedTrack.symbols.clear();
		ShadowAudioRecord.setSource(microphone);
	}

	@Test
	public void commandIsPlayedAndTheRecordedReplyReachesTheCallbackUntilClose() throws Exception {
		RcpApi.setRcpEvent(RcpEvents.into(iRcpEvent.class, events));
		RcpApi.open(RcpApi.ioType.AUDIO);
		// modulator() returns only once the output thread has taken every byte
		assertTrue(Executors.newSingleThreadExecutor().submit(RcpApi::getRegion).get(10, SECONDS));
		byte[] frame = bytes(0xBB, 0x00, 0x06, 0x00, 0x00, 0x7E, 0xA9, 0xCC);
		// each byte plays 4 pilot 1s, a start 0, its 8 bits from the lowest and an end 1
		while (ShadowPlayedTrack.symbols.size() < frame.length * 14)
			Thread.sleep(10);
		byte[] played = new byte[frame.length];
		for (int n = 0; n < played.length; n++)
			for (int bit = 0; bit < 8; bit++)
				played[n] |= ShadowPlayedTrack.symbols.get(n * 14 + 5 + bit) << bit;
		assertArrayEquals(frame, played);

		microphone.play(readerWave(bytes(0xBB, 0x01, 0x06, 0x00, 0x01, 0x22, 0x7E, 0x4E, 0xD8)));
		assertEquals("onRegionReceived [34]", events.poll(5, SECONDS));

		RcpApi.close();
		int reads = microphone.reads;
		Thread.sleep(50);
		assertEquals(reads, microphone.reads);
	}

	@Test
	public void receiverDropsBytesBeforeThePreambleAndFramesWithoutTheEndMarkOrCutByAPause() throws Exception {
		BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
		audioReceiver receiver = new audioReceiver();
		receiver.registerBytesAvailableListener(frames::add);
		receiver.start();
		byte[] good = bytes(0xBB, 0x01, 0x06, 0x00, 0x01, 0x22, 0x7E, 0x4E, 0xD8);
		microphone.play(readerWave(bytes(0x12, 0xBB, 0x01, 0x06, 0x00, 0x01, 0x22, 0x00, 0x4E, 0xD8), good));
		try {
			assertArrayEquals(good, frames.poll(5, SECONDS));
			assertNull(frames.poll(100, MILLISECONDS));

			// a frame cut off by a pause of more than 127 samples
			short[] cut = readerWave(bytes(0xBB, 0x01)), next = readerWave(good);
			short[] wave = Arrays.copyOf(cut, cut.length + 200 + next.length);
			System.arraycopy(next, 0, wave, cut.length + 200, next.length);
			microphone.play(wave);
			assertArrayEquals(good, frames.poll(5, SECONDS));
		} finally {
			receiver.stop();
		}
	}

	@Test
	@Config(shadows = ShadowHeldMicrophone.class)
	public void closeAfterOpenFailedOnAHeldMicrophone() throws Exception {
		assertThrows(IllegalStateException.class, () -> RcpApi.open(RcpApi.ioType.AUDIO));
		RcpApi.close();
	}
}
