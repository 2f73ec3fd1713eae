/*
 * Runs one text search across up to three Granth-Kosh databases and shows the combined hits in a
 * list. The constructor opens each kosh and reads its FTS size once. executeQuickSearch conditions
 * the text, builds a WHERE clause for each open kosh and merges the cursors. It binds them through
 * a SimpleCursorAdapter that uses this object as both view binder and click listener. Taps and
 * context-menu actions read the _id and KOSH columns of the chosen row to open the view, start a
 * bookmark or pin a shortcut. closeResources closes the merged cursor and the koshes.
 */
package com.melbetec.waves.apps.gunv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melbetec.waves.apps.gunv.GNConstants.DB;
import com.melbetec.waves.apps.gunv.db.VWException;
import com.melbetec.waves.apps.gunv.db.VWKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.KOSHSTATUS;
import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.CommonUtils;
import com.melbetec.waves.apps.gunv.utils.FontCache;
import com.melbetec.waves.apps.gunv.utils.TransformEngine;
import com.melbetec.waves.apps.gunv.vo.BkmrkVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the quick search over all available Granth-Kosh databases and binds
 * the merged results to the given ListView.
 */
public class SearchAgent implements SimpleCursorAdapter.ViewBinder, AdapterView.OnItemClickListener {

	/**
	 * getQuery uses each constant's name directly as a column name in the kosh and koshfts tables,
	 * so renaming one changes the SQL.
	 */
	public enum SearchCriteria {
		ALPHA, GAMMA, GURMUKHI, ENGLISH
	}

	private final Context context;
	private final ListView listView;
	/**
	 * Compared with GURMUKHI_SEARCH codes: 'E' binds the phonetic column, 'D' passes text through
	 * the Hindi transform, and any other value binds gurmukhi as it is.
	 */
	private final char fontCode;

	private Analytics analytics = null;

	private SimpleCursorAdapter adapter = null;
	private MergeCursor quickCursor = null;

	private Typeface searchFont;

	/**
	 * Each field is null when that kosh could not be opened, and every search skips a null kosh.
	 */
	private VWKosh koshSGGS;
	private VWKosh koshVBGJ;
	private VWKosh koshDGSJ;

	/**
	 * FTS sizes read from preferences. A value of 0, which is also the default when the key is
	 * missing, makes getQuery fall back to LIKE for that kosh.
	 */
	private long sggsSize = 0;
	private long dgsjSize = 0;
	private long vbgjSize = 0;

	public SearchAgent(Context context, ListView list, char fontCode) {
		this.context = context;
		this.listView = list;
		this.fontCode = fontCode;
		this.searchFont = FontCache.resolveFontNeed(context, fontCode);

		analytics = Analytics.getInstance(context);

		initAllKosh();
	}

	/**
	 * <p>
	 * For ALPHA and GAMMA searches blanks are removed, so the words are
	 * searched as ONE STRING OF characters. <br/>
	 * <em>Compromise is that User cannot search with space for the EXACT Match.</em>
	 * <p>
	 * Also the `?` and `*` characters used in Search text are replaced with
	 * the SQL matching characters.
	 * 
	 * @param criteria
	 * @param searchStr
	 * @return the conditioned search text
	 */
	private String conditionSearchStr(SearchCriteria criteria, String searchStr) {

		String conditionedStr = searchStr;

		switch (criteria) {
		case ALPHA:
		case GAMMA:
			// Example for ALPHA: "ab? c*" becomes "abc?*" and then "abc_%", so ? matches one
			// character and * any run of characters in LIKE.
			conditionedStr = conditionedStr.replace(" ", "");
			// Replace the ? and * with SQL Matching characters
			conditionedStr = conditionedStr.replace('?', '_');
			conditionedStr = conditionedStr.replace('*', '%');
			break;
		default:
			break;
		}
		return conditionedStr;

	}

