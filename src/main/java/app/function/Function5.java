/*
 * Five parameter types plus R over FunctionBase; declares no method itself.
 */
package app.function;

import core.FunctionBase;

public interface Function5<P1, P2, P3, P4, P5, R> extends FunctionBase<R> {
}
