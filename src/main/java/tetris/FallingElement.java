/*
 * Models a falling piece on a shared grid of colours, indexed bricks[row][column], where a cell
 * holding the backColor reference is empty. Descent is split into sub-steps: shifts counts up to
 * totalShifts between whole-row moves, and while it is below totalShifts the piece straddles rows
 * y-1 and y. Because of that, the sideways moves, erase and paint all account for both rows. The
 * static fields are shared by every piece and must be set before a piece is built, since the
 * constructor copies totalShifts.
 */
package tetris;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class FallingElement{
    /**
     * Cells of the piece in grid coordinates (x column, y row); each move shifts every point by
     * the same amount.
     */
    protected   Point[] elementBricks;
    protected   Image brickImage;
    /**
     * Sub-step within the current row: equal to totalShifts means resting on row y, smaller means
     * still sliding down from row y-1.
     */
    protected   int shifts;
    protected   boolean repletion;
    protected static Image backImage;
    protected static int totalShifts;
    protected static int brickHeight;
    protected static int brickWidth;
    protected static Color backColor;
    /**
     * Empty cells are detected by reference comparison with backColor (!=), not by equals.
     */
    protected static Color[][] bricks;

    public FallingElement(Image _brickImage){
        brickImage=_brickImage;
        shifts=totalShifts;
    }

    public static void setBackImage(Image _backImage){
        backImage=_backImage;
    }

    public static void setTotalShifts(int _totalShifts){
        totalShifts=_totalShifts;
    }

    public static void setBrickHeight(int _brickHeight){
        brickHeight=_brickHeight;
    }

    public static void setBrickWidth(int _brickWidth){
        brickWidth=_brickWidth;
    }

    public static void setBackColor(Color _backColor){
        backColor=_backColor;
    }

    public static void setBricks(Color[][] _bricks){
        bricks=_bricks;
    }

    public int getNBricks(){
        return elementBricks.length;
    }

    public boolean moveLeft(){
        for (int i = 0; i < elementBricks.length; i++) {
            if ((elementBricks[i].x - 1) < 0) {
                return false;
            }
            if (bricks[elementBricks[i].y][elementBricks[i].x - 1] != backColor) {
                return false;
            }
        }
        // While mid-descent the piece also covers row y-1, so that row must be clear in the target
        // column too.
        if (shifts < totalShifts) {
            for (int i = 0; i < elementBricks.length; i++) {
                if (bricks[elementBricks[i].y - 1][elementBricks[i].x - 1] != backColor) {
                    return false;
                }
            }
        }
        for (int i = 0; i < elementBricks.length; i++) {
            elementBricks[i].x--;
        }
        return true;
    }

    public boolean moveRight(){
        for (int i = 0; i < elementBricks.length; i++) {
            if ((elementBricks[i].x + 1) > (bricks[0].length - 1)) {
                return false;
            }
            if (bricks[elementBricks[i].y][elementBricks[i].x + 1] != backColor) {
                return false;
            }
        }
        // Same straddling check as moveLeft, one column to the right.
        if (shifts < totalShifts) {
            for (int i = 0; i < elementBricks.length; i++) {
                if (bricks[elementBricks[i].y - 1][elementBricks[i].x + 1] != backColor) {
                    return false;
                }
            }
        }
        for (int i = 0; i < elementBricks.length; i++) {
            elementBricks[i].x++;
        }
        return true;
    }

    /**
     * Each call advances one sub-step; only once shifts reaches totalShifts does it test the row
     * below, move a whole row and restart shifts at 1. With totalShifts 4, shifts goes 1, 2, 3, 4,
     * then a row move back to 1. Returns false, leaving the piece unchanged, when the bottom or an
     * occupied cell blocks.
     */
    public boolean moveDown() {
        if (shifts < totalShifts) {
            shifts++;
            return true;
        } else {
            for (int i = 0; i < elementBricks.length; i++) {
                if ((elementBricks[i].y + 1) > (bricks.length - 1)) {
                    return false;
                }
                if (bricks[elementBricks[i].y + 1][elementBricks[i].x] != backColor) {
                    return false;
                }
            }
            shifts = 1;
            for (int i = 0; i < elementBricks.length; i++) {
                elementBricks[i].y++;
            }
            return true;
        }
    }

    public void erase(Graphics g) {
        for (int i = 0; i < elementBricks.length; i++)
            g.drawImage(backImage, elementBricks[i].x * brickWidth, elementBricks[i].y * brickHeight, null);
        // Mid-descent the image overlaps row y-1 as well, so that cell is also covered with the
        // empty image.
        if (shifts != totalShifts) {
            for (int i = 0; i < elementBricks.length; i++)
                g.drawImage(backImage, elementBricks[i].x * brickWidth, (elementBricks[i].y - 1) * brickHeight, null);
        }
    }

    public abstract boolean turnLeft();

    public abstract boolean turnRight();

    public void paint(Graphics g) {
        for (int i = 0; i < elementBricks.length; i++) {
            int offsetX = elementBricks[i].x * brickWidth;
            int offsetY;
            // Draws between rows: with totalShifts 4, shifts 1, y 5 and brickHeight 20, offsetY =
            // (4 + 0.25) * 20 = 85 pixels.
            if (shifts < totalShifts)
                offsetY = (int) ((elementBricks[i].y - 1 + (float) shifts / totalShifts) * brickHeight);
            else
                offsetY = elementBricks[i].y * brickHeight;
            g.drawImage(brickImage, offsetX, offsetY, null);
        }
    }

    /**
     * Stamps the piece into the wall in its shape's colour. The colour comes from the runtime
     * class's public static getBrickColor.
     */
    public void buildWall(){
        Color c=null;
        Method m=null;
        try{
            // The colour is looked up on the runtime subclass and invoked with a null target, so
            // getBrickColor must be public and static.
            m=getClass().getMethod("getBrickColor");
        }
        catch (NoSuchMethodException eNoMethod){}
        try{
            c=(Color)m.invoke(null);
        }
        catch (InvocationTargetException eInvocationTarget){}
        catch (IllegalAccessException eIllegalAccess){}
        for(int i=0;i<elementBricks.length;i++){
            bricks[elementBricks[i].y][elementBricks[i].x]=c;
        }
    }

    /**
     * Sets the flag if any cell of the piece already holds a non-empty colour, meaning it overlaps
     * the wall; ifRepletion returns the latest result.
     */
    public void repletionCheck(){
        for (int i=0;i<elementBricks.length;i++){
            if(bricks[elementBricks[i].y][elementBricks[i].x]!=backColor){
                repletion=true;
                return;
            }
        }
        repletion=false;
    }

    public boolean ifRepletion(){
        return repletion;
    }

}
