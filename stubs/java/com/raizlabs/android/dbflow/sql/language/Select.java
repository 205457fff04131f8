// Stand-in for DBFlow's Select (DBFlow is not served here): new Select().from(X.class) starts a query of X's table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
