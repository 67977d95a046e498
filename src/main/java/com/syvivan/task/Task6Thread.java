package com.syvivan.task;

import android.os.Handler;

import com.syvivan.hubit.R;
import org.evmelin.android.io.AudioReader;
import org.evmelin.dsp.SignalPower;
import org.evmelin.dsp.Window;

/**
 * Reads microphone blocks through AudioReader callbacks and busy-polls for new ones in run. It
 * reports a bark after three loud bursts.
 */
public class Task6Thread extends Thread {

	/** General debugging tag for the application */
	private static final String TAG = Task6Thread.class.getSimpleName();
	
	private static final double LOG2 = Math.log(2.0);

    private static final float RANGE_BELS = 6.0f;
    
	private Handler mTask6ThreadHandler;
	
	// The sample rate to record at.
	private int sampleRate = 44100;
	// The size of an input audio block.
	private int inputBlockSize       = 1024 * 2;
	// The window function to apply to the spectrum.
	private Window.Function windowFunction = Window.Function.BLACKMAN_HARRIS;
	// The decimation to perform on the input data during analysis.
	private int sampleDecimate       = 1;
	// The number of spectrum history entries.
	private int historyLen           = 4;
	
	private boolean bAudioThread = false;
	private int nyquistFreq = 0;
	private volatile boolean bExitThread = false;
	
	// The audio reader.
    final private AudioReader audioReader;
    // The spectrum data.
    private float[] spectrumData;
    // Spectrum history, for averaging.
    private float[][] spectrumHist;
    private int spectrumIndex;
    // The currently available raw audio data.
    private short[] audioData;
    // Incrementing sequence number for incoming audio data.
    private long audioSequence = 0L;
    // If != 0, there was an error during an audio read.
    private int readError = 0;
    // The last sequence number we processed.
    private long audioProcessed = 0L;
    private double currentPower = 0.0;
    // Bias and range of the current audio block.
    private float[] biasRange = null;
    
    
    private Task6Activity mainActivity;
    
    private boolean bMeasureStarted = false;
    
    private int soundCaptureCount = 0;
    private boolean peakReached = false;
    
        
	/**
     * Create the bark detection thread and start reading audio.
     * 
     * @param	activity	The activity notified when a bark is detected.
     */
	Task6Thread(Task6Activity activity)	{
		mainActivity = activity;
        audioReader = new AudioReader();
        spectrumData = new float[inputBlockSize / 2];
        spectrumHist = new float[inputBlockSize / 2][historyLen];
        spectrumIndex = 0;
        biasRange = new float[2];
        // Recording starts here, before start(), so run skips its own measureStart.
        measureStart();
    }

	// This is what executes the thread
	@Override
	public void run() {
		if(!bMeasureStarted)
			measureStart();
		
		// Spins without sleeping until measureStop sets bExitThread.
		while(!bExitThread)	{			
			doUpdate();
		}
	}
	
	public Handler getHandler(){
		return mTask6ThreadHandler;
	}
	
	/**
     * Start reading audio and reset the bark detection state.
     */
	public void measureStart() {
	    bMeasureStarted = true;
		audioSequence = 0L;		
		audioProcessed = 0L;
		readError = 0;
		
		nyquistFreq = sampleRate / 2;
	
		// 2048 × 1 samples at 44100 Hz gives blocks of about 46 ms.
		audioReader.startReader(sampleRate, inputBlockSize * sampleDecimate,
                new AudioReader.Listener() {
            @Override
            public final void onReadComplete(short[] data)
            {
                receiveAudio(data);
            }

            @Override
            public void onReadError(int error)
            {
                handleError(error);
            }
        });
		
		// Burst detection state starts fresh each time.
		soundCaptureCount = 0;
		peakReached = false;
    }
	
	/**
     * Stop reading audio and end the thread loop.
     */
	public void measureStop() {
		// Nothing resets bExitThread, so this ends the loop for good.
		bExitThread = true;
		bMeasureStarted = false;
		audioReader.stopReader();				
	}

