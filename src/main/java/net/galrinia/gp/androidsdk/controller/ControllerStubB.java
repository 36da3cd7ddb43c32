/*
 * An empty final class with no fields or methods.
 */
package net.galrinia.gp.androidsdk.controller;

public final class ControllerStubB {
}
