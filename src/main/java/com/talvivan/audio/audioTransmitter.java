package com.talvivan.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is sound transmitter.
 * modulate and output function with generating separate thread.
 */
public class audioTransmitter {

    private AudioTrack mAudioTrack;
    private short[]    AudioOutBuffer;

    /**
     * The table holds exactly one 300 Hz period: 44100 / 300 = 147 samples, and the step is
     * 2*pi*300/44100 per sample.
     */
    private final int   SAMPLE_FREQUENCY  = 44100;
    private final int   POWER_FREQUENCY   = 300;  // freq.
    private final int   PILOT_TONE_BIT_LEN = 4;   // number of contiguous symbol [1] at the beginning
    private final int   DATA_BIT_LEN      = 8;    // number of data
    private final int   DUMMY_BIT_LEN     = 6;    // will be replaced as [2] at the end
    /**
     * 4 + 1 + 8 + 1 + 6 = 20 symbols per transmitted byte.
     */
    private final int   BYTE_BIT_LEN      = PILOT_TONE_BIT_LEN + 1+ DATA_BIT_LEN + 1+ DUMMY_BIT_LEN; // total; data start with [0]; data terminate with [1]
    private final byte  STARTFRAME_BIT    = 0;    // this start bit is waste, it just use for indicate the start of bit
    private final byte  ENDFRAME_BIT      = 1;    // this end bit is not in use
    private boolean DATA_ENDIAN = audioConst.LittleEndian; //false:LITTLE, true:BIG:

    private short SIN_TABLE[]; // sin table
    /**
     * 300/22050*pi equals 2*pi*300/44100, the phase step per sample at the 44100 Hz rate.
     */
    private final double RAD_POWER_TONE	= ((double)POWER_FREQUENCY / 22050)*Math.PI;
    /**
     * Kept across buffers so the power tone stays phase-continuous from one write to the next.
     */
    private int PowerFrequencyPos	= 0;
    private short[] Tone_0;
    private short[] Tone_1;
    private short[] Tone_Non;
    private int Tone_0_length;
    private int Tone_1_length;
    private int Tone_Non_length;
    private int Tone_length;

    private boolean m_bStart = false;
    private volatile boolean m_bStop = true;
    /**
     * Written by modulator() and drained by the output thread without further locking.
     */
    private CopyOnWriteArrayList<byte[]> m_bitArray = new CopyOnWriteArrayList<byte[]>();

    private Thread outputThread;
    private Runnable outputGenerator = new Runnable() {
        public void run() {
            // stop() sets m_bStop and then joins, so write() never runs on a released track.
            while (!m_bStop) {
                updateOutputBuffer();
                mAudioTrack.write(AudioOutBuffer, 0, AudioOutBuffer.length);
			}
        }
    };

    public audioTransmitter() {
        GenerateSineTable();
        GenerateTone();
    }

    private void GenerateSineTable() {
        SIN_TABLE = new short[SAMPLE_FREQUENCY/POWER_FREQUENCY];
        for(int i=0; i<SIN_TABLE.length; i++) {
            SIN_TABLE[i] = (short)(32767.0*Math.sin(RAD_POWER_TONE*i));
        }
    }

    private void GenerateTone() {
        // FIXME: this part needs to be modified. we should be able to lengthen the tone length
        // to allow n-stage modulation.  the initial value of its Tone_length should come from HW constraints,
        // e.g., sampling rate.
        int tone_0_len = 36; // # of samples per symbol
        int tone_1_len = 18;
        int baseline = 5;  // add the zero-baseline before and after each tone
        tone_0_len -= baseline;
        tone_1_len -= baseline;
        Tone_0_length = tone_0_len+baseline;
        Tone_1_length = tone_1_len+baseline;
        // Tone_length is the longer tone, the worst-case samples per symbol that buffer sizing and
        // the fit check rely on.
        if(Tone_0_length > Tone_1_length) { // Tone_0 is low freq, which has more samples per symbol.  in FSK, thus, Tone_0_length > Tone_1_length
            Tone_length = tone_0_len+baseline;
        }
        else {
            Tone_length = tone_1_len+baseline;
        }
        Tone_Non_length = Tone_length;

        Tone_0 	= new short[Tone_0_length];
        Tone_1 	= new short[Tone_1_length];
        Tone_Non	= new short[Tone_Non_length];

        // add a zero-baseline before and after each tone (for up-modulation)
        Tone_0[0] = 0; Tone_0[1] = -32767; Tone_0[2] = -32767; Tone_0[3] = -32767; Tone_0[4] = 0;
        // Tone_0: 5 baseline samples, then 31 high, for 36 in all; Tone_1 has 5 then 13, for 18.
        for(int i=0; i<tone_0_len; i++)
            Tone_0[i+baseline] = 32767;
        // for Tone_1
        Tone_1[0] = 0; Tone_1[1] = -32767; Tone_1[2] = -32767; Tone_1[3] = -32767; Tone_1[4] = 0;
        for(int i=0; i<tone_1_len; i++)
            Tone_1[i+baseline] = 32767;
        for(int i=0; i<Tone_Non_length; i++)
            Tone_Non[i] = 0;
    }

    /**
     * modulate(): modulate the given ByteArray and request the output to the listening thread
      * @param txdata: byte array
     */
    public void modulator(byte[] txdata) {
        int	i;

        System.out.print("TX>");
        for(i=0; i<txdata.length; i++) {
            m_bitArray.add(byteToBitArray(txdata[i]));
            System.out.print((Integer.toHexString((0x00ff & txdata[i]) + 0x100)).substring(1).toUpperCase(Locale.US));
        }
        System.out.println(" ");

        // Returns only once the output thread has taken every queued byte, not once it is played;
        // if start() was never called, this loop does not end.
        while(m_bitArray.size()>0) {
            try {
                Thread.sleep(10); // FIXME: sync the speed with that of tx thread
            }
            catch (InterruptedException ignore)
            {
            }
        }
    }

