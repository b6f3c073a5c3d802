public class Settings
{
  public static int blockSize;
  
  static
  {
    // Instance created only for its class initialisation side effects.
    new Hortensius32Fast();
    blockSize = 24;
  }
}
