package com.melbetec.waves.apps.gunv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbetec.waves.apps.gunv.GNConstants.BkmrkExport;
import com.melbetec.waves.apps.gunv.GNConstants.DB;
import com.melbetec.waves.apps.gunv.GNConstants.DB.BOOKMARKS;
import com.melbetec.waves.apps.gunv.GNConstants.DB.BOOKMARK_GROUPS;
import com.melbetec.waves.apps.gunv.db.MetaDBHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler run in one of two passes. ENLIST only collects group names; INSERT stores the
 * bookmarks of the groups in the list it is given.
 */
public class ImportHandler extends DefaultHandler {

	enum PARSE_MODE {
		ENLIST, INSERT
	}

	private final PARSE_MODE mode;
	private final ArrayList<String> groups;
	private boolean shallInsertGroup;
	private long groupID;

	private boolean isTagTuk;
	private boolean isTagMemo;

	private ContentValues cv;
	private SQLiteDatabase db;

	/*
	 * The writable database is opened once here, only for INSERT mode, and is
	 * closed when <code>endDocument()</code> is invoked.
	 */
	ImportHandler(Context context, PARSE_MODE mode, ArrayList<String> groups) {
		this.mode = mode;
		// In ENLIST mode the passed list is ignored and cv and db stay null. That is fine, since
		// only INSERT mode sets shallInsertGroup, which guards every use of them.
		if (mode == PARSE_MODE.ENLIST) {
			this.groups = new ArrayList<String>();
		} else {
			this.groups = groups;
			cv = new ContentValues();
			MetaDBHelper metaDBHelper = new MetaDBHelper(context);
			db = metaDBHelper.getWritableDatabase();
		}
	}

	/**
	 * <pre>
	 * Insert a record in the Group Table.<br/>
	 * If the insert fails, the ID of the existing group with the same
	 * name (compared case-insensitively) is returned instead.
	 * </pre>
	 */
	private long insertGroupOrRetrieveID(String grpName) {

		long grpID;

		cv.clear();
		cv.put(DB.BOOKMARK_GROUPS.group_name, grpName);

		grpID = db.insert(DB.BOOKMARK_GROUPS._TABLE_NAME, null, cv);

		// SQLiteDatabase.insert returns -1 on failure, for example a clash with an existing group.
		// The code then looks up the existing group's ID. If no row matches, -1 is returned and
		// endElement skips that group's bookmarks.
		if (grpID < 0) {
			String[] tColumns = new String[] { DB._id };
			String whereSnippet = "UPPER(" + BOOKMARK_GROUPS.group_name + ") = ?";
			// Locale.US keeps uppercasing independent of the device locale, so the same name
			// always maps to the same argument.
			String[] whereArgs = new String[] { grpName.toUpperCase(Locale.US) };

			Cursor cur = db.query(
					BOOKMARK_GROUPS._TABLE_NAME,
					tColumns,
					whereSnippet, whereArgs, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				grpID = cur.getLong(0);
			}
			if (cur != null) {
				cur.close();
			}
		}
		cv.clear();
		return grpID;
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// Text is stored only while inside a tuk or memo element of a selected group; all other
		// character data is dropped.
		if (shallInsertGroup) {
			String str = new String(ch, start, length);
			// SAX may hand one text over in several calls (at an entity, for one), so they add up
			if (isTagTuk) {
				cv.put(DB.BOOKMARKS.tuk, cv.containsKey(DB.BOOKMARKS.tuk) ? cv.getAsString(DB.BOOKMARKS.tuk) + str : str);
			}
			if (isTagMemo) {
				cv.put(DB.BOOKMARKS.memo, cv.containsKey(DB.BOOKMARKS.memo) ? cv.getAsString(DB.BOOKMARKS.memo) + str : str);
			}
		}
	}

	@Override
	public void endDocument() {
		// db is non-null only in INSERT mode, so this is where the INSERT pass releases the
		// database.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void endElement(String uri, String currentNode, String qName) {

		if (mode == PARSE_MODE.ENLIST) {
			/*
			 * No Logic is needed at END of each element.
			 */
			return;
		}

		if (shallInsertGroup) {
			// Closing a group clears the flag, so a following group not in the list is not stored
			// under this group's ID.
			if (currentNode.equals(BkmrkExport.XML_GROUP)) {
				shallInsertGroup = false;
				groupID = -1;
			}
			if (currentNode.equals(BkmrkExport.XML_BKMRK_TUK)) {
				isTagTuk = false;
			}
			if (currentNode.equals(BkmrkExport.XML_BKMRK_MEMO)) {
				isTagMemo = false;
			}

			// The row is written when the bookmark element closes, so its tuk and memo text has
			// already been collected into cv.
			if (currentNode.equals(BkmrkExport.XML_BKMRK) && groupID >= 0) {
				cv.put(DB.BOOKMARKS.group_id, groupID);

				db.insert(BOOKMARKS._TABLE_NAME, null, cv);

				cv.clear();
			}

		}
	}

	public ArrayList<String> getGroupListing() {
		return this.groups;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		/*
		 * Parser needs to do only enlisting and exit
		 */
		if (mode == PARSE_MODE.ENLIST) {
			if (localName.equals(BkmrkExport.XML_GROUP)) {
				// A group without a name attribute adds null to the listing.
				String grpName = attributes.getValue(BkmrkExport.XML_ATT_NAME);
				groups.add(grpName);
			}
			return;
		}

		/*
		 * Below logic is for actual data insertion to DB
		 */
		if (localName.equals(BkmrkExport.XML_GROUP)) {

			String grpName = attributes.getValue(BkmrkExport.XML_ATT_NAME);
			// Exact, case-sensitive match against the chosen names, while the group lookup in the
			// database ignores case.
			if (groups.contains(grpName)) {
				shallInsertGroup = true;
				groupID = insertGroupOrRetrieveID(grpName);
			}
		}

		// Only elements inside a selected group are stored
		if (shallInsertGroup) {
			if (localName.equals(BkmrkExport.XML_BKMRK)) {
				// A missing attribute gives null, which is stored as NULL in that column.
				cv.put(DB.BOOKMARKS.tuk_id,
						attributes.getValue(BkmrkExport.XML_BKMRK_ATT_TID));
				cv.put(DB.BOOKMARKS.ang,
						attributes.getValue(BkmrkExport.XML_BKMRK_ATT_ANG));
				cv.put(DB.BOOKMARKS.db_name,
						attributes.getValue(BkmrkExport.XML_BKMRK_ATT_DB));

			}
			if (localName.equals(BkmrkExport.XML_BKMRK_TUK)) {
				isTagTuk = true;
			}
			if (localName.equals(BkmrkExport.XML_BKMRK_MEMO)) {
				isTagMemo = true;
			}
		}

	}

}
