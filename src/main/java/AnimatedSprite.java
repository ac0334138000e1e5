/*
 * Plays and draws multi-part animated sprites whose frame data is shared by all instances through
 * static tables. loadSprites reads one binary file per sprite id into those tables: for each
 * frame, a list of image parts and an eight-value pair of boxes, and for each action, a list of
 * (frame, delay) byte pairs. An instance copies the frame numbers of its current action into
 * frames, and setAction switches actions. advanceOnce or advanceLoop step frameIndex by the delays
 * and refresh frameBounds, and draw renders the current frame's parts relative to the ScrollingMap
 * camera. loadSprites must have read a sprite id before create is called with it.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite
  implements SpriteKeys
{
  private static int originX;
  private static int originY;
  private static int screenWidth;
  private static int screenHeight;
  private byte flags;
  /**
   * Position within frames, not a frame number; frames[frameIndex] is the frame whose parts and
   * boxes are used.
   */
  public int frameIndex;
  private int tickCounter;
  public byte priority;
  public byte layer;
  public int posX;
  public int posY;
  public int offsetX;
  public int offsetY;
  public boolean animating;
  public boolean visible;
  public int reserved;
  public int slot;
  public int spriteIndex;
  public int actionIndex;
  private boolean flipX;
  private boolean flipY;
  public byte flipXFlag;
  /**
   * Frame numbers of the current action, one per step, filled by fillFrameOffsets.
   */
  public int[] frames;
  private int startFrame;
  public AnimatedSprite child;
  public byte[] data;
  public short[] shortData;
  public int[] intData;
  public boolean standing;
  public boolean hanging;
  public AnimatedSprite standingOn;
  public AnimatedSprite hangingOn;
  /**
   * Current boxes as two groups of four, entries 0–3 for box 1 and 4–7 for the other, each laid
   * out left, top, right, bottom and already mirrored by updateBounds.
   */
  private short[] frameBounds;
  /**
   * Indexed [sprite id][frame], with four shorts per part: image index, transform bits, x offset,
   * y offset.
   */
  private static short[][][] frameParts;
  /**
   * Eight bytes per frame starting at frame * 8, copied into frameBounds.
   */
  private static byte[][] frameBox;
  /**
   * Indexed [sprite id][action], with two bytes per step: frame number, then delay.
   */
  private static byte[][][] frameOffsets;
  /**
   * Number of steps in each action, which sizes frames.
   */
  private static short[][] frameCounts;
  public int velX;
  public int velY;

  /**
   * Copies the screen origin and size from GameCanvas once, when the class is first used, so later
   * changes there are not seen here.
   */
  static
  {
    originX = GameCanvas.originX;
    originY = GameCanvas.originY;
    screenWidth = GameCanvas.screenWidth;
    screenHeight = GameCanvas.screenHeight;
  }

  /**
   * Replaces every table with fresh 102-slot arrays, so sprites loaded by an earlier call are
   * dropped, then reads /sprite/<name>.bin for each id listed in spriteIdTables[tableIndex]. An
   * exception from any file ends the loop, leaving the later ids in the list unloaded.
   */
  public static void loadSprites(int tableIndex)
  {
    frameParts = new short[102][][];
    frameBox = new byte[102][];
    frameOffsets = new byte[102][][];
    frameCounts = new short[102][];
    DataInputStream stream = null;

    try
    {
      for (int i = 0; i < SpriteKeys.spriteIdTables[tableIndex].length; ++i)
      {
        stream = new DataInputStream("aa".getClass().getResourceAsStream(new StringBuffer().append("/sprite/").append(SpriteKeys.spriteNames[SpriteKeys.spriteIdTables[tableIndex][i]]).append(".bin").toString()));
        readSpriteTable(stream, SpriteKeys.spriteIdTables[tableIndex][i]);
        stream.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * startFrame is still 0 here, so a new sprite starts on action 0 at step 0, and its boxes are
   * computed for that step.
   */
  private AnimatedSprite(int spriteId, int x, int y, byte layer)
  {
    frameBounds = new short[8];
    flags = 0;
    frames = new int[frameCounts[spriteId][startFrame]];
    fillFrameOffsets(spriteId, startFrame, frames);
    animating = true;
    visible = true;
    spriteIndex = spriteId;
    this.layer = layer;
    offsetX = 0;
    offsetY = 0;
    setPosition(x, y);
    // Overrides the zero offset set just above, so every new sprite starts with offset (2, 2).
    setOffset(2, 2);
    updateBounds(spriteIndex, flipX, flipY);
  }

  public final void setOffset(int x, int y)
  {
    offsetX = x;
    offsetY = y;
  }

  /**
   * Swaps two entries in place and returns the same array.
   */
  private static short[] swap(short[] values, int first, int second)
  {
    short tmp = values[first];
    values[first] = values[second];
    values[second] = tmp;
    return values;
  }

  /**
   * Box 1 reads entries 0–3 of frameBounds; any other value reads entries 4–7.
   */
  public final int getLeft(int box)
  {
    return frameBounds[box == 1 ? 0 : 4];
  }

  /**
   * Width of the chosen box; abs keeps it non-negative whatever order the two edges are in.
   */
  public final int getSpanX(int box)
  {
    return Math.abs(frameBounds[box == 1 ? 2 : 6] - frameBounds[box == 1 ? 0 : 4]);
  }

  public final int getTop(int box)
  {
    return frameBounds[box == 1 ? 1 : 5];
  }

  public final int getSpanY(int box)
  {
    return Math.abs(frameBounds[box == 1 ? 3 : 7] - frameBounds[box == 1 ? 1 : 5]);
  }

  /**
   * Reads, in order: a frame count; per frame a part count, four shorts per part and eight box
   * bytes; then an action count; per action a step count and two bytes per step. A failure inside
   * one frame is swallowed, and reading goes on with the next frame from wherever the stream
   * stopped.
   */
  private static void readSpriteTable(DataInputStream in, int spriteId)
  {
    try
    {
      byte count = in.readByte();
      frameBox[spriteId] = new byte[count << 3];
      frameParts[spriteId] = new short[count][];

      for (int frame = 0; frame < count; ++frame)
      {
        try
        {
          byte parts = in.readByte();
          int partLength = parts << 2;
          int boxOffset = frame << 3;
          frameParts[spriteId][frame] = new short[partLength];
          readShorts(in, frameParts[spriteId][frame], 0, partLength);
          readBytes(in, frameBox[spriteId], boxOffset, 8);
        }
        catch (Exception e)
        {
          ;
        }
      }

      count = in.readByte();
      frameOffsets[spriteId] = new byte[count][];
      frameCounts[spriteId] = new short[count];

      for (int action = 0; action < count; ++action)
      {
        byte frameCount = in.readByte();
        String countText = (new StringBuffer()).append(frameCount).toString();
        int length = frameCount << 1;
        frameCounts[spriteId][action] = (short)frameCount;
        frameOffsets[spriteId][action] = new byte[length];
        readBytes(in, frameOffsets[spriteId][action], 0, length);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Takes the even byte of each step pair, the frame number; for example, pairs (3, 2), (4, 2)
   * give out = {3, 4}. An action outside the tables yields -1.
   */
  private void fillFrameOffsets(int spriteId, int action, int[] out)
  {
    for (int frame = 0; frame < frameCounts[spriteId][action]; ++frame)
    {
      int frameIdx = frame;
      int actionIdx = action;
      int spriteIdx = spriteId;
      out[frame] = actionIdx >= 0 && actionIdx < frameCounts[spriteIdx].length ? (frameIdx >= 0 && frameIdx < frameCounts[spriteIdx][actionIdx] ? frameOffsets[spriteIdx][actionIdx][frameIdx << 1] : -1) : -1;
    }
  }

  /**
   * Returns the count read, or -1 if the stream fails part-way, keeping the values read before the
   * failure.
   */
  private static int readShorts(DataInputStream in, short[] target, int offset, int length)
  {
    try
    {
      for (int i = 0; i < length; ++i)
      {
        target[i + 0] = in.readShort();
      }

      return length;
    }
    catch (Exception e)
    {
      return -1;
    }
  }

  /**
   * Writes length bytes starting at offset and returns length, or -1 if the stream fails, keeping
   * the bytes already written.
   */
  private static int readBytes(DataInputStream in, byte[] target, int offset, int length)
  {
    try
    {
      for (int i = 0; i < length; ++i)
      {
        target[offset + i] = in.readByte();
      }

      return length;
    }
    catch (Exception e)
    {
      return -1;
    }
  }

  /**
   * Recomputes frameBounds for the current step from the frame's stored boxes, then mirrors them.
   * Sprite 80 on frame 35 sets only entries 4–7 to fixed values and leaves entries 0–3 as they
   * were.
   */
  private final void updateBounds(int spriteId, boolean mirrorX, boolean mirrorY)
  {
    int i;
    if (spriteId == 80 && frames[frameIndex] == 35)
    {
      frameBounds[4] = 113;
      frameBounds[5] = -20;
      frameBounds[6] = 166;
      frameBounds[7] = -2;
    }
    else
    {
      for (i = 0; i < 8; ++i)
      {
        frameBounds[i] = frameBox[spriteId][(frames[frameIndex] << 3) + i];
      }
    }

    // Mirroring negates every x edge, then swaps left with right so left stays the smaller value:
    // left -4, right 10 becomes 4, -10, then left -10, right 4.
    if (mirrorX)
    {
      for (i = 0; i < 8; i += 2)
      {
        frameBounds[i] = (short)(-frameBounds[i]);
      }

      frameBounds = swap(frameBounds, 0, 2);
      frameBounds = swap(frameBounds, 4, 6);
    }

    // Same for the y edges: top and bottom are negated, then swapped.
    if (mirrorY)
    {
      for (i = 1; i < 8; i += 2)
      {
        frameBounds[i] = (short)(-frameBounds[i]);
      }

      frameBounds = swap(frameBounds, 1, 3);
      frameBounds = swap(frameBounds, 5, 7);
    }
  }

  public final void setPosition(int x, int y)
  {
    posX = x;
    posY = y;
  }

  public final void move(int dx, int dy)
  {
    posX += dx;
    posY += dy;
  }

  /**
   * Moves by velX and velY once per call.
   */
  public final void advance()
  {
    posX += velX;
    posY += velY;
  }

  /**
   * Axis 1 flips horizontally and mirrors the state into flipXFlag (1 when flipped), axis 2 flips
   * vertically, and other values do nothing. frameBounds is not recomputed until the next
   * setAction, advanceOnce or advanceLoop.
   */
  public final void toggleFlip(int axis)
  {
    switch (axis)
    {
      case 1:
        flipX = !flipX;
        flipXFlag = !flipX ? (byte)0 : 1;
        break;

      case 2:
        flipY = !flipY;
    }
  }

  /**
   * Each part is four shorts: an image index into GameCanvas.images[spriteIndex], transform bits,
   * and x and y offsets from the sprite position, which is made screen-relative by subtracting the
   * camera. An exception, such as an image index out of range, is printed and stops the rest of
   * the frame.
   */
  public final void draw(Graphics g)
  {
    try
    {
      short[] parts = frameParts[spriteIndex][frames[frameIndex]];

      for (int i = 0; i < parts.length; i += 4)
      {
        int transform = parts[i + 1];

        // When hidden, the loop still runs but draws nothing.
        if (visible)
        {
          int screenX = posX - ScrollingMap.cameraX;
          int screenY = posY - ScrollingMap.cameraY;
          int width = GameCanvas.images[spriteIndex][parts[i]].getWidth();
          int height = GameCanvas.images[spriteIndex][parts[i]].getHeight();
          int drawY;
          int drawX;

          // Flipping the sprite mirrors the part's offset about posX and toggles the part's
          // horizontal mirror bit, bit 1.
          if (flipX)
          {
            drawX = screenX - parts[i + 2];
            transform ^= 1;
          }
          else
          {
            drawX = screenX + parts[i + 2];
          }

          if (flipY)
          {
            drawY = screenY - parts[i + 3];
            transform ^= 2;
          }
          else
          {
            drawY = screenY + parts[i + 3];
          }

          // A part with its horizontal bit set is moved left by its on-screen width, and one with
          // its vertical bit set is moved up by its height, so mirrored parts extend back from
          // their offset; offset 4 with bit 1 and width 16 gives drawX = screenX - 12. Under bit 4
          // the on-screen width is the image height, and the horizontal shift is taken when bit 1
          // is clear.
          if ((transform & 4) != 0)
          {
            if ((transform & 1) == 0)
            {
              drawX -= height;
            }

            if ((transform & 2) != 0)
            {
              drawY -= width;
            }
          }
          else
          {
            if ((transform & 1) != 0)
            {
              drawX -= width;
            }

            if ((transform & 2) != 0)
            {
              drawY -= height;
            }
          }

          // map the mirror/rotate bits to the Sprite transform constants
          switch (transform)
          {
            case 0:
              transform = 0;
              break;

            case 1:
              transform = 2;
              break;

            case 2:
              transform = 1;
              break;

            case 3:
              transform = 3;
              break;

            case 4:
              transform = 5;
              break;

            case 5:
              transform = 4;
              break;

            case 6:
              transform = 7;
              break;

            case 7:
              transform = 6;
          }

          // Anchor 20 is TOP | LEFT, so drawX and drawY are the top-left corner of the transformed
          // region.
          if (transform == 0)
          {
            g.drawRegion(GameCanvas.images[spriteIndex][parts[i]], 0, 0, width, height, 0, drawX, drawY, 20);
          }
          else
          {
            g.drawRegion(GameCanvas.images[spriteIndex][parts[i]], 0, 0, width, height, transform, drawX, drawY, 20);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns true once every delay + 1 calls and resets the counter then; with delay 2, the calls
   * return false, false, true.
   */
  private boolean tick(int delay)
  {
    ++tickCounter;

    if (tickCounter > delay)
    {
      tickCounter = 0;
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Rebuilds frames for the action and jumps straight to step frame, which must be below the
   * action's step count. tickCounter is not reset, so the first step may show for less than its
   * full delay.
   */
  public final void setAction(int action, int frame)
  {
    frames = new int[frameCounts[spriteIndex][action]];
    fillFrameOffsets(spriteIndex, action, frames);
    startFrame = frame;
    actionIndex = action;
    frameIndex = frame;
    updateBounds(spriteIndex, flipX, flipY);
  }

  /**
   * Plays the action once and holds the last step. It returns true only on a call where the delay
   * elapses while already on the last step, so callers see true again after each further delay
   * rather than on every call.
   */
  public final boolean advanceOnce()
  {
    boolean finished = false;

    if (animating && tick(getFrameDelay(actionIndex, frameIndex)))
    {
      if (frameIndex >= frames.length - 1)
      {
        frameIndex = frames.length - 1;
        finished = true;
      }
      else
      {
        ++frameIndex;
        finished = false;
      }
    }

    updateBounds(spriteIndex, flipX, flipY);
    return finished;
  }

  /**
   * Wraps to step 0, not to startFrame, after the last step.
   */
  public final void advanceLoop()
  {
    if (animating && tick(getFrameDelay(actionIndex, frameIndex)))
    {
      ++frameIndex;

      if (frameIndex >= frames.length)
      {
        frameIndex = 0;
      }
    }

    updateBounds(spriteIndex, flipX, flipY);
  }

  /**
   * Reads the odd byte of the step pair, the number of extra calls tick waits before the step
   * changes.
   */
  private int getFrameDelay(int action, int frame)
  {
    return frameOffsets[spriteIndex][action][(frame << 1) + 1];
  }

  /**
   * With a positive delta, opens delta null slots at index; with a negative delta, removes -delta
   * entries starting at index. For length 5, index 1 and delta -2, entries 3 and 4 move to 1 and
   * 2, and the result has length 3.
   */
  public static final AnimatedSprite[] resizeArray(AnimatedSprite[] sprites, int index, int delta)
  {
    int length = sprites.length;
    AnimatedSprite[] source = sprites;
    AnimatedSprite[] result = new AnimatedSprite[length + delta];
    System.arraycopy(source, 0, result, 0, index);

    if (delta > 0)
    {
      System.arraycopy(source, index, result, index + delta, length - index);
    }
    else
    {
      System.arraycopy(source, index - delta, result, index, length + delta - index);
    }

    return result;
  }

  /**
   * The only way to build a sprite, since the constructor is private.
   */
  public static final AnimatedSprite create(int spriteId, int x, int y, byte layer)
  {
    AnimatedSprite sprite;
    return sprite = new AnimatedSprite(spriteId, x, y, layer);
  }
}
