/*
 * Wraps a platform camera2 OutputConfiguration in a private holder, which the base class stores as
 * impl, together with a stream use-case number kept on that holder. Instances come either from a
 * surface group id plus a Surface or from an existing OutputConfiguration, and both paths end in
 * the Object constructor. The physical camera id setter reaches the platform object through
 * getOutputConfiguration.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import java.util.Objects;

class OutputConfigurationImpl extends OutputConfigurationBase {

    private static final class ConfigHolder {
        /**
         * Starts at 1 until setStreamUseCase replaces it, and both equality and hashing include
         * it.
         */
        long streamUseCase = 1;
        final OutputConfiguration configuration;

        ConfigHolder(OutputConfiguration outputConfiguration) {
            this.configuration = outputConfiguration;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ConfigHolder)) {
                return false;
            }
            ConfigHolder holderCompat = (ConfigHolder) o;
            return Objects.equals(this.configuration, holderCompat.configuration) && this.streamUseCase == holderCompat.streamUseCase;
        }

        @Override
        public int hashCode() {
            // Here (x << 5) - x is 31 * x, where x = hash ^ 31, and the result is XORed with the
            // use-case hash. For example, hash 0 and use case 1 give 1 ^ 961 = 960.
            return Long.hashCode(this.streamUseCase) ^ ((this.configuration.hashCode() ^ 31) << 5) - (this.configuration.hashCode() ^ 31);
        }
    }

    OutputConfigurationImpl(int streamGroupId, Surface surfaceCompat) {
        this(new ConfigHolder(new OutputConfiguration(streamGroupId, surfaceCompat)));
    }

    static OutputConfigurationImpl fromConfiguration(OutputConfiguration outputConfiguration) {
        return new OutputConfigurationImpl(new ConfigHolder(outputConfiguration));
    }

    @Override
    public String getPhysicalCameraId() {
        return null;
    }

    @Override
    public void setPhysicalCameraId(String str) {
        ((OutputConfiguration) getOutputConfiguration()).setPhysicalCameraId(str);
    }

    /**
     * Casts impl without checking its type, so an impl that is not a holder throws
     * ClassCastException.
     */
    @Override
    public void setStreamUseCase(long j) {
        ((ConfigHolder) this.impl).streamUseCase = j;
    }

    @Override
    public Object getOutputConfiguration() {
        Objects2.checkArgument(this.impl instanceof ConfigHolder);
        return ((ConfigHolder) this.impl).configuration;
    }

    OutputConfigurationImpl(Object obj) {
        super(obj);
    }
}
