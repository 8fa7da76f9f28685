/*
 * Pairs an outer border with an inner arrow border; being a UIResource lets look-and-feel updates
 * treat it as replaceable.
 */
package de.javasoft.swing;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.UIResource;

class CompoundArrowBorder extends CompoundBorder implements UIResource {

	/**
	 * Serial version. 
	 */
	private static final long serialVersionUID = -7456112460542420750L;

	public CompoundArrowBorder(Border outsideBorder, Border insideBorder) {
		super(outsideBorder, insideBorder);
	}

}
