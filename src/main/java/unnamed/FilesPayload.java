/*
 * Immutable CrashReport payload carrying a required list of files and an optional org id, created
 * through the nested Builder. equals accepts any CrashReport.Payload and compares through its
 * getters. hashCode mixes the same two fields, so payloads that are equal also hash alike.
 */
package unnamed;

import java.util.List;

final class FilesPayload extends CrashReport.Payload {
    private final List files;
    private final String orgId;

    private FilesPayload(List files, String orgId) {
        this.files = files;
        this.orgId = orgId;
    }

    @Override
    public List getFiles() {
        return files;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any Payload implementation can be equal to this one, not only FilesPayload. A null orgId
        // matches only a null orgId.
        if (obj instanceof CrashReport.Payload) {
            CrashReport.Payload that = (CrashReport.Payload) obj;
            return this.files.equals(that.getFiles())
                    && (this.orgId == null ? that.getOrgId() == null
                    : this.orgId.equals(that.getOrgId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then xoring its hash; a null orgId
        // contributes 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.files.hashCode();
        h$ *= 1000003;
        h$ ^= (orgId == null) ? 0 : this.orgId.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "FilesPayload{"
                + "files=" + files + ", "
                + "orgId=" + orgId
                + "}";
    }

    static final class Builder extends CrashReport.Payload.Builder {
        private List files;
        private String orgId;
        @Override
        public CrashReport.Payload build() {
            // Collects the names of unset required properties. Only files is required, so a
            // missing list produces "Missing required properties: files", and null is returned
            // instead of a payload.
            String missing = "";
            if (files == null) {
                missing += " files";
            }
            if (!missing.isEmpty()) {
                MissingPropertyReporter.report("Missing required properties:" + missing);
                return null;
            }
            return new FilesPayload(
                files, 
                orgId);
        }
        @Override
        public CrashReport.Payload.Builder setFiles(List files) {
            // A null list is reported, and null is returned in place of the builder; any list set
            // earlier stays in place.
            if (files == null) {
                ErrorLogger.report("Null files");
                return null;
            }
            this.files = files;
            return this;
        }
        @Override
        public CrashReport.Payload.Builder setOrgId(String orgId) {
            this.orgId = orgId;
            return this;
        }
    }
}
