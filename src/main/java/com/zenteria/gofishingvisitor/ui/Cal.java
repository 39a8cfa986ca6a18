/*
 * Empty public class with no fields or methods of its own.
 */
package com.zenteria.gofishingvisitor.ui;

public class Cal {
}
