// the random generator shared by the beads, links, creatures and streaks
public class Hortensius32Fast extends LcgRandom{
  // returns 0 to bound-1, scaled from the top 31 bits
  public final int nextInt(int bound){
    // The product is taken in long, since bound times a 31-bit value overflows int; with bound 6
    // and 2^30 the result is 3.
    return (int)(((long)bound*next(31))>>31);
  }
}
