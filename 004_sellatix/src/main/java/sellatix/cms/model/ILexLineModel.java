/*
 * Adds no members to IInterfaceModel, only a distinct subtype.
 */
package sellatix.cms.model;

public interface ILexLineModel extends IInterfaceModel{
}
