package sellatix.cms.model;

/**
 * Notification that the network management system's view of the network was updated; observers
 * of event stores only test for it.
 */
public class ENMSUpdate {
}
