package unnamed;

final class Shared
{
	static final Resources assets = new Resources();

	private Shared()
	{
	}
}