	/**
	 * Builds the WHERE clause; uses the FTS table for GURMUKHI and ENGLISH
	 * searches when the Kosh has FTS data.
	 */
	private String getQuery(SearchCriteria criteria, String str, long dataSize) {

		// Quotes are doubled so the search text stays inside the SQL literal
		String safeStr = str == null ? null : str.replace("'", "''");

		// Example: ALPHA with "ab_c" gives ALPHA LIKE '%ab_c%', a match anywhere in the column.
		String query = criteria.toString() + " LIKE " + "'%" + safeStr + "%'";

		// Only GURMUKHI and ENGLISH use FTS, and only when the kosh reports FTS data. Example:
		// GURMUKHI with "sat" gives rowid IN (SELECT docid FROM koshfts WHERE GURMUKHI MATCH
		// 'sat*'), a prefix match.
		if (dataSize > 0
				&& (criteria == SearchCriteria.GURMUKHI || criteria == SearchCriteria.ENGLISH)) {
			return "rowid IN (SELECT docid FROM koshfts WHERE "
					+ criteria.toString() + " MATCH " + "'" + safeStr + "*'" + ")";
		}
		return query;
	}

	/**
	 * open All Koshes NOW
	 */
	private void initAllKosh() {
		koshSGGS = openKosh(GranthKosh.SGGS);
		koshVBGJ = openKosh(GranthKosh.VBG);
		koshDGSJ = openKosh(GranthKosh.SDGS);

		SharedPreferences spVayu = context.getSharedPreferences(
				GNConstants.VAYU_META, Context.MODE_PRIVATE);

		// Keys are the enum name plus "_SIZE_FTS", for example SGGS_SIZE_FTS. They are read only
		// here, so a value stored later takes effect only in a new SearchAgent.
		sggsSize = spVayu.getLong(GranthKosh.SGGS.name() + "_SIZE_FTS", 0);
		dgsjSize = spVayu.getLong(GranthKosh.SDGS.name() + "_SIZE_FTS", 0);
		vbgjSize = spVayu.getLong(GranthKosh.VBG.name() + "_SIZE_FTS", 0);

	}

	private void openAng4ID(GranthKosh kosh, int selectedPID) {

		// The activity class is chosen per kosh. The row's _id goes in as the PID extra and the
		// kosh as the GRANTH_KOSH extra.
		Class<? extends KoshViewActivity> viewMapper = CommonUtils.resolveView4Kosh(kosh);

		Intent viewActIntent = new Intent(context, viewMapper);

		viewActIntent.putExtra(GNConstants.PID_2_DISP, selectedPID);
		viewActIntent.putExtra(GNConstants.GRANTH_KOSH, kosh);

		context.startActivity(viewActIntent);
		analytics.contentView(kosh, "SEARCH RESULTS");
	}


	/**
	 * Open a Granth-Kosh
	 * 
	 * @param kosh
	 * @return null if Kosh CANNOT be opened
	 */
	private VWKosh openKosh(GranthKosh kosh) {
		// Returns null both when the status is not OK and when opening throws, so callers only
		// need a null check.
		KOSHSTATUS koshStatus = VWKoshHelper.getKoshStatus(context, kosh);
		if (koshStatus != KOSHSTATUS.OK) {
			return null;
		}
		try {
			return VWKoshHelper.openKosh(kosh);
		} catch (VWException e) {
		}
		return null;

	}

	public void closeResources() {
		if (quickCursor != null) {
			quickCursor.close();
		}
		if (koshSGGS != null)
			koshSGGS.close();
		if (koshVBGJ != null)
			koshVBGJ.close();
		if (koshDGSJ != null)
			koshDGSJ.close();
	}

