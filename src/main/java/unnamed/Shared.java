package unnamed;

final class Shared
{
	/**
	 * Reads Game.instance once, when this class is first initialized.
	 */
	static final Game assets = Game.instance;

	/**
	 * Private so no instances can be created.
	 */
	private Shared()
	{
	}
}
