package unnamed
// PREVIEW PLACEHOLDER
@androidx.compose.runtime.Composable
fun OnboardingViewPager(onNavigateToMap: () -> Unit) {}
