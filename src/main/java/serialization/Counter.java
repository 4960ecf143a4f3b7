/*
 * Abstract holder of a value with a mutable count. incrementCount writes back getCount plus one,
 * so Integer.MAX_VALUE wraps to MIN_VALUE.
 */
package serialization;

public abstract class Counter {
   public abstract Object getValue();

   public abstract int getCount();

   public abstract void setCount(int count);

   public Counter() {
   }

   public static void incrementCount(Counter counter) {
      counter.setCount(counter.getCount() + 1);
   }
}
