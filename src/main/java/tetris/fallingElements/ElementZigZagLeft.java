package tetris.fallingElements;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

import tetris.FallingElement;

/**
 * A Z-shaped figure with two states that turns about brick 1, which never moves. Both directions
 * go through turnLeft.
 */
public class ElementZigZagLeft extends FallingElement {
    private static Color brickColor;

    public ElementZigZagLeft(Image _brickImage) {
        super(_brickImage);

        elementBricks = new Point[4];
        // With 10 columns it spawns at (4,0), (5,0), (5,1) and (6,1).
        elementBricks[0] = new Point(bricks[0].length / 2 - 1, 0);
        elementBricks[1] = new Point(bricks[0].length / 2, 0);
        elementBricks[2] = new Point(bricks[0].length / 2, 1);
        elementBricks[3] = new Point(bricks[0].length / 2 + 1, 1);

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
        // Standing, the figure fills the pivot, the cell below it, and column x+1 at rows y and
        // y-1. Only those last two cells are new, so only they are checked.
        if(elementBricks[1].y < elementBricks[2].y) { //if figure lies horizontally
            // Standing up needs row y-1 above the pivot.
            if(elementBricks[0].y == 0) {
                return false;
            }

            //checking of fields which will be released, bricks can fall through them if the fields are empty
            if(bricks[elementBricks[1].y][elementBricks[1].x + 1] != backColor)
                return false;

            if(bricks[elementBricks[1].y - 1][elementBricks[1].x + 1] != backColor)
                return false;


            if(shifts < totalShifts) {
                //fields which stay free under new position of figure
                if(elementBricks[0].y - 1 == 0) {
                    return false;
                }

                if(bricks[elementBricks[1].y - 1][elementBricks[1].x + 1] != backColor)
                    return false;

                if(bricks[elementBricks[1].y - 2][elementBricks[1].x + 1] != backColor)
                    return false;
            }


            elementBricks[0].x++;
            elementBricks[0].y++;
            elementBricks[2].x++;
            elementBricks[2].y--;
            elementBricks[3].y -= 2;
        }
        else {
            // Lying flat again needs column x-1 left of the pivot.
            if(elementBricks[1].x == 0) {
                return false;
            }

            //checking of fields which will be released, bricks can fall through them if the fields are empty
            if(bricks[elementBricks[1].y][elementBricks[1].x - 1] != backColor)
                return false;

            if(bricks[elementBricks[1].y + 1][elementBricks[1].x + 1] != backColor)
                return false;


            if(shifts < totalShifts) {
                //fields which stay free under new position of figure
                if(bricks[elementBricks[1].y - 1][elementBricks[1].x - 1] != backColor)
                    return false;

                if(bricks[elementBricks[1].y][elementBricks[1].x + 1] != backColor)
                    return false;
            }


            elementBricks[0].x--;
            elementBricks[0].y--;
            elementBricks[2].x--;
            elementBricks[2].y++;
            elementBricks[3].y += 2;
        }

        return true;
    }
}
