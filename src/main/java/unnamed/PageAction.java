package unnamed;

/**
 * One of a page's actions (first to fifth) that FragmentConfig carries; nothing reads its members.
 */
public class PageAction {
}
