/*
 * Base for elements that stream audio from a path through one MediaPlayer, leaving duration,
 * progress, stop and error display to subclasses through abstract hooks. play creates and prepares
 * the player lazily, and stateIsStarted records whether playback is wanted, so onPrepared starts
 * only if no pause came in between. While playing, a Handler polls the position every 300 ms. The
 * content downloader is paused when a player is created and resumed on pause or release. Leaving
 * the page, completion and errors all end in releasing the player.
 */
package com.jaltetix.designElements.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.utils.NetworkUtils;

public abstract class AudioPlayableElement extends MediaElement
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  private final static int PROGRESS_UPDATE_TIME_MILLI = 300;

  private Handler mHandler = new Handler();
  protected String mPath;
  private MediaPlayer mMediaPlayer;
  private AudioCallBack mAudioCallBack;
  private boolean stateIsStarted;
  private boolean mIsPrepared;

  public AudioPlayableElement(Context context) {
    super(context);
  }

  public AudioPlayableElement(Context context, AudioElement audioElement, SizeDetailBox sizeDetailBox) {
    super(context, (ActiveDataParent) audioElement, sizeDetailBox);
  }

  protected void setStream(String path) {
    mPath = path;
  }

  protected void play() {
    // mAudioCallBack is used without a null check, so setAudioCallBack must be called before play.
    mAudioCallBack.playAction(this);

    stateIsStarted = true;
    if (mMediaPlayer != null) {
      // A player that is still preparing is left alone here; onPrepared starts it because
      // stateIsStarted is now true.
      if (mIsPrepared) {
        startMediaplayer();
      }
    } else {
      if (mPath == null) {
        // onPathIsNull is posted to run later on the view's thread rather than being called
        // inline.
        post(AudioPlayableElement.this::onPathIsNull);
        return;
      }
      ContentLoader.pauseAndSaveDownloaderState();
      initializeMediaPlayer();
    }
  }

  protected void pause() {
    stateIsStarted = false;
    pauseMediaPlayer();
  }

  private void initializeMediaPlayer() {
    try {
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setDataSource(mPath);
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mMediaPlayer.setScreenOnWhilePlaying(true);
      mMediaPlayer.setOnPreparedListener(this);
      mMediaPlayer.setOnCompletionListener(this);
      mMediaPlayer.setOnErrorListener(this);
      // Preparation runs asynchronously, and any exception thrown during setup, such as from
      // setDataSource, goes to errorPlaying.
      mMediaPlayer.prepareAsync();
    } catch (Exception e) {
      errorPlaying();
    }
  }

  @Override public void onPrepared(MediaPlayer mp) {
    mIsPrepared = true;
    if (stateIsStarted) {
      startMediaplayer();
    }
  }

  private void startMediaplayer() {
    songDuration(mMediaPlayer.getDuration());
    mMediaPlayer.start();
    // This schedules the first progress tick; the runnable then reposts itself until pause or
    // release removes it.
    mHandler.postDelayed(mProgressUpdateRunnable, PROGRESS_UPDATE_TIME_MILLI);
  }

  private void pauseMediaPlayer() {
    if (isMediaPlaying()) {
      mMediaPlayer.pause();
      mHandler.removeCallbacks(mProgressUpdateRunnable);
      ContentLoader.resumeDownloader();
    }
  }

  private void releaseMediaPlayer() {
    if (mMediaPlayer != null) {
      mMediaPlayer.setOnPreparedListener(null);
      mHandler.removeCallbacks(mProgressUpdateRunnable);
      // stop is only valid on a prepared player, so an unprepared one goes straight to release.
      if (mIsPrepared) {
        mMediaPlayer.stop();
      }
      mIsPrepared = false;
      mMediaPlayer.release();
      mMediaPlayer = null;
      ContentLoader.resumeDownloader();
    }
  }

  @Override public void onPause(int curentPageIndex) {
    super.onPause(curentPageIndex);
    setForceStop();
  }

  public void setForceStop() {
    onPlayerStateIsStopped();
    releaseMediaPlayer();
  }

  private void errorPlaying() {
    onError();
    releaseMediaPlayer();
    if (!NetworkUtils.isConnected()) {
      Snackbar.make((View) getParent(), R.string.noinet_description, Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override protected void onChangePageVisibilityState(boolean b, boolean b1) {
    // Only the second flag is checked: when it is false, the player is stopped and freed.
    if (!b1)
      setForceStop();
  }

  @Override protected void onChangeElementVisibilityState(boolean b, boolean b1) {

  }

  private Runnable mProgressUpdateRunnable = new Runnable() {
    @Override public void run() {
      currentPosition(mMediaPlayer.getCurrentPosition());
      mHandler.postDelayed(mProgressUpdateRunnable, PROGRESS_UPDATE_TIME_MILLI);
    }
  };

  /**
   * onCompletion of MediaPlayer
   */
  @Override public void onCompletion(MediaPlayer mp) {
    setForceStop();
    onPlayerStateIsStopped();
  }

  /**
   * An error occurred in the MediaPlayer.
   */
  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    // Cleared first so that the release inside errorPlaying skips stop. Returning true marks the
    // error as handled, so MediaPlayer does not also call onCompletion.
    mIsPrepared = false;
    errorPlaying();
    return true;
  }

  /**
   * Does nothing by default; subclasses may override it to react to play being called with no path
   * set.
   */
  protected void onPathIsNull() {

  }

  /**
   * Get duration of song and start progress
   *
   * @param duration
   */
  abstract void songDuration(int duration);

  /**
   * Get progress of song
   *
   * @param currentPosition
   */
  abstract void currentPosition(int currentPosition);

  /**
   * onPlayer state is stopped
   */
  abstract void onPlayerStateIsStopped();

  /**
   * An error occurred in the MediaPlayer.
   */
  abstract void onError();

  public boolean isMediaPlaying() {
    return mMediaPlayer != null && mMediaPlayer.isPlaying();
  }

  public void setAudioCallBack(AudioCallBack audioCallBack) {
    mAudioCallBack = audioCallBack;
  }

  public interface AudioCallBack {

    public void playAction(AudioPlayableElement audioPlayableElement);
  }
}
