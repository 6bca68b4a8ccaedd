/*
 * Runs the play screen of a same-colour group removal game on a frame-driven view: the base class
 * calls onUpdate and onDraw with a numeric state index, and this code moves between states with
 * setCurrentIndex. A stage drops a 10-by-14 board column by column (0), fades a touched group (2),
 * plays an effect (3), then slides and drops the remaining pieces (4–8) and checks the board. A
 * cleared board runs the bouncing result banner (10–15) and then the next stage. A dead board
 * records the ranking, submits the score and runs the game-over banner (20–25). Layout sizes are
 * chosen by screen density in the constructor and shared with StagePieceHelper and
 * StageEffectHelper through their static fields. Images, sprites and sounds are built in
 * onViewSizeChanged, which must run before reset or any update or draw.
 */
package jp.co.taldelix.samegame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.gson.GsonBuilder;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.restful.ranking.RankingFeed;

import java.util.Locale;

import jp.co.velmetia.android.app10116.R;
import jp.co.taldelix.igp.IGPBaseView;
import jp.co.taldelix.igp.IGPCanvas;
import jp.co.taldelix.igp.Sprite;
import jp.co.taldelix.samegame.Constant;
import jp.co.taldelix.samegame.activities.SameGameStageActivity;
import jp.co.taldelix.samegame.sprites.MessageImageSprite;
import jp.co.taldelix.samegame.sprites.NumberImageSprite;
import jp.co.taldelix.samegame.sprites.PieceSprite;
import jp.co.taldelix.samegame.sprites.TextSprite;
import jp.co.taldelix.samegame.util.DrawHelper;
import jp.co.taldelix.samegame.util.MyHelpers;
import jp.co.taldelix.samegame.util.StageEffectHelper;
import jp.co.taldelix.samegame.util.StagePieceHelper;

public class SameGamePlayView extends IGPBaseView {

	/**
	 * Display text for ranks 0 to 4; a rank is shown only when it indexes this array.
	 */
	public static final String[] rankLabels = new String[] { "1st", "2nd", "3rd", "4th", "5th" };

	private SameGameStageActivity activity;
	
	private DisplayMetrics metrics = new DisplayMetrics();
	private float density;
	/**
	 * Cell size in density-independent units; every pixel use multiplies by density. cellWidth is
	 * always 30 and cellHeight is fitted to the screen height in the constructor.
	 */
	private int cellWidth, cellHeight;
	/**
	 * Result-screen Y positions in dp, scaled by density when the sprites are placed.
	 */
	private int resultY, highScoreY, rankY, scoreTextY, scoreNumberY, messageY;
	
	/**
	 * Pixel origins passed to the column and row helpers: boardX centres 10 columns, and boardY is
	 * 18 dp plus 14 cell heights.
	 */
	private int boardX, boardY;

	private int score, stage;
	/**
	 * Indexed [column][row], 10 by 14, and rebuilt by every startStage call.
	 */
	private PieceSprite[][] pieces;
	/**
	 * frame counts updates inside the current state and is reset to 0 on each transition. touchCol
	 * and touchRow hold the cell where the current press began, and are -1 after the board
	 * settles.
	 */
	private int frame, touchCol, touchRow;
	
	/**
	 * Index in the stored records where this game's score was inserted, or -1 when it did not
	 * place.
	 */
	private int rank = -1;
	private boolean isHighScore = false;
	
	/**
	 * Number of pieces marked (state 2) by the current touch; 0 means no selection. It sets both
	 * the points and the effect size.
	 */
	private int selectedCount;
	/**
	 * Column currently dropping in state 0.
	 */
	private int columnIndex;
	
	private MessageImageSprite resultMessage, highScoreText, scoreText;
	private NumberImageSprite scoreNumber;

	private TextSprite stageSprite, scoreLabelSprite, scoreValueText, scoreValueSprite, rankSprite, messageSprite;
	private Sprite backgroundSprite, barSprite, endBackgroundSprite;
	
	/**
	 * Two frames per piece kind, indexed by the kind value from the board generator.
	 */
	private BitmapDrawable[][] pieceBitmaps;
	private BitmapDrawable[] smallEffectFrames, bigEffectFrames;
	
	private BitmapDrawable clearTextDrawable, overTextDrawable;
	
	private int[][] pieceResIds;
	
	private int soundDrop, soundErase, soundBonus;
	
	/**
	 * Drive the size pulse of the bar's score text at the end of onUpdate; addScore sets
	 * scoreAnimating.
	 */
	private int scoreAnimStep;
	private boolean scoreAnimating = false;
	
	/**
	 * Sounds play only when soundOn is true, at this volume on both channels.
	 */
	private float volume;
	private boolean soundOn;
	
