/*
 * Wraps a CameraNode with an M3G Camera. setProjection keeps the base projection and builds a
 * perspective from the screen aspect, and applyTransform hands that camera to the 3D renderer with
 * an identity transform.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public final class CameraView extends CameraNode {
  public Camera camera;
  private static Transform identity = new Transform();

  public CameraView(int width, int height, int fovy, int near, int far) {
    super(width, height, fovy, near, far, "<JSR-Camera>");
  }

  public CameraView(int width, int height) { super(width, height); }

  public final void setProjection(int fov, int near, int far) {
    super.setProjection(fov, near, far);
    if (camera == null) camera = new Camera();
    // 0.8 is used while the screen size is unknown; a 176x208 screen gives about 0.85.
    float aspect = 0.8F;
    if (Game.screenWidth != 0 && Game.screenHeight != 0) aspect = (float)Game.screenWidth / Game.screenHeight;
    // fov is given in 1/4096 of a full turn; convert to degrees
    camera.setPerspective((float)fov * 0.087890625F, aspect, near, far);
  }

  public final void applyTransform() {
    if (M3GRenderer.graphics3D != null) M3GRenderer.graphics3D.setCamera(camera, identity);
  }
}
