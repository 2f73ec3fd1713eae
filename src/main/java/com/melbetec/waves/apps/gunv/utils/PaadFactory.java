/*
 * Recycles TextViews inflated from one layout and styled with one size, typeface and color.
 * getPooledView hands out a free view, or inflates a new one, and records it as used. resetPools
 * returns every handed-out view to the free list at once, so views given out before a reset may be
 * handed out again after it.
 */
package com.melbetec.waves.apps.gunv.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.LinkedList;

public class PaadFactory
{
	private final float size;
	private final Typeface font;
	private final int layout;
	private final int color;
	private final LinkedList<TextView> poolUsed;
	private final LinkedList<TextView> poolFree;
	private final LayoutInflater layInf;
	
	public PaadFactory( Context ctx, float size, Typeface font, int layout, int color){
		layInf = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		this.size = size;
		this.font = font;
		this.layout = layout;
		this.color = color;
		poolFree = new LinkedList<TextView>();
		poolUsed = new LinkedList<TextView>();		
	}
	
	public int getFreeCount() {
		return poolFree.size();
	}
	
	public TextView getPooledView()
	{
		TextView paad = poolFree.poll();
		// Styling is applied only at inflation. A recycled view comes back with whatever text or
		// style changes the previous caller made.
		if( paad == null ) { //we are exhausted of pool - create view
			// The view is inflated with no parent, so the caller has to add it to a layout.
			paad = (TextView) layInf.inflate( layout, null );
			paad.setTextSize(size);
			paad.setTypeface(font);
			paad.setTextColor( color );
		}
		poolUsed.add( paad );
		return paad;
	}

	public int getUsedCount() {
		return poolUsed.size();
	}	
	
	public void resetPools() {
		poolFree.addAll( poolUsed );
		poolUsed.clear();
	}
}
