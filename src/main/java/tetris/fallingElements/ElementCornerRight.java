package tetris.fallingElements;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

import tetris.FallingElement;

/**
 * An L-shaped figure of four bricks that turns about brick 2. Brick 2 never moves, and every state
 * places bricks 0, 1 and 3 relative to it. The board is read as bricks[row][column].
 */
public class ElementCornerRight extends FallingElement {
    private static Color brickColor;

    /**
     * Spawns with the nub above the right end of a three-brick row. With 10 columns the bricks are
     * at (6,0), (4,1), (5,1) and (6,1). repletionCheck runs only after all four points exist.
     */
    public ElementCornerRight(Image _brickImage) {
        super(_brickImage);

        elementBricks = new Point[4];
        elementBricks[0] = new Point(bricks[0].length / 2 + 1, 0);
        elementBricks[1] = new Point(bricks[0].length / 2 - 1, 1);
        elementBricks[2] = new Point(bricks[0].length / 2, 1);
        elementBricks[3] = new Point(bricks[0].length / 2 + 1, 1);

        repletionCheck();
    }

    /**
     * Third state: a row through the pivot with the nub below its left end. Returns false and
     * leaves the figure unchanged if any target cell is occupied, because nothing is written until
     * every check passes.
     */
    private boolean toThirdState() {
        //checking of fields which will be released, bricks can fall through them if the fields are empty
        if(bricks[elementBricks[2].y][elementBricks[2].x + 1] != backColor)
            return false;

        if(bricks[elementBricks[2].y][elementBricks[2].x - 1] != backColor)
            return false;

        if(bricks[elementBricks[2].y + 1][elementBricks[2].x - 1] != backColor)
            return false;


        // While shifts is below totalShifts, the same three target cells one row higher must also
        // be empty; the figure still turns in place.
        if(shifts < totalShifts) {
            //fields which stay free under new position of figure
            if(bricks[elementBricks[2].y - 1][elementBricks[2].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[2].y - 1][elementBricks[2].x - 1] != backColor)
                return false;

            if(bricks[elementBricks[2].y][elementBricks[2].x - 1] != backColor)
                return false;
        }
        

        //new position of figure
        elementBricks[0].x = elementBricks[2].x - 1;
        elementBricks[0].y = elementBricks[2].y + 1;
        elementBricks[1].x = elementBricks[2].x + 1;
        elementBricks[1].y = elementBricks[2].y;
        elementBricks[3].x = elementBricks[2].x - 1;
        elementBricks[3].y = elementBricks[2].y;

        return true;
    }

    /**
     * First state, which is the spawn shape: the nub sits above the right end.
     */
    private boolean toFirstState() {
        //checking of fields which will be released, bricks can fall through them if the fields are empty
        if(bricks[elementBricks[2].y][elementBricks[2].x + 1] != backColor)
            return false;

        if(bricks[elementBricks[2].y - 1][elementBricks[2].x + 1] != backColor)
            return false;

        if(bricks[elementBricks[2].y][elementBricks[2].x - 1] != backColor)
            return false;


        if(shifts < totalShifts) {
            //fields which stay free under new position of figure
            if(bricks[elementBricks[2].y - 1][elementBricks[2].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[2].y - 2][elementBricks[2].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[2].y - 1][elementBricks[2].x - 1] != backColor)
                return false;
        }


        //new position of figure
        elementBricks[0].x = elementBricks[2].x + 1;
        elementBricks[0].y = elementBricks[2].y - 1;
        elementBricks[1].x = elementBricks[2].x - 1;
        elementBricks[1].y = elementBricks[2].y;
        elementBricks[3].x = elementBricks[2].x + 1;
        elementBricks[3].y = elementBricks[2].y;

        return true;
    }

    /**
     * Second state: a column through the pivot with the nub right of its lower end.
     */
    private boolean toSecondState() {
        //checking of fields which will be released, bricks can fall through them if the fields are empty
        if(bricks[elementBricks[2].y + 1][elementBricks[2].x] != backColor)
            return false;

        if(bricks[elementBricks[2].y + 1][elementBricks[2].x + 1] != backColor)
            return false;

        if(bricks[elementBricks[2].y - 1][elementBricks[2].x] != backColor)
            return false;


        if(shifts < totalShifts) {
            //fields which stay free under new position of figure
            if(bricks[elementBricks[2].y][elementBricks[2].x] != backColor)
                return false;

            if(bricks[elementBricks[2].y][elementBricks[2].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[2].y - 2][elementBricks[2].x] != backColor)
                return false;
        }
        

        //new position of figure
        elementBricks[0].x = elementBricks[2].x + 1;
        elementBricks[0].y = elementBricks[2].y + 1;
        elementBricks[1].x = elementBricks[2].x;
        elementBricks[1].y = elementBricks[2].y - 1;
        elementBricks[3].x = elementBricks[2].x;
        elementBricks[3].y = elementBricks[2].y + 1;

        return true;
    }

