/*
 * Static factories that each build an fm0 from a file, the options' a field, a wrapper around a
 * starting value and a failure handler. newFileStore wraps rm2.q() in a dm0, while the other two
 * wrap a zero-length array in a bm0. Each handler logs the Throwable through logger.a with its own
 * numeric code, -1L and null, then returns a fresh value of the store's type. As a result,
 * newEmptyByteStore and newFallbackFileStore differ only in the code they report.
 */
package unnamed;

import ads_mobile_sdk.vi3;

import java.io.File;

public abstract class StoreFactory {
  public static ads_mobile_sdk.fm0 newFileStore(
      File storeFile,
      StoreOptions storeOptions,
      final vi3 logger) {
    final ads_mobile_sdk.rm2 dataStoreDefault = ads_mobile_sdk.rm2.q();

    // The cast means storeOptions must be a gm0, or a ClassCastException is thrown before the
    // store is built.
    return new ads_mobile_sdk.fm0(
            storeFile,
            ((ads_mobile_sdk.gm0)storeOptions).a,
            new ads_mobile_sdk.dm0( dataStoreDefault),
            // on a failure, report it and fall back to an empty value
            error -> {
                return reportErrorReturnEmpty(logger, (Throwable)error);
            });
  }

  public static ads_mobile_sdk.rm2 reportErrorReturnEmpty(vi3 logger, Throwable error) {
    ads_mobile_sdk.yk0 eventId = ads_mobile_sdk.yk0.EVENT_ID_UNSPECIFIED;

    ((ads_mobile_sdk.qm1) logger.a).a(20307, -1L, error, null);

    return  ads_mobile_sdk.rm2.q();
  }

  public static ads_mobile_sdk.fm0 newEmptyByteStore(
          File storeFile,
          StoreOptions storeOptions,
          final vi3 logger) {

    return new ads_mobile_sdk.fm0(
            storeFile,
            ((ads_mobile_sdk.gm0)storeOptions).a,
            new ads_mobile_sdk.bm0(new byte[0]),
            error -> {
              return reportErrorEmptyBytes(logger, (Throwable)error);
            });

   }

  public static byte[] reportErrorEmptyBytes(vi3 logger, Throwable error) {
    ads_mobile_sdk.yk0 eventId = ads_mobile_sdk.yk0.EVENT_ID_UNSPECIFIED;

    ((ads_mobile_sdk.qm1) logger.a).a(20309, -1L, error, null);

    return new byte[0];
  }


  public static ads_mobile_sdk.fm0 newFallbackFileStore(
          File storeFile,
          StoreOptions storeOptions,
          final vi3 logger) {

    return new ads_mobile_sdk.fm0(
            storeFile,
            ((ads_mobile_sdk.gm0)storeOptions).a,
            new ads_mobile_sdk.bm0(new byte[0]),
            error -> {
              return reportFallbackError(logger, (Throwable)error);
            });
  }

  public static byte[] reportFallbackError(vi3 logger, Throwable error) {
    ads_mobile_sdk.yk0 eventId = ads_mobile_sdk.yk0.EVENT_ID_UNSPECIFIED;

    ((ads_mobile_sdk.qm1) logger.a).a(20308, -1L, error, null);

    return new byte[0];
  }


}
