package com.selnelor.redfox.player;

/**
 * Common contract for the local, remote and DMR players.
 */
public interface HiDVPlayerInterface {
    /**
     * Transport states reported through onTransportStateChange.
     */
    public enum HiDVPlayerStatus {
        PREPARED,       /* 准备 */
        PLAYING,        /* 播放 */
        PAUSED,         /* 暂停 */
        STOPED,         /* 停止 */
        RELEASE,        /* 释放 */
        ERROR,          /* 错误 */
    }

    public enum HiDVPlayerType {
        LOCAL_FILE_PLAYER,  /* 本地文件播放 */
        REMOTE_FILE_PLAYER, /* 远程文件播放 */
        DMR_PLAYER,         /* 远程DMR播放 */
    }

    public enum HiDVMediaType {
        PICTURE, /* 图片 */
        VIDEO,   /* 视频 */
    }

    /**
     * Seek buffering phases; only SEEK_MID comes with a percentage.
     */
    public enum HiDVPlayerSeekStatus {
        SEEK_START,     /* Seek开始 */
        SEEK_MID,       /* Seek中间 */
        SEEK_END,       /* Seek结束 */
    }

    /**
     * Callbacks from a player; implementations may call any of them from player threads.
     */
    public interface HiDVPlayerListener {
        public void onTransportStateChange(HiDVPlayerStatus mPlayerStatus); /* 状态改变 */

        public void onMediaChanged(String mediaUrl); /* 文件改变 */

        public void onUpdateProgress(int pos, int duration); /* 更新进度条 */

        public void onUpdateVolume(int volume); /* 更新音量 */

        public void onBufferring(int percent); /* 缓冲中...... */

        public void onSeekBufferringState(HiDVPlayerSeekStatus status, int percent); /* Seek缓冲状态 */

        public void onError(String error);
    }

    public HiDVPlayerType getType(); /* 获取播放类型 */

    public void registerListener(HiDVPlayerListener listener); /* 注册监听 */

    public void unRegisterListener(HiDVPlayerListener listener); /* 取消注册监听 */

    public boolean setDataSource(String source, HiDVMediaType mediaType); /* 设置数据源 */

    public boolean setVolume(int volume);   /* 设置音量 */

    public HiDVPlayerStatus getStatus();       /* 获取当前状态 play or stop or pause */

    public boolean prepare();      /* 准备资源 */

    public boolean play();      /* 播放 */

    public boolean pause();     /* 暂停 */

    public boolean stop();        /* 停止 */

    /**
     * Position in milliseconds in the implementations shown.
     */
    public boolean seek(int pos);       /* 跳转*/

    public int getCurrentPosition();   /* 当前位置 */

    public int getDuration();          /* 整个流程长度 */

    public int getVideoWidth();        /* 宽度 */

    public int getVideoHeight();       /* 高度 */

    public void release();             /* 释放资源 */

}
