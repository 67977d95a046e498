package com.syvivan.codebreaker;

import android.os.Handler;

import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubitdata.network.NetworkDataType;

import com.syvivan.hubit.R;
import org.evmelin.android.io.AudioReader;
import org.evmelin.dsp.FFTTransformer;
import org.evmelin.dsp.Window;

/**
 * Thread that captures microphone audio, turns each block into a power spectrum, and sends a
 * handler message when the strongest bin in a fixed band matches a trigger entry.
 */
public class AudioThread extends Thread{
	
	private static final String TAG = AudioThread.class.getSimpleName();
	private static final double LOG2 = Math.log(2);
	private static final float RANGE_BELS = 6; 
	
	private int sampleRate = 44100;				// Audio sample rate.
	private int inputBlockSize = 2048;			// Audio block size in 16-bit words.
	private Window.Function windowFunction =		// FFT Window function.
		Window.Function.BLACKMAN_HARRIS;
	private int sampleDecimate = 1;				// Sample Decimation rate.
	private int historyLen = 4;					// Spectrum averaging history length.
	private CameraActivity activity;
	private long audioSequence = 0;		// Audio update sequence.
	private int readError = 0;
	private long audioProcessed = 0;
	private final AudioReader audioReader;		// The audio capture object.
	private double currentPower = 0;
	private short[] audioData;					// The current audio sample block.
	private FFTTransformer spectrumAnalyser;	// Spectrum analyser.
	private float[] spectrumData;				// Power spectrum result.
	private float[][] spectrumHist;				// Power spectrum history.
	private int spectrumIndex;					// Spectrum history index.
	private float[] biasRange = null;
	private boolean bAudioThread = false;
	private int nyquistFreq = 0;
	private volatile boolean bExitThread = false;
	private boolean bMeasureStarted = false;
	private Handler mAudioThreadHandler;
	
	AudioThread(CameraActivity ca) {
		
		super();
		activity = ca;
		audioReader = new AudioReader();

		spectrumAnalyser = new FFTTransformer(inputBlockSize,
				windowFunction);
		// Holds one power value per bin, so 2048 samples give 1024 bins. At 44100 Hz each bin
		// spans 44100 / 2048 ≈ 21.5 Hz, reaching up to the 22050 Hz Nyquist limit.
		spectrumData = new float[inputBlockSize/2];
		// The history is indexed as [bin][slot], with historyLen slots for each bin.
		spectrumHist = new float[inputBlockSize/2][historyLen];
		spectrumIndex = 0;
		
		biasRange = new float[2];
		
		// The reader starts here, so blocks arrive before run() begins. run() only starts it again
		// if bMeasureStarted has been cleared.
		measureStart();
	}
	
	 public void run() {
		
		 if (!bMeasureStarted)
			 measureStart();
		 
		 // Polls continuously, with no wait between calls, until measureStop sets bExitThread.
		 while(!bExitThread) {
		
			 doUpdate();
		}
	 }
	 
	 public android.os.Handler getHandler() {
			
		 return mAudioThreadHandler;
	 }
	 
	 public void measureStart() {
	    	
	    	bMeasureStarted = true;
	    	audioSequence = 0;
	    	audioProcessed = 0;
	    	readError = 0;
	    	
	    	nyquistFreq = sampleRate / 2;
	    	
	    	// Each delivered block is inputBlockSize * sampleDecimate = 2048 samples.
	    	audioReader.startReader(sampleRate, inputBlockSize * sampleDecimate,
					new AudioReader.Listener() {
		    					final public void onReadComplete(short[] buffer) {
		    						
		    						receiveAudio(buffer);
		    					}
		    					public void onReadError(int error) {
		    				
		    						handleError(error);
		    					}
	    				});
	    }
	    
	    public void measureStop() {
	    	
	    	bExitThread = true;
	    	bMeasureStarted = false;
	    	audioReader.stopReader();
	    }
	    
	    public final void doUpdate() {
	    	   
	    	short[] audioInput = null;
	    	
	    	if(!bExitThread){
	    		// Get the next block of audio, if any.
	    		synchronized (this) {
	    			// The sequence check makes each delivered block processed at most once. Blocks
	    			// that arrive between polls overwrite audioData, so only the latest one is
	    			// analysed.
	    			if (audioData != null && audioSequence > audioProcessed) {
	    				audioProcessed = audioSequence;
	    				audioInput = audioData;
	    			}
	    		}
	    		
	    		// Process any audio available.
	    		if (audioInput != null) 
	    			processAudio(audioInput);
	    	}
	    }
	    
	    /**
	     * Receive a block of audio samples from the recorder.
	     * 
	     * @param	data		New audio sample block.
	     */
	    private final void receiveAudio(short[] data) {
			
	    	// Locks on this, matching doUpdate, so audioData and audioSequence always change
	    	// together.
	    	synchronized (this) {
				audioData = data;
				audioSequence++;
			}
		}
		
