package unnamed;

/**
 * Where loaded data was obtained from.
 */
public enum DataSource {
  LOCAL,
  REMOTE,
  /**
   * Disk cache origins are split into data and resource caches, apart from memory.
   */
  DATA_DISK_CACHE,
  RESOURCE_DISK_CACHE,
  MEMORY_CACHE;
}
