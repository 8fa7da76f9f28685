/*
 * Empty INetElementFactory implementation with only a no-argument constructor.
 */
package sellatix.cms.loader;

public class NetElementFactory
implements INetElementFactory	{

  	public NetElementFactory() {
  	}

}
