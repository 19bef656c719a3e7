package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.AnimateScrollView;
import com.melvenix.fishingpoints.custom.purchase.FP_LoadingButton;
import com.melvenix.fishingpoints.custom.purchase.FP_PremiumItemLargeIcons;
import com.melvenix.fishingpoints.custom.purchase.FP_PurchaseButton_Vertical_CP;

/**
 * Typed view holder for the purchase trial layout. Every public field is non-null once
 * constructed, because bind builds an instance only after all lookups succeed.
 */
public final class PurchaseTrialBinding implements ViewBinding {

   private final RelativeLayout rootView;
   public final ConstraintLayout purchaseButtonsLayout;
   public final FP_PremiumItemLargeIcons chartsIcon;
   public final FP_PremiumItemLargeIcons faIcon;
   public final FP_PremiumItemLargeIcons importIcon;
   public final FP_PremiumItemLargeIcons locationsIcon;
   public final FP_PremiumItemLargeIcons marineTideIcon;
   public final FP_PremiumItemLargeIcons riverIcon;
   public final FP_PremiumItemLargeIcons weatherSolunarIcon;
   public final ImageView backgroundImage;
   public final LinearLayout container;
   public final FP_PurchaseButton_Vertical_CP monthlyPlanButton;
   public final FP_LoadingButton subscribeButton;
   public final FP_PurchaseButton_Vertical_CP yearlyPlanButton;
   /**
    * The same object as rootView, exposed under a second name. It is not looked up by id.
    */
   public final RelativeLayout rootLayout;
   public final RelativeLayout buttonsLayout;
   public final RelativeLayout termsLayout;
   public final AnimateScrollView scrollView;
   public final TextView trialDaysText;
   public final TextView fpText;
   public final TextView premiumText;
   public final TextView premiumTermsText;
   public final TextView privacyText;
   public final TextView termsText;
   public final TextView trialText;
   public final TextView unlockText;
   public final View buttonsDivider;
   public final View gradientBottom;
   public final View gradientYellow;
   public final View gradientTop;

   /**
    * Only bind calls this. Argument order must match the field list exactly, since many
    * neighbouring parameters share a type and a swap would still compile.
    */
   private PurchaseTrialBinding(
      RelativeLayout rootView,
      ConstraintLayout purchaseButtonsLayout,
      FP_PremiumItemLargeIcons chartsIcon,
      FP_PremiumItemLargeIcons faIcon,
      FP_PremiumItemLargeIcons importIcon,
      FP_PremiumItemLargeIcons locationsIcon,
      FP_PremiumItemLargeIcons marineTideIcon,
      FP_PremiumItemLargeIcons riverIcon,
      FP_PremiumItemLargeIcons weatherSolunarIcon,
      ImageView backgroundImage,
      LinearLayout container,
      FP_PurchaseButton_Vertical_CP monthlyPlanButton,
      FP_LoadingButton subscribeButton,
      FP_PurchaseButton_Vertical_CP yearlyPlanButton,
      RelativeLayout rootLayout,
      RelativeLayout buttonsLayout,
      RelativeLayout termsLayout,
      AnimateScrollView scrollView,
      TextView trialDaysText,
      TextView fpText,
      TextView premiumText,
      TextView premiumTermsText,
      TextView privacyText,
      TextView termsText,
      TextView trialText,
      TextView unlockText,
      View buttonsDivider,
      View gradientBottom,
      View gradientYellow,
      View gradientTop
   ) {
      this.rootView = rootView;
      this.purchaseButtonsLayout = purchaseButtonsLayout;
      this.chartsIcon = chartsIcon;
      this.faIcon = faIcon;
      this.importIcon = importIcon;
      this.locationsIcon = locationsIcon;
      this.marineTideIcon = marineTideIcon;
      this.riverIcon = riverIcon;
      this.weatherSolunarIcon = weatherSolunarIcon;
      this.backgroundImage = backgroundImage;
      this.container = container;
      this.monthlyPlanButton = monthlyPlanButton;
      this.subscribeButton = subscribeButton;
      this.yearlyPlanButton = yearlyPlanButton;
      this.rootLayout = rootLayout;
      this.buttonsLayout = buttonsLayout;
      this.termsLayout = termsLayout;
      this.scrollView = scrollView;
      this.trialDaysText = trialDaysText;
      this.fpText = fpText;
      this.premiumText = premiumText;
      this.premiumTermsText = premiumTermsText;
      this.privacyText = privacyText;
      this.termsText = termsText;
      this.trialText = trialText;
      this.unlockText = unlockText;
      this.buttonsDivider = buttonsDivider;
      this.gradientBottom = gradientBottom;
      this.gradientYellow = gradientYellow;
      this.gradientTop = gradientTop;
   }

