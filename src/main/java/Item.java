// A map object as ScrollingMap.loadMap reads it: name, kind, position and value. The last byte of
// each entry is not used.
public final class Item
  {public String name;
   public byte kind;
   public short posX;
   public short posY;
   public byte value;

   public Item (String name,byte kind,short posX,short posY,byte value,byte unused)
    {this.name=name; this.kind=kind; this.posX=posX; this.posY=posY; this.value=value;}
  }
