/*
 * Describes the four-brick stick, which has only two orientations, so turnRight delegates to
 * turnLeft and each call toggles between lying and standing. The brick at index 1 stays fixed as
 * the pivot; turnLeft first rejects turns that would leave the grid, then requires the cells to be
 * filled to equal backColor, and moves bricks only after every check passes, so a false return
 * leaves the piece unchanged.
 */
package tetris.fallingElements;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

import tetris.FallingElement;

public class ElementStick extends FallingElement {
    private static Color brickColor;

    public ElementStick(Image _brickImage) {
        super(_brickImage);

        elementBricks = new Point[4];
        // Starts in row 0 across four columns, x = 3 to 6 for a width of 10, with the pivot at
        // index 1 on column 4.
        elementBricks[0] = new Point(bricks[0].length / 2 - 2, 0);
        elementBricks[1] = new Point(bricks[0].length / 2 - 1, 0);
        elementBricks[2] = new Point(bricks[0].length / 2, 0);
        elementBricks[3] = new Point(bricks[0].length / 2 + 1, 0);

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
        if(elementBricks[1].y == elementBricks[2].y) {  //if stick lies horizontally
            // The pivot row y must satisfy 2 <= y <= rows-3, so the standing stick, covering rows
            // y-2 to y+1 of the pivot column, stays inside the grid.
            if(elementBricks[1].y < 2 || elementBricks[1].y > bricks.length - 3) { //if covers boundaries
                return false;
            }

            //checking of fields which will be released, bricks can fall through them if the fields are empty
            if(bricks[elementBricks[1].y + 1][elementBricks[1].x] != backColor)
                return false;

            if(bricks[elementBricks[1].y - 1][elementBricks[1].x] != backColor)
                return false;

            if(bricks[elementBricks[1].y - 2][elementBricks[1].x] != backColor)
                return false;


            // When shifts is below totalShifts, the same three cells one row higher are checked
            // too, so the pivot row minus one must also meet the range rule, which keeps y-3
            // non-negative.
            if(shifts < totalShifts) {
                if(elementBricks[1].y - 1 < 2 || elementBricks[1].y - 1 > bricks.length - 3) { //if covers boundaries
                    return false;
                }

                //fields which stay free under new position of stick
                if(bricks[elementBricks[1].y][elementBricks[1].x] != backColor)
                    return false;

                if(bricks[elementBricks[1].y - 2][elementBricks[1].x] != backColor)
                    return false;

                if(bricks[elementBricks[1].y - 3][elementBricks[1].x] != backColor)
                    return false;
            }


            // With the pivot at (4, y), bricks at (3, y), (5, y) and (6, y) move to (4, y+1), (4,
            // y-1) and (4, y-2).
            elementBricks[0].x++;
            elementBricks[0].y++;
            elementBricks[2].x--;
            elementBricks[2].y--;
            elementBricks[3].x -= 2;
            elementBricks[3].y -= 2;
        }
        else {
            // The pivot column x must satisfy 1 <= x <= columns-3, since the flat stick spans
            // columns x-1 to x+2.
            if(elementBricks[1].x == 0 || elementBricks[1].x > bricks[0].length - 3) { //if covers boundaries
                return false;
            }

            //checking of fields which will be released, bricks can fall through them if the fields are empty
            if(bricks[elementBricks[1].y][elementBricks[1].x - 1] != backColor)
                return false;

            if(bricks[elementBricks[1].y][elementBricks[1].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[1].y][elementBricks[1].x + 2] != backColor)
                return false;


            if(shifts < totalShifts) {
                //fields which stay free under new position of stick
                if(bricks[elementBricks[1].y - 1][elementBricks[1].x - 1] != backColor)
                    return false;

                if(bricks[elementBricks[1].y - 1][elementBricks[1].x + 1] != backColor)
                    return false;

                if(bricks[elementBricks[1].y - 1][elementBricks[1].x + 2] != backColor)
                    return false;
            }
            

            elementBricks[0].x--;
            elementBricks[0].y--;
            elementBricks[2].x++;
            elementBricks[2].y++;
            elementBricks[3].x += 2;
            elementBricks[3].y += 2;
        }

        return true;
    }
}
