/*
 * Drives the game loop: each pass advances the board one step under its monitor, refreshes labels
 * and speed after a piece lands, blocks while paused, then sleeps. Pause and resume share the
 * Tetris object's monitor, so resuming needs a notify on it.
 */
package tetris;

import java.awt.Color;

import javax.swing.JLabel;

class GameActionsThread extends Thread{
	protected Tetris tetris;
	protected int delay;
	protected JLabel lblLines;
	protected JLabel lblScore;
	protected JLabel lblLinesTitle;
	protected boolean rapid=false;
	
	public GameActionsThread(Tetris _tetris, int _delay, JLabel _lblLines, JLabel _lblLinesTitle, JLabel _lblScore, boolean _paused){
		lblLines=_lblLines;
		lblScore=_lblScore;
		lblLinesTitle=_lblLinesTitle;
		tetris=_tetris;
		delay=_delay;
	}
	
	public void setRapid(boolean _rapid){
		rapid=_rapid;
	}
	
	public boolean getRapid(){
		return rapid;
	}
	
	public void run(){			
		while(true){
			synchronized(tetris){
			// A false step means game over: show it, pause so the loop blocks, and report the
			// result.
			if(!tetris.step()){
				lblLinesTitle.setForeground(Color.RED);
				lblLinesTitle.setText(TetrisApplet.resourceBundle.getString("GameOver"));
				tetris.setPaused(true);
				TetrisApplet.sendStat(TetrisApplet.gameName, 0);
			}
			}
			if (tetris.getState()==Tetris.BSCREATING) {
				lblLines.setText(""+tetris.getLines());
				lblScore.setText(""+tetris.getScore());
				// Levels rise when total lines reach 2^level: level 0 needs 1 line, level 3 needs
				// 8.
				if (tetris.getLines() >= tetris.getLevelThreshold()) tetris.setLevel(tetris.getLevel()+1);
				// Level 2 gives (12 - 2) * 20 = 200 ms per step.
				delay=(12-(tetris.getLevel()))*20;
				rapid=false;
			}
			if(tetris.isPaused()){
				synchronized(tetris){
				try{
					// Checked again under the monitor, so a resume that came after the first check
					// is not missed.
					if(tetris.isPaused())
						tetris.wait();
				}
				catch (InterruptedException interrupted){}
				}
			}
			try{
				// Rapid mode, cleared when the next piece is created, divides the delay by 8: 200
				// ms becomes 25 ms.
				if (rapid)
					GameActionsThread.sleep(delay/8);
				else
					GameActionsThread.sleep(delay);
			}
			catch(InterruptedException interrupted){}
		}
	}
}
