// streak class for streaking stars
public class Streak{
  /**
   * x, y are fixed point with 8 fractional bits; angle keeps a trig-table index above its low 8
   * bits, so spin can turn by fractions of a step.
   */
  public int x,y,velX,velY,angle,spin;
  public byte halfLength,life;
  public static int cx,cy;
  public static int offX,offY;
  public static Hortensius32Fast rng=new Hortensius32Fast();
  public Streak(int ax,int ay,int bx,int by,int speedX,int speedY,int spinRange){
    // Midpoint of the segment in fixed point. halfLength is in pixels.
    x=(ax+bx)>>1;
    y=(ay+by)>>1;
    int dx=(bx-ax)>>8;
    int dy=(by-ay)>>8;
    halfLength=(byte)(MathUtil.isqrt(1+dx*dx+dy*dy)>>1);
    velX=speedX;
    velY=speedY;
    angle=Shoals.world.quantizedAngle(dx,dy)<<8;
    // Spin is centred on zero within [-spinRange/2, spinRange/2). Magnitudes below 256 are pushed
    // out to ±256, and zero becomes 256.
    spin=rng.nextInt(spinRange)-(spinRange>>1);
    if((spin<256)&&(spin>=0)){spin=256;}
    if((spin>-256)&&(spin<=0)){spin=-256;}
    // & binds looser than +, so life is the low 6 bits of x+velX+velY: 0 to 63 steps.
    life=(byte)((x+velX)+velY&63);
  }
  public final void recreate(int ax,int ay,int bx,int by,int speedX,int speedY,int spinRange){
    x=(ax+bx)>>1;
    y=(ay+by)>>1;
    int dx=(bx-ax)>>8;
    int dy=(by-ay)>>8;
    halfLength=(byte)(MathUtil.isqrt(1+dx*dx+dy*dy)>>1);
    velX=speedX;
    velY=speedY;
    angle=Shoals.world.quantizedAngle(dx,dy)<<8;
    spin=rng.nextInt(spinRange)-(spinRange>>1);
    // Here nonzero spins below 128 in magnitude are pushed to ±128, and zero stays zero.
    if((spin<128)&&(spin>0)){spin=128;}
    if((spin>-128)&&(spin<0)){spin=-128;}
    life=(byte)((x+velX)+velY&63);
  }
  public final void draw(){
    cx=x>>>8;
    cy=y>>>8;
    // Table values carry angleBits fractional bits, so the shift leaves a pixel offset along the
    // streak's direction.
    offX=(halfLength*Bead.cosTable[(angle)>>>8])>>Bead.angleBits;
    offY=(halfLength*Bead.sinTable[(angle)>>>8])>>Bead.angleBits;
    Drawing.graphics.drawLine(cx-offX,cy-offY,cx+offX,cy+offY);
  }
  /**
   * Same line as draw(); the colour the caller sets makes it an erase.
   */
  public final void erase(){
    cx=x>>>8;
    cy=y>>>8;
    offX=(halfLength*Bead.cosTable[(angle)>>>8])>>Bead.angleBits;
    offY=(halfLength*Bead.sinTable[(angle)>>>8])>>Bead.angleBits;
    Drawing.graphics.drawLine(cx-offX,cy-offY,cx+offX,cy+offY);
  }
  public final void step(){
    x+=velX;
    y+=velY;
    angle=(angle+spin)&(255|(Bead.angleMask<<8));
    // A byte, so after life+1 steps it reaches -1 and StreakPool drops the streak.
    life--;
  }
}
