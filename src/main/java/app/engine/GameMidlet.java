package app.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base MIDlet that shows the game canvas and holds the key codes.
 */
public abstract class GameMidlet extends MIDlet
{

	/**
	 * Returns the screen for the given number.
	 */
	public abstract Scene getScreenAt(final int number);

	/**
	 * Sets up the first screens and returns the one shown at start.
	 */
	public abstract Scene getFirstScreen();

	/**
	 * Runs the given loading step; true once loading is done.
	 */
	public abstract boolean loadStep(final int step);

	public boolean	soundOn		= false;
	boolean			quitting	= false;

	protected int		logoCount	= 2;

	protected int	keyNull		= 0;
	protected int	frameDelay	= 70;
	protected int	keySoftLeft	= -6;
	protected int	keySoftRight= -7;

	protected int	key0		= 48;
	protected int	key1		= 49;
	protected int	key2		= 50;
	protected int	key3		= 51;
	protected int	key4		= 52;
	protected int	key5		= 53;
	protected int	key6		= 54;
	protected int	key7		= 55;
	protected int	key8		= 56;
	protected int	key9		= 57;
	protected int	keyStar		= 42;
	protected int	keyPound	= 35;
	protected int	keyFire		= -5;

	private GameCanvas display = null;

	/**
	 * Pause
	 */
	protected void pauseApp()
	{
		display.pause();
	}

	/**
	 * Resume
	 */
	protected void resume()
	{
		display.resume();
	}

	/**
	 * Creates and shows the canvas on first start, resumes it otherwise.
	 */
	protected void startApp()
	{
		if (display == null)
		{
			display = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(display);
			return;
		}
		resume();
	}

	/**
	 * Ends the midlet.
	 */
	protected void destroyApp(boolean arg0)
	{
		super.notifyDestroyed();
	}
}
