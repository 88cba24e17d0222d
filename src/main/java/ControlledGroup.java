public final class ControlledGroup extends GroupNode {
   /**
    * Null until the first controller is added; update tests for null rather than for an empty
    * array.
    */
   public Stepper[] controllers = null;

   public ControlledGroup(String name) {
      super(name);
   }

   /**
    * Grows the array by one on every add, copying all existing controllers, so adding n
    * controllers costs time proportional to n squared.
    */
   public final void addController(Stepper controller) {
      Stepper[] grown;
      if(this.controllers == null) {
         this.controllers = new Stepper[1];
         this.controllers[0] = controller;
      } else {
         grown = new Stepper[this.controllers.length + 1];
         System.arraycopy(this.controllers, 0, grown, 0, this.controllers.length);
         grown[this.controllers.length] = controller;
         this.controllers = grown;
      }
   }

   /**
    * When controllers exist, the transform and bounds refresh runs first, then enabled controllers
    * step from last to first. The second refresh block then runs only if a step marked bounds dirty
    * again, since the first block has cleared both flags.
    */
   public final void update(boolean force) {
      if(this.controllers != null) {
         int i;
         // force stays true through the second block, so with force set and controllers present
         // the refresh runs twice in one call.
         if(this.boundsDirty || force) {
            if(this.transformDirty || force) {
               if(this.parent != null) {
                  this.worldTransform = this.parent.worldTransform.combineInto(this.localTransform, this.worldTransform);
               } else {
                  this.worldTransform.copyFrom(this.localTransform);
               }
            }

            for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
               // Children are forced to refresh when this node's transform changed, since their
               // world transforms build on it.
               child.updateWorld(this.transformDirty || force);
            }

            // Bounds restart as a zero-radius sphere at this node's world position and grow to
            // enclose each child's bounds.
            this.bounds.setSphere(this.worldTransform.getPositionX(), this.worldTransform.getPositionY(), this.worldTransform.getPositionZ(), 0);

            for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
               this.bounds.include(child.bounds);
            }

            this.boundsDirty = false;
            this.transformDirty = false;
         }

         // Controllers run after the refresh, so they see current world transforms. Any change
         // they mark dirty is picked up by the block below in the same call.
         for(i = this.controllers.length - 1; i >= 0; --i) {
            if(this.controllers[i].isEnabled()) {
               this.controllers[i].step();
            }
         }
      }

      // With no controllers this block is the whole update.
      if(this.boundsDirty || force) {
         if(this.transformDirty || force) {
            if(this.parent != null) {
               this.worldTransform = this.parent.worldTransform.combineInto(this.localTransform, this.worldTransform);
            } else {
               this.worldTransform.copyFrom(this.localTransform);
            }
         }

         for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
            child.updateWorld(this.transformDirty || force);
         }

         this.bounds.setSphere(this.worldTransform.getPositionX(), this.worldTransform.getPositionY(), this.worldTransform.getPositionZ(), 0);

         for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
            this.bounds.include(child.bounds);
         }

         this.boundsDirty = false;
         this.transformDirty = false;
      }

   }
}
