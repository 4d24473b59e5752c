package unnamed;

import app.engine.Matcher;

// depth order of the map's sprites: the one standing higher up is drawn first
final class SpriteComparator implements Matcher {

	public final boolean lessThan(Object source, Object target) {
		return ((Movable) source).getY() < ((Movable) target).getY();
	}

	public final boolean lessOrEqual(Object source, Object target) {
		return ((Movable) source).getY() <= ((Movable) target).getY();
	}
}
