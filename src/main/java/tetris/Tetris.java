package tetris;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Arrays;

import tetris.fallingElements.ElementCornerLeft;
import tetris.fallingElements.ElementCornerRight;
import tetris.fallingElements.ElementSquare;
import tetris.fallingElements.ElementStick;
import tetris.fallingElements.ElementTesla;
import tetris.fallingElements.ElementZigZagLeft;
import tetris.fallingElements.ElementZigZagRight;

/**
 * Game field and tick state machine. Cells hold Color objects, and a cell is empty only when it
 * holds the same object as emptyBricksColor.
 */
public class Tetris extends Canvas {
    public final static short BSTHROWING=0;
    public final static short BSBUILDING=1;
    public final static short BSCREATING=2;
    public final static short BSGAMEOVER=3;
    protected Color[][] bricks;
    protected int stepsOnBrick;
    private int level=0;
    private double levelThreshold=1;
    protected int lines;
    protected int score;
    protected int brickWidth;
    protected int brickHeight;
    protected Color emptyBricksColor;
    protected Color emptyBricksBorderColor;
    protected Color bricksBorderColor;
    protected Image buffScreen = null;
    protected Graphics buffGraph;
    protected Image backImage;
    protected Graphics backGraph;
    protected byte buildState;
    protected FallingElement fallingElement;
    private boolean paused;

    /**
     * gameColors needs at least 10 entries: three for the field and borders, then one per shape in
     * the order used below.
     */
    public Tetris(int _hBricks, int _vBricks, int _shifts, Color[] gameColors) {
        emptyBricksBorderColor=gameColors[0];
        bricksBorderColor=gameColors[1];
        emptyBricksColor=gameColors[2];
        ElementSquare.setBrickColor(gameColors[3]);
        ElementZigZagRight.setBrickColor(gameColors[4]);
        ElementZigZagLeft.setBrickColor(gameColors[5]);
        ElementCornerRight.setBrickColor(gameColors[6]);
        ElementCornerLeft.setBrickColor(gameColors[7]);
        ElementTesla.setBrickColor(gameColors[8]);
        ElementStick.setBrickColor(gameColors[9]);
        //Создаем массив блоков
        bricks = new Color[_vBricks][_hBricks];
        //Заполняем массив блоков цветом пустого блока
        for (int i = 0; i < _vBricks; i++) {
            for (int j = 0; j < _hBricks; j++) {
                bricks[i][j] = emptyBricksColor;
            }
        }

        //Задаем элементам возможных фигур статическую информацию:
        FallingElement.setBackColor(emptyBricksColor); //Цвет пустого блока
        // The piece classes share this array by reference, so every change to the wall here is
        // seen by them.
        FallingElement.setBricks(bricks); //Указатель на массив блоков
        FallingElement.setTotalShifts(_shifts); //Задержка движения фигуры

    }

    protected void paintBrick(Graphics g, Color fill, Color border) {
        g.setColor(border);
        g.drawRect(0, 0, brickWidth - 1, brickHeight - 1);
        g.setColor(fill);
        g.fillRect(1, 1, brickWidth - 2, brickHeight - 2);
    }

    protected FallingElement generateFallingElement() {
        // Each piece gets its own freshly painted brick image.
        Image brickImage = createImage(brickWidth, brickHeight); //Изображение блока
        Graphics brickGraph = brickImage.getGraphics(); //Графический контекст блока
        // Math.random() is below 1, so elementType is 0 to 6 and the default branch is not
        // reached.
        int elementType = (int) (7 * Math.random()); //Рандомно выбираем тип падающего элемента
        switch (elementType) {
            case 0: {
                paintBrick(brickGraph, ElementSquare.getBrickColor(), bricksBorderColor);
                return new ElementSquare(brickImage);
            }
            case 1: {
                paintBrick(brickGraph, ElementZigZagRight.getBrickColor(), bricksBorderColor);
                return new ElementZigZagRight(brickImage);
            }
            case 2: {
                paintBrick(brickGraph, ElementZigZagLeft.getBrickColor(), bricksBorderColor);
                return new ElementZigZagLeft(brickImage);
            }
            case 3: {
                paintBrick(brickGraph, ElementCornerRight.getBrickColor(), bricksBorderColor);
                return new ElementCornerRight(brickImage);
            }
            case 4: {
                paintBrick(brickGraph, ElementCornerLeft.getBrickColor(), bricksBorderColor);
                return new ElementCornerLeft(brickImage);
            }
            case 5: {
                paintBrick(brickGraph, ElementTesla.getBrickColor(), bricksBorderColor);
                return new ElementTesla(brickImage);
            }
            case 6: {
                paintBrick(brickGraph, ElementStick.getBrickColor(), bricksBorderColor);
                return new ElementStick(brickImage);
            }
            default: {
                return new ElementSquare(brickImage);
            }
        }

    }