	/**
	 * 
	 * Handler for the context Menu labels of Search Results.
	 * 
	 * @param activity
	 *            Activity that starts the bookmark editor
	 * @param ctxLabel
	 *            context menu label selected by User
	 * @param pos
	 *            position of the selected search result
	 */
	public void contextMenuHandler(final Activity activity, final int ctxLabel,
			int pos) {

		// The adapter's item at pos is the merged cursor moved to that row, so the reads below
		// come from the selected result.
		@SuppressLint("Recycle")
		Cursor cursorSelected = (Cursor) adapter.getItem(pos);
		final int tukID = cursorSelected.getInt(cursorSelected
				.getColumnIndex(DB._id));

		final String db = cursorSelected.getString(cursorSelected
				.getColumnIndex("KOSH"));

		// Use of `db` is to check the `KoshName` obtained from MAIN Cursor
		final GranthKosh kosh = GranthKosh.valueOf(db);
		
		switch (ctxLabel) {

		case R.id.search_ctx_menu_bookmark:
		case R.id.search_ctx_menu_pin:

			// These column reads are done only for bookmark and pin, before the dialog opens,
			// because the values are captured into the Save listener.
			final String ang = cursorSelected.getString(cursorSelected
					.getColumnIndex(GURMUKHI_SEARCH.ANG));
			final String gTuk = cursorSelected.getString(cursorSelected
					.getColumnIndex(GURMUKHI_SEARCH.gurmukhi));
			String phoneticEng = cursorSelected.getString(cursorSelected
					.getColumnIndex(GURMUKHI_SEARCH.phonetic));

			final EditText etxt = new EditText(context);
			etxt.setText(phoneticEng);
			etxt.selectAll();

			AlertDialog dialog = new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_input_get)
					.setTitle(R.string.gui_title_bookmark_memo).setView(etxt)
					.setPositiveButton("Save", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// DB Field(s)
							String tMemo = etxt.getText().toString();

							// A bookmark goes through GroupPickerActivity for a result with
							// REQ_BOOKMARK, while a pin creates a shortcut straight away. Both use
							// the memo as edited in the dialog, which starts as the phonetic text.
							if (ctxLabel == R.id.search_ctx_menu_bookmark) {
								BkmrkVO bkmrkVO = new BkmrkVO(tukID, ang, gTuk,
										tMemo, db);
								Intent editBkmrkIntent = new Intent(context,
										GroupPickerActivity.class);
								editBkmrkIntent.putExtra(GNConstants.BKMRK_CREATE_VO,
										bkmrkVO);
								activity.startActivityForResult(
										editBkmrkIntent,
										SearchActivity.REQ_BOOKMARK);

							}
							if (ctxLabel == R.id.search_ctx_menu_pin) {

								CommonUtils.shortcut4Bookmark(context, tukID, db, tMemo);
							}

						}
					}).create();
			dialog.show();

			break;

		case R.id.search_ctx_menu_open_ang:
			openAng4ID(kosh, tukID);
			break;
		}

	}

	public int executeQuickSearch(SearchCriteria criteria, String searchText) {

		// Stays -1 when no kosh is open, so callers can tell "nothing searched" from 0 hits.
		int cursorCount = -1;

		List<Cursor> cursorList = new ArrayList<Cursor>(3);

		String query = null;

		String searchStr = conditionSearchStr(criteria, searchText);

		// Results merge in the order SGGS, SDGS, VBG. Every query selects the same five columns in
		// the same order so the merged cursor has one layout.
		if (koshSGGS != null && koshSGGS.isOpen()) {
			query = "SELECT _id, 'SGGS' as KOSH, ang, gurmukhi, phonetic FROM kosh WHERE "
					+ getQuery(criteria, searchStr, sggsSize);
			Cursor cursor = koshSGGS.rawQuery(query, null);
			cursor.getCount();

			cursorList.add(cursor);
		}

		if (koshDGSJ != null && koshDGSJ.isOpen()) {
			query = "SELECT _id, 'SDGS' as KOSH, ang, gurmukhi, phonetic FROM kosh WHERE "
					+ getQuery(criteria, searchStr, dgsjSize);
			Cursor cursor = koshDGSJ.rawQuery(query, null);
			cursor.getCount();

			cursorList.add(cursor);
		}

		if (koshVBGJ != null && koshVBGJ.isOpen()) {
			// VBG has no ang column, so vaar and pauri are joined into one, for example vaar 3 and
			// pauri 12 give "3:12".
			query = "SELECT _id, 'VBG'  as KOSH, vaar||':'||pauri as ang, gurmukhi, phonetic FROM kosh WHERE "
					+ getQuery(criteria, searchStr, vbgjSize);
			Cursor cursor = koshVBGJ.rawQuery(query, null);
			cursor.getCount();

			cursorList.add(cursor);
		}

		// The previous result cursor is closed before the new one replaces it, even when no kosh
		// is open and the list keeps its adapter.
		if (quickCursor != null) {
			quickCursor.close();
			quickCursor = null;
		}

		if (cursorList.size() > 0) {

			quickCursor = new MergeCursor(cursorList.toArray(new Cursor[cursorList.size()]));

			cursorCount = quickCursor.getCount();

			// Cursor column indexes are _id 0, KOSH 1, ang 2, gurmukhi 3 and phonetic 4.
			// setViewValue relies on this order.
			String col2bind = fontCode == GURMUKHI_SEARCH.ASCII_CODE ? GURMUKHI_SEARCH.phonetic
					: GURMUKHI_SEARCH.gurmukhi;

			// The adapter and click listener are set up on the first search only. Later searches
			// swap in the new cursor and set the adapter again, since resetList may have removed
			// it.
			if (adapter == null) {

				adapter = new SimpleCursorAdapter(context,
						R.layout.quick_searchlist, quickCursor, new String[] {
								DB._id, col2bind }, new int[] {
								R.id.qsearch_srno, R.id.qsearch_txt }, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
				adapter.setViewBinder(this);

				listView.setAdapter(adapter);

				listView.setOnItemClickListener(this);
			} else {
				adapter.changeCursorAndColumns(
						quickCursor,
						new String[] { DB._id, col2bind },
						new int[] { R.id.qsearch_srno, R.id.qsearch_txt });

				listView.setAdapter(adapter);
				listView.invalidate();
			}

		}

		return cursorCount;

	}

	public SimpleCursorAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		@SuppressLint("Recycle")
		Cursor cursorSelected = (Cursor) adapter.getItem(pos);

		int selectedPID = cursorSelected.getInt(cursorSelected
				.getColumnIndex(DB._id));
		String koshName = cursorSelected.getString(cursorSelected
				.getColumnIndex("KOSH"));

		openAng4ID(GranthKosh.valueOf(koshName), selectedPID);

	}

	public void resetList() {
		listView.setAdapter(null);
		listView.invalidate();
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int colIndex) {

		// Column 0 is _id, but the row shows its 1-based position instead. Example: the third
		// merged row shows "3", whatever its _id.
		if (colIndex == 0) {
			TextView idView = view.findViewById(R.id.qsearch_srno);
			idView.setText(String.format("%d", cursor.getPosition() + 1));

		} else if (colIndex >= 3) {
			String text = cursor.getString(colIndex);

			if (fontCode == GURMUKHI_SEARCH.HINDI_CODE) {
				text = TransformEngine.transform2Hindi(text);
			}

			TextView txtView = (TextView) view;
			txtView.setTypeface(searchFont);

			txtView.setText(text);
			
			// The colour tells which kosh a hit came from. A KOSH value not listed here keeps the
			// view's current colour.
			String koshName = cursor.getString(cursor.getColumnIndex("KOSH"));

			switch (koshName) {
			case "SGGS":
				txtView.setTextColor(ContextCompat.getColor(context, R.color.search_sggs));
				break;
			case "SDGS":
				txtView.setTextColor(ContextCompat.getColor(context, R.color.search_sdgs));
				break;
			case "VBG":
				txtView.setTextColor(ContextCompat.getColor(context, R.color.search_vbgj));
				break;
			}

		}

		// Returning true means the adapter does no default binding for either bound column.
		return true;
	}

	/**
	 * ALPHA_MATCH to GURMUKHI_MATCH hold the same text as the SearchCriteria names.
	 */
	public class GURMUKHI_SEARCH {

		public static final String _ID = "_id";
		public static final String ANG = "ang";
		public static final String gurmukhi = "gurmukhi";
		public static final String phonetic = "phonetic";
		public static final char ASCII_CODE = 'E';
		public static final char HINDI_CODE = 'D';

		public static final String ALPHA_MATCH = "ALPHA";
		public static final String GAMMA_MATCH = "GAMMA";
		public static final String PHONETIC_MATCH = "ENGLISH";
		public static final String GURMUKHI_MATCH = "GURMUKHI";
	}

}