	/**
	 * The context is cast to SameGameStageActivity, so the view can only be inflated inside that
	 * activity.
	 */
	public SameGamePlayView(Context context, AttributeSet attrs) {
		super(context, attrs, (byte) 0);
		
	    super.speedUp();
	    
		activity = (SameGameStageActivity) getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		
		// Shares the activity with MyHelpers through a static field, which the score handler's
		// showMessage calls use.
		MyHelpers.activity = activity;
		
		// Each density bucket fits cellHeight to the screen: a fixed pixel amount, two 18 dp
		// margins, 50 dp and 40 dp are subtracted from the height, and the rest is divided by 14
		// rows and by density, then capped.
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				// Example at low density 0.75 with a height of 320 px: 320 - 19 - 27 - 37.5 - 30 =
				// 206.5, /14 = 14.75, /0.75 ≈ 19.67, which is not above 20, so the ceiling gives
				// 20.
				float cellHeightByHeight = (metrics.heightPixels - 19 - 18 * density * 2 - 50 * density - 40 * density) / 14 / density;
				cellHeight = (cellHeightByHeight > 20) ? 20 : (int) Math.ceil(cellHeightByHeight);
				cellWidth = 30;
				pieceResIds = Constant.iconsLarge;
				resultY = 80;
				highScoreY = 120;
				rankY = 170;
				scoreTextY = 180;
				scoreNumberY = 220;
				messageY = 240;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				cellHeightByHeight = (metrics.heightPixels - 25 - 18 * density * 2 - 50 * density - 40 * density) / 14 / density;
				cellHeight = (cellHeightByHeight > 24) ? 24 : (int) Math.ceil(cellHeightByHeight);
				cellWidth = 30;
				pieceResIds = Constant.iconsMedium;
				resultY = 100;
				highScoreY = 150;
				rankY = 200;
				scoreTextY = 225;
				scoreNumberY = 275;
				messageY = 300;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				cellHeightByHeight = (metrics.heightPixels - 38 - 18 * density * 2 - 50 * density - 40 * density) / 14 / density;
				cellHeight = (cellHeightByHeight > 30) ? 30 : (int) Math.ceil(cellHeightByHeight);
				cellWidth = 30;
				pieceResIds = Constant.iconsNormal;
				resultY = 120;
				highScoreY = 180;
				rankY = 240;
				scoreTextY = 270;
				scoreNumberY = 330;
				messageY = 360;
				break;
			// Any other density bucket, including higher ones, uses the medium values.
			default:
				cellHeightByHeight = (metrics.heightPixels - 25 - 18 * density * 2 - 50 * density - 40 * density) / 14 / density;
				cellHeight = (cellHeightByHeight > 24) ? 24 : (int) Math.ceil(cellHeightByHeight);
				cellWidth = 30;
				pieceResIds = Constant.iconsMedium;
				resultY = 100;
				highScoreY = 150;
				rankY = 200;
				scoreTextY = 225;
				scoreNumberY = 275;
				messageY = 300;
				break;
		}
		
		// for StagePieceHelper
		StagePieceHelper.cellScale = density;
		// The helpers read these statics for every cell position, so they must be set before the
		// first startStage.
		StagePieceHelper.rowStep = cellHeight;
		StagePieceHelper.colStep = cellWidth;

		// for StageEffectHelper
		StageEffectHelper.density = density;
		StageEffectHelper.cellHeight = cellHeight;
		StageEffectHelper.cellWidth = cellWidth;
		
