package sellatix.cms.model;

/**
 * One entry of a BLSR ring's RIP table; callers only pass the table on.
 */
public interface IRipTblEntry {
}
