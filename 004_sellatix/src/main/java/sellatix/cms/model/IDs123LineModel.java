package sellatix.cms.model;

/**
 * The line interface of a DS1/DS3 port; the circuit engine reads its BERT mode.
 */
public interface IDs123LineModel extends IInterfaceModel {

    public int getBERTMode();
}
