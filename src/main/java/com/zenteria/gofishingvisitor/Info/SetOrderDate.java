/*
 * Single callback through which a date string is handed to an implementer.
 */
package com.zenteria.gofishingvisitor.Info;

public interface SetOrderDate {
    void setDate(String date);
}
