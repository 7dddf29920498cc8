/*
 * Maps one Vector to another through a single transform method.
 */
package ui.widgets;

import java.util.Vector;

public interface Transformer {

	public Vector transform(Vector input);

}
