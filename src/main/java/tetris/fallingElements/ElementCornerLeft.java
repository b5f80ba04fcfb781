package tetris.fallingElements;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

import tetris.FallingElement;

/**
 * Corner piece of four bricks. Brick 2 is the pivot, which rotation never moves. Positions are
 * column x and row y, used as bricks[y][x].
 */
public class ElementCornerLeft extends FallingElement
{
	public ElementCornerLeft(Image _brickImage)
	{
		super(_brickImage);
		
		// Spawns in the first state, centred by width. With 10 columns the bricks are at (4,0),
		// (4,1), (5,1), (6,1).
		elementBricks=new Point[4];
		elementBricks[0]=new Point(bricks[0].length/2-1,0);
		elementBricks[1]=new Point(bricks[0].length/2-1,1);
		elementBricks[2]=new Point(bricks[0].length/2,1);
		elementBricks[3]=new Point(bricks[0].length/2+1,1);
		
		repletionCheck();
	}
	
	/**
	 * Every state method checks all target cells before writing any brick, so a failed rotation
	 * leaves the piece unchanged. A cell counts as free only when it holds backColor.
	 */
	private boolean toThirdState()
	{
		//checking if state is possible
		if(bricks[elementBricks[2].y+1][elementBricks[2].x+1]!=backColor)
			return false;
		if(bricks[elementBricks[2].y][elementBricks[2].x+1]!=backColor)
			return false;
		if(bricks[elementBricks[2].y][elementBricks[2].x-1]!=backColor)
			return false;
		
		// While shifts is below totalShifts, the cell one row above each target must also be free.
		if(shifts<totalShifts)
		{
			if(bricks[elementBricks[2].y][elementBricks[2].x+1]!=backColor)
				return false;
			if(bricks[elementBricks[2].y-1][elementBricks[2].x+1]!=backColor)
				return false;
			if(bricks[elementBricks[2].y-1][elementBricks[2].x-1]!=backColor)
				return false;
		}
		
		//placing the bricks around the pivot brick 2
		elementBricks[0].x=elementBricks[2].x+1;
		elementBricks[0].y=elementBricks[2].y+1;
		
		elementBricks[1].x=elementBricks[2].x+1;
		elementBricks[1].y=elementBricks[2].y;
		
		elementBricks[3].x=elementBricks[2].x-1;
		elementBricks[3].y=elementBricks[2].y;
		
		return true;
	}
	
	private boolean toFirstState()
	{
		//checking if state is possible
		
		if(bricks[elementBricks[2].y-1][elementBricks[2].x-1]!=backColor)
			return false;
		if(bricks[elementBricks[2].y][elementBricks[2].x-1]!=backColor)
			return false;
		if(bricks[elementBricks[2].y][elementBricks[2].x+1]!=backColor)
			return false;
		
		if(shifts<totalShifts)
		{
			if(bricks[elementBricks[2].y-2][elementBricks[2].x-1]!=backColor)
				return false;
			if(bricks[elementBricks[2].y-1][elementBricks[2].x-1]!=backColor)
				return false;
			if(bricks[elementBricks[2].y-1][elementBricks[2].x+1]!=backColor)
				return false;
		}
		
		//placing the bricks around the pivot brick 2
		elementBricks[0].x=elementBricks[2].x-1;
		elementBricks[0].y=elementBricks[2].y-1;
		
		elementBricks[1].x=elementBricks[2].x-1;
		elementBricks[1].y=elementBricks[2].y;
		
		elementBricks[3].x=elementBricks[2].x+1;
		elementBricks[3].y=elementBricks[2].y;
		
		return true;
	}
	
	private boolean toSecondState()
	{
		//checking if state is possible
		if(bricks[elementBricks[2].y-1][elementBricks[2].x+1]!=backColor)
			return false;
		if(bricks[elementBricks[2].y-1][elementBricks[2].x]!=backColor)
			return false;
		if(bricks[elementBricks[2].y+1][elementBricks[2].x]!=backColor)
			return false;
		
		if(shifts<totalShifts)
		{
			if(bricks[elementBricks[2].y-2][elementBricks[2].x+1]!=backColor)
				return false;
			if(bricks[elementBricks[2].y-2][elementBricks[2].x]!=backColor)
				return false;
			if(bricks[elementBricks[2].y][elementBricks[2].x]!=backColor)
				return false;
		}
		
		//placing the bricks around the pivot brick 2
		elementBricks[0].x=elementBricks[2].x+1;
		elementBricks[0].y=elementBricks[2].y-1;
		
		elementBricks[1].x=elementBricks[2].x;
		elementBricks[1].y=elementBricks[2].y-1;
		
		elementBricks[3].x=elementBricks[2].x;
		elementBricks[3].y=elementBricks[2].y+1;
		
		return true;
	}
	
