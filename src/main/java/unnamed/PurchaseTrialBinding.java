/*
 * Binds the views of the fragment_purchase_monthlyyearly_trial_011_large_cp_vertical layout to
 * typed public fields. inflate builds the layout and hands its root to bind. bind looks up thirty
 * child views by ID in a fixed order and calls the private constructor only after all of them are
 * found. The root itself fills two fields, rootView and rootLayout, both set from the same cast.
 * At the first missing view, bind reports that view's resource name through ErrorLogger.report
 * and, if that call returns, returns null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.AnimateScrollView;
import com.melvenix.fishingpoints.custom.FP_LoadingButton;
import com.melvenix.fishingpoints.custom.FP_PremiumItemLargeIcons;
import com.melvenix.fishingpoints.custom.FP_PurchaseButton_Vertical_CP;

public final class PurchaseTrialBinding implements ViewBinding {

   /**
    * Returned by getRoot; this is the same object as rootLayout.
    */
   private final RelativeLayout rootView;
   /**
    * Bound from R.id.clPurchaseButtons.
    */
   public final ConstraintLayout buttonsLayout;
   /**
    * Bound from R.id.fpiCharts; this and the six FP_PremiumItemLargeIcons fields below each come
    * from their own fpi ID.
    */
   public final FP_PremiumItemLargeIcons itemNauticalCharts;
   /**
    * Bound from R.id.fpiFA.
    */
   public final FP_PremiumItemLargeIcons itemFishActivity;
   public final FP_PremiumItemLargeIcons itemImport;
   /**
    * Bound from R.id.fpiLocations.
    */
   public final FP_PremiumItemLargeIcons itemLocation;
   /**
    * Bound from R.id.fpiMarineTide.
    */
   public final FP_PremiumItemLargeIcons itemTides;
   public final FP_PremiumItemLargeIcons itemRiver;
   /**
    * Bound from R.id.fpiWeatherSolunar.
    */
   public final FP_PremiumItemLargeIcons itemWeather;
   /**
    * Bound from R.id.ivPS11bkgrnd.
    */
   public final ImageView defaultHeader;
   /**
    * Bound from R.id.llContainer; this is a different view from itemsContainer, which comes from
    * R.id.llItems.
    */
   public final LinearLayout container;
   /**
    * Bound from R.id.pbMonthlyPlan; it has the same type as yearlyButton, which comes from
    * R.id.pbYearlyPlan.
    */
   public final FP_PurchaseButton_Vertical_CP monthlyButton;
   /**
    * Bound from R.id.pbSubscribe, and typed FP_LoadingButton rather than the plan-button type.
    */
   public final FP_LoadingButton purchaseButton;
   public final FP_PurchaseButton_Vertical_CP yearlyButton;
   /**
    * Not looked up: bind fills it with the root view itself, so it and rootView are the same
    * object.
    */
   public final RelativeLayout rootLayout;
   /**
    * Bound from R.id.rlButtons.
    */
   public final RelativeLayout bottomBar;
   /**
    * Bound from R.id.rlTerms.
    */
   public final RelativeLayout termsLayout;
   /**
    * Bound from R.id.scroll.
    */
   public final AnimateScrollView scrollView;
   /**
    * Bound from R.id.tv7DayTrial.
    */
   public final TextView tvTrial;
   /**
    * Bound from R.id.tvFP.
    */
   public final TextView fpText;
   public final TextView tvPremium;
   /**
    * Bound from R.id.tvPremiumTerms.
    */
   public final TextView tvNote;
   public final TextView tvPrivacy;
   public final TextView tvTerms;
   /**
    * Bound from R.id.tvTrialText.
    */
   public final TextView tvInfo;
   /**
    * Bound from R.id.tvUnlock.
    */
   public final TextView unlockText;
   /**
    * Bound from R.id.vButtonsDivider; this and the three plain View fields below are typed only as
    * View.
    */
   public final View buttonsDivider;
   public final View gradientBottom;
   /**
    * Bound from R.id.vGradientPS12Yellow.
    */
   public final View blueHeader;
   /**
    * Bound from R.id.vGradientTop.
    */
   public final View topBarBackground;
   /** The bar over the screen's top that takes the status bar's inset. */
   public final FrameLayout topBar;
   /** The feature items, in the order the screen sets. */
   public final LinearLayout itemsContainer;

   /**
    * Private; bind is its only caller and passes every view non-null.
    */
   private PurchaseTrialBinding(
      RelativeLayout rootView,
      ConstraintLayout buttonsLayout,
      FP_PremiumItemLargeIcons itemNauticalCharts,
      FP_PremiumItemLargeIcons itemFishActivity,
      FP_PremiumItemLargeIcons itemImport,
      FP_PremiumItemLargeIcons itemLocation,
      FP_PremiumItemLargeIcons itemTides,
      FP_PremiumItemLargeIcons itemRiver,
      FP_PremiumItemLargeIcons itemWeather,
      ImageView defaultHeader,
      LinearLayout container,
      FP_PurchaseButton_Vertical_CP monthlyButton,
      FP_LoadingButton purchaseButton,
      FP_PurchaseButton_Vertical_CP yearlyButton,
      RelativeLayout rootLayout,
      RelativeLayout bottomBar,
      RelativeLayout termsLayout,
      AnimateScrollView scrollView,
      TextView tvTrial,
      TextView fpText,
      TextView tvPremium,
      TextView tvNote,
      TextView tvPrivacy,
      TextView tvTerms,
      TextView tvInfo,
      TextView unlockText,
      View buttonsDivider,
      View gradientBottom,
      View blueHeader,
      View topBarBackground,
      FrameLayout topBar,
      LinearLayout itemsContainer
   ) {
      this.rootView = rootView;
      this.buttonsLayout = buttonsLayout;
      this.itemNauticalCharts = itemNauticalCharts;
      this.itemFishActivity = itemFishActivity;
      this.itemImport = itemImport;
      this.itemLocation = itemLocation;
      this.itemTides = itemTides;
      this.itemRiver = itemRiver;
      this.itemWeather = itemWeather;
      this.defaultHeader = defaultHeader;
      this.container = container;
      this.monthlyButton = monthlyButton;
      this.purchaseButton = purchaseButton;
      this.yearlyButton = yearlyButton;
      this.rootLayout = rootLayout;
      this.bottomBar = bottomBar;
      this.termsLayout = termsLayout;
      this.scrollView = scrollView;
      this.tvTrial = tvTrial;
      this.fpText = fpText;
      this.tvPremium = tvPremium;
      this.tvNote = tvNote;
      this.tvPrivacy = tvPrivacy;
      this.tvTerms = tvTerms;
      this.tvInfo = tvInfo;
      this.unlockText = unlockText;
      this.buttonsDivider = buttonsDivider;
      this.gradientBottom = gradientBottom;
      this.blueHeader = blueHeader;
      this.topBarBackground = topBarBackground;
      this.topBar = topBar;
      this.itemsContainer = itemsContainer;
   }

   @Override
   public RelativeLayout getRoot() {
      return this.rootView;
   }

   /**
    * Precondition: rootView must be a RelativeLayout. Otherwise the cast at the rootLayout step
    * throws ClassCastException, after the first thirteen lookups have already passed.
    */
   public static PurchaseTrialBinding bind(View rootView) {
      // id tracks the ID of the lookup in progress so the report below can name the missing view.
      // For example, if there is no R.id.tvPrivacy view, id holds R.id.tvPrivacy when control
      // leaves the nesting.
      int id = R.id.clPurchaseButtons;
      ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.clPurchaseButtons);
      if (buttonsLayout != null) {
         id = R.id.fpiCharts;
         FP_PremiumItemLargeIcons itemNauticalCharts = ViewBindings.findChildViewById(rootView, R.id.fpiCharts);
         if (itemNauticalCharts != null) {
            id = R.id.fpiFA;
            FP_PremiumItemLargeIcons itemFishActivity = ViewBindings.findChildViewById(rootView, R.id.fpiFA);
            if (itemFishActivity != null) {
               id = R.id.fpiImport;
               FP_PremiumItemLargeIcons itemImport = ViewBindings.findChildViewById(rootView, R.id.fpiImport);
               if (itemImport != null) {
                  id = R.id.fpiLocations;
                  FP_PremiumItemLargeIcons itemLocation = ViewBindings.findChildViewById(rootView, R.id.fpiLocations);
                  if (itemLocation != null) {
                     id = R.id.fpiMarineTide;
                     FP_PremiumItemLargeIcons itemTides = ViewBindings.findChildViewById(rootView, R.id.fpiMarineTide);
                     if (itemTides != null) {
                        id = R.id.fpiRiver;
                        FP_PremiumItemLargeIcons itemRiver = ViewBindings.findChildViewById(rootView, R.id.fpiRiver);
                        if (itemRiver != null) {
                           id = R.id.fpiWeatherSolunar;
                           FP_PremiumItemLargeIcons itemWeather = ViewBindings.findChildViewById(rootView, R.id.fpiWeatherSolunar);
                           if (itemWeather != null) {
                              id = R.id.ivPS11bkgrnd;
                              ImageView defaultHeader = ViewBindings.findChildViewById(rootView, R.id.ivPS11bkgrnd);
                              if (defaultHeader != null) {
                                 id = R.id.llContainer;
                                 LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.llContainer);
                                 if (container != null) {
                                    id = R.id.pbMonthlyPlan;
                                    FP_PurchaseButton_Vertical_CP monthlyButton = ViewBindings.findChildViewById(rootView, R.id.pbMonthlyPlan);
                                    if (monthlyButton != null) {
                                       id = R.id.pbSubscribe;
                                       FP_LoadingButton purchaseButton = ViewBindings.findChildViewById(rootView, R.id.pbSubscribe);
                                       if (purchaseButton != null) {
                                          id = R.id.pbYearlyPlan;
                                          FP_PurchaseButton_Vertical_CP yearlyButton = ViewBindings.findChildViewById(rootView, R.id.pbYearlyPlan);
                                          if (yearlyButton != null) {
                                             // The root fills rootLayout without a lookup, so id
                                             // is not changed for it; the cast happens here,
                                             // before the remaining lookups.
                                             RelativeLayout rootLayout = (RelativeLayout)rootView;
                                             id = R.id.rlButtons;
                                             RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, R.id.rlButtons);
                                             if (bottomBar != null) {
                                                id = R.id.rlTerms;
                                                RelativeLayout termsLayout = ViewBindings.findChildViewById(rootView, R.id.rlTerms);
                                                if (termsLayout != null) {
                                                   id = R.id.scroll;
                                                   AnimateScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scroll);
                                                   if (scrollView != null) {
                                                      id = R.id.tv7DayTrial;
                                                      TextView tvTrial = ViewBindings.findChildViewById(rootView, R.id.tv7DayTrial);
                                                      if (tvTrial != null) {
                                                         id = R.id.tvFP;
                                                         TextView fpText = ViewBindings.findChildViewById(rootView, R.id.tvFP);
                                                         if (fpText != null) {
                                                            id = R.id.tvPremium;
                                                            TextView tvPremium = ViewBindings.findChildViewById(rootView, R.id.tvPremium);
                                                            if (tvPremium != null) {
                                                               id = R.id.tvPremiumTerms;
                                                               TextView tvNote = ViewBindings.findChildViewById(rootView, R.id.tvPremiumTerms);
                                                               if (tvNote != null) {
                                                                  id = R.id.tvPrivacy;
                                                                  TextView tvPrivacy = ViewBindings.findChildViewById(rootView, R.id.tvPrivacy);
                                                                  if (tvPrivacy != null) {
                                                                     id = R.id.tvTerms;
                                                                     TextView tvTerms = ViewBindings.findChildViewById(rootView, R.id.tvTerms);
                                                                     if (tvTerms != null) {
                                                                        id = R.id.tvTrialText;
                                                                        TextView tvInfo = ViewBindings.findChildViewById(rootView, R.id.tvTrialText);
                                                                        if (tvInfo != null) {
                                                                           id = R.id.tvUnlock;
                                                                           TextView unlockText = ViewBindings.findChildViewById(rootView, R.id.tvUnlock);
                                                                           if (unlockText != null) {
                                                                              id = R.id.vButtonsDivider;
                                                                              View buttonsDivider = ViewBindings.findChildViewById(rootView, R.id.vButtonsDivider);
                                                                              if (buttonsDivider != null) {
                                                                                 id = R.id.vGradientBottom;
                                                                                 View gradientBottom = ViewBindings.findChildViewById(rootView, R.id.vGradientBottom);
                                                                                 if (gradientBottom != null) {
                                                                                    id = R.id.vGradientPS12Yellow;
                                                                                    View blueHeader = ViewBindings.findChildViewById(rootView, R.id.vGradientPS12Yellow);
                                                                                    if (blueHeader != null) {
                                                                                       id = R.id.vGradientTop;
                                                                                       View topBarBackground = ViewBindings.findChildViewById(rootView, R.id.vGradientTop);
                                                                                       if (topBarBackground != null) {
                                                                                          id = R.id.flTopBar;
                                                                                          FrameLayout topBar = ViewBindings.findChildViewById(rootView, R.id.flTopBar);
                                                                                          id = R.id.llItems;
                                                                                          LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, R.id.llItems);
                                                                                          // The last two views share one check, so the
                                                                                          // constructor runs only when both were found.
                                                                                          if (topBar != null && itemsContainer != null) {
                                                                                             // The argument order must match the constructor's
                                                                                             // thirty-two parameters exactly. Many of them share
                                                                                             // a type, so a swapped pair would still compile but
                                                                                             // bind the wrong views.
                                                                                             return new PurchaseTrialBinding(
                                                                                                (RelativeLayout)rootView,
                                                                                                buttonsLayout,
                                                                                                itemNauticalCharts,
                                                                                                itemFishActivity,
                                                                                                itemImport,
                                                                                                itemLocation,
                                                                                                itemTides,
                                                                                                itemRiver,
                                                                                                itemWeather,
                                                                                                defaultHeader,
                                                                                                container,
                                                                                                monthlyButton,
                                                                                                purchaseButton,
                                                                                                yearlyButton,
                                                                                                rootLayout,
                                                                                                bottomBar,
                                                                                                termsLayout,
                                                                                                scrollView,
                                                                                                tvTrial,
                                                                                                fpText,
                                                                                                tvPremium,
                                                                                                tvNote,
                                                                                                tvPrivacy,
                                                                                                tvTerms,
                                                                                                tvInfo,
                                                                                                unlockText,
                                                                                                buttonsDivider,
                                                                                                gradientBottom,
                                                                                                blueHeader,
                                                                                                topBarBackground,
                                                                                                topBar,
                                                                                                itemsContainer
                                                                                             );
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName converts the numeric value left in id into its resource name for the
      // message.
      ErrorLogger.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // Callers must check for null before using any field.
      return null;
   }

   /**
    * When attachToParent is true, parent must be non-null, since addView is called on it.
    */
   public static PurchaseTrialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent is passed with attach set to false so the inflater can build layout params that
      // suit it; attaching is done by hand below.
      View root = inflater.inflate(R.layout.fragment_purchase_monthlyyearly_trial_011_large_cp_vertical, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // Binding runs after any attach, so a failed bind can leave the root already added to
      // parent.
      return bind(root);
   }
}
