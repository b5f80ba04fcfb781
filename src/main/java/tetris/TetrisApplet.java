/*
 * Runs a falling-block game as an applet. init reads the board size, key codes and level from
 * applet parameters, builds the game component, a dashboard of line, time and score labels and an
 * Actions menu, and creates two worker threads without starting them. The first start() launches
 * those threads with the game paused. From then on, keys and menu items drive play through
 * actionStart and actionStop, which set the game's paused flag and notify threads waiting on the
 * game object's monitor.
 */
package tetris;

import adv.AdvPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import stat.InfoSender;

public class TetrisApplet extends JApplet{
	
	protected static boolean created=false;
	
	public static ResourceBundle resourceBundle;
	
	public static final String gameName="tetris";
	
	/**
	 * Cleared by init only when the code base host matches one of two site names; while it stays
	 * true, sendStat sends nothing.
	 */
	public static boolean localRun=true;
	
	/**
	 * Any RuntimeException from InfoSender is swallowed, so a failed report cannot stop the game.
	 */
	public static void sendStat(String game,int result) {
		if(!localRun) {
			try
			{
				InfoSender.sendInfo(game, result);
			}catch(RuntimeException rte) {
				
			}
		}
	}
	
	public void init()
	{
		if(this.getCodeBase().getHost().equalsIgnoreCase("games-site.example")||
		   this.getCodeBase().getHost().equalsIgnoreCase("www.games-site.example"))
			localRun=false;
		
		// The bundle is looked up before anything else that needs strings, because the labels and
		// menu items below read their text from it.
		resourceBundle=ResourceBundle.getBundle("tetris/res/strings",Locale.getDefault());
		
		if(created)
		{
		}
		created=true;
		
		Color[] gameColors=new Color[10];
		gameColors[0]=Color.GRAY;
		gameColors[1]=Color.YELLOW;
		
		gameColors[2]=Color.BLACK;
		gameColors[3]=Color.RED;
		gameColors[4]=Color.BLUE;
		gameColors[5]=Color.GREEN;
		gameColors[6]=Color.MAGENTA;
		gameColors[7]=Color.PINK;
		gameColors[8]=Color.ORANGE;
		gameColors[9]=Color.LIGHT_GRAY;
		
		try
		{
			// Each parameter is optional and falls back to its default when absent. A value that
			// is present but not an integer jumps to the catch, leaving tetris null so start()
			// later does nothing.
			hBricks=(getParameter("hBricks")!=null)?(Integer.parseInt(getParameter("hBricks"))):10;
			vBricks=(getParameter("vBricks")!=null)?(Integer.parseInt(getParameter("vBricks"))):20;
			shifts=(getParameter("shifts")!=null)?(Integer.parseInt(getParameter("shifts"))):3;
			keyMoveLeft=(getParameter("keyMoveLeft")!=null)?(Integer.parseInt(getParameter("keyMoveLeft"))):37;
			keyMoveRight=(getParameter("keyMoveRight")!=null)?(Integer.parseInt(getParameter("keyMoveRight"))):39;
			keyTurnLeft=(getParameter("keyTurnLeft")!=null)?(Integer.parseInt(getParameter("keyTurnLeft"))):40;
			keyTurnRight=(getParameter("keyTurnRight")!=null)?(Integer.parseInt(getParameter("keyTurnRight"))):38;
			keyThrow=(getParameter("keyThrow")!=null)?(Integer.parseInt(getParameter("keyThrow"))):32;
			keyPause=(getParameter("keyPause")!=null)?(Integer.parseInt(getParameter("keyPause"))):80;
			keyStart=(getParameter("keyStart")!=null)?(Integer.parseInt(getParameter("keyStart"))):83;
			level=(getParameter("level")!=null)?(Integer.parseInt(getParameter("level"))):0;
		}
		catch(NumberFormatException nfe)
		{
			initialized=false;
			return;
		}
		
		// A higher level gives a smaller delay: level 0 gives (12-0)*20 = 240, and level 11 gives
		// 20.
		int delay=(12-level)*20;
		
		tetris=new Tetris(hBricks,vBricks,shifts,gameColors);
		
		tetris.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Every move and turn holds the game object's monitor, the same one actionStart
				// notifies on. Only the pause and start keys are still handled while paused.
				if(e.getKeyCode()==keyThrow&&!paused)
					gameActionsThread.setRapid(true);
				
				if(e.getKeyCode()==keyMoveLeft&&!paused)
					synchronized(tetris)
					{
						tetris.moveFallingLeft();
					}
				
				if(e.getKeyCode()==keyMoveRight&&!paused)
					synchronized(tetris)
					{
						tetris.moveFallingRight();
					}
				
				if(e.getKeyCode()==keyTurnLeft&&!paused)
					synchronized(tetris)
					{
						tetris.turnFallingLeft();
					}
				
				if(e.getKeyCode()==keyTurnRight&&!paused)
					synchronized(tetris)
					{
						tetris.turnFallingRight();
					}
				
				if(e.getKeyCode()==keyPause)
				{
					actionStop();
				}
				
				if(e.getKeyCode()==keyStart)
				{
					actionStart();
				}
			}
			
		});
		
		lblLines=new JLabel("0");
		lblLines.setHorizontalAlignment(JLabel.CENTER);
		lblTime=new JLabel("0");
		lblTime.setHorizontalAlignment(JLabel.CENTER);
		lblScore=new JLabel("0");
		lblScore.setHorizontalAlignment(JLabel.CENTER);
		
		lblLinesTitle=new JLabel(resourceBundle.getString("Lines"));
		lblTimeTitle=new JLabel(resourceBundle.getString("Time"));
		lblScoreTitle=new JLabel(resourceBundle.getString("Score"));
		
		pnlLines=new JPanel();
		pnlTime=new JPanel();
		pnlScore=new JPanel();
		pnlDashBoard=new JPanel();
		
		pnlMenu=new JPanel();
		
		pnlDashBoard.setLayout(new GridLayout(1,3));
		
		pnlTime.setLayout(new GridLayout(2,1));
		pnlLines.setLayout(new GridLayout(2,1));
		pnlScore.setLayout(new GridLayout(2,1));
		
		pnlTime.setBackground(Color.GRAY);
		lblTimeTitle.setForeground(Color.YELLOW);
		lblTime.setForeground(Color.WHITE);
		pnlScore.setBackground(Color.GRAY);
		lblScoreTitle.setForeground(Color.YELLOW);
		lblScore.setForeground(Color.WHITE);
		pnlLines.setBackground(Color.GRAY);
		lblLinesTitle.setForeground(Color.YELLOW);
		lblLines.setForeground(Color.WHITE);
		
		pnlTime.add(lblTimeTitle);
		pnlTime.add(lblTime);
		pnlScore.add(lblScoreTitle);
		pnlScore.add(lblScore);
		pnlLines.add(lblLinesTitle);
		pnlLines.add(lblLines);
		
		pnlDashBoard.setBackground(Color.GRAY);
		pnlDashBoard.setForeground(Color.WHITE);
		
		pnlDashBoard.add(pnlLines);
		pnlDashBoard.add(pnlTime);
		pnlDashBoard.add(pnlScore);
		
		// Popups are made heavyweight so the menu can draw over the heavyweight AWT Panel added
		// below.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		
		menuBar=new JMenuBar();
		menu=new JMenu(resourceBundle.getString("Actions"));
		menu.setMnemonic(KeyEvent.VK_A);
		menuBar.add(menu);
		
		menuItem=new JMenuItem(resourceBundle.getString("New_game"),KeyEvent.VK_T);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,ActionEvent.ALT_MASK));
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				startNewGame();
			}
		});
		
		menuItem=new JMenuItem(resourceBundle.getString("Stop"),KeyEvent.VK_T);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,ActionEvent.ALT_MASK));
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				actionStop();
			}
		});
		
		menuItem=new JMenuItem(resourceBundle.getString("Start"),KeyEvent.VK_T);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.ALT_MASK));
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				actionStart();
			}
		});
		
		// These sizes are only initial; BorderLayout sets the final bounds when the content pane
		// is validated.
		pnlDashBoard.setSize(getContentPane().getWidth(),(int)(getContentPane().getHeight()*0.2));
		menuBar.setSize(getContentPane().getWidth(),(int)(getContentPane().getHeight()*0.1));
		
		this.setLayout(new BorderLayout());
		
		this.setJMenuBar(menuBar);
		add(pnlDashBoard,BorderLayout.NORTH);
		AdvPanel advPanel=new AdvPanel(this,12);
		Panel panel=advPanel.getPanel();
		add(panel,BorderLayout.SOUTH);
		add(tetris,BorderLayout.CENTER);
		
		getContentPane().validate();
		
		this.setVisible(true);
		
		// The threads are built here but started only by the first start(), after the board is
		// prepared and paused. The game object is handed to both threads, and TimeCountingThread
		// waits on it while paused.
		gameActionsThread=new GameActionsThread(tetris,delay,lblLines,lblLinesTitle,lblScore,paused);
		timeCountingThread=new TimeCountingThread(lblTime,tetris,paused);
		
		
	}
	
	/**
	 * Clears the board, the score and line labels and the clock, and restores the lines title's
	 * colour and text from the bundle. It then resumes play, so New game works whether or not the
	 * game was paused.
	 */
	protected void startNewGame()
	{
		tetris.initGame();
		
		lblScore.setText("0");
		lblLines.setText("0");
		
		timeCountingThread.zero();
		
		lblLinesTitle.setForeground(Color.YELLOW);
		lblLinesTitle.setText(resourceBundle.getString("Lines"));
		
		actionStart();
	}
	
	/**
	 * Sets the flag only and notifies no one; the worker threads notice the pause on their own.
	 */
	protected void actionStop()
	{
		paused=true;
		tetris.setPaused(paused);
	}
	
	/**
	 * The flag is cleared before notifyAll, so a thread woken from wait() sees that play has
	 * resumed. The notify must run inside the game object's monitor, or it throws
	 * IllegalMonitorStateException. Focus goes back to the game component so its key listener
	 * receives the next keys.
	 */
	protected void actionStart()
	{
		paused=false;
		tetris.setPaused(paused);
		
		synchronized(tetris)
		{
			tetris.notifyAll();
		}
		
		tetris.requestFocusInWindow();
	}
	
	/**
	 * The first call prepares the board, pauses it and launches both threads, so the player must
	 * press Start or choose New game. Later calls only resume. Does nothing if init returned early.
	 */
	public void start()
	{
		if(tetris==null)
			return;
		
		if(!initialized)
		{
			tetris.initGame();
			
			actionStop();
			
			gameActionsThread.start();
			timeCountingThread.start();
			
			initialized=true;
		}
		else
			actionStart();
	}
	
	/**
	 * Pauses the game like actionStop but returns at once if the first start() never ran, for
	 * example when init gave up on a bad parameter.
	 */
	public void stop()
	{
		if(!initialized)
			return;
		
		paused=true;
		tetris.setPaused(paused);
	}
	
	/**
	 * Mirrors the flag pushed to the game object; the key listener reads this copy to ignore move
	 * keys while paused.
	 */
	protected boolean paused;
	
	/**
	 * Set once the first start() has prepared the game and launched
	 * the worker threads; later start() calls only resume the game.
	 */
	protected boolean initialized;
	
	/**
	 * Stays null when init returns early on a bad parameter. Besides being the game component, the
	 * same object serves as the lock and the wait/notify monitor shared with the worker threads.
	 */
	protected Tetris tetris;
	
	protected GameActionsThread gameActionsThread;
	protected TimeCountingThread timeCountingThread;
	
	protected JLabel lblLines;
	protected JLabel lblTime;
	
	protected JLabel lblLinesTitle;
	protected JLabel lblTimeTitle;
	protected JLabel lblScoreTitle;
	
	protected JLabel lblScore;
	
	protected JPanel pnlScore;
	protected JPanel pnlLines;
	protected JPanel pnlTime;
	protected JPanel pnlDashBoard;
	protected JPanel pnlMenu;
	
	protected JMenuBar menuBar;
	protected JMenu menu;
	protected JMenuItem menuItem;
	
	/**
	 * Board dimensions in bricks, passed to the Tetris constructor; the defaults are 10 wide and
	 * 20 tall.
	 */
	protected int vBricks;
	protected int hBricks;
	protected int shifts;
	
	/**
	 * Key codes compared against KeyEvent.getKeyCode() in the listener built by init.
	 */
	protected int keyMoveLeft;
	protected int keyMoveRight;
	protected int keyTurnLeft;
	protected int keyTurnRight;
	protected int keyThrow;
	protected int keyPause;
	protected int keyStart;
	
	/**
	 * Sets the delay in init; a larger level gives a smaller delay, and level 12 gives a delay of
	 * 0.
	 */
	protected int level;
}
