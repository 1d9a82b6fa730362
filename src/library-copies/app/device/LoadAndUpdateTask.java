/*
 * Decodes a byte array and, when the result is valid and accepted by the filter, inserts it under
 * its key into a one-slot result holder. Only that holder's update is synchronized.
 */
package app.device;

import collection.ResultStep;
import filter.ResultFilter;
import model.DecodeResult;

public final class LoadAndUpdateTask implements Runnable {

   public final Decoder decoder;
   public final byte[] data;
   public final ResultFilter policy;
   public final ResultStep[] results;


   public LoadAndUpdateTask(Decoder decoder, byte[] data, ResultFilter policy, ResultStep[] results) {
      this.decoder = decoder;
      this.data = data;
      this.policy = policy;
      this.results = results;
   }

   @Override
   public final void run() {
      Decoder decoder = this.decoder;
      byte[] data = this.data;
      ResultFilter policy = this.policy;
      ResultStep[] results = this.results;
      // Decoding runs outside the lock, so tasks sharing a decoder serialize only the update.
      DecodeResult result = decoder.decode(data);
      if(result.isValid() && policy.matches(result)) {
         // The read of results[0] and the write-back of the value insert returns need one lock;
         // otherwise tasks locking the same decoder could overwrite each other's insertions.
         synchronized(decoder) {
            results[0] = results[0].insert(result.key, result);
         }
      }

   }
}
