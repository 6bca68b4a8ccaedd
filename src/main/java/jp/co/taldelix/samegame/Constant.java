/*
 * Holds static lookup tables of drawable resource IDs for the game: backgrounds, item icons in
 * three sizes, erase effects and digit images, plus an opaque background color of red 255, green
 * 255, blue 200. Every icon table lists the same seven colors in the same row order, each row
 * holding an "up" and a "low" image. A color index therefore selects the same color at any size.
 * In digitTexts the index equals the digit shown, so index 7 holds txt_7.
 */
package jp.co.taldelix.samegame;

import android.graphics.Color;

import jp.co.velmetia.android.app10116.R;

public class Constant {
	
	/**
	 * 背景色。
	 */
	public static final int backgroundColor = Color.rgb(0xff, 0xff, 0xc8);
	
	/**
	 * 背景のリソースID.
	 */
	public static final int[] backgroundImages = new int[]{
		R.drawable.bg_space,
		R.drawable.bg_building,
		R.drawable.bg_five,
		R.drawable.bg_forest,
		R.drawable.bg_sea,
		R.drawable.bg_sky
	};
	//***** アイテムアイコン *****
	public static final int[][] iconsNormal = new int[][] {
		{R.drawable.icon_ylw_up, R.drawable.icon_ylw_low},
		{R.drawable.icon_pnk_up, R.drawable.icon_pnk_low},
		{R.drawable.icon_blu_up, R.drawable.icon_blu_low},
		{R.drawable.icon_grn_up, R.drawable.icon_grn_low},
		{R.drawable.icon_ppl_up, R.drawable.icon_ppl_low},
		{R.drawable.icon_blk_up, R.drawable.icon_blk_low},
		{R.drawable.icon_wht_up, R.drawable.icon_wht_low}
	};
	/**
	 * Keep rows in the same order as iconsNormal, or a color index will pick a different color at
	 * medium size.
	 */
	public static final int[][] iconsMedium = new int[][] {
		{R.drawable.icon_ylw_up_m, R.drawable.icon_ylw_low_m},
		{R.drawable.icon_pnk_up_m, R.drawable.icon_pnk_low_m},
		{R.drawable.icon_blu_up_m, R.drawable.icon_blu_low_m},
		{R.drawable.icon_grn_up_m, R.drawable.icon_grn_low_m},
		{R.drawable.icon_ppl_up_m, R.drawable.icon_ppl_low_m},
		{R.drawable.icon_blk_up_m, R.drawable.icon_blk_low_m},
		{R.drawable.icon_wht_up_m, R.drawable.icon_wht_low_m}
		};
	/**
	 * Same row order and pairing as iconsNormal, using the large variants.
	 */
	public static final int[][] iconsLarge = new int[][] {
		{R.drawable.icon_ylw_up_l, R.drawable.icon_ylw_low_l},
		{R.drawable.icon_pnk_up_l, R.drawable.icon_pnk_low_l},
		{R.drawable.icon_blu_up_l, R.drawable.icon_blu_low_l},
		{R.drawable.icon_grn_up_l, R.drawable.icon_grn_low_l},
		{R.drawable.icon_ppl_up_l, R.drawable.icon_ppl_low_l},
		{R.drawable.icon_blk_up_l, R.drawable.icon_blk_low_l},
		{R.drawable.icon_wht_up_l, R.drawable.icon_wht_low_l}
	};
	
	//***** 消去エフェクト *****
	public static final int[] smallEffects = new int[]{
		R.drawable.effect_small_01
	};
	/**
	 * Holds a single entry, as smallEffects does, so only index 0 is valid.
	 */
	public static final int[] bigEffects = new int[]{
		R.drawable.effect_big_01
	};
	
	//***** 数字 *****
	public static final int[] digitTexts = new int[]{
		R.drawable.txt_0,
		R.drawable.txt_1,
		R.drawable.txt_2,
		R.drawable.txt_3,
		R.drawable.txt_4,
		R.drawable.txt_5,
		R.drawable.txt_6,
		R.drawable.txt_7,
		R.drawable.txt_8,
		R.drawable.txt_9
	};
}
