/*
 * Builds one fixed type scale of fifteen text styles when the class is initialized, and exposes
 * variants that change the weight of its members and sometimes their size and line height. The
 * static initializer creates each style from a font size, weight, letter spacing and line height,
 * all on the platform default font family. It then hands them to TypeScale in a fixed argument
 * order. getTypography returns that shared instance. Every variant method reads from it, copies
 * one of its styles with new values, and brackets the work with composer trace start and end calls
 * when tracing is active.
 */
package unnamed;

public abstract class AppTypography {
	/**
	 * Shared by all fifteen styles built below, so replacing it changes the family of the whole
	 * scale.
	 */
	private static final PlatformFontFamily defaultFontFamily;
	/**
	 * Assigned once in the static block and read by getTypography and every variant method.
	 */
	private static final TypeScale typography;

	static
	{
		defaultFontFamily = FontFamily2.companion.getDefault();
		// Each block of four lines below chooses weight, letter spacing, line height and font
		// size, then passes them to TextStyle. Size is the second argument, weight the third,
		// family the sixth, letter spacing the eighth and line height the eighteenth, and most
		// other arguments are zero or null.
		FontWeight.Companion fontWeights = FontWeight.companion;
		// Medium 18sp on a 20sp line. Since em scales with font size, 0.1em here comes to 1.8sp
		// between letters.
		FontWeight fontWeight1 = fontWeights.getMedium();
		long letterSpacing1 = TextUnits.em(0.1);
		long lineHeight1 = TextUnits.sp(20);
		long fontSizeUnit1 = TextUnits.sp(18);
		TextStyle textStyle16 = new TextStyle(0L, fontSizeUnit1, fontWeight1, null, null, defaultFontFamily, null, letterSpacing1, null, null, null, 0L, null, null, null, 0, 0, lineHeight1, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight2 = fontWeights.getMedium();
		// sp(0) gives zero spacing as an absolute unit rather than an em value; several styles
		// below use it.
		long letterSpacing2 = TextUnits.sp(0);
		long lineHeight2 = TextUnits.sp(18);
		long fontSizeUnit2 = TextUnits.sp(16);
		TextStyle textStyle17 = new TextStyle(0L, fontSizeUnit2, fontWeight2, null, null, defaultFontFamily, null, letterSpacing2, null, null, null, 0L, null, null, null, 0, 0, lineHeight2, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight3 = fontWeights.getMedium();
		long letterSpacing3 = TextUnits.sp(0);
		long lineHeight3 = TextUnits.sp(16);
		long fontSizeUnit3 = TextUnits.sp(12);
		TextStyle textStyle18 = new TextStyle(0L, fontSizeUnit3, fontWeight3, null, null, defaultFontFamily, null, letterSpacing3, null, null, null, 0L, null, null, null, 0, 0, lineHeight3, null, null, null, 0, 0, null, 16645977, null);
		// Regular 16sp on a 24sp line, a 1.5 ratio, with 0.25em spacing that works out to 4sp.
		FontWeight fontWeight4 = fontWeights.getRegular();
		long letterSpacing4 = TextUnits.em(0.25);
		long lineHeight4 = TextUnits.sp(24);
		long fontSizeUnit4 = TextUnits.sp(16);
		TextStyle textStyle19 = new TextStyle(0L, fontSizeUnit4, fontWeight4, null, null, defaultFontFamily, null, letterSpacing4, null, null, null, 0L, null, null, null, 0, 0, lineHeight4, null, null, null, 0, 0, null, 16645977, null);
		// 14sp with 0.2em gives 2.8sp of spacing; the 12sp style after it gets 2.4sp from the same
		// 0.2em.
		FontWeight fontWeight5 = fontWeights.getRegular();
		long letterSpacing5 = TextUnits.em(0.2);
		long lineHeight5 = TextUnits.sp(20);
		long fontSizeUnit5 = TextUnits.sp(14);
		TextStyle textStyle20 = new TextStyle(0L, fontSizeUnit5, fontWeight5, null, null, defaultFontFamily, null, letterSpacing5, null, null, null, 0L, null, null, null, 0, 0, lineHeight5, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight6 = fontWeights.getRegular();
		long letterSpacing6 = TextUnits.em(0.2);
		long lineHeight6 = TextUnits.sp(16);
		long fontSizeUnit6 = TextUnits.sp(12);
		TextStyle textStyle21 = new TextStyle(0L, fontSizeUnit6, fontWeight6, null, null, defaultFontFamily, null, letterSpacing6, null, null, null, 0L, null, null, null, 0, 0, lineHeight6, null, null, null, 0, 0, null, 16645977, null);
		// Line height grows more slowly than size in the larger styles: 40/28 is about 1.43 here,
		// while 64/57 is about 1.12 for the largest.
		FontWeight fontWeight7 = fontWeights.getRegular();
		long letterSpacing7 = TextUnits.sp(0);
		long lineHeight7 = TextUnits.sp(40);
		long fontSizeUnit7 = TextUnits.sp(28);
		TextStyle textStyle22 = new TextStyle(0L, fontSizeUnit7, fontWeight7, null, null, defaultFontFamily, null, letterSpacing7, null, null, null, 0L, null, null, null, 0, 0, lineHeight7, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight8 = fontWeights.getRegular();
		long letterSpacing8 = TextUnits.sp(0);
		long lineHeight8 = TextUnits.sp(36);
		long fontSizeUnit8 = TextUnits.sp(24);
		TextStyle textStyle23 = new TextStyle(0L, fontSizeUnit8, fontWeight8, null, null, defaultFontFamily, null, letterSpacing8, null, null, null, 0L, null, null, null, 0, 0, lineHeight8, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight9 = fontWeights.getRegular();
		long letterSpacing9 = TextUnits.sp(0);
		long lineHeight9 = TextUnits.sp(32);
		long fontSizeUnit9 = TextUnits.sp(22);
		TextStyle textStyle24 = new TextStyle(0L, fontSizeUnit9, fontWeight9, null, null, defaultFontFamily, null, letterSpacing9, null, null, null, 0L, null, null, null, 0, 0, lineHeight9, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight10 = fontWeights.getRegular();
		long letterSpacing10 = TextUnits.em(0.25);
		// Applied to the em value before it is split into unit type and number for re-packing.
		TextUnits.checkArithmetic(letterSpacing10);
		// negated letter spacing (-0.25em)
		long negativeLetterSpacing10 = TextUnits.pack(TextUnit.getRawType(letterSpacing10), -TextUnit.getValue(letterSpacing10));
		// 57sp on a 64sp line, the largest size here; at 57sp the -0.25em spacing is -14.25sp.
		long lineHeight10 = TextUnits.sp(64);
		long fontSizeUnit10 = TextUnits.sp(57);
		TextStyle textStyle25 = new TextStyle(0L, fontSizeUnit10, fontWeight10, null, null, defaultFontFamily, null, negativeLetterSpacing10, null, null, null, 0L, null, null, null, 0, 0, lineHeight10, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight11 = fontWeights.getRegular();
		long letterSpacing11 = TextUnits.sp(0);
		long lineHeight11 = TextUnits.sp(52);
		long fontSizeUnit11 = TextUnits.sp(45);
		TextStyle textStyle26 = new TextStyle(0L, fontSizeUnit11, fontWeight11, null, null, defaultFontFamily, null, letterSpacing11, null, null, null, 0L, null, null, null, 0, 0, lineHeight11, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight12 = fontWeights.getRegular();
		long letterSpacing12 = TextUnits.sp(0);
		long lineHeight12 = TextUnits.sp(44);
		long fontSizeUnit12 = TextUnits.sp(36);
		TextStyle textStyle27 = new TextStyle(0L, fontSizeUnit12, fontWeight12, null, null, defaultFontFamily, null, letterSpacing12, null, null, null, 0L, null, null, null, 0, 0, lineHeight12, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight13 = fontWeights.getRegular();
		long letterSpacing13 = TextUnits.sp(0);
		long lineHeight13 = TextUnits.sp(28);
		long fontSizeUnit13 = TextUnits.sp(22);
		TextStyle textStyle28 = new TextStyle(0L, fontSizeUnit13, fontWeight13, null, null, defaultFontFamily, null, letterSpacing13, null, null, null, 0L, null, null, null, 0, 0, lineHeight13, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight14 = fontWeights.getMedium();
		// The long decimal is the float 0.15 widened to double, so this spacing differs from an
		// exact 0.15em by about 6e-9 em.
		long letterSpacing14 = TextUnits.em(0.15000000596046448);
		long lineHeight14 = TextUnits.sp(24);
		long fontSizeUnit14 = TextUnits.sp(16);
		TextStyle textStyle29 = new TextStyle(0L, fontSizeUnit14, fontWeight14, null, null, defaultFontFamily, null, letterSpacing14, null, null, null, 0L, null, null, null, 0, 0, lineHeight14, null, null, null, 0, 0, null, 16645977, null);
		FontWeight fontWeight15 = fontWeights.getMedium();
		// Likewise the float 0.1 widened, so it is not bit-equal to the em(0.1) used for the 18sp
		// style at the top.
		long letterSpacing15 = TextUnits.em(0.10000000149011612);
		long lineHeight15 = TextUnits.sp(20);
		long fontSizeUnit15 = TextUnits.sp(14);
		TextStyle textStyle30 = new TextStyle(0L, fontSizeUnit15, fontWeight15, null, null, defaultFontFamily, null, letterSpacing15, null, null, null, 0L, null, null, null, 0, 0, lineHeight15, null, null, null, 0, 0, null, 16645977, null);
		// Argument order is not creation order. Sizes run 57, 45, 36, then 28, 24, 22, then 22,
		// 16, 14, then 16, 14, 12, then 18, 16, 12, each triple descending. TypeScale decides
		// which getter returns which position, so reordering here silently swaps the styles the
		// variant methods copy.
		typography = new TypeScale(textStyle25, textStyle26, textStyle27, textStyle22, textStyle23, textStyle24, textStyle28, textStyle29, textStyle30, textStyle19, textStyle20, textStyle21, textStyle16, textStyle17, textStyle18);
	}

	/**
	 * Returns the single instance built at class initialization; callers share it rather than
	 * receiving a fresh scale.
	 */
	public static final TypeScale getTypography() {
		return typography;
	}

	/**
	 * Calls getClass on the argument, so a null scale throws NullPointerException before any
	 * tracing. It then copies the body-large style of the static typography with Bold weight,
	 * passing zero or null for every other copy argument. The int is only forwarded to the trace
	 * start call, and the copy is made on each call, not stored.
	 */
	public static final TextStyle bodyLargeBold(TypeScale bodyLarge, Composer composer, int i) {
		bodyLarge.getClass();
		// Start and end sit behind separate checks of the same flag, so nothing is traced while
		// tracing is off.
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 100536245, i, -1, "com.example.fishingpoints.compose.theme.<get-bodyLargeBold> (Typography.kt:232)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodyLarge(), 0L, 0L, FontWeight.companion.getBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Same steps as bodyLargeBold with SemiBold weight; both derive from the one body-large style,
	 * so they differ only in weight.
	 */
	public static final TextStyle bodyLargeSemiBold(TypeScale bodyLarge, Composer composer, int i) {
		bodyLarge.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -1109190887, i, -1, "com.example.fishingpoints.compose.theme.<get-bodyLargeSemiBold> (Typography.kt:229)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodyLarge(), 0L, 0L, FontWeight.companion.getSemiBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Bold copy of body medium, built by the same steps and traced under its own id.
	 */
	public static final TextStyle bodyMediumBold(TypeScale bodyMedium, Composer composer, int i) {
		bodyMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -1162148825, i, -1, "com.example.fishingpoints.compose.theme.<get-bodyMediumBold> (Typography.kt:242)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodyMedium(), 0L, 0L, FontWeight.companion.getBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Sets Normal weight explicitly, so the result keeps body medium's size and spacing whatever
	 * weight that style was built with.
	 */
	public static final TextStyle bodyMediumNormal(TypeScale bodyMedium, Composer composer, int i) {
		bodyMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 1706226727, i, -1, "com.example.fishingpoints.compose.theme.<get-bodyMediumNormal> (Typography.kt:236)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodyMedium(), 0L, 0L, FontWeight.companion.getNormal(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * SemiBold copy of body medium; the three body-medium variants share one base and differ only
	 * in the weight passed.
	 */
	public static final TextStyle bodyMediumSemiBold(TypeScale bodyMedium, Composer composer, int i) {
		bodyMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 318155367, i, -1, "com.example.fishingpoints.compose.theme.<get-bodyMediumSemiBold> (Typography.kt:239)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodyMedium(), 0L, 0L, FontWeight.companion.getSemiBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Bold copy of body small; like every variant, the copy is made on each call and not stored.
	 */
	public static final TextStyle bodySmallBold(TypeScale bodySmall, Composer composer, int i) {
		bodySmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 1761555485, i, -1, "com.example.fishingpoints.compose.theme.<get-bodySmallBold> (Typography.kt:252)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodySmall(), 0L, 0L, FontWeight.companion.getBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Normal weight on body small, set explicitly so the result does not depend on the weight body
	 * small was built with.
	 */
	public static final TextStyle bodySmallNormal(TypeScale bodySmall, Composer composer, int i) {
		bodySmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 79253657, i, -1, "com.example.fishingpoints.compose.theme.<get-bodySmallNormal> (Typography.kt:246)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodySmall(), 0L, 0L, FontWeight.companion.getNormal(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * SemiBold copy of body small, traced under its own id.
	 */
	public static final TextStyle bodySmallSemiBold(TypeScale bodySmall, Composer composer, int i) {
		bodySmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -798241407, i, -1, "com.example.fishingpoints.compose.theme.<get-bodySmallSemiBold> (Typography.kt:249)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getBodySmall(), 0L, 0L, FontWeight.companion.getSemiBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Bold copy of label medium, the base for both label-medium variants.
	 */
	public static final TextStyle labelMediumBold(TypeScale labelMedium, Composer composer, int i) {
		labelMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -336704683, i, -1, "com.example.fishingpoints.compose.theme.<get-labelMediumBold> (Typography.kt:185)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getLabelMedium(), 0L, 0L, FontWeight.companion.getBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * SemiBold copy of label medium; it passes 0L for size and line height, unlike the
	 * label-medium-small variants that set them.
	 */
	public static final TextStyle labelMediumSemiBold(TypeScale labelMedium, Composer composer, int i) {
		labelMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -1414412743, i, -1, "com.example.fishingpoints.compose.theme.<get-labelMediumSemiBold> (Typography.kt:182)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getLabelMedium(), 0L, 0L, FontWeight.companion.getSemiBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0,null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Starts from label small, not label medium. Besides the Medium weight, it also sets the
	 * second copy argument to 14sp and the eighteenth to 16sp, so size and line height are
	 * replaced along with the weight.
	 */
	public static final TextStyle labelMediumSmallMediumWeight(TypeScale labelMediumSmall, Composer composer, int i) {
		labelMediumSmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 1109610759, i, -1, "com.example.fishingpoints.compose.theme.<get-labelMediumSmallMediumWeight> (Typography.kt:196)");
		}
		TextStyle textStyle16 = typography.getLabelSmall();
		FontWeight fontWeight = FontWeight.companion.getMedium();
		TextStyle textStyle = TextStyle.copy( textStyle16, 0L, TextUnits.sp(14), fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,  TextUnits.sp(16), null, null, null,0,0, null, 16646137, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Same 14sp size and 16sp line height on label small as its Medium sibling, with Normal
	 * weight.
	 */
	public static final TextStyle labelMediumSmallNormal(TypeScale labelMediumSmall, Composer composer, int i) {
		labelMediumSmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -924234553, i, -1, "com.example.fishingpoints.compose.theme.<get-labelMediumSmallNormal> (Typography.kt:189)");
		}
		TextStyle textStyle16 = typography.getLabelSmall();
		FontWeight fontWeight = FontWeight.companion.getNormal();
		TextStyle textStyle = TextStyle.copy( textStyle16, 0L, TextUnits.sp(14), fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,  TextUnits.sp(16), null, null, null,0,0, null, 16646137, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Unlike its two siblings, this starts from labelSmallSemiBold, which already applies
	 * SemiBold, and then sets SemiBold again with a 14sp size and 16sp line height. When tracing
	 * is on, that inner call opens and closes its own trace event inside this one. The Composer
	 * received here is passed through with 6 as that call's int.
	 */
	public static final TextStyle labelMediumSmallSemiBold(TypeScale labelMediumSmall, Composer composer, int i) {
		labelMediumSmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 1752265799, i, -1, "com.example.fishingpoints.compose.theme.<get-labelMediumSmallSemiBold> (Typography.kt:203)");
		}
		TextStyle textStyle16 = labelSmallSemiBold( typography, composer, 6);
		FontWeight fontWeight = FontWeight.companion.getSemiBold();
		TextStyle textStyle = TextStyle.copy( textStyle16, 0L, TextUnits.sp(14), fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0,0,  TextUnits.sp(16), null, null, null,0,0, null, 16646137, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Also the base of labelMediumSmallSemiBold, so changing it changes that style too.
	 */
	public static final TextStyle labelSmallSemiBold(TypeScale labelSmall, Composer composer, int i) {
		labelSmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -1267386905, i, -1, "com.example.fishingpoints.compose.theme.<get-labelSmallSemiBold> (Typography.kt:214)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getLabelSmall(), 0L, 0L, FontWeight.companion.getSemiBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Copies title medium with Bold weight and a 29sp font size, but leaves the line-height
	 * argument at 0L, unlike the label-small variants that set both.
	 */
	public static final TextStyle onboardingTitleMediumBold(TypeScale onboardingTitleMedium, Composer composer, int i) {
		onboardingTitleMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 1923663491, i, -1, "com.example.fishingpoints.compose.theme.<get-onboardingTitleMediumBold> (Typography.kt:147)");
		}
		TextStyle textStyle16 = typography.getTitleMedium();
		FontWeight fontWeight = FontWeight.companion.getBold();
		TextStyle textStyle = TextStyle.copy( textStyle16, 0L, TextUnits.sp(29), fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777209, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Bold copy of title medium at its own size, in contrast with onboardingTitleMediumBold, which
	 * also sets 29sp.
	 */
	public static final TextStyle titleMediumBold(TypeScale titleMedium, Composer composer, int i) {
		titleMedium.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( 1878403981, i, -1, "com.example.fishingpoints.compose.theme.<get-titleMediumBold> (Typography.kt:143)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getTitleMedium(), 0L, 0L, FontWeight.companion.getBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0, null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}

	/**
	 * Bold copy of title small, the only variant built on that style.
	 */
	public static final TextStyle titleSmallBold(TypeScale titleSmall, Composer composer, int i) {
		titleSmall.getClass();
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventStart( -895978713, i, -1, "com.example.fishingpoints.compose.theme.<get-titleSmallBold> (Typography.kt:161)");
		}
		TextStyle textStyle = TextStyle.copy( typography.getTitleSmall(), 0L, 0L, FontWeight.companion.getBold(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0,0L, null, null, null,0,0,null, 16777211, null);
		if ( ComposerTracing.isTraceInProgress()) {
			ComposerTracing.traceEventEnd();
		}
		return textStyle;
	}
}
