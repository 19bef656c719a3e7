/*
 * Keeps a list of reusable PooledBuffer objects, trimmed near fifty entries. take removes and
 * returns the oldest entry, or null when the list is empty. recycle and recycleAll add buffers at
 * the end and, once the limit is passed, rebuild the list so that only the newest entries remain.
 * Every access happens under one lock, and any exception inside a locked section is swallowed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BufferPool {

    /**
     * The lock is static, so all BufferPool instances serialize against one another even though
     * each keeps its own list.
     */
    private final static Object LOCK = new Object();
    private ArrayList pool = new ArrayList();


    public PooledBuffer take() {
        PooledBuffer buff = null;

        synchronized (LOCK) {

            try {
                if (!pool.isEmpty()) {
                    buff = (PooledBuffer) pool.remove(0);
                }
            } catch (Exception ignored) {}
        }

        return buff;
    }

    public void recycle(PooledBuffer buffer) {

        final int SIZE = 50;

        synchronized (LOCK) {

            try {
                int poolSize = pool.size();

                // Above 50 entries the ten oldest are dropped before the new buffer is added. For
                // example, 51 pooled buffers become 42: indexes 10 to 50 are kept, then the new
                // buffer is appended.
                if (poolSize > SIZE) {
                    ArrayList newPool = new ArrayList();

                    for(int i=10; i < poolSize; i++)
                        newPool.add((PooledBuffer) pool.get(i));

                    newPool.add(buffer);
                    pool = newPool;

                } else {
                    pool.add(buffer);
                }

            } catch (Exception ignored) {}
        }
    }


    public void recycleAll(List buffers) {

        if (buffers == null || buffers.isEmpty())
            return;

        final int SIZE = 50;
        final int KEEP = 40;

        synchronized (LOCK) {

            try {
                int poolSize = pool.size();
                int buffersSize = buffers.size();

                int sum = poolSize + buffersSize;

                if (sum > SIZE) {
                    ArrayList newPool = new ArrayList();

                    // start is how many of the oldest entries to discard so that exactly 40
                    // remain, counting pooled entries before incoming ones. For example, pool 30
                    // and buffers 25 give sum 55 and start 15, which keeps pool 15..29 plus all 25
                    // buffers.
                    int start = sum - KEEP;

                    // When start reaches past the pool, every pooled entry is dropped and only the
                    // last 40 incoming buffers are kept. For example, pool 5 and buffers 60 give
                    // start 20, which keeps buffers 20..59.
                    if (start >= poolSize) {

                        start = Math.max(0, buffersSize - KEEP);

                        for(int i=start; i < buffersSize; i++)
                            newPool.add((PooledBuffer) buffers.get(i));

                    } else {

                        for(int i=start; i < poolSize; i++)
                            newPool.add((PooledBuffer) pool.get(i));

                        newPool.addAll(buffers);
                    }

                    pool = newPool;

                } else {
                    pool.addAll(buffers);
                }

            } catch (Exception ignored) {}
        }
    }


}
