// represents a heavy ball object
public class Ball extends Bead{
  /**
   * Positions are fixed point with 8 fractional bits, since draw() shifts them right by 8; the
   * ball starts at rest.
   */
  public Ball(int ax,int ay,int seed){
    posX=ax;
    posY=ay;
    // Reseeds the shared bead generator, so Balls with equal seed produce the same random
    // sequence afterwards.
    Bead.rng.setSeed(seed);
    velX=0;
    velY=0;
    heading=0;
    pinned=true;
    kind=224;
    size=32;
    super.setSizes(Config.bodyRadius,Config.bodyRadius);
    layer=15;
    flags=120<<20;
  }
  /**
   * Builds one flat sprite of this ball's size into the static Bead.sprite and Bead.image, shared
   * by everything drawing from Bead.image.
   */
  public final void initSprite(){
    Bead.sprite=new TexturePanel();
    Bead.sprite.palette=0;
    Bead.sprite.innerRadius=0.5;
    Bead.sprite.edgeBrightness=0.5;
    Bead.sprite.generateFlat(size);
    Bead.image=Bead.sprite.image;
  }
  public final void drawSprite2(){
    if(Bead.image==null){
      initSprite();
    }
    if((Display.bufferImage!=null)&&(Drawing.graphics!=null)){
      Drawing.graphics.drawImage(Bead.image,Bead.m2,Bead.m3,size,size,null);
    }
  }
  public final void draw(){
    // Pixel position is kept for erase(); Bead.m2 and Bead.m3 hold the top-left corner of the
    // size-by-size box.
    screenX=(posX)>>>8;
    screenY=(posY)>>>8;
    Bead.m2=screenX-halfSize;
    Bead.m3=screenY-halfSize;
    switch(Shoals.drawMode){
      case 0:
        drawSprite2();
        break;
      default:
        // Skips applyColour when the current colour already matches kind.
        if(Drawing.lastColour!=kind){
          Drawing.colourIndex=kind;
          Drawing.applyColour();
        }
        Drawing.graphics.drawOval(Bead.m2,Bead.m3,size,size);
        break;
    }
  }
  public final void erase(){
    // Uses the position from the last draw(), so it removes what was drawn even after the ball
    // moves: a clear in sprite mode, a black outline in modes 1 to 8.
    Bead.m2=screenX-halfSize;
    Bead.m3=screenY-halfSize;
    switch(Shoals.drawMode){
      case 0:
        Drawing.graphics.clearRect(Bead.m2,Bead.m3,size,size);
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        Drawing.setBlack();
        Drawing.graphics.drawOval(Bead.m2,Bead.m3,size,size);
        break;
      default:
        break;
    }
  }
}
