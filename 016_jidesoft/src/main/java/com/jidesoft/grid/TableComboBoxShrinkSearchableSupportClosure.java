/*
 * Filters elements by a wildcard pattern after turning each into text, trying the owning support
 * first, then the base filter, then the global converter. The regex is anchored at the start only
 * when begin-with matching is on.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.WildcardFilter;

import java.util.regex.Pattern;

/**
 * Wildcard filter that converts elements to strings through the owning TableComboBoxShrinkSearchableSupport.
 */
class TableComboBoxShrinkSearchableSupportClosure extends WildcardFilter {
	private static final long serialVersionUID = 5215940611349559393L;
	final TableComboBoxShrinkSearchableSupport support;

	TableComboBoxShrinkSearchableSupportClosure(TableComboBoxShrinkSearchableSupport support, String pattern) {
		super(pattern);
		this.support = support;
	}

	protected String convertElementToString(Object element) {
		// When an object grouper is set, its value for the element is converted instead of the
		// element itself.
		Object value = getObjectGrouper() == null ? element : getObjectGrouper().getValue(element);
		String comboboxValue = support.convertElementToString(value);
		if (comboboxValue == null) {
			// This fallback converts the raw element, not the grouped value.
			comboboxValue = super.convertElementToString(element);
		}
		// If the displayValue is not found, get the value directly
		if (comboboxValue == null) {
			comboboxValue = ObjectConverterManager.toString(value);
		}
		return comboboxValue;
	}

	protected Pattern createRegexPattern() {
		// Matching ignores case unless case sensitivity is on; with begin-with set, the pattern
		// "ab" becomes "^ab".
		return Pattern.compile(isBeginWith() ? "^" + getPattern() : getPattern(), isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE);
	}
}
