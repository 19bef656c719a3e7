package re;

/** Told whether the storage permission that photos need was granted. */
public interface PhotoListener
{
    void onStoragePermissionResult(boolean granted);
}
