/*
 * Unit tests for how the falling pieces move, fall by sub-steps, turn and detect overlap at spawn,
 * run against a 20-row, 10-column colour grid that the piece classes read through static setters.
 * Before each test, emptyBoard clears that grid in place and installs it with the background
 * colour and three sub-steps per row. Helpers build a piece at a known row and turn state, copy
 * its bricks into point sets, and compute the expected quarter turn about a pivot brick.
 * Assertions therefore compare whole sets of cells rather than single bricks.
 */
package tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;

import tetris.fallingElements.ElementCornerLeft;
import tetris.fallingElements.ElementCornerRight;
import tetris.fallingElements.ElementSquare;
import tetris.fallingElements.ElementStick;
import tetris.fallingElements.ElementTesla;
import tetris.fallingElements.ElementZigZagLeft;
import tetris.fallingElements.ElementZigZagRight;

public class FallingElementTest {
	static final Color EMPTY=new Color(0,0,0);
	static final Color WALL=new Color(0,0,0);
	
	/**
	 * Indexed board[row][column], so a brick at point p is board[p.y][p.x]; the tests write it
	 * that way.
	 */
	Color[][] board=new Color[20][10];
	
	/** A shape that turns, with its pivot brick and its number of states. */
	record Shape(Supplier<FallingElement> make,int pivot,int states) {}
	
	/**
	 * The pivot is the index into elementBricks that a turn must keep in place. The states count
	 * is how many right turns bring the piece back to its start: four for pieces that turn fully,
	 * two for those that toggle. The square is left out because its turns leave its cells
	 * unchanged.
	 */
	static final Shape[] SHAPES={
		new Shape(()->new ElementCornerLeft(null),2,4),
		new Shape(()->new ElementCornerRight(null),2,4),
		new Shape(()->new ElementTesla(null),2,4),
		new Shape(()->new ElementStick(null),1,2),
		new Shape(()->new ElementZigZagLeft(null),1,2),
		new Shape(()->new ElementZigZagRight(null),0,2),
	};
	
	/**
	 * The setters are static, so every piece built later sees this grid; clear refills the same
	 * array rather than replacing it, which keeps that link across tests.
	 */
	@Before
	public void emptyBoard() {
		clear();
		FallingElement.setBricks(board);
		FallingElement.setBackColor(EMPTY);
		// With three sub-steps per row, the row arithmetic in placed and in the moveDown test
		// holds.
		FallingElement.setTotalShifts(3);
	}
	
	void clear() {
		for(Color[] row:board)
			Arrays.fill(row,EMPTY);
	}
	
	/**
	 * Copies each point, so the set stays a snapshot of the piece at the time of the call.
	 */
	static Set<Point> cells(FallingElement e) {
		Set<Point> set=new HashSet<>();
		for(Point p:e.elementBricks)
			set.add(new Point(p));
		return set;
	}
	
	static boolean turn(FallingElement e,boolean right) {
		return right?e.turnRight():e.turnLeft();
	}
	
	/**
	 * A new piece moved down three rows, settled on its row or one sub-step into it, then turned
	 * right into the given state.
	 */
	static FallingElement placed(Shape shape,boolean shifting,int state) {
		FallingElement e=shape.make().get();
		// Nine calls with totalShifts at 3: as the moveDown test traces, calls 1, 4 and 7 each
		// enter a new row, so the piece ends three rows down, clear of the top edge in every
		// state.
		for(int i=0;i<3*FallingElement.totalShifts;i++)
			e.moveDown();
		// One more call enters the next row, leaving the piece mid-slide so that covered also
		// counts the row above.
		if(shifting)
			e.moveDown();
		for(int i=0;i<state;i++)
			e.turnRight();
		return e;
	}
	
	/** Cells rotated a quarter about the pivot, clockwise on screen when right. */
	static Set<Point> rotated(Set<Point> cells,Point pivot,boolean right) {
		Set<Point> set=new HashSet<>();
		for(Point p:cells) {
			int dx=p.x-pivot.x,dy=p.y-pivot.y;
			// Screen y grows downward. With pivot (5,5) and cell (6,5), dx=1 and dy=0, so a right
			// turn gives (5,6): right of the pivot becomes below it, which is clockwise on screen.
			set.add(right?new Point(pivot.x-dy,pivot.y+dx):new Point(pivot.x+dy,pivot.y-dx));
		}
		return set;
	}
	
	@Test
	public void movesAreRefusedAtWallsAndBricks() {
		FallingElement stick=new ElementStick(null);
		assertTrue(stick.moveLeft());
		assertTrue(stick.moveLeft());
		assertTrue(stick.moveLeft());
		assertFalse(stick.moveLeft());
		assertEquals(0,stick.elementBricks[0].x);
		
		while(stick.moveRight());
		assertEquals(9,stick.elementBricks[3].x);
		
		// After the last slide right, the stick lies on row 0 across columns 6 to 9, so a brick at
		// column 5 of that row blocks the next move left.
		board[0][5]=WALL;
		assertFalse(stick.moveLeft());
		assertEquals(6,stick.elementBricks[0].x);
		
		// One sub-step into row 1 the piece still covers row 0, so the brick there blocks it.
		board[0][5]=EMPTY;
		stick.moveDown();
		board[0][5]=WALL;
		assertFalse(stick.moveLeft());
		board[0][5]=EMPTY;
		assertTrue(stick.moveLeft());
		assertEquals(5,stick.elementBricks[0].x);
	}
	