	private boolean toFourthState()
	{
		//checking if state is possible
		if(bricks[elementBricks[2].y+1][elementBricks[2].x-1]!=backColor)
			return false;
		if(bricks[elementBricks[2].y+1][elementBricks[2].x]!=backColor)
			return false;
		if(bricks[elementBricks[2].y-1][elementBricks[2].x]!=backColor)
			return false;
		
		if(shifts<totalShifts)
		{
			if(bricks[elementBricks[2].y][elementBricks[2].x-1]!=backColor)
				return false;
			if(bricks[elementBricks[2].y][elementBricks[2].x]!=backColor)
				return false;
			if(bricks[elementBricks[2].y-2][elementBricks[2].x]!=backColor)
				return false;
		}
		
		//placing the bricks around the pivot brick 2
		elementBricks[0].x=elementBricks[2].x-1;
		elementBricks[0].y=elementBricks[2].y+1;
		
		elementBricks[1].x=elementBricks[2].x;
		elementBricks[1].y=elementBricks[2].y+1;
		
		elementBricks[3].x=elementBricks[2].x;
		elementBricks[3].y=elementBricks[2].y-1;
		
		return true;
	}
	
	/**
	 * brickColor is static, so it is shared by every instance of this shape.
	 */
	public static void setBrickColor(Color _brickColor)
	{
		brickColor=_brickColor;
	}
	public static Color getBrickColor()
	{
		return brickColor;
	}
	
	private static Color brickColor;
	
	/**
	 * States are relative to the pivot. First: brick 0 up-left, brick 1 left. Second: 0 up-right,
	 * 1 up. Third: 0 down-right, 1 right. Fourth: 0 down-left, 1 below. Turning right goes first,
	 * second, third, fourth, then back to first.
	 */
	public boolean turnRight()
	{
		if(elementBricks[0].y!=elementBricks[1].y)//bricks 0 and 1 in different rows
			if(elementBricks[1].x<elementBricks[2].x)//brick 1 left of the pivot
			{
				// The second state reads the row below the pivot, so the pivot must not be on the
				// last row, and two rows above it while shifting, so it must be at row 2 then.
				if(elementBricks[2].y>=bricks.length-1||shifts<totalShifts&&elementBricks[2].y<2)
					return false;
				return toSecondState();
			}
			else//brick 1 right of the pivot
			{
				// The fourth state reads two rows above the pivot while shifting and one row
				// otherwise, so the pivot row must be at least 2 or at least 1.
				if(shifts<totalShifts)
				{
					if(elementBricks[2].y<2)
						return false;
				}
				else
					if(elementBricks[2].y==0)
						return false;
				return toFourthState();
			}
		else//bricks 0 and 1 in the same row
			if(elementBricks[1].y<elementBricks[2].y)//brick 1 above the pivot
			{
				// The third state reads the column left of the pivot.
				if(elementBricks[2].x==0)
					return false;
				return toThirdState();
			}
			else//brick 1 below the pivot
			{
				// The first state reads the column right of the pivot.
				if(elementBricks[2].x>=bricks[0].length-1)
					return false;
				return toFirstState();
			}
	}

	/**
	 * Reverse cycle: first to fourth, fourth to third, third to second, second to first. Each
	 * guard matches the state it turns into.
	 */
	public boolean turnLeft()
	{
		if(elementBricks[0].y!=elementBricks[1].y)//bricks 0 and 1 in different rows
			if(elementBricks[1].x<elementBricks[2].x)//brick 1 left of the pivot
			{
				if(elementBricks[2].y>=bricks.length-1||shifts<totalShifts&&elementBricks[2].y<2)
					return false;
				return toFourthState();
			}
			else//brick 1 right of the pivot
			{
				if(shifts<totalShifts)
				{
					if(elementBricks[2].y<2)
						return false;
				}
				else
					if(elementBricks[2].y==0)
						return false;
				return toSecondState();
			}
		else//bricks 0 and 1 in the same row
			if(elementBricks[1].y<elementBricks[2].y)//brick 1 above the pivot
			{
				if(elementBricks[2].x==0)
					return false;
				return toFirstState();
			}
			else
			{
				if(elementBricks[2].x>=bricks[0].length-1)
					return false;
				return toThirdState();
			}
	}
}
