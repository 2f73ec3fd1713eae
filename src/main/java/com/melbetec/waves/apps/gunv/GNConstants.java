/*
 * Holds the shared names the app passes around: a list of banis, string keys for intent extras and
 * SharedPreferences entries, the table and column names of the bookmark and kosh-meta tables, and
 * the element and attribute names of the bookmark import/export XML. It has no state or logic,
 * only compile-time constants. The string values, not the field names, are what end up in
 * preferences, SQL and exported files, so changing a value makes data written under the old value
 * no longer match.
 */
package com.melbetec.waves.apps.gunv;

public interface GNConstants {

	/**
	 * Fixed set of bani identifiers. Code that stores or compares them by name depends on the
	 * exact spelling, including the mixed-case entries.
	 */
	public enum BaniType {
		SGGS_SEHAJ, BANI_VBGJ, BANI_SDGS, SUKHMANI, Aasa_Di_Waar, Baarah_Maahaa, Sidh_Gosht, JAPUJI, Shabad_Hazaree, JAAP,
		SWAIYEE, Chaupaee, Anand_Sahib, REHRAAS, SOHILA
	}

	public static final String
	// Generic extras
			SRC_CRIT = "SRC_CRIT", SEARCH_KEY = "SEARCH_KEY", ALPHA_BETA = "ALPHA_BETA",

			// SharedPreferences keys.
			SavedStateBanis = "SavedStateBanis", VAYU_META = "VayuMeta",

			SQLITE_VER_STR = "SQLITE_VER_STR", SQLITE_MINOR_VER = "SQLITE_MINOR_VER",

			BANI_2_READ = "BANI_2_READ", PID_2_DISP = "PID2DIAPLAY",

			ANG_2_DISP = "ANG2DISPLAY",

			APP_VER = "APP_VER",

			// SQLITE Properties
			FTS4_OK = "FTS4_OK",

			// Kosh being read
			GRANTH_KOSH = "GRANTH_KOSH",

			REG_ID = "REG_ID", REG_OK = "REG_OK",

			BKMRK_SORT_TAB_ID = "BKMRK_SORT_TAB_ID",

			// Bookmark Groups
			BKMRK_GRUP_REN_NAME = "BKMRK_GRUP_REN_NAME", BKMRK_GRUP_REN_ID = "BKMRK_GRUP_REN_ID",
			BKMRK_IMPORT_FILE = "BKMRK_IMPORT_FILE",
			// Bookmark Extras
			BKMRK_NEW_GRUP_ADDED = "BKMRK_NEW_GRUP_ADDED", BKMRK_GRUP_ID_EXCLD = "BKMRK_GRUP_ID_EXCLD",
			BKMRK_GRP_ID_RESULT = "BKMRK_GRP_ID_RESULT",

			BKMRK_ID_CTX_VALUE = "BKMRK_ID_CTX_VALUE",

			BKMRK_CREATE_VO = "BKMRK_CREATE_VO", BOOKMARK_PIN = "BOOKMARK_PIN";

	/**
	 * Table and column names of the database tables.
	 */
	public interface DB {

		/**
		 * Key column shared by the tables. ImportHandler looks up an existing group's _id, and
		 * SearchAgent reads _id from each result row as the line ID to open or bookmark.
		 */
		String _id = "_id";

		public interface BOOKMARK_GROUPS {

			public static final String sort_order = "sort_order";
			public static final String group_name = "group_name";

			public static final String _TABLE_NAME = "BOOKMARK_GROUPS";

		}

		/**
		 * group_id holds the _id of a BOOKMARK_GROUPS row. ImportHandler fills it with the group
		 * it just inserted or found by name.
		 */
		public interface BOOKMARKS {

			public static final String _TABLE_NAME = "BOOKMARKS";
			public static final String group_id = "group_id";
			public static final String sort_order = "sort_order";
			public static final String tuk_id = "tuk_id";
			public static final String ang = "ang";

			public static final String tuk = "tuk";
			public static final String memo = "memo";
			public static final String db_name = "db_name";

		}

		public interface KOSH_META {
			public static final String kosh_name = "kosh_name";
			public static final String size = "size";
			public static final String version = "version";
			public static final String kosh_file = "kosh_file";

			public static final String _TABLE_NAME = "KOSH_META";
		}

	}

	/**
	 * Schema of XML Document for Import/Export.
	 */
	public interface BkmrkExport {
		/**
		 * ImportHandler compares these against SAX local names, so they must match exported files
		 * exactly. tid, ang and db are attributes of a bookmark element, while tuk and memo are
		 * child elements whose text is collected.
		 */
		public static final String XML_ROOT = "gunv-bookmarks";
		public static final String XML_ROOT_ATT_VER = "version";
		public static final String XML_CATEGORY = "category";
		public static final String XML_ATT_NAME = "name";
		public static final String XML_GROUP = "group";
		public static final String XML_BKMRK = "bookmark";
		public static final String XML_BKMRK_ATT_TID = "tid";
		public static final String XML_BKMRK_ATT_ANG = "ang";
		public static final String XML_BKMRK_TUK = "tuk";
		public static final String XML_BKMRK_MEMO = "memo";
		public static final String XML_BKMRK_ATT_DB = "db";
	}
}
