package stat;

/**
 * Stand-in for the games site's statistics server, which is not part of this project. It writes
 * the game and the result as one line on standard output instead of sending them.
 */
public class InfoSender {
	public static void sendInfo(String game,int result) {
		System.out.println("stat: "+game+" "+result);
	}
}
