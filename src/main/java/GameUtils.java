/*
 * Static helpers shared across the game for drawing, text, resource loading and saving. Shapes and
 * images go through MIDP Graphics, switching to the DirectGraphics extension for translucent fills
 * and for flipped or rotated images. The text helpers all use one current font and its height,
 * which setFontSize replaces. loadDataBlocks fills one static array of decoded resource blocks
 * that createImageFromBlock, getDataBlock and copyDefaultBlock read until clearDataBlocks or
 * releaseResources drops it, and midlet must be set before any resource is read. Saved data lives
 * in one record store, where slot index maps to record id index + 1.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameUtils
{
  public static int frameCounter;
  public static MIDlet midlet;
  public static int loadTarget;
  /**
   * Maps transforms 1–7 to the DirectGraphics manipulation value used by drawRotatedImage; entry 0
   * stays 0 because transform 0 uses a plain drawImage.
   */
  private static final short[] rotationCodes;
  public static Font font;
  public static int fontHeight;
  /**
   * Decoded blocks from the last loadDataBlocks call; null before loading, after clearing, or when
   * the block count could not be read.
   */
  public static byte[][] resourceBlocks;
  private static Random random;

  static
  {
    short[] codes = new short[8];
    codes[1] = 16384;
    codes[2] = 8192;
    codes[3] = 180;
    codes[4] = 16474;
    codes[5] = 270;
    codes[6] = 90;
    codes[7] = 8282;
    rotationCodes = codes;

    // Falls back to the system face, plain style and small size when no default font is given.
    if ((font = Font.getDefaultFont()) == null)
    {
      font = Font.getFont(0, 0, 8);
    }

    fontHeight = font.getHeight();

    new Hashtable();
    new Hashtable();

    new Vector();
    random = new Random();

    buildCrcTable();

    char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  }

  /**
   * The top byte of argb chooses the path: 0xFF draws an opaque fillRect, any other nonzero alpha
   * fills a polygon through DirectGraphics so the colour blends, and alpha 0 draws nothing.
   */
  public static final void fillRectColor(Graphics g, int x, int y, int width, int height, int argb)
  {
    if ((argb & -16777216) == -16777216)
    {
      g.setColor(argb);
      g.fillRect(x, y, width, height);
    }
    else if ((argb & -16777216) != 0)
    {
      DirectUtils.getDirectGraphics(g).fillPolygon(new int[] { x, x, x + width - 1, x + width - 1 }, 0, new int[] { y, y + height - 1, y + height - 1, y }, 0, 4, argb);
    }
  }

  /**
   * Draws four strips that do not overlap, each corner belonging to exactly one, so a translucent
   * colour is not applied twice: the top strip takes the top-left corner, the right strip the
   * top-right, the bottom strip the bottom-right and the left strip the bottom-left.
   */
  public static final void drawBorder(Graphics g, int x, int y, int width, int height, int thickness, int argb)
  {
    fillRectColor(g, x, y, width - thickness, thickness, argb);
    fillRectColor(g, x + width - thickness, y, thickness, height - thickness, argb);
    fillRectColor(g, x + thickness, y + height - thickness, width - thickness, thickness, argb);
    fillRectColor(g, x, y + thickness, thickness, height - thickness, argb);
  }

  public static final void drawColoredLine(Graphics g, int x1, int y1, int x2, int y2, int color)
  {
    g.setColor(color);
    g.drawLine(x1, y1, x2, y2);
  }

  /**
   * xs and ys must be the same length; the point count is taken from xs.
   */
  public static final void fillPolygon(Graphics g, int[] xs, int[] ys, int argb)
  {
    DirectUtils.getDirectGraphics(g).fillPolygon(xs, 0, ys, 0, xs.length, argb);
  }

  /**
   * Draws a jittered path from (x1, y1) to (x2, y2) as a chain of short segments; the three
   * ignored arguments are not used.
   */
  public static final void drawSketchLine(Graphics g, int x1, int y1, int x2, int y2, int ignored1, int ignored2, int ignored3, int color)
  {
    int dx = x2 - x1;
    int dy = y2 - y1;
    int lengthSq = dx * dx + dy * dy;
    // length is the straight-line distance, taken from FixedMath.sqrt on the squared length scaled
    // by 64 and shifted back.
    int length = FixedMath.sqrt(lengthSq << 6) >> 6;
    int distance = 0;
    int prevX = x1;
    int prevY = y1;

    // walk toward the end point in small random steps, jittering each point
    while (true)
    {
      int nextX = 0;
      int nextY = 0;

      // distance grows by 2 to 4 each step; once its square reaches the squared length, the
      // segment ends exactly at (x2, y2). This also ends a zero-length line on the first step,
      // before length, which is 0 there, is ever divided by.
      if ((distance += randomRange(2, 4)) * distance >= lengthSq)
      {
        nextX = x2;
        nextY = y2;
      }
      else
      {
        // Intermediate points lie on the line at distance and are pushed up to 10 pixels either
        // way on each axis.
        nextX = x1 + dx * distance / length + randomRange(-10, 10);
        nextY = y1 + dy * distance / length + randomRange(-10, 10);
      }

      drawColoredLine(g, prevX, prevY, nextX, nextY, color);

      if (nextX == x2 && nextY == y2)
      {
        break;
      }

      prevX = nextX;
      prevY = nextY;
    }
  }

  /**
   * Draws with anchor 20, TOP | LEFT; transform 0 bypasses DirectGraphics.
   */
  private static void drawRotatedImage(Graphics g, Image image, int x, int y, int transform)
  {
    if (transform == 0)
    {
      g.drawImage(image, x, y, 20);
    }
    else
    {
      DirectUtils.getDirectGraphics(g).drawImage(image, x, y, 20, rotationCodes[transform]);
    }
  }

  /**
   * Transforms 4 and above turn the image a quarter, so its width and height are swapped before it
   * is aligned in the box by anchor.
   */
  public static final void drawImageAligned(Graphics g, Image image, int x, int y, int width, int height, int transform, int anchor)
  {
    int imageWidth;
    int imageHeight;

    if (transform < 4)
    {
      imageWidth = image.getWidth();
      imageHeight = image.getHeight();
    }
    else
    {
      imageWidth = image.getHeight();
      imageHeight = image.getWidth();
    }

    drawRotatedImage(g, image, alignHorizontal(imageWidth, x, width, anchor), alignVertical(imageHeight, y, height, anchor), transform);
  }

  /**
   * Repeats the image from (x, y) across the box, rounding the tile count up and clipping the last
   * row and column; for a 50-pixel width and 16-pixel tiles, 4 columns are drawn and the fourth is
   * cut to 2 pixels. The clip is intersected with the box and restored afterwards.
   */
  public static final void drawTiledImage(Graphics g, Image image, int x, int y, int width, int height, int transform)
  {
    int tileWidth;
    int tileHeight;

    if (transform < 4)
    {
      tileWidth = image.getWidth();
      tileHeight = image.getHeight();
    }
    else
    {
      tileWidth = image.getHeight();
      tileHeight = image.getWidth();
    }

    int columns = (width + tileWidth - 1) / tileWidth;
    int rows = (height + tileHeight - 1) / tileHeight;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    g.clipRect(x, y, width, height);

    for (int row = 0; row < rows; ++row)
    {
      int tileX = x;

      for (int column = 0; column < columns; ++column)
      {
        drawRotatedImage(g, image, tileX, y, transform);
        tileX += tileWidth;
      }

      // y is advanced in place, since its starting value is not needed after the loop.
      y += tileHeight;
    }

    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
   * Draws the image one row at a time, each row clipped to a strip width pixels wide and shifted
   * sideways by amplitude times FixedMath.sin of row * 360 / period scaled by 64, then shifted
   * back by 6.
   */
  public static final void drawWavyImage(Graphics g, Image image, int x, int y, int width, int amplitude, int period, int ignored)
  {
    // margin centres the window on the image: a 40-pixel image shown 30 wide gives margin 5, so
    // image columns 5 to 34 show.
    int margin = image.getWidth() - width >> 1;

    for (int row = 0; row < image.getHeight(); ++row)
    {
      int lineX = x + margin + (amplitude * FixedMath.sin(row * 360 / period << 6) >> 6);
      int lineY = y + row;

      try
      {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(lineX, lineY, width, 1);
        // Drawing at lineX - margin lines image column margin up with the left edge of the clip
        // strip.
        g.drawImage(image, lineX - margin, lineY - row, 20);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
      catch (IllegalArgumentException e)
      {
        ;
      }
    }
  }

  /**
   * Keeps face and style and rebuilds the font only when the size differs, updating fontHeight
   * with it.
   */
  public static final void setFontSize(int size)
  {
    if (font.getSize() != size)
    {
      font = Font.getFont(font.getFace(), font.getStyle(), size);
      fontHeight = font.getHeight();
    }
  }

  public static final int stringWidth(String text)
  {
    return font.stringWidth(text);
  }

  /**
   * outlineMask has one bit per position of the 3 x 3 grid around (x, y), read row by row with the
   * top-left as bit 0 and the centre as bit 4. For example, mask 2 draws an outline copy only one
   * pixel above, and 0x1EF draws all eight neighbours. The text is drawn last, in color, so it
   * lies on top.
   */
  public static final void drawOutlinedString(Graphics g, String text, int x, int y, int color, int outlineColor, int outlineMask)
  {
    g.setFont(font);

    if (outlineMask != 0)
    {
      g.setColor(outlineColor);

      for (int oy = y - 1; oy <= y + 1; ++oy)
      {
        for (int ox = x - 1; ox <= x + 1; ++ox)
        {
          if ((outlineMask & 1) != 0)
          {
            g.drawString(text, ox, oy, 20);
          }

          outlineMask >>= 1;
        }
      }
    }

    g.setColor(color);
    g.drawString(text, x, y, 20);
  }

  /**
   * Aligns a box of string width by fontHeight inside the given box by anchor, then draws the text
   * with its outline.
   */
  public static final void drawAlignedString(Graphics g, String text, int color, int outlineColor, int x, int y, int width, int height, int outlineMask, int anchor)
  {
    drawOutlinedString(g, text, alignHorizontal(font.stringWidth(text), x, width, anchor), alignVertical(fontHeight, y, height, anchor), color, outlineColor, outlineMask);
  }

  /**
   * Draws each character minus '0' as an image from digits with a 2-pixel gap, centred
   * horizontally and top-aligned by anchor 17. The total width is estimated from the width of
   * image 0, so with 8-pixel digits "42" is 18 pixels wide; the three unused arguments are
   * ignored.
   */
  public static final void drawDigitString(Graphics g, ImageBank digits, char unusedChar, int unusedGap, String text, int x, int y, int width, int height, int unusedAnchor)
  {
    int startX = alignHorizontal((digits.getImageWidth(0) + 2) * text.length() - 2, x, width, 17);
    int startY = alignVertical(digits.getImageHeight(0), y, height, 17);
    int drawX = startX;

    for (int i = 0; i < text.length(); ++i)
    {
      int digit = text.charAt(i) - 48;
      digits.drawImage(g, digit, drawX, startY);
      drawX += digits.getImageWidth(digit) + 2;
    }
  }

  /**
   * Decodes one-, two- and three-byte UTF-8 sequences; any lead byte that is not below 128 and not
   * in 192–223 is read as a three-byte lead. For example, bytes 0xC3 0xA9 give ((0xC3 & 31) << 6)
   * | (0xA9 & 63) = 192 + 41 = 233, 'é'.
   */
  public static final String decodeUtf8(byte[] bytes)
  {
    StringBuffer buffer = new StringBuffer();

    for (int pos = 0; pos < bytes.length;)
    {
      int lead;

      if ((lead = bytes[pos++] & 255) < 128)
      {
        buffer.append((char)lead);
      }
      else if (lead > 191 && lead < 224)
      {
        buffer.append((char)((lead & 31) << 6 | bytes[pos++] & 63));
      }
      else
      {
        buffer.append((char)((lead & 15) << 12 | (bytes[pos++] & 63) << 6 | bytes[pos++] & 63));
      }
    }

    return buffer.toString();
  }

  /**
   * Splits the decoded text at '\n' only; separator is not used. Text after the last newline forms
   * the last line, and a trailing newline adds one empty last line, so "a\nb\n" gives "a", "b",
   * "", while empty input gives no lines.
   */
  public static final String[] splitLines(byte[] bytes, char separator)
  {
    String text = decodeUtf8(bytes);
    int newline = 10;
    Vector<String> lines = new Vector<String>();
    int start = 0;
    int end = 0;

    while (end < text.length())
    {
      if ((end = text.indexOf(newline, start)) == -1)
      {
        end = text.length();
      }

      lines.addElement(text.substring(start, end));
      start = end + 1;
    }

    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  /**
   * Reads a block count, then each block as a length and its bytes, and subtracts the key from
   * every byte; with 3 blocks, the key is 7. On an IOException, the blocks read so far are
   * returned and the rest stay null.
   */
  public static final byte[][] loadDataBlocks(String path)
  {
    try
    {
      // Cleared first, so a failed count read leaves null rather than the previous blocks.
      resourceBlocks = null;
      InputStream in = midlet.getClass().getResourceAsStream(path);
      DataInputStream data = new DataInputStream(in);
      resourceBlocks = new byte[data.readShort()][];
      // each stored byte is shifted by (block count * 2 + 1)
      int key = (resourceBlocks.length << 1) + 1;

      for (int i = 0; i < resourceBlocks.length; ++i)
      {
        short length = data.readShort();
        resourceBlocks[i] = new byte[length];
        data.readFully(resourceBlocks[i]);

        for (int j = length - 1; j >= 0; --j)
        {
          resourceBlocks[i][j] = (byte)(resourceBlocks[i][j] - key);
        }
      }

      in.close();
    }
    catch (IOException e)
    {
      ;
    }

    return resourceBlocks;
  }

  /**
   * Later reads through createImageFromBlock or getDataBlock need a new loadDataBlocks call.
   */
  public static final void clearDataBlocks()
  {
    resourceBlocks = null;
  }

  /**
   * Drops the loaded data blocks and asks for a collection, so a new screen starts with the memory
   * the old one held.
   */
  public static final void releaseResources(int unused)
  {
    clearDataBlocks();
    System.gc();
  }

  /**
   * Decodes the whole block as an image file; the blocks must be loaded and still held.
   */
  public static final Image createImageFromBlock(int index)
  {
    Image image;
    return image = Image.createImage(resourceBlocks[index], 0, resourceBlocks[index].length);
  }

  /**
   * Returns a new copy of block 13, so the caller can change it without touching the loaded block.
   */
  public static final byte[] copyDefaultBlock(int index)
  {
    byte[] copy = new byte[resourceBlocks[13].length];
    System.arraycopy(resourceBlocks[13], 0, copy, 0, resourceBlocks[13].length);
    return copy;
  }

  /**
   * Returns the loaded array itself, so changes made by the caller are seen by later readers until
   * the blocks are reloaded.
   */
  public static final byte[] getDataBlock(int index)
  {
    return resourceBlocks[index];
  }

  /**
   * Reads a single block in the same format without loading the others: it skips index blocks, or
   * all of them if index is past the count, then reads the next block and decodes it with the same
   * key.
   */
  public static final byte[] readResourceBlock(String path, int index)
  {
    byte[] block = null;

    try
    {
      InputStream in = midlet.getClass().getResourceAsStream(path);
      DataInputStream data = new DataInputStream(in);
      short count = data.readShort();

      for (int i = 0; i < index && i < count; ++i)
      {
        short skip = data.readShort();
        data.skipBytes(skip);
      }

      short length = data.readShort();
      block = new byte[length];
      data.readFully(block);
      // index holds the key from here on.
      index = (count << 1) + 1;

      for (int j = length - 1; j >= 0; --j)
      {
        block[j] = (byte)(block[j] - index);
      }

      in.close();
    }
    catch (Exception e)
    {
      ;
    }

    // After a failure, this is null if the failure came before the block was allocated.
    return block;
  }

  /**
   * Record ids start at 1, so slot index is record index + 1; returns null when the store holds
   * index or fewer records or cannot be read.
   */
  public static final byte[] loadRecord(int index)
  {
    byte[] record = null;

    try
    {
      RecordStore store;

      // Opening with create set to true makes an empty store on first use.
      if ((store = RecordStore.openRecordStore("Risker_N73", true)).getNumRecords() > index)
      {
        record = store.getRecord(index + 1);
      }

      store.closeRecordStore();
    }
    catch (Exception e)
    {
      ;
    }

    return record;
  }

  /**
   * Rewrites the whole store so that record ids stay exactly index + 1. Slots between the old end
   * and index are saved as empty arrays; for example, with 2 records, saving index 4 stores empty
   * records 3 and 4. An empty record reads back as null, so it is kept as an empty array.
   */
  public static final void saveRecord(int index, byte[] record)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("Risker_N73", true);
      // The array is at least index + 1 long, so the new record always has a slot.
      byte[][] records = new byte[Math.max(index + 1, store.getNumRecords())][0];

      for (int n = store.getNumRecords(); n > 0; --n)
      {
        if (store.getRecordSize(n) > 0) records[n - 1] = store.getRecord(n);
      }

      records[index] = record;
      store.closeRecordStore();
      // Deleting the store resets the record ids, so the records added next get ids 1, 2, and so
      // on, in slot order.
      RecordStore.deleteRecordStore("Risker_N73");
      store = RecordStore.openRecordStore("Risker_N73", true);

      for (index = 0; index < records.length; ++index)
      {
        store.addRecord(records[index], 0, records[index].length);
      }

      store.closeRecordStore();
    }
    catch (Exception e)
    {
      ;
    }
  }

  /**
   * Limits value to min..max inclusive; for example, clamp(12, 0, 10) is 10.
   */
  public static final int clamp(int value, int min, int max)
  {
    if (value < min)
    {
      value = min;
    }
    else if (value > max)
    {
      value = max;
    }

    return value;
  }

  /**
   * Both edges are inclusive, and the far ones are the last pixel: with x 10 and width 5, px 10 to
   * 14 are inside.
   */
  public static final boolean pointInRect(int px, int py, int x, int y, int width, int height)
  {
    int bottom = y + height - 1;
    int right = x + width - 1;
    int top = y;
    int left = x;
    int pointY = py;
    return px >= left && px <= right && pointY >= top && pointY <= bottom;
  }

  /**
   * Returns a copy one byte longer, with the contents moved up one place and a zero at index 0;
   * the other two arguments do not affect the result.
   */
  public static final byte[] padByteArray(byte[] bytes, int unusedIndex, int unusedCount)
  {
    int length = bytes.length;
    byte[] source = bytes;
    byte[] result = new byte[length + 1];
    System.arraycopy(source, 0, result, 0, 0);
    System.arraycopy(source, 0, result, 1, length);
    return result;
  }

  /**
   * Returns a new outer array without the row at index; the remaining rows are the same inner
   * arrays, not copies.
   */
  public static final int[][] removeRow(int[][] rows, int index, int unusedCount)
  {
    int length = rows.length;
    int[][] source = rows;
    int[][] result = new int[length - 1][];
    System.arraycopy(source, 0, result, 0, index);
    System.arraycopy(source, index + 1, result, index, length - 1 - index);
    return result;
  }

  public static final boolean hasFlag(int value, int flag)
  {
    return (value & flag) != 0;
  }

  /**
   * Inclusive at both ends: the unsigned shift makes the random value non-negative before the
   * modulo, so randomRange(2, 4) gives 2, 3 or 4.
   */
  public static final int randomRange(int min, int max)
  {
    return (random.nextInt() >>> 1) % (max - min + 1) + min;
  }

  /**
   * Builds the 256-entry table for a byte-wise reflected CRC: each entry is its index shifted
   * right eight times, XORed with the polynomial after each shift that drops a 1 bit.
   */
  private static final int[] buildCrcTable()
  {
    int[] table = new int[256];

    for (int i = 0; i < 256; ++i)
    {
      int crc = i;

      for (int bit = 0; bit < 8; ++bit)
      {
        if ((crc & 1) != 0)
        {
          crc = crc >>> 1 ^ -306674912;
        }
        else
        {
          crc >>>= 1;
        }
      }

      table[i] = crc;
    }

    return table;
  }

  /**
   * Anchor bits follow the MIDP Graphics values: 4 (LEFT) returns x, 8 (RIGHT) puts the right edge
   * at x + width, and anything else centres, so size 20 in a 100-wide box at 0 starts at 40.
   */
  public static final int alignHorizontal(int size, int x, int width, int anchor)
  {
    if ((anchor & 4) != 0)
    {
      return x;
    }
    else
    {
      return (anchor & 8) != 0 ? x + width - size : x + (width - size >> 1);
    }
  }

  /**
   * Same for rows: 16 (TOP) returns y, 32 (BOTTOM) aligns to y + height, and anything else
   * centres, so anchor 17 in drawDigitString means top-aligned.
   */
  public static final int alignVertical(int size, int y, int height, int anchor)
  {
    if ((anchor & 16) != 0)
    {
      return y;
    }
    else
    {
      return (anchor & 32) != 0 ? y + height - size : y + (height - size >> 1);
    }
  }
}
