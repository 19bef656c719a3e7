/*
 * Process-wide registry of ValueSource2 objects, keyed by the numeric id of each object's log id,
 * plus a snapshot type for TLS session details. Callers get the single instance through
 * getInstance and pair each add with the matching remove on the same map. Because keys come from
 * keyOf, two objects with the same id replace each other. The concurrent maps let threads register
 * and unregister without outside locking.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public final class ConnectionIndex {

    private static final Logger LOGGER = Logger.getLogger(ConnectionIndex.class.getName());
    private static final ConnectionIndex INSTANCE = new ConnectionIndex();

    private final ConcurrentNavigableMap<Long, ValueSource2> sortedRecords
            = new ConcurrentSkipListMap<>();

    /**
     * A skip-list map keeps its entries in ascending id order, which the hash maps below do not.
     */
    private final ConcurrentNavigableMap<Long, ValueSource2> sortedConnections
            = new ConcurrentSkipListMap<>();

    private final ConcurrentMap<Long, ValueSource2> activeConnections
            = new ConcurrentHashMap<>();

    private final ConcurrentMap<Long, ValueSource2> idleConnections
            = new ConcurrentHashMap<>();

    private final ConcurrentMap<Long, ValueSource2> spareConnections
            = new ConcurrentHashMap<>();


    /**
     * Adds or replaces by id, so a second put with the same id overwrites the first.
     */
    private static void putEntry(
            Map<Long, ValueSource2> connections,
            ValueSource2 conn) {
        connections.put(keyOf(conn), conn);
    }

    /**
     * Removes by id only; any object with the same id removes the stored entry, and an absent id
     * is a no-op.
     */
    private static void removeEntry(
            Map<Long, ValueSource2> connections,
            ValueSource2 conn) {
        connections.remove(keyOf(conn));
    }

    /**
     * The key is read fresh on each call, so an object's id must not change while it is stored, or
     * the later remove misses it.
     */
    public static long keyOf(WithLogId rec) {
        return rec.getLogId().getId();
    }

    public static ConnectionIndex getInstance() {
        return INSTANCE;
    }

    public void addIdle(ValueSource2 conn) {
        putEntry(idleConnections, conn);
    }

    public void addSorted(ValueSource2 conn) {
        putEntry(sortedConnections, conn);
    }

    public void addActive(ValueSource2 conn) {
        putEntry(activeConnections, conn);
    }

    public void removeIdle(ValueSource2 conn) {
        removeEntry(idleConnections, conn);
    }

    public void removeSorted(ValueSource2 conn) {
        removeEntry(sortedConnections, conn);
    }

    public void removeActive(ValueSource2 conn) {
        removeEntry(activeConnections, conn);
    }

    public static final class TlsInfoHolder {

        public final TlsInfo info;

        public TlsInfoHolder(TlsInfo info) {
            this.info = (TlsInfo) Preconditions2.checkNotNull(info);
        }
    }

    public static final class TlsInfo {
        public final String cipherSuite;
        public final Certificate localCertificate;
        public final Certificate peerCertificate;

        /**
         * Keeps only the first certificate of each chain, and a null array leaves that field null.
         */
        public TlsInfo(SSLSession session) {
            String cipherSuite = session.getCipherSuite();
            Certificate localCertificate = null;
            Certificate[] localCertificates = session.getLocalCertificates();
            if (localCertificates != null) {
                localCertificate = localCertificates[0];
            }

            Certificate peerCertificate = null;
            // An unverified peer is not treated as an error: the exception is logged at FINE with
            // the peer host, and peerCertificate stays null.
            try {
                Certificate[] peerCertificates = session.getPeerCertificates();
                if (peerCertificates != null) {
                    peerCertificate = peerCertificates[0];
                }
            } catch (SSLPeerUnverifiedException e) {
                LOGGER.log(
                        Level.FINE,
                        String.format("Peer cert not available for peerHost=%s", session.getPeerHost()),
                        e);
            }

            this.cipherSuite = cipherSuite;
            this.localCertificate = localCertificate;
            this.peerCertificate = peerCertificate;
        }
    }
}
