/*
 * Reads text assets into a String and loads or saves five local scores in private shared
 * preferences. loadScores and saveScores use the same file name and key order, so scores[i] maps
 * to the same key in both directions.
 */
package jp.co.taldelix.samegame.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ReadWriteHelper {

	/** The preferences file and keys that hold the five local scores, best first. */
	private static final String SCORES_FILE = "PrefsFile";
	private static final String[] SCORE_KEYS = new String[] { "1st", "2nd", "3rd", "4th", "5th" };

	  
	  /**
	   * Copies the asset through a 1 KB buffer into a byte array and decodes it with the platform
	   * default charset; read errors are printed, and both streams are closed in the finally
	   * block.
	   */
	  public static String readAsset(Context context, String path)
	  {
	    byte[] data = null;
	    InputStream is = null;
	    ByteArrayOutputStream os = null;
	    try
	    {
	      int readSize = 0;
	      byte[] tempBuffer = new byte[1024];
	      is = context.getResources().getAssets().open(path);
	      os = new ByteArrayOutputStream();
	      while ((readSize = is.read(tempBuffer)) > 0)
	      {
	        os.write(tempBuffer, 0, readSize);
	      }
	      data = os.toByteArray();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      try
	      {
	        if (is != null)
	        {
	          is.close();
	        }
	        if (os != null)
	        {
	          os.close();
	        }
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	    }
	    return new String(data);
	  }
 
	  
	 
    public static int[] loadScores(Context context)
    {
          // Any key not yet stored reads as 0, so the first run yields five zeros.
          int[] scores = new int[5];
 
          SharedPreferences sp = context.getSharedPreferences(SCORES_FILE, Context.MODE_PRIVATE);
          //とりあえず全部0で初期化しておく
         
          for (int i = 0; i < SCORE_KEYS.length; i++) {
              scores[i] = sp.getInt(SCORE_KEYS[i], 0);
          }
         
          return scores;
         
  }

    /**
     * Stores the five scores, best first, where loadScores reads them.
     */
    public static void saveScores(Context context, int[] scores)
    {
          // scores must hold at least five values, or the loop throws an index exception.
          SharedPreferences.Editor editor = context.getSharedPreferences(SCORES_FILE, Context.MODE_PRIVATE).edit();
          for (int i = 0; i < SCORE_KEYS.length; i++) {
              editor.putInt(SCORE_KEYS[i], scores[i]);
          }
          // commit writes to storage before returning, so a loadScores call made afterwards sees
          // the new values.
          editor.commit();
  }
	
}
