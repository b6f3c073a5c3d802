/**
 * A spring between two beads whose positions are fixed point with 8 fractional bits, computed in
 * whole pixels. relax() pushes the beads' velocities together or apart in proportion to the gap
 * between their distance and the rest length dist, damps them toward their mean, then calls
 * ease(), which steps dist toward targetRestLength every 32 ticks. Stretching past maxStretch
 * removes both beads' creatures and zeroes strength and alpha. draw() stores its endpoints in ax,
 * ay, bx, by, which erase() and drawHighlight() reuse. Scratch values such as dx, distance, g, p
 * and q are static, shared by all links, and valid only until the next call.
 */
public class Link{
  public Bead a,b;
  public int ay,ax,by,bx;
  /**
   * dist is the rest length in pixels and maxLength mirrors it; both squared limits equal dist²,
   * so relax() acts at any distance except exactly dist. maxStretch is the break distance in
   * pixels.
   */
  public int dist,maxLength,maxLengthSquared,minLengthSquared,maxStretch;
  public int targetRestLength;// for easing rest lengths between two lengths
  public int strength;
  public int flags;
  public static int g;
  public int alpha=255;
  public static int distance,distSq;
  // intermediate values
  public static int dx,dy;
  public static int nx,ny;
  public static int fx,fy;
  public static int sumX,sumY;
  public static int markerRadius,markerSize;
  public static boolean forceVisible=false;
  /**
   * Drawing style: 1 plain line, 2 three dots, 3 hole marker, 5 centre dot; any other value draws
   * nothing here.
   */
  public static int style=1;
  /**
   * 1 ends lines at the beads' rims; any other value joins their centres.
   */
  public static int anchorMode=1;
  public static int p,q;
  public static int length;
  public Link(Bead na,Bead nb,int len,int tightness){
    a=na;
    b=nb;
    setLengths(len,len);
    strength=tightness;
    flags=0;
  }
  public Link(Bead na,Bead nb,int len,int tightness,int alpha,int initFlags){
    a=na;
    b=nb;
    setLengths(len,len);
    strength=tightness;
    this.alpha=alpha;
    flags=initFlags;
  }
  // recreate with new data, no color specified
  public final void recreate(Bead na,Bead nb,int len,int tightness){
    // alpha is not reset here, so a reused link keeps the previous alpha.
    a=na;
    b=nb;
    setLengths(len,len);
    strength=tightness;
    flags=0;
  }
  // recreate with new data, color specified
  public final void recreateColored(Bead na,Bead nb,int len,int tightness,int alpha,int initFlags){
    a=na;
    b=nb;
    setLengths(len,len);
    strength=tightness;
    this.alpha=alpha;
    flags=initFlags;
  }
  public final void setRestLength(int len){
    dist=len;
    maxLength=len;
    maxLengthSquared=len*len;
    minLengthSquared=len*len;
  }
  // set the rest length and derivative variables
  // rest length is easeable, the other vars are used for conditional processes
  public final void setLengths(int len,int target){
    dist=len;
    maxLength=len;
    maxLengthSquared=len*len;
    minLengthSquared=len*len;
    targetRestLength=target;
    maxStretch=100;
  }
  // update the current rest length without touching the target
  public final void setCurrentLength(int len){
    dist=len;
    maxLength=len;
    maxLengthSquared=len*len;
    minLengthSquared=len*len;
  }
  public final void setStrength(int tightness){
    strength=tightness;
  }

