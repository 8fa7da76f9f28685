/*
 * Integer codes for an overhead circuit's lifecycle states; IpEncapsulatedTunnel sets ACTIVE once
 * both ends' terminations are found and their addresses match.
 */
package sellatix.cms.ocm;

public interface IOhCircuitState
{
    final static int CREATING = 0;
    final static int ACTIVE = 1;
    final static int DELETING = 2;
    final static int DROP_PENDING = 3;
    final static int INCOMPLETE = 4;
    final static int UPGRADABLE = 5;
    final static int INCOMPLETE_UPGRADABLE = 6;
    final static int ERRORED = 7;
    final static int NOT_UPGRADABLE = 8;
    final static int INCOMPLETE_NOT_UPGRADABLE = 9;

    final static int LOOP_FORMING = 10;

    final static int UPDATING = 11;
}
