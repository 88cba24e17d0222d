/**
 * Fog effect whose points are scattered randomly around a waypoint position.
 */
public final class FogCloud {
	
	/** The fog model for the point cloud */
	private Model3D cloud;
	
	/** Origin position for the point cloud */
	private int originX, originY, originZ;
	
	/** Point positions (3 coordinates per point) */
	private int[] points;
	

	/**
	 * Constructor - creates the point cloud around a waypoint.
	 * @param waypoint the waypoint position to center the cloud on (null for origin)
	 */
	public FogCloud(Waypoint waypoint)
	{
		// Create the fog model
		cloud = Model3D.createSprite("fog", 256, 160, 224, 191, 255, 20000, 15, (byte) 2);
		// Texture 0 is applied before the model is ever added to the scene.
		cloud.setTexture(ResourceManager.getTexture(0));
		cloud.layer = 2;
		
		// A null waypoint centers the cloud on the world origin (0, 0, 0).
		originX = (waypoint == null) ? 0 : waypoint.posX;
		originY = (waypoint == null) ? 0 : waypoint.posY;
		originZ = (waypoint == null) ? 0 : waypoint.posZ;
		
		// Scatter the points randomly around the origin
		points = new int[45];
		for (int i = 0; i < points.length; i += 3)
		{
			// Each axis is offset by a value in -32000..31999 from the origin.
			points[i ] = originX + (Game.random.nextInt(64000) - 32000);
			points[i + 1] = originY + (Game.random.nextInt(64000) - 32000);
			points[i + 2] = originZ + (Game.random.nextInt(64000) - 32000);
		}
		
		// Copies only as many values as the node holds, so its positions array must not be longer
		// than 45.
		int[] nodePoints = ((SpriteNode)cloud).positions;
		for (int i = 0; i < nodePoints.length; i++)
		{
			nodePoints[i] = points[i];
		}
	}
	
	/**
	 * Releases the point cloud resources.
	 */
	public final void release()
	{
		// Nulling the field means release must be the last call on this object; addToScene
		// afterwards would pass null.
		cloud.release();
		cloud = null;
	}
	
	/**
	 * Adds the point cloud to the scene for rendering.
	 */
	public final void addToScene()
	{
		Game.renderQueue.attachNode(cloud);
	}
}
