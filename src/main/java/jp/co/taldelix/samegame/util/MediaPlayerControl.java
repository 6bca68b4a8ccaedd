/*
 * Keeps one shared static media player and its flags; stop halts and releases the player only
 * while the playing flag is set.
 */
package jp.co.taldelix.samegame.util;

import android.media.MediaPlayer;

public class MediaPlayerControl {

	private static MediaPlayer player;
	private static boolean playing=false;
	private static boolean prepared=false;
	private static boolean looping=false;
	
	public static void stop()
	{
		if (playing)
		{
			player.stop();
			player.release();
			playing=false;
		}
	}
}
