/*
 * Draws a two-button photo-choice panel. drawCatchPhotoDialog opens a box node and then a row node
 * inside it. It calls drawCatchPhotoButton once with onTakePhoto and the camera icon, and once
 * with onPickFromGallery and the gallery icon, with a 4-unit yje.a element between them. Each
 * button hands drawButtonContent to z91.j as a lambda, which lays out a 28-unit icon, a 6-unit gap
 * and a size-15 label. The two draw methods track per-argument change bits, skip their body when
 * every argument reports the same, and register an Update method that reruns them with the
 * original arguments.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class CatchPhotoDialogViewKt {
    /**
     * Returns Unit.a so it can serve as the Function3 body that drawCatchPhotoButton wraps with
     * bo2.d under the same key, -133702960, that is traced below.
     */
    public static Unit drawButtonContent(int iconRes, int textRes, h6d rowScope, jz2 composer, int changed) {
        rowScope.getClass();
        // The first argument to q is false only when changed & 0x11 equals 16 (bit 4 set, bit 0
        // clear, e.g. 0x10 or 0x16); when q returns false, only N() runs.
        if (composer.q((changed & 0x11) != 16, changed & 1)) {
            // yz2.m and the closing yz2.l are both guarded by yz2.j(), so they are either both
            // called or both skipped.
            if (yz2.j()) {
                yz2.m(-133702960, changed, -1,
                        "com.melvenix.fishingpoints.catches.utils.ui.CatchPhotoDialogButton.<anonymous> (CatchPhotoDialogView.kt:98)");
            }
            wi.b horizontalAlignment = wi.a_4.g();
            c2a.a emptyModifier = c2a.Xo;
            ou9 measurePolicy = zi2.a(id0.a.g(), horizontalAlignment, composer, 48);
            int hashCode = Long.hashCode(lx2.b(composer, 0));
            k13 localMap = composer.s();
            c2a materializedModifier = iz2.e(composer, emptyModifier);
            ty2.a nodeFactory = ty2.Qo;
            Function0 factory = nodeFactory.b();
            if (composer.k() == null) {
                lx2.d();
            }
            // J() opens the node, g() chooses between handing the factory to M() or calling t(),
            // and x() below closes it, so every J() needs a matching x().
            composer.J();
            if (composer.g()) {
                composer.M(factory);
            } else {
                composer.t();
            }
            // Apply measure policy, locals, key hash and modifier to the new layout node
            jz2 updater = big.c(composer);
            big.g(updater, measurePolicy, nodeFactory.d());
            big.g(updater, localMap, nodeFactory.f());
            big.d(updater, hashCode, nodeFactory.c());
            big.f(updater, nodeFactory.a());
            big.g(updater, materializedModifier, nodeFactory.e());
            dj2 columnScope = dj2.a;
            c2a iconModifier = kae.o(emptyModifier, or4.o(28.0F));
            ebb painter = ibb.c(iconRes, composer, 0);
            // textRes is resolved twice, once as the icon description and once as the visible
            // label, so both always carry the same string.
            String description = c2f.a(textRes, composer, 0);
            id6 theme = id6.a;
            ok7.e(painter, description, iconModifier, theme.a(composer, 6).M(), composer, ebb.g | 0x180, 0);
            yje.a(kae.o(emptyModifier, or4.o(6.0F)), composer, 6);
            String label = c2f.a(textRes, composer, 0);
            // Copies the base style from eeg.d, replacing its colour with theme.a(...).E() and
            // filling two size slots with bxf.f(15).
            jwf textStyle = jwf.c(eeg.d(ns9.a.e(composer, 6), composer, 0), theme.a(composer, 6).E(), bxf.f(15), null, null,
                    null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, bxf.f(15), null, null, null, 0, 0,
                    null, 16646140, null);
            buf.h(label, null, 0L, null, 0L, null, null, null, 0L, null, mjf.h(mjf.b.a()), 0L, 0, false, 0, 0, null,
                    textStyle, composer, 0, 0, 130046);
            // Closes the node opened by J() above.
            composer.x();
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            composer.N();
        }
        return Unit.a;
    }

    /**
     * Rerun target stored by drawCatchPhotoDialog: it calls the dialog again with the original
     * changed bits plus bit 0, passed through dsc.a.
     */
    public static Unit drawCatchPhotoDialogUpdate(Function0 onTakePhoto, Function0 onPickFromGallery, int changed, jz2 composer, int force) {
        drawCatchPhotoDialog(onTakePhoto, onPickFromGallery, composer, dsc.a(changed | 1));
        return Unit.a;
    }

    /**
     * Rerun target stored by drawCatchPhotoButton, passing the original changed bits plus bit 0
     * through dsc.a.
     */
    public static Unit drawCatchPhotoButtonUpdate(h6d rowScope, int iconRes, int textRes, Function0 onClick, int changed, jz2 composer, int force) {
        drawCatchPhotoButton(rowScope, iconRes, textRes, onClick, composer, dsc.a(changed | 1));
        return Unit.a;
    }

    /**
     * Each parameter owns a 3-bit slot in changed, plus bit 0: rowScope bits 1–3, iconRes 4–6,
     * textRes 7–9, onClick 10–12. A slot whose tested bits are zero is asked of restartComposer. A
     * true answer sets the slot's higher bit (4, 32, 256, 2048), and false sets its lower bit (2,
     * 16, 128, 1024).
     */
    public static final void drawCatchPhotoButton(h6d rowScope, int iconRes, int textRes, Function0 onClick, jz2 composer, int changed) {
        int dirty = changed;
        rowScope.getClass();
        onClick.getClass();
        // The group key passed to i() is the same value used in the trace call, and
        // restartComposer rather than composer is used from here on.
        jz2 restartComposer = composer.i(-1740204030);
        if ((changed & 6) == 0) {
            dirty = (restartComposer.V(rowScope) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.c(iconRes) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.c(textRes) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.G(onClick) ? 2048 : 1024;
        }
        // Mask 0x493 keeps each slot's lower bit plus bit 0. If all four arguments answered false,
        // dirty holds 2|16|128|1024 = 1170, the test is false, and the button can be skipped. Any
        // higher bit, or bit 0, makes the test true.
        if (restartComposer.q((dirty & 0x493) != 1170, dirty & 1)) {
            if (yz2.j()) {
                yz2.m(-1740204030, dirty, -1,
                        "com.melvenix.fishingpoints.catches.utils.ui.CatchPhotoDialogButton (CatchPhotoDialogView.kt:81)");
            }
            c2a buttonModifier = k8b.o(h6d.b(rowScope, c2a.Xo, 1.0F, false, 2, null), 0.0F, or4.o(8.0F), 1, null);
            k91 buttonDefaults = k91.a;
            nh2.a colors = nh2.b;
            i91 buttonColors = buttonDefaults.y(colors.f(), 0L, 0L, 0L, restartComposer, 24582, 14);
            p41 border = q41.a(or4.o(0.0F), colors.f());
            // (dirty >> 9) & 0xe moves onClick's slot from bits 10–12 down to bits 1–3. For
            // example, 0x800 becomes 0x4. The fixed bits 0x30d80000 are then ORed on. The content
            // lambda captures iconRes and textRes, so drawButtonContent needs no change bits for
            // them.
            z91.j(onClick, buttonModifier, false, u5d.c(or4.o(0.0F)), buttonColors, null, border,
                    k8b.i(0.0F, or4.o(6.0F), 0.0F, or4.o(8.0F), 5, null), null,
                    bo2.d(-133702960, true,
                            (Function3<h6d, jz2, Integer, Unit>) (buttonScope, contentComposer, contentChanged) ->
                                    drawButtonContent(iconRes, textRes, buttonScope, contentComposer, contentChanged),
                            restartComposer, 54), restartComposer, dirty >> 9 & 0xe | 0x30d80000, 292);
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            restartComposer.N();
        }
        // Register for recomposition with the original arguments
        rmd restartScope = restartComposer.l();
        // The stored lambda captures changed rather than dirty, so a rerun recomputes dirty from
        // scratch; when l() returns null, no rerun is registered.
        if (restartScope != null) {
            restartScope.a((updateComposer, updateForce) ->
                    drawCatchPhotoButtonUpdate(rowScope, iconRes, textRes, onClick, changed, updateComposer, updateForce));
        }
    }

    /**
     * onTakePhoto uses slot bits 1–3 (tested by 6) and onPickFromGallery uses bits 4–6 (tested by
     * 0x30), filled the same way as in drawCatchPhotoButton.
     */
    public static final void drawCatchPhotoDialog(Function0 onTakePhoto, Function0 onPickFromGallery, jz2 composer, int changed) {
        int dirty = changed;
        onTakePhoto.getClass();
        onPickFromGallery.getClass();
        jz2 restartComposer = composer.i(1606055745);
        if ((changed & 6) == 0) {
            dirty = (restartComposer.G(onTakePhoto) ? 4 : 2) | changed;
        }
        int dirtyAll = (changed & 0x30) == 0 ? dirty | (restartComposer.G(onPickFromGallery) ? 32 : 16) : dirty;
        // 0x13 keeps bit 0 and the lower bit of both slots. A value of 18 (2|16) means both
        // callbacks answered false, so the body can be skipped.
        if (restartComposer.q((dirtyAll & 0x13) != 18, dirtyAll & 1)) {
            if (yz2.j()) {
                yz2.m(1606055745, dirtyAll, -1,
                        "com.melvenix.fishingpoints.catches.utils.ui.CatchPhotoDialogView (CatchPhotoDialogView.kt:41)");
            }
            c2a.a emptyModifier = c2a.Xo;
            // The box modifier is built inside out: a 16-unit u5d.c shape through fe2.a, then
            // dq0.d with the theme colour a(), then kae.v with 400 in its second slot.
            c2a dialogModifier = kae.v(dq0.d(fe2.a(emptyModifier, u5d.c(or4.o(16.0F))), id6.a.a(restartComposer, 6).a(),
                    null, 2, null), 0.0F, or4.o(400.0F), 1, null);
            wi.a alignment = wi.a_4;
            ou9 boxPolicy = t51.h(alignment.o(), false);
            int boxHashCode = Long.hashCode(lx2.b(restartComposer, 0));
            k13 boxLocalMap = restartComposer.s();
            c2a boxModifier = iz2.e(restartComposer, dialogModifier);
            ty2.a nodeFactory = ty2.Qo;
            Function0 boxFactory = nodeFactory.b();
            if (restartComposer.k() == null) {
                lx2.d();
            }
            // The box node opened here and the row node opened below stay open while both buttons
            // are drawn, and are closed by the two x() calls in reverse order.
            restartComposer.J();
            if (restartComposer.g()) {
                restartComposer.M(boxFactory);
            } else {
                restartComposer.t();
            }
            jz2 boxUpdater = big.c(restartComposer);
            big.g(boxUpdater, boxPolicy, nodeFactory.d());
            big.g(boxUpdater, boxLocalMap, nodeFactory.f());
            big.d(boxUpdater, boxHashCode, nodeFactory.c());
            big.f(boxUpdater, nodeFactory.a());
            big.g(boxUpdater, boxModifier, nodeFactory.e());
            z51 boxScope = z51.a;
            ou9 rowPolicy = e6d.b(id0.a.f(), alignment.l(), restartComposer, 0);
            int rowHashCode = Long.hashCode(lx2.b(restartComposer, 0));
            k13 rowLocalMap = restartComposer.s();
            c2a rowModifier = iz2.e(restartComposer, emptyModifier);
            Function0 rowFactory = nodeFactory.b();
            if (restartComposer.k() == null) {
                lx2.d();
            }
            restartComposer.J();
            if (restartComposer.g()) {
                restartComposer.M(rowFactory);
            } else {
                restartComposer.t();
            }
            jz2 rowUpdater = big.c(restartComposer);
            big.g(rowUpdater, rowPolicy, nodeFactory.d());
            big.g(rowUpdater, rowLocalMap, nodeFactory.f());
            big.d(rowUpdater, rowHashCode, nodeFactory.c());
            big.f(rowUpdater, nodeFactory.a());
            big.g(rowUpdater, rowModifier, nodeFactory.e());
            i6d rowScope = i6d.a;
            // 0x1b6 (438) fills the rowScope, iconRes and textRes slots, so the button never
            // queries those. (dirtyAll << 9) & 0x1c00 moves onTakePhoto's slot from bits 1–3 into
            // onClick's bits 10–12. For example, 4 becomes 0x800.
            drawCatchPhotoButton(rowScope, R.drawable.ic_camera_plus_blue_big, R.string.string_catch_photo_take, onTakePhoto,
                    restartComposer, 0x1b6 | dirtyAll << 9 & 0x1c00);
            yje.a(kae.o(emptyModifier, or4.o(4.0F)), restartComposer, 6);
            // Here (dirtyAll << 6) & 0x1c00 moves onPickFromGallery's slot from bits 4–6 into bits
            // 10–12. For example, 32 becomes 0x800.
            drawCatchPhotoButton(rowScope, R.drawable.ic_gallery_white_big, R.string.string_catch_photo_gallery,
                    onPickFromGallery, restartComposer, 0x1b6 | dirtyAll << 6 & 0x1c00);
            restartComposer.x();
            restartComposer.x();
            if (yz2.j()) {
                yz2.l();
            }
        } else {
            restartComposer.N();
        }
        // Register for recomposition with the original arguments
        rmd restartScope = restartComposer.l();
        // As in drawCatchPhotoButton, the lambda keeps the caller's changed bits, not dirtyAll.
        if (restartScope != null) {
            restartScope.a((updateComposer, updateForce) ->
                    drawCatchPhotoDialogUpdate(onTakePhoto, onPickFromGallery, changed, updateComposer, updateForce));
        }
    }

}
