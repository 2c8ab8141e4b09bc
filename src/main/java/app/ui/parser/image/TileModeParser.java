/*
 * Adds TILE_MODE to the source-rectangle parser. The value is an index into
 * Shader.TileMode.values(), so "1" gives REPEAT; non-numeric text or an out-of-range index throws.
 * reset supplies the TiledBitmapStyle the cast needs.
 */
package app.ui.parser.image;

import android.graphics.Shader;

import app.model.TiledBitmapStyle;

public class TileModeParser extends SrcRectParser
{
   @Override
   public boolean putValue(String key,String value)
   {
      if (key.equalsIgnoreCase("TILE_MODE"))
      {
         ((TiledBitmapStyle)rectSource).tileMode = Shader.TileMode.values()[Integer.valueOf(value)];
         return true;
      }
      else
      {
         super.putValue(key,value);
      }
      return true;
   }

   @Override
   public void reset()
   {
      rectSource =new TiledBitmapStyle();
   }

}
