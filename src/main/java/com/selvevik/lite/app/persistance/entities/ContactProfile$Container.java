/*
 * DBFlow model container adapter for ContactProfile, with no members of its own.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

public final class ContactProfile$Container extends ModelContainerAdapter<ContactProfile> {
}