    public short getState() {
        return buildState;
    }

    /**
     * Начальное состояние игры
     */
    public void initGame() {
        //Заполняем массив блоков цветом пустого блока
        for (int i = 0; i < bricks.length; i++) {
            for (int j = 0; j < bricks[0].length; j++) {
                bricks[i][j] = emptyBricksColor;
            }
        }
        // Needs a displayable canvas at its final size, because the buffer and the brick size come
        // from the current width and height.
        buffScreen = createImage(getWidth(), getHeight());
        buffGraph = buffScreen.getGraphics(); //Графический контекст буфера
        // Integer division: a 205-pixel canvas with 10 columns gives 20-pixel bricks and leaves 5
        // pixels unused on the right.
        brickWidth = getWidth() / bricks[0].length; //Ширина блока
        brickHeight = getHeight() / bricks.length; //Высота блока
        FallingElement.setBrickWidth(brickWidth); //Передаем размер блока соответствующей
        FallingElement.setBrickHeight(brickHeight); //статической информации падающего элемента

        backImage = createImage(brickWidth, brickHeight); //Создаем изображение пустого блока
        backGraph = backImage.getGraphics(); //Графический контекст его

        paintBrick(backGraph, emptyBricksColor, emptyBricksBorderColor); //Рисуем пустой блок
        FallingElement.setBackImage(backImage); //Задаем для статической информации
        setLevel(0); //Начальный уровень сложности (скорость падения фигуры)
        lines = 0;
        score = 0;
        buildState = BSCREATING; //Следующее состояние - "Создание падающей фигуры"
        paintWall();
        repaint();
    }

    /**
     * Рисуем стену, состоящую из валяющихся отдельных блоков
     */
    public void paintWall() {
        int width = getWidth();
        int height = getHeight();
        buffGraph.setColor(emptyBricksColor);
        //рисуем пустой фон
        buffGraph.fillRect(0, 0, width, height);
        //Рисуем сетку поля, по которой будет падать фигура
        buffGraph.setColor(emptyBricksBorderColor);
        // Each boundary is drawn two pixels thick. At i = 0 the first line lies at -1, outside the
        // buffer.
        for (int i = 0; i <= bricks.length; i++) {
            buffGraph.drawLine(0, i * brickHeight - 1, width - 1, i * brickHeight - 1);
            buffGraph.drawLine(0, i * brickHeight, width - 1, i * brickHeight);
        }
        for (int j = 0; j <= bricks[0].length; j++) {
            buffGraph.drawLine(j * brickWidth - 1, 0, j * brickWidth - 1, height - 1);
            buffGraph.drawLine(j * brickWidth, 0, j * brickWidth, height - 1);
        }
        //Просматриваем массив, рисуем несыпавшиеся блоки
        for (int i = 0; i < bricks.length; i++) {
            for (int j = 0; j < bricks[i].length; j++) {
                if (bricks[i][j] != emptyBricksColor) {
                    buffGraph.setColor(bricksBorderColor);
                    buffGraph.drawRect(j * brickWidth, i * brickHeight, brickWidth - 1, brickHeight - 1);
                    buffGraph.setColor(bricks[i][j]);
                    buffGraph.fillRect(j * brickWidth + 1, i * brickHeight + 1, brickWidth - 2, brickHeight - 2);
                }
            }
        }
    }

    public void paint(Graphics g) {
        if (buffScreen == null) return;
        g.drawImage(buffScreen, 0, 0, this);
    }

