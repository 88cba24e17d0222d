import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Model3D loaded from an m3g file, with keyframe animation support.
 */
public final class AnimatedModel extends Model3D {
	/** Maximum animation duration in frames */
	private int maxDuration;
	
	/** Animation playback settings */
	private int startFrame;
	/**
	 * Frame values are in animation time units that feed Object3D.animate.
	 */
	private int endFrame;
	private int currentFrame;
	private long startTime;
	/** Animation clock in ms, advanced by advanceAnimation */
	private long clock;
	private boolean playing;
	/** Playback mode: 2 loops, otherwise playback stops at the end frame */
	private byte playMode;
	
	/** Reusable transform objects */
	private static Transform tempTransform = new Transform();
	/**
	 * Shared static buffers: update and refresh reuse them, so they must not run
	 * concurrently.
	 */
	private static float[] matrixBuffer = new float[16];

	/** Opaque rendering nodes */
	private Node[] opaqueNodes;
	
	/** Translucent rendering nodes */
	private Node[] translucentNodes;
	
	/** Cached static render states */
	private static PolygonMode cullBackMode;
	private static PolygonMode noCullMode;
	private static CompositingMode blendMode;
	
	/** Saved ambient color, restored by restoreAmbientColor */
	private int savedColor;
	
	/**
	 * Constructor - copy constructor.
	 */
	public AnimatedModel(AnimatedModel other)
	{
		// The copy shares the source's node arrays rather than duplicating them, so setTexture
		// or setAmbientColor on one affects both.
		super(new StringBuffer().append(other.name).append("Copy").toString());
		this.initStaticStates();
		this.radius = other.radius;
		this.opaqueNodes = other.opaqueNodes;
		this.translucentNodes = other.translucentNodes;
		this.layer = other.layer;
		this.visible = other.visible;
		this.maxDuration = other.maxDuration;
		this.startFrame = other.startFrame;
		this.endFrame = other.endFrame;
		this.currentFrame = other.currentFrame;
		this.startTime = other.startTime;
		this.playing = other.playing;
		this.playMode = other.playMode;
		this.clock = other.clock;
	}
	
	/**
	 * Constructor - loads model from m3g file.
	 * @param name the model name
	 * @param file the model file path
	 * @param radius the bounding radius
	 */
	public AnimatedModel(String name, String file, int radius)
	{
		super(name);
		this.initStaticStates();
		this.loadModel(file);
		this.radius = radius;
	}
	
	/**
	 * Initializes cached static render states.
	 */
	private void initStaticStates()
	{
		// Render states are created once and shared by every instance.
		if (cullBackMode == null)
		{
			cullBackMode = new PolygonMode();
			cullBackMode.setCulling(PolygonMode.CULL_BACK);
			cullBackMode.setShading(PolygonMode.SHADE_SMOOTH);
		}
		if (noCullMode == null)
		{
			noCullMode = new PolygonMode();
			noCullMode.setCulling(PolygonMode.CULL_NONE);
			noCullMode.setShading(PolygonMode.SHADE_SMOOTH);
		}
		if (blendMode == null)
		{
			blendMode = new CompositingMode();
			// Translucent parts blend with alpha and test depth but never write it, so they do not
			// hide each other.
			blendMode.setBlending(CompositingMode.ALPHA);
			blendMode.setDepthTestEnable(true);
			blendMode.setDepthWriteEnable(false);
		}
	}
	
