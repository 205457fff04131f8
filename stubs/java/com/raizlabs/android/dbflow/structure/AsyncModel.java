// Stand-in for DBFlow's AsyncModel (DBFlow is not served here): runs a model's operations on one background thread.
package com.raizlabs.android.dbflow.structure;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncModel<T extends Model> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final T model;

    public AsyncModel(T model) {
        this.model = model;
    }

    public void insert() {
        EXECUTOR.execute(model::insert);
    }

    public void update() {
        EXECUTOR.execute(model::update);
    }

    public void delete() {
        EXECUTOR.execute(model::delete);
    }
}
