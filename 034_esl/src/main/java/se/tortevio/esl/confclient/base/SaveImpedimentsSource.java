/*
 * Source of text messages that DataModificationListener collects as save impediments.
 */
package se.tortevio.esl.confclient.base;

import java.util.List;

public interface SaveImpedimentsSource {

    List<String> getSaveImpediments();

}
