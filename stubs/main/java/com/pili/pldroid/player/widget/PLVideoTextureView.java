// Stand-in for PLDroidPlayer's PLVideoTextureView (com.pili.pldroid.player.widget.PLVideoTextureView),
// which no registry serves. A video view that shows no picture: it plays its path through the
// PLMediaPlayer stand-in (prepared in the background; start() before that starts once prepared),
// hands the app's IMediaController the player face, shows it once prepared and toggles it on a tap,
// and passes prepared, completion, error and seek-complete on to the app's listeners.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

public class PLVideoTextureView extends FrameLayout {
    private PLMediaPlayer player;
    private AVOptions options;
    private IMediaController mediaController;
    private boolean prepared;
    private boolean startWhenPrepared;

    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    private final IMediaController.MediaPlayerControl control = new IMediaController.MediaPlayerControl() {
        @Override
        public void start() {
            PLVideoTextureView.this.start();
        }

        @Override
        public void pause() {
            PLVideoTextureView.this.pause();
        }

        @Override
        public long getDuration() {
            return prepared ? player.getDuration() : 0;
        }

        @Override
        public long getCurrentPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Override
        public void seekTo(long pos) {
            if (prepared) {
                player.seekTo(pos);
            }
        }

        @Override
        public boolean isPlaying() {
            return prepared && player.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            // This stub reports a fixed 100 once the view is prepared, while the library's view
            // reports the buffering progress that its player sends.
            return prepared ? 100 : 0;
        }
    };

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Kept only: the stand-in player has no option that changes what it does. */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(control);
            controller.setAnchorView(this);
            controller.setEnabled(prepared);
        }
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setVideoPath(String path) {
        release();
        final PLMediaPlayer mp = new PLMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer p) {
                if (p != player) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(p);
                }
                if (startWhenPrepared) {
                    p.start();
                }
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                    mediaController.show();
                }
            }
        });
        mp.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer p) {
                startWhenPrepared = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer p, int errorCode) {
                startWhenPrepared = false;
                return onErrorListener != null && onErrorListener.onError(p, errorCode);
            }
        });
        mp.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(PLMediaPlayer p) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(p);
                }
            }
        });
        try {
            mp.setDataSource(path);
        } catch (IOException | IllegalArgumentException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(mp, PLMediaPlayer.ERROR_CODE_IO_ERROR);
            }
            return;
        }
        mp.prepareAsync();
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    public void stopPlayback() {
        release();
    }

    /** The stand-in draws on no SurfaceTexture, so there is none to release. */
    public void releaseSurfactexture() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && prepared && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }
}
