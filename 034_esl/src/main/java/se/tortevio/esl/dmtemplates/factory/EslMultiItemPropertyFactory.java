/*
 * Contract for turning a string key into an EslMultiItemProperty.
 */
package se.tortevio.esl.dmtemplates.factory;

import se.tortevio.serverapi.ec.EslMultiItemProperty;

public interface EslMultiItemPropertyFactory {
	EslMultiItemProperty getEslMultiItemProperty(String string);
}
