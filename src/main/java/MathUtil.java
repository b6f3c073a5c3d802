// integer helpers for the fixed-point code
public class MathUtil{
  // integer square root, rounded down
  public static final int isqrt(int n){
    // A negative n gives NaN, and the cast turns NaN into 0.
    return (int)Math.sqrt(n);
  }
}
