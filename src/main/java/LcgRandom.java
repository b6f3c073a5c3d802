/*
 * 48-bit linear congruential generator with java.util.Random's multiplier, increment and seed
 * scrambling; next(bits) returns the top bits of each new state.
 */
import java.io.Serializable;

public class LcgRandom implements Serializable{
  public long seed;
  public LcgRandom() {
    this(System.currentTimeMillis());
  }
  public LcgRandom(long seed) {
    setSeed(seed);
  }
  public void setSeed(long seed) {
    this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
  }
  public int next(int bits) {
    seed = (seed * 0x5DEECE66DL + 0xBL) & 0xffffffffffffL;
    return (int)(seed >>> (48 - bits));
  }
  final public int nextInt() {
    return next(32);
  }

}
