/*
 * Contract for a pane exposing route preferences and the Pca, path protection, Rrbc, Urn and
 * auto-route flags.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.route.RoutePrefs;

public interface ICcdRoutePane {

    RoutePrefs getRoutePrefs();

    void setRoutePrefs(RoutePrefs routePrefs);

    boolean isPca();

    void setPca(boolean isPca);

    boolean isPathProt();

    void setPathProt(boolean isPathProt);

    boolean isRrbc();

    boolean isUrn();

    boolean isAutoRoute();

}
