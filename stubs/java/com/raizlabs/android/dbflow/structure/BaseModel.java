// Stand-in for DBFlow's BaseModel (DBFlow is not served here): save (insert or update), insert, update, delete and
// exists through the ModelAdapter that FlowManager holds for the model's class; async() does the same on a
// background thread.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class BaseModel implements Model {

    @Override
    public void save() {
        if (exists()) update();
        else insert();
    }

    @Override
    public void insert() {
        adapter().insert(this);
    }

    @Override
    public void update() {
        adapter().update(this);
    }

    @Override
    public void delete() {
        adapter().delete(this);
    }

    @Override
    public boolean exists() {
        return adapter().exists(this);
    }

    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
