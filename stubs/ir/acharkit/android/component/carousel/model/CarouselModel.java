/*
 * Stands in for AcharKit's CarouselModel (ir.acharkit.android.component.carousel.model), a library no
 * registry serves: the base of the items a CarouselAdapter holds; apps extend it with their own fields.
 */
package ir.acharkit.android.component.carousel.model;

import java.io.Serializable;

public abstract class CarouselModel implements Serializable {
}