  public final void relax(){
    // move in direction to balance out force
    if(strength!=0){
      // Subtraction binds tighter than >>, so this is the fixed-point difference converted to
      // pixels; positive dx means a has the larger x.
      dx=a.posX-b.posX>>8;
      dy=a.posY-b.posY>>8;
      distSq=(dx*dx)+(dy*dy);
      if(distSq>maxLengthSquared){
        distance=MathUtil.isqrt(1+distSq);
        if(distance>maxStretch){
          CreatureManager.removeCreatureOf(a);
          CreatureManager.removeCreatureOf(b);
          // strength is zeroed before the multiply below, so the breaking frame adds no spring
          // force, only the damping step.
          strength=0;
          alpha=0;
        }
        // Unit direction from b to a scaled by 256; force is direction times error over 1024,
        // rounded. Example: dx=30, dy=40 give distance 50, nx=153, ny=204; with dist=40,
        // fx=(1530+512)>>10=1 and fy=(2040+512)>>10=2 before strength.
        nx=((dx<<8)/distance);
        ny=(((dy<<8)/distance));
        fx=((nx*(distance-dist))+512)>>10;
        fy=((ny*(distance-dist))+512)>>10;
        fx*=strength;
        fy*=strength;
        // Subtracting from a and adding to b moves them toward each other, since the direction
        // points from b to a.
        a.velX-=fx;
        a.velY-=fy;
        b.velX+=fx;
        b.velY+=fy;
        sumX=a.velX+b.velX;
        sumY=a.velY+b.velY;
        // Each velocity becomes (62v + va + vb + 32)/64, moving it toward the pair's mean; the +32
        // rounds. Example: va=100, vb=-100 give 6232>>6=97 and -6168>>6=-97.
        sumX+=32;
        sumY+=32;
        a.velX=((a.velX*62)+sumX)>>6;
        a.velY=((a.velY*62)+sumY)>>6;
        b.velX=((b.velX*62)+sumX)>>6;
        b.velY=((b.velY*62)+sumY)>>6;
      }
      else if(distSq<minLengthSquared){
        // Compressed: same steps as above with maxLength as the target and signs reversed, pushing
        // the beads apart.
        distance=MathUtil.isqrt(1+distSq);
        nx=((dx<<8)/distance);
        ny=((dy<<8)/distance);
        fx=((nx*(maxLength-distance))+512)>>10;
        fy=((ny*(maxLength-distance))+512)>>10;
        fx*=strength;
        fy*=strength;
        a.velX+=fx;
        a.velY+=fy;
        b.velX-=fx;
        b.velY-=fy;
        sumX=a.velX+b.velX;
        sumY=a.velY+b.velY;
        sumX+=32;
        sumY+=32;
        a.velX=((a.velX*62)+sumX)>>6;
        a.velY=((a.velY*62)+sumY)>>6;
        b.velX=((b.velX*62)+sumX)>>6;
        b.velY=((b.velY*62)+sumY)>>6;
      }
      // State passes only while the link is visible; bit 0x100000 with low six bits at most 62
      // marks the bead that passes it.
      if(alpha!=0){
        // a flagged bead passes its state on to an unflagged partner
        if(((a.flags&0x100000)!=0)&&((a.flags&63)<=62)){
          if((b.flags&0x100000)==0){
            Bead.setStateFrom(b,a);
          }
          if((a.flags&63)<=2){
            if((a.flags&63)==2){
            }
          }
          else if((a.flags&63)==62){
          }
        }
        if((alpha!=0)&&((b.flags&0x100000)!=0)&&((b.flags&63)<=62)){
          if((a.flags&0x100000)==0){
            Bead.setStateFrom(a,b);
          }
          if((b.flags&63)<=2){
            if((b.flags&63)==2){
            }
          }
          else if((b.flags&63)==62){
          }
        }
      }
    }
    // Runs even when strength is 0, so a broken link still eases its rest length.
    ease();
  }
  // allow eased lengths to catch up to their targets
  public final void ease(){
    // Acts once every 32 ticks; a gap of 32 or more moves by gap/16, a smaller one by 1. Example:
    // dist 40, target 100 gives step 3, dist 43.
    if((Drawing.tick&31)==3){
      if(dist<targetRestLength){
        if(targetRestLength-dist>=32){
          g=(targetRestLength-dist)>>4;
        }
        else{g=1;}
        setCurrentLength(dist+g);
      }
      else if(dist>targetRestLength){
        if(dist-targetRestLength>=32){
          g=(dist-targetRestLength)>>4;
        }
        else{g=1;}
        setCurrentLength(dist-g);
      }
    }
  }
  public final void draw(){
    if((alpha!=0)||forceVisible){
      g=forceVisible?511:alpha;
      if(Drawing.lastColour!=g){
        Drawing.colourIndex=g;
        Drawing.applyColour();
      }
      // draw colored lines between circles' edges
      if(anchorMode==1){
        // nx and ny carry 8 fractional bits like posX, so nx*halfSize is halfSize pixels in fixed
        // point; both ends move inward from the centres to the rims.
        dx=a.posX-b.posX>>8;
        dy=a.posY-b.posY>>8;
        distSq=(dx*dx)+(dy*dy);
        distance=MathUtil.isqrt(1+distSq);
        nx=((dx<<8)/distance);
        ny=((dy<<8)/distance);
        ax=a.posX-(nx*a.halfSize)>>8;
        ay=a.posY-(ny*a.halfSize)>>8;
        bx=b.posX+(nx*b.halfSize)>>8;
        by=b.posY+(ny*b.halfSize)>>8;
      }
      // draw colored lines between centers of circles
      else{
        ax=a.posX>>8;
        ay=a.posY>>8;
        bx=b.posX>>8;
        by=b.posY>>8;
      }
      switch(style){
        case 1:
          Drawing.graphics.drawLine(ax,ay,bx,by);
          break;
        case 2:
          // dashes
          for(g=0;g<=2;g++){
            // g = 0, 1, 2 puts one-pixel dots at b, the midpoint and a.
            Drawing.graphics.fillRect(((ax*g)+(bx*(2-g)))>>1,((ay*g)+(by*(2-g)))>>1,1,1);
          }
          break;
          // draw holes
        case 3:
          // Marker diameter is the smaller bead's diameter, capped at 16; halfSizes 5 and 12 give
          // 10.
          markerSize=a.halfSize>b.halfSize?b.halfSize<<1:a.halfSize<<1;
          markerSize=markerSize>16?16:markerSize;
          markerRadius=markerSize>>1;
          switch(Shoals.drawMode){
            case 0:
            case 1:
            case 2:
              Drawing.graphics.fillOval(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            case 3:
            case 4:
              Drawing.graphics.drawOval(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            case 5:
            case 6:
              markerSize>>=1;
              markerRadius>>=1;
              Drawing.graphics.drawRect(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            case 7:
            case 8:
              markerSize>>=1;
              markerRadius>>=1;
              Drawing.graphics.fillRect(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            default:
              break;
          }
          break;
        case 5:
          // draw little dots
          Drawing.graphics.fillRect(((ax+bx)>>1)-1,((ay+by)>>1)-1,2,2);
          break;
        default:
          break;
      }
      // draw highlights ON TOP of ordinary link drawings
      if((flags&(32<<20))!=0){
        // Bit 32<<20 of flags marks a selected link; LinkPool's selection methods test the same
        // bit.
        Drawing.setHighlight();
        drawHighlight();
      }
    }
  }
  // draw a highlight boxed link
  public final void drawHighlight(){
    switch(style){
      // draw circles
      case 3:
        Drawing.graphics.drawOval(((ax+bx)>>1)-8,((ay+by)>>1)-8,16,16);
        break;
      default:
        // (p, q) is perpendicular to the link, scaled to about 8 pixels, then halved for a second
        // pair. Example: link (0,0)-(100,0) gives q=100, length 101, q=7, so lines at y±7 and y±3.
        p=ay-by;
        q=bx-ax;
        length=MathUtil.isqrt(p*p+q*q)+1;
        p=(p<<3)/length;
        q=(q<<3)/length;
        Drawing.graphics.drawLine(ax+p,ay+q,bx+p,by+q);
        Drawing.graphics.drawLine(ax-p,ay-q,bx-p,by-q);
        p>>=1;
        q>>=1;
        Drawing.graphics.drawLine(ax+p,ay+q,bx+p,by+q);
        Drawing.graphics.drawLine(ax-p,ay-q,bx-p,by-q);
        break;
    }
  }
  /**
   * Reuses ax..by stored by the last draw() without recomputing them, so it covers what was drawn
   * even after the beads have moved.
   */
  public final void erase(){
    if((alpha!=0)||forceVisible){
      switch(style){
        case 1:
          Drawing.setBlack();
          Drawing.graphics.drawLine(ax,ay,bx,by);
          break;
        case 2:
          // dashes
          for(g=0;g<=2;g++){
            Drawing.graphics.clearRect(((ax*g)+(bx*(2-g)))>>1,((ay*g)+(by*(2-g)))>>1,1,1);
          }
          break;
        case 3:
          // draw holes
          markerSize=a.halfSize>b.halfSize?b.halfSize<<1:a.halfSize<<1;
          markerSize=markerSize>16?16:markerSize;
          markerRadius=markerSize>>1;
          switch(Shoals.drawMode){
            case 0:
            case 1:
              Drawing.setBlack();
              Drawing.graphics.fillOval(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            case 2:
              Drawing.graphics.clearRect(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            case 3:
              Drawing.setBlack();
              Drawing.graphics.fillOval(((ax+bx)>>1)-markerRadius-1,((ay+by)>>1)-markerRadius-1,markerSize+3,markerSize+3);
              break;
            case 4:
              Drawing.graphics.clearRect(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize+1,markerSize+1);
              break;
            case 5:
            case 6:
              markerSize>>=1;
              markerRadius>>=1;
              Drawing.graphics.clearRect(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize+1,markerSize+1);
              break;
            case 7:
            case 8:
              markerSize>>=1;
              markerRadius>>=1;
              Drawing.graphics.clearRect(((ax+bx)>>1)-markerRadius,((ay+by)>>1)-markerRadius,markerSize,markerSize);
              break;
            default:
              break;
          }
          break;
        case 5:
          Drawing.graphics.clearRect(((ax+bx)>>1)-1,((ay+by)>>1)-1,2,2);
          break;
        default:
          break;
      }
      // Append highlight to ordinary link erasing
      if((flags&(32<<20))!=0){
        Drawing.setBlack();
        drawHighlight();
      }
    }
  }
}
