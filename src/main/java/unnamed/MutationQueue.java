/*
 * Declares a store of local mutation batches that are added with a write time and looked up by id
 * or by affected document keys. They are acknowledged with a stream token and can be removed.
 */
package unnamed;

import com.google.firebase.Timestamp;

import java.util.List;

interface MutationQueue {
  void start();

  void performConsistencyCheck();

  void acknowledgeBatch(MutationBatch batch, com.google.protobuf.h streamToken);

  MutationBatch addMutationBatch(Timestamp localWriteTime, List baseMutations, List mutations);

  com.google.protobuf.h getLastStreamToken();

  void setLastStreamToken(com.google.protobuf.h streamToken);

  MutationBatch lookupMutationBatch(int batchId);

  MutationBatch getNextMutationBatchAfterBatchId(int batchId);

  List getAllMutationBatches();

  List getAllMutationBatchesAffectingDocumentKeys(Iterable documentKeys);

  void removeMutationBatch(MutationBatch batch);
}
