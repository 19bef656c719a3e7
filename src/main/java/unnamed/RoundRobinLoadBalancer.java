/*
 * Balances gRPC picks across child subchannels. On rebalance it reports a connectivity state and a
 * picker to the helper. With ready children, it reports READY and a round-robin picker over them.
 * With none, it reports CONNECTING and an empty picker if any child is connecting or idle, else
 * TRANSIENT_FAILURE with a picker over all children. ReadyPicker advances a counter shared by
 * every picker this balancer creates, so the rotation carries on when a picker is replaced.
 */
package unnamed;

import io.grpc.LoadBalancer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A load balancer that hands out the pickers of its ready children in
 * round-robin order.
 */
public class RoundRobinLoadBalancer extends LoadBalancerBase {
    /**
     * Starts at a random value so instances do not all begin on the same child. Every ReadyPicker
     * this balancer builds advances this one counter.
     */
    private final AtomicInteger indexCounter = new AtomicInteger(new Random().nextInt());

    /**
     * The picker last reported to the helper, kept so updateState can detect repeated updates.
     */
    protected LoadBalancer.SubchannelPicker currentPicker = new EmptyPicker();

    public RoundRobinLoadBalancer(LoadBalancer.Helper helper) {
        super(helper);
    }

    private void updateState(ConnectivityState newState, LoadBalancer.SubchannelPicker picker) {
        // Skips the helper call when neither state nor picker changed; this depends on the equals
        // overrides in EmptyPicker and ReadyPicker.
        if (newState == currentState && picker.equals(currentPicker)) {
            return;
        }
        getHelper().updateBalancingState(newState, picker);
        currentState = newState;
        currentPicker = picker;
    }

    @Override
    protected void rebalance() {
        List<ChildSubchannelState> activeList = getReadyChildren();

        if (activeList.isEmpty()) {
            for (ChildSubchannelState childSubchannelState : getChildStates()) {
                ConnectivityState state = childSubchannelState.getCurrentState();
                if (state == ConnectivityState.CONNECTING || state == ConnectivityState.IDLE) {
                    updateState(ConnectivityState.CONNECTING, new EmptyPicker());
                    return;
                }
            }

            // With no child ready or connecting, picks are still delegated to every child's
            // current picker.
            updateState(ConnectivityState.TRANSIENT_FAILURE, createPicker(getChildStates()));
        } else {
            updateState(ConnectivityState.READY, createPicker(activeList));
        }
    }

    /**
     * Builds a round-robin picker over the current pickers of the given children.
     *
     * @param childList the children whose pickers are used
     * @return the combined picker
     */
    protected LoadBalancer.SubchannelPicker createPicker(Collection<ChildSubchannelState> childList) {
        List<LoadBalancer.SubchannelPicker> subChannelPickers = new ArrayList<LoadBalancer.SubchannelPicker>();
        for (ChildSubchannelState subChannel : childList) {
            subChannelPickers.add(subChannel.getCurrentPicker());
        }
        // childList must be non-empty, since ReadyPicker rejects an empty list. Passing the shared
        // counter rather than a new one keeps the rotation position across pickers.
        return new ReadyPicker(subChannelPickers, indexCounter);
    }

    /**
     * Picker that yields no result.
     */
    static final class EmptyPicker extends LoadBalancer.SubchannelPicker {
        @Override
        public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
            // Returns a result with no subchannel, so the call waits for a later picker.
            return LoadBalancer.PickResult.withNoResult();
        }

        @Override
        public boolean equals(Object o) {
            // All EmptyPickers are equal, so repeated CONNECTING updates with a new EmptyPicker
            // are deduplicated by updateState.
            return o instanceof EmptyPicker;
        }

        @Override
        public int hashCode() {
            return EmptyPicker.class.hashCode();
        }
    }

    static class ReadyPicker extends LoadBalancer.SubchannelPicker {
        private final List<LoadBalancer.SubchannelPicker> pickers;
        // Shared counter that selects the next picker.
        private final AtomicInteger index;
        private final int cachedHash;

        public ReadyPicker(List<LoadBalancer.SubchannelPicker> pickers, AtomicInteger index) {
            Preconditions2.checkArgument(!pickers.isEmpty(), "empty list");
            this.pickers = pickers;
            this.index = Preconditions2.checkNotNull(index, "index");
            // The hash is a sum of child hashes, which does not depend on order, in line with
            // equals comparing pickers as a set.
            int sum = 0;
            for (LoadBalancer.SubchannelPicker picker : pickers) {
                sum += picker.hashCode();
            }
            this.cachedHash = sum;
        }

        /**
         * Uses an increasing counter and the modulo operator to select the next
         * picker.
         */
        private int nextIndex() {
            // Masking with Integer.MAX_VALUE clears the sign bit, so the index stays non-negative
            // after the counter overflows. E.g. -5 & MAX_VALUE = 2147483643, which with 3 pickers
            // gives index 0.
            return (index.getAndIncrement() & Integer.MAX_VALUE) % pickers.size();
        }

        @Override
        public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
            // Each pick advances the shared counter once and hands the call to the selected
            // child's picker.
            return pickers.get(nextIndex()).pickSubchannel(args);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ReadyPicker)) {
                return false;
            }
            ReadyPicker other = (ReadyPicker) o;
            if (other == this) {
                return true;
            }
            // Two pickers are equal when they share the same counter object and hold equally many
            // pickers that match as a set. Reordered children therefore do not trigger a new state
            // update.
            return cachedHash == other.cachedHash
                    && index == other.index
                    && pickers.size() == other.pickers.size()
                    && new HashSet<LoadBalancer.SubchannelPicker>(pickers).containsAll(other.pickers);
        }

        @Override
        public int hashCode() {
            return cachedHash;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(ReadyPicker.class)
                    .add("subchannelPickers", pickers)
                    .toString();
        }
    }
}
