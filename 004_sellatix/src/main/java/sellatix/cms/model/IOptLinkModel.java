package sellatix.cms.model;

/**
 * An optical link inside a node: the entity indices it runs from and to and its wavelength.
 */
public interface IOptLinkModel {

    public int getFrom();

    public int getTo();

    public int getWaveLength();
}
