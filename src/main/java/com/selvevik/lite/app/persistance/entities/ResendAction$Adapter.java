/*
 * An empty ModelAdapter subclass bound to ResendAction; it adds nothing to its base class.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class ResendAction$Adapter extends ModelAdapter<ResendAction> {
}
