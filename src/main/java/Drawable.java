// One scene name per level: /scene/<name>.bin holds the map and /scene/<name> its tile images.
// Indexed like SpriteKeys.spriteIdTables.
public interface Drawable
  {public static String [] sceneNames=
    {"map0","map1","map2","map3","map4","map5",
     "map6","map7","map8","map9","map10","map11"};
  }
