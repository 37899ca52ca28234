package cn.com.solnenor.app.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;

public class RingToneModel {

	static RingToneModel mInstance;

	Context mContext;
	MediaPlayer mediaPlayer;
	MediaPlayer slientPlayer;

	boolean playing = false;

	public static RingToneModel getInstance() {
		if (mInstance == null) {
			mInstance = new RingToneModel();
		}

		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	String getRingtonePath() {
		File sdRoot = Environment.getExternalStorageDirectory();
		String dir = sdRoot.getAbsolutePath();
		if (!dir.endsWith("/")) dir += '/';

		dir += "Ringtones" + "/";
		File ringPath = new File(dir);

		if (!ringPath.exists()) {
			ringPath.mkdirs();
		}
		return dir;
	}

	public boolean isPlaying() {
		return playing;
	}


	/**
	 * Play slient audio file
	 * */
	public void playSlientMusic() {
		AssetManager am = mContext.getAssets();
		AssetFileDescriptor afd;
		
		try {
			if (slientPlayer != null) {
				slientPlayer.stop();
				slientPlayer.release();
			}

			afd = am.openFd("silent.mp3");
			slientPlayer = new MediaPlayer();

			slientPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			
			slientPlayer.setVolume(0f, 0f);
			slientPlayer.setLooping(true);
			slientPlayer.prepare();
			slientPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					slientPlayer.start();
				}

			});

			slientPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					if (player != null) {
						player.release();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			slientPlayer = null;
		} 
	}

	public void stopPlayingSlientMusic() {
		if (slientPlayer != null) {
			try {
				slientPlayer.stop();
				slientPlayer.release();
				slientPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
