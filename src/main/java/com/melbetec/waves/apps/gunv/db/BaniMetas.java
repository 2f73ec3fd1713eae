/*
 * Reads bani metadata from the app's array and string resources. Two methods return the per-kosh
 * ang index and title arrays. A third returns, for each bani type, its id bound arrays plus
 * captions, packed into a BaniStatVO. Every call reads the resources again, and nothing is cached.
 */
package com.melbetec.waves.apps.gunv.db;

import android.content.Context;
import android.content.res.Resources;

import com.melbetec.waves.apps.gunv.GNConstants;
import com.melbetec.waves.apps.gunv.R;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;

public class BaniMetas {

	/**
	 * Only SGGS gets its own array; every other kosh, NITNEM and VBG included, gets the Dasam
	 * index array.
	 */
	public static int[] getAngIndicesArr(Context ctx, GranthKosh kosh) {
		int resId = kosh == GranthKosh.SGGS ? R.array.bani_ang_titles_sggs_index : R.array.bani_ang_titles_dasam_index;
		return ctx.getResources().getIntArray(resId);
	}

	/**
	 * Uses the same SGGS-or-Dasam choice as getAngIndicesArr, but returns the names array.
	 */
	public static String[] getAngTitlesArr(final Context ctx, final GranthKosh kosh) {
		int resId = kosh == GranthKosh.SGGS ? R.array.bani_ang_titles_sggs_names : R.array.bani_ang_titles_dasam_names;
		return ctx.getResources().getStringArray(resId);
	}

	/**
	 * Loads the id bounds and captions of the given bani from resources.
	 * 
	 * @param ctx
	 * @param bani
	 */
	public static BaniStatVO getBaniIndexBounds(final Context ctx, final GNConstants.BaniType bani) {
		// idBounds holds one int array per resource. Most banis use two rows (A and B), while
		// Aasa_Di_Waar uses four, adding the chhants pair as rows 2 and 3.
		int[][] idBounds = null;
		String[] sbTitles = null;
		String sbSubTitle = null;
		final Resources res = ctx.getResources();
		// Each case sets either sbSubTitle, one caption for the whole bani, or sbTitles, a caption
		// per part. Only Baarah_Maahaa takes the per-part array, so its sbSubTitle stays null, and
		// the others leave sbTitles null.
		switch (bani) {
			case JAPUJI:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.japuji_sahib_A);
				idBounds[1] = res.getIntArray(R.array.japuji_sahib_B);
				sbSubTitle = res.getString(R.string.bani_cation_japuji_sahib);
				break;
			case JAAP:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.jaap_sahib_A);
				idBounds[1] = res.getIntArray(R.array.jaap_sahib_B);
				sbSubTitle = res.getString(R.string.bani_cation_jaap_sahib);
				break;
			case SWAIYEE:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.tavparshad_swaiyee_A);
				idBounds[1] = res.getIntArray(R.array.tavparshad_swaiyee_B);
				sbSubTitle = res.getString(R.string.bani_cation_swaiyee);
				break;
			case Shabad_Hazaree:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.shabad_hazaree_A);
				idBounds[1] = res.getIntArray(R.array.shabad_hazaree_B);
				sbSubTitle = res.getString(R.string.bani_cation_shabad_hazaree);
				break;
			case Sidh_Gosht:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.sidh_gosht_A);
				idBounds[1] = res.getIntArray(R.array.sidh_gosht_B);
				sbSubTitle = res.getString(R.string.bani_cation_sidh_gosht);
				break;
			case Chaupaee:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.chaupaee_A);
				idBounds[1] = res.getIntArray(R.array.chaupaee_B);
				sbSubTitle = res.getString(R.string.bani_cation_chaupaee);
				break;
			case REHRAAS:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.rehraas_sahib_A);
				idBounds[1] = res.getIntArray(R.array.rehraas_sahib_B);
				sbSubTitle = res.getString(R.string.bani_cation_rehraas_sahib);
				break;
			case Anand_Sahib:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.anand_sahib_A);
				idBounds[1] = res.getIntArray(R.array.anand_sahib_B);
				sbSubTitle = res.getString(R.string.bani_cation_anand_sahib);
				break;
			case SOHILA:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.keertan_sohila_A);
				idBounds[1] = res.getIntArray(R.array.keertan_sohila_B);
				sbSubTitle = res.getString(R.string.bani_cation_keertan_sohila);
				break;
			case Baarah_Maahaa:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.baarah_maahaa_A);
				idBounds[1] = res.getIntArray(R.array.baarah_maahaa_B);
				sbTitles = res.getStringArray(R.array.baarah_maahaa_captions);
				break;
			case Aasa_Di_Waar:
				idBounds = new int[4][];
				idBounds[0] = res.getIntArray(R.array.aasa_di_waar_A);
				idBounds[1] = res.getIntArray(R.array.aasa_di_waar_B);
				idBounds[2] = res.getIntArray(R.array.chhants_4_adv_A);
				idBounds[3] = res.getIntArray(R.array.chhants_4_adv_B);
				sbSubTitle = res.getString(R.string.bani_cation_pauri);
				break;
			case SUKHMANI:
				idBounds = new int[2][];
				idBounds[0] = res.getIntArray(R.array.sukhmani_sahib_A);
				idBounds[1] = res.getIntArray(R.array.sukhmani_sahib_B);
				sbSubTitle = res.getString(R.string.bani_cation_asthpadi);
				break;
		}
		// The count passed in is the length of the first bounds array, which BaniStatVO stores
		// minus one. For example, an A array of 10 entries gives a count of 9.
		return new BaniStatVO(idBounds, idBounds[0].length, sbSubTitle, sbTitles);
	}
}
