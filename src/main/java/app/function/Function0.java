/*
 * Zero-argument callback interface whose invoke returns an R, typed through FunctionBase.
 */
package app.function;

import core.FunctionBase;

public interface Function0<R> extends FunctionBase<R> {
	R invoke();
}
