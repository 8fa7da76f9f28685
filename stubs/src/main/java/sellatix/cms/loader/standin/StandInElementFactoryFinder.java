/*
 * Stand-in for the element factory finder of the remote-element (addon/non_addon) modes, whose
 * factories load each network element's node-type code from the element. Selected by the
 * setting ctc.element.finder=sellatix.cms.loader.standin.StandInElementFactoryFinder (a system
 * property read by sellatix.cms.loader.ElementFactoryFinder).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.loader.IElementFactory;
import sellatix.cms.loader.IElementFactoryFinder;
import sellatix.cms.model.INodeModel;

public class StandInElementFactoryFinder implements IElementFactoryFinder {

    private static final StandInElementFactoryFinder instance = new StandInElementFactoryFinder();

    public static IElementFactoryFinder getInstance() {
        return instance;
    }

    public IElementFactory getElementFactory(INodeModel nodeModel) {
        return StandInElementFactory.getInstance();
    }
}
