/*
 * Extends ConstraintHelper so the helper's own visibility and elevation are pushed onto the views
 * it references by id in its parent ConstraintLayout. init turns the applyVisibility and
 * applyElevation flags on from XML attributes. onAttachedToWindow then copies the helper's
 * visibility to each referenced view and adds its elevation to their translationZ. Later calls to
 * setVisibility or setElevation hand the parent to the inherited applyLayoutFeatures. Nothing is
 * applied while the parent is anything other than a ConstraintLayout.
 */
package app.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.R;

public abstract class ReferencedViewHelper extends androidx.constraintlayout.widget.ConstraintHelper {
   public boolean applyVisibility;
   public boolean applyElevation;

   /**
    * Public final entry that lets callers outside the class run the inherited applyLayoutFeatures
    * for a given layout.
    */
   public final void applyLayoutFeaturesInConstraintSet(ConstraintLayout constraintLayout) {
      applyLayoutFeatures(constraintLayout);
   }

   @Override
   public final void init(AttributeSet set) {
      super.init(set);
      if (set != null) {
         TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(set, R.styleable.ConstraintLayout_Layout);
         int indexCount = obtainStyledAttributes.getIndexCount();

         // getIndexCount counts only attributes actually set in XML, and getIndex maps each one to
         // its styleable index, so attributes left unset keep both flags false.
         for(int i = 0; i < indexCount; ++i) {
            int index = obtainStyledAttributes.getIndex(i);
            // attribute indices that turn on copying visibility / elevation to the referenced views
            if (index == 6) {
               this.applyVisibility = true;
            } else if (index == 22) {
               this.applyElevation = true;
            }
         }

         // Recycled once every index is read; the TypedArray must not be used after this.
         obtainStyledAttributes.recycle();
      }
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (this.applyVisibility || this.applyElevation) {
         ViewParent parent = this.getParent();
         if (parent instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout)parent;
            int visibility = this.getVisibility();
            float elevation = this.getElevation();

            for(int i = 0; i < this.mCount; ++i) {
               View viewById = constraintLayout.getViewById(this.mIds[i]);
               // Ids with no matching child in this parent are skipped silently.
               if (viewById != null) {
                  if (this.applyVisibility) {
                     viewById.setVisibility(visibility);
                  }

                  // Elevation is added, not assigned: a helper at 4 and a view with translationZ 2
                  // leave the view at 6, while zero or negative elevation changes nothing.
                  if (this.applyElevation && elevation > 0.0F) {
                     viewById.setTranslationZ(viewById.getTranslationZ() + elevation);
                  }
               }
            }
         }
      }
   }

   @Override
   public void setElevation(float elevation) {
      super.setElevation(elevation);
      ViewParent parent = this.getParent();
      if (parent != null && parent instanceof ConstraintLayout) {
         applyLayoutFeatures((ConstraintLayout)parent);
      }
   }

   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
      ViewParent parent = this.getParent();
      if (parent != null && parent instanceof ConstraintLayout) {
         applyLayoutFeatures((ConstraintLayout)parent);
      }
   }

   protected ReferencedViewHelper() {
      super(null);
   }

   protected ReferencedViewHelper(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
