/*
 * Board logic for a tile-clearing game on a grid indexed board[col][row], where row 0 is the
 * bottom row. createBoard fills a 10×14 grid of kinds. After a tap, removeConnected marks a
 * same-kind group as state 2, fadeOutMarkedPieces animates it, clearMarkedPieces hides it,
 * computeTargets assigns each piece its destination, slidePieces and fallPieces move pieces there
 * one frame at a time, and checkBoardState decides whether play continues. Pixel positions come
 * from the shared colStep, rowStep and cellScale, which must be set before any of these run. The
 * full-board scans assume every slot holds a sprite.
 */
package jp.co.taldelix.samegame.util;

import jp.co.taldelix.samegame.sprites.PieceSprite;

public class StagePieceHelper {

	//ピースのある座標位置に画像サイズを乗じる
	public static float			cellScale	= 0;
	public static int			colStep		= 0;
	public static int			rowStep		= 0;
	
	
	/**
	 * Gives a column's left x: with colStep 40, cellScale 1.5 and base 20, column 2 sits at 20 +
	 * 60 × 2 = 140.
	 */
	public static float columnX(int col, int baseXpos)
	{
		return baseXpos + (StagePieceHelper.colStep * StagePieceHelper.cellScale) * col;//列
	}

	/**
	 * Gives a row's top y, counted upward from baseYpos. The +1 puts row 0 a whole cell above the
	 * base: with base 800 and a 60-pixel cell, row 0 sits at 740 and row 1 at 680.
	 */
	public static float rowY(int row, int baseYpos)
	{
			return baseYpos - (StagePieceHelper.rowStep * cellScale) * (row+1);
			
	}
	
	
	/**
	 * Negative or out-of-range indices, a null slot and state 0 all give false, so callers can
	 * probe neighbours without their own bounds checks.
	 */
	public static boolean isPieceAt(PieceSprite[][] board, int col, int row)
	{
		if (col < 0 || row < 0)
			return false;
		if (col >= board.length || row >= board[col].length)
			return false;
		if (board[col][row] == null)
			return false;
		return (board[col][row].getState() != 0);
	}
	
