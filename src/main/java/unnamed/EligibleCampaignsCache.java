/*
 * Keeps a CampaignsResponse in memory in front of a ProtoFileCache and serves it only while it is
 * still valid. loadCampaigns uses the in-memory value when one is present; otherwise it reads from
 * storage and remembers the result. In both cases the result is then dropped if isEligible rejects
 * it, and any error clears the memory copy. cacheCampaigns writes to storage and updates memory
 * only after the write completes.
 */
package unnamed;

import android.app.Application;

import java.io.File;

public class EligibleCampaignsCache {
    private final Application application;
    private final ProtoFileCache storage;
    private final Clock clock;
    private CampaignsResponse cachedCampaigns;

    EligibleCampaignsCache(ProtoFileCache protoFileCache, Application application, Clock clock) {
        this.storage = protoFileCache;
        this.application = application;
        this.clock = clock;
    }

    /**
     * A non-zero expiration decides on its own: with expiration 5000, now 4000 passes and now 5000
     * fails. With no expiration and no cache file, the response counts as valid.
     */
    private boolean isEligible(CampaignsResponse response) {
        String cacheFileName = "fiam_eligible_campaigns_cache_file";
        long expiration = response.getExpirationEpochTimestampMillis();
        long now = this.clock.now();
        File file = new File(this.application.getApplicationContext().getFilesDir(), cacheFileName);
        if (expiration != 0) {
            return now < expiration;
        }
        if (file.exists()) {
            // Without an expiration, the cache file stays valid for one day after it was written
            return now < file.lastModified() + 86400000;
        }
        return true;
    }


    public AbstractTask loadCampaigns() {
        return AbstractTask.fromCallable(() -> this.cachedCampaigns)

                .switchIfEmpty(this.storage.read(CampaignsResponse.parser())
                        .doOnSuccess(response -> this.cachedCampaigns = (CampaignsResponse) response))

                .filter(response -> this.isEligible((CampaignsResponse) response))

                .doOnError(exception -> this.cachedCampaigns = null);
    }


    public Completable cacheCampaigns(CampaignsResponse response) {
        // Memory is updated only on completion, so a failed write leaves the previous in-memory
        // copy untouched.
        return this.storage.write(response)

                .doOnComplete(() -> this.cachedCampaigns = response);
    }
}
