// Fixed-point maths with 6 fraction bits (64 stands for 1.0). Angles are degrees in the same
// format, so 90 << 6 is a right angle.
public final class FixedMath
  {public static final int sin (int angle)
    {return (int)Math.floor(Math.sin(Math.toRadians(angle/64.0))*64+0.5);}

   public static final int sqrt (int value)
    {return (int)Math.sqrt(value*64.0);}
  }
