/*
 * Callbacks a list raises when a row drag starts, swaps and ends.
 */
package com.melbetec.waves.apps.gunv.sort;

import android.view.View;

public interface DragListener {
    void dragStarted(int position, View view);
    void dragDropped(int position);
    void dragShuffle(int p1, int p2);
}
