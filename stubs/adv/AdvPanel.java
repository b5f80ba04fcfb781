package adv;

import java.applet.Applet;
import java.awt.Panel;

/**
 * Stand-in for the games site's ad service, which is not part of this project. It only hands the
 * applet a blank panel where the ad would be shown.
 */
public class AdvPanel {
	protected Panel panel=new Panel();
	
	public AdvPanel(Applet applet,int id) {
	}
	
	public Panel getPanel() {
		return panel;
	}
}
