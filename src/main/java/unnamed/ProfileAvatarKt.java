/*
 * Draws a profile avatar that shows a photo loaded from a URI, or a fallback of the person's
 * initials or a generic icon, and optionally lets the user replace the photo. ProfileAvatar keeps
 * two saved states, a pending camera URI and a menu-visible flag, and registers a camera launcher
 * and a gallery launcher whose result handlers close the menu and pass the chosen URI to
 * onPhotoSelected. While the photo loads, imageStateContent shows a placeholder image or a
 * progress spinner; on a load error it falls back to drawFallbackAvatar. The photo, the fallback
 * and the edit badge all open the menu, and PhotoSourceMenu turns its two choices into
 * onTakePhotoSelected or launchGalleryPicker. Each composable re-registers itself through its
 * *Update helper so it can be restarted with the same arguments.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

/**
 * Holds only static members; the MutableState objects made here are the state shared between the
 * composables and the callbacks below.
 */
public abstract class ProfileAvatarKt {
    /**
     * Initial value null means no camera capture is pending; launchCamera fills it and
     * onPhotoCropped reads it.
     */
    private static final MutableState createUriState() {
        return ComposeState.create(null, null, 2, null);
    }

    private static final Uri getSelectedPhotoUri(MutableState mutableState) {
        return (Uri) mutableState.getValue();
    }

    private static final void setSelectedPhotoUri(MutableState mutableState, Uri uri) {
        mutableState.setValue(uri);
    }

    /**
     * The photo-source menu starts hidden; only the open helpers below set it to true.
     */
    private static final MutableState createMenuVisibleState() {
        return ComposeState.create(Boolean.FALSE, null, 2, null);
    }

    private static final boolean isMenuVisible(MutableState mutableState) {
        return (Boolean) mutableState.getValue();
    }

    private static final void setMenuVisible(MutableState mutableState, boolean visible) {
        mutableState.setValue(visible);
    }

    /**
     * The four open helpers do the same thing, but each is wrapped in its own remembered lambda at
     * a separate call site: the photo, the edit badge, the fallback and the error fallback.
     */
    private static final Unit openPhotoMenuFromAvatar(MutableState mutableState) {
        setMenuVisible(mutableState, true);
        return Unit.INSTANCE;
    }

    private static final Unit openPhotoMenuFromEdit(MutableState mutableState) {
        setMenuVisible(mutableState, true);
        return Unit.INSTANCE;
    }

    private static final Unit openPhotoMenuFromFallback(MutableState mutableState) {
        setMenuVisible(mutableState, true);
        return Unit.INSTANCE;
    }

    private static final Unit openPhotoMenuFromErrorFallback(MutableState mutableState) {
        setMenuVisible(mutableState, true);
        return Unit.INSTANCE;
    }

    /**
     * Used as the dialog's dismiss action, so tapping outside the menu hides it without touching
     * the camera URI.
     */
    private static final Unit closePhotoMenu(MutableState mutableState) {
        setMenuVisible(mutableState, false);
        return Unit.INSTANCE;
    }

    private static final Uri getPhotoUriState(MutableState mutableState) {
        return (Uri) mutableState.getValue();
    }

    /**
     * Default onPhotoSelected: it ignores the URI, so a caller that omits the callback gets a
     * working menu whose result is dropped.
     */
    private static final Unit consumeUri(Uri uri) {
        return Unit.INSTANCE;
    }

    /**
     * Hides the menu first, then hands onCameraRequest a deferred action instead of launching the
     * camera directly. The caller decides when, or whether, to run it; the default callback runs
     * it at once through invokeAction.
     */
    private static final Unit onTakePhotoSelected(Function1 onCameraRequest, MutableState menuVisibleState, Context context, ActivityResultLauncher cameraLauncher, MutableState cameraUriState) {
        setMenuVisible(menuVisibleState, false);
        onCameraRequest.invoke((Function0) () -> launchCamera(context, cameraLauncher, cameraUriState));
        return Unit.INSTANCE;
    }

    /**
     * The URI is created before launch so the camera has a target to write to, and it is stored in
     * cameraUriState because the result handler, onPhotoCropped, gets only a success flag and
     * reads the URI from this state.
     */
    private static final Unit launchCamera(Context context, ActivityResultLauncher cameraLauncher, MutableState cameraUriState) {
        Uri photoUri = PhotoStorage.Companion.createPhotoUri(context);
        // When createPhotoUri returns null nothing is launched, and the state is set to null so an
        // earlier pending URI is not reported later.
        if (photoUri != null) {
            cameraLauncher.launch(photoUri);
        } else {
            photoUri = null;
        }
        setSelectedPhotoUri(cameraUriState, photoUri);
        return Unit.INSTANCE;
    }

    private static final Unit launchGalleryPicker(ActivityResultLauncher galleryLauncher, MutableState menuVisibleState) {
        galleryLauncher.launch(new String[]{"image/*"});
        setMenuVisible(menuVisibleState, false);
        return Unit.INSTANCE;
    }

