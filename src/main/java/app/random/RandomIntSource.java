/*
 * Supplies nextRandomInt by delegating to nextInt on whatever Random the subclass returns.
 */
package app.random;

import java.util.Random;

public abstract class RandomIntSource extends AbstractRandom {
	@Override
	public int nextRandomInt() {
		return this.getRandom().nextInt();
	}

	public abstract Random getRandom();
}
