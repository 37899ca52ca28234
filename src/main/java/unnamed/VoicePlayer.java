/*
 * Plays the bundled voice/net.mp3 asset through one MediaPlayer held by a lazily created
 * singleton. play releases any previous player, then builds and prepares a new one. Playback
 * starts in the prepared callback, and completion, errors and stop() clear the playing flag.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import cn.raldelor.android.queue.log.QueueLog;

public class VoicePlayer {

	private MediaPlayer mediaPlayer;

	private boolean playing;
	public  boolean isPlaying()
	{
		return playing;
	}


	private static class InstanceHolder {
		private static final VoicePlayer INSTANCE = new VoicePlayer();
	}

	private VoicePlayer (){
	}

	public static final VoicePlayer getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void play(Context context){
		String pathname="voice/"+"net.mp3";

		try{
			AssetFileDescriptor afd =context.getAssets().openFd(pathname);


			// Stopping only after the asset has opened keeps the current clip playing when the
			// asset is missing. A repeated call restarts the clip rather than overlapping it.
			stop();
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setOnErrorListener((mp, what, extra) -> {
				QueueLog.log(String.format("MediaPlayManager播放出错,错误码:%1$d,%2$d",what,extra));
				playing=false;
				return true;
			});

			mediaPlayer.setOnCompletionListener(mp->{
				QueueLog.log("MediaPlayManager播放完成");
				stop();
			});

			mediaPlayer.setOnPreparedListener(mp -> {
				QueueLog.log("MediaPlayManager准备好了,开始播放");
				mp.start();
				playing = true;
			});

			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			mediaPlayer.prepare();


		} catch (Exception ex){
			QueueLog.log("加载音频错误"+"  message="+ex.getMessage()+"  cause="+ex.getCause());
		}
	}

	public void stop()
	{
		if(mediaPlayer!=null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		if(mediaPlayer!=null)
		{
			mediaPlayer.release();
		}
		mediaPlayer=null;
		playing=false;
	}

}