	/**
     * Process the latest audio data, if any.
     */
    public final void doUpdate()
    {
    	short[] data = null;

        if (!bExitThread) {
	        // Get freshly recorded audio data, if any, and process it.
        	synchronized(this)    {
	            // Each block is processed at most once. If several arrive between polls, only the
	            // latest is processed.
	            if (audioData != null && audioSequence > audioProcessed) {
	                audioProcessed = audioSequence;
	                data = audioData;
	            }
            }
	        if (data != null)    {	          
	            processAudio(data);
	        }
        }
    }
	
    /**
     * Handle received audio data.
     *
     * @param    data                Data received
     */
    private final void receiveAudio(short[] data)
    {
    	// Runs on the reader's callback thread. The lock pairs with the one in doUpdate.
    	synchronized (this) {
            audioData = data;
            audioSequence++;
        }
    }

    /**
     * Handle a reading error by recording the error code.
     *
     * @param    err                Error code
     */
    private void handleError(int err)
    {
    	synchronized (this)    {
            readError = err;
        }
    }
    
    /**
     * Process an incoming audio buffer and look for a bark in it.
     *
     * @param    data                The data to process
     */
    private final void processAudio(short[] data)
    {
    	// notify must be called while holding data's monitor, which this block provides.
    	synchronized (data) {
            // Calculate the bias and range of the input data.
            int len = data.length;
            // Only the last inputBlockSize samples are analysed. With sampleDecimate 1, len is
            // 2048 and the offset is 0.
            SignalPower.biasAndRange(data, len - inputBlockSize,
                    inputBlockSize, biasRange);
            float bias = biasRange[0];
            float range = biasRange[1];
            // The floor keeps range / 6500 away from zero in detectBark.
            if (range < 1)
                range = 1;

            // Detect bark signal
            detectBark(data, len - inputBlockSize, inputBlockSize, bias, range);
            data.notify();
        }
    }

    final void detectBark(short[] data, int off, int len, float bias,
            float range)    {
    	int Y_SCALE = 10;
        float y = Y_SCALE / 2f;
        // Quieter blocks get a larger scale. For range 6500: 1 / 16384 × 10 ≈ 0.00061, which is
        // clamped to 0.001. For range 650: 10^0.7 ≈ 5.01, and 5.01 / 16384 × 10 ≈ 0.0031.
        float yscal = (float) Math.pow(1 / (range / 6500), 0.7)
                / 16384 * Y_SCALE;
        if (yscal < 0.001f || Float.isInfinite(yscal))
            yscal = 0.001f;
        if (yscal > 1000)
            yscal = 1000;
                
        float amplitude = 0;
        
        for (int x = 0; x < len; ++x)    {                        
            float value = data[off + x];                        
            // A sample equal to the bias contributes 5, so a block sitting at its bias averages
            // exactly 5. That does not pass the < 5 release test.
            float y1 = y - (value - bias) * yscal;
            
            amplitude += Math.abs(y1);
            
            // evaluate the mean amplitude every 128 samples
            if((x+1)%128 == 0)
            {
            	// Hysteresis: a 128-sample mean above 15 arms the detector, and a later mean below
            	// 5 counts one burst. The state carries across blocks, with 16 windows per block.
            	if(!peakReached && amplitude / 128 > 15){
            		peakReached = true;
            	}else if(peakReached && amplitude / 128 < 5){
            		peakReached = false;
            		soundCaptureCount++;
            	}
            	amplitude = 0;
            }
        }
        
        // The count is checked only at block end. The message repeats for each block that ends
        // with the count at 3.
        if(soundCaptureCount == 3){
        	barkDetected();
        }
    }
    
    private void barkDetected(){
    	// The what value is only a tag. The activity finishes on any message.
    	mainActivity.mTaskThreadHandler.sendEmptyMessage(R.id.bark_trigger);
    }
}
