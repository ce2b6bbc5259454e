/*
 * Plays a muted video from a path on a TextureView and reports start, end and errors to a
 * listener. The constructor creates the MediaPlayer and TextureView and registers this object for
 * all their callbacks. setVideoPath loads the source and prepares it asynchronously, and
 * onPrepared starts playback. onSurfaceTextureAvailable attaches the drawing surface. When the
 * first frame renders, a Handler message tells the listener. endPlay schedules a teardown 300 ms
 * later that releases the player and surface, after which the widget cannot play again.
 */
package com.ixtavio.acs.splash.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.ixtavio.acs.splash.ui.listener.IVideoActionListener;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

import java.io.IOException;

/**
 * <p>视频播放View</p>
 */
public class VideoWidget implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
    TextureView.SurfaceTextureListener {

  private static final String TAG = "VideoWidget";

  /**
   * 延时结束播放的时间
   */
  private static final long DELAY_TIME_OF_END_VIDEO_PLAY = 300L;

  /**
   * 通知视频开始播放
   */
  private static final int WHAT_NOTIFY_VIDEO_START_PLAY = 0;
  /**
   * 结束视频播放
   */
  private static final int WHAT_END_VIDEO_PLAY = 1;

  private TextureView mTextureView;

  private MediaPlayer mMediaPlayer;

  private Surface mSurface;

  private IVideoActionListener mIVideoActionListener;
  private Context mContext;

  /**
   * 视频是否已经播放
   */
  private boolean mHasPrepareFinished = false;

  private int mDeviceWidth = 0;

  /**
   * 视频执行操作消息处理
   */
  private final Handler mVideoHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case WHAT_NOTIFY_VIDEO_START_PLAY:
          if (mIVideoActionListener != null) {
            mIVideoActionListener.onPlayStart();
          }
          break;
        case WHAT_END_VIDEO_PLAY:
          if (mMediaPlayer != null) {
            try {
              mMediaPlayer.stop();
            } catch (IllegalStateException e) {
              AdLogUtils.w(TAG, "", e);
            } catch (Exception e) {
              AdLogUtils.e(TAG, e);
            }
            // Reset and release run even if stop threw, so the native player is always freed.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // After this, onPrepared and onSurfaceTextureAvailable take their null branches and
            // report onPlayEnd, and getVideoDuration returns 0.
            mMediaPlayer = null;
            // Detaching the listener stops later surface callbacks from reaching this released
            // widget.
            mTextureView.setSurfaceTextureListener(null);
            if (mSurface != null) {
              mSurface.release();
              mSurface = null;
            }
          }
          break;
        default:
          break;
      }
    }
  };

  public VideoWidget(Context context) {
    mContext = context;
    init();
  }

  private void init() {
    AdLogUtils.d(TAG, "init video widget.");
    mHasPrepareFinished = false;
    WindowManager windowManager = (WindowManager) mContext.getApplicationContext()
        .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);

    mDeviceWidth = displayMetrics.widthPixels;
    AdLogUtils.d(TAG, "mDeviceWidth=" + mDeviceWidth);

    mMediaPlayer = new MediaPlayer();
    mMediaPlayer.setOnCompletionListener(this);
    mMediaPlayer.setOnErrorListener(this);
    mMediaPlayer.setOnInfoListener(this);
    mMediaPlayer.setOnPreparedListener(this);
    mMediaPlayer.setOnVideoSizeChangedListener(this);
    mMediaPlayer.setOnSeekCompleteListener(this);
    mMediaPlayer.setOnBufferingUpdateListener(this);
    //设置音频通道
    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    //是否循环播放
    mMediaPlayer.setLooping(false);

    mTextureView = new TextureView(mContext);
    mTextureView.setSurfaceTextureListener(this);
  }

  public void endPlay() {
    AdLogUtils.d(TAG, "endPlay");
    // Repeated calls within the 300 ms window schedule only one teardown.
    if (!mVideoHandler.hasMessages(WHAT_END_VIDEO_PLAY)) {
      mVideoHandler.sendEmptyMessageDelayed(WHAT_END_VIDEO_PLAY, DELAY_TIME_OF_END_VIDEO_PLAY);
    }
  }

  public long getVideoDuration() {
    try {
      if (mMediaPlayer != null) {
        return mMediaPlayer.getDuration();
      }
    } catch (Exception e) {
      AdLogUtils.e(TAG, e);
    }
    // Also returned after teardown or if getDuration throws.
    return 0;
  }

  public View getVideoView() {
    return mTextureView;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    AdLogUtils.d(TAG, "onBufferingUpdate:percent=" + percent);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    AdLogUtils.d(TAG, " VideoWidget onCompletion");
    if (mIVideoActionListener != null) {
      mIVideoActionListener.onPlayEnd();
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    AdLogUtils.d(TAG, "onError:what=" + what + ",extra=" + extra);
    if (mIVideoActionListener != null) {
      mIVideoActionListener.onPlayError(what, extra);
      // Returning true marks the error as handled, so MediaPlayer does not go on to call
      // onCompletion; with no listener, false lets onCompletion run.
      return true;
    }
    return false;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    AdLogUtils.d(TAG, "onInfo:what=" + what + ",extra=" + extra);
    if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
      AdLogUtils.d(TAG, "onInfo Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1");
      // The start notice is sent at most once while a previous one is still queued.
      if (!mVideoHandler.hasMessages(WHAT_NOTIFY_VIDEO_START_PLAY)) {
        mVideoHandler.sendEmptyMessage(WHAT_NOTIFY_VIDEO_START_PLAY);
      }
      return true;
    }

    return false;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    AdLogUtils.d(TAG, "onPrepared");
    if (mMediaPlayer == null) {
      AdLogUtils.d(TAG, "onPrepared mMediaPlayer == null");
      if (mIVideoActionListener != null) {
        mIVideoActionListener.onPlayEnd();
      }
      return;
    }
    // Playback starts as soon as preparation ends, whether or not a surface is attached yet.
    mMediaPlayer.start();
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    AdLogUtils.d(TAG, "onSeekComplete");
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    AdLogUtils.d(TAG, "onSurfaceTextureAvailable");
    // A surface left from an earlier availability is released before it is replaced.
    if (mSurface != null) {
      mSurface.release();
    }
    mSurface = new Surface(surface);
    if (mMediaPlayer == null) {
      AdLogUtils.d(TAG, "onSurfaceTextureAvailable mMediaPlayer == null");
      if (mIVideoActionListener != null) {
        mIVideoActionListener.onPlayEnd();
      }
      return;
    }
    mMediaPlayer.setSurface(mSurface);
    mMediaPlayer.setScreenOnWhilePlaying(true);
    // The first availability only sets the flag, because onPrepared starts playback. Later
    // availabilities, after onSurfaceTextureDestroyed paused the player, resume playback here.
    if (!mHasPrepareFinished) {
      mHasPrepareFinished = true;
    } else {
      try {
        mMediaPlayer.start();
      } catch (IllegalArgumentException e) {
        AdLogUtils.w(TAG, "", e);
      } catch (Exception e) {
        AdLogUtils.e(TAG, e);
      }
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    AdLogUtils.d(TAG, "onSurfaceTextureDestroyed!!!");
    if (mMediaPlayer != null) {
      try {
        // The surface is going away, so playback pauses until a new surface arrives.
        mMediaPlayer.pause();
      } catch (IllegalArgumentException e) {
        AdLogUtils.w(TAG, "", e);
      } catch (Exception e) {
        AdLogUtils.e(TAG, e);
      }
    }
    // true tells TextureView to release the SurfaceTexture itself.
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    AdLogUtils.d(TAG, "onVideoSizeChanged:width=" + width + ",height=" + height);
  }

  public void setIVideoActionListener(IVideoActionListener iVideoActionListener) {
    AdLogUtils.d(TAG, "setIVideoActionListener");
    mIVideoActionListener = iVideoActionListener;
  }

  public boolean setVideoPath(String path) {
    // A null or empty path, or a player already released by endPlay, returns false without
    // touching the player.
    if (!TextUtils.isEmpty(path) && mMediaPlayer != null) {
      try {
        mMediaPlayer.setDataSource(path);

        // Returns at once; onPrepared is called later when the source is ready.
        mMediaPlayer.prepareAsync();
        // Zero on both channels mutes the audio.
        mMediaPlayer.setVolume(0.0f, 0.0f);
      } catch (IOException e) {
        AdLogUtils.w(TAG, "", e);
        return false;
      } catch (IllegalArgumentException e) {
        AdLogUtils.w(TAG, "", e);
        return false;
      } catch (SecurityException e) {
        AdLogUtils.w(TAG, "", e);
        return false;
      } catch (IllegalStateException e) {
        // Thrown, for example, when a data source is set a second time on the same player.
        AdLogUtils.w(TAG, "", e);
        return false;
      } catch (Exception e) {
        AdLogUtils.e(TAG, e);
        return false;
      }
      return true;
    } else {
      AdLogUtils.d(TAG, "path is null.");
      return false;
    }
  }
}
