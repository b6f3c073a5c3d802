/**
 * Holds the shared block size, set to 24 when the class loads.
 */
public class Settings
{
  public static int blockSize;
  
  static
  {
    blockSize = 24;
  }
}
