/*
 * Stands in for AcharKit's TagModel (ir.acharkit.android.component.tag.model), a library no registry
 * serves: the base of the items a Tag shows; apps extend it with their own fields.
 */
package ir.acharkit.android.component.tag.model;

import java.io.Serializable;

public abstract class TagModel implements Serializable {
}
