/*
 * Callback contract reporting a scroll through an int time and mode.
 */
package com.t.markcal.inter;

public interface ListViewScrollerInterface {

    void onScroll(int time,int mode);
}
