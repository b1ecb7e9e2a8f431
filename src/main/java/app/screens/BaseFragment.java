/*
 * Declares an empty abstract class with no members that extends only Object.
 */
package app.screens;

public abstract class BaseFragment {}
