package sellatix.cms.loader;

import sellatix.cms.model.INodeModel;

/**
 * Implemented per remote element mode and chosen by ElementFactoryFinder.
 */
public interface IElementFactoryFinder  {
    /**
     * Find an IElementFactory for the passed INodeModel.
     */
    IElementFactory getElementFactory(INodeModel nodeModel);

}
