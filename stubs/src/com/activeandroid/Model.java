// Stand-in for ActiveAndroid's Model base class (library not available); UserInfo only extends it.
package com.activeandroid;

/**
 * Lacks ActiveAndroid's save().
 */
public abstract class Model {
}
