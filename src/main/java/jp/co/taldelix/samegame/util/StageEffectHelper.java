/*
 * Holds shared static effect state and cell metrics, and maps a selection size to an effect id: 9
 * pieces give 100, 10 or more give 101.
 */
package jp.co.taldelix.samegame.util;

public class StageEffectHelper {

	public static int	effectFrame	= 0;
	public static int	effectType	= 0;
	public static float	effectSpeed	= 0;

	// 画面密度とセルの大きさ(dp)、エフェクトをセルの中心に置くために使う
	public static float	density		= 0;
	public static int	cellWidth	= 0;
	public static int	cellHeight	= 0;

	public static int effectIdForSelection(int selectedCount)
	{
		int ret;
		// Groups of fewer than 10 pieces use effect 100, larger ones 101.
		if ( selectedCount < 10 )
		{
			ret = 100;
		}
		else
		{
			ret = 101;
		}
		return ret;
	}
}
