/*
 * Integration tests that run the applet as a host page would: it is placed in a frame with a stub
 * supplying its code base and parameters, then init and start run, and the tests drive it with key
 * events and menu clicks on the AWT event thread. The game's own action and clock threads run
 * alongside the tests. The tests synchronise by polling thread states and label texts through
 * waitFor, and they lock the Tetris object whenever they touch its fields directly. Statistics
 * lines printed to System.out are captured with output.
 */
package tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;

import tetris.fallingElements.ElementSquare;
import tetris.fallingElements.ElementTesla;

/**
 * The applet as its host runs it: set in a frame with a stub for its codebase and parameters,
 * then init and start, then keys and menu items.
 */
public class TetrisAppletTest {
	/**
	 * Virtual key codes for the arrows, space and the letters P and S; the tests press P to pause
	 * and S to start.
	 */
	static final int LEFT=37,RIGHT=39,DOWN=40,UP=38,SPACE=32,P=80,S=83;
	
	Frame frame;
	TetrisApplet applet;
	Tetris tetris;
	
	/**
	 * Parameters come as alternating name and value pairs. The host becomes the document and code
	 * base, which sendStat checks before it prints anything.
	 */
	void open(String host,String... params) throws Exception {
		Map<String,String> values=new HashMap<>();
		for(int i=0;i<params.length;i+=2)
			values.put(params[i],params[i+1]);
		URL base=new URL("http://"+host+"/");
		applet=new TetrisApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {return true;}
			public URL getDocumentBase() {return base;}
			public URL getCodeBase() {return base;}
			public String getParameter(String name) {return values.get(name);}
			public AppletContext getAppletContext() {return null;}
			public void appletResize(int width,int height) {}
		});
		applet.setPreferredSize(new Dimension(205,500));
		frame=new Frame();
		frame.add(applet);
		EventQueue.invokeAndWait(()->{
			frame.pack();
			frame.setVisible(true);
		});
		applet.init();
		tetris=applet.tetris;
		// With a malformed parameter, init leaves tetris null; open then stops here, and that test
		// calls start and stop itself.
		if(tetris==null)
			return;
		EventQueue.invokeAndWait(frame::validate);
		applet.start();
		// open returns only once a first piece exists and the game thread is waiting, which is the
		// paused state that every test starts from.
		waitFor(()->tetris.fallingElement!=null&&waiting(applet.gameActionsThread));
	}
	
	/** Leaves the game paused, so that no piece of it moves on the board of the next test. */
	@After
	public void close() throws Exception {
		if(tetris!=null) {
			applet.actionStop();
			waitFor(()->waiting(applet.gameActionsThread));
		}
		if(frame!=null)
			frame.dispose();
		// localRun is static, so it outlives the applet; setting it back keeps one test's value
		// out of the next.
		TetrisApplet.localRun=true;
	}
	
	static boolean waiting(Thread thread) {
		return thread.getState()==Thread.State.WAITING;
	}
	
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and fails the test after 20 seconds.
		long end=System.currentTimeMillis()+20000;
		while(!condition.getAsBoolean()) {
			assertTrue("timed out",System.currentTimeMillis()<end);
			Thread.sleep(10);
		}
	}
	
	void press(int code) throws Exception {
		// dispatchEvent runs the key handlers synchronously on the event thread, and invokeAndWait
		// blocks until they finish, so the move has happened by the time press returns.
		EventQueue.invokeAndWait(()->tetris.dispatchEvent(new KeyEvent(tetris,KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(),0,code,KeyEvent.CHAR_UNDEFINED)));
	}
	
	void click(int item) throws Exception {
		// Item 0 starts a new game, 1 pauses and 2 resumes, as the tests below use them.
		EventQueue.invokeAndWait(()->applet.menu.getItem(item).doClick());
	}
	
	Point brick(int i) {
		// Copies the point under the Tetris lock, giving the caller a fixed value.
		synchronized(tetris) {
			return new Point(tetris.fallingElement.elementBricks[i]);
		}
	}
	
	IntStream columns() {
		return Arrays.stream(tetris.fallingElement.elementBricks).mapToInt(p->p.x);
	}
	
	/** Puts a piece on the board in place of the falling one. */
	FallingElement replace(FallingElement piece) {
		synchronized(tetris) {
			tetris.fallingElement=piece;
		}
		return piece;
	}
	
	/** Fills the spawn rows and lets the game create the next piece there. */
	void overlapSpawn() throws Exception {
		// Rows 0 and 1 are filled, and the state is set so that the game builds its next piece on
		// them. Pressing S then lets the game run into the overlap.
		synchronized(tetris) {
			for(int i=0;i<2;i++)
				Arrays.fill(tetris.bricks[i],Color.CYAN);
			tetris.buildState=Tetris.BSCREATING;
		}
		press(S);
	}
	
	/** Leaves row 19 one square short and drops a square into the gap. */
	void dropSquareIntoGap() throws Exception {
		// Row 19 is full except columns 4 and 5, where the square's lower bricks land. The wait
		// ends when a new piece appears, after the row has been checked.
		Arrays.fill(tetris.bricks[19],Color.CYAN);
		tetris.bricks[19][4]=tetris.bricks[19][5]=Color.BLACK;
		FallingElement square=replace(new ElementSquare(tetris.createImage(20,20)));
		press(S);
		press(SPACE);
		waitFor(()->tetris.fallingElement!=square&&tetris.fallingElement!=null);
	}
	
	/** Starts play with the clock's start moved back, as if the game had run that long. */
	void playFor(long seconds,String shown) throws Exception {
		open("localhost");
		press(S);
		waitFor(()->applet.timeCountingThread.getState()==Thread.State.TIMED_WAITING);
		applet.timeCountingThread.startTime-=seconds;
		waitFor(()->applet.lblTime.getText().startsWith(shown));
	}
	
	interface Action {
		void run() throws Exception;
	}
	
	String output(Action action,String expected) throws Exception {
		// The swap is undone in finally, so System.out is restored even when the action or the
		// wait fails.
		PrintStream out=System.out;
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer,true));
		try {
			action.run();
			if(expected!=null)
				waitFor(()->buffer.toString().contains(expected));
		}
		finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
	
	@Test
	public void startShowsTheBoardPausedWithTheFirstPiece() throws Exception {
		open("localhost");
		
		assertEquals("Actions",applet.getJMenuBar().getMenu(0).getText());
		assertEquals("Lines",applet.lblLinesTitle.getText());
		assertEquals("Time",applet.lblTimeTitle.getText());
		assertEquals("Score",applet.lblScoreTitle.getText());
		BorderLayout layout=(BorderLayout)applet.getContentPane().getLayout();
		assertSame(tetris,layout.getLayoutComponent(BorderLayout.CENTER));
		assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) instanceof Panel);
		assertEquals(20,tetris.bricks.length);
		assertEquals(10,tetris.bricks[0].length);
		assertTrue(tetris.isPaused());
		assertEquals(Tetris.BSTHROWING,tetris.getState());
		waitFor(()->applet.lblTime.getText().equals("0:0:0"));
	}
	
	@Test
	public void startKeyLetsThePieceFallAndTheTimeCount() throws Exception {
		open("localhost");
		int row=brick(0).y;
		
		press(S);
		
		assertFalse(tetris.isPaused());
		waitFor(()->brick(0).y>row+1);
		waitFor(()->!applet.lblTime.getText().equals("0:0:0"));
	}
	
	@Test
	public void pauseStopsFallingAndTheMoveKeys() throws Exception {
		open("localhost");
		click(2);
		waitFor(()->brick(0).y>1);
		
		press(P);
		waitFor(()->waiting(applet.gameActionsThread)&&waiting(applet.timeCountingThread));
		Point first=brick(0);
		String time=applet.lblTime.getText();
		press(LEFT);
		press(UP);
		Thread.sleep(300);
		assertEquals(first,brick(0));
		assertEquals(time,applet.lblTime.getText());
		
		click(2);
		assertFalse(tetris.isPaused());
		click(1);
		assertTrue(tetris.isPaused());
	}
	
	@Test
	public void newGameEmptiesTheBoardAndResetsTheDashboard() throws Exception {
		playFor(100,"0:1:");
		overlapSpawn();
		waitFor(()->applet.lblLinesTitle.getForeground()==Color.RED);
		// Setting a score shows that the new game resets the label.
		applet.lblScore.setText("12");
		
		click(0);
		
		assertEquals("Lines",applet.lblLinesTitle.getText());
		assertEquals(Color.YELLOW,applet.lblLinesTitle.getForeground());
		assertEquals("0",applet.lblScore.getText());
		assertFalse(tetris.isPaused());
		waitFor(()->tetris.getState()==Tetris.BSTHROWING);
		for(Color[] row:tetris.bricks)
			for(Color cell:row)
				assertSame(Color.BLACK,cell);
		// The clock restarts from zero; the pattern allows up to two seconds of play before it is
		// read.
		waitFor(()->applet.lblTime.getText().matches("0:0:[0-2]"));
	}
	
	@Test
	public void arrowsMoveThePieceUpToTheWallsAndLandedBricks() throws Exception {
		// With 1000 sub-steps per row, the piece stays on its first row while the arrows are
		// pressed.
		open("localhost","shifts","1000");
		press(S);
		waitFor(()->tetris.fallingElement.shifts==1);
		
		for(int i=0;i<10;i++)
			press(LEFT);
		assertEquals(0,columns().min().getAsInt());
		
		for(int i=0;i<10;i++)
			press(RIGHT);
		assertEquals(9,columns().max().getAsInt());
		
		// Fills the column just left of the piece on every row, so the next move left is refused.
		int column=columns().min().getAsInt()-1;
		for(Color[] row:tetris.bricks)
			row[column]=Color.CYAN;
		Point before=brick(0);
		press(LEFT);
		assertEquals(before,brick(0));
	}
	
	/** A T piece one row down, where every state fits, held there by many sub-steps. */
	void crawlingTesla() throws Exception {
		open("localhost","shifts","1000");
		FallingElement tesla=replace(new ElementTesla(tetris.createImage(20,20)));
		press(S);
		// shifts reaching 1 shows that play has started and the piece has entered its first row.
		waitFor(()->tesla.shifts==1);
	}
	
	/** The stem, brick 0, ends right of the pivot after a right turn and left of it after a left one. */
	void assertTurn(int key,int side) throws Exception {
		crawlingTesla();
		Point pivot=brick(2);
		
		press(key);
		
		assertEquals(pivot,brick(2));
		assertEquals(new Point(pivot.x+side,pivot.y),brick(0));
	}
	
	@Test
	public void upTurnsThePieceRight() throws Exception {
		assertTurn(UP,1);
	}
	
	@Test
	public void downTurnsThePieceLeft() throws Exception {
		assertTurn(DOWN,-1);
	}
	
	@Test
	public void spaceDropsOnlyThePieceThatIsFalling() throws Exception {
		open("localhost");
		press(S);
		FallingElement piece=tetris.fallingElement;
		
		press(SPACE);
		
		// Rapid is set by the drop and cleared again once the next piece takes over.
		assertTrue(applet.gameActionsThread.getRapid());
		waitFor(()->tetris.fallingElement!=piece);
		assertFalse(applet.gameActionsThread.getRapid());
	}
	
	@Test
	public void aFullRowIsRemovedAndCountedAndRaisesTheLevel() throws Exception {
		open("localhost");
		tetris.bricks[18][0]=Color.CYAN;
		
		dropSquareIntoGap();
		
		assertEquals("1",applet.lblLines.getText());
		// The asserted values show the level rising to 1 and the delay falling to 220 after one
		// line; with 200 at level 2 and 140 at level 5 in other tests, the delay falls by 20 per
		// level.
		assertEquals("14",applet.lblScore.getText());
		assertSame(Color.CYAN,tetris.bricks[19][0]);
		assertSame(Color.RED,tetris.bricks[19][4]);
		assertSame(Color.BLACK,tetris.bricks[19][1]);
		assertSame(Color.BLACK,tetris.bricks[18][0]);
		assertEquals(1,tetris.getLevel());
		assertEquals(220,applet.gameActionsThread.delay);
	}
	
	@Test
	public void theLevelStaysUntilTheLinesReachItsThreshold() throws Exception {
		open("localhost");
		tetris.setLevel(2);
		tetris.lines=2;
		
		dropSquareIntoGap();
		
		assertEquals("3",applet.lblLines.getText());
		assertEquals(2,tetris.getLevel());
		assertEquals(200,applet.gameActionsThread.delay);
	}
	
	@Test
	public void aPieceOverTheWallEndsTheGame() throws Exception {
		open("localhost");
		
		overlapSpawn();
		
		waitFor(()->applet.lblLinesTitle.getText().equals("Game over"));
		assertEquals(Color.RED,applet.lblLinesTitle.getForeground());
		assertEquals(Tetris.BSGAMEOVER,tetris.getState());
		waitFor(()->waiting(applet.gameActionsThread)&&waiting(applet.timeCountingThread));
	}
	
	@Test
	public void gameOverOnTheGamesSiteSendsTheResult() throws Exception {
		open("games-site.example");
		
		output(this::overlapSpawn,"stat: tetris 0");
	}
	
	@Test
	public void statisticsAreSentOnlyFromTheListedHosts() throws Exception {
		String[] hosts={"www.games-site.example","Games-Site.Example","games-site.example.org","localhost"};
		// Subdomains and other letter case of the listed domain send results, but a longer domain
		// or localhost does not.
		boolean[] sent={true,true,false,false};
		for(int i=0;i<hosts.length;i++) {
			open(hosts[i]);
			String out=output(()->TetrisApplet.sendStat("tetris",0),null);
			assertEquals(hosts[i],sent[i],out.contains("tetris 0"));
			// Each host needs its own applet, so the previous one is closed inside the loop.
			close();
		}
	}
	
	@Test
	public void timeShowsHoursMinutesSecondsWithoutThePausedTime() throws Exception {
		// 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as 1:2:5.
		playFor(3725,"1:2:");
		
		press(P);
		waitFor(()->waiting(applet.timeCountingThread));
		String paused=applet.lblTime.getText();
		// Moving the start back an hour while paused does not show once play resumes, so the time
		// passed during a pause is not counted.
		applet.timeCountingThread.startTime-=3600;
		press(S);
		
		waitFor(()->!applet.lblTime.getText().equals(paused));
		assertTrue(applet.lblTime.getText().startsWith("1:2:"));
	}
	
	/** A resume that comes after the clock has seen the pause, but before it waits, is not lost. */
	@Test
	public void aResumeRightAfterTheClockSeesThePauseKeepsItCounting() throws Exception {
		open("localhost");
		press(S);
		Thread clock=applet.timeCountingThread;
		// Holding the Tetris monitor stalls the clock thread inside its own class after it has
		// seen the stop. The resume is then issued before the lock is released, in the gap before
		// the clock starts waiting.
		synchronized(tetris) {
			applet.actionStop();
			waitFor(()->clock.getState()==Thread.State.BLOCKED&&clock.getStackTrace()[0].getClassName().equals(TimeCountingThread.class.getName()));
			applet.actionStart();
		}
		String shown=applet.lblTime.getText();
		waitFor(()->!applet.lblTime.getText().equals(shown));
	}
	
	@Test
	public void parametersSetTheBoardTheKeysAndTheFirstDelay() throws Exception {
		// The board becomes 12 wide and 15 high, the left and start actions move to codes 65 and
		// 71, and level 5 gives a first delay of 140.
		open("localhost","hBricks","12","vBricks","15","shifts","1000","keyMoveLeft","65","keyStart","71","level","5");
		assertEquals(15,tetris.bricks.length);
		assertEquals(12,tetris.bricks[0].length);
		assertEquals(140,applet.gameActionsThread.delay);
		
		press(S);
		// Once start has been remapped, S no longer starts the game.
		assertTrue(tetris.isPaused());
		press(71);
		waitFor(()->tetris.fallingElement.shifts==1);
		assertEquals(1000,FallingElement.totalShifts);
		int x=brick(0).x;
		// The left arrow no longer moves the piece; only the remapped code does.
		press(LEFT);
		assertEquals(x,brick(0).x);
		press(65);
		assertEquals(x-1,brick(0).x);
	}
	
	@Test
	public void aMalformedParameterStopsInitBeforeAnythingIsBuilt() throws Exception {
		// A non-numeric board height.
		open("localhost","vBricks","twenty");
		applet.start();
		applet.stop();
		
		assertNull(applet.tetris);
		assertNull(applet.getJMenuBar());
		assertEquals(0,applet.getContentPane().getComponentCount());
	}
}
