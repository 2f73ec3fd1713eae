package com.melbetec.waves.apps.gunv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melbetec.waves.apps.gunv.GNConstants.DB.BOOKMARK_GROUPS;
import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.utils.Analytics;

/**
 * Names a new bookmark group (BKMRK_NEW_GRUP_ADDED), or renames one (BKMRK_GRUP_REN_ID).
 */
public class GroupNameActivity extends AppCompatActivity {

	private EditText nameText;

	/** id of the group being renamed, 0 for a new group */
	private long renameID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_name);
		nameText = findViewById(R.id.group_name_text);
		renameID = getIntent().getLongExtra(GNConstants.BKMRK_GRUP_REN_ID, 0);
		if (renameID != 0) {
			nameText.setText(getIntent().getStringExtra(GNConstants.BKMRK_GRUP_REN_NAME));
		}
	}

	/** Handler of the OK button */
	public void onOk(View view) {
		String name = nameText.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(this, R.string.gui_toast_group_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		SQLiteDatabase db = new MetaDBHelper(this).getWritableDatabase();
		try {
			// group_name is unique without regard to case
			if (DatabaseUtils.queryNumEntries(db, BOOKMARK_GROUPS._TABLE_NAME, "group_name = ? AND _id <> ?",
					new String[] { name, Long.toString(renameID) }) > 0) {
				Toast.makeText(this, R.string.gui_toast_group_name_taken, Toast.LENGTH_SHORT).show();
				return;
			}
			ContentValues values = new ContentValues();
			values.put(BOOKMARK_GROUPS.group_name, name);
			if (renameID != 0) {
				db.update(BOOKMARK_GROUPS._TABLE_NAME, values, "_id = ?", new String[] { Long.toString(renameID) });
				setResult(RESULT_OK);
			} else {
				long groupID = db.insert(BOOKMARK_GROUPS._TABLE_NAME, null, values);
				// the caller's intent goes back with the new group, so a bookmark being made is saved in it
				Intent result = getIntent();
				result.putExtra(GNConstants.BKMRK_GRP_ID_RESULT, groupID);
				setResult(RESULT_OK, result);
				Analytics.getInstance(this).bookmarkEvent(Analytics.BE_G_ADDED);
			}
		} finally {
			db.close();
		}
		finish();
	}

	/** Handler of the Cancel button */
	public void onCancel(View view) {
		finish();
	}
}
