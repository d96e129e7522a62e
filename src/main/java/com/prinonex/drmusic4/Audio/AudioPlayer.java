/*
 * Plays an audio source by decoding it on an AsyncTask pool thread and streaming the 16-bit PCM
 * into an AudioTrack. play() resets the control flags and starts a DecodeOperation, whose
 * decodeLoop builds a MediaExtractor, a decoder and an AudioTrack from track 0's format, then runs
 * decoding(). Callers steer the running loop only through the volatile forceStop, pause and seek
 * flags plus seekTime, which the worker reads between buffers. Each decoded buffer also yields an
 * RMS value; it goes to DelegateHandler together with the position, duration and state changes,
 * and the handler forwards them to the listener or to CalculateMusicSyncValue. onPostExecute
 * releases the extractor, codec and track and reports Released.
 */
package com.prinonex.drmusic4.Audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prinonex.drmusic4.data.MediaData;
import com.prinonex.drmusic4.etc.Debug;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes track 0 of the source on a pool thread and plays it as 16-bit PCM, mono or stereo as
 * the source is; listener callbacks are posted through a Handler.
 */
public class AudioPlayer implements OnCalculateMusicSyncListener {
	private static final String TAG = AudioPlayer.class.getSimpleName();
	
	private MediaExtractor extractor;
	private MediaCodec codec;
	private AudioTrack audioTrack;
	private OnAudioPlayerEventListener eventListener = null;
	private CalculateMusicSyncValue calculateMusicSyncValue = null;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the player, and
	 * every listener callback runs there rather than on the decoding thread.
	 */
	private DelegateHandler mAudioPlayerHandler = new DelegateHandler(this);
	private String mediaPath;
	private int mediaType;
	/**
	 * The three flags are volatile so writes from the caller's thread are seen by the worker's
	 * loop checks.
	 */
	private volatile boolean forceStop = false;
	private volatile boolean pause = false;
	private volatile boolean seek = false;
	/**
	 * Set true only when the codec emits its end-of-stream buffer, so it stays false after stop()
	 * or the failure limit; play() clears it.
	 */
	private boolean isCompleteAudioPlay = false;	
	/**
	 * Whole seconds; converted to microseconds only where the extractor seeks.
	 */
	private int seekTime = 0;
	private State state;
	private Context context;
	
	/**********************************************************
	 * 핸들러 메시지 종류
	 **********************************************************/
	private static final int CURRENT_TIME_MSG = 1;
	/**
	 * CURRENT_TIME and DURATION carry whole seconds in arg1, CHANGE_STATE carries a State in obj,
	 * and CALCULATE_RMS carries a boxed Double in obj.
	 */
	private static final int DURATION_TIME_MSG = 2;
	private static final int CHANGE_STATE_MSG = 3;
	private static final int CALCULATE_RMS_MSG = 4;

	/**
	 * Stopped at construction, Prepare on play(), then Playing or Pause from the loop, Stopped
	 * when decoding ends and Released once resources are freed.
	 */
	public enum State {
		Released, Stopped, Prepare, Playing, Pause
	}

	public AudioPlayer(Context context){
		this.context = context;
		setState(State.Stopped);
		calculateMusicSyncValue = new CalculateMusicSyncValue(this);
	}

