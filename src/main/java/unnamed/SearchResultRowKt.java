/*
 * Renders one search result as a row. SearchResultRow wraps the caller's modifier through kae.g,
 * hd2.m (which receives onRowClick), k8b.q and kae.j with the height from minContentHeight, then
 * hands it to IconAndTextRow together with two lambdas. IconAndTextRow emits LeadingIcon, a
 * 16-wide spacer, an inner node running the centre lambda (SearchResultRowContent: title, optional
 * badge and subtitle), and then the trailing lambda (SearchResultTrailing). Each composable builds
 * its own $dirty bitmask, skips through N() when q says so, and re-enters through its
 * WithChangedFlags twin from the restart lambda.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.IntRange;

public abstract class SearchResultRowKt {

    /**
     * Both sizes feed the text calls and minContentHeight, so changing either one also changes the
     * row's minimum height.
     */
    private static final long TitleTextSize = bxf.f(24);
    private static final long SubtitleTextSize = bxf.f(20);
    /**
     * Read only by minContentHeight and getRowSpacing. The 4.0f spacer above the badge/subtitle
     * node is a separate literal and does not follow this value.
     */
    private static final float RowSpacing = or4.o(4.0f);

    /**
     * Restart entry for SearchResultRow. It re-invokes SearchResultRow with bit 1 ORed into the
     * original $changed through dsc.a; the trailing changed argument is not read.
     */
    public static Unit SearchResultRowWithChangedFlags(SearchResultItem item, String trailingText, Function0 onRowClick, Function0 onBackClick, c2a modifier, int $changed, int $default, jz2 composer, int changed) {
        SearchResultRow(item, trailingText, onRowClick, onBackClick, modifier, composer, dsc.a($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * A non-null onBackClick takes precedence, and trailingText is then ignored. With both null,
     * only an empty W/Q pair is emitted, so each of the three cases keeps its own key.
     */
    public static Unit SearchResultTrailing(Function0 onBackClick, String trailingText, jz2 it, int $changed) {
        // q gets false only when bits 0–1 of $changed are exactly 2. For example, $changed 2 gives
        // (2 & 3) != 2 as false and bit 0 as 0; then N() runs and no branch below executes.
        if (!it.q(($changed & 3) != 2, $changed & 1)) {
            it.N();
        } else {
            if (yz2.j()) {
                yz2.m(1709676297, $changed, -1, "com.melvenix.fishingpoints.search.ui.SearchResultRow.<anonymous> (SearchResultRow.kt:158)");
            }
            if (onBackClick != null) {
                it.W(-1973550574);
                kk7.c(onBackClick, null, false, null, null, null, SearchResultRowSingletons.INSTANCE.getIconButtonContent(), it, 1572864, 62);
                it.Q();
            } else if (trailingText != null) {
                it.W(-1050097941);
                // Only the third value, 16, is explicit here; the mask 11 (0b1011) marks the other
                // three as defaulted.
                c2a modifier = k8b.q(c2a.Xo, 0.0f, 0.0f, or4.o(16.0f), 0.0f, 11, null);
                buf.h(trailingText, ij.a(modifier, 0.6f), nh2.b.a(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, jwf.c(id6.a.d(it, 6).e(), 0L, bxf.f(11), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null), it, 432, 0, 131064);
                it.Q();
            } else {
                it.W(-1049824583);
                it.Q();
            }
            if (yz2.j()) {
                yz2.l();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The badge and subtitle node is built with e6d.b, the same measure policy factory as
     * IconAndTextRow's outer node, despite the local variable name.
     */
    public static Unit SearchResultRowContent(SearchResultItem item, cj2 rScope, jz2 it, int $changed) {
        // Null-checks the scope, which is not otherwise used here.
        rScope.getClass();
        // 17 keeps bit 0 and bit 4. When IconAndTextRow saw centerContent as 1024, it passes 22,
        // and 22 & 17 = 16 lets q return false; with 2048 it passes 38, and 38 & 17 = 0, so the
        // body runs.
        if (!it.q(($changed & 17) != 16, $changed & 1)) {
            it.N();
        } else {
            if (yz2.j()) {
                yz2.m(-1118129702, $changed, -1, "com.melvenix.fishingpoints.search.ui.SearchResultRow.<anonymous> (SearchResultRow.kt:177)");
            }
            // Recent items show the title without a highlight even when a range is set, and they
            // pass ol6.b.f() instead of ol6.b.e() to buf.i.
            w20 titleAnnotated = item.isRecent() ? new w20(item.getTitle(), null, 2, null) : buildHighlightedText(item.getTitle(), item.getTitleHighlightRange());
            // These are kept in locals because the subtitle call below reads the same nh2.b colour
            // and id6 theme.
            nh2.a colorValue = nh2.b;
            long color = colorValue.a();
            id6 theme = id6.a;
            buf.i(titleAnnotated, null, color, null, 0L, null, item.isRecent() ? ol6.b.f() : ol6.b.e(), null, 0L, null, null, TitleTextSize, mvf.a.b(), false, 1, 0, null, null, jwf.c(theme.d(it, 6).c(), 0L, bxf.f(16), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null), it, 384, 25008, 239546);
            // Either field alone opens the block, so the 4-high spacer appears only when something
            // follows the title.
            if (item.getBadge() != null || item.getSubtitle() != null) {
                it.W(1565149540);
                yje.a(kae.h(c2a.Xo, or4.o(4.0f)), it, 6);
                ou9 measurePolicyColumnMeasurePolicy = e6d.b(id0.a.f(), wi.a_4.i(), it, 48);
                // Long.hashCode folds the 64-bit value from lx2.b into an int as (int)(v ^ (v >>>
                // 32)).
                int iCurrentCompositeKeyHash = Long.hashCode(lx2.b(it, 0));
                k13 scopes = it.s();
                c2a modifiers = iz2.e(it, c2a.Xo);
                ty2.a nodeFactory = ty2.Qo;
                Function0 node = nodeFactory.b();
                if (it.k() == null) {
                    lx2.d();
                }
                // J opens a node that is closed by the x() after the subtitle. g() selects between
                // M with the factory function and t().
                it.J();
                if (it.g()) {
                    it.M(node);
                } else {
                    it.t();
                }
                // The five setters run in this fixed order on one big.c handle; every node in this
                // file repeats the identical sequence.
                jz2 $this$set_u24lambda_u2415 = big.c(it);
                big.g($this$set_u24lambda_u2415, measurePolicyColumnMeasurePolicy, nodeFactory.d());
                big.g($this$set_u24lambda_u2415, scopes, nodeFactory.f());
                big.d($this$set_u24lambda_u2415, iCurrentCompositeKeyHash, nodeFactory.c());
                big.f($this$set_u24lambda_u2415, nodeFactory.a());
                big.g($this$set_u24lambda_u2415, modifiers, nodeFactory.e());
                if (item.getBadge() != null) {
                    it.W(1369239826);
                    SearchResultBadgeKt.BadgeChip(item.getBadge(), null, it, SearchResultBadge.STABILITY, 2);
                    // The 6-wide gap is added only when a subtitle follows the badge, so a lone
                    // badge has no space after it.
                    if (item.getSubtitle() != null) {
                        it.W(-460331495);
                        yje.a(kae.t(c2a.Xo, or4.o(6.0f)), it, 6);
                        it.Q();
                    } else {
                        it.W(-460247888);
                        it.Q();
                    }
                    it.Q();
                } else {
                    it.W(1369239825);
                    it.Q();
                }
                // Read once into a local so the null check and the text call see the same value.
                String subtitle = item.getSubtitle();
                if (subtitle != null) {
                    it.W(1369493995);
                    c2a modifier = ij.a(c2a.Xo, 0.6f);
                    buf.h(subtitle, modifier, colorValue.a(), null, 0L, null, null, null, 0L, null, null, SubtitleTextSize, mvf.a.b(), false, 1, 0, null, jwf.c(theme.d(it, 6).c(), 0L, bxf.f(12), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null), it, 432, 25008, 108536);
                    it.Q();
                } else {
                    // Each absent branch uses a key one below its present branch, keeping the two
                    // cases distinct.
                    it.W(1369493994);
                    it.Q();
                }
                // x() closes the node opened by J, then Q closes the W(1565149540) group; this
                // matches the reverse of the opening order.
                it.x();
                it.Q();
            } else {
                it.W(1566014440);
                it.Q();
            }
            if (yz2.j()) {
                yz2.l();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for IconAndTextRow. It receives the trailing value captured after defaulting.
     */
    public static Unit IconAndTextRowWithChangedFlags(c2a modifier, Category startIcon, Function2 trailing, Function3 centerContent, int $changed, int $default, jz2 composer, int changed) {
        IconAndTextRow(modifier, startIcon, trailing, centerContent, composer, dsc.a($changed | 1), $default);
        return Unit.INSTANCE;
    }

    public static final void IconAndTextRow(c2a modifier, Category startIcon, Function2 trailing, Function3 centerContent, jz2 $composer, int $changed, int $default) {
        Function2 trailing2;
        // modifier, startIcon and centerContent throw NullPointerException when null. trailing is
        // not checked here; it is replaced when bit 4 of $default is set.
        modifier.getClass();
        startIcon.getClass();
        centerContent.getClass();
        jz2 $composer3 = $composer.i(1354782545);
        // $dirty uses one two-bit slot per parameter: modifier 2/4, startIcon 16/32, trailing
        // 128/256, centerContent 1024/2048. The higher value is set when V, c or G returns true.
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer3.V(modifier) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            // startIcon is compared by its ordinal through c.
            $dirty |= $composer3.c(startIcon.ordinal()) ? 32 : 16;
        }
        int $dirty2 = $dirty;
        // With trailing defaulted, 384 fills its slot, so G is never called on the argument.
        if (($default & 4) != 0) {
            $dirty2 |= 384;
            trailing2 = trailing;
        } else if (($changed & 384) == 0) {
            trailing2 = trailing;
            $dirty2 |= $composer3.G(trailing) ? 256 : 128;
        } else {
            trailing2 = trailing;
        }
        if (($changed & 3072) == 0) {
            $dirty2 |= $composer3.G(centerContent) ? 2048 : 1024;
        }
        // 1171 is bit 0 plus the low bit of all four slots (1 + 2 + 16 + 128 + 1024). Only 1170,
        // every query false with bit 0 clear, gives q false and leads to N().
        if ($composer3.q(($dirty2 & 1171) != 1170, $dirty2 & 1)) {
            if (($default & 4) != 0) {
                // The default trailing content comes from SearchResultRowSingletons, and the
                // restart lambda later captures this replacement.
                trailing2 = SearchResultRowSingletons.INSTANCE.getDefaultTrailingContent();
            }
            if (yz2.j()) {
                yz2.m(1354782545, $dirty2, -1, "com.melvenix.fishingpoints.search.ui.IconAndTextRow (SearchResultRow.kt:116)");
            }
            ou9 measurePolicyRowMeasurePolicy = e6d.b(id0.a.f(), wi.a_4.i(), $composer3, 48);
            int iCurrentCompositeKeyHash = Long.hashCode(lx2.b($composer3, 0));
            k13 scopes = $composer3.s();
            c2a modifiers = iz2.e($composer3, modifier);
            ty2.a node = ty2.Qo;
            Function0 node2 = node.b();
            if ($composer3.k() == null) {
                lx2.d();
            }
            $composer3.J();
            if ($composer3.g()) {
                $composer3.M(node2);
            } else {
                $composer3.t();
            }
            jz2 $this$set_u24lambda_u2415 = big.c($composer3);
            big.g($this$set_u24lambda_u2415, measurePolicyRowMeasurePolicy, node.d());
            big.g($this$set_u24lambda_u2415, scopes, node.f());
            big.d($this$set_u24lambda_u2415, iCurrentCompositeKeyHash, node.c());
            big.f($this$set_u24lambda_u2415, node.a());
            big.g($this$set_u24lambda_u2415, modifiers, node.e());
            // ($dirty2 >> 3) & 14 shifts startIcon's 16/32 slot down to LeadingIcon's 2/4; for
            // example, 32 becomes 4.
            LeadingIcon(startIcon, $composer3, ($dirty2 >> 3) & 14);
            yje.a(kae.t(c2a.Xo, or4.o(16.0f)), $composer3, 6);
            c2a weightModifier = h6d.b(i6d.a, c2a.Xo, 1.0f, false, 2, null);
            // 7168 covers centerContent's slot bits (1024, 2048) plus 4096; it is shifted into the
            // scope call's layout below.
            int i = $dirty2 & 7168;
            ou9 measurePolicyColumnMeasurePolicy = zi2.a(id0.a.g(), wi.a_4.k(), $composer3, 0);
            int iCurrentCompositeKeyHash2 = Long.hashCode(lx2.b($composer3, 0));
            k13 scopes2 = $composer3.s();
            c2a modifiers2 = iz2.e($composer3, weightModifier);
            ty2.a node3 = ty2.Qo;
            Function0 node4 = node3.b();
            if ($composer3.k() == null) {
                lx2.d();
            }
            $composer3.J();
            if ($composer3.g()) {
                $composer3.M(node4);
            } else {
                $composer3.t();
            }
            jz2 $this$set_u24lambda_u2416 = big.c($composer3);
            big.g($this$set_u24lambda_u2416, measurePolicyColumnMeasurePolicy, node3.d());
            big.g($this$set_u24lambda_u2416, scopes2, node3.f());
            big.d($this$set_u24lambda_u2416, iCurrentCompositeKeyHash2, node3.c());
            big.f($this$set_u24lambda_u2416, node3.a());
            big.g($this$set_u24lambda_u2416, modifiers2, node3.e());
            // ((i >> 6) & 112) | 6 moves centerContent's 1024/2048 to 16/32 and sets 6 for the
            // dj2.a scope argument; for example, 2048 becomes 38.
            centerContent.invoke(dj2.a, $composer3, ((i >> 6) & 112) | 6);
            // Closes the inner node before trailing2 runs, so the trailing content is emitted in
            // the outer node after the inner one, not inside it.
            $composer3.x();
            // ($dirty2 >> 6) & 14 moves trailing's 128/256 slot down to 2/4.
            trailing2.invoke($composer3, ($dirty2 >> 6) & 14);
            $composer3.x();
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            $composer3.N();
        }
        rmd endRestartGroup = $composer3.l();
        if (endRestartGroup != null) {
            // Captures trailing2, so after defaulting the rerun receives the singleton content,
            // while $default still carries bit 4.
            Function2 function = trailing2;
            endRestartGroup.a((Function2<jz2, Integer, Unit>) (($composer5, changed) -> {
                return IconAndTextRowWithChangedFlags(modifier, startIcon, function, centerContent, $changed, $default, $composer5, changed);
            }));
        }
    }

    public static final void LeadingIcon(Category startIcon, jz2 $composer, int $changed) {
        startIcon.getClass();
        jz2 $composer2 = $composer.i(-319505213);
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer2.c(startIcon.ordinal()) ? 4 : 2;
        }
        // Skips only when the ordinal slot is 2 and bit 0 is clear; for example, IconAndTextRow's
        // 16 shifted by (x >> 3) & 14 gives 2.
        if ($composer2.q(($dirty & 3) != 2, $dirty & 1)) {
            if (yz2.j()) {
                yz2.m(-319505213, $dirty, -1, "com.melvenix.fishingpoints.search.ui.LeadingIcon (SearchResultRow.kt:63)");
            }
            // The tint is resolved once from R.color.primaryColor and applied to whichever icon
            // branch runs.
            long tint = vh2.a(R.color.primaryColor, $composer2, 6);
            c2a modifier = kae.o(c2a.Xo, or4.o(24.0f));
            ou9 measurePolicyRememberBoxMeasurePolicy = t51.h(wi.a_4.e(), false);
            int iCurrentCompositeKeyHash = Long.hashCode(lx2.b($composer2, 0));
            k13 scopes = $composer2.s();
            c2a modifiers = iz2.e($composer2, modifier);
            ty2.a nodeFactory = ty2.Qo;
            Function0 node = nodeFactory.b();
            if ($composer2.k() == null) {
                lx2.d();
            }
            $composer2.J();
            if ($composer2.g()) {
                $composer2.M(node);
            } else {
                $composer2.t();
            }
            jz2 $this$set_u24lambda_u2415 = big.c($composer2);
            big.g($this$set_u24lambda_u2415, measurePolicyRememberBoxMeasurePolicy, nodeFactory.d());
            big.g($this$set_u24lambda_u2415, scopes, nodeFactory.f());
            big.d($this$set_u24lambda_u2415, iCurrentCompositeKeyHash, nodeFactory.c());
            big.f($this$set_u24lambda_u2415, nodeFactory.a());
            big.g($this$set_u24lambda_u2415, modifiers, nodeFactory.e());
            // Each of the six listed Category cases draws one drawable with the same tint. Any
            // other constant reaches default, which closes its group and throws
            // NoWhenBranchMatchedException, so a new Category needs its own case here.
            switch (startIcon) {
                case TIDE_STATION:
                    $composer2.W(261420621);
                    ok7.e(ibb.c(R.drawable.ic_buoy_blue_empty, $composer2, 6), null, null, tint, $composer2, ebb.g | 48, 4);
                    $composer2.Q();
                    break;
                case LAKE:
                    $composer2.W(261427242);
                    ok7.e(ibb.c(R.drawable.ic_waves_double, $composer2, 6), null, null, tint, $composer2, ebb.g | 48, 4);
                    $composer2.Q();
                    break;
                case PLACE_PIN:
                    $composer2.W(261433935);
                    ok7.e(ibb.c(R.drawable.ic_map_marker_radius, $composer2, 6), null, null, tint, $composer2, ebb.g | 48, 4);
                    $composer2.Q();
                    break;
                case BEACH:
                    $composer2.W(261440643);
                    ok7.e(ibb.c(R.drawable.ic_beach, $composer2, 6), null, null, tint, $composer2, ebb.g | 48, 4);
                    $composer2.Q();
                    break;
                case RIVER:
                    $composer2.W(261446988);
                    ok7.e(ibb.c(R.drawable.waves_arrow_right, $composer2, 6), null, null, tint, $composer2, ebb.g | 48, 4);
                    $composer2.Q();
                    break;
                case ISLAND:
                    $composer2.W(261453636);
                    ok7.e(ibb.c(R.drawable.ic_island, $composer2, 6), null, null, tint, $composer2, ebb.g | 48, 4);
                    $composer2.Q();
                    break;
                default:
                    $composer2.W(261419701);
                    $composer2.Q();
                    throw new NoWhenBranchMatchedException();
            }
            // Closes the box node after whichever icon was drawn.
            $composer2.x();
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            $composer2.N();
        }
        rmd endRestartGroup = $composer2.l();
        if (endRestartGroup != null) {
            endRestartGroup.a((Function2<jz2, Integer, Unit>) (($composer3, changed) -> {
                return LeadingIconWithChangedFlags(startIcon, $changed, $composer3, changed);
            }));
        }
    }

    /**
     * Restart entry for LeadingIcon; it ORs bit 1 into the original $changed through dsc.a.
     */
    public static Unit LeadingIconWithChangedFlags(Category startIcon, int $changed, jz2 composer, int changed) {
        LeadingIcon(startIcon, composer, dsc.a($changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Clickable search result row: category icon, title with optional badge and subtitle,
     * and a trailing back button or trailing text.
     */
    public static final void SearchResultRow(SearchResultItem item, String trailingText, Function0 onRowClick, Function0 onBackClick, c2a modifier, jz2 $composer, int $changed, int $default) {
        int $dirty;
        // item and onRowClick are null-checked. trailingText and onBackClick may be null, and
        // together they choose SearchResultTrailing's branch.
        item.getClass();
        onRowClick.getClass();
        jz2 $composer3 = $composer.i(-683867125);
        if (($changed & 6) == 0) {
            // Bit 8 of $changed selects G over V for item; either way 4 or 2 is ORed in. For
            // example, $changed 0 with V true gives 4.
            $dirty = ((($changed & 8) == 0 ? $composer3.V(item) : $composer3.G(item)) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 48) == 0) {
            $dirty |= $composer3.V(trailingText) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty |= $composer3.G(onRowClick) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            $dirty |= $composer3.G(onBackClick) ? 2048 : 1024;
        }
        int $dirty2 = $dirty;
        // Bit 16 of $default means no modifier was passed. 24576 (8192 | 16384) then fills its
        // slot without calling V, and c2a.Xo is used below.
        if (($default & 16) != 0) {
            $dirty2 |= 24576;
        } else if (($changed & 24576) == 0) {
            $dirty2 |= $composer3.V(modifier) ? 16384 : 8192;
        }
        // 9363 is bit 0 plus the low bit of the five slots (2, 16, 128, 1024, 8192); q gets false
        // only for 9362.
        if ($composer3.q(($dirty2 & 9363) != 9362, $dirty2 & 1)) {
            if (($default & 16) != 0) {
                modifier = c2a.Xo;
            }
            if (yz2.j()) {
                yz2.m(-683867125, $dirty2, -1, "com.melvenix.fishingpoints.search.ui.SearchResultRow (SearchResultRow.kt:145)");
            }
            // k8b.q gets 16, 6 and 6 with its third value defaulted by mask 4. The two bo2.d keys
            // equal the trace keys inside SearchResultTrailing and SearchResultRowContent. 3456
            // (3072 | 384) fills IconAndTextRow's centerContent and trailing slots, so it calls G
            // on neither.
            IconAndTextRow(kae.j(k8b.q(hd2.m(kae.g(modifier, 0.0f, 1, null), false, null, null, null, onRowClick, 15, null), or4.o(16.0f), or4.o(6.0f), 0.0f, or4.o(6.0f), 4, null), minContentHeight($composer3, 0), 0.0f, 2, null), item.getIcon(), bo2.d(1709676297, true, (Function2<jz2, Integer, Unit>) (($composer4, $changed2) -> {
                return SearchResultTrailing(onBackClick, trailingText, $composer4, $changed2);
            }), $composer3, 54), bo2.d(-1118129702, true, (Function3<cj2, jz2, Integer, Unit>) ((scope, $composer4, $changed2) -> {
                return SearchResultRowContent(item, scope, $composer4, $changed2);
            }), $composer3, 54), $composer3, 3456, 0);
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            $composer3.N();
        }
        rmd endRestartGroup = $composer3.l();
        if (endRestartGroup != null) {
            // Captures the resolved modifier, though $default bit 16 still resets it to c2a.Xo on
            // a rerun.
            c2a modifier2 = modifier;
            endRestartGroup.a((Function2<jz2, Integer, Unit>) (($composer5, changed) -> {
                return SearchResultRowWithChangedFlags(item, trailingText, onRowClick, onBackClick, modifier2, $changed, $default, $composer5, changed);
            }));
        }
    }

    /**
     * Appends the whole text, then adds one span from first to last + 1 with last inclusive; for
     * example, 5..8 on a nine-character text spans 5 to 9.
     */
    private static final w20 buildHighlightedText(String text, IntRange highlightRange) {
        w20.b builder = new w20.b(0, 1, null);
        builder.g(text);
        // A range past the end is dropped entirely, not clamped: 5..9 on nine characters gives no
        // span. An empty range such as 3..2 passes the check and calls builder.a with start 3 and
        // end 3.
        if (highlightRange != null && highlightRange.getFirst() >= 0 && highlightRange.getLast() < text.length()) {
            builder.a(new bke(0L, 0L, ol6.b.b(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 65531, null), highlightRange.getFirst(), highlightRange.getLast() + 1);
        }
        return builder.n();
    }

    // Minimum row height: title line height, spacing and subtitle line height.
    public static final float minContentHeight(jz2 $composer, int $changed) {
        if (yz2.j()) {
            yz2.m(580318830, $changed, -1, "com.melvenix.fishingpoints.search.ui.minContentHeight (SearchResultRow.kt:54)");
        }
        // Density comes from the composer through m13.f() and is cast to re4. h0 converts each
        // packed text size into a float.
        ll6 density = (re4) $composer.n(m13.f());
        float titleHeight = density.h0(TitleTextSize);
        float subtitleHeight = density.h0(SubtitleTextSize);
        // For example, with RowSpacing as 4, titleHeight 30 and subtitleHeight 25 give 30 + 4 + 25
        // = 59.
        float totalTextHeight = or4.o(titleHeight + RowSpacing) + subtitleHeight;
        float height = or4.o(totalTextHeight);
        if (yz2.j()) {
            yz2.l();
        }
        return height;
    }

    /**
     * Only RowSpacing and TitleTextSize have getters; SubtitleTextSize stays private.
     */
    public static final float getRowSpacing() {
        return RowSpacing;
    }

    public static final long getTitleTextSize() {
        return TitleTextSize;
    }
}
