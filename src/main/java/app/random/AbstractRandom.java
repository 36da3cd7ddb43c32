package app.random;

/**
 * Base of the int random sources; subclasses decide where the numbers come from.
 */
public abstract class AbstractRandom {

	/**
	 * 次の乱数を返す
	 */
	public abstract int nextRandomInt();
}