		/**
		 * A read error occurred on the reader.
		 * 
		 * @param	error		Error that occurred.
		 */
		private void handleError(int error) {
			
			synchronized (this) {
				readError = error;
			}
		}
		
		/**
	     * Process the current block of audio data.  This applies the
	     * spectrum transformer to the current input block and checks
	     * the result for a trigger frequency.
	     * 
	     * @param	data		Current block of audio data.
	     */
		private final void processAudio(short[] data) {
			
			// Apply the spectrum transformer to the input.
			synchronized (data) {
	    		int len = data.length;
	    		// Uses the last inputBlockSize samples, so a longer buffer loses its leading
	    		// samples. The buffer must hold at least inputBlockSize samples.
	    		spectrumAnalyser.setInput(data, len - inputBlockSize, inputBlockSize);
	    		data.notify();
	    	}
	    	spectrumAnalyser.transform();
			
			// Get the spectrum results applying optional averaging.
			if (historyLen <= 1)
				spectrumAnalyser.getResults(spectrumData);
			else
				spectrumIndex = spectrumAnalyser.getResults(spectrumData, spectrumHist, spectrumIndex);
	    
	    	detectTrigger(spectrumData);
		}
		
		/*
		 * Function that detects the occurrence of a trigger frequency.
		*/
		private void detectTrigger(float[] data) {
			
			int len = data.length;
			int peakBin = 0;
			float peakLevel = 0;
			float fMean = 0;
			
			// Look through data to see anything above the threshold
			for( int i = 1; i < len; i++) { 
	
				// Level is 10 + log10(power). A zero-power bin gives negative infinity, which
				// never passes the 6.5 threshold.
				float level = (float) (10+Math.log10(data[i]));
				
				// Only bins 651 to 849 count, which is roughly 14.0 to 18.3 kHz at 21.5 Hz per
				// bin.
				if(i > 650 && i <850) {
						
					fMean += level;
					
					// Keeps the strongest bin above 6.5. peakBin stays 0 when no bin qualifies.
					if(level > peakLevel && level > 6.5) {
						
						peakLevel = level;
						peakBin = i;
					}
				}
			}
			
			// The band sum is divided by the full bin count, len (1024), not by the 199 bins
			// summed. This is the value compared against mUpperLimit.
			fMean = fMean / len;
			
			// Passes only when the peak search found a bin, since found bins are always above 650.
			if(peakBin > 650) {
				
				int nTrigger = 0;
				
				// If several entries share the index, the last match wins. With no match, nTrigger
				// stays 0 and no case fires.
				for(int i = 0; i < HubitActivity.mFData.size(); i++) {
					
					NetworkDataType.FreqData fData = HubitActivity.mFData.get(i);
					if(peakBin == fData.index)  {
						
						nTrigger = fData.value ;
					}
				}
				
				// Only trigger while the mean level stays below the upper limit
				if(HubitActivity.mUpperLimit != 0 ) {
					
					// A limit of 0 disables this check. Otherwise nothing is sent once the mean
					// reaches or exceeds the limit.
					if(!(HubitActivity.mUpperLimit > fMean))
						return;
				}
				
				// Trigger values without a case here are ignored.
				switch(nTrigger){
					
				case 12: 
					activity.mAudioHandler.sendEmptyMessage(R.id.warm_up_trigger_two);
					break;
					
				case 13: 
					activity.mAudioHandler.sendEmptyMessage(R.id.warm_up_trigger_three);
					break;
					
				case 14: 
					activity.mAudioHandler.sendEmptyMessage(R.id.youtube_trigger);
					break;	
					
				case 15: 
					activity.mAudioHandler.sendEmptyMessage(R.id.music_store_trigger);
					break;
					
				case 61: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_one);
					break;
					
				case 62: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_two);
					break;
				case 63: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_three);
					break;
				case 64: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_four);
					break;
				case 65: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_five);
					break;
					
				case 66: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_six);
					break;
				case 67: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_seven);
					break;
				case 68: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_eight);
					break;
				case 69: 
					activity.mAudioHandler.sendEmptyMessage(R.id.sixty_sec_trigger_nine);
					break;
					
				case 91: 
					activity.mAudioHandler.sendEmptyMessage(R.id.ninty_sec_trigger_one);
					break;
					
				case 92: 
					activity.mAudioHandler.sendEmptyMessage(R.id.ninty_sec_trigger_two);
					break;
				case 93: 
					activity.mAudioHandler.sendEmptyMessage(R.id.ninty_sec_trigger_three);
					break;
				case 94: 
					activity.mAudioHandler.sendEmptyMessage(R.id.ninty_sec_trigger_four);
					break;
				case 95: 
					activity.mAudioHandler.sendEmptyMessage(R.id.ninty_sec_trigger_five);
					break;
				}
			}
		}
}
