public final class WidgetGroup extends GroupNode {
   public Stepper[] children = null;

   public WidgetGroup(String name) {
      super(name);
   }

   /**
    * Grows the array by one on every add, copying all existing children, so adding n children
    * costs time proportional to n squared.
    */
   public final void addChild(Stepper child) {
      Stepper[] grown;
      if(this.children == null) {
         this.children = new Stepper[1];
         this.children[0] = child;
      } else {
         grown = new Stepper[this.children.length + 1];
         System.arraycopy(this.children, 0, grown, 0, this.children.length);
         grown[this.children.length] = child;
         this.children = grown;
      }
   }

   /**
    * When children exist, the transform and bounds refresh runs first, then active children step
    * from last to first. The second refresh block then runs only if a step marked bounds dirty
    * again, since the first block has cleared both flags.
    */
   public final void updateLayout(boolean force) {
      if(this.children != null) {
         int i;
         if(this.boundsDirty || force) {
            if(this.transformDirty || force) {
               if(((GraphNode)this).parent != null) {
                  this.worldTransform = ((GraphNode)this).parent.worldTransform.combineInto(this.localTransform, this.worldTransform);
               } else {
                  this.worldTransform.copyFrom(this.localTransform);
               }
            }

            for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
               child.setVisible(this.transformDirty || force);
            }

            // Bounds restart as a zero-radius sphere at this node's world position and grow to
            // enclose each child's bounds.
            this.properties.setSphere(this.worldTransform.getPositionX(), this.worldTransform.getPositionY(), this.worldTransform.getPositionZ(), 0);

            for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
               this.properties.include(child.properties);
            }

            this.boundsDirty = false;
            this.transformDirty = false;
         }

         for(i = this.children.length - 1; i >= 0; --i) {
            if(this.children[i].isEnabled()) {
               this.children[i].step();
            }
         }
      }

      if(this.boundsDirty || force) {
         if(this.transformDirty || force) {
            if(((GraphNode)this).parent != null) {
               this.worldTransform = ((GraphNode)this).parent.worldTransform.combineInto(this.localTransform, this.worldTransform);
            } else {
               this.worldTransform.copyFrom(this.localTransform);
            }
         }

         for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
            child.setVisible(this.transformDirty || force);
         }

         this.properties.setSphere(this.worldTransform.getPositionX(), this.worldTransform.getPositionY(), this.worldTransform.getPositionZ(), 0);

         for(GraphNode child = super.firstChild; child != null; child = child.sibling) {
            this.properties.include(child.properties);
         }

         this.boundsDirty = false;
         this.transformDirty = false;
      }

   }
}
