/*
 * One-argument callback interface; invoke maps a P1 to an R.
 */
package app.function;

import core.FunctionBase;

public interface Function1<P1, R> extends FunctionBase<R> {
	R invoke(P1 arg1);
}
