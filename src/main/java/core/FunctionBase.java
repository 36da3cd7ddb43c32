package core;

/**
 * Common parent of the app.function.FunctionN interfaces; R is the result type of invoke.
 */
public interface FunctionBase<R> {
}
