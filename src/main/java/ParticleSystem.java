/*
 * Runs a static pool, capacity 512 by default, whose first count entries are live. spawn fills the
 * next slot, reusing a retired Particle object when one is there; drawParticles draws and steps
 * each live particle in black, then culls those whose life has gone negative and redraws the rest
 * in colour.
 */
import java.awt.Color;

public class ParticleSystem
{
  public static Particle[] pool;
  public static Particle tempParticle;
  public static int capacity = 512;
  public static int count = 0;
  public static int index;
  
  public ParticleSystem() {}
  
  public static void spawn(int x, int y, int velX, int velY, int type)
  {
    // When the pool is full the particle is dropped; pool must already hold at least capacity
    // slots.
    if (count < capacity) {
      if (pool[count] == null) {
        pool[(count++)] = new Particle(x, y, velX, velY, type);
      } else {
        pool[(count++)].reinit(x, y, velX, velY, type);
      }
    }
  }
  
  public static void drawParticles()
  {
    if ((Shoals.particlesEnabled) && (count > 0))
    {
      Drawing.graphics.setColor(Drawing.blackColour);
      for (index = 0; index < count; index++)
      {
        pool[index].draw();
        pool[index].step();
      }
      Drawing.graphics.setColor(Color.white);
      index = 0;
      do
      {
        if (pool[index].life < 0)
        {
          // swap the expired particle out of the active range
          if (index != count - 1)
          {
            tempParticle = pool[index];
            pool[index] = pool[(count - 1)];
            pool[(count - 1)] = tempParticle;
          }
          count -= 1;
          // Stepping index back makes the next pass check the particle swapped in from the end.
          index -= 1;
        }
        else
        {
          // Compared against the current count: white below count/4, red from count/4, yellow from
          // count/2.
          if (index == count >> 1) {
            Drawing.graphics.setColor(Color.yellow);
          }
          if (index == count >> 2) {
            Drawing.graphics.setColor(Color.red);
          }
          pool[index].drawFinal();
        }
        index++;
      } while (index < count);
    }
    Drawing.lastColour = -1;
  }
}