    /**
     * Runs the deferred camera action synchronously; used as the default onCameraRequest.
     */
    private static final Unit invokeAction(Function0 action) {
        action.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Result handler for the take-picture launcher. A URI is reported only when success is true
     * and launchCamera stored a non-null URI; on failure or cancel the menu state is left
     * unchanged and onPhotoSelected is not called.
     */
    private static final Unit onPhotoCropped(MutableState cameraUriState, Function1 onPhotoSelected, MutableState menuVisibleState, boolean success) {
        if (success) {
            Uri selectedPhotoUri = getSelectedPhotoUri(cameraUriState);
            if (selectedPhotoUri != null) {
                setMenuVisible(menuVisibleState, false);
                onPhotoSelected.invoke(selectedPhotoUri);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Result handler for the gallery launcher. An empty list, meaning nothing was picked, does
     * nothing; otherwise the element returned by CollectionsKt.p0 is reported if it is non-null,
     * after the menu is hidden.
     */
    private static final Unit onGalleryResult(Function1 onPhotoSelected, MutableState menuVisibleState, List uris) {
        if (!uris.isEmpty()) {
            Uri uri = (Uri) CollectionsKt.p0(uris);
            if (uri != null) {
                setMenuVisible(menuVisibleState, false);
                onPhotoSelected.invoke(uri);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Reads the image painter's current load state out of the collected State so the branches in
     * imageStateContent can test its subtype.
     */
    private static final ImageLoaderPainter.State getImageState(State state) {
        return (ImageLoaderPainter.State) state.getValue();
    }

    /**
     * Draws a box that fills its parent, clipped to the default shape on a fixed background color,
     * with the caller's modifier added after that chain. It shows the uppercase initials when
     * firstName is non-empty and a "No profile photo" icon otherwise; both text and icon scale
     * with size.
     */
    public static final void drawFallbackAvatar(Modifier2 modifier, String firstName, String lastName, int size, Composer composer, int changed, int defaults) {
        // Each parameter has a 3-bit slot in changed/dirty (modifier bits 1-2, firstName 4-5,
        // lastName 7-8, size 10-11, bit 0 forces a rerun). A slot value of 4, 32, 256 or 2048
        // marks the argument as changed, and 2, 16, 128 or 1024 marks it as equal to the last
        // call.
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-1397147850);
        int modifierDefault = defaults & 1;
        Modifier2 currentModifier;
        // A defaulted modifier is marked 6 so it always counts as unchanged; the default value
        // itself is only filled in inside the body.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        // A slot the caller already filled is trusted as is; the composer is asked to compare only
        // when the slot is 0.
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(firstName) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(lastName) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInt(size) ? 2048 : 1024;
        }
        // The first argument is false only when every slot reads "same" and bit 0 is clear.
        // Example: 2|16|128|1024 = 1170 = 0x492, which equals the masked dirty value, so the
        // composer may skip the body and run skipToGroupEnd.
        if (restartComposer.shouldSkip((dirty & 0x493) != 1170, dirty & 1)) {
            if (modifierDefault != 0) {
                currentModifier = Modifier2.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1397147850, dirty, -1,
                        "com.example.app.account.ui.components.getFallbackAvatar (ProfileAvatarView.kt:215)");
            }
            // A null or empty firstName chooses the icon branch, even when lastName is set. Each
            // branch opens a group with its own key so switching between them replaces the content
            // instead of reusing the other branch's slots.
            if (firstName != null && firstName.length() != 0) {
                restartComposer.startReplaceableGroup(96669641);
                // take(…, 1) gives at most one character and never throws on short strings, so
                // ("ada", "lovelace") gives "AL" and a null lastName gives "A".
                String firstInitial = StringsKt.take(firstName, 1);
                String lastInitial;
                if (lastName == null || (lastInitial = StringsKt.take(lastName, 1)) == null) {
                    lastInitial = "";
                }
                // Locale.ROOT makes the upper-casing independent of the device locale, so letters
                // such as "i" map the same way everywhere.
                String initials = (firstInitial + lastInitial).toUpperCase(Locale.ROOT);
                // Fill, a 6 dp step, shape clip and background come first, and the caller's
                // modifier is chained after them with then, so a click modifier passed by
                // ProfileAvatar covers the whole filled box.
                Modifier2 boxModifier = BrushModifierKt.applyColor$default(ShapeClip.clipToShape(ShapeUtilsKt.clipUniform(
                        SizeModifiers.fillMaxSize$default(Modifier2.Companion, 0.0F, 1, null), Dp.toDp(6.0F)),
                        ShapeDefaults.defaultShape()), ColorConverter.fromArgb(4292138196L), null, 2, null).then(currentModifier);
                MeasurePolicy measurePolicy = BoxMeasurer.measurePolicy(Alignment.Companion.getCenter(), false);
                // This sequence emits one layout node. It captures the key hash, locals and
                // materialized modifier, creates the node when inserting or reuses it otherwise,
                // and sets the measure policy, locals, key hash and modifier on it. It must be
                // closed by the matching endNode below.
                int keyHash = Long.hashCode(CompositeKeyHash.current(restartComposer, 0));
                CompositionLocalMap localMap = restartComposer.getCurrentLocalMap();
                Modifier2 materialized = ComposeModifierChain.materialize(restartComposer, boxModifier);
                LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.Companion;
                Function0 constructor = nodeFactory.getConstructor();
                if (restartComposer.getApplier() == null) {
                    CompositeKeyHash.invalidApplier();
                }
                restartComposer.startReusableNode();
                if (restartComposer.getInserting()) {
                    restartComposer.createNode(constructor);
                } else {
                    restartComposer.useNode();
                }
                Composer updater = Updater.of(restartComposer);
                Updater.set(updater, measurePolicy, nodeFactory.getSetMeasurePolicy());
                Updater.set(updater, localMap, nodeFactory.getSetLocalMap());
                Updater.setKeyHash(updater, keyHash, nodeFactory.getSetKeyHash());
                Updater.apply(updater, nodeFactory.getApplyOnDevice());
                Updater.set(updater, materialized, nodeFactory.getSetModifier());
                ColumnScope columnScope = ColumnScope.INSTANCE;
                // The font size is 0.3 of the avatar size in sp, so the default size of 120 gives
                // 36 sp initials.
                long fontSize = TextUnits.sp(size * 0.3);
                FontWeight fontWeight = FontWeight.Companion.getBold();
                TextKt.drawText(initials, null, AppThemeAccessor.INSTANCE.getExtendedColors(restartComposer, 6).getColor(), null,
                        fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, restartComposer,
                        1572864, 0, 262058);
                restartComposer.endNode();
                restartComposer.endReplaceableGroup();
            } else {
                // This branch has the same box as the initials branch; only its content differs.
                restartComposer.startReplaceableGroup(97355919);
                Modifier2.Companion companion = Modifier2.Companion;
                Modifier2 boxModifier = BrushModifierKt.applyColor$default(ShapeClip.clipToShape(ShapeUtilsKt.clipUniform(
                        SizeModifiers.fillMaxSize$default(companion, 0.0F, 1, null), Dp.toDp(6.0F)),
                        ShapeDefaults.defaultShape()), ColorConverter.fromArgb(4292138196L), null, 2, null).then(currentModifier);
                MeasurePolicy measurePolicy = BoxMeasurer.measurePolicy(Alignment.Companion.getCenter(), false);
                int keyHash = Long.hashCode(CompositeKeyHash.current(restartComposer, 0));
                CompositionLocalMap localMap = restartComposer.getCurrentLocalMap();
                Modifier2 materialized = ComposeModifierChain.materialize(restartComposer, boxModifier);
                LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.Companion;
                Function0 constructor = nodeFactory.getConstructor();
                if (restartComposer.getApplier() == null) {
                    CompositeKeyHash.invalidApplier();
                }
                restartComposer.startReusableNode();
                if (restartComposer.getInserting()) {
                    restartComposer.createNode(constructor);
                } else {
                    restartComposer.useNode();
                }
                Composer updater = Updater.of(restartComposer);
                Updater.set(updater, measurePolicy, nodeFactory.getSetMeasurePolicy());
                Updater.set(updater, localMap, nodeFactory.getSetLocalMap());
                Updater.setKeyHash(updater, keyHash, nodeFactory.getSetKeyHash());
                Updater.apply(updater, nodeFactory.getApplyOnDevice());
                Updater.set(updater, materialized, nodeFactory.getSetModifier());
                ColumnScope columnScope = ColumnScope.INSTANCE;
                VectorIcon icon = IconDrawables.load(Icons.Companion.getDefault());
                long color = AppThemeAccessor.INSTANCE.getExtendedColors(restartComposer, 6).getColor();
                // The icon is 0.55 of the avatar size, for example 0.55 × 120 dp = 66 dp.
                IconKt.drawPainterIcon(icon, "No profile photo", SizeModifiers.sizeOf(companion, Dp.toDp(Dp.toDp(size) * 0.55F)),
                        color, restartComposer, 48, 0);
                restartComposer.endNode();
                restartComposer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // The body was skipped, so the previously emitted box and its content are kept
            // unchanged.
            restartComposer.skipToGroupEnd();
        }
        // The restart lambda captures the resolved modifier and the original flags so a later
        // recomposition can call drawFallbackAvatar again without the parent.
        RecomposeScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            Modifier2 finalModifier = currentModifier;
            scope.updateScope((Function2<Composer, Integer, Unit>) (nextComposer, force) -> drawFallbackAvatarUpdate(finalModifier,
                    firstName, lastName, size, changed, defaults, nextComposer, force));
        }
    }

    /**
     * Builds the avatar. An outer box aligned bottom-end holds a fixed-size avatar box and, when
     * editable, an edit badge. A modal menu is shown while menuVisibleState is true. The
     * parameters photoUri, firstName and lastName have no default; the defaults bits are 1
     * modifier, 4 placeholderUri, 0x20 size, 0x40 editable, 0x80 onPhotoSelected and 0x100
     * onCameraRequest.
     */
    public static final void ProfileAvatar(Modifier2 modifier, Uri photoUri, Uri placeholderUri, String firstName, String lastName, int size, boolean editable, Function1 onPhotoSelected, Function1 onCameraRequest, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(1935561009);
        int modifierDefault = defaults & 1;
        Modifier2 currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        // The slots follow in 3-bit steps: photoUri 0x30, placeholderUri 0x180, firstName 0xc00,
        // lastName 0x6000, size 0x30000, editable 0x180000, onPhotoSelected 0xc00000,
        // onCameraRequest 0x6000000. The URIs and callbacks are compared with changedInstance
        // rather than changed.
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changedInstance(photoUri) ? 32 : 16;
        }
        // A defaulted parameter sets both bits of its slot, which includes the "same" bit, so it
        // never forces a rerun by itself.
        int placeholderDefault = defaults & 4;
        Uri currentPlaceholderUri;
        if (placeholderDefault != 0) {
            dirty |= 0x180;
            currentPlaceholderUri = placeholderUri;
        } else if ((changed & 0x180) == 0) {
            currentPlaceholderUri = placeholderUri;
            dirty |= restartComposer.changedInstance(placeholderUri) ? 256 : 128;
        } else {
            currentPlaceholderUri = placeholderUri;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changed(firstName) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.changed(lastName) ? 16384 : 8192;
        }
        int sizeDefault = defaults & 0x20;
        if (sizeDefault != 0) {
            dirty |= 0x30000;
        } else if ((0x30000 & changed) == 0) {
            dirty |= restartComposer.changedInt(size) ? 131072 : 65536;
        }
        int editableDefault = defaults & 0x40;
        if (editableDefault != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= restartComposer.changedBoolean(editable) ? 1048576 : 524288;
        }
        int onPhotoSelectedDefault = defaults & 0x80;
        if (onPhotoSelectedDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= restartComposer.changedInstance(onPhotoSelected) ? 8388608 : 4194304;
        }
        int onCameraRequestDefault = defaults & 0x100;
        if (onCameraRequestDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= restartComposer.changedInstance(onCameraRequest) ? 67108864 : 33554432;
        }
        Function1 photoSelectedCallback;
        Function1 cameraRequestCallback;
        // The expected value 38347922 (0x2492492) is the sum of the nine "same" bits 2, 16, 128,
        // 1024, 8192, 65536, 524288, 4194304 and 33554432; any changed slot or bit 0 makes the
        // first argument true.
        if (restartComposer.shouldSkip((dirty & 0x2492493) != 38347922, dirty & 1)) {
            // Defaults are applied only inside the executed body: no modifier, no placeholder,
            // size 120, not editable.
            if (modifierDefault != 0) {
                currentModifier = Modifier2.Companion;
            }
            if (placeholderDefault != 0) {
                currentPlaceholderUri = null;
            }
            if (sizeDefault != 0) {
                size = 120;
            }
            if (editableDefault != 0) {
                editable = false;
            }
            // The default callback is stored in the composer's remembered slots, so the same
            // instance is reused on each recomposition and does not invalidate the callbacks that
            // capture it.
            if (onPhotoSelectedDefault != 0) {
                Object rememberedCallback = restartComposer.rememberedValue();
                if (rememberedCallback == Composer.Companion.getEmpty()) {
                    rememberedCallback = (Function1<Uri, Unit>) selectedUri -> consumeUri(selectedUri);
                    restartComposer.updateRememberedValue(rememberedCallback);
                }
                photoSelectedCallback = (Function1) rememberedCallback;
            } else {
                photoSelectedCallback = onPhotoSelected;
            }
            if (onCameraRequestDefault != 0) {
                Object rememberedCallback = restartComposer.rememberedValue();
                // Passing invokeAction as the default means the camera launches right after the
                // menu choice, with no extra step from the caller.
                if (rememberedCallback == Composer.Companion.getEmpty()) {
                    // By default the camera action runs right away
                    rememberedCallback = (Function1<Function0, Unit>) action -> invokeAction(action);
                    restartComposer.updateRememberedValue(rememberedCallback);
                }
                cameraRequestCallback = (Function1) rememberedCallback;
            } else {
                cameraRequestCallback = onCameraRequest;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1935561009, dirty, -1,
                        "com.example.app.account.ui.components.ProfileAvatar (ProfileAvatarView.kt:59)");
            }
            // The avatar size is in dp; the same int is also passed on to the fallback and image
            // content, which do their own scaling.
            float sizeDp = Dp.toDp(size);
            Context context = (Context) restartComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Object[] uriStateInputs = new Object[0];
            // The factory lambda is remembered so rememberSaveable gets a stable instance; the
            // empty input array means the state is never reset by changing inputs.
            Object uriStateFactory = restartComposer.rememberedValue();
            Composer.Companion composerCompanion = Composer.Companion;
            if (uriStateFactory == composerCompanion.getEmpty()) {
                uriStateFactory = (Function0<MutableState>) () -> createUriState();
                restartComposer.updateRememberedValue(uriStateFactory);
            }
            MutableState cameraUriState = (MutableState) RememberSaveable.rememberSaveable(uriStateInputs,
                    (Function0) uriStateFactory, restartComposer, 48);
            Object[] menuStateInputs = new Object[0];
            Object menuStateFactory = restartComposer.rememberedValue();
            if (menuStateFactory == composerCompanion.getEmpty()) {
                menuStateFactory = (Function0<MutableState>) () -> createMenuVisibleState();
                restartComposer.updateRememberedValue(menuStateFactory);
            }
            MutableState menuVisibleState = (MutableState) RememberSaveable.rememberSaveable(menuStateInputs,
                    (Function0) menuStateFactory, restartComposer, 48);
            Objects.toString(photoUri);
            // photoUriState is rebuilt whenever photoUri changes, so the branch below always
            // matches the current argument, including a switch to or from null.
            boolean photoUriChanged = restartComposer.changed(photoUri);
            Object photoUriStateValue = restartComposer.rememberedValue();
            if (photoUriChanged || photoUriStateValue == composerCompanion.getEmpty()) {
                MutableState newPhotoUriState = ComposeState.create(photoUri, null, 2, null);
                restartComposer.updateRememberedValue(newPhotoUriState);
                photoUriStateValue = newPhotoUriState;
            }
            MutableState photoUriState = (MutableState) photoUriStateValue;
            TakePictureContract takePicture = new TakePictureContract();
            // The camera result handler captures cameraUriState, menuVisibleState and the selected
            // callback, so it is rebuilt when either state object changes or when the
            // onPhotoSelected slot (mask 0x1c00000) equals 8388608, the value for "changed".
            boolean cameraStatesChanged = restartComposer.changed(cameraUriState) | restartComposer.changed(menuVisibleState);
            int onPhotoSelectedFlags = dirty & 0x1c00000;
            boolean cameraCallbackInvalid = onPhotoSelectedFlags == 8388608 | cameraStatesChanged;
            Object cameraCallback = restartComposer.rememberedValue();
            if (cameraCallbackInvalid || cameraCallback == composerCompanion.getEmpty()) {
                Function1 selectedCallback = photoSelectedCallback;
                cameraCallback = (Function1<Boolean, Unit>) success -> onPhotoCropped(cameraUriState, selectedCallback,
                        menuVisibleState, success);
                restartComposer.updateRememberedValue(cameraCallback);
            }
            ActivityResultLauncher cameraLauncher = ActivityResultHelper.rememberLauncherForResult(takePicture,
                    (Function1) cameraCallback, restartComposer, 0);
            // The gallery handler depends on the callback and the menu state only, because gallery
            // results arrive with their own URI list.
            GetContentContract pickContent = new GetContentContract(false);
            boolean menuStateChanged = restartComposer.changed(menuVisibleState);
            boolean galleryCallbackInvalid = onPhotoSelectedFlags == 8388608 | menuStateChanged;
            Object galleryCallback = restartComposer.rememberedValue();
            if (galleryCallbackInvalid || galleryCallback == composerCompanion.getEmpty()) {
                Function1 selectedCallback = photoSelectedCallback;
                galleryCallback = (Function1<List, Unit>) uris -> onGalleryResult(selectedCallback, menuVisibleState, uris);
                restartComposer.updateRememberedValue(galleryCallback);
            }
            ActivityResultLauncher galleryLauncher = ActivityResultHelper.rememberLauncherForResult(pickContent,
                    (Function1) galleryCallback, restartComposer, GetContentContract.$stable);
            Alignment.Companion alignments = Alignment.Companion;
            // The outer box gets a bare modifier and aligns its children bottom-end, so the avatar
            // box takes the caller's modifier and size while the badge lands on its lower-right
            // corner.
            Alignment outerAlignment = alignments.getBottomEnd();
            Modifier2.Companion modifierCompanion = Modifier2.Companion;
            MeasurePolicy outerPolicy = BoxMeasurer.measurePolicy(outerAlignment, false);
            int outerHash = Long.hashCode(CompositeKeyHash.current(restartComposer, 0));
            CompositionLocalMap outerLocals = restartComposer.getCurrentLocalMap();
            Modifier2 outerModifier = ComposeModifierChain.materialize(restartComposer, modifierCompanion);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.Companion;
            Function0 outerConstructor = nodeFactory.getConstructor();
            if (restartComposer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(outerConstructor);
            } else {
                restartComposer.useNode();
            }
            Composer outerUpdater = Updater.of(restartComposer);
            Updater.set(outerUpdater, outerPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(outerUpdater, outerLocals, nodeFactory.getSetLocalMap());
            Updater.setKeyHash(outerUpdater, outerHash, nodeFactory.getSetKeyHash());
            Updater.apply(outerUpdater, nodeFactory.getApplyOnDevice());
            Updater.set(outerUpdater, outerModifier, nodeFactory.getSetModifier());
            ColumnScope outerScope = ColumnScope.INSTANCE;
            // The caller's modifier comes first here, then the fixed size, the shape clip and a
            // fixed background color, which stays visible behind a loading or transparent image.
            Modifier2 avatarBoxModifier = BrushModifierKt.applyColor$default(ShapeClip.clipToShape(
                    SizeModifiers.sizeOf(currentModifier, sizeDp), ShapeDefaults.defaultShape()),
                    ColorConverter.fromArgb(4292730333L), null, 2, null);
            MeasurePolicy avatarPolicy = BoxMeasurer.measurePolicy(alignments.getCenter(), false);
            int avatarHash = Long.hashCode(CompositeKeyHash.current(restartComposer, 0));
            CompositionLocalMap avatarLocals = restartComposer.getCurrentLocalMap();
            Modifier2 avatarModifier = ComposeModifierChain.materialize(restartComposer, avatarBoxModifier);
            Function0 avatarConstructor = nodeFactory.getConstructor();
            if (restartComposer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(avatarConstructor);
            } else {
                restartComposer.useNode();
            }
            Composer avatarUpdater = Updater.of(restartComposer);
            Updater.set(avatarUpdater, avatarPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(avatarUpdater, avatarLocals, nodeFactory.getSetLocalMap());
            Updater.setKeyHash(avatarUpdater, avatarHash, nodeFactory.getSetKeyHash());
            Updater.apply(avatarUpdater, nodeFactory.getApplyOnDevice());
            Updater.set(avatarUpdater, avatarModifier, nodeFactory.getSetModifier());
            // This tests the state copy of photoUri, but the image request below is built from
            // photoUri itself; both are the same value because the state is rebuilt on every
            // change.
            if (getPhotoUriState(photoUriState) != null) {
                restartComposer.startReplaceableGroup(449149675);
                // The request uses the local context read again from the composition, with
                // photoUri as its data source.
                ImageRequest request = new ImageRequest.Builder(
                        (Context) restartComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext())).data(photoUri).build();
                ContentScale crop = ContentScale.Companion.getCrop();
                Modifier2 imageModifier = ShapeClip.clipToShape(ShapeUtilsKt.clipUniform(
                        SizeModifiers.fillMaxSize$default(modifierCompanion, 0.0F, 1, null), Dp.toDp(6.0F)),
                        ShapeDefaults.defaultShape());
                Modifier2 clickModifier;
                // When not editable an empty group is still opened, so toggling editable keeps the
                // slots of the remembered open action aligned.
                if (editable) {
                    restartComposer.startReplaceableGroup(-124043972);
                    boolean menuChanged = restartComposer.changed(menuVisibleState);
                    Object openMenu = restartComposer.rememberedValue();
                    if (menuChanged || openMenu == composerCompanion.getEmpty()) {
                        openMenu = (Function0<Unit>) () -> openPhotoMenuFromAvatar(menuVisibleState);
                        restartComposer.updateRememberedValue(openMenu);
                    }
                    clickModifier = ClickableKt.clickable$default(modifierCompanion, false, null, null, null, (Function0) openMenu,
                            15, null);
                    restartComposer.endReplaceableGroup();
                } else {
                    restartComposer.startReplaceableGroup(-124042811);
                    restartComposer.endReplaceableGroup();
                    clickModifier = modifierCompanion;
                }
                // The click modifier is added after the clip, so the tap area is the clipped image
                // filling the avatar box.
                Modifier2 combinedModifier = imageModifier.then(clickModifier);
                int currentSize = size;
                boolean isEditable = editable;
                Uri loadingUri = currentPlaceholderUri;
                // The content lambda is remembered under its own key and receives the image scope
                // on each state change; it decides between placeholder, spinner, error fallback
                // and the loaded image.
                SubcomposeImageKt.show(request, "Profile photo", combinedModifier, null, null, null, crop, 0.0F, null, 0, false,
                        ComposableLambdas.rememberLambda(1764958998, true,
                        (Function3<ImageScope, Composer, Integer, Unit>) (imageScope, imageComposer, imageChanged) ->
                                imageStateContent(isEditable, menuVisibleState, firstName, lastName, currentSize, loadingUri,
                                        sizeDp, imageScope, imageComposer, imageChanged),
                        restartComposer, 54),
                        restartComposer, 1572912, 48, 1976);
                restartComposer.endReplaceableGroup();
            } else {
                // With no photo the fallback is drawn directly, and it is clickable only when
                // editable.
                restartComposer.startReplaceableGroup(-123977808);
                Modifier2 fallbackModifier;
                if (editable) {
                    restartComposer.startReplaceableGroup(-123975684);
                    boolean menuChanged = restartComposer.changed(menuVisibleState);
                    Object openMenu = restartComposer.rememberedValue();
                    if (menuChanged || openMenu == composerCompanion.getEmpty()) {
                        openMenu = (Function0<Unit>) () -> openPhotoMenuFromFallback(menuVisibleState);
                        restartComposer.updateRememberedValue(openMenu);
                    }
                    fallbackModifier = ClickableKt.clickable$default(modifierCompanion, false, null, null, null,
                            (Function0) openMenu, 15, null);
                    restartComposer.endReplaceableGroup();
                } else {
                    restartComposer.startReplaceableGroup(-123974523);
                    restartComposer.endReplaceableGroup();
                    fallbackModifier = modifierCompanion;
                }
                // Shifting right by 6 moves this call's firstName, lastName and size slots (0xc00,
                // 0x6000, 0x30000) onto drawFallbackAvatar's 0x30, 0x180 and 0xc00 slots. The mask
                // 0x1ff0 keeps only those, so the modifier slot is 0 and is compared afresh.
                drawFallbackAvatar(fallbackModifier, firstName, lastName, size, restartComposer, dirty >> 6 & 0x1ff0, 0);
                restartComposer.endReplaceableGroup();
            }
            // Closes the avatar box; the badge below is a sibling of it inside the outer box.
            restartComposer.endNode();
            // The badge is a 36 dp white circle-or-shape with a 1 dp border holding a 22 dp edit
            // icon; it opens the same menu as tapping the photo.
            if (editable) {
                restartComposer.startReplaceableGroup(-1420393493);
                Modifier2 badgeBackground = BrushModifierKt.applyColor$default(ShapeClip.clipToShape(BorderModifiers.border$default(
                        SizeModifiers.sizeOf(modifierCompanion, Dp.toDp(36.0F)), Dp.toDp(1.0F), ShapeDefaults.defaultShape(), false,
                        0L, 0L, 28, null), ShapeDefaults.defaultShape()), Colors.Companion.getWhite(), null, 2, null);
                boolean menuChanged = restartComposer.changed(menuVisibleState);
                Object openMenu = restartComposer.rememberedValue();
                if (menuChanged || openMenu == composerCompanion.getEmpty()) {
                    openMenu = (Function0<Unit>) () -> openPhotoMenuFromEdit(menuVisibleState);
                    restartComposer.updateRememberedValue(openMenu);
                }
                Modifier2 badgeModifier = ClickableKt.clickable$default(badgeBackground, false, null, null, null,
                        (Function0) openMenu, 15, null);
                MeasurePolicy badgePolicy = BoxMeasurer.measurePolicy(alignments.getCenter(), false);
                int badgeHash = Long.hashCode(CompositeKeyHash.current(restartComposer, 0));
                CompositionLocalMap badgeLocals = restartComposer.getCurrentLocalMap();
                Modifier2 badgeMaterialized = ComposeModifierChain.materialize(restartComposer, badgeModifier);
                Function0 badgeConstructor = nodeFactory.getConstructor();
                if (restartComposer.getApplier() == null) {
                    CompositeKeyHash.invalidApplier();
                }
                restartComposer.startReusableNode();
                if (restartComposer.getInserting()) {
                    restartComposer.createNode(badgeConstructor);
                } else {
                    restartComposer.useNode();
                }
                Composer badgeUpdater = Updater.of(restartComposer);
                Updater.set(badgeUpdater, badgePolicy, nodeFactory.getSetMeasurePolicy());
                Updater.set(badgeUpdater, badgeLocals, nodeFactory.getSetLocalMap());
                Updater.setKeyHash(badgeUpdater, badgeHash, nodeFactory.getSetKeyHash());
                Updater.apply(badgeUpdater, nodeFactory.getApplyOnDevice());
                Updater.set(badgeUpdater, badgeMaterialized, nodeFactory.getSetModifier());
                VectorIcon editIcon = EditIcons.getEdit(Icons.Companion.getDefault());
                long iconColor = AppThemeAccessor.INSTANCE.getColorScheme(restartComposer, 6).getColor();
                IconKt.drawPainterIcon(editIcon, "Edit photo", SizeModifiers.sizeOf(modifierCompanion, Dp.toDp(22.0F)), iconColor,
                        restartComposer, 432, 0);
                restartComposer.endNode();
                restartComposer.endReplaceableGroup();
            } else {
                restartComposer.startReplaceableGroup(-1419655445);
                restartComposer.endReplaceableGroup();
            }
            // Closes the outer box; the menu dialog below is emitted outside the layout so it is
            // not clipped or aligned by it.
            restartComposer.endNode();
            // The dialog exists only while the flag is true; every exit path, whether dismiss,
            // gallery launch, camera choice or a successful result, sets it back to false.
            if (isMenuVisible(menuVisibleState)) {
                restartComposer.startReplaceableGroup(-1927609305);
                boolean menuChanged = restartComposer.changed(menuVisibleState);
                Object closeMenu = restartComposer.rememberedValue();
                if (menuChanged || closeMenu == composerCompanion.getEmpty()) {
                    closeMenu = (Function0<Unit>) () -> closePhotoMenu(menuVisibleState);
                    restartComposer.updateRememberedValue(closeMenu);
                }
                Function0 onDismiss = (Function0) closeMenu;
                Function1 cameraRunner = cameraRequestCallback;
                // The dialog content gets both launchers and the camera state so the choices can
                // start either flow; onDismiss runs closePhotoMenu.
                DialogHost.show(onDismiss, null,
                        ComposableLambdas.rememberLambda(-872821277, true,
                        (Function2<Composer, Integer, Unit>) (dialogComposer, dialogChanged) -> PhotoSourceMenu(menuVisibleState,
                                cameraRunner, cameraUriState, context, cameraLauncher, galleryLauncher, dialogComposer, dialogChanged),
                        restartComposer, 54), restartComposer, 384, 2);
                restartComposer.endReplaceableGroup();
            } else {
                restartComposer.startReplaceableGroup(-1926953903);
                restartComposer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When skipped, the raw callback arguments are kept for the restart lambda; defaults
            // are resolved again on the next executed call because the defaults mask is passed
            // back unchanged.
            restartComposer.skipToGroupEnd();
            cameraRequestCallback = onCameraRequest;
            photoSelectedCallback = onPhotoSelected;
        }
        // The restart lambda captures the resolved values and the caller's original changed and
        // defaults, then re-enters through ProfileAvatarUpdate.
        RecomposeScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            Modifier2 finalModifier = currentModifier;
            Uri finalPlaceholderUri = currentPlaceholderUri;
            int finalSize = size;
            boolean finalEditable = editable;
            Function1 finalPhotoSelected = photoSelectedCallback;
            Function1 finalCameraRequest = cameraRequestCallback;
            scope.updateScope((Function2<Composer, Integer, Unit>) (nextComposer, force) -> ProfileAvatarUpdate(finalModifier,
                    photoUri, finalPlaceholderUri, firstName, lastName, finalSize, finalEditable, finalPhotoSelected,
                    finalCameraRequest, changed, defaults, nextComposer, force));
        }
    }

    /**
     * Content of the image loader, chosen by the painter's state. Empty or Loading shows a
     * centered placeholder image or spinner, Error shows the fallback avatar, and any other state
     * draws the loaded image.
     */
    private static final Unit imageStateContent(boolean editable, MutableState menuVisibleState, String firstName, String lastName, int size, Uri placeholderUri, float sizeDp, ImageScope scope, Composer composer, int changed) {
        // Only the image scope is a real parameter here; the other values are captured from
        // ProfileAvatar and are not tracked by these flags.
        if ((changed & 6) == 0) {
            changed |= composer.changed(scope) ? 4 : 2;
        }
        if (composer.shouldSkip((changed & 0x13) != 18, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1764958998, changed, -1,
                        "com.example.app.account.ui.components.ProfileAvatar.<anonymous>.<anonymous>.<anonymous> (ProfileAvatarView.kt:112)");
            }
            // Collecting the painter's state flow makes this content recompose on each load-state
            // change, which is what switches between the branches below.
            State painterState = ComposeState.collectAsState(scope.getPainter().getState(), null, composer, 0, 1);
            getImageState(painterState).toString();
            ImageLoaderPainter.State imageState = getImageState(painterState);
            if (!(imageState instanceof ImageLoaderPainter.State.Empty) && !(imageState instanceof ImageLoaderPainter.State.Loading)) {
                // On a load error the user still sees initials or the icon; when editable, tapping
                // them opens the menu so a new photo can replace the broken one.
                if (imageState instanceof ImageLoaderPainter.State.Error) {
                    composer.startReplaceableGroup(905275561);
                    Modifier2 fallbackModifier;
                    if (editable) {
                        composer.startReplaceableGroup(-386435979);
                        Modifier2.Companion modifierCompanion = Modifier2.Companion;
                        boolean menuChanged = composer.changed(menuVisibleState);
                        Object openMenu = composer.rememberedValue();
                        if (menuChanged || openMenu == Composer.Companion.getEmpty()) {
                            openMenu = (Function0<Unit>) () -> openPhotoMenuFromErrorFallback(menuVisibleState);
                            composer.updateRememberedValue(openMenu);
                        }
                        fallbackModifier = ClickableKt.clickable$default(modifierCompanion, false, null, null, null,
                                (Function0) openMenu, 15, null);
                        composer.endReplaceableGroup();
                    } else {
                        composer.startReplaceableGroup(-386434818);
                        composer.endReplaceableGroup();
                        fallbackModifier = Modifier2.Companion;
                    }
                    // Passing 0 for changed makes drawFallbackAvatar compare every argument
                    // itself, since no slot information is available here.
                    drawFallbackAvatar(fallbackModifier, firstName, lastName, size, composer, 0, 0);
                    composer.endReplaceableGroup();
                } else {
                    // Any state other than Empty, Loading or Error draws the painter's content;
                    // the flags pass on only the scope's slot (mask 0xe).
                    composer.startReplaceableGroup(905688047);
                    ImageContentKt.imageContent(scope, null, null, null, null, null, 0.0F, null, false, composer, changed & 0xe,
                            255);
                    composer.endReplaceableGroup();
                }
            } else {
                // Both Empty and Loading take this branch, so nothing is drawn from the painter
                // until a result or an error arrives.
                composer.startReplaceableGroup(904192886);
                Alignment center = Alignment.Companion.getCenter();
                Modifier2.Companion modifierCompanion = Modifier2.Companion;
                MeasurePolicy measurePolicy = BoxMeasurer.measurePolicy(center, false);
                int keyHash = Long.hashCode(CompositeKeyHash.current(composer, 0));
                CompositionLocalMap localMap = composer.getCurrentLocalMap();
                Modifier2 materialized = ComposeModifierChain.materialize(composer, modifierCompanion);
                LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.Companion;
                Function0 constructor = nodeFactory.getConstructor();
                if (composer.getApplier() == null) {
                    CompositeKeyHash.invalidApplier();
                }
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                Composer updater = Updater.of(composer);
                Updater.set(updater, measurePolicy, nodeFactory.getSetMeasurePolicy());
                Updater.set(updater, localMap, nodeFactory.getSetLocalMap());
                Updater.setKeyHash(updater, keyHash, nodeFactory.getSetKeyHash());
                Updater.apply(updater, nodeFactory.getApplyOnDevice());
                Updater.set(updater, materialized, nodeFactory.getSetModifier());
                ColumnScope columnScope = ColumnScope.INSTANCE;
                // A given placeholder is cropped to fill the avatar; without one a spinner is
                // shown.
                if (placeholderUri != null) {
                    composer.startReplaceableGroup(-682872891);
                    ContentScale crop = ContentScale.Companion.getCrop();
                    AsyncImageKt.asyncImage(placeholderUri, null, SizeModifiers.fillMaxSize$default(modifierCompanion, 0.0F, 1, null),
                            null, null, null, crop, 0.0F, null, 0, false, composer, 1573296, 0, 1976);
                    composer.endReplaceableGroup();
                } else {
                    composer.startReplaceableGroup(-682474107);
                    // The spinner is 0.6 of the avatar's dp size with a 2 dp stroke, for example
                    // 72 dp for the default size of 120.
                    ProgressIndicatorKt.circularProgress(SizeModifiers.sizeOf(modifierCompanion, Dp.toDp(0.6F * sizeDp)),
                            AppThemeAccessor.INSTANCE.getColorScheme(composer, 6).getColor(), Dp.toDp(2.0F), 0L, 0, 0.0F,
                            composer, 384, 56);
                    composer.endReplaceableGroup();
                }
                composer.endNode();
                composer.endReplaceableGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for drawFallbackAvatar. It ORs 1 into the saved changed flags before passing
     * them through updateChangedFlags, then redraws with the captured arguments.
     */
    public static Unit drawFallbackAvatarUpdate(Modifier2 modifier, String firstName, String lastName, int size, int changed, int defaults, Composer composer, int force) {
        drawFallbackAvatar(modifier, firstName, lastName, size, composer, ComposerTracing.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for ProfileAvatar. It works the same way as drawFallbackAvatarUpdate, passing
     * the captured arguments and the original defaults mask back in.
     */
    public static Unit ProfileAvatarUpdate(Modifier2 modifier, Uri photoUri, Uri placeholderUri, String firstName, String lastName, int size, boolean editable, Function1 onPhotoSelected, Function1 onCameraRequest, int changed, int defaults, Composer composer, int force) {
        ProfileAvatar(modifier, photoUri, placeholderUri, firstName, lastName, size, editable, onPhotoSelected, onCameraRequest,
                composer, ComposerTracing.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Content of the photo-source dialog. It builds the take-photo and pick-from-gallery actions
     * and hands them to PhotoSourceOptions, which renders the choices.
     */
    public static Unit PhotoSourceMenu(MutableState menuVisibleState, Function1 onCameraRequest, MutableState cameraUriState, Context context, ActivityResultLauncher cameraLauncher, ActivityResultLauncher galleryLauncher, Composer composer, int changed) {
        if (composer.shouldSkip((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-872821277, changed, -1,
                        "com.example.app.account.ui.components.ProfileAvatar.<anonymous> (ProfileAvatarView.kt:190)");
            }
            // The take-photo action captures five values, so it is rebuilt when any of them
            // differs from the last composition; context and launcher are compared by instance.
            boolean takePhotoChanged = composer.changed(menuVisibleState) | composer.changed(onCameraRequest)
                    | composer.changed(cameraUriState) | composer.changedInstance(context) | composer.changedInstance(cameraLauncher);
            Object takePhoto = composer.rememberedValue();
            if (takePhotoChanged || takePhoto == Composer.Companion.getEmpty()) {
                Function0 takePhotoAction = () -> onTakePhotoSelected(onCameraRequest, menuVisibleState, context, cameraLauncher,
                        cameraUriState);
                composer.updateRememberedValue(takePhotoAction);
                takePhoto = takePhotoAction;
            }
            Function0 onTakePhoto = (Function0) takePhoto;
            // The gallery action needs only its launcher and the menu state, so it is keyed on
            // those two.
            boolean galleryChanged = composer.changedInstance(galleryLauncher) | composer.changed(menuVisibleState);
            Object pickFromGallery = composer.rememberedValue();
            if (galleryChanged || pickFromGallery == Composer.Companion.getEmpty()) {
                pickFromGallery = (Function0<Unit>) () -> launchGalleryPicker(galleryLauncher, menuVisibleState);
                composer.updateRememberedValue(pickFromGallery);
            }
            // The options receive plain no-argument actions; any closing of the menu and launching
            // happens inside onTakePhotoSelected and launchGalleryPicker.
            PhotoSourceMenuKt.PhotoSourceOptions(onTakePhoto, (Function0) pickFromGallery, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
