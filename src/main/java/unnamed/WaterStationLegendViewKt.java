/*
 * Builds a legend panel for water stations: WaterStationLegendView makes a five-entry color list
 * and a three-entry arrow list of WaterStationLegendItem, each an R.drawable icon with text from
 * c2f.a, and passes both through a lambda to LegendContent. LegendContent emits a title, then a
 * colors section and an arrows section, each drawing its items with WaterStationLegendItemView.
 * Every node follows the same call order on $composer: J(), then M(factory) or t(), the big.*
 * setters, the children, and a matching x(). Both top-level functions hand l(), when not null, a
 * lambda that calls them again through a wrapper.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class WaterStationLegendViewKt {
   public static final void WaterStationLegendView(jz2 $composer, int $changed) {
      jz2 $composer2 = $composer.i(636410084);
      // When q returns false the whole body is bypassed and only N() is called.
      if ($composer2.q($changed != 0, $changed & 1)) {
         // yz2.m and yz2.l are called only when yz2.j() is true, once before and once after the
         // body.
         if (yz2.j()) {
            yz2.m(636410084, $changed, -1, "com.melvenix.fishingpoints.water.ui.views.WaterStationLegendView (WaterStationLegendView.kt:30)");
         }

         // Entries are drawn in this list order, so reordering here reorders the legend.
         List colorItems = CollectionsKt.h(new WaterStationLegendItem[]{new WaterStationLegendItem(R.drawable.ws_normal_unknown, c2f.a(R.string.string_water_color_normal, $composer2, 6)), new WaterStationLegendItem(R.drawable.ws_above_unknown, c2f.a(R.string.string_water_color_critical, $composer2, 6)), new WaterStationLegendItem(R.drawable.ws_flooding_unknown, c2f.a(R.string.string_water_color_flooding, $composer2, 6)), new WaterStationLegendItem(R.drawable.ws_unknown_unknown, c2f.a(R.string.string_water_color_unknown, $composer2, 6)), new WaterStationLegendItem(R.drawable.ws_outdated_unknown, c2f.a(R.string.string_water_color_outdated, $composer2, 6))});
         List arrowItems = CollectionsKt.h(new WaterStationLegendItem[]{new WaterStationLegendItem(R.drawable.arrow_up, c2f.a(R.string.string_water_arrows_rising, $composer2, 6)), new WaterStationLegendItem(R.drawable.arrow_down, c2f.a(R.string.string_water_arrows_falling, $composer2, 6)), new WaterStationLegendItem(R.drawable.minus, c2f.a(R.string.string_water_arrows_constant, $composer2, 6))});
         // The Function3 lambda captures both lists and forwards its scope, composer and flags to
         // LegendContent; the key 545178930 given to bo2.d is also the one LegendContent passes to
         // yz2.m.
         dx1.c(c2a.Xo, null, zw1.a.b(vh2.a(R.color.material_background_light, $composer2, 6), 0L, 0L, 0L, $composer2, 24576, 14), null, null, bo2.d(545178930, true, (Function3<cj2, jz2, Integer, Unit>) (columnScope, composer, changed) -> LegendContent(colorItems, arrowItems, columnScope, composer, changed), $composer2, 54), $composer2, 196614, 26);
         if (yz2.j()) {
            yz2.l();
         }
      } else {
         $composer2.N();
      }

      // l() may return null, in which case no wrapper lambda is registered.
      rmd scope = $composer2.l();
      if (scope != null) {
         scope.a((composer, changed) -> WaterStationLegendViewWrapper($changed, composer, changed));
      }

   }

   /**
    * Calls WaterStationLegendView again with $changed | 1 passed through dsc.a, then returns
    * Unit.a.
    */
   public static Unit WaterStationLegendViewWrapper(int $changed, jz2 $composer, int $force) {
      WaterStationLegendView($composer, dsc.a($changed | 1));
      return Unit.a;
   }

   public static Unit LegendContent(List colorItems, List arrowItems, cj2 columnScope, jz2 $composer, int $changed) {
      // Example: $changed 16 gives 16 & 0x11 = 16, so q gets false and N() runs; $changed 17 gives
      // 17, so the body runs.
      if ($composer.q(($changed & 0x11) != 16, $changed & 1)) {
         if (yz2.j()) {
            yz2.m(545178930, $changed, -1, "com.melvenix.fishingpoints.water.ui.views.WaterStationLegendView.<anonymous> (WaterStationLegendView.kt:73)");
         }

         c2a.a modifierCompanion = c2a.Xo;
         // The outer node's modifier applies k8b.m with or4.o(8.0F) to c2a.Xo, then kae.g with
         // 0.0F, 1, null.
         c2a columnModifier = kae.g(k8b.m(modifierCompanion, or4.o(8.0F)), 0.0F, 1, null);
         id0 arrangement = id0.a;
         id0.m verticalArrangement = arrangement.g();
         wi.a alignment = wi.a_4;
         ou9 measurePolicy = zi2.a(verticalArrangement, alignment.k(), $composer, 0);
         // Each node reads its own lx2.b hash, s() map and iz2.e modifier before J(), and hands
         // the same values to big.g and big.d after it.
         int compositeKeyHash = Long.hashCode(lx2.b($composer, 0));
         k13 localMap = $composer.s();
         c2a modifier = iz2.e($composer, columnModifier);
         ty2.a nodeCompanion = ty2.Qo;
         Function0 factory = nodeCompanion.b();
         // lx2.d() runs only when k() returns null, ahead of J().
         if ($composer.k() == null) {
            lx2.d();
         }

         $composer.J();
         // g() chooses between M(factory), with the factory from nodeCompanion.b(), and t(); both
         // paths then make the same big.* setter calls.
         if ($composer.g()) {
            $composer.M(factory);
         } else {
            $composer.t();
         }

         jz2 composer = big.c($composer);
         big.g(composer, measurePolicy, nodeCompanion.d());
         big.g(composer, localMap, nodeCompanion.f());
         big.d(composer, compositeKeyHash, nodeCompanion.c());
         big.f(composer, nodeCompanion.a());
         big.g(composer, modifier, nodeCompanion.e());
         dj2 scopeInstance = dj2.a;
         // The main title uses bxf.f(22) with the ol6.b.b() weight; both section titles below use
         // bxf.f(15) with the same weight.
         String legendTitle = c2f.a(R.string.string_water_legend_title, $composer, 6);
         long legendTitleSize = bxf.f(22);
         ol6.a fontWeightCompanion = ol6.b;
         ol6 legendTitleWeight = fontWeightCompanion.b();
         nh2.a colorCompanion = nh2.b;
         buf.h(legendTitle, null, colorCompanion.a(), null, legendTitleSize, null, legendTitleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 1597824, 0, 262058);
         // This yje.a call with kae.o and or4.o(4.0F) follows the title, each section heading and
         // every item.
         yje.a(kae.o(modifierCompanion, or4.o(4.0F)), $composer, 6);
         ou9 colorsMeasurePolicy = zi2.a(arrangement.g(), alignment.k(), $composer, 0);
         int colorsKeyHash = Long.hashCode(lx2.b($composer, 0));
         k13 colorsLocalMap = $composer.s();
         c2a colorsModifier = iz2.e($composer, modifierCompanion);
         Function0 colorsFactory = nodeCompanion.b();
         if ($composer.k() == null) {
            lx2.d();
         }

         $composer.J();
         if ($composer.g()) {
            $composer.M(colorsFactory);
         } else {
            $composer.t();
         }

         jz2 colorsComposer = big.c($composer);
         big.g(colorsComposer, colorsMeasurePolicy, nodeCompanion.d());
         big.g(colorsComposer, colorsLocalMap, nodeCompanion.f());
         big.d(colorsComposer, colorsKeyHash, nodeCompanion.c());
         big.f(colorsComposer, nodeCompanion.a());
         big.g(colorsComposer, colorsModifier, nodeCompanion.e());
         String colorsTitle = c2f.a(R.string.string_water_colors_title, $composer, 6);
         long colorsTitleSize = bxf.f(15);
         ol6 colorsTitleWeight = fontWeightCompanion.b();
         buf.h(colorsTitle, null, colorCompanion.a(), null, colorsTitleSize, null, colorsTitleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 1597824, 0, 262058);
         yje.a(kae.o(modifierCompanion, or4.o(4.0F)), $composer, 6);
         // W(-1331299260) and Q() bracket the color loop, as W(-530801107) and Q() bracket the
         // arrow loop.
         $composer.W(-1331299260);
         Iterator colorIterator = colorItems.iterator();

         while(colorIterator.hasNext()) {
            WaterStationLegendItem item = (WaterStationLegendItem)colorIterator.next();
            // Each item gets its own WaterStationLegendItemView call, followed by the same yje.a
            // call.
            WaterStationLegendItemView(item, $composer, 0);
            yje.a(kae.o(c2a.Xo, or4.o(4.0F)), $composer, 6);
         }

         $composer.Q();
         // Closes the colors node opened before the colors title, so the arrows node below is a
         // sibling of it.
         $composer.x();
         c2a.a arrowsModifierCompanion = c2a.Xo;
         yje.a(kae.o(arrowsModifierCompanion, or4.o(4.0F)), $composer, 6);
         ou9 arrowsMeasurePolicy = zi2.a(id0.a.g(), wi.a_4.k(), $composer, 0);
         int arrowsKeyHash = Long.hashCode(lx2.b($composer, 0));
         k13 arrowsLocalMap = $composer.s();
         c2a arrowsModifier = iz2.e($composer, arrowsModifierCompanion);
         ty2.a arrowsNodeCompanion = ty2.Qo;
         Function0 arrowsFactory = arrowsNodeCompanion.b();
         if ($composer.k() == null) {
            lx2.d();
         }

         $composer.J();
         if ($composer.g()) {
            $composer.M(arrowsFactory);
         } else {
            $composer.t();
         }

         jz2 arrowsComposer = big.c($composer);
         big.g(arrowsComposer, arrowsMeasurePolicy, arrowsNodeCompanion.d());
         big.g(arrowsComposer, arrowsLocalMap, arrowsNodeCompanion.f());
         big.d(arrowsComposer, arrowsKeyHash, arrowsNodeCompanion.c());
         big.f(arrowsComposer, arrowsNodeCompanion.a());
         big.g(arrowsComposer, arrowsModifier, arrowsNodeCompanion.e());
         dj2 arrowsScopeInstance = dj2.a;
         String arrowsTitle = c2f.a(R.string.string_water_arrows_title, $composer, 6);
         long arrowsTitleSize = bxf.f(15);
         ol6 arrowsTitleWeight = ol6.b.b();
         buf.h(arrowsTitle, null, nh2.b.a(), null, arrowsTitleSize, null, arrowsTitleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 1597824, 0, 262058);
         yje.a(kae.o(arrowsModifierCompanion, or4.o(4.0F)), $composer, 6);
         $composer.W(-530801107);
         Iterator arrowIterator = arrowItems.iterator();

         while(arrowIterator.hasNext()) {
            WaterStationLegendItem item = (WaterStationLegendItem)arrowIterator.next();
            WaterStationLegendItemView(item, $composer, 0);
            yje.a(kae.o(c2a.Xo, or4.o(4.0F)), $composer, 6);
         }

         $composer.Q();
         // These two x() calls close the arrows node and then the outer node, so the three J()
         // calls in this method each get one x().
         $composer.x();
         $composer.x();
         if (yz2.j()) {
            yz2.l();
         }
      } else {
         $composer.N();
      }

      // Unit.a is returned on both paths, as the Function3 lambda requires.
      return Unit.a;
   }

   public static final void WaterStationLegendItemView(WaterStationLegendItem item, jz2 $composer, int $changed) {
      // $dirty starts as $changed; if both bits of mask 6 are clear, V(item) decides the bit: true
      // sets 4, false sets 2.
      int $dirty = $changed;
      jz2 $composer2 = $composer.i(2138673050);
      if (($changed & 6) == 0) {
         $dirty = ($composer2.V(item) ? 4 : 2) | $changed;
      }

      // Example: $changed 0 with V(item) true gives $dirty 4 and 4 & 3 = 0, so q gets true; with
      // V(item) false $dirty is 2 and 2 & 3 = 2, so q gets false and N() runs.
      if ($composer2.q(($dirty & 3) != 2, $dirty & 1)) {
         if (yz2.j()) {
            yz2.m(2138673050, $dirty, -1, "com.melvenix.fishingpoints.water.ui.views.WaterStationLegendItemView (WaterStationLegendView.kt:128)");
         }

         c2a.a modifierCompanion = c2a.Xo;
         id0 arrangement = id0.a;
         id0.m verticalArrangement = arrangement.g();
         wi.a alignment = wi.a_4;
         ou9 measurePolicy = zi2.a(verticalArrangement, alignment.k(), $composer2, 0);
         int compositeKeyHash = Long.hashCode(lx2.b($composer2, 0));
         k13 localMap = $composer2.s();
         c2a modifier = iz2.e($composer2, modifierCompanion);
         ty2.a nodeCompanion = ty2.Qo;
         Function0 factory = nodeCompanion.b();
         if ($composer2.k() == null) {
            lx2.d();
         }

         $composer2.J();
         if ($composer2.g()) {
            $composer2.M(factory);
         } else {
            $composer2.t();
         }

         jz2 composer = big.c($composer2);
         big.g(composer, measurePolicy, nodeCompanion.d());
         big.g(composer, localMap, nodeCompanion.f());
         big.d(composer, compositeKeyHash, nodeCompanion.c());
         big.f(composer, nodeCompanion.a());
         big.g(composer, modifier, nodeCompanion.e());
         dj2 columnScope = dj2.a;
         // Inside the column node, a row node built from e6d.b with arrangement.f() and
         // alignment.l() holds the icon and the text.
         ou9 rowMeasurePolicy = e6d.b(arrangement.f(), alignment.l(), $composer2, 0);
         int rowKeyHash = Long.hashCode(lx2.b($composer2, 0));
         k13 rowLocalMap = $composer2.s();
         c2a rowModifier = iz2.e($composer2, modifierCompanion);
         Function0 rowFactory = nodeCompanion.b();
         if ($composer2.k() == null) {
            lx2.d();
         }

         $composer2.J();
         if ($composer2.g()) {
            $composer2.M(rowFactory);
         } else {
            $composer2.t();
         }

         jz2 rowComposer = big.c($composer2);
         big.g(rowComposer, rowMeasurePolicy, nodeCompanion.d());
         big.g(rowComposer, rowLocalMap, nodeCompanion.f());
         big.d(rowComposer, rowKeyHash, nodeCompanion.c());
         big.f(rowComposer, nodeCompanion.a());
         big.g(rowComposer, rowModifier, nodeCompanion.e());
         i6d rowScope = i6d.a;
         // The icon comes from item.getIconRes() through ibb.c, with an empty description string
         // and kae.o sized by or4.o(20.0F); the yje.a call with 8.0F sits between icon and text.
         wn7.d(ibb.c(item.getIconRes(), $composer2, 0), "", kae.o(modifierCompanion, or4.o(20.0F)), null, null, 0.0F, null, $composer2, ebb.g | 0x1b0, 120);
         yje.a(kae.o(modifierCompanion, or4.o(8.0F)), $composer2, 6);
         // item.getText() is drawn with default values for every other argument.
         buf.h(item.getText(), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer2, 0, 0, 262142);
         // Closes the row node, then the column node, matching the two J() calls above.
         $composer2.x();
         $composer2.x();
         if (yz2.j()) {
            yz2.l();
         }
      } else {
         $composer2.N();
      }

      rmd scope = $composer2.l();
      if (scope != null) {
         // The registered lambda keeps the same item and the original $changed.
         scope.a((composer, changed) -> WaterStationLegendItemViewWrapper(item, $changed, composer, changed));
      }

   }

   /**
    * Calls WaterStationLegendItemView again for the same item with $changed | 1 passed through
    * dsc.a, then returns Unit.a.
    */
   public static Unit WaterStationLegendItemViewWrapper(WaterStationLegendItem item, int $changed, jz2 $composer, int $force) {
      WaterStationLegendItemView(item, $composer, dsc.a($changed | 1));
      return Unit.a;
   }
}
