/*
 * Declares an empty class with no fields or methods.
 */
package com.t.markcal.db;

public class DB {
}