	/**
	 * Loads the model from an m3g file.
	 */
	private void loadModel(String file)
	{
		try
		{
			// The loaded file may hold World roots or bare Group roots; both are handled below.
			Object3D[] objects = Loader.load(ImageUtil.loadBytes(new StringBuffer().append(file).append(".m3g").toString()), 0);
			for (int idx = 0; idx < objects.length; ++idx)
			{
				if (objects[idx] instanceof World)
				{
					for (int j = 0; j < ((World)objects[idx]).getChildCount(); ++j)
					{
						Node node = ((World)objects[idx]).getChild(j);
						int animDuration = findAnimationDuration(node, 0);
						if (node instanceof Group)
						{
							// A group with no animation is flattened: its meshes are detached and
							// added directly, keeping their own transforms.
							if (animDuration == 0)
							{
								for (int k = 0; k < ((Group)node).getChildCount(); ++k)
								{
									Node child = ((Group)node).getChild(k);
									if (child instanceof Mesh)
									{
										// The local transform is read before detaching and set
										// again afterwards so the mesh keeps its placement.
										Transform transform = new Transform();
										child.getTransform(transform);
										((Group)node).removeChild(child);
										// the next child has moved down into slot k
										--k;
										child.setTransform(transform);
										this.addNode(child);
									}
								}
							}
							else
							{
								this.addNode(node);
								// maxDuration ends up as the longest duration among all added
								// animated nodes.
								this.maxDuration = this.maxDuration < animDuration ? animDuration : this.maxDuration;
							}
						}
						else if (node instanceof Mesh)
						{
							this.addNode(node);
							this.maxDuration = this.maxDuration < animDuration ? animDuration : this.maxDuration;
						}
					}
				}
				else if (objects[idx] instanceof Group)
				{
					int duration = findAnimationDuration((Group)objects[idx], 0);
					if (duration == 0)
					{
						for (int j = 0; j < ((Group)objects[idx]).getChildCount(); ++j)
						{
							Node child = ((Group)objects[idx]).getChild(j);
							if (child instanceof Mesh)
							{
								Transform transform = new Transform();
								child.getTransform(transform);
								((Group)objects[idx]).removeChild(child);
								--j;
								child.setTransform(transform);
								this.addNode(child);
							}
						}
					}
					else
					{
						this.addNode((Group)objects[idx]);
						this.maxDuration = this.maxDuration < duration ? duration : this.maxDuration;
					}
				}
			}
			// Models without animation keep playing false, so updateAnimation does nothing for
			// them.
			if (this.maxDuration == 0)
			{
				return;
			}
			this.startFrame = 0;
			this.endFrame = this.maxDuration;
			this.currentFrame = this.startFrame;
			this.startTime = -1L;
			this.playing = true;
			// Animated models start playing immediately in loop mode.
			this.playMode = 2;
			return;
		}
		catch (Exception modelLoadError)
		{
			// A load failure leaves both lists null, so update and refresh draw nothing.
			this.opaqueNodes = null;
			this.translucentNodes = null;
			return;
		}
	}
	
	/**
	 * Adds a node to the appropriate render list based on material color.
	 */
	private void addNode(Node node)
	{
		// Each node goes into exactly one list; arrays grow by one element per added node.
		if (this.hasGreenMaterial(node))
		{
			if (this.translucentNodes == null)
			{
				this.translucentNodes = new Node[1];
				this.translucentNodes[0] = node;
				return;
			}
			Node[] newNodes = new Node[this.translucentNodes.length + 1];
			System.arraycopy(this.translucentNodes, 0, newNodes, 0, this.translucentNodes.length);
			newNodes[this.translucentNodes.length] = node;
			this.translucentNodes = newNodes;
		}
		else
		{
			if (this.opaqueNodes == null)
			{
				this.opaqueNodes = new Node[1];
				this.opaqueNodes[0] = node;
				return;
			}
			Node[] newNodes = new Node[this.opaqueNodes.length + 1];
			System.arraycopy(this.opaqueNodes, 0, newNodes, 0, this.opaqueNodes.length);
			newNodes[this.opaqueNodes.length] = node;
			this.opaqueNodes = newNodes;
			return;
		}
	}
	