    /**
     * Painting straight from the buffer without the default background clear avoids flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Advances one tick. THROWING lasts until the piece can't move down, then comes BUILDING, then
     * CREATING, which leads back to THROWING or to GAMEOVER. Returns false only for GAMEOVER.
     */
    public boolean step() {
        switch (buildState) {
            /**
             * Падающая фигура еще не коснулась стены или дна
             */
            case BSTHROWING: {
                fallingElement.erase(buffGraph); //Стираем фигуру
                // When the piece is blocked it is redrawn in place and stamped into the wall on
                // the next tick.
                if (!fallingElement.moveDown()) { //Если мы не можем опустить фигуру ниже
                    buildState = BSBUILDING; //Переходим к состоянию "Строим стену"
                }
                fallingElement.paint(buffGraph); //Рисуем фигуру в новом положении
                repaint(); //Перерисовываем окошко
                break;
            }
            /**
             * Фигура лежит на стене. Опустить ее мы больше никуда не можем.
             * затираем предыдущие блоки и рисует новые.
             */
            case BSBUILDING: {
                fallingElement.buildWall();
                // Each landed piece scores one point per brick, before any row bonus.
                score += fallingElement.getNBricks();
                rebuildWall();
                paintWall();
                repaint();
                // Cleared so that no piece is referenced until CREATING makes the next one.
                fallingElement = null;
                buildState = BSCREATING;
                break;
            }
            /**
             * Создаем новую, падающую фигуру.
             */
            case BSCREATING: {
                fallingElement = generateFallingElement();
                // A new piece that overlaps the wall ends the game.
                if (fallingElement.ifRepletion())/* Если фигура достигла верха стакана,*/
                {
                    buildState = BSGAMEOVER;
                    return false;/*Проигрываем;)*/
                }
                buildState = BSTHROWING;
                fallingElement.paint(buffGraph);
                repaint();
                break;
            }
            /**
             * Игра окончена
             */
            case BSGAMEOVER: {

                return false;
            }
        }
    return true;
    }

    /**
     * Просматриваем стену, находим все "сыпавшиеся блоки"
     * Если одна из строк заполнена, то увеличиваем счетчик очков
     * и удаляем ее.
     */
    void rebuildWall() {
        //Вспомогательная переменная для определения
        //количества подряд разрушенных строк.
        int nLines = 0;
        // Scans from top to bottom. Rows shifted down into row i were already scanned and found
        // incomplete, so the scan goes on with row i + 1. With 10 columns, consecutive full rows
        // earn 10, 16 and 23 points.
        rows:
        for (int i = 0; i < bricks.length; i++) {
            //Если в строчке нет пустых блоков,
            //это значит, что строка заполнена и ее надо удалить
            for (int j = 0; j < bricks[i].length; j++) {
                if (bricks[i][j] != emptyBricksColor) {
                    continue; //Блок заполнен, проверяем следующий
                }
                // A row with a gap breaks the run of consecutive full rows.
                nLines = 0; //Обнуляем счетчик подряд удаленных строк
                continue rows; //В строке есть пустые блоки
            }
            //увеличиваем счетчик удаленных строк
            lines++;
            //начисляем очки за заполнение строки
            score += (2 * nLines * bricks[0].length) / 3 + bricks[0].length;
            //Увеличиваем счетчик подряд заполненных строк
            nLines++;
            //Сдвигаем вышележащие строки вниз
            for (int k = i; k > 0; k--) {
                // Every row above i moves down by one.
                for (int l = 0; l < bricks[k].length; l++) {
                    bricks[k][l] = bricks[k - 1][l];
                }
            }
            // The top row has nothing above it, so it is left empty.
            Arrays.fill(bricks[0], emptyBricksColor);
        }
    }

    /**
     * Перемещаем падающую фигуру влево
     */
    public void moveFallingLeft() {
        // Acts only while a piece is falling. The result of moveLeft is ignored, so a blocked move
        // just redraws the piece where it was.
        if (buildState != BSTHROWING) return;
        fallingElement.erase(buffGraph); //Стираем фигуру
        fallingElement.moveLeft(); //Перемещаем ее в новую позицию
        fallingElement.paint(buffGraph); //Рисуем новую фигуру
        repaint();
    }

    /**
     * Перемещаем падающую фигуру вправо
     */
    public void moveFallingRight() {
        if (buildState != BSTHROWING) return;
        fallingElement.erase(buffGraph);
        fallingElement.moveRight();
        fallingElement.paint(buffGraph);
        repaint();
    }

    public void turnFallingRight() {
        if (buildState != BSTHROWING) return;
        fallingElement.erase(buffGraph);
        fallingElement.turnRight();
        fallingElement.paint(buffGraph);
        repaint();
    }

    public void turnFallingLeft() {
        if (buildState != BSTHROWING) return;
        fallingElement.erase(buffGraph);
        fallingElement.turnLeft();
        fallingElement.paint(buffGraph);
        repaint();
    }

    public int getLines() {
        return lines;
    }

    public int getScore() {
        return score;
    }

    public void setPaused(boolean _paused) {
        paused = _paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The threshold is 2^level total lines: level 0 needs 1 and level 3 needs 8.
     */
    public void setLevel(int level) {
        this.level = level;
        this.setLevelThreshold(Math.pow(2, this.getLevel()));
    }

    /**
     * Количество линий, после которого наступает следующий уровень
     */
    public double getLevelThreshold() {
        return levelThreshold;
    }

    protected void setLevelThreshold(double levelThreshold) {
        this.levelThreshold = levelThreshold;
    }
}
