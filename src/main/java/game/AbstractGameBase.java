/*
 * Empty abstract base type that declares no members or behavior.
 */
package game;

public abstract class AbstractGameBase  {
}
