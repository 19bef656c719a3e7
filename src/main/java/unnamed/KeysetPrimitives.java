/*
 * Declares a public compatibility requirement constant and a static factory that hands the key
 * template directly to PrimitiveFactoryImpl.create. The class is abstract and offers only static
 * members.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public abstract class KeysetPrimitives implements PrimitiveFactory {
    public static final RequirementEnum.Compatibility requirement =
            RequirementEnum.Compatibility.ALGORITHM_REQUIRES_BORINGCRYPTO;

    public static PrimitiveFactory create(o6d keyTemplate)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // No checks or wrapping happen here, so each listed exception from the implementation
        // reaches the caller unchanged.
        return PrimitiveFactoryImpl.create(keyTemplate);
    }
}