	/**
	 * Checks if a node has a material whose specular color is pure green,
	 * which marks it as translucent.
	 */
	private boolean hasGreenMaterial(Node node)
	{
		if (node instanceof Group)
		{
			for (int i = 0; i < ((Group)node).getChildCount(); ++i)
			{
				Node child = ((Group)node).getChild(i);
				if (child instanceof Mesh)
				{
					for (int j = 0; j < ((Mesh)child).getSubmeshCount(); ++j)
					{
						Appearance appearance = ((Mesh)child).getAppearance(j);
						Material material;
						// 65280 is 0x00FF00, pure green.
						if ((material = appearance.getMaterial()) != null && material.getColor(Material.SPECULAR) == 65280)
						{
							return true;
						}
					}
				}
			}
		}
		else if (node instanceof Mesh)
		{
			for (int i = 0; i < ((Mesh)node).getSubmeshCount(); ++i)
			{
				Appearance appearance = ((Mesh)node).getAppearance(i);
				Material material;
				if ((material = appearance.getMaterial()) != null && material.getColor(Material.SPECULAR) == 65280)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Finds the maximum animation duration for a node and its children.
	 */
	private int findAnimationDuration(Node node, int currentDuration)
	{
		// Only direct children are scanned here; nested groups are covered by the recursive call
		// below.
		for (int j = 0; j < node.getAnimationTrackCount(); ++j)
		{
			KeyframeSequence keyframes;
			if ((keyframes = node.getAnimationTrack(j).getKeyframeSequence()).getDuration() > currentDuration)
			{
				currentDuration = keyframes.getDuration();
			}
		}
		if (node instanceof Group)
		{
			for (int i = 0; i < ((Group)node).getChildCount(); ++i)
			{
				Object3D child = ((Group)node).getChild(i);
				for (int j = 0; j < child.getAnimationTrackCount(); ++j)
				{
					KeyframeSequence keyframes;
					if ((keyframes = child.getAnimationTrack(j).getKeyframeSequence()).getDuration() > currentDuration)
					{
						currentDuration = keyframes.getDuration();
					}
				}
				if (child instanceof Group)
				{
					currentDuration = findAnimationDuration((Group)child, currentDuration);
				}
			}
		}
		return currentDuration;
	}
	
	/**
	 * Animates and renders opaque geometry.
	 */
	public final void update()
	{
		if (this.opaqueNodes != null)
		{
			// The model's transform is copied into the shared Transform used by the render calls.
			this.transform.toFloats(matrixBuffer);
			tempTransform.set(matrixBuffer);
			if (this.maxDuration > 0)
			{
				for (int i = 0; i < opaqueNodes.length; ++i)
				{
					opaqueNodes[i].animate(this.currentFrame);
					M3GRenderer.graphics3D.render(opaqueNodes[i], tempTransform);
				}
				return;
			}
			for (int i = 0; i < opaqueNodes.length; ++i)
			{
				M3GRenderer.graphics3D.render(opaqueNodes[i], tempTransform);
			}
		}
	}
	
	/**
	 * Updates the animation frame from the given time (32 ms per frame).
	 */
	public final void updateAnimation(long currentTime)
	{
		if (this.playing)
		{
			if (this.startTime == -1L)
			{
				this.startTime = currentTime;
			}
			// Elapsed milliseconds shifted right by 5, i.e. 32 ms per frame; 100 ms elapsed gives
			// startFrame + 3.
			this.currentFrame = this.startFrame + (int)(currentTime - this.startTime >> 5);
			if (this.currentFrame > this.endFrame)
			{
				if (this.playMode == 2) // Loop
				{
					// Wraps the frame back into range; with start 0, end 10 and frame 23, it
					// becomes 23 - 10 * 2 = 3.
					this.currentFrame -= (this.endFrame - this.startFrame) * (this.currentFrame / (this.endFrame - this.startFrame));
					// Rebases startTime so the next call continues from the wrapped frame; frame 3
					// means 96 ms earlier.
					this.startTime = currentTime - (this.currentFrame - this.startFrame << 5);
					return;
				}
				// Non-looping playback stops on the end frame and clears startTime for a later
				// restart.
				this.playing = false;
				this.currentFrame = this.endFrame;
				this.startTime = -1L;
			}
		}
	}
	
	/**
	 * Advances the animation by elapsed milliseconds on this model's own clock.
	 */
	public final void advanceAnimation(int elapsed)
	{
		this.clock += elapsed;
		this.updateAnimation(this.clock);
	}
	
	/**
	 * Renders translucent geometry.
	 */
	public final void refresh()
	{
		if (this.translucentNodes != null)
		{
			this.transform.toFloats(matrixBuffer);
			tempTransform.set(matrixBuffer);
			if (this.maxDuration > 0)
			{
				for (int i = 0; i < translucentNodes.length; ++i)
				{
					translucentNodes[i].animate(this.currentFrame);
					M3GRenderer.graphics3D.render(translucentNodes[i], tempTransform);
				}
				return;
			}
			for (int i = 0; i < translucentNodes.length; ++i)
			{
				M3GRenderer.graphics3D.render(translucentNodes[i], tempTransform);
			}
		}
	}
	
	/**
	 * Creates a copy of this animated model.
	 */
	public final GraphNode copy()
	{
		return new AnimatedModel(this);
	}
	
	/**
	 * Sets material/texture.
	 */
	public final void setTexture(Texture texture)
	{
		if (this.opaqueNodes != null)
		{
			for (int i = 0; i < this.opaqueNodes.length; ++i)
			{
				applyAppearance(this.opaqueNodes[i], ((TextureSet)texture).textures, false);
			}
		}
		if (this.translucentNodes != null)
		{
			for (int i = 0; i < this.translucentNodes.length; ++i)
			{
				applyAppearance(this.translucentNodes[i], ((TextureSet)texture).textures, true);
			}
		}
	}
	
	/**
	 * Applies render states to a node.
	 */
	private void applyAppearance(Node node, Texture2D[] textures, boolean translucent)
	{
		if (node instanceof Mesh)
		{
			// The mesh user ID selects its texture; IDs outside the array fall back to texture 0.
			int textureIndex = ((Mesh)node).getUserID();
			for (int i = 0; i < ((Mesh)node).getSubmeshCount(); ++i)
			{
				Appearance appearance = ((Mesh)node).getAppearance(i);
				if (translucent)
				{
					appearance.setCompositingMode(blendMode);
					appearance.setPolygonMode(noCullMode);
				}
				else
				{
					appearance.setCompositingMode(null);
					appearance.setPolygonMode(cullBackMode);
				}
				// Clearing the material disables lighting for these meshes.
				appearance.setMaterial(null);
				// Only submeshes that already carry a texture get it replaced.
				if (appearance.getTexture(0) != null && textures != null)
				{
					if (textureIndex < textures.length)
					{
						appearance.setTexture(0, textures[textureIndex]);
					}
					else
					{
						appearance.setTexture(0, textures[0]);
					}
				}
				((Mesh)node).setAppearance(i, appearance);
			}
		}
		else if (node instanceof Group)
		{
			for (int i = 0; i < ((Group)node).getChildCount(); ++i)
			{
				this.applyAppearance(((Group)node).getChild(i), textures, translucent);
			}
		}
	}
	
	/**
	 * Releases animated model resources.
	 */
	public final void release()
	{
	}
	
	/**
	 * Sets the ambient color of the opaque meshes, saving the previous one.
	 */
	public final void setAmbientColor(int color)
	{
		// Requires at least one opaque node, the first a mesh; only submesh 0 of each mesh is
		// changed, and animated groups are skipped.
		if (this.opaqueNodes[0] instanceof Mesh && ((Mesh)this.opaqueNodes[0]).getAppearance(0).getMaterial() != null)
		{
			// Only the first mesh's color is saved and later restored to
			// every mesh.
			this.savedColor = ((Mesh)this.opaqueNodes[0]).getAppearance(0).getMaterial().getColor(Material.AMBIENT);
			for (int i = 0; i < opaqueNodes.length; ++i)
			{
				if (this.opaqueNodes[i] instanceof Mesh)
				{
					((Mesh)this.opaqueNodes[i]).getAppearance(0).getMaterial().setColor(Material.AMBIENT, color);
				}
			}
		}
	}
	
	/**
	 * Restores the saved ambient color.
	 */
	public final void restoreAmbientColor()
	{
		if (this.opaqueNodes[0] instanceof Mesh && ((Mesh)this.opaqueNodes[0]).getAppearance(0).getMaterial() != null)
		{
			for (int i = 0; i < opaqueNodes.length; ++i)
			{
				if (this.opaqueNodes[i] instanceof Mesh)
				{
					((Mesh)this.opaqueNodes[i]).getAppearance(0).getMaterial().setColor(Material.AMBIENT, this.savedColor);
				}
			}
		}
	}
}
