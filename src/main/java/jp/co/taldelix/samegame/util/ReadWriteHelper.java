package jp.co.taldelix.samegame.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ReadWriteHelper {

	  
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
	      // Bytes are copied in 1024-byte chunks until read returns -1 (or 0).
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
	    // If the asset cannot be opened or read, data stays null and this constructor throws
	    // instead of returning an empty string.
	    return new String(data);
	  }
 
	  
	 
    public static int[] loadScores(Context context)
    {
          int[] scores = new int[5];
 
          // Missing keys default to 0, so a fresh install yields five zero scores, ordered 1st to
          // 5th.
          SharedPreferences sp = context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
          //とりあえず全部0で初期化しておく
         
          scores[0] = sp.getInt("1st", 0);
          scores[1] = sp.getInt("2nd", 0);
          scores[2] = sp.getInt("3rd", 0);
          scores[3] = sp.getInt("4th", 0);
          scores[4] = sp.getInt("5th", 0);
         
          return scores;
         
  }
	
}