	/** ピースがある場所にあわせる
	 */
	public static boolean fallPieces(PieceSprite[][] board,int baseXpos)
	{
		// Moves each active piece 40 pixels left per call toward the x of its target column and
		// clamps any overshoot. When a piece arrives, its sprite moves into board[target][row],
		// and the old slot gets a fresh hidden sprite built from the same frame. Returns true only
		// when no piece needed moving, so callers repeat it each frame until it does.
		boolean settled = true;
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].isActive())
				{
					// The target column comes from computeTargets; a piece already at that
					// column's x is left alone.
					int actualColumn = board[col][row].getTargetColumn();
					//ピースX位置とその列の正しい位置がちがう
					if (board[col][row].getX() != columnX(actualColumn,baseXpos))
					{
						//ピースを移動させる
						board[col][row].moveX(-40.0F);
						//移動した結果、そのピースがピースX座標から通り越してしまった場合、正しい位置に補正します
						if (board[col][row].getX() < columnX(actualColumn,baseXpos))
						{
							//移動座標とピースの正しい位置を一致させる
							board[col][row].setX(columnX(actualColumn,baseXpos));
						}
						//すでにピースが正しい座標に位置する場合
						if (board[col][row].getX() == columnX(actualColumn,baseXpos))
						{
							//現在の座標からあるべき位置へ移動
							board[actualColumn][row] = board[col][row];
							
							//もともとのオブジェクトを初期化
							board[col][row] = new PieceSprite(board[actualColumn][row].getFrame(0));
							board[col][row].setState(0);										//非描画状態にする
						}
						//落ち物がひとつでもまだ移動するようなら、まだロジック処理を終わることができない
						settled = false;
					}
				}
			}
		}
		System.gc();
		return settled;
	}
	
	/**
	 * @param board
	 * @return 0:ピースなし 1:まだ消せる 2:消せるピースなし
	 */
	public static int checkBoardState(PieceSprite[][] board)
	{
		// Checks every active piece with countMatchingNeighbors; one matching pair anywhere is
		// enough for a result of 1.
		int activePieces = 0;
		boolean moreContiguous = false;
		//盤内の座標数だけ処理を回す
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				//ピースがある座標の場合
				if (board[col][row].isActive())
				{
					//隣に同じ色の状態のピースを数えて、０個じゃない場合
					if (countMatchingNeighbors(board, col, row) > 0)
						moreContiguous = true;
					//ピースの総数カウンターを＋１する
					activePieces++;
				}
			}
		}
		//ピースが１つもない場合は盤内クリアなので、ステージクリアのリターン値
		if (activePieces == 0)
			return 0;
		//ピースが残っていて、なおかつ同じ色が隣り合っている場合、まだ消せるのでゲーム処理継続
		return moreContiguous ? 1 : 2;
	}

	
	/**
	 * Counts how many of the up to four orthogonal neighbours are active and share this piece's
	 * kind, giving 0 to 4. Board edges are skipped rather than wrapped, and the piece at col,row
	 * is not itself checked for activity.
	 */
	public static int countMatchingNeighbors(PieceSprite[][] board, int col, int row)
	{
		int count = 0;
		//現在指をタッチしている場所ピースの種類
		int element = board[col][row].getKind();
		//指をチェックするピースから１つ左のピースを指している場合
		if (col > 0)
		{
			PieceSprite next = board[col - 1][row];
			if (next.isActive() && (element == next.getKind()))
				count++;//同じ色の場合は1plus
		}
		//指をチェックさせるピースが一番右でなく、１つ右のピースをさしている場合
		if (col < board.length - 1)
		{
			PieceSprite next = board[col + 1][row];
			if (next.isActive() && (element == next.getKind()))
				count++;//同色だった場合はカウンター+1
		}
		//指先のピースが、盤内の上から２番目からのものの場合
		if (row > 0)
		{
			PieceSprite next = board[col][row - 1];
			if (next.isActive() && (element == next.getKind()))
				count++;//同色の場合カウンタ＋１
		}
		if (row < board[col].length - 1)
		{
			PieceSprite next = board[col][row + 1];
			if (next.isActive() && (element == next.getKind()))
				count++;
		}
		//同じ色が隣り合っている数を返す
		return count;
	}
	
	
	//ステージ作成、レベルが上がれば上がるほど、ピースの柄を増やす
	public static int[][] createBoard(int level) {
	 
		// The board is always 10 columns by 14 rows; the isolated-cell pass below hardcodes 9 and
		// 13 as the last indices.
		int[][] ret = new int[10][14];
		
		
		
		// Kinds start at 3 and gain one above each of levels 1, 4, 7 and 10: level 5 gives 5
		// kinds, and level 11 or higher gives 7.
		int numpatterns = 3;
		if (level > 1)
			numpatterns++;
		if (level > 4)
			numpatterns++;
		if (level > 7)
			numpatterns++;
		if (level > 10)
			numpatterns++;
		
		//ランダムで数字を格納する、格納された数字で魚の種類を決める
		for (int col = 0; col < ret.length; col++)
		{
			for (int row = 0; row < ret[col].length; row++)
			{
				// Math.random() stays below 1, so the values run from 0 to numpatterns - 1.
				ret[col][row] = (int)(Math.random() * numpatterns);
			}
		}
		
		
		//孤立したピースを補正する最大数のテーブルをつくって、levelに合わせて参照する
		int[] groupsreq = {
				55,55,50,50,50,50,50,50,50,50,
				50,50,50,50,48,48,45,45,45,40,
				40,40,38,38,38,33,33,33,30,30,
				30,25,25,25,20,20,15,15,15,10,
				10,10
		};
		//テーブルの範囲を超えるレベルは最後の値を使う
		int required = groupsreq[level < groupsreq.length ? level : groupsreq.length - 1];
		// required caps how many isolated cells get fixed: level 0 allows 55, level 20 allows 40,
		// and level 41 or higher allows 10. A negative level would index out of range.
		int groups = 0;
		for (int col = 0; col < ret.length && groups < required; col++)
		{
			for (int row = 0; row < ret[col].length && groups < required; row++)
			{
				//ランダムで決まった魚の種類を当てはめる
				int element = ret[col][row];
				int adjacent = 0;
				if (col > 0 && element == ret[col - 1][row])
					adjacent++;
				if (col < ret.length - 1 && element == ret[col + 1][row])
					adjacent++;
				if (row > 0 && element == ret[col][row - 1])
					adjacent++;
				if (row < ret[col].length - 1 && element == ret[col][row + 1])
					adjacent++;
				// A cell with no same-kind neighbour copies a neighbour's kind, alternating
				// between the next column (even groups) and the next row (odd groups), and falling
				// back to the previous one at the last index. Scanning stops once required cells
				// have been fixed.
				if (adjacent == 0)
				{
					if (groups % 2 == 0)
					{
						if (col < 9)
						{
							ret[col][row] = ret[col + 1][row];
						}
						else
						{
							ret[col][row] = ret[col - 1][row];
						}
					}
					else
					{
						if (row < 13)
						{
							ret[col][row] = ret[col][row + 1];
						}
						else
						{
							ret[col][row] = ret[col][row - 1];
						}
					}
					groups++;
				}
			}
		}
		return ret;
	}

	public static PieceSprite[][] markBonusPieces(PieceSprite[][] board)
	{
		//列の末尾から数えて８個目以降のピースをボーナスにする
		for (int col = board.length-1; col >= 0; col--)
		{
			// Counts active pieces from the highest row down in each column; the 8th and later get
			// bonus 1, and the rest get 0. With 10 active pieces, the three lowest become bonus
			// pieces. Inactive pieces keep their bonus and are not counted.
			int adjacentcount = 0;
			
                for (int row = board[col].length-1; row >= 0; row--)
                {
                	if (board[col][row].isActive())
                	{
                		adjacentcount++;
                		if (adjacentcount >= 8 )
                		{
                			board[col][row].setBonus(1);
                		}
                		else
                		{
                			board[col][row].setBonus(0);
                		}
					}
                }
		}
		return board;
	}
	
	
	public static PieceSprite[][] removeConnected(PieceSprite[][] board, int col, int row)
	{
		// Runs a depth-first flood fill from the tapped piece. It follows only neighbours that are
		// selected and of the same kind, dims each visited piece to alpha 100 and returns the same
		// board. Recursion goes as deep as the group is large.
		int element = board[col][row].getKind();
		// Marking state 2 before recursing stops the flood fill from revisiting a cell: only
		// neighbours still in state 1 (selected) are followed.
		board[col][row].setAlpha(100);
		//Stateをコネクトから死亡へ
		board[col][row].setState(2);
		//指先から現在見ているピースの１つ左の状態を調べる
		if (col > 0)
		{
			PieceSprite next = board[col - 1][row];
			//もしも次のピースがアクティブなら
			if (next.isSelected())
			{
				//色がおなじならば
				if (element == next.getKind())
				{
					//左のピースにも接続しているピースがある場合
					removeConnected(board, col - 1, row);
				}
			}
		}
		//１つ右が盤の端を超えない場合
		if (col < board.length - 1)
		{
			//模索中ピースを一つ右のピースを記憶させる
			PieceSprite next = board[col + 1][row];
			//次もピースが存在（有効）の場合
			if (next.isSelected())
			{
				if (element == next.getKind())
				{
					removeConnected(board, col + 1, row);
				}
			}
		}
		//　もしも次のピースが上指す場所
		if (row > 0)
		{
			PieceSprite next = board[col][row - 1];
			//次の経路が有効ピースの場合
			if (next.isSelected())
			{
				//同じ種類ならばさらにその上を検索
				if (element == next.getKind())
				{
					removeConnected(board, col, row - 1);
				}
			}
		}
		if (row < board[col].length - 1)
		{
			PieceSprite next = board[col][row + 1];
			if (next.isSelected())
			{
				if (element == next.getKind())
				{
					removeConnected(board, col, row + 1);
				}
			}
		}
		return board;
	}

	//X座標から列番号を求める、盤外なら-1
	public static int columnAt(int xpos, int baseXpos)
	{
		// Rejects any x left of the base or beyond ten columns; otherwise it divides by the cell
		// width truncated to int. With base 20 and a 60-pixel cell, x 150 gives (150 - 20) / 60 =
		// 2.
		return xpos < baseXpos ? -1 : xpos > baseXpos + colStep * cellScale * 10.0F ? -1 : (xpos - baseXpos) / (int) (colStep * cellScale);
	}

	//Y座標から行番号を求める、盤外なら-1
	public static int rowAt(int ypos, int baseYpos)
	{
		// Accepts y from fifteen cells above the base down to the base and counts whole cells
		// upward. With base 800 and a 60-pixel cell, y 690 gives 110 / 60 = 1, which matches rowY
		// placing row 1 at 680.
		return ypos < baseYpos - rowStep * cellScale * 15.0F ? -1 : ypos > baseYpos ? -1 : (baseYpos - ypos) / (int) (rowStep * cellScale);
	}

	//ピースを正しい行の位置まで移動させる、すべて移動済みならtrue
	public static boolean slidePieces(PieceSprite[][] board, int baseYpos, int speed)
	{
		// Moves each active piece down by speed × 5 + 15 pixels per call (speed 2 gives 25),
		// clamps any overshoot and flags the piece as moving. When a piece arrives, it swaps with
		// board[col][targetRow], and the sprite left behind is set to state 0. A piece that
		// arrives during a call still counts as unsettled, so true comes on the following call.
		boolean settled = true;
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].isActive())
				{
					int targetRow = board[col][row].getTargetRow();
					if (board[col][row].getY() != rowY(targetRow, baseYpos))
					{
						board[col][row].moveY(speed * 5 + 15);
						board[col][row].setMoving(true);
						//通り越した場合は正しい位置に補正
						if (board[col][row].getY() > rowY(targetRow, baseYpos))
						{
							board[col][row].setY(rowY(targetRow, baseYpos));
						}
						//正しい位置に着いたら入れ替える
						if (board[col][row].getY() == rowY(targetRow, baseYpos))
						{
							PieceSprite tmp = board[col][targetRow];
							board[col][targetRow] = board[col][row];
							board[col][row] = tmp;
							board[col][row].setState(0);
						}
						settled = false;
					}
				}
			}
		}
		return settled;
	}

	//消去対象のピースを通常状態に戻す
	public static PieceSprite[][] restoreMarkedPieces(PieceSprite[][] board)
	{
		// Undoes removeConnected's marking: every state-2 piece goes back to full alpha and state
		// 1.
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].getState() == 2)
				{
					board[col][row].setAlpha(255);
					board[col][row].setState(1);
				}
			}
		}
		return board;
	}

	//消去対象のピースを中心を保ったまま拡大しながら薄くする
	public static PieceSprite[][] fadeOutMarkedPieces(PieceSprite[][] board)
	{
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				PieceSprite piece = board[col][row];
				if (piece.getState() == 2)
				{
					// Each call lowers alpha by 20 and raises scale by 0.2. It then shifts the
					// piece left and up by half the growth in its bounds, so it swells about its
					// centre: a 60-pixel bound growing to 72 moves 6 pixels each way. The bounds
					// are read before and after setScale so the offset matches the actual change.
					piece.setAlpha(piece.getAlpha() - 20);
					int width = piece.getBoundWidth();
					int height = piece.getBoundHeight();
					piece.setScale(piece.getScale() + 0.2F);
					float dx = (piece.getBoundWidth() - width) / 2.0F;
					float dy = (piece.getBoundHeight() - height) / 2.0F;
					piece.moveX(-dx);
					piece.moveY(-dy);
				}
			}
		}
		return board;
	}

	//消去対象のピースを非描画状態にして、その数を返す
	public static int clearMarkedPieces(PieceSprite[][] board)
	{
		// Hides every state-2 piece and returns how many were hidden.
		int count = 0;
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].getState() == 2)
				{
					board[col][row].setState(0);
					count++;
				}
			}
		}
		return count;
	}

	//空いた行と列を詰めた後の移動先を各ピースに設定する
	public static PieceSprite[][] computeTargets(PieceSprite[][] board)
	{
		// emptyColumns counts the fully empty columns so far, and emptyRows counts the inactive
		// slots below the current row; each active piece's targets subtract these counts, packing
		// pieces down and left. For example, in column 3 after one empty column, a piece at row 5
		// with two gaps below gets column 2, row 3.
		int emptyColumns = 0;
		for (int col = 0; col < board.length; col++)
		{
			int emptyRows = 0;
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].isActive())
				{
					board[col][row].setTargetColumn(col - emptyColumns);
					board[col][row].setTargetRow(row - emptyRows);
				}
				else
				{
					emptyRows++;
				}
			}
			if (emptyRows == board[col].length)
			{
				emptyColumns++;
			}
		}
		return board;
	}

	public static int stopMovingPieces(PieceSprite[][] board)
	{
		// Counts the active pieces flagged as moving and calls moveY(0.0F) on each, leaving their
		// flag set.
		int count = 0;
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].isActive() && board[col][row].isMoving())
				{
					board[col][row].moveY(0.0F);
					count++;
				}
			}
		}
		return count;
	}

	public static int clearMovingFlags(PieceSprite[][] board)
	{
		// Runs the same scan as stopMovingPieces but clears the moving flag that slidePieces sets.
		// The count is how many were still flagged, so 0 means every piece has stopped.
		int count = 0;
		for (int col = 0; col < board.length; col++)
		{
			for (int row = 0; row < board[col].length; row++)
			{
				if (board[col][row].isActive() && board[col][row].isMoving())
				{
					board[col][row].setMoving(false);
					count++;
				}
			}
		}
		return count;
	}
}
