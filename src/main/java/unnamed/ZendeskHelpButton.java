/*
 * Composable help button. When the helper reports enabled, drawHelpCenterButton emits a 24dp
 * circular box holding a close icon whose click shows a help fragment through the current
 * activity's FragmentManager; when disabled, it emits an empty group. The method packs
 * per-parameter change flags into i3 and skips its body when nothing changed. On exit it registers
 * a restart lambda that calls restartHelpCenterButton, which re-enters drawHelpCenterButton with
 * the same arguments. The composer's start and end calls must stay paired in the order shown.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ZendeskHelpButton {
    public static final int $stable = 8;
    /**
     * Consulted only through isZendeskEnabled, to choose between the button and an empty group.
     */
    private final MapFeatureSource helper;

    public ZendeskHelpButton(MapFeatureSource helper) {
        this.helper = helper;
    }

    // Re-invokes the button when its restart scope recomposes.
    public static Unit restartHelpCenterButton(ZendeskHelpButton zendeskHelpButton, Modifier2 modifier, boolean z, MapFeatureSource.MapFeature feature, String source, long j, long j2, int i, int i2, Composer composer, int changed) {
        // ORs bit 0 into the caller's original flags i and passes them through
        // ChangedFlags.update. In drawHelpCenterButton a set bit 0 makes shouldExecute's first
        // argument true.
        zendeskHelpButton.drawHelpCenterButton(modifier, z, feature, source, j, j2, composer, ChangedFlags.update(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Click action. With no ContentActivity or no FragmentManager it does nothing and still
     * returns Unit.INSTANCE.
     */
    private static final Unit openHelpCenter$lambda$2$lambda$1(ContentActivity contentActivity, ZendeskHelpButton zendeskHelpButton, MapFeatureSource.MapFeature mapFeature, String str) {
        FragmentManager supportFragmentManager;
        if (contentActivity != null && (supportFragmentManager = contentActivity.getSupportFragmentManager()) != null) {
            zendeskHelpButton.showWebFragment(supportFragmentManager, mapFeature, str);
        }
        return Unit.INSTANCE;
    }

    /**
     * i carries the caller's change flags, and i2 marks defaulted parameters: bit 1 modifier, 2 z,
     * 16 background j and 32 tint j2. feature and source never default.
     */
    public final void drawHelpCenterButton(Modifier2 modifier, boolean z, MapFeatureSource.MapFeature feature, String source, long j, long j2, Composer composer, int i, int i2) {
        int i3 = i;
        Composer composer2 = composer.startRestartGroup(1232228430);
        // Each parameter owns a three-bit slot in i3: modifier 2-8, z 16-64, feature 128-512,
        // source 1024-4096, j 8192-32768, j2 65536-262144, this 524288-2097152. The lower bit
        // records unchanged, the middle bit changed, and a defaulted parameter gets both.
        int modifierDefault = i2 & 1;
        Modifier2 modifier2;
        if (modifierDefault != 0) {
            i3 = i | 6;
            modifier2 = modifier;
        } else if ((i & 6) == 0) {
            modifier2 = modifier;
            i3 = (composer2.changed(modifier) ? 4 : 2) | i;
        } else {
            modifier2 = modifier;
        }
        int roundedDefault = i2 & 2;
        if (roundedDefault != 0) {
            i3 |= 48;
        } else if ((i & 48) == 0) {
            i3 |= composer2.changed(z) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            i3 |= composer2.changed(feature.ordinal()) ? 256 : 128;
        }
        if ((i & 3072) == 0) {
            i3 |= composer2.changed(source) ? 2048 : 1024;
        }
        int backgroundDefault = i2 & 16;
        if (backgroundDefault != 0) {
            i3 |= 24576;
        } else if ((i & 24576) == 0) {
            i3 |= composer2.changed(j) ? 16384 : 8192;
        }
        int tintDefault = i2 & 32;
        if (tintDefault != 0) {
            i3 |= 196608;
        } else if ((i & 196608) == 0) {
            i3 |= composer2.changed(j2) ? 131072 : 65536;
        }
        if ((i & 1572864) == 0) {
            // Bit 2097152 of i picks changedInstance over changed for this.
            i3 |= ((i & 2097152) == 0 ? composer2.changed(this) : composer2.changedInstance(this)) ? 1048576 : 524288;
        }
        boolean z1 = true;
        // 599187 keeps each slot's lower bit plus bit 0, so the first argument is false only when
        // every slot reads unchanged and bit 0 is clear. For example, i = 0 with all seven
        // comparisons unchanged gives i3 = 599186, so the first argument is false. A defaulted
        // slot, with both bits set, still counts as unchanged.
        if (composer2.shouldExecute((599187 & i3) != 599186, i3 & 1)) {
            // Defaults are applied only on this path: Modifier2.Companion, z false, a fixed ARGB
            // background and ColorMath.ColorValue.getIconTint().
            if (modifierDefault != 0) {
                modifier2 = Modifier2.Companion;
            }
            if (roundedDefault != 0) {
                z = false;
            }
            if (backgroundDefault != 0) {
                j = ColorConverter.fromArgb(1291845632);
            }
            if (tintDefault != 0) {
                j2 = ColorMath.ColorValue.getIconTint();
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1232228430, i3, -1, "com.melvenix.fishingpoints.support.ZendeskUiHelper.HelpCenterButton (ZendeskUiHelper.kt:58)");
            }
            // The disabled branch still opens and closes a replace group with its own key, so the
            // two states have distinct group structures.
            if (isZendeskEnabled()) {
                composer2.startReplaceGroup(232010765);
                // The local activity is kept only if it is a ContentActivity. Otherwise null is
                // captured and clicks do nothing.
                Object localActivity = composer2.consume(ActivityFinder.getLocalActivity());
                ContentActivity contentActivity;
                if (localActivity instanceof ContentActivity) {
                    contentActivity = (ContentActivity) localActivity;
                } else {
                    contentActivity = null;
                }
                // Applied in order: size 24dp, then a circle-shaped background of colour j, then a
                // circle clip. The click handler is added after all three.
                Modifier2 buttonModifier = ClipModifiers.clip(BackgroundModifiers.background(SizeModifiers.size(modifier2, DpUnits.of(24.0f)), j, CornerShapes.circle()), CornerShapes.circle());
                // The click lambda is rebuilt when the activity instance changes or when this
                // changed (slot equal to 1048576, or the instance bit set and changedInstance
                // true). It is also rebuilt when feature changed ((i3 & 896) == 256) or source
                // changed ((i3 & 7168) == 2048). z, j and j2 do not affect it.
                boolean z4 = composer2.changedInstance(contentActivity) | ((3670016 & i3) == 1048576 || (i3 & 2097152) != 0 && composer2.changedInstance(this))
                        | (i3 & 896) == 256 | ((i3 & 7168) != 2048 ? false : z1);
                Object remembered = composer2.rememberedValue();
                // The empty marker means nothing is stored yet, so the first composition always
                // creates the lambda.
                if (z4 || remembered == Composer.Companion.getEmpty()) {
                    ContentActivity contentActivity2 = contentActivity;
                    ZendeskHelpButton zendeskHelpButton = this;
                    remembered = (Function0) () -> openHelpCenter$lambda$2$lambda$1(contentActivity2, zendeskHelpButton, feature, source);
                    composer2.updateRememberedValue(remembered);
                }
                Modifier2 clickableModifier = ClickModifiers.clickable$default(buttonModifier, false, null, null, null, (Function0) remembered, 15, null);
                LayoutPolicy policy = BoxMeasurer.measurePolicy(Alignments.Companion.center(), false);
                int keyHash = Long.hashCode(Composition2.currentCompositeKeyHash(composer2, 0));
                LocalValueMap localValues = composer2.getCurrentCompositionLocalMap();
                Modifier2 materialized = Mapping.materializeModifier(composer2, clickableModifier);
                LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.Companion;
                Function0 constructor = nodeFactory.getConstructor();
                // Node operations need an applier, so invalidApplier is called when there is none.
                if (composer2.getApplier() == null) {
                    Composition2.invalidApplier();
                }
                composer2.startReusableNode();
                // A new node is created only while inserting. Otherwise the existing node is
                // reused and its properties are updated below.
                if (composer2.getInserting()) {
                    composer2.createNode(constructor);
                } else {
                    composer2.useNode();
                }
                Composer nodeComposer = NodeUpdater.wrap(composer2);
                NodeUpdater.set(nodeComposer, policy, nodeFactory.getSetMeasurePolicy());
                NodeUpdater.set(nodeComposer, localValues, nodeFactory.getSetCompositionLocalMap());
                NodeUpdater.setCompositeKeyHash(nodeComposer, keyHash, nodeFactory.getSetCompositeKeyHash());
                NodeUpdater.runUpdate(nodeComposer, nodeFactory.getNodeUpdate());
                NodeUpdater.set(nodeComposer, materialized, nodeFactory.getSetModifier());
                BoxContentScope boxScope = BoxContentScope.INSTANCE;
                // The icon fills 50 percent of width and height when z is true, else 60 percent,
                // which is 12dp or 14.4dp in the 24dp box. (i3 >> 6) & 7168 moves j2's slot (bits
                // 16-18) into bits 10-12, the slot of icon's fourth argument, the tint.
                IconComposables.icon(VectorPainters.painterFor(IconSet.DEFAULT.close()), StringResources.stringResource(R.string.string_welcome_close, composer2, 6), SizeModifiers.fillMaxHeight(SizeModifiers.fillMaxWidth(Modifier2.Companion, z ? 0.5f : 0.6f), z ? 0.5f : 0.6f), j2, composer2, (i3 >> 6) & 7168, 0);
                composer2.endNode();
                composer2.endReplaceGroup();
            } else {
                composer2.startReplaceGroup(233216820);
                composer2.endReplaceGroup();
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            // Nothing changed, so the group's previous output is kept.
            composer2.skipToGroupEnd();
        }
        Modifier2 modifier3 = modifier2;
        // A null scope means no restart lambda is registered.
        RestartScope scope = composer2.endRestartGroup();
        if (scope != null) {
            // Copied after defaults were applied so the lambda can capture them. i and i2 are
            // passed unchanged so the rerun computes the same slots.
            boolean z5 = z;
            long j7 = j;
            long j8 = j2;
            scope.updateScope((composer3, i4) -> restartHelpCenterButton(this, modifier3, z5, feature, source, j7, j8, i, i2, composer3, i4));
        }
    }

    /**
     * Evaluated each time the body executes; a skipped pass does not re-read it.
     */
    public final boolean isZendeskEnabled() {
        return this.helper.isEnabled();
    }

    /**
     * Creates a fresh Navigation.HelpCenterRouter instance for the feature and source on each call
     * and shows it on the given manager under a fixed tag.
     */
    public final void showWebFragment(FragmentManager manager, MapFeatureSource.MapFeature feature, String source) {
        Navigation.HelpCenterRouter.newInstance(feature, source).show(manager, "ZendeskWebFragment");
    }
}
