/*
 * Stand-in for the game, which is not part of this project: the launcher starts this class as the
 * game's main class. It prints what it was given and exits; nothing of the game is rebuilt here.
 */
package bone008.syniobots;

import java.util.Arrays;

public class GLLauncher
{
	/**
	 * @param args the username, the locale id, then the launcher's own arguments
	 */
	public static void main(String[] args)
	{
		System.out.println("Stand-in game started");
		System.out.println("username: " + args[0]);
		System.out.println("locale: " + args[1]);
		System.out.println("arguments: " + Arrays.toString(Arrays.copyOfRange(args, 2, args.length)));
	}
}