    private byte[] byteToBitArray(int number) {
        int i, number_bit;
        byte[] txbit = new byte[BYTE_BIT_LEN];
        int ptr = 0;

        for(i=0; i<PILOT_TONE_BIT_LEN; i++)
            txbit[ptr++] = audioConst.BIT_HIGH_SYMBOL; // pilot tone start
        txbit[ptr++] = STARTFRAME_BIT; // Data start
        for(i=0; i<DATA_BIT_LEN; i++) {
            // Little endian sends bit 0 first, so 0x41 gives 1111 0 10000010 1 222222.
            if(DATA_ENDIAN == audioConst.LittleEndian) number_bit = (i);
            else                     number_bit = (DATA_BIT_LEN-1)-(i);
            if(((number>>number_bit) & 0x01) == 1)	txbit[ptr++] = audioConst.BIT_HIGH_SYMBOL;
            else									txbit[ptr++] = audioConst.BIT_LOW_SYMBOL;
        }
        txbit[ptr++] = ENDFRAME_BIT; // Data end
        for(i=0; i<DUMMY_BIT_LEN; i++) txbit[ptr++] = audioConst.BIT_NONE_SYMBOL;

        return txbit;
    }

    public void start() {
        if (m_bStart) return;

        // Cleared before the thread starts, otherwise its loop would exit at once.
        m_bStop = false;

        // init system resources
        AudioResources();

        // start audio output
        mAudioTrack.play();

        // start the background output thread
        outputThread = new Thread(outputGenerator);
        outputThread.start();

        m_bStart = true;

        System.out.println("audioTransmitter:start");
    }

    public void stop() {
        if (m_bStop) return;

        m_bStop = true;

        try {
            outputThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // release system resources
        releaseAudioResources();

        m_bStart = false;

        System.out.println("audioTransmitter:stop");
    }


    private void AudioResources() {
        int AudioOutBufferSize;

        // x2: two interleaved channels per sample frame; one symbol more than a byte, since
        // updateOutputBuffer takes a byte only when more than its frames are left
        AudioOutBufferSize = (BYTE_BIT_LEN+1) *(Tone_length)*2;
        // calculate buffer size
        int minbufsize = AudioTrack.getMinBufferSize(
                SAMPLE_FREQUENCY,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The reported minimum is multiplied by 8, and raised to 1512 if still below it.
        minbufsize *= 8;
        if(minbufsize < AudioOutBufferSize) {
            minbufsize = AudioOutBufferSize;
        }
        AudioOutBuffer = new short[minbufsize];

        // initialize
        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_FREQUENCY,
                AudioFormat.CHANNEL_OUT_STEREO, // data tone and power tone on separate channels
                AudioFormat.ENCODING_PCM_16BIT, // RX:16bit or 8 bit, TX:16 bit
                AudioOutBuffer.length,
                AudioTrack.MODE_STREAM); // RX: MODE_STREAM or MODE_STATIC, TX: MODE_STREAM
        System.out.println("AudioOutBufferSize:" + AudioOutBuffer.length);
    }

    private void releaseAudioResources() {
        // clean up system resources
        mAudioTrack.stop(); // TX: play -> stop

        // free resource
        mAudioTrack.release();
        mAudioTrack = null;
        AudioOutBuffer = null;
    }

    byte symbol[] = null;
    boolean symbolStart = false;
    private void updateOutputBuffer() {
        int 	i_tob = 0;
        int		j = 0, k_tone = 0;
        int		txbits_size = m_bitArray.size();

        // Even indices carry the data tone and odd indices the power tone.
        for(k_tone=0; k_tone<(AudioOutBuffer.length/2); k_tone++) {
            // Wrap before reading, so the index never reaches 147.
            if(PowerFrequencyPos == SIN_TABLE.length) PowerFrequencyPos=0;
            AudioOutBuffer[k_tone*2+1] = SIN_TABLE[PowerFrequencyPos++];

            // A byte is dequeued only if all 20 * 36 = 720 of its worst-case frames fit in the
            // rest of this buffer, since i_tob and j restart on every call.
            if(txbits_size > 0 && symbol == null && m_bitArray.get(0).length * Tone_length < (AudioOutBuffer.length/2 - k_tone - 1)) {
                symbol = m_bitArray.remove(0);
                txbits_size--;
            }

            if(symbol != null) {
                AudioOutBuffer[k_tone*2] = Data2Waveform(symbol[i_tob], j++);
                if(j == getToneLength(symbol[i_tob])) {
                    i_tob++;
                    j = 0;
                }

                // Stops one symbol early, so the last dummy entry is never output.
                if(i_tob == symbol.length-1) { // determine the end of the symbol
                    symbol = null;
                    i_tob = 0;
                }
            }
            else {
                AudioOutBuffer[k_tone*2] = 0;
            }
        }
    }

    private int getToneLength(byte symbol) {
        switch(symbol) {
            case audioConst.BIT_LOW_SYMBOL: return Tone_0_length;
            case audioConst.BIT_HIGH_SYMBOL: return Tone_1_length;
            // Dummy symbol 2 and any other value map to silence of full tone length.
            default: return Tone_Non_length;
        }
    }

    private short Data2Waveform(byte symbol, int frame_index) {
        switch(symbol) {
            case audioConst.BIT_LOW_SYMBOL:	return Tone_0[frame_index];
            case audioConst.BIT_HIGH_SYMBOL:	return Tone_1[frame_index];
            default:return Tone_Non[frame_index];
        }
    }
}
