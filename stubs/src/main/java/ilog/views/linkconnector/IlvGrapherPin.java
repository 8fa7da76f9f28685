// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a connection
// point of a node, handed to the links attached there by the node's pin connector.
package ilog.views.linkconnector;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public abstract class IlvGrapherPin {
    private final IlvPinLinkConnector connector;

    protected IlvGrapherPin(IlvPinLinkConnector connector) {
        this.connector = connector;
        connector.addPin(this);
    }

    public IlvPinLinkConnector getConnector() {
        return connector;
    }

    public IlvGraphic getNode() {
        return connector.getNode();
    }

    /** The pin's position for the transformer t. */
    public abstract IlvPoint getPosition(IlvTransformer t);

    public abstract void setPosition(IlvPoint p, IlvTransformer t);
}
