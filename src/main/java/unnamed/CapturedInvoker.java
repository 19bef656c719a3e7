/*
 * Captures every argument of one FieldComposables.render call so the call can be replayed later as
 * a Kotlin two-argument function. The constructor copies each value into a final field once.
 * invoke then passes all of them to render in the same order, adds the composer and change value
 * given at call time, and returns render's result unchanged. Nothing changes after construction,
 * so repeated invocations pass identical captured values and differ only in the two call-time
 * arguments.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CapturedInvoker implements Function2
{
    /**
     * Every captured value except inputState is public, so callers can read it, but none can be
     * reassigned after construction.
     */
    public final SnapshotCallback snapshotCallback;
    public final Modifier2 modifier;
    public final boolean primaryFlag;
    public final boolean secondaryFlag;
    public final PointerListener pointerListener;
    public final TextStyle textStyle;
    public final KeyboardOptions keyboardOptions;
    public final InputActions inputActions;
    public final ValueTransformation valueTransformation;
    /**
     * content is itself a two-argument function, passed on to render as a value rather than called
     * here.
     */
    public final Function2 content;
    public final SuspendingHandler suspendingHandler;
    public final TimelineSpec timelineSpec;
    public final PlatformImeOptions platformImeOptions;
    private final InputState inputState;
    public final ToolbarRenderer toolbarRenderer;
    public final LayoutOptions layoutOptions;
    public final boolean extraFlag;
    public final int changedFlags;
    public final int changedFlags1;
    public final int defaultFlags;
    /**
     * inputState is stored like the other arguments. The three int masks are kept as given and passed
     * through on every call.
     */
    public CapturedInvoker(SnapshotCallback snapshotCallback, Modifier2 modifier,
                             boolean primaryFlag, boolean secondaryFlag, PointerListener pointerListener, TextStyle textStyle,
                             KeyboardOptions keyboardOptions, InputActions inputActions, ValueTransformation valueTransformation, Function2 content,
                             SuspendingHandler suspendingHandler, TimelineSpec timelineSpec, PlatformImeOptions platformImeOptions, InputState inputState, ToolbarRenderer renderer, LayoutOptions layoutOptions, boolean extraFlag, int changedFlags, int changedFlags1, int defaultFlags) {
        this.snapshotCallback = snapshotCallback;
        this.modifier = modifier;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.pointerListener = pointerListener;
        this.textStyle = textStyle;
        this.keyboardOptions = keyboardOptions;
        this.inputActions = inputActions;
        this.valueTransformation = valueTransformation;
        this.content = content;
        this.suspendingHandler = suspendingHandler;
        this.timelineSpec = timelineSpec;
        this.platformImeOptions = platformImeOptions;
        this.inputState = inputState;
        this.toolbarRenderer = renderer;
        this.layoutOptions = layoutOptions;
        this.extraFlag = extraFlag;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.defaultFlags = defaultFlags;
    }
    /**
     * The first argument is cast to Composer and the second to Integer, so anything else throws
     * ClassCastException before render runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        // the input state is passed in its place in the argument order
        return FieldComposables.render(this.snapshotCallback, this.modifier, this.primaryFlag, this.secondaryFlag, this.pointerListener, this.textStyle, this.keyboardOptions, this.inputActions, this.valueTransformation, this.content, this.suspendingHandler, this.timelineSpec, this.platformImeOptions, this.inputState, this.toolbarRenderer, this.layoutOptions, this.extraFlag, this.changedFlags, this.changedFlags1, this.defaultFlags, (Composer)composer, (Integer)changed);
    }
}
