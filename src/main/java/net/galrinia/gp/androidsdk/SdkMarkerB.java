/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package net.galrinia.gp.androidsdk;

public final class SdkMarkerB {
}
