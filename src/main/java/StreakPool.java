/*
 * A static pool of up to cap streaks that reuses Streak objects past numStreaks instead of
 * allocating. drawAll() erases and steps every live streak in black, then draws survivors and
 * swaps expired ones to the end; streaks must hold an array before use.
 */
import java.awt.Color;

public class StreakPool{
  public static int cap=512;
  public static int numStreaks=0;
  public static Streak[] streaks;
  public static int g;
  public static Streak swap;
  // add a streak
  public static void addStreak(int ax,int ay,int bx,int by,int speedX,int speedY,int spinRange){
    if(numStreaks<cap){
      if(streaks[numStreaks]==null){
        streaks[numStreaks++]=new Streak(ax,ay,bx,by,speedX,speedY,spinRange);
      }
      else{
        streaks[numStreaks++].recreate(ax,ay,bx,by,speedX,speedY,spinRange);
      }
    }
  }
  // draw all streaks
  public static void drawAll(){
    if(Shoals.streaks&&(numStreaks>0)){
      Drawing.graphics.setColor(Drawing.blackColour);
      // erase and advance all streaks first
      for(g=0;g<numStreaks;g++){
        streaks[g].erase();
        streaks[g].step();
      }
      Drawing.graphics.setColor(Color.white);
      for(g=0;g<numStreaks;g++){
        if(streaks[g].life<0){
          if(g!=numStreaks-1){
            // Swap with the last live streak and revisit index g, which now holds an unchecked
            // streak.
            swap=streaks[g];
            streaks[g]=streaks[numStreaks-1];
            streaks[numStreaks-1]=swap;
          }
          numStreaks--;
          g--;
        }
        else{
          if(g==(numStreaks>>1)){
            Drawing.graphics.setColor(Color.yellow);
          }
          if(g==(numStreaks>>2)){
            Drawing.graphics.setColor(Color.red);
          }
          streaks[g].draw();
        }
      }
    }
    // Colours were set directly on graphics, so this clears Drawing's colour cache to force the
    // next applyColour.
    Drawing.lastColour=-1;
  }
}
