package sellatix.cms.fv;

/**
 * A protection switching module: its type tells which kind of protection it does (1: a
 * transponder-protecting PSM, as the functional view's internal links read it).
 */
public interface IFvPSMModuleModel extends IFvEntityModel {
	public int getPSMType();
}
