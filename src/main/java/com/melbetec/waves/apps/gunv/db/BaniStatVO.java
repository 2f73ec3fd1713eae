package com.melbetec.waves.apps.gunv.db;

import java.io.Serializable;

/**
 * Serializable, so it can be passed as an Intent or Bundle extra.
 */
public class BaniStatVO implements Serializable {

	private static final long serialVersionUID = 2094963782428369674L;

	public final int count; // one less than the given count
	public final int[][] idBounds;

	public final String caption; // optional caption
	public final String[] captions; // optional captions. set null if not needed


	public BaniStatVO(final int[][] _idBounds, final int ct, final String rootCaption, final String[] subCaps) {
		idBounds = _idBounds;
		// A ct of 10 gives count 9, the last index of a 10-element row.
		count = ct - 1;
		caption = rootCaption;
		captions = subCaps;
	}
}
