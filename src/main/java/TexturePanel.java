/*
 * Renders round sprites into ARGB pixel arrays and wraps them as AWT images through
 * MemoryImageSource. generateWaves shades a disc, adds noise-bent stripes and, unless
 * Shoals.simpleSprites is set, two red spots placed by phase; generateFlat shades the same disc
 * with a uniform tone and cuts it into a ring. Both keep the current row, col, shade and highlight
 * in fields that nextColor reads, so these must be set before each call to it. initTables must run
 * before generateWaves places spots.
 */
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

public class TexturePanel
  extends Panel
{
  public Image image;
  /**
   * Packed RGB rim tint: bits 16-23, 8-15 and 0-7 become high, mid and low in the generators.
   */
  public int palette = 0xF0C8C0;
  public static LcgRandom noise = new LcgRandom();
  public double angle;
  public double sinAngle;
  public double cosAngle;
  public int step;
  public int scale = 48;
  public int size;
  public double coefX;
  public double coefXY;
  public double coefYX;
  public double normScale;
  public double dx;
  public double dy;
  public double nz;
  public double shade;
  public double highlight;
  public double dist;
  public int row;
  public int col;
  public int brightness;
  public int pixelIndex;
  public static int rawValue;
  public static int distSq;
  public static int loopIndex;
  public int noShading = 0;
  /**
   * Width in pixels of the tinted rim inside the disc edge, compared against dist, which is also
   * in pixels.
   */
  public double innerRadius = 0.9D;
  public double edgeBrightness = 0.7D;
  /**
   * mode1 and mode2 pick the light direction for shade; with both nonzero shade is 0.
   */
  public int mode1 = 0;
  public int mode2 = 0;
  public static int tableSize = 32;
  public static int tableMask = tableSize - 1;
  public static int[] sinTable;
  public static int[] cosTable;
  public static int shiftAmount = 8;
  public static int amplitude = 1 << shiftAmount;
  public static int waveIndex;
  public static int centerX;
  public static int centerY;
  public static int radius;
  public static int outerRadius;
  public static int innerRadiusSq;
  public static int outerRadiusSq;
  public static int maxRadiusSq;
  
  /**
   * Fills 32-entry sine and cosine tables scaled by 256 and truncated toward zero; entry 4, an
   * eighth turn, is (int)(256 × 0.7071) = 181 in both.
   */
  public static final void initTables()
  {
    sinTable = new int[tableSize];
    cosTable = new int[tableSize];
    for (loopIndex = 0; loopIndex < tableSize; loopIndex++)
    {
      sinTable[loopIndex] = ((int)(amplitude * Math.sin(loopIndex * 2 * Math.PI / tableSize)));
      cosTable[loopIndex] = ((int)(amplitude * Math.cos(loopIndex * 2 * Math.PI / tableSize)));
    }
  }
  
  public TexturePanel() {}
  
  public final void generateWaves(int size, int phase)
  {
    // phase counts 32 steps per turn, offset by 8 (a quarter turn); the angle sets the stripe
    // direction in nextColor.
    angle = ((phase + 8) * 2 * Math.PI / 32.0D);
    int low = palette & 0xFF;int mid = (palette & 0xFF00) >> 8;int high = (palette & 0xFF0000) >> 16;
    this.size = size;
    sinAngle = Math.sin(angle);
    cosAngle = Math.cos(angle);
    step = (this.size / 8);
    if (step < 6) {
      step = 6;
    }
    normScale = (1280.0D * this.size);
    // Each coefficient is a masked random value over 1280 × size, so the stripe curvature stays
    // small and shrinks for larger sprites.
    coefX = ((noise.nextInt() & 0x7F) / normScale);
    double coefTmp = (noise.nextInt() & 0x1FF) / normScale;
    coefXY = ((noise.nextInt() & 0x7F) / normScale);
    coefYX = ((noise.nextInt() & 0x1FF) / normScale);
    // One extra pixel on each side; center is the grid middle, 12.5 for size 24, and innerR the
    // disc radius just inside it.
    int side = this.size + 2;
    int[] pixels = new int[side * side];
    double center = side / 2.0D - 0.5D;
    double innerR = center - 0.2D;
    double sqrt3 = Math.sqrt(3.0D);
    // col runs in the inner loop and pixelIndex advances once per col, so col is the image's
    // horizontal axis and row its vertical one.
    for (pixelIndex = (row = col = 0); row < side; row++) {
      for (col = 0; col < side; col++)
      {
        double relX = row - center;double relY = col - center;
        // Positive inside the disc, measured in pixels from its edge; pixels with negative dist
        // stay transparent (0).
        dist = (innerR - Math.sqrt(relX * relX + relY * relY));
        if (dist >= 0.0D)
        {
          nz = (innerR * innerR - relX * relX - relY * relY);
          if (nz > 0.0D) {
            nz = (Math.sqrt(nz) * sqrt3);
          } else {
            nz = 0.0D;
          }
          dx = relX;
          dy = relY;
          // Normalising against the light (-1, -1, 2), of length √6, with the 0.88 weights easing
          // the in-plane part, makes shade close to the cosine between the normal (dx, dy, nz) and
          // a light from low row and col.
          shade = Math.sqrt(6.0D * (0.88D * dx * dx + 0.88D * dy * dy + nz * nz));
          if (mode1 == 0) {
            shade = ((2.0D * nz - dx - dy) / shade);
          } else if (mode2 == 0) {
            shade = ((1.85D * nz + dx + dy) / shade);
          } else {
            shade = 0.0D;
          }
          if (shade > 0.75D) {
            highlight = (2.0D * (shade - 0.75D));
          } else {
            highlight = 0.0D;
          }
          if (dist > innerRadius)
          {
            brightness = nextColor();
            pixels[pixelIndex] = (0xFF000000 | brightness << 16 | brightness << 8 | brightness);
          }
          else
          {
            // Rescales to 0 at innerRadius depth and 1 at the edge; depth 0.45 gives 0.5, so with
            // brightness 160 and edge 1 the red channel is 0.5 × 160 + 0.5 × 240 = 200.
            dist = ((innerRadius - dist) / innerRadius);
            double edge;
            if (relY + relX < innerR / 3.0D) {
              edge = 1.0D;
            } else {
              edge = edgeBrightness;
            }
            brightness = nextColor();
            pixels[pixelIndex] = (
              0xFF000000 | (int)((1.0D - dist) * brightness + dist * edge * high) << 16 | (
              int)((1.0D - dist) * brightness + dist * edge * mid) << 8 | (
              int)((1.0D - dist) * brightness + dist * edge * low));
          }
        }
        else
        {
          pixels[pixelIndex] = 0;
        }
        if (!Shoals.simpleSprites)
        {
          // two red spots, an eighth turn either side of the phase direction
          radius = ((int)(center * 2.0D / 3.0D));
          // Addition binds before &, so the index is (phase + 4) mod 32. With size 24 the radius
          // is 8 and entry 181 gives 181 × 8 >> 8 = 5, putting the phase-0 spot centre at (18,
          // 18).
          waveIndex = phase + (tableSize >>> 3) & tableMask;
          centerX = ((int)(center + 1.0D + (sinTable[waveIndex] * radius >> shiftAmount)));
          centerY = ((int)(center + 1.0D + (cosTable[waveIndex] * radius >> shiftAmount)));
          // For size 24 these are 9, 14 and 28: solid red below 9, red fading to near-black below
          // 14, then near-black fading into the existing pixel below 28.
          innerRadiusSq = this.size * this.size / 60;
          outerRadiusSq = this.size * this.size / 40;
          maxRadiusSq = this.size * this.size / 20;
          distSq = (row - centerX) * (row - centerX) + (col - centerY) * (col - centerY);
          if (distSq < innerRadiusSq) {
            pixels[pixelIndex] = 0xFFFF2020;
          } else if (distSq < outerRadiusSq) {
            pixels[pixelIndex] = blend(0xFF2020, 0x010101, 
              100 * (distSq - innerRadiusSq) / (outerRadiusSq - innerRadiusSq));
          } else if (distSq < maxRadiusSq) {
            pixels[pixelIndex] = blend(0x010101, pixels[pixelIndex], 
              100 * (distSq - outerRadiusSq) / (maxRadiusSq - outerRadiusSq));
          }
          waveIndex = phase - (tableSize >>> 3) & tableMask;
          centerX = ((int)(center + 1.0D + (sinTable[waveIndex] * radius >> shiftAmount)));
          centerY = ((int)(center + 1.0D + (cosTable[waveIndex] * radius >> shiftAmount)));
          innerRadiusSq = this.size * this.size / 60;
          outerRadiusSq = this.size * this.size / 40;
          maxRadiusSq = this.size * this.size / 20;
          distSq = (row - centerX) * (row - centerX) + (col - centerY) * (col - centerY);
          if (distSq < innerRadiusSq) {
            pixels[pixelIndex] = 0xFFFF2020;
          } else if (distSq < outerRadiusSq) {
            pixels[pixelIndex] = blend(0xFF2020, 0x010101, 
              100 * (distSq - innerRadiusSq) / (outerRadiusSq - innerRadiusSq));
          } else if (distSq < maxRadiusSq) {
            pixels[pixelIndex] = blend(0x010101, pixels[pixelIndex], 
              100 * (distSq - outerRadiusSq) / (maxRadiusSq - outerRadiusSq));
          }
        }
        pixelIndex += 1;
      }
    }
    image = createImage(
      new MemoryImageSource(side, side, ColorModel.getRGBdefault(), pixels, 0, side));
  }
  
  public final void generateFlat(int size)
  {
    int low = palette & 0xFF;int mid = (palette & 0xFF00) >> 8;int high = (palette & 0xFF0000) >> 16;
    this.size = size;
    angle = 0.0D;
    sinAngle = 0.0D;
    cosAngle = 0.0D;
    // With step 100 and every angle and coefficient zero, the field in nextColor is 0: rawValue is
    // 8000, 8000 % 48 = 32, so every disc pixel gets the same +32 instead of stripes.
    step = 100;
    if (step < 6) {
      step = 6;
    }
    normScale = 0.0D;
    coefX = 0.0D;
    coefXY = 0.0D;
    coefYX = 0.0D;
    int side = this.size + 2;
    int[] pixels = new int[side * side];
    double center = side / 2.0D - 0.5D;
    double innerR = center - 0.2D;
    double sqrt3 = Math.sqrt(3.0D);
    for (pixelIndex = (row = col = 0); row < side; row++) {
      for (col = 0; col < side; col++)
      {
        double relX = row - center;double relY = col - center;
        dist = (innerR - Math.sqrt(relX * relX + relY * relY));
        if (dist >= 0.0D)
        {
          nz = (innerR * innerR - relX * relX - relY * relY);
          if (nz > 0.0D) {
            nz = (Math.sqrt(nz) * sqrt3);
          } else {
            nz = 0.0D;
          }
          dx = relX;
          dy = relY;
          shade = Math.sqrt(6.0D * (0.88D * dx * dx + 0.88D * dy * dy + nz * nz));
          if (mode1 == 0) {
            shade = ((2.0D * nz - dx - dy) / shade);
          } else if (mode2 == 0) {
            shade = ((1.85D * nz + dx + dy) / shade);
          } else {
            shade = 0.0D;
          }
          if (shade > 0.75D) {
            highlight = (2.0D * (shade - 0.75D));
          } else {
            highlight = 0.0D;
          }
          if (dist > innerRadius)
          {
            brightness = nextColor();
            pixels[pixelIndex] = (0xFF000000 | brightness << 16 | brightness << 8 | brightness);
          }
          else
          {
            dist = ((innerRadius - dist) / innerRadius);
            double edge;
            if (relY + relX < innerR / 3.0D) {
              edge = 1.0D;
            } else {
              edge = edgeBrightness;
            }
            brightness = nextColor();
            pixels[pixelIndex] = (
              0xFF000000 | (int)((1.0D - dist) * brightness + dist * edge * high) << 16 | (
              int)((1.0D - dist) * brightness + dist * edge * mid) << 8 | (
              int)((1.0D - dist) * brightness + dist * edge * low));
          }
        }
        else
        {
          pixels[pixelIndex] = 0;
        }
        // cut out the middle, leaving a ring that fades toward the inside
        radius = ((int)(center * 48.0D / 64.0D));
        outerRadius = ((int)(center * 63.0D / 64.0D));
        innerRadiusSq = radius * radius;
        outerRadiusSq = outerRadius * outerRadius;
        centerX = ((int)center);
        centerY = ((int)center);
        
        distSq = (row - centerX) * (row - centerX) + (col - centerY) * (col - centerY);
        if (distSq < innerRadiusSq) {
          pixels[pixelIndex] = 0;
        } else if (distSq < outerRadiusSq) {
          pixels[pixelIndex] = blend(0x010101, pixels[pixelIndex], 
            100 * (distSq - innerRadiusSq) / (outerRadiusSq - innerRadiusSq));
        }
        pixelIndex += 1;
      }
    }
    image = createImage(
      new MemoryImageSource(side, side, ColorModel.getRGBdefault(), pixels, 0, side));
  }
  
  // linear blend of two RGB colours, t in percent
  public final int blend(int colorA, int colorB, int t)
  {
    // t = 0 gives colorA and 100 gives colorB; each channel truncates toward zero, so
    // blend(0xFF2020, 0x010101, 50) has red 255 + (−12700 / 100) = 128 and green 32 − 15 = 17.
    // Alpha is always 255.
    int ra = (colorA >>> 16) & 0xFF;
    int rb = (colorB >>> 16) & 0xFF;
    int ga = (colorA >>> 8) & 0xFF;
    int gb = (colorB >>> 8) & 0xFF;
    int ba = colorA & 0xFF;
    return 
      255 << 24 | ra + t * (rb - ra) / 100 << 16 | ga + t * (gb - ga) / 100 << 8 | ba + t * ((colorB & 0xFF) - ba) / 100;
  }
  
  private final int nextColor()
  {
    // Grey level from shade and highlight; when noShading is set it returns before the stripe term
    // and the clamp.
    brightness = ((int)(64.0D + 96.0D * shade + highlight * 96.0D));
    if (noShading != 0) {
      return brightness;
    }
    // stripe pattern from a slightly curved field over the pixel position
    rawValue = (8000 + 
      (int)(scale * (row * sinAngle + col * cosAngle + col * col * 
      coefX + row * row * coefXY + row * col * coefXY - row * col * coefYX) / step));
    // The 8000 offset keeps rawValue positive while the scaled field stays above −8000, so the
    // remainder is 0..scale−1.
    distSq = (rawValue % scale);
    // Remainders up to scale/8 fold into a steep drop (48 at 0 to 0 at 6 for scale 48) and larger
    // ones add themselves, giving a sawtooth per period; remainder 2 adds 32.
    if (distSq <= scale / 8) {
      distSq = (scale - distSq * 8);
    }
    brightness += distSq;
    if (brightness > 255) {
      brightness = 255;
    }
    if (brightness < 0) {
      brightness = 0;
    }
    return brightness;
  }
}
