/**
 * Moves a camera along a keyframe track. The first applyKeyframe call records its time as the
 * start. Every call then linearly interpolates seven values between the keyframes around the
 * elapsed time and applies them as the camera's position, angles and field of view. playing turns
 * true on the first call and false once the elapsed time reaches the last keyframe's time, or when
 * stop is called.
 */
public final class CurveAnimator {
   public boolean playing;
   /**
    * Static, so every instance writes into the same seven-slot buffer.
    */
   private static int[] currentValues = new int[7];
   private long startTime;
   public CameraNode camera;
   // each keyframe: time, translate x/y/z, angles x/y/z, fov
   private static final int[][] keyframeTable = new int[][]{{0, 2000, 2600, 800, -256, 748, 0, 700, 3000, 2000, 600, 800, -128, 748, 0, 700}};

   public CurveAnimator(int width, int height) {
      this.camera = CameraNode.create(width, height);
      this.camera.setEulerOrder((short)2);
      this.playing = false;
   }

   public final void applyKeyframe(int track, long time) {
      // A startTime of 0 means not started, and stop does not reset it, so a later call resumes
      // from the first start time.
      if(this.startTime == 0L) {
         this.playing = true;
         this.startTime = time;
      }

      // The table has a single row, so track must be 0.
      currentValues = this.interpolate(keyframeTable[track], (int)(time - this.startTime), currentValues);
      this.camera.setPosition(currentValues[0], currentValues[1], currentValues[2]);
      this.camera.setAngles(currentValues[3], currentValues[4], currentValues[5]);
      this.camera.setFov(currentValues[6]);
   }

   private int[] interpolate(int[] keys, int time, int[] out) {
      int previous = 0;
      int next = 0;

      for(int i = 0; i < keys.length; i += 8) {
         if(keys[i] > time) {
            next = i;
            previous = i - 8;
            break;
         }

         next = i;
         previous = i;
      }

      // Past the last key, from and to both point at it and span becomes 1. Example: at 4000 ms
      // the weight of from is max(0, 3000 - 4000) = 0, so the output holds the last keyframe.
      int from = Math.max(0, Math.min(previous, keys.length - 8));
      int to = Math.max(0, Math.min(next, keys.length - 8));
      int span = Math.max(1, keys[to] - keys[from]);
      int elapsed = Math.max(1, Math.min(span, time - keys[from]));
      // Example at 1500 ms: from = 0, to = 8, span = 3000, elapsed = 1500, so x = (2000*1500 +
      // 3000*1500) / 3000 = 2500.
      out[0] = (keys[from + 1] * Math.max(0, keys[to] - time) + keys[to + 1] * elapsed) / span;
      out[1] = (keys[from + 2] * Math.max(0, keys[to] - time) + keys[to + 2] * elapsed) / span;
      out[2] = (keys[from + 3] * Math.max(0, keys[to] - time) + keys[to + 3] * elapsed) / span;
      out[3] = (keys[from + 4] * Math.max(0, keys[to] - time) + keys[to + 4] * elapsed) / span;
      out[4] = (keys[from + 5] * Math.max(0, keys[to] - time) + keys[to + 5] * elapsed) / span;
      out[5] = (keys[from + 6] * Math.max(0, keys[to] - time) + keys[to + 6] * elapsed) / span;
      out[6] = (keys[from + 7] * Math.max(0, keys[to] - time) + keys[to + 7] * elapsed) / span;
      this.playing = time < keys[keys.length - 8];
      return out;
   }

   public final void stop() {
      this.playing = false;
   }
}
