/*
 * Declares two ordering checks, strict and non-strict, between two arbitrary objects.
 */
package app.engine;

public interface Matcher {
    boolean lessThan(Object source, Object target);

    boolean lessOrEqual(Object source, Object target);
}
