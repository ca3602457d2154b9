/*
 * Stand-in for LitePal's LitePalSupport (LitePal is not served by any registry here): the base of
 * every model. A loaded or saved object remembers its row, so save() updates it; updateAll()
 * writes the fields that differ from a new instance of the model, and those named by setToDefault.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import org.litepal.LitePal;
import org.litepal.exceptions.LitePalSupportException;

import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {

    long baseObjId;
    private final List<String> fieldsToSetToDefault = new ArrayList<>();

    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (LitePalSupportException e) {
            return false;
        }
    }

    public void saveThrows() {
        try {
            ContentValues values = LitePal.values(this, null);
            if (baseObjId > 0) {
                LitePal.database(getClass()).update(LitePal.table(getClass()), values, "id = ?",
                        new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = LitePal.database(getClass()).insertOrThrow(LitePal.table(getClass()), null, values);
                LitePal.setId(this, baseObjId);
            }
        } catch (SQLiteException e) {
            throw new LitePalSupportException(e.getMessage(), e);
        }
    }

    /** The next updateAll writes this field's default value, which it would otherwise leave out. */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName);
    }

    public int updateAll(String... conditions) {
        Object defaults = LitePal.newInstance(getClass());
        ContentValues values = LitePal.values(this, defaults);
        ContentValues all = LitePal.values(defaults, null);
        for (String fieldName : fieldsToSetToDefault) {
            String column = '"' + fieldName + '"';
            values.put(column, all.getAsString(column));
        }
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.database(getClass()).update(LitePal.table(getClass()), values,
                LitePal.selection(conditions), LitePal.selectionArgs(conditions));
    }
}
