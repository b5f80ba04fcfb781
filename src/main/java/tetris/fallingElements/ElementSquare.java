/*
 * Describes the square piece: the constructor places its four bricks in rows 0 and 1 of the two
 * middle columns (4 and 5 for a width of 10), and neither turn moves a brick.
 */
package tetris.fallingElements;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

import tetris.FallingElement;

public class ElementSquare extends FallingElement {
    private static Color brickColor;

    public ElementSquare(Image _brickImage) {
        super(_brickImage);

        elementBricks = new Point[4];
        elementBricks[0] = new Point(bricks[0].length / 2 - 1, 0);
        elementBricks[1] = new Point(bricks[0].length / 2, 0);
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

    /**
     * Reports success without moving anything, as a rotated square is unchanged.
     */
    public boolean turnRight() {
        return true;
    }

    public boolean turnLeft() {
        return true;
    }

}
