/*
 * Contract for a drop-creation pane exposing routing choices, its CcdEndpointsPane and a
 * stopObserving call.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.route.RoutePrefs;

public interface IDropCreationPane {

    RoutePrefs getRoutePrefs();

    boolean isRrbc();

    boolean isUrn();

    boolean isAutoRoute();

    boolean isPca();

    void setPca(boolean isPca);

    boolean isPathProt();

    void setPathProt(boolean isPathProt);

    void stopObserving();

    CcdEndpointsPane getDropPane();

}
