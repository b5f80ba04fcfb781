/*
 * Describes the two-state zigzag piece whose top row sits one column right of its bottom row;
 * turnRight delegates to turnLeft, so either call toggles between lying and standing. The brick at
 * index 0 is the pivot, and turnLeft rejects out-of-grid turns and occupied target cells before
 * moving any brick, so a false return leaves the piece unchanged.
 */
package tetris.fallingElements;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

import tetris.FallingElement;

public class ElementZigZagRight extends FallingElement{
    private static Color brickColor;

    public ElementZigZagRight(Image _brickImage) {
        super(_brickImage);

        elementBricks = new Point[4];
        elementBricks[0] = new Point(bricks[0].length / 2, 0);
        elementBricks[1] = new Point(bricks[0].length / 2 + 1, 0);
        elementBricks[2] = new Point(bricks[0].length / 2 - 1, 1);
        elementBricks[3] = new Point(bricks[0].length / 2, 1);

        repletionCheck();
    }

    public static void setBrickColor(Color _brickColor) {
        brickColor = _brickColor;
    }

    public static Color getBrickColor() {
        return brickColor;
    }

    public boolean turnRight() {
        return this.turnLeft();
    }

    public boolean turnLeft() {
        // Lying flat, with the pivot at (x, y), the other bricks are at (x+1, y), (x-1, y+1) and
        // (x, y+1); standing, they are at (x, y+1), (x-1, y-1) and (x-1, y).
        if(elementBricks[0].y < elementBricks[3].y) { //if figure lies horizontally
            // Standing up needs row y-1, so a pivot in row 0 cannot turn.
            if(elementBricks[0].y == 0) {
                return false;
            }

            //checking of fields which will be released, bricks can fall through them if the fields are empty
            if(bricks[elementBricks[0].y][elementBricks[0].x - 1] != backColor)
                return false;

            if(bricks[elementBricks[0].y - 1][elementBricks[0].x - 1] != backColor)
                return false;


            // When shifts is below totalShifts, column x-1 is also checked one row higher, at y-1
            // and y-2, which needs y to be at least 2.
            if(shifts < totalShifts) {
                //fields which stay free under new position of figure
                if(elementBricks[0].y - 1 == 0) {
                    return false;
                }

                if(bricks[elementBricks[0].y - 1][elementBricks[0].x - 1] != backColor)
                    return false;

                if(bricks[elementBricks[0].y - 2][elementBricks[0].x - 1] != backColor)
                    return false;
            }


            elementBricks[1].x--;
            elementBricks[1].y++;
            elementBricks[2].y -= 2;
            elementBricks[3].x--;
            elementBricks[3].y--;
        }
        else {
            // Lying flat needs column x+1, so a pivot in the last column cannot turn.
            if(elementBricks[0].x + 1 > bricks[0].length - 1) {
                return false;
            }

            //checking of fields which will be released, bricks can fall through them if the fields are empty
            if(bricks[elementBricks[0].y][elementBricks[0].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[0].y + 1][elementBricks[0].x - 1] != backColor)
                return false;


            // Under the same shifts condition, the two new cells are also checked one row higher,
            // at (x+1, y-1) and (x-1, y).
            if(shifts < totalShifts) {
                //fields which stay free under new position of figure
                if(bricks[elementBricks[0].y - 1][elementBricks[0].x + 1] != backColor)
                    return false;

                if(bricks[elementBricks[0].y][elementBricks[0].x - 1] != backColor)
                    return false;
            }


            elementBricks[1].x++;
            elementBricks[1].y--;
            elementBricks[2].y += 2;
            elementBricks[3].x++;
            elementBricks[3].y++;
        }

        return true;
    }
}