		System.gc();
	}

	@Override
	protected final void onViewSizeChanged() {
	    // Every call reloads the sounds and decodes all images again, then reset starts a new
	    // game.
	    initSoundPool();
	    soundDrop = loadSound(R.raw.sound01);
	    soundErase = loadSound(R.raw.sound02);
	    soundBonus = loadSound(R.raw.sound03);
	    volume = 0;
	    
		// The cell width is cast to whole pixels before multiplying by 10. Example: width 480,
		// density 1.5 → 45 × 10 = 450, so boardX = 15.
		boardX = (getWidth() - ((int) (cellWidth * density) * 10)) / 2;
		// Example: density 1.5, cellHeight 24 → 27 + 36 × 14 = 531.
		boardY = ((int)(18 * density)) + ((int) (cellHeight * density)) * 14;

		// Assumes each entry of pieceResIds holds no more than two images.
		pieceBitmaps = new BitmapDrawable[pieceResIds.length][2];
		for (int i=0; i<pieceResIds.length; i++) {
			for (int j=0; j<pieceResIds[i].length; j++) {
				BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), pieceResIds[i][j]));
				bd.setTargetDensity(metrics);
				
				pieceBitmaps[i][j] = bd;
			}
		}
		
		smallEffectFrames = new BitmapDrawable[Constant.smallEffects.length];
		for (int i = 0; i < Constant.smallEffects.length; i++) {
			BitmapDrawable e = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Constant.smallEffects[i]));
			e.setTargetDensity(metrics);

			smallEffectFrames[i] = e;
		}

		bigEffectFrames = new BitmapDrawable[Constant.bigEffects.length];
		for (int i = 0; i < Constant.bigEffects.length; i++) {
			BitmapDrawable e = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Constant.bigEffects[i]));
			e.setTargetDensity(metrics);

			bigEffectFrames[i] = e;
		}

		// for scoreNumber
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Constant.digitTexts[0]));
		bd.setTargetDensity(metrics);

		scoreNumber = new NumberImageSprite(bd);
		for (int i = 1; i < Constant.digitTexts.length; i++) {
			BitmapDrawable d = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Constant.digitTexts[i]));
			d.setTargetDensity(metrics);
			scoreNumber.addFrame(d);
		}

		BitmapDrawable clearTextBd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.txt_clear));
		clearTextBd.setTargetDensity(metrics);
		BitmapDrawable overTextBd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.txt_over));
		overTextBd.setTargetDensity(metrics);

		clearTextDrawable = clearTextBd;
		overTextDrawable = overTextBd;
		
		// for barSprite
		BitmapDrawable barSpriteBd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bar_play));
		barSpriteBd.setTargetDensity(metrics);
		barSprite = new Sprite(barSpriteBd);
		// Centres the bar horizontally and places it flush with the bottom edge of the view.
		barSprite.setX((getWidth() - barSprite.getBoundWidth()) / 2.0f);
		barSprite.setY(getHeight() - barSprite.getBoundHeight());

		BitmapDrawable backgroundBd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_end));
		backgroundBd.setTargetDensity(metrics);
		endBackgroundSprite = new Sprite(backgroundBd);
		// 180 of 255 makes the result overlay partly see-through, so the background still shows.
		endBackgroundSprite.setAlpha(180);
		endBackgroundSprite.end();

		BitmapDrawable scoreTextBd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.txt_score));
		scoreTextBd.setTargetDensity(metrics);
		scoreText = new MessageImageSprite(scoreTextBd);
		scoreText.centerHorizontally(this);

		BitmapDrawable highScoreTextBd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.txt_highscore));
		highScoreTextBd.setTargetDensity(metrics);
		highScoreText = new MessageImageSprite(highScoreTextBd);
		highScoreText.centerHorizontally(this);

		// for barSprite's texts
		stageSprite = new TextSprite(12 * density, Color.WHITE);
		scoreLabelSprite = new TextSprite(12 * density, Color.WHITE);
		scoreValueText = new TextSprite(12 * density, Color.WHITE);
		scoreValueSprite = new TextSprite(25 * density, Color.GREEN);
		rankSprite = new TextSprite(25 * density, Color.GREEN);
		messageSprite = new TextSprite(20 * density, Constant.backgroundColor);
		
		// Needs getWidth and messageY, which is why it runs here and not in the constructor.
		setMessage("");
		reset();
	}

	/**
	 * Resets counters and flags for a new game from stage 1. startStage builds a fresh board and
	 * sets state 0, and layoutResult returns the result sprites to their rest positions, undoing
	 * any earlier moveSprites offsets.
	 */
	public final void reset() {
		stage = 0;
		score = 0;

		frame = 0;
		scoreAnimStep = 0;
		columnIndex = 0;

		selectedCount = 0;
		
		rank = -1;
		isHighScore = false;
		
		scoreAnimating = false;
		
		scoreLabelSprite.setColor(Color.WHITE);
		setMessage("");
		
		startStage();
		layoutResult();
	}

	/**
	 * Shifts every result-screen sprite by the same pixel delta, which is not scaled by density.
	 * Image sprites use moveY and text sprites use offsetY.
	 */
	private void moveSprites(float delta) {
		if (resultMessage != null) {
			resultMessage.moveY(delta);
		}
		highScoreText.moveY(delta);
		rankSprite.offsetY(delta);
		scoreText.moveY(delta);
		scoreValueSprite.offsetY(delta);
	}

	private void setMessage(String text) {
		messageSprite.setText(text);
		messageSprite.centerHorizontally(getWidth());
		messageSprite.setY(messageY * density);
	}
	
	@Override
	protected final synchronized void onUpdate(int state) {
		if (state == 9999) {
			return;
		}
		
		switch (state) {
			// Drops one column per pass. Each active piece falls 150 px per update and is clamped
			// to its target row's Y. Once columnIndex passes the last column, bonus pieces are
			// marked and state 1 begins.
			case 0: {
				if (columnIndex >= pieces.length) {
					columnIndex = 0;
					StagePieceHelper.markBonusPieces(pieces);
					setDrawEnabled(true);
					setCurrentIndex(1);
					
					break;
				}
	
				PieceSprite[] column = pieces[columnIndex];
				
				boolean finish = true;
				for (int i = 0; i < column.length; i++) {
					if (!column[i].isActive())
						continue;
	
					int j = column[i].getTargetRow(); // row number
					if (column[i].getY() != StagePieceHelper.rowY(j, boardY)) {
						column[i].moveY(150.0f);
						if (column[i].getY() > StagePieceHelper.rowY(j, boardY)) {
							column[i].setY(StagePieceHelper.rowY(j, boardY));
						}
	
						finish = (column[i].getY() == StagePieceHelper.rowY(j, boardY));
					}
				}
	
				// The drop sound plays once per column, when it lands.
				if (finish) {
					columnIndex++;
					
					if(soundOn) playSound(soundDrop, volume, volume);
				}
	
				setDrawEnabled(true);
				break;
			}
	
			// Steps through the effect frames until the last one, then removes the marked pieces,
			// computes where the rest must move, and goes to state 4. An effect id that is neither
			// 100 nor 101 leaves alloc at 0, so the state moves on at once.
			case 3: {
				setDrawEnabled(true);
				
				int alloc = 0;
				switch (StageEffectHelper.effectIdForSelection(selectedCount)) {
					case 100: {
						alloc = smallEffectFrames.length;
						break;
					}
					case 101: {
						alloc = bigEffectFrames.length;
						break;
					}
				}
				
				if (frame >= alloc - 1) {
					frame = 0;
					StagePieceHelper.clearMarkedPieces(pieces);
					StagePieceHelper.computeTargets(pieces);
					setCurrentIndex(4);
					
					break;
				}
	
				frame++;
				break;
			}
	
			// For frames 0 to 2, fades the marked pieces and plays the erase sound on the first
			// frame. On frame 3 it hides them, centres the points number on the group, and enters
			// the effect state.
			case 2: {
				if (frame >= 3) {
					frame = 0;
	
					PieceSprite[][] board = pieces;
					for (int x = 0; x < board.length; x++) {
						for (int y = 0; y < board[x].length; y++) {
							if (board[x][y].getState() == 2) {
								board[x][y].setAlpha(0);
							}
						}
					}
					
					// place the score number around the removed group
					int left = boardX;
					int top = boardY;
					PointF center = new PointF();
					// minCol and minRow start at the board's size, above every index.
					int minCol = board.length;
					int minRow = board[0].length;
					int lastCol = -1;
					int maxRow = -1;
					for (int x = 0; x < board.length; x++) {
						for (int y = 0; y < board[x].length; y++) {
							if (board[x][y].getState() == 2) {
								if (x < minCol) {
									minCol = x;
								}
								if (y < minRow) {
									minRow = y;
								}
								// Both branches set lastCol. Because x rises through the scan, it
								// ends as the rightmost column that holds a marked piece.
								if (y > maxRow) {
									maxRow = y;
									lastCol = x;
								} else {
									lastCol = x;
								}
							}
						}
					}
					// Integer midpoints of the group's bounds, offset by 20 dp right and 10 dp
					// down. Example: marked cells (2,5), (3,5), (3,6) → column (2+3)/2 = 2, row
					// (5+6)/2 = 5.
					center.set(StagePieceHelper.columnX((minCol + lastCol) / 2, left) + 20 * StageEffectHelper.density,
							StagePieceHelper.rowY((minRow + maxRow) / 2, top) + 10 * StageEffectHelper.density);
					scoreNumber.setX(center.x);
					scoreNumber.setY(center.y);
					
					setDrawEnabled(true);
					setCurrentIndex(3);
					
					break;
				}
				
				StagePieceHelper.fadeOutMarkedPieces(pieces);
				
				if (frame == 0) {
					if(soundOn) playSound(soundErase, volume, volume);
				}
				
				frame++;
				setDrawEnabled(true);
				break;
			}
	
			// A short pause: frame counts 0→1→2, and the third update moves on to sliding.
			case 4: {
				if (frame >= 2) {
					frame = 0;
					setCurrentIndex(5);
				} else {
					frame++;
				}
				
				break;
			}
	
			// slidePieces returns true when sliding is done. If that happens with frame 0, nothing
			// slid and the code goes straight to the fall state 8. Otherwise the bonus sound plays
			// and state 6 begins.
			case 5: {
				if (StagePieceHelper.slidePieces(pieces, boardY, frame)) {
					if (frame > 0) {
						if(soundOn) playSound(soundBonus, volume, volume);
						setCurrentIndex(6);
					} else {
						setCurrentIndex(8);
					}
					
					frame = 0;
	
					break;
				}
	
				frame++;
				setDrawEnabled(true);
				break;
			}
	
			// With frame reset to 0 on entry, this passes on to 7 on its first update.
			case 6: {
				if (frame >= 0) {
					frame = 0;
					
					setCurrentIndex(7);
					
					break;
				}
	
				StagePieceHelper.stopMovingPieces(pieces);
				
				frame++;
				setDrawEnabled(true);
				break;
			}

			// Likewise passes on at once, clearing the moving flags before the fall state.
			case 7: {
				if (frame >= 0) {
					frame = 0;
					
					StagePieceHelper.clearMovingFlags(pieces);
					
					setCurrentIndex(8);
					
					break;
				}
				
				StagePieceHelper.stopMovingPieces(pieces);
				
				frame++;
				setDrawEnabled(true);
				break;
			}

			// Once fallPieces reports the board settled, the selection is cleared, bonus pieces
			// are re-marked, and checkBoardState picks the outcome: 1 keeps playing, 0 is a
			// cleared board and 2 is game over.
			case 8: {
				if (StagePieceHelper.fallPieces(pieces, boardX)) {
					touchCol = touchRow = -1;
					selectedCount = 0;
					
					StagePieceHelper.markBonusPieces(pieces);
					
					switch (StagePieceHelper.checkBoardState(pieces)) {
						case 1: {
							setCurrentIndex(1);
							break;
						}
	
						case 0: {
							// A cleared board earns a fixed 1000 bonus through the same path as
							// group points, so it also shows as the points number.
							addScore(1000);
							
							resultMessage = new MessageImageSprite(clearTextDrawable);
							layoutResult();
							// Lifts the banner 840 px above its rest position. State 10 moves it
							// down 70 px for 12 updates (840), then states 11 to 14 move it -51,
							// +51, -17, +17, a bounce with no net change.
							moveSprites(-840.0f);
							
							setCurrentIndex(10);
							break;
						}
	
						case 2: {
							// The ranking is updated before layoutResult so that rankSprite picks
							// up the new rank.
							updateRanking();
							PlatformLoader.getInstance().submitScore(String.valueOf(score), "default", scoreHandler);
							
							resultMessage = new MessageImageSprite(overTextDrawable);
							layoutResult();
							moveSprites(-840.0f);
							
							setCurrentIndex(20);
							break;
						}
					}
				}
	
				setDrawEnabled(true);
				break;
			}
	
			case 10: {
				if (frame == 12) {
					frame = 0;
					setCurrentIndex(11);
				} else {
					moveSprites(70.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 11: {
				if (frame == 3) {
					frame = 0;
					setCurrentIndex(12);
				} else {
					moveSprites(-17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 12: {
				if (frame == 3) {
					frame = 0;
					setCurrentIndex(13);
				} else {
					moveSprites(17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 13: {
				if (frame == 1) {
					frame = 0;
					setCurrentIndex(14);
				} else {
					moveSprites(-17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 14: {
				if (frame == 1) {
					frame = 0;
					setCurrentIndex(15);
				} else {
					moveSprites(17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 15: {
				// Holds the cleared screen for 100 updates, then builds the next stage's board.
				if (frame == 100) {
					frame = 0;
	
					stage++;
					startStage();
					
					setCurrentIndex(0);
				} else {
					frame++;
				}
				break;
			}
	
			// Same drop and bounce as states 10 to 14, but the game-over screen, which also shows
			// the rank.
			case 20: {
				if (frame == 12) {
					frame = 0;
					setCurrentIndex(21);
				} else {
					moveSprites(70.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 21: {
				if (frame == 3) {
					frame = 0;
					setCurrentIndex(22);
				} else {
					moveSprites(-17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 22: {
				if (frame == 3) {
					frame = 0;
					setCurrentIndex(23);
				} else {
					moveSprites(17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 23: {
				if (frame == 1) {
					frame = 0;
					setCurrentIndex(24);
				} else {
					moveSprites(-17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			case 24: {
				if (frame == 1) {
					frame = 0;
					setCurrentIndex(25);
					
					setDrawEnabled(true);
				} else {
					moveSprites(17.0f);
					frame++;
					setDrawEnabled(true);
				}
				break;
			}
	
			// Final game-over state; onUpdate does no state work here.
			case 25: {
				break;
			}
		}

		// A non-negative scoreAnimStep ends the pulse and resets it. A negative one grows the
		// score text by 2 px per update and counts up toward 0.
		if (scoreAnimating) {
			if (scoreAnimStep >= 0) {
				scoreAnimStep = 0;
				scoreAnimating = false;
			} else {
				if (scoreAnimStep >= 0) {
					animateScoreValue(-2);
				} else {
					animateScoreValue(2);
				}

				scoreAnimStep++;
				setDrawEnabled(true);
			}
		}
	}

	private void startStage() {
		// Picks a random background image for every stage.
		int index = (int) (Math.random() * Constant.backgroundImages.length);
		BitmapDrawable b = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Constant.backgroundImages[index]));
		b.setTargetDensity(metrics);
		backgroundSprite = new Sprite(b);

		refreshLabels();

		// createBoard must return no more than 10 columns of 14 rows, and each value must index
		// pieceBitmaps.
		pieces = new PieceSprite[10][14];

		int[][] initArray = StagePieceHelper.createBoard(stage);

		for (int i = 0; i < initArray.length; i++) {
			for (int j = 0; j < initArray[i].length; j++) {
				int initType = initArray[i][j];

				pieces[i][j] = new PieceSprite(pieceBitmaps[initType][0]);
				pieces[i][j].addFrame(pieceBitmaps[initType][1]);
				pieces[i][j].setKind(initType);
				pieces[i][j].setX(StagePieceHelper.columnX(i, boardX));
				pieces[i][j].setY(StagePieceHelper.rowY(j, boardY));
				pieces[i][j].setTargetColumn(i);
				pieces[i][j].setTargetRow(j);
				// Each piece starts one view height above its cell, so state 0 drops it into
				// place.
				pieces[i][j].moveY(-getHeight());
			}
		}

		StagePieceHelper.markBonusPieces(pieces);

		setDrawEnabled(true);
		setCurrentIndex(0);
	}

	private void refreshLabels() {
		// The stage index is 0-based, and the label shows it 1-based.
		stageSprite.setText("stage." + (stage + 1));
		stageSprite.centerHorizontally(getWidth());
		stageSprite.setY(barSprite.getY() + 17 * density);

		scoreLabelSprite.setText(isHighScore ? "HI-SCORE" : "score:");
		scoreLabelSprite.setX(110 * density);
		scoreLabelSprite.centerVertically(barSprite.getY() + 38 * density);

		scoreValueText.setText(Integer.toString(score));
		// Right-aligns the score so its right edge sits at 210 dp: x = 210 dp minus the measured
		// text width.
		scoreValueText.setX(210 * density - scoreValueText.getPaint().measureText(scoreValueText.getText()));
		scoreValueText.centerVertically(barSprite.getY() + 38 * density);
	}

	private void layoutResult() {
		if (resultMessage != null) {
			resultMessage.centerHorizontally(this);
			resultMessage.setY(resultY * density);
		}

		highScoreText.centerHorizontally(this);
		highScoreText.setY(highScoreY * density);

		// Blank unless rank is 0 to 4.
		rankSprite.setText(rank < 0 ? "" : (rank >= rankLabels.length ? "" : rankLabels[rank]));
		rankSprite.centerHorizontally(getWidth());
		rankSprite.setY(rankY * density);

		scoreText.centerHorizontally(this);
		scoreText.setY(scoreTextY * density);

		scoreValueSprite.setText(Integer.toString(score));
		scoreValueSprite.centerHorizontally(getWidth());
		scoreValueSprite.setY(scoreNumberY * density);
	}

	/**
	 * Inserts the score into the stored records, which are expected in descending order, shifting
	 * lower entries down and dropping the last. Example: [500,400,300,200,100] with 350 → rank 2,
	 * giving [500,400,350,300,200]. A tie does not place, because the test is strictly greater.
	 * The records are written back only when something changed.
	 */
	private void updateRanking() {
		int carried = score;

		int[] scores = activity.getRecords();
		boolean update = false;

		for (int i = 0; i < scores.length; i++) {
			if (carried > scores[i]) {
				if (!update) {
					rank = i;
				}

				int displaced = scores[i];
				scores[i] = carried;
				update = true;
				carried = displaced;
			}
		}

		if (update) {
			activity.setRecords(scores);
		}
	}

	/**
	 * The parameter hides the field: the points number shows this move's points, while the total
	 * is added and then capped at 9,999,999.
	 */
	private void addScore(int score) {
		this.score += score;
		this.scoreNumber.setValue(score);

		if (this.score > 9999999) {
			this.score = 9999999;
		}

		// update highscore string when updated highscore
		// Compares against the stored top record. The label turns red only the first time it is
		// exceeded in a game.
		int hiScore = activity.getRecords()[0];

		if (this.score > hiScore) {
			if (!isHighScore) {
				scoreLabelSprite.setColor(Color.RED);
			}
			isHighScore = true;
		}

		refreshLabels();
		scoreAnimating = true;
	}

	/**
	 * Maps the touch to a cell. When a piece there has at least one matching neighbour, its
	 * connected group is marked and every marked piece on the board is counted. Empty cells and
	 * lone pieces return false and leave the selection as it was.
	 */
	private boolean selectTouchedGroup(MotionEvent event) {
		touchCol = StagePieceHelper.columnAt((int) event.getX(), boardX);
		touchRow = StagePieceHelper.rowAt((int) event.getY(), boardY);

		if (StagePieceHelper.isPieceAt(pieces, touchCol, touchRow)) {
			int neighbors = StagePieceHelper.countMatchingNeighbors(pieces, touchCol, touchRow);
			if (neighbors != 0) {
				StagePieceHelper.removeConnected(pieces, touchCol, touchRow);

				int count = 0;
				for (int i = 0; i < pieces.length; i++) {
					for (int j = 0; j < pieces[i].length; j++) {
						if (pieces[i][j].getState() == 2) {
							count++;
						}
					}
				}
				selectedCount = count;
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Changes the text size by direction pixels and shifts x by half the width change, so the text
	 * keeps its centre. Example: width 40 → 44 moves it 2 px left.
	 */
	private void animateScoreValue(int direction) {
		float w0 = scoreValueText.getPaint().measureText(scoreValueText.getText());

		scoreValueText.setTextSize(scoreValueText.getTextSize() + direction);
		scoreValueText.centerVertically(barSprite.getY() + 38 * density);

		float w1 = scoreValueText.getPaint().measureText(scoreValueText.getText());
		float diff = (w0 - w1) / 2;

		scoreValueText.setX(scoreValueText.getX() + diff);
	}
	
	/**
	 * A Handler built with no arguments delivers to the thread that created the view. Message 2
	 * carries a String[] of a status code and a response body, and message 3 reports a failed
	 * submission.
	 */
	private Handler scoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String[] args = (String[]) msg.obj;
				
				// Integer.valueOf throws on a status that is not numeric.
				int result = Integer.valueOf(args[0]);
				if (result == 201) {
					// Parses the body as a ranking feed, reading dates in the "yyyy-MM-dd
					// HH:mm:ss" pattern. The code that follows reads the first entry, so it
					// expects at least one.
					RankingFeed feed = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(args[1], RankingFeed.class);
					
					String message = "";
					message += "id = " + feed.getEntry()[0].getId() + "\n";
					message += "getScore = " + feed.getEntry()[0].getScore() + "\n";
					message += "getIshigh = " + feed.getEntry()[0].getIshigh() + "\n";
					message += "getItemsPerPage = " + feed.getItemsPerPage() + "\n";
					message += "getStartIndex = " + feed.getStartIndex() + "\n";
					message += "getTotalResults = " + feed.getTotalResults() + "\n";
				} else {
					if (Locale.JAPAN.equals(Locale.getDefault())) {
						MyHelpers.showMessage("entagランキングのスコア保存に失敗しました。");
					} else {
						MyHelpers.showMessage("Failed to save entag score ranking.");
					}
				}
				break;
			case 3:
				if (Locale.JAPAN.equals(Locale.getDefault())) {
					MyHelpers.showMessage("entagランキングのスコア保存に失敗しました。");
				} else {
					MyHelpers.showMessage("Failed to save entag score ranking.");
				}
				break;
			}
		}
	};
	
	@Override
	protected final void onTouchDown(int pointerId, MotionEvent event) {
		switch (pointerId) {
			case 1:
				if (selectTouchedGroup(event)) {
					setDrawEnabled(true);
				}
				break;
		}
	}

	@Override
	protected final void onTouchUp(int pointerId, MotionEvent event) {
		switch (pointerId) {
			case 1:
				if (selectedCount == 0)
					return;
	
				final int col = StagePieceHelper.columnAt((int) event.getX(), boardX);
				final int row = StagePieceHelper.rowAt((int) event.getY(), boardY);
				if (col == touchCol && row == touchRow) {
					// The cell is checked again before scoring, so a release over an empty cell
					// awards nothing.
					if (StagePieceHelper.isPieceAt(pieces, touchCol, touchRow)) {
						addScore((selectedCount - 2) * (selectedCount - 2));
						setCurrentIndex(2);
					}
				} else {
					StagePieceHelper.restoreMarkedPieces(pieces);
					selectedCount = 0;
					setDrawEnabled(true);
				}
				break;
		}
	}
	
	@Override
	protected final void onTap(int pointerId, MotionEvent event) {
		switch (pointerId) {
			case 1:
				if (selectTouchedGroup(event)) {
					// selectedCount is at least 2 here when selectTouchedGroup returns true, because a
					// group needs a matching neighbour.
					if (selectedCount == 0)
						return;
		
					addScore((selectedCount - 2) * (selectedCount - 2));
					setCurrentIndex(2);
				}
				break;
		}
	}
	
	@Override
	protected final void onDrag(int pointerId, MotionEvent event) {
		switch (pointerId) {
			case 1:
				final int col = StagePieceHelper.columnAt((int) event.getX(), boardX);
				final int row = StagePieceHelper.rowAt((int) event.getY(), boardY);
				if (col == touchCol && row == touchRow) {
					return;
				}
	
				StagePieceHelper.restoreMarkedPieces(pieces);
				selectedCount = 0;
	
				setDrawEnabled(true);
				break;
		}
	}

	@Override
	protected final void onDraw(IGPCanvas canvas, int state) {
		// Clears the redraw flag first, so another frame is drawn only when an update asks for
		// one.
		setDrawEnabled(false);

		if (state == 9999)
			return;
		
		Bitmap bmp = null;
		float dx, dy;
		
		canvas.clear();
		if (backgroundSprite != null) {
			canvas.drawSprite(backgroundSprite);
		}

		// The board is hidden behind the cleared-stage screen (10–15) but stays visible under the
		// game-over screen.
		if (state < 10 || state > 15) {
			for (int i = 0; i < pieces.length; i++) {
				for (int j = 0; j < pieces[i].length; j++) {
					if (pieces[i][j] == null || pieces[i][j].getState() == 0)
						continue;

					canvas.drawSprite(pieces[i][j]);
				}
			}
		}

		switch (state) {
			case 3: {
				// Draw effect sprites, centered on a piece for a cell.
				for (int i = 0; i < pieces.length; i++) {
					for (int j = 0; j < pieces[i].length; j++) {
						if (pieces[i][j] == null || pieces[i][j].getState() != 2)
							continue;
						
						bmp = null;
						switch (StageEffectHelper.effectIdForSelection(selectedCount)) {
							case 100:
								bmp = smallEffectFrames[frame].getBitmap();
								break;
							case 101:
								bmp = bigEffectFrames[frame].getBitmap();
								break;
						}
						
						// dx and dy centre a 90 dp or 125 dp effect square on the cell. Example:
						// density 1.5, cellWidth 30 → (135 - 45)/2 = 45 px to the left.
						dx = 0;
						switch (StageEffectHelper.effectIdForSelection(selectedCount)) {
							case 100:
								dx = (90 * StageEffectHelper.density - (StageEffectHelper.cellWidth * StageEffectHelper.density)) / 2;
								break;
							case 101:
								dx = (125 * StageEffectHelper.density - (StageEffectHelper.cellWidth * StageEffectHelper.density)) / 2;
								break;
						}

						dy = 0;
						switch (StageEffectHelper.effectIdForSelection(selectedCount)) {
							case 100:
								dy = (90 * StageEffectHelper.density - (StageEffectHelper.cellHeight * StageEffectHelper.density)) / 2;
								break;
							case 101:
								dy = (125 * StageEffectHelper.density - (StageEffectHelper.cellHeight * StageEffectHelper.density)) / 2;
								break;
						}
						
						// State 3 keeps frame at or below the last index of the chosen frame
						// array, so the lookup stays in range.
						canvas.drawBitmap(bmp, (int) (StagePieceHelper.columnX(i, boardX) - dx), (int) (StagePieceHelper.rowY(j, boardY) - dy));
					}
				}

				// scoreNumber
				for (int i = 0; i < scoreNumber.getDigitCount(); i++) {
					bmp = scoreNumber.getDigitAt(i).getBitmap();

					// Centres the digits on the sprite's x: digit i starts at x - w·(n/2 - i).
					// Example: n = 2, w = 20 → x-20 and x, spanning x-20 to x+20.
					float translateX = scoreNumber.getX() - (scoreNumber.getBoundWidth() * (scoreNumber.getDigitCount() / 2.0f - i));
					float translateY = scoreNumber.getY();

					canvas.drawBitmap(bmp, (int) translateX, (int) translateY);
				}
				break;
			}

			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15: {
				if (endBackgroundSprite != null) {
					canvas.drawSprite(endBackgroundSprite);
				}

				if (resultMessage != null) {
					canvas.drawSprite(resultMessage);
				}

				if (scoreText != null) {
					canvas.drawSprite(scoreText);
				}

				if (scoreValueSprite != null) {
					DrawHelper.drawText(canvas, scoreValueSprite);
				}
				break;
			}

			case 20:
			case 21:
			case 22:
			case 23:
			case 24: {
				if (endBackgroundSprite != null) {
					canvas.drawSprite(endBackgroundSprite);
				}

				if (resultMessage != null) {
					canvas.drawSprite(resultMessage);
				}

				if (scoreText != null) {
					canvas.drawSprite(scoreText);
				}

				if (scoreValueSprite != null) {
					DrawHelper.drawText(canvas, scoreValueSprite);
				}

				// The high-score heading and rank appear only when this game placed in the
				// records.
				if (rank >= 0 && rank < rankLabels.length) {
					if (highScoreText != null) {
						canvas.drawSprite(highScoreText);
					}

					if (rankSprite != null) {
						DrawHelper.drawText(canvas, rankSprite);
					}
				}
				break;
			}

			case 25: {
				if (endBackgroundSprite != null) {
					canvas.drawSprite(endBackgroundSprite);
				}

				if (resultMessage != null) {
					canvas.drawSprite(resultMessage);
				}

				if (scoreText != null) {
					canvas.drawSprite(scoreText);
				}

				if (scoreValueSprite != null) {
					DrawHelper.drawText(canvas, scoreValueSprite);
				}

				if (rank >= 0 && rank < rankLabels.length) {
					if (highScoreText != null) {
						canvas.drawSprite(highScoreText);
					}

					if (rankSprite != null) {
						DrawHelper.drawText(canvas, rankSprite);
					}
				}

				// Drawn only in state 25, and setMessage leaves it empty unless given other text.
				if (messageSprite != null) {
					canvas.drawText(messageSprite.getText(), messageSprite.getX(), messageSprite.getY(), messageSprite.getPaint());
				}
			}
		}
		
		// The bar and its labels are drawn last so they stay on top in every state.
		if (barSprite != null) {
			canvas.drawSprite(barSprite);
		}
		
		if (stageSprite != null) {
			canvas.drawText(stageSprite.getText(), stageSprite.getX(), stageSprite.getY(), stageSprite.getPaint());
		}
		
		if (scoreLabelSprite != null) {
			canvas.drawText(scoreLabelSprite.getText(), scoreLabelSprite.getX(), scoreLabelSprite.getY(), scoreLabelSprite.getPaint());
		}
		
		if (scoreValueText != null) {
			canvas.drawText(scoreValueText.getText(), scoreValueText.getX(), scoreValueText.getY(), scoreValueText.getPaint());
		}
	}

}
