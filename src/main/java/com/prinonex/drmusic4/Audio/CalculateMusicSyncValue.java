/*
 * Turns a stream of RMS values into a level string. Each value becomes whole decibels, every four
 * are averaged, and the average goes to the listener as lowercase hex. clearSample drops any
 * partial group.
 */
package com.prinonex.drmusic4.Audio;

public class CalculateMusicSyncValue {
	private static final String TAG = CalculateMusicSyncValue.class.getSimpleName();
	
	private int sumDecibel = 0;
	private int decibelCount = 0;
	private OnCalculateMusicSyncListener listener = null;
	
	public CalculateMusicSyncValue(OnCalculateMusicSyncListener listener){
		this.listener = listener;
	}
	
	public void addRms(double rms){		
		int decibel = covertRmsTodB(rms);
		sampling(decibel); // sampling
	}
	
	public void clearSample(){
		sumDecibel = 0;
		decibelCount = 0;
	}
	
	private void sampling(int decibel){
		sumDecibel += decibel;
		decibelCount++;
		
		if(decibelCount == 4){		
			int averageDecibel = sumDecibel / 4; // 가공
			sendListenerMusicSyncLevel(averageDecibel);
			
			sumDecibel = 0;
			decibelCount = 0;
		}
	}
	
	private void sendListenerMusicSyncLevel(int decibel){
		// dB runs from 0 up to 90 for 16-bit input, so the text is always two digits, e.g. the
		// values 60, 60, 62 and 62 average to 61, giving "3d".
		String data = String.format("%02x", decibel);
		listener.onCalculateMusicSyncValue(data);	
	}
	
	// Silence (rms below 1, e.g. 0) counts as 0 dB rather than log10(0) = -Infinity.
	private int covertRmsTodB(double rms){
		return (int) (20*Math.log10(Math.max(rms, 1)));		
	}
}
