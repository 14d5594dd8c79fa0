// Stand-in for PLDroidPlayer's IMediaController (com.pili.pldroid.player.IMediaController), which
// no registry serves: the playback controls a PLVideoTextureView drives (the app implements it),
// and the player face it hands them.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();
    }
}
