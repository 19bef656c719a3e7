package unnamed;

public interface ProviderHolder {

  /**
   * Only accessor; implementers decide which Flow to expose.
   */
  Flow getProvider();
}