   @Override
   public RelativeLayout getRoot() {
      return this.rootView;
   }

   /**
    * Checks the required children one by one in a fixed order and stops at the first missing one.
    * id is updated before each lookup, so the error report names that exact view. On failure it
    * reports and returns null instead of throwing, so callers must handle a null binding.
    */
   public static PurchaseTrialBinding bind(View rootView) {
      int id = R.id.clPurchaseButtons;
      ConstraintLayout purchaseButtonsLayout = ViewBindings.findChildViewById(rootView, R.id.clPurchaseButtons);
      if (purchaseButtonsLayout != null) {
         id = R.id.fpiCharts;
         FP_PremiumItemLargeIcons chartsIcon = ViewBindings.findChildViewById(rootView, R.id.fpiCharts);
         if (chartsIcon != null) {
            id = R.id.fpiFA;
            FP_PremiumItemLargeIcons faIcon = ViewBindings.findChildViewById(rootView, R.id.fpiFA);
            if (faIcon != null) {
               id = R.id.fpiImport;
               FP_PremiumItemLargeIcons importIcon = ViewBindings.findChildViewById(rootView, R.id.fpiImport);
               if (importIcon != null) {
                  id = R.id.fpiLocations;
                  FP_PremiumItemLargeIcons locationsIcon = ViewBindings.findChildViewById(rootView, R.id.fpiLocations);
                  if (locationsIcon != null) {
                     id = R.id.fpiMarineTide;
                     FP_PremiumItemLargeIcons marineTideIcon = ViewBindings.findChildViewById(rootView, R.id.fpiMarineTide);
                     if (marineTideIcon != null) {
                        id = R.id.fpiRiver;
                        FP_PremiumItemLargeIcons riverIcon = ViewBindings.findChildViewById(rootView, R.id.fpiRiver);
                        if (riverIcon != null) {
                           id = R.id.fpiWeatherSolunar;
                           FP_PremiumItemLargeIcons weatherSolunarIcon = ViewBindings.findChildViewById(rootView, R.id.fpiWeatherSolunar);
                           if (weatherSolunarIcon != null) {
                              id = R.id.ivPS11bkgrnd;
                              ImageView backgroundImage = ViewBindings.findChildViewById(rootView, R.id.ivPS11bkgrnd);
                              if (backgroundImage != null) {
                                 id = R.id.llContainer;
                                 LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.llContainer);
                                 if (container != null) {
                                    id = R.id.pbMonthlyPlan;
                                    FP_PurchaseButton_Vertical_CP monthlyPlanButton = ViewBindings.findChildViewById(rootView, R.id.pbMonthlyPlan);
                                    if (monthlyPlanButton != null) {
                                       id = R.id.pbSubscribe;
                                       FP_LoadingButton subscribeButton = ViewBindings.findChildViewById(rootView, R.id.pbSubscribe);
                                       if (subscribeButton != null) {
                                          id = R.id.pbYearlyPlan;
                                          FP_PurchaseButton_Vertical_CP yearlyPlanButton = ViewBindings.findChildViewById(rootView, R.id.pbYearlyPlan);
                                          if (yearlyPlanButton != null) {
                                             // The root is cast rather than found by id, so id is
                                             // not changed here. A root that is not a
                                             // RelativeLayout throws ClassCastException instead of
                                             // reaching the report below.
                                             RelativeLayout rootLayout = (RelativeLayout)rootView;
                                             id = R.id.rlButtons;
                                             RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.rlButtons);
                                             if (buttonsLayout != null) {
                                                id = R.id.rlTerms;
                                                RelativeLayout termsLayout = ViewBindings.findChildViewById(rootView, R.id.rlTerms);
                                                if (termsLayout != null) {
                                                   id = R.id.scroll;
                                                   AnimateScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scroll);
                                                   if (scrollView != null) {
                                                      id = R.id.tv7DayTrial;
                                                      TextView trialDaysText = ViewBindings.findChildViewById(rootView, R.id.tv7DayTrial);
                                                      if (trialDaysText != null) {
                                                         id = R.id.tvFP;
                                                         TextView fpText = ViewBindings.findChildViewById(rootView, R.id.tvFP);
                                                         if (fpText != null) {
                                                            id = R.id.tvPremium;
                                                            TextView premiumText = ViewBindings.findChildViewById(rootView, R.id.tvPremium);
                                                            if (premiumText != null) {
                                                               id = R.id.tvPremiumTerms;
                                                               TextView premiumTermsText = ViewBindings.findChildViewById(rootView, R.id.tvPremiumTerms);
                                                               if (premiumTermsText != null) {
                                                                  id = R.id.tvPrivacy;
                                                                  TextView privacyText = ViewBindings.findChildViewById(rootView, R.id.tvPrivacy);
                                                                  if (privacyText != null) {
                                                                     id = R.id.tvTerms;
                                                                     TextView termsText = ViewBindings.findChildViewById(rootView, R.id.tvTerms);
                                                                     if (termsText != null) {
                                                                        id = R.id.tvTrialText;
                                                                        TextView trialText = ViewBindings.findChildViewById(rootView, R.id.tvTrialText);
                                                                        if (trialText != null) {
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
                                                                                    View gradientYellow = ViewBindings.findChildViewById(rootView, R.id.vGradientPS12Yellow);
                                                                                    if (gradientYellow != null) {
                                                                                       id = R.id.vGradientTop;
                                                                                       View gradientTop = ViewBindings.findChildViewById(rootView, R.id.vGradientTop);
                                                                                       if (gradientTop != null) {
                                                                                          return new PurchaseTrialBinding(
                                                                                             (RelativeLayout)rootView,
                                                                                             purchaseButtonsLayout,
                                                                                             chartsIcon,
                                                                                             faIcon,
                                                                                             importIcon,
                                                                                             locationsIcon,
                                                                                             marineTideIcon,
                                                                                             riverIcon,
                                                                                             weatherSolunarIcon,
                                                                                             backgroundImage,
                                                                                             container,
                                                                                             monthlyPlanButton,
                                                                                             subscribeButton,
                                                                                             yearlyPlanButton,
                                                                                             rootLayout,
                                                                                             buttonsLayout,
                                                                                             termsLayout,
                                                                                             scrollView,
                                                                                             trialDaysText,
                                                                                             fpText,
                                                                                             premiumText,
                                                                                             premiumTermsText,
                                                                                             privacyText,
                                                                                             termsText,
                                                                                             trialText,
                                                                                             unlockText,
                                                                                             buttonsDivider,
                                                                                             gradientBottom,
                                                                                             gradientYellow,
                                                                                             gradientTop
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

      // Reached only when a lookup returned null. getResourceName turns the last id tried into its
      // resource name for the message.
      ErrorLogger.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      return null;
   }

   /**
    * Inflates against parent without attaching, so the parent's LayoutParams are applied, then
    * adds the view by hand when asked. parent must be non-null when attachToParent is true. If
    * bind returns null, the root stays added to parent.
    */
   public static PurchaseTrialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_purchase_monthlyyearly_trial_011_large_cp_vertical, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
