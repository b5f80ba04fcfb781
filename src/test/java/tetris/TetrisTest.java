/*
 * Unit tests for rebuildWall, which removes full rows from a 10-by-20 board built directly without
 * the applet, drops the rows above and updates the lines and score.
 */
package tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;

public class TetrisTest {
	static final Color MARK=new Color(1,2,3);
	
	Tetris tetris=new Tetris(10,20,3,new Color[] {Color.GRAY,Color.YELLOW,Color.BLACK,Color.RED,Color.BLUE,
			Color.GREEN,Color.MAGENTA,Color.PINK,Color.ORANGE,Color.LIGHT_GRAY});
	
	void fill(int row) {
		Arrays.fill(tetris.bricks[row],Color.RED);
	}
	
	@Test
	public void fullRowsAreRemovedAndTheRowsAboveMoveDown() {
		fill(17);
		fill(18);
		fill(19);
		tetris.bricks[16][0]=MARK;
		// Three full rows below both marks, so each should drop three rows: from 16 to 19 and from
		// 0 to 3.
		tetris.bricks[0][9]=MARK;
		
		tetris.rebuildWall();
		
		assertEquals(3,tetris.getLines());
		// Three consecutive rows score 10, 16 and 23, while two rows split by a gap score 10 each,
		// so a run earns more per row.
		assertEquals(10+16+23,tetris.getScore());
		assertSame(MARK,tetris.bricks[19][0]);
		assertSame(MARK,tetris.bricks[3][9]);
		for(int i=0;i<20;i++)
			for(int j=0;j<10;j++)
				if(!(i==19&&j==0||i==3&&j==9))
					assertSame(i+","+j,Color.BLACK,tetris.bricks[i][j]);
	}
	
	@Test
	public void aRowWithAGapBreaksTheRunOfFullRows() {
		fill(17);
		fill(19);
		tetris.bricks[18][4]=MARK;
		
		tetris.rebuildWall();
		
		assertEquals(2,tetris.getLines());
		assertEquals(10+10,tetris.getScore());
		// The gap row drops one row to take the place of the cleared row 19.
		assertSame(MARK,tetris.bricks[19][4]);
	}
}
