/*
 * Plays a video URL through MediaPlayer onto this TextureView's surface. Opening needs both a URL
 * from prepare and an available surface texture, and whichever arrives last triggers openVideo.
 * mCurrentState tracks what the player has reached, while mTargetState records what callers asked
 * for. A start or seek requested before preparation is therefore deferred and applied in
 * onPrepared. During playback a Timer reports the position to the listener every 500 ms, and
 * completion, error, pause, stop and release cancel it.
 */
package com.zenratra.ads;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.zenratra.utils.DLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频广告播放器
 */
public class VideoPlayerView extends TextureView
        implements TextureView.SurfaceTextureListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Events passed to the registered listener: the position on each timer tick, the duration once
     * prepared, and completion, info and error.
     */
    public interface AdVideoPlayerListener {
        void onPosition(int position);

        void onComplete();

        void onDuration(int duration);

        void onInfo();

        void onError();
    }

    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED pass isInPlaybackState, so player
     * calls are made in those states only.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Timer _videoTimer;

    /**
     * mTargetState lets a start requested while preparing take effect in onPrepared or after a
     * surface resize.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private String url;
    private MediaPlayer mediaPlayer;
    private AdVideoPlayerListener listener_;
    /**
     * Used as both the first delay and the repeat period of the progress timer.
     */
    private int interval = 500; //500MS
    /**
     * Seek position in ms held until the player can seek; zero means none is pending, so a seek to
     * 0 is never deferred.
     */
    private int mSeekWhenPrepared;

    public VideoPlayerView(Context context) {
        super(context);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // Keep the texture so openVideo can wrap it in a Surface; if prepare already set a URL,
        // opening starts here.
        this.surfaceTexture = surfaceTexture;
        try {
            openVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        // Resume after a resize only if a caller had asked to play.
        boolean isValidState = (mTargetState == STATE_PLAYING);
        if (mediaPlayer != null && isValidState) {
            if (mSeekWhenPrepared != 0)
                seekTo(mSeekWhenPrepared);
            start();
        }
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets TextureView release the texture itself; the player is freed and the
        // target state cleared, so nothing resumes.
        this.surfaceTexture = null;
        release(true);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        if (listener_ != null) {
            listener_.onComplete();
        }
        // Stops position reports once the video has finished.
        stopVideoProgressTimer();

    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        mediaPlayer = mp;
        // The state is now PREPARED, so seekTo seeks at once and clears the pending value.
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        // An earlier start() only set the target; playback actually begins here.
        if (mTargetState == STATE_PLAYING) {
            start();
        }
        if (listener_ != null) {
            int duration = mediaPlayer.getDuration();
            listener_.onDuration(duration);
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Both states become ERROR, so isInPlaybackState fails and a surface resize will not
        // restart playback.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        DLog.d(Constants.TAG + "Video onError what=" + what + "，extra=" + extra);
        if (listener_ != null) {
            listener_.onError();
        }
        stopVideoProgressTimer();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        DLog.d(Constants.TAG + "Video onInfo what=" + what + "，extra=" + extra);
        if (listener_ != null) {
            listener_.onInfo();
        }
        return true;
    }


    public void setListener(AdVideoPlayerListener listener_) {
        this.listener_ = listener_;

    }

    /**
     * Each call creates a new Timer, so callers must stop the previous one first, as start does.
     */
    private void startVideoProgressTimer() {
        _videoTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer thread, and the player can be released between this check
                    // and the call, so those exceptions are caught and logged.
                    if (listener_ != null && isPlaying()) {
                        int pos = getCurrentPosition();
                        listener_.onPosition(pos);
                    }
                } catch (IllegalStateException | NullPointerException exception) {
                    exception.printStackTrace();
                }

            }
        };
        _videoTimer.scheduleAtFixedRate(timerTask, interval, interval);
    }

    public void stopVideoProgressTimer() {
        // Does nothing when no timer exists, so repeated calls are harmless.
        if (_videoTimer != null) {
            _videoTimer.cancel();
            _videoTimer.purge();
            _videoTimer = null;
        }
    }

    /**
     * If the surface is not ready yet, openVideo returns and onSurfaceTextureAvailable opens the
     * video later.
     */
    public void prepare(String url) {
        this.url = url;
        openVideo();
    }


    private void openVideo() {
        if (url == null || surfaceTexture == null) {
            return;
        }
        try {
            // Frees any previous player but keeps the target state, so a pending start still
            // applies to the new one.
            release(false);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setDataSource(url);
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Prepares in the background; onPrepared or onError follows, and playback cannot begin
            // before then.
            mediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            e.printStackTrace();
        }
    }


    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    /**
     * Before preparation this only records the target. The timer restarts either way, but its task
     * reports only while isPlaying is true.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
        stopVideoProgressTimer();
        startVideoProgressTimer();
    }

    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
        stopVideoProgressTimer();
    }

    /**
     * Returns the length in ms, or -1 before the player is prepared.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * Returns 0 outside the playback states, including while the player is preparing.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Example: seekTo(3000) while PREPARING stores 3000, and onPrepared then seeks there and
     * resets the value to 0.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Unlike release, this always clears the target state and calls stop instead of reset; the
     * surface is released but its field is kept.
     */
    public void stop() {
        if (mediaPlayer != null) {
            if (isInPlaybackState())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
        if (surface != null)
            surface.release();
        stopVideoProgressTimer();
    }


    /**
     * openVideo passes false so a requested start survives reopening, and surface destruction
     * passes true to drop it.
     */
    public void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
        if (surface != null)
            surface.release();
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
        stopVideoProgressTimer();
    }

    /**
     * The same volume goes to the left and right channels; any exception, including when there is
     * no player, is caught and printed.
     */
    public void setVolume(float v) {
        try {
            mediaPlayer.setVolume(v, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
