package app.engine;

public interface Matcher {
    boolean matches(Object source, Object target);

    boolean matchesReverse(Object source, Object target);
}