	public void setOnAudioPlayerInterface(OnAudioPlayerEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * A DEMO type is parsed as a Uri and opened through the context; any other type is handed to
	 * the extractor as a path string. It is read when play() builds the extractor.
	 */
	public void setDataSource(int type, String path) {
		Log.e(TAG, "setDataSource type :  " + type + ", path : " + path);
		mediaType = type;
		mediaPath = path;
	}
	
	/**
	 * Applied at the next input step of the loop, so it has no effect while paused or after the
	 * extractor has run out of samples.
	 */
	public void seekTo(int seekTime){
		setSeek(true);
		setSeekTime(seekTime);
	}
	
	/**
	 * While set, the loop neither feeds nor drains the codec. Once input end-of-stream is seen,
	 * the flag is no longer checked and the remaining output plays out.
	 */
	public void pause() {
		setPause(true);
	}

	public void pauseToPlay() {
		setPause(false);
	}

	/**
	 * Checked at the top of each loop pass; decodeLoop then reports Stopped and onPostExecute
	 * releases everything.
	 */
	public void stop() {
		setForceStop(true);
	}

	@Override
	public void onCalculateMusicSyncValue(String syncValue) {
		// Reached from handleMessage through addRms, so it runs on the handler's thread.
		eventListener.onAudioPlayerMusicSyncLevel(syncValue);
	}

	/**
	 * Flags are reset before the task starts so a stale forceStop or pause from the previous run
	 * does not end or hold the new loop at once.
	 */
	public void play() throws IOException{
		setCompleteAudioPlay(false);
		setState(State.Prepare);
		setForceStop(false);	
		setPause(false);
		sendMessageHandler(CHANGE_STATE_MSG, State.Prepare);	
		DecodeOperation decodeOps = new DecodeOperation();	
		decodeOps.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private class DecodeOperation extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... arrayOfVoid) {
			Log.d(TAG, "doInBackground");
			decodeLoop();
			return null;
		}

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "onPreExecute");
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			Log.d(TAG, "onProgressUpdate");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute");
			// Runs on the main thread after decodeLoop returns, including the early returns when
			// the extractor or the codec cannot be created.
			releaseResources(true);
			setState(State.Released);
			sendMessageHandler(CHANGE_STATE_MSG, State.Released);
		}
	}

	/**
	 * Sets up in a fixed order: the extractor must exist before its format is read, and the codec
	 * and track are built from that format. If the extractor or codec cannot be created it returns
	 * without a Stopped message, but onPostExecute still reports Released. However the loop ends
	 * (end of stream, stop() or the failure limit), the state becomes Stopped and forceStop is
	 * left true.
	 */
	private void decodeLoop() {
		Log.e(TAG, "decodeLoop ");

		try {
			createMediaExtractor();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Only track 0 is used, and its format drives the codec, the AudioTrack rate and the
		// channel layout.
		MediaFormat inputFormat = extractor.getTrackFormat(0);
		// Posts the duration truncated to seconds, e.g. 215,400,000 µs gives 215.
		getAudioDurationToEventListener(inputFormat);
		try {
			createCodecAndStart(inputFormat);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		createAudioTrackAndStart(inputFormat);		
		decoding();						
		setState(State.Stopped);
		setForceStop(true);
		sendMessageHandler(CHANGE_STATE_MSG, State.Stopped);
		// Drops a partly filled four-value group so the next run starts its averages fresh.
		calculateMusicSyncValue.clearSample();
	}

	/**
	 * Alternates feeding one compressed sample into the codec and draining one decoded buffer into
	 * the track, each with a 20 ms wait. decodeFailCount rises on every input attempt and resets
	 * only when an output buffer carries data, so 50 passes in a row with no decoded audio end the
	 * loop.
	 */
	private void decoding(){
		boolean sawInputEOS = false;
		boolean sawOutputEOS = false;
		int decodeFailCount = 0;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

		ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
		ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

		while (!sawOutputEOS && decodeFailCount < 50 && !isForceStop()) {
			if (!sawInputEOS) {
				if(isPause()){
					if(getState() != State.Pause){
						setState(State.Pause);
						sendMessageHandler(CHANGE_STATE_MSG, State.Pause);
					}									
					continue;
				} else {
					decodeFailCount++;

					if(isSeek()){
						// Seconds to microseconds, e.g. 30 gives 30,000,000 µs; the extractor
						// lands on the nearest sync sample, so playback can resume slightly off
						// the requested time.
						extractor.seekTo(getSeekTime()*1000L*1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);	
						setSeek(false);		
					}

					int inputBufIndex = codec.dequeueInputBuffer(20*1000);
					if (inputBufIndex >= 0) {
						ByteBuffer dstBuf = getInputBuffer(codecInputBuffers, inputBufIndex);
						// A negative size means the extractor has no more samples; an empty buffer
						// flagged END_OF_STREAM is then queued so the codec can flush its last
						// output.
						int sampleSize = extractor.readSampleData(dstBuf, 0);
						long presentationTimeUs = 0;

						if (sampleSize < 0) {
							sawInputEOS = true;
							sampleSize = 0;
						} else {
							presentationTimeUs = extractor.getSampleTime();
							// Reports the time of the sample being fed in, truncated to seconds,
							// e.g. 12,750,000 µs gives 12; this is not the time of the audio the
							// track is playing.
							sendMessageHandler(CURRENT_TIME_MSG, (int) ((presentationTimeUs/1000)/1000));
						}
						codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
						if (!sawInputEOS) {
							extractor.advance();
						}
					} else{
						Log.e(TAG, "MediaCodec 에서 dequeue 하지 못하는 상황:Index"
								+ inputBufIndex);
					}
				}
			}

			// Output is drained on every pass, including after input end-of-stream, when no input
			// is queued.
			int outputBufIndex = codec.dequeueOutputBuffer(info, 20*1000);
			if (outputBufIndex >= 0) {
				if (info.size > 0) {
					decodeFailCount = 0;
				}
				ByteBuffer buf = getOutputBuffer(codecOutputBuffers, outputBufIndex);
				// The RMS pass reads through a short view with absolute indexes, so buf's position
				// is unchanged and the byte copy below still starts from the same place.
				getRawAudioBuffers(buf);
				byte[] chunk = new byte[info.size];
				buf.get(chunk);
				buf.clear();
				if (chunk.length > 0) {
					// In stream mode this write blocks until the track has room, which paces the
					// whole loop to playback speed.
					audioTrack.write(chunk, 0, chunk.length);
					if(getState() != State.Playing){
						setState(State.Playing);
						sendMessageHandler(CHANGE_STATE_MSG, State.Playing);
					}								
				}
				if(codec == null){
					Log.e(TAG, "codec null!!!! ");
				}
				try {
					codec.releaseOutputBuffer(outputBufIndex, false);
				} catch (Exception e) {
					Debug.loge(new Exception(), "error codec release output buffer");
					Debug.loge(new Exception(), e.toString());
				}

				
				// The end-of-stream flag can arrive on a buffer that also holds audio, so it is
				// checked only after that audio has been written.
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					setCompleteAudioPlay(true);
					Log.d(TAG, "sawOutputEOS = true");
					sawOutputEOS = true;
				}
			} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// Needed only below Lollipop, where getOutputBuffer indexes this array.
				codecOutputBuffers = codec.getOutputBuffers();

				Log.d(TAG, "output buffers have changed.");
			} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// Only logged: the AudioTrack keeps the rate and channel layout it took from the
				// input format.
				MediaFormat oformat = codec.getOutputFormat();
				Log.d(TAG, "output format has changed to " + oformat);
			} else {
				Log.d(TAG,
						"MediaCodec 에서 outputBuffer 를 dequeue 하지 못하는 상황 Index: "
								+ outputBufIndex);
			}
		}		
	}


	private void createAudioTrackAndStart(MediaFormat inputFormat) {
		int sampleRate = inputFormat
				.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		Log.e(TAG, "createAudioTrackAndStart sampleRate : " + sampleRate);
		// A mono source plays through a mono track; PCM written to a stereo one would play at
		// double speed.
		int channelConfig = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
				? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		// Uses the smallest buffer the platform allows for this rate and layout.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(sampleRate,
						channelConfig,
						AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
		audioTrack.play();

		if (extractor != null) {
			// The track must be selected before decoding() first calls readSampleData.
			extractor.selectTrack(0);
		}
	}

	private void createCodecAndStart(MediaFormat inputFormat) throws IOException {
		String mime = inputFormat.getString(MediaFormat.KEY_MIME);
		Log.e(TAG, "createCodecAndStart mime : " + mime);
		try {
			// Picks a decoder by the track's MIME type; the configure and start calls below must
			// both happen before any buffer is dequeued.
			codec = MediaCodec.createDecoderByType(mime);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		codec.configure(inputFormat, null, null, 0);
		codec.start();
	}

	private void getAudioDurationToEventListener(MediaFormat inputFormat) {

		sendMessageHandler(DURATION_TIME_MSG, (int) ((inputFormat.getLong("durationUs")/1000)/1000));

	}

	/**
	 * An IOException here is rethrown, so decodeLoop returns before a codec or track exists.
	 */
	private void createMediaExtractor() throws Exception {
		if (extractor != null) {
			extractor = null;
		}
		extractor = new MediaExtractor();
		try {
			if(mediaType == MediaData.DEMO){
				Uri demoUri = Uri.parse(mediaPath);
				extractor.setDataSource(context, demoUri, null);
			}
			else
				extractor.setDataSource(mediaPath);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "MediaExtractor ERROR");
			e.printStackTrace();
			throw e;
		}
	}

	private void getRawAudioBuffers(ByteBuffer buffer) { // 채널별 PCM 샘플을 나눠 RMS 계산
		// Treats the bytes as native-order 16-bit samples interleaved by channel (L, R, L, R…),
		// using the channel count of the codec's output format.
		ShortBuffer sb = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
		MediaFormat format = codec.getOutputFormat();
		int channel_count = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		// Frames per channel, e.g. 4096 bytes of stereo give 2048 shorts, which is 1024 frames;
		// with more than two channels only the first two are read.
		short[] left = new short[sb.remaining() / channel_count];
		short[] rigth = new short[sb.remaining() / channel_count];

		for (int i = 0; i < left.length; i++) {
			for (int j = 0; j < 1; j++) {
				left[i] = sb.get(i * channel_count + j);
				if (channel_count > 1) {
					rigth[i] = sb.get(i * channel_count + j + 1);
				}
			}
		}
		// A mono buffer is passed twice, so the average equals its single RMS.
		if(channel_count > 1)
			calculateAvgRMSAudioRaw(left,rigth);
		else
			calculateAvgRMSAudioRaw(left,left);
	}
	/**
	 * Average of the two channel RMS values.
	 */
	private void calculateAvgRMSAudioRaw(short[] leftData, short[] rightData){
		double left = calculateRMSAudioRawData(leftData);
		double right = calculateRMSAudioRawData(rightData);

		double averageRMS = (left+right)/2.0;

		sendMessageHandler(CALCULATE_RMS_MSG, averageRMS);
	}
	/**
	 * Square root of the mean of the squares, e.g. {3, -4} gives sqrt((9 + 16) / 2) ≈ 3.54; an
	 * empty array gives 0, and 16-bit input keeps the result within 0 to 32768.
	 */
	private double calculateRMSAudioRawData(short[] data){
		int length = data.length;
		  double sum = 0;
		 
		  if (length>0) {  
		        for (double a : data){
		            sum+=Math.pow(a, 2);
		        }
		        sum = Math.sqrt(sum/data.length);     
		    }  
		  return sum;
	}

	private static class DelegateHandler extends Handler {
		/**
		 * Held weakly, so queued messages do not keep the player reachable.
		 */
		private final WeakReference<AudioPlayer> playerReference;

		public DelegateHandler(AudioPlayer player) {
			playerReference = new WeakReference<AudioPlayer>(player);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioPlayer player = playerReference.get();
			super.handleMessage(msg);
			switch (msg.what) {
			case CURRENT_TIME_MSG:
				player.eventListener.onAudioPlayerCurrentTime(msg.arg1);
				break;
			case DURATION_TIME_MSG:
				player.eventListener.onAudioPlayerDuration(msg.arg1);
				break;
			case CHANGE_STATE_MSG:
				player.eventListener.onAudioPlayerChangeState(msg.obj);
				break;
			case CALCULATE_RMS_MSG:
				player.calculateMusicSyncValue.addRms((double) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The int overload fills arg1 and the Object overload fills obj; handleMessage reads whichever
	 * field matches the code.
	 */
	private void sendMessageHandler(int msgcode, int iValue) {
		Message msg = mAudioPlayerHandler.obtainMessage();
		if (msg != null) {
			msg.what = msgcode;
			msg.arg1 = iValue;
			mAudioPlayerHandler.sendMessage(msg);
		}
	}

	private void sendMessageHandler(int msgcode, Object obValue) {
		Message msg = mAudioPlayerHandler.obtainMessage();
		if (msg != null) {
			msg.what = msgcode;
			msg.obj = obValue;
			mAudioPlayerHandler.sendMessage(msg);
		}
	}

	/**
	 * From Lollipop the codec is asked for each buffer directly; earlier versions index the array
	 * fetched before the loop, which is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private ByteBuffer getOutputBuffer(ByteBuffer[] codecOutputBuffers,
			int outputBufIndex) {
		ByteBuffer buf = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			buf = codec.getOutputBuffer(outputBufIndex);
		} else {
			buf = codecOutputBuffers[outputBufIndex];
		}
		return buf;
	}

	private ByteBuffer getInputBuffer(ByteBuffer[] codecInputBuffers,
			int inputBufIndex) {
		ByteBuffer inputBuffer = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			inputBuffer = codec.getInputBuffer(inputBufIndex);
		} else {
			inputBuffer = codecInputBuffers[inputBufIndex];
		}
		return inputBuffer;
	}

	/**
	 * The flag only controls the codec; the extractor and track are released whenever present. The
	 * track is stopped and flushed before release, so queued PCM is discarded.
	 */
	private void releaseResources(Boolean release) {
		Log.e(TAG, "releaseResources : " + release);
		if (extractor != null) {
			extractor.release();
			extractor = null;
		}
		if (codec != null && release) {
			codec.stop();
			codec.release();
			codec = null;
		}
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.flush();
			audioTrack.release();
			audioTrack = null;
		}		

	}


	public boolean isForceStop() {
		return forceStop;
	}

	public void setForceStop(boolean forceStop) {
		this.forceStop = forceStop;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isSeek() {
		return seek;
	}

	public void setSeek(boolean seek) {
		this.seek = seek;
	}

	public int getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(int seekTime) {
		this.seekTime = seekTime;
	}

	public void setState(State state) {
		this.state = state;
	}

	public State getState() {
		return state;
	}

	public boolean isCompleteAudioPlay() {
		return isCompleteAudioPlay;
	}

	public void setCompleteAudioPlay(boolean isCompleteAudioPlay) {
		this.isCompleteAudioPlay = isCompleteAudioPlay;
	}
}
