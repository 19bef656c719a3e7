package unnamed;

/**
 * Base of the chart agreement dialog: an app dialog fragment.
 */
public class BaseDialogFragment5 extends BaseDialogFragment {
}
