// Stand-in for the program's ILOG JViews deployment licence registration (lib.LicenseManager, in a
// jar that no registry serves). No licence key exists here and none is made: register() registers
// nothing and answers false ("not licensed"); the JViews stand-ins do not ask for a licence.
package lib;

public class LicenseManager {

    /** Registers the deployment licence with JViews; here there is none, so the answer is false. */
    public boolean register() {
        return false;
    }
}
