package com.prinonex.drmusic4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/* 프레임 단위 애니메이션 코드 */

public class FasterAnimationsContainer {
    // animation frames
    private ArrayList<AnimationFrame> mAnimationFrames;

    // local vars
    private int mIndex;
    /**
     * mShouldRun is the requested state; mIsRunning is set while the frame loop keeps reposting
     * itself.
     */
    private boolean mShouldRun;
    private boolean mIsRunning;
    private Handler mHandler;
    private OnAnimationStoppedListener mOnAnimationStoppedListener;
    private OnAnimationFrameChangedListener mOnAnimationFrameChangedListener;

    // soft reference to avoid memory leak
    private SoftReference<ImageView> mSoftReferenceImageView;

    // recycle bitmap. used with inBitmap option for BitmapFactory.Options in order to decode drawable files faster repeatedly
    private Bitmap mRecycleBitmap;

    // singleton
    private static FasterAnimationsContainer sInstance;

    private FasterAnimationsContainer(ImageView imageView) {
        init(imageView);
    }

    // singleton
    public static FasterAnimationsContainer getInstance(ImageView imageView) {
        if (sInstance == null)
            sInstance = new FasterAnimationsContainer(imageView);
        else
            sInstance.init(imageView);
        sInstance.mRecycleBitmap = null;
        return sInstance;
    }

    /**
     * init.
     * reusable.
     *
     * @param imageView the image view to display animation frames on it
     */
    public void init(ImageView imageView) {
        mAnimationFrames = new ArrayList<>();
        mSoftReferenceImageView = new SoftReference<>(imageView);
        // stop any running animation
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Handler() binds to the calling thread's Looper, so init must run on a Looper thread,
        // normally the main thread, for frame posts to touch the view.
        mHandler = new Handler();
        mShouldRun = false;
        mIsRunning = false;

        // Starts at -1 so the first getNext returns frame 0.
        mIndex = -1;
    }

    /**
     * add frame to animation at the given index.
     *
     * @param index         position to insert the frame at
     * @param drawableResId drawable resource to load as animation frame
     * @param duration      animation frame duration (in milliseconds)
     */
    public void addFrame(int index, int drawableResId, int duration) {
        AnimationFrame frame = new AnimationFrame(drawableResId, duration);
        // Later frames shift up; index must be in 0..size.
        mAnimationFrames.add(index, frame);
    }

    /**
     * add frame to animation.
     *
     * @param drawableResId drawable resource to load as animation frame
     * @param duration      animation frame duration (in milliseconds)
     */
    public void addFrame(int drawableResId, int duration) {
        AnimationFrame frame = new AnimationFrame(drawableResId, duration);
        mAnimationFrames.add(frame);
    }

    /**
     * add frames to animation.
     *
     * @param drawableResIds drawable resources to load as animation frame
     * @param duration       animation frame duration (in milliseconds)
     */
    public void addAllFrames(int[] drawableResIds, int duration) {
        for(int drawableResId : drawableResIds) {
            AnimationFrame frame = new AnimationFrame(drawableResId, duration);
            mAnimationFrames.add(frame);
        }
    }

    /**
     * remove frame from animation.
     *
     * @param index deleting index
     */
    public void removeFrame(int index) {
        mAnimationFrames.remove(index);
    }
    /**
     * remove all frames from animation.
     */
    public void removeAllFrames() {
        mAnimationFrames.clear();
    }

    /**
     * replace frame of animation.
     *
     * @param index       the index of the frame to replace
     * @param drawableResId drawable resource to load as animation frame
     * @param duration      animation frame duration (in milliseconds)
     */
    public void replaceFrame(int index, int drawableResId, int duration) {
        AnimationFrame frame = new AnimationFrame(drawableResId, duration);
        mAnimationFrames.set(index, frame);
    }

    /**
     * internal helper method.
     */
    private AnimationFrame getNext() {
        mIndex++;
        // Wraps after the last frame, e.g. three frames play 0,1,2,0. With no frames, get(0)
        // throws IndexOutOfBoundsException, so add frames before start.
        if (mIndex >= mAnimationFrames.size())
            mIndex = 0;
        return mAnimationFrames.get(mIndex);
    }

