package app.engine;

/**
 * Structure.
 * 
 */
public class GlyphTable
{

	protected String[]	names		= null;

	protected String[]	keys		= null;

	protected String[]	labels		= null;

	/**
	 * Divisors for {@link #getScaledAdvance(int)}.
	 */
	protected byte[]	divisors	= null;

	protected String[]	alternates	= null;

	protected String[]	descriptions= null;

	protected byte[]	advances	= null;

	/**
	 * Returns the advance divided by its divisor.
	 */
	public final int getScaledAdvance(int i)
	{
		return advances[i] / divisors[i];
	}

	/**
	 * Returns the advance.
	 */
	public final int getAdvance(int i)
	{
		return advances[i];
	}
}
