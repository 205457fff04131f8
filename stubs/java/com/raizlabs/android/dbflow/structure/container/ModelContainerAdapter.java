// Stand-in for DBFlow's ModelContainerAdapter (DBFlow is not served here): registered per @ModelContainer model.
package com.raizlabs.android.dbflow.structure.container;

/**
 * Empty body, unlike DBFlow's adapter, which declares abstract methods.
 */
public abstract class ModelContainerAdapter<T> {
}
