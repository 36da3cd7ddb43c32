/*
 * Two-argument callback interface; invoke takes a P1 and P2, returning R.
 */
package app.function;

import core.FunctionBase;

public interface Function2<P1, P2, R> extends FunctionBase<R> {
	R invoke(P1 arg1, P2 arg2);
}
