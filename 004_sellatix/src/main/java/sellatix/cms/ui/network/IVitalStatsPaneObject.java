/*
 * Declares one method returning an object's vital statistics text.
 */
package sellatix.cms.ui.network;

public interface IVitalStatsPaneObject {
    String getVitalStatsString();
}
