/*
 * Four-argument callback interface; invoke takes P1 through P4 and returns R.
 */
package app.function;

import core.FunctionBase;

public interface Function4<P1, P2, P3, P4, R> extends FunctionBase<R> {
	R invoke(P1 arg1, P2 arg2, P3 arg3, P4 arg4);
}
