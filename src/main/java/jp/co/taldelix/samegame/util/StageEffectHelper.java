package jp.co.taldelix.samegame.util;

public class StageEffectHelper {

	public static int	effectFrame	= 0;
	public static int	effectType	= 0;
	public static float	effectSpeed	= 0;

	// 画面密度とセルの大きさ(dp)、エフェクトをセルの中心に置くために使う
	public static float	density		= 0;
	public static int	cellWidth	= 0;
	public static int	cellHeight	= 0;

	public static int effectIdForLevel(int variable)
	{
		int ret;
		// Levels below 10 map to effect 100, all others to 101.
		if ( variable < 10 )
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
