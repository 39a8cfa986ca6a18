/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.zenteria.gofishingvisitor.Info;

import java.io.Serializable;

public class CityInfo implements Serializable {
}