    /**
     * set animation stopped listener for callback when animation stopped.
     *
     * @param listener listener to set
     */
    public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
        mOnAnimationStoppedListener = listener;
    }

    /**
     * set animation frame change listener for callback when animation frame changes.
     *
     * @param listener listener to set
     */
    public void setOnAnimationFrameChangedListener(OnAnimationFrameChangedListener listener) {
        mOnAnimationFrameChangedListener = listener;
    }

    /**
     * start animation. does nothing if already running.
     */
    public synchronized void start() {
        // The flag is set before the running check, so a stop followed by a start before the next
        // tick keeps the existing loop instead of posting a second one.
        mShouldRun = true;
        if (mIsRunning)
            return;

        mHandler.post(new FramesSequenceAnimation());
    }

    /**
     * stop animation.
     */
    public synchronized void stop() {
        // Takes effect at the next tick, which also calls the stopped listener.
        mShouldRun = false;
    }

    /**
     * animation frame.
     */
    private class AnimationFrame {
        private int mResourceId;
        private int mDuration;

        AnimationFrame(int resId, int duration) {
            this.mResourceId = resId;
            this.mDuration = duration;
        }

        public int getResourceId() {
            return mResourceId;
        }

        public int getDuration() {
            return mDuration;
        }
    }

    /**
     * animation stopped listener.
     */
    public interface OnAnimationStoppedListener {
        /**
         * on animation stopped.
         */
        void onAnimationStopped();
    }

    /**
     * animation frame change listener.
     */
    public interface OnAnimationFrameChangedListener {
        /**
         * on animation frame changed.
         *
         * @param index the changed frame index
         */
        void onAnimationFrameChanged(int index);
    }

    /**
     * frame-by-frame sequence animation.
     */
    private class FramesSequenceAnimation implements Runnable {

        @Override
        public void run() {
            ImageView mImageView = mSoftReferenceImageView.get();
            // A cleared soft reference stops the loop just like stop().
            if (!mShouldRun || mImageView == null) {
                mIsRunning = false;
                if (mOnAnimationStoppedListener != null) {
                    mOnAnimationStoppedListener.onAnimationStopped();
                }
                return;
            }
            mIsRunning = true;

            // Frames advance and repost only while the view is shown; a hidden view ends the loop
            // until the next start().
            if(mImageView.isShown()){
                AnimationFrame frame = getNext();
                int drawableResId = frame.getResourceId();

                AsyncTask<Integer, Void, Drawable> task = new GetImageDrawableTask(mImageView);
                // Decoding runs off the UI thread. The next tick is scheduled from now, not from
                // when the decode ends, so the duration counts from here.
                task.execute(drawableResId);

                mHandler.postDelayed(this, frame.getDuration());
            } else {
                mIsRunning = false;
            }
        }
    }

    /**
     * AsyncTask for loading drawable images for ImageView.
     */
    private class GetImageDrawableTask extends AsyncTask<Integer, Void, Drawable> {

        private ImageView mImageView;
        private Context mContext;

        public GetImageDrawableTask(ImageView mImageView) {
            this.mImageView = mImageView;
            this.mContext = mImageView.getContext();
        }

        @Override
        protected Drawable doInBackground(Integer... params) {
            Drawable drawable;
            int drawableResId = params[0];
            // inBitmap is unavailable below API 11, so each frame is decoded fresh there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                drawable = mContext.getResources().getDrawable(drawableResId);
            }
            else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inMutable is needed for a bitmap to be reused through inBitmap. Frames then
                // share one bitmap's memory, which needs compatible sizes; below API 19 the
                // dimensions must match exactly.
                options.inMutable = true;
                if (mRecycleBitmap != null)
                    options.inBitmap = mRecycleBitmap;

                mRecycleBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableResId, options);
                drawable = new BitmapDrawable(mContext.getResources(), mRecycleBitmap);
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);


            // A null result leaves the previous frame displayed.
            if (result != null)
                mImageView.setImageDrawable(result);

            // Reports mIndex as it stands when the decode finishes.
            if (mOnAnimationFrameChangedListener != null)
                mOnAnimationFrameChangedListener.onAnimationFrameChanged(mIndex);
        }
    }
}
