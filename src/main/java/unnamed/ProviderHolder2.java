/*
 * Singleton PlanProvider that forwards currentPlan to a static provider, which starts as a
 * DefaultPlanProvider.
 */
package unnamed;

public final class ProviderHolder2
        implements PlanProvider {

    public static final ProviderHolder2 instance = new ProviderHolder2();
    private static PlanProvider provider = new DefaultPlanProvider();
    public static final int defaultSize = 8;

    private ProviderHolder2() {
    }

    @Override
    public ValueHolder2 currentPlan() {
        return provider.currentPlan();
    }
}