	@Test
	public void moveDownTakesSubStepsAndStopsOnTheFloorOrAWall() {
		// The square starts on row 0. The first moveDown enters row 1 at once, the next two are
		// sub-steps within it, and the fourth enters row 2.
		FallingElement square=new ElementSquare(null);
		assertTrue(square.moveDown());
		assertEquals(1,square.elementBricks[0].y);
		assertTrue(square.moveDown());
		assertTrue(square.moveDown());
		assertEquals(1,square.elementBricks[0].y);
		assertTrue(square.moveDown());
		assertEquals(2,square.elementBricks[0].y);
		
		while(square.moveDown());
		assertEquals(19,square.elementBricks[3].y);
		
		square=new ElementSquare(null);
		// With this brick, the square stops with its lower bricks on row 4, directly above the
		// brick.
		board[5][5]=WALL;
		while(square.moveDown());
		assertEquals(4,square.elementBricks[3].y);
	}
	
	@Test
	public void turnsRotateAboutThePivotAndTheLeftTurnReversesTheRight() {
		for(Shape shape:SHAPES) {
			int pivot=shape.pivot(),states=shape.states();
			FallingElement e=placed(shape,false,0);
			Set<Point> start=cells(e);
			Point centre=new Point(e.elementBricks[pivot]);
			for(int i=0;i<states;i++) {
				Set<Point> before=cells(e);
				assertTrue(e.turnRight());
				assertNotEquals(before,cells(e));
				// A four-state piece must match the clockwise quarter turn exactly. A two-state
				// piece toggles, so a quarter turn in either direction is accepted.
				if(states==4)
					assertEquals(rotated(before,centre,true),cells(e));
				else
					assertTrue(cells(e).equals(rotated(before,centre,true))||cells(e).equals(rotated(before,centre,false)));
				assertEquals(centre,e.elementBricks[pivot]);
			}
			assertEquals(start,cells(e));
			
			// Each pass checks that a right turn undoes a left one and then turns left again.
			// After states passes, the net effect is a full cycle, so the piece is back at start.
			for(int i=0;i<states;i++) {
				Set<Point> before=cells(e);
				assertTrue(e.turnLeft());
				if(states==4)
					assertEquals(rotated(before,centre,false),cells(e));
				assertTrue(e.turnRight());
				assertEquals(before,cells(e));
				assertTrue(e.turnLeft());
			}
			assertEquals(start,cells(e));
		}
		
		// The square accepts both turns but its cells do not change.
		FallingElement square=new ElementSquare(null);
		Set<Point> start=cells(square);
		assertTrue(square.turnRight());
		assertTrue(square.turnLeft());
		assertEquals(start,cells(square));
	}
	
	/**
	 * Every cell a turn would newly cover, and while sliding the cell above it too, refuses the
	 * turn when a wall brick holds it, and the piece stays as it was.
	 */
	@Test
	public void aTurnOntoATakenCellIsRefusedAndLeavesThePiece() {
		// Covers both slide positions, every shape, every state and both directions.
		for(boolean shifting:new boolean[] {false,true})
			for(Shape shape:SHAPES)
				for(int state=0;state<shape.states();state++)
					for(boolean right:new boolean[] {true,false}) {
						clear();
						FallingElement probe=placed(shape,shifting,state);
						// A probe on the empty board finds the cells the turn newly covers.
						// Mid-slide this includes the row above, so a brick there must block the
						// turn as well.
						Set<Point> before=covered(probe);
						assertTrue(turn(probe,right));
						Set<Point> taken=covered(probe);
						taken.removeAll(before);
						// If a turn covered no new cell, the inner loop would check nothing.
						assertFalse(taken.isEmpty());
						for(Point p:taken) {
							clear();
							FallingElement e=placed(shape,shifting,state);
							Set<Point> cells=cells(e);
							// One brick at a time, so each newly covered cell is shown to block
							// the turn on its own.
							board[p.y][p.x]=WALL;
							assertFalse(turn(e,right));
							assertEquals(cells,cells(e));
						}
					}
	}
	
	/** The cells a piece covers: its own, and mid-slide the ones above them. */
	static Set<Point> covered(FallingElement e) {
		Set<Point> set=cells(e);
		if(e.shifts<FallingElement.totalShifts)
			for(Point p:cells(e))
				set.add(new Point(p.x,p.y-1));
		return set;
	}
	
	@Test
	public void aTurnOffTheBoardIsRefused() {
		// Turned once and pushed against the left wall, the piece has no room for the next right
		// turn, which is refused and leaves it where it was.
		FallingElement tesla=new ElementTesla(null);
		tesla.turnRight();
		while(tesla.moveLeft());
		Set<Point> cells=cells(tesla);
		assertFalse(tesla.turnRight());
		assertEquals(cells,cells(tesla));
		
		// A fresh stick on row 0 cannot turn left; once on the floor it cannot turn right.
		FallingElement stick=new ElementStick(null);
		assertFalse(stick.turnLeft());
		while(stick.moveDown());
		assertFalse(stick.turnRight());
		
		FallingElement zigZag=new ElementZigZagRight(null);
		assertFalse(zigZag.turnLeft());
		// The refused turn leaves brick 1 on row 0.
		assertEquals(0,zigZag.elementBricks[1].y);
	}
	
	@Test
	public void aPieceSpawnedOverTheWallIsReplete() {
		for(Shape shape:SHAPES) {
			clear();
			FallingElement e=shape.make().get();
			assertFalse(e.ifRepletion());
			for(Point p:cells(e)) {
				clear();
				// Any single spawn cell already taken is enough for a new piece to report the
				// overlap.
				board[p.y][p.x]=WALL;
				assertTrue(shape.make().get().ifRepletion());
			}
		}
	}
}
