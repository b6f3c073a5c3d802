// represents a heavy ball object
public class Ball extends Bead{
  public Ball(int ax,int ay,int polarity){
    x=ax;
    y=ay;
    // Reseeds the shared bead generator, so Balls with equal polarity produce the same random
    // sequence afterwards.
    Bead.rng.setSeed(polarity);
    velX=0;
    velY=0;
    angle=0;
    heavy=true;
    kind=224;
    size=32;
    super.setStyle(Materials.ball,Materials.ball);
    weight=15;
    flags=120<<20;
  }
  /**
   * The sprite image is static and shared. It is built once, lazily, on the first sprite draw.
   */
  public final void initSprite(){
    Bead.sprite=new TexturePanel();
    Bead.sprite.palette=0;
    Bead.sprite.innerRadius=0.5;
    Bead.sprite.edgeBrightness=0.5;
    TexturePanel sprite=Bead.sprite;
    Bead.sprite.generateFlat(diameter);
    Bead.image=Bead.sprite.image;
  }
  public final void drawSprite2(){
    if(Bead.image==null){
      initSprite();
    }
    if((Display.buffer!=null)&&(Drawing.graphics!=null)){
      Drawing.graphics.drawImage(Bead.image,Bead.drawX,Bead.drawY,diameter,diameter,null);
    }
  }
  public final void draw(){
    screenX=(x)>>>8;
    screenY=(y)>>>8;
    Bead.drawX=screenX-hs;
    Bead.drawY=screenY-hs;
    switch(Shoals.renderMode){
      case 0:
        drawSprite2();
        break;
      default:
        if(Drawing.currentColor!=kind){
          Drawing.color=kind;
          Drawing.applyColor();
        }
        Drawing.graphics.drawOval(Bead.drawX,Bead.drawY,diameter,diameter);
        break;
    }
  }
  /**
   * Erases at the screenX and screenY saved by draw, not at the current x and y. Mode 0 clears the
   * square, modes 1 to 8 redraw the outline in the background colour, and other modes erase
   * nothing.
   */
  public final void erase(){
    Bead.drawX=screenX-hs;
    Bead.drawY=screenY-hs;
    switch(Shoals.renderMode){
      case 0:
        Drawing.graphics.clearRect(Bead.drawX,Bead.drawY,diameter,diameter);
        break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        Drawing.useBackground();
        Drawing.graphics.drawOval(Bead.drawX,Bead.drawY,diameter,diameter);
        break;
      default:
        break;
    }
  }
}
