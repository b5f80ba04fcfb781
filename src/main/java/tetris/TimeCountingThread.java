package tetris;

import javax.swing.JLabel;

/**
 * Daemon thread that shows elapsed play time as h:m:s without padding, e.g. 3725 seconds shows as
 * 1:2:5.
 */
class TimeCountingThread extends Thread
{
	/**
	 * Restarts the count from the current second. currentTime ends as 0 unless a second boundary
	 * falls between the two reads.
	 */
	public void zero()
	{
		startTime=System.currentTimeMillis()/1000;
		currentTime=(System.currentTimeMillis()/1000)-startTime;
	}
	
	public TimeCountingThread(JLabel _lblTime,Tetris _tetris,boolean _paused)
	{
		tetris=_tetris;
		
		lblTime=_lblTime;
		
		this.setDaemon(true);
		this.setPriority(Thread.MIN_PRIORITY);
	}
	
	public void run()
	{
		startTime=System.currentTimeMillis()/1000;
		
		while(true)
		{
			currentTime=(System.currentTimeMillis()/1000)-startTime;
			
			lblTime.setText(currentTime/3600+":"+
					currentTime%3600/60+":"+
					currentTime%60);
			// The label is updated before waiting, so it keeps the paused value. After waking,
			// startTime becomes now minus currentTime: 90 shown, woken at clock second 500, gives
			// 410.
			if(tetris.isPaused())
			{
				synchronized(tetris)
				{
					try
					{
						// Checked again under the monitor, so a resume that came after the first
						// check is not missed.
						if(tetris.isPaused())
							tetris.wait();
					}
					catch(InterruptedException ie)
					{
						
					}
				}
				
				// shift the start so the paused interval is not counted
				startTime=System.currentTimeMillis()/1000-currentTime;
			}
			
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException ie)
			{
				
			}
		}
		
		
	}
	
	protected JLabel lblTime;
	protected long startTime;
	protected long currentTime;
	
	protected Tetris tetris;
	
	
}
