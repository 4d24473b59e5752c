/*
 * Groups three byte arrays as package-visible mutable state with no behaviour.
 */
package app.engine;

final class AnimationState {

    byte[] playState;

    byte[] frameTicks;

    byte[] frameIndex;
}
