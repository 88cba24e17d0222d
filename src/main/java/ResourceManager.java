/**
 * Keeps a static registry of textures and geometries in two sets of parallel arrays, each entry
 * keyed by an int id. The add methods only record a name, plus a radius and texture id for
 * geometry. Objects are created on the first matching get call and cached in the slot, and each
 * get marks the entry as used. Geometry lookups fetch their texture through getTexture. The first
 * request returns the cached model itself, and every later request returns a copy. The unload
 * methods release cached objects and empty the slots, so the next get loads them again.
 */
public final class ResourceManager
{
  /**
   * ids, textures, textureNames and textureUsed share indexes: slot i of each describes the same
   * texture.
   */
  private static int[] ids;
  private static Texture[] textures;
  private static String[] textureNames;
  private static boolean[] textureUsed;
  /**
   * The geometry arrays share indexes in the same way. textureIds holds the texture id for each
   * geometry, or Integer.MIN_VALUE for none.
   */
  private static int[] geometryIds;
  private static Model3D[] geometries;
  private static int[] radii;
  private static String[] geometryNames;
  private static boolean[] geometryUsed;
  private static int[] textureIds;

  public static final void addTexture(int id, String name)
  {
    // The first add creates length-one arrays. Each later add copies every array into one a slot
    // longer, so n adds copy about n²/2 elements in total. A duplicate id becomes a second entry,
    // but lookups stop at the first match, so that second entry is never reached.
    if (textureNames == null) {
      textureNames = new String[1];
      textureNames[0] = name;
      textures = new Texture[1];
      ids = new int[1];
      ids[0] = id;
      textureUsed = new boolean[1];
      textureUsed[0] = false;
    }
    else
    {
      String[] namesTemp = new String[textureNames.length + 1];
      System.arraycopy(textureNames, 0, namesTemp, 0, textureNames.length);
      namesTemp[textureNames.length] = name;
      textureNames = namesTemp;

      // The new slot is left null, so the Texture is only created by getTexture.
      Texture[] listTemp = new Texture[textures.length + 1];
      System.arraycopy(textures, 0, listTemp, 0, textures.length);
      textures = listTemp;

      int[] idTemp = new int[ids.length + 1];
      System.arraycopy(ids, 0, idTemp, 0, ids.length);
      idTemp[ids.length] = id;
      ids = idTemp;

      boolean[] UsedTemp = new boolean[textureUsed.length + 1];
      System.arraycopy(textureUsed, 0, UsedTemp, 0, textureUsed.length);
      UsedTemp[textureUsed.length] = false;
      textureUsed = UsedTemp;
    }
  }

  public static final void addGeometry(int id, String name, int radius, int texture)
  {
    if (geometryNames == null) {
      geometryNames = new String[1];
      geometryNames[0] = name;
      radii = new int[1];
      radii[0] = radius;
      geometries = new Model3D[1];
      geometryIds = new int[1];
      geometryIds[0] = id;
      geometryUsed = new boolean[1];
      geometryUsed[0] = false;
      textureIds = new int[1];
      textureIds[0] = texture;
    }
    else
    {
      String[] namesTemp = new String[geometryNames.length + 1];
      System.arraycopy(geometryNames, 0, namesTemp, 0, geometryNames.length);
      namesTemp[geometryNames.length] = name;
      geometryNames = namesTemp;

      int[] radiiTemp = new int[radii.length + 1];
      System.arraycopy(radii, 0, radiiTemp, 0, radii.length);
      radiiTemp[radii.length] = radius;
      radii = radiiTemp;

      Model3D[] geometriesTemp = new Model3D[geometries.length + 1];
      System.arraycopy(geometries, 0, geometriesTemp, 0, geometries.length);
      geometries = geometriesTemp;

      int[] idTemp = new int[geometryIds.length + 1];
      System.arraycopy(geometryIds, 0, idTemp, 0, geometryIds.length);
      idTemp[geometryIds.length] = id;
      geometryIds = idTemp;

      boolean[] UsedTemp = new boolean[geometryUsed.length + 1];
      System.arraycopy(geometryUsed, 0, UsedTemp, 0, geometryUsed.length);
      UsedTemp[geometryUsed.length] = false;
      geometryUsed = UsedTemp;

      int[] textureTemp = new int[textureIds.length + 1];
      System.arraycopy(textureIds, 0, textureTemp, 0, textureIds.length);
      textureTemp[textureIds.length] = texture;
      textureIds = textureTemp;
    }
  }

  /**
   * Passes a radius of -1, which getGeometry loads as a sky model.
   */
  public static final void addSkyGeometry(int id, String name, int texture)
  {
    addGeometry(id, name, -1, texture);
  }

  public static final Texture getTexture(int id)
  {
    // This is a linear search. ids stays null until the first addTexture, so calling this earlier
    // throws. An unknown id returns null.
    for (int i = 0; i < ids.length; i++) {
      if (id == ids[i]) {
        textureUsed[i] = true;
        if (textures[i] == null) {
          String[] tmp = { textureNames[i] };
          textures[i] = Texture.create(tmp);
          return textures[i];
        }
        return textures[i];
      }
    }
    return null;
  }

  public static final Model3D getGeometry(int id)
  {
    // As with textures, this throws if addGeometry was never called.
    for (int i = 0; i < geometryIds.length; i++) {
      if (id == geometryIds[i]) {
        geometryUsed[i] = true;

        if (geometries[i] == null)
        {
          // a radius of -1 marks a sky model
          if (radii[i] == -1) {
            // Load keys are the prefix plus the id: id 7 gives "SKY_7" here or "MESH_7" below.
            geometries[i] = Model3D.createFromModel(new StringBuffer().append("SKY_").append(geometryIds[i]).toString(), geometryNames[i]);
          }
          else
            geometries[i] = Model3D.createFromFile(new StringBuffer().append("MESH_").append(geometryIds[i]).toString(), geometryNames[i], radii[i]);
          // Integer.MIN_VALUE means the geometry has no texture
          if ((geometries[i] != null) && (textureIds[i] != Integer.MIN_VALUE))
          {
            // A failed load leaves the slot null, so the next request tries to load it again.
            geometries[i].setTexture(getTexture(textureIds[i]));
          }
          return geometries[i];
        }

        // Only the first caller gets the cached instance; every later caller gets its own copy.
        return (Model3D)geometries[i].copy();
      }
    }

    System.out.println(new StringBuffer().append("ERROR | AEResourceManager.getGeometryResource(").append(id).append(") not found !").toString());
    return null;
  }

  public static final void unloadAll()
  {
    unloadGeometries();
    unloadTextures();
  }

  public static final void unloadGeometries()
  {
    // The slot is released and then nulled, so that getGeometry loads a fresh model next time.
    // Copies already handed out are not tracked here.
    for (int i = 0; i < geometries.length; i++)
      if (geometries[i] != null) {
        geometries[i].release();
        geometries[i] = null;
      }
  }

  public static final void reinitGeometries()
  {
    for (int i = 0; i < geometries.length; i++)
      if (geometries[i] != null)
        geometries[i].setLocalTransform(new FixedPose());
  }

  public static final void unloadTextures()
  {
    for (int i = 0; i < textures.length; i++)
      if (textures[i] != null) {
        textures[i].dispose();
        textures[i] = null;
      }
  }
}
