// Stand-in for DBFlow's ModelContainerAdapter (DBFlow is not served here): registered per @ModelContainer model;
// the model class comes from the type argument of the subclass.
package com.raizlabs.android.dbflow.structure.container;

import java.lang.reflect.ParameterizedType;

public abstract class ModelContainerAdapter<T> {

    private final Class<T> modelClass;

    @SuppressWarnings("unchecked")
    protected ModelContainerAdapter() {
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Class<T> getModelClass() {
        return modelClass;
    }
}
