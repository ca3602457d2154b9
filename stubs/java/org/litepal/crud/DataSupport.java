/*
 * Stand-in for LitePal's DataSupport, the older name of LitePalSupport.
 */
package org.litepal.crud;

public class DataSupport extends LitePalSupport {
}
