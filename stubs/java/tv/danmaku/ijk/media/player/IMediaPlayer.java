// Stand-in for ijkplayer's player interface: the handle the video view passes to its listeners.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
