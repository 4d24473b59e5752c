package unnamed;

import app.engine.Matcher;

// depth order of the map's sprites: the one standing higher up is drawn first
final class SpriteComparator implements Matcher {

	public final boolean matches(Object source, Object target) {
		return ((Movable) source).getY() < ((Movable) target).getY();
	}

	public final boolean matchesReverse(Object source, Object target) {
		return ((Movable) source).getY() <= ((Movable) target).getY();
	}
}
