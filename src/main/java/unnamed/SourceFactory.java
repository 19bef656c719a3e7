/*
 * Factories that wrap a path or a ByteSource together with a file system into FileStorage objects,
 * plus mask-driven variants that replace omitted arguments with null.
 */
package unnamed;

public abstract class SourceFactory {
    public static final FileStorage createBufferSource(final okio.e path, final okio.a fileSystem, final String readerLabel, final AutoCloseable resource, final FileStorage.Metadata metadata) {
        return new PathFileStorage(path, fileSystem, readerLabel, resource, metadata);
    }

    public static final FileStorage createFileSource(final ByteSource receiver, final okio.a fileSystem, final FileStorage.Metadata metadata) {
        return new SourceFileStorage(receiver, fileSystem, metadata);
    }

    // Bits set in mask mark the arguments that fall back to their defaults.
    public static FileStorage createFileSourceDefault(final ByteSource receiver, final okio.a fileSystem, final FileStorage.Metadata metadata, int mask, Object unused) {
        // Only bit 4 is read here, and it drops metadata; receiver and fileSystem are always
        // passed through.
        return createFileSource(receiver, fileSystem, (mask & 4) != 0 ? null : metadata);
    }

    public static FileStorage createBufferSourceDefault(final okio.e path, final okio.a fileSystem, final String readerLabel, final AutoCloseable resource, final FileStorage.Metadata metadata, int mask, Object unused) {
        // Bits 4, 8 and 0x10 null readerLabel, resource and metadata; for example, mask 0x14 keeps
        // resource but nulls the label and metadata.
        return createBufferSource(path, fileSystem, (mask & 4) != 0 ? null : readerLabel, (mask & 8) != 0 ? null : resource, (mask & 0x10) != 0 ? null : metadata);
    }
}
