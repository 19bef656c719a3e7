/*
 * Prebuilt Tink MAC parameter sets, created once when the class loads. Sizes are in bytes, and
 * every preset uses NO_PREFIX, so tags carry no key-id prefix. exceptionIsBug turns a checked
 * exception from build into an unchecked failure, because these fixed values are not expected to
 * be rejected.
 */
package unnamed;

import com.google.crypto.tink.internal.TinkBugException;

public abstract class MacParameterPresets {
    /**
     * A 32-byte key with SHA-256 and a 16-byte tag, which is half of the 32-byte hash output.
     */
    public static final HmacKeyParameters TEMPLATE_32_16 = (HmacKeyParameters)TinkBugException.exceptionIsBug(() -> {
        HmacKeyParameters params = HmacKeyParameters.builder()
                .setKeySize(32)
                .setTagSize(16)
                .setVariant(HmacKeyParameters.Variant.NO_PREFIX)
                .setHashType(HmacKeyParameters.HashType.SHA256)
                .build();
        return params;
    });

    /**
     * Same key and hash as above, but the tag keeps the full 32-byte SHA-256 output.
     */
    public static final HmacKeyParameters TEMPLATE_32_32 = (HmacKeyParameters)TinkBugException.exceptionIsBug(() -> {
        HmacKeyParameters params = HmacKeyParameters.builder()
                .setKeySize(32)
                .setTagSize(32)
                .setVariant(HmacKeyParameters.Variant.NO_PREFIX)
                .setHashType(HmacKeyParameters.HashType.SHA256)
                .build();
        return params;
    });

    /**
     * A 64-byte key with SHA-512, with the tag truncated to 32 of the 64 output bytes.
     */
    public static final HmacKeyParameters TEMPLATE_64_32 = (HmacKeyParameters)TinkBugException.exceptionIsBug(() -> {
        HmacKeyParameters params = HmacKeyParameters.builder()
                .setKeySize(64)
                .setTagSize(32)
                .setVariant(HmacKeyParameters.Variant.NO_PREFIX)
                .setHashType(HmacKeyParameters.HashType.SHA512)
                .build();
        return params;
    });

    /**
     * A 64-byte key with the full 64-byte SHA-512 tag.
     */
    public static final HmacKeyParameters TEMPLATE_64_64 = (HmacKeyParameters)TinkBugException.exceptionIsBug(() -> {
        HmacKeyParameters params = HmacKeyParameters.builder()
                .setKeySize(64)
                .setTagSize(64)
                .setVariant(HmacKeyParameters.Variant.NO_PREFIX)
                .setHashType(HmacKeyParameters.HashType.SHA512)
                .build();
        return params;
    });

    /**
     * CMAC with a 32-byte key and a 16-byte tag. CMAC takes no hash type, so none is set.
     */
    public static final CmacKeyParameters TEMPLATE_CMAC_32_16 = (CmacKeyParameters)TinkBugException.exceptionIsBug(() -> {
        CmacKeyParameters params = CmacKeyParameters.builder()
                .setKeySize(32)
                .setTagSize(16)
                .setVariant(CmacKeyParameters.Variant.NO_PREFIX)
                .build();
        return params;
    });
}
