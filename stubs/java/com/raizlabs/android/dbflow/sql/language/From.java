// Stand-in for DBFlow's From (DBFlow is not served here): a query of one model table with a parameterised where
// clause ("`uid` = ? AND `relation` = ?", values as arguments) and an order ("`lastMsgTime` DESC");
// rows come back as models through the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final Class<T> table;
    private String where;
    private String[] args;
    private String orderBy;
    private Integer limit;

    From(Class<T> table) {
        this.table = table;
    }

    public From<T> where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = ModelAdapter.toArg(values[i]);
        return this;
    }

    public From<T> orderBy(String order) {
        orderBy = order;
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = FlowManager.getWritableDatabaseForTable(table).query(adapter.getTableName(), null, where, args,
                null, null, orderBy, limit == null ? null : String.valueOf(limit))) {
            while (cursor.moveToNext()) list.add(adapter.loadFromCursor(cursor));
        }
        return list;
    }

    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }
}
