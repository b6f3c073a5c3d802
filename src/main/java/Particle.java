/**
 * Represents one short-lived particle whose position and velocity are fixed point with eight
 * fractional bits, so the pixel is x >>> 8, y >>> 8. step moves it by its velocity and counts life
 * down by one. draw and drawFinal paint it on Drawing.graphics as one pixel (type 0), a cross
 * (type 1) or a small rectangle (type 2), sized from two eight-entry tables indexed by life >> 3.
 * Other type values draw nothing.
 */
public class Particle
{
  public static int shiftBits = 8;
  public int x;
  public int y;
  public int velX;
  public int velY;
  public int life;
  public int type;
  public static int spriteOffsetX;
  public static int spriteOffsetY;
  public static final int[] spriteOffsetsX = { 0, 1, 1, 2, 2, 3, 3, 4 };
  public static final int[] spriteOffsetsY = { 0, 0, 1, 1, 2, 2, 3, 3 };
  
  public Particle(int x, int y, int velX, int velY, int type)
  {
    this.x = x;
    this.y = y;
    this.velX = velX;
    this.velY = velY;
    // Addition binds tighter than &, so life starts in 0..63 and life >> 3 in 0..7; e.g. x 1000,
    // velX 20, velY -5 gives 1015 & 63 = 55, index 6, offsets 3 and 3.
    life = (this.x + this.velX + this.velY & 0x3F);
    this.type = type;
  }
  
  public final void reinit(int x, int y, int velX, int velY, int type)
  {
    this.x = x;
    this.y = y;
    this.velX = velX;
    this.velY = velY;
    life = (this.x + this.velX + this.velY & 0x3F);
    this.type = type;
  }
  
  public final void drawFinal()
  {
    switch (type)
    {
    case 0: 
      Drawing.graphics.fillRect(x >>> shiftBits, y >>> shiftBits, 1, 1);
      break;
    case 1: 
      // The tables need life in 0..63; ParticleSystem culls particles with negative life before it
      // calls drawFinal and before the next frame's draw.
      spriteOffsetX = spriteOffsetsX[(life >> 3)];
      spriteOffsetY = spriteOffsetsY[(life >> 3)];
      Drawing.graphics.drawLine((x >>> shiftBits) - spriteOffsetX, y >>> shiftBits, 
        (x >>> shiftBits) + spriteOffsetX, y >>> shiftBits);
      Drawing.graphics.drawLine(x >>> shiftBits, (y >>> shiftBits) - spriteOffsetY, 
        x >>> shiftBits, (y >>> shiftBits) + spriteOffsetY);
      break;
    case 2: 
      Drawing.graphics.fillRect(x >>> shiftBits, y >>> shiftBits, spriteOffsetsX[(life >> 3)], 
        spriteOffsetsY[(life >> 3)]);
      break;
    }
  }
  
  public final void draw()
  {
    switch (type)
    {
    case 0: 
      Drawing.graphics.fillRect(x >>> shiftBits, y >>> shiftBits, 1, 1);
      break;
    case 1: 
      spriteOffsetX = spriteOffsetsX[(life >> 3)];
      spriteOffsetY = spriteOffsetsY[(life >> 3)];
      Drawing.graphics.drawLine((x >>> shiftBits) - spriteOffsetX, y >>> shiftBits, 
        (x >>> shiftBits) + spriteOffsetX, y >>> shiftBits);
      Drawing.graphics.drawLine(x >>> shiftBits, (y >>> shiftBits) - spriteOffsetY, 
        x >>> shiftBits, (y >>> shiftBits) + spriteOffsetY);
      break;
    case 2: 
      Drawing.graphics.fillRect(x >>> shiftBits, y >>> shiftBits, spriteOffsetsX[(life >> 3)], 
        spriteOffsetsY[(life >> 3)]);
      break;
    }
  }
  
  public final void step()
  {
    x += velX;
    y += velY;
    life -= 1;
  }
}
