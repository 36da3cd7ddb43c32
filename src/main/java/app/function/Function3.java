/*
 * Three-argument callback interface; invoke takes P1, P2, P3 and returns R.
 */
package app.function;

import core.FunctionBase;

public interface Function3<P1, P2, P3, R> extends FunctionBase<R> {
	R invoke(P1 arg1, P2 arg2, P3 arg3);
}