    /**
     * Fourth state: a column through the pivot with the nub left of its upper end.
     */
    private boolean toFourthState() {
        //checking of fields which will be released, bricks can fall through them if the fields are empty
        if(bricks[elementBricks[2].y - 1][elementBricks[2].x] != backColor)
            return false;

        if(bricks[elementBricks[2].y + 1][elementBricks[2].x] != backColor)
            return false;

        if(bricks[elementBricks[2].y - 1][elementBricks[2].x - 1] != backColor)
            return false;


        if(shifts < totalShifts) {
            //fields which stay free under new position of figure
            if(bricks[elementBricks[2].y - 2][elementBricks[2].x] != backColor)
                return false;

            if(bricks[elementBricks[2].y][elementBricks[2].x] != backColor)
                return false;

            if(bricks[elementBricks[2].y - 2][elementBricks[2].x - 1] != backColor)
                return false;
        }
        

        //new position of figure
        elementBricks[0].x = elementBricks[2].x - 1;
        elementBricks[0].y = elementBricks[2].y - 1;
        elementBricks[1].x = elementBricks[2].x;
        elementBricks[1].y = elementBricks[2].y + 1;
        elementBricks[3].x = elementBricks[2].x;
        elementBricks[3].y = elementBricks[2].y - 1;

        return true;
    }

    /**
     * One colour is shared by every figure of this shape; it is null until set.
     */
    public static void setBrickColor(Color _brickColor) {
        brickColor = _brickColor;
    }

    public static Color getBrickColor() {
        return brickColor;
    }

    /**
     * Cycles first, second, third, fourth, then first again. Each guard keeps the row or column
     * that the target state adds inside the board before the board is read.
     */
    public boolean turnRight() {
        // Bricks 0 and 3 share a row only in the second and fourth states.
        if(elementBricks[0].y != elementBricks[3].y) { // if figure in first or third cycle
            if(elementBricks[1].x < elementBricks[2].x) {
                // The second state adds row y+1 below the pivot, and reads row y-2 when the extra
                // check runs.
                if(elementBricks[2].y >= bricks.length - 1 || shifts < totalShifts && elementBricks[2].y < 2) {
                    return false;
                }

                return toSecondState();
            }
            else {
                // The fourth state reads row y-1, and also row y-2 when the extra check runs, so
                // the pivot must be at row 2 or at least row 1.
                if(shifts < totalShifts) {
                    if(elementBricks[2].y < 2)
                        return false;
                }
                else {
                    if(elementBricks[2].y == 0)
                        return false;
                }

                return toFourthState();
            }
        }
        else { // if figure in second or fourth cycle
            // Brick 1 above the pivot means the second state. It turns into the third, which adds
            // column x-1.
            if(elementBricks[1].y < elementBricks[2].y) { //if its third cycle
                if(elementBricks[2].x == 0) {
                    return false;
                }

                return toThirdState();
            }
            else {
                // The fourth state turns into the first, which adds column x+1.
                if(elementBricks[2].x >= bricks[0].length - 1) {
                    return false;
                }

                return toFirstState();
            }
        }
    }

    /**
     * Reverse cycle: first, fourth, third, second, then first again. It uses the same guards on
     * the row or column each target state adds.
     */
    public boolean turnLeft() {
        if(elementBricks[0].y != elementBricks[3].y) { // if figure in first or third cycle
            if(elementBricks[1].x < elementBricks[2].x) {
                if(elementBricks[2].y >= bricks.length - 1 || shifts < totalShifts && elementBricks[2].y < 2) {
                    return false;
                }

                return toFourthState();
            }
            else {
                if(shifts < totalShifts) {
                    if(elementBricks[2].y < 2)
                        return false;
                }
                else {
                    if(elementBricks[2].y == 0)
                        return false;
                }

                return toSecondState();
            }
        }
        else { // if figure in second or fourth cycle
            if(elementBricks[1].y < elementBricks[2].y) { //if its third cycle
                if(elementBricks[2].x == 0) {
                    return false;
                }

                return toFirstState();
            }
            else {
                if(elementBricks[2].x >= bricks[0].length - 1) {
                    return false;
                }

                return toThirdState();
            }
        }
    }
}
