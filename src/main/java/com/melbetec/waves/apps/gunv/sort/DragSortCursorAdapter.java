/*
 * Shows cursor rows in a reorderable order without moving any data: a list of id and cursor-row
 * pairs holds the display order, and getView and getItem map each display position to a cursor
 * row. The drag callbacks reorder that list and show the placeholder view given at drag start in
 * place of the dragged row. saveState writes the new order into a position column, and
 * updateOnDelete keeps the pairs in step when a row is removed.
 */
package com.melbetec.waves.apps.gunv.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DragSortCursorAdapter extends BaseAdapter
        implements DragListener {

    private int mDragPosition = -1;
    private View mDummyView = null;
    private final String[] mColNames;
    private final ArrayList<DragMapper> mDragMap;
    private final int[] mColIndexes;
    private final int[] mItemIds;
    private final int mItemsTotal;
    private final int mParentLayout;
    private final LayoutInflater mInflater;
    private Cursor mCursor;
    private SimpleCursorAdapter.ViewBinder viewBinder = null;

    /**
     * Pairs a row's id, read from column 0, with its row index in the cursor; the list order is
     * the display order, while mPosition stays the cursor index.
     */
    private class DragMapper {
        private final long mID;
        private int mPosition;
        DragMapper(int position, long ID) {
            this.mPosition = position;
            this.mID = ID;
        }
    }

    public DragSortCursorAdapter(Context context, int xmlLayoutId, Cursor c,
                                 String[] from, int[] to) {

        this.mInflater = LayoutInflater.from(context);
        this.mCursor = c;
        this.mParentLayout = xmlLayoutId;
        this.mColNames = from;
        this.mItemIds = to;
        this.mItemsTotal = mItemIds.length;
        this.mColIndexes = new int[mItemsTotal];

        for (int i=0; i<mItemsTotal; i++) {
            mColIndexes[i] = mCursor.getColumnIndex(mColNames[i]);
        }

        mDragMap = new ArrayList<>();
        int position = 0;
        // Walks the cursor from its current position, so a fresh cursor at -1 maps every row; rows
        // start in cursor order.
        while (c.moveToNext()) {
            mDragMap.add(new DragMapper(position, c.getLong(0)));
            position++;
        }
    }

    @Override
    public void dragDropped(int position) {
        mDragPosition = -1;
    }

    /**
     * Moves one entry: for example, [A,B,C,D] with from 1 and to 3 becomes [A,C,D,B], and the
     * moved row becomes the one drawn as the placeholder.
     */
    @Override
    public void dragShuffle(int from, int to) {
        DragMapper mapper = mDragMap.remove(from);
        mDragMap.add(to, mapper);
        mDragPosition = to;
    }

    @Override
    public void dragStarted(int position, View dragView) {
        if (position < 0 || position > mDragMap.size()) {
            return;
        }
        mDragPosition = position;
        mDummyView = dragView;
    }

    @Override
    public int getCount() {
        return mDragMap.size();
    }

    @Override
    public Object getItem(int position) {
        int index = mDragMap.get(position).mPosition;
        mCursor.moveToPosition(index);
        return mCursor;

    }

    @Override
    public long getItemId(int position) {
        return mDragMap.get(position).mID;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        // The dragged row shows the empty placeholder, so a gap follows the finger.
        if (position == mDragPosition) {
            return mDummyView;
        }

        TextView[] holder;
        View _view;
        // A recycled placeholder, or a view without a TextView holder tag, cannot be reused and is
        // inflated fresh.
        if (view == null || view == mDummyView || (!(view.getTag() instanceof TextView[]))) {
            _view = mInflater.inflate(mParentLayout, null);
            holder = new TextView[mItemsTotal];
            for (int i = 0; i < mItemsTotal; i++) {
                holder[i] = _view.findViewById(mItemIds[i]);
            }
            _view.setTag(holder);
        } else {
            _view = view;
            holder = (TextView[]) view.getTag();
        }

        int idx = mDragMap.get(position).mPosition;
        mCursor.moveToPosition(idx);
        for (int i = 0; i < mItemsTotal; i++) {
            // The binder gets first chance at each column; plain text is set only when there is no
            // binder or it returns false.
            if (viewBinder == null || (!viewBinder.setViewValue(holder[i], mCursor, mColIndexes[i]))) {
                holder[i].setText(mCursor.getString(mColIndexes[i]));
            }
        }
        return _view;
    }

    /**
     * Writes the display order into colname_pos with one update per row keyed by _id; with three
     * rows and newpos 10 the rows get 10, 11, 12, or 13, 12, 11 when reversed. Returns true
     * whatever the updates return.
     */
    public boolean saveState(SQLiteDatabase db,
                          String table, String colname_pos, boolean reverse_order, int newpos) {
        int len = mDragMap.size();
        ContentValues values = new ContentValues();
        for (int i = 0; i < len; i++) {
            long id = mDragMap.get(i).mID;
            int pos = reverse_order ? len - i : i;
            pos += newpos;
            values.put(colname_pos, pos);
            db.update(table, values, "_id=?", new String[]{id + ""});
        }
        return true;
    }

    public void setViewBinder(SimpleCursorAdapter.ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void updateCursor(Cursor cc) {
        this.mCursor = cc;
    }

    /**
     * Drops the entry with the given id and lowers by one every cursor index above the removed
     * one, so the indexes line up with a cursor that has one row fewer.
     */
    public void updateOnDelete(long _id, Cursor cc) {
        int len = mDragMap.size();
        int pos = 0;
        for (int i = 0; i < len; i++) {
            if (mDragMap.get(i).mID == _id) {
                pos = mDragMap.remove(i).mPosition;
                break;
            }
        }

        for (DragMapper mapper : mDragMap) {
            if (mapper.mPosition > pos) {
                mapper.mPosition -= 1;
            }
        }
        this.mCursor = cc;
    }
}
