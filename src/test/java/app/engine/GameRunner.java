package app.engine;

/** Runs a test class beside the game: unnamed.Zombie started in MicroEmulator, headless. */
public class GameRunner extends MidletRunner {
	public GameRunner(Class<?> test) throws Exception {
		super(test, "unnamed.Zombie");
	}
}
