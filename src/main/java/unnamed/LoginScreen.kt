/*
 * Builds the Compose sign-in screen: a cropped header image fading into white, the app icon and
 * titles, a column of provider buttons, a terms and privacy line, and a floating close button.
 * LoginScreen passes its AuthManager2 and callbacks down to AuthButtonsSection, which registers an
 * AuthManager2.AuthListener through rememberAuthActions and turns most listener callbacks into
 * AuthMethod values for onAuthResult. A tap first reports a provider name through
 * onProviderSelected and then starts that provider's action. The caller shows progress by passing
 * the same name back, which turns the matching button into a disabled spinner.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.facebook.AccessToken
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.login.LoginViewType

/**
 * The email argument is passed on as the provider name whose button shows a spinner, so it must
 * equal one of the exact strings AuthButtonsSection reports, such as "Google".
 */
@Composable
fun LoginScreen(
    viewType: LoginViewType,
    authManager: AuthManager2,
    email: String?,
    onClose: () -> Unit,
    onStarted: () -> Unit,
    onProviderSelected: (String) -> Unit,
    onAuthResult: (AuthMethod) -> Unit,
    onCancelled: () -> Unit,
) {
    // Keyed on Unit, so onStarted runs once when the screen enters composition, not on each
    // recomposition; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) { onStarted() }

    // The close row is declared after the scrolling column, so it is drawn on top and stays fixed
    // while the content scrolls beneath it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The scrolling parent gives unbounded height, so heightIn supplies the bound that the
            // fillMaxSize image below fills, between 100dp and 240dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp, max = 240.dp)
            ) {
                Image(
                    painter = painterResource(viewType.headerImage),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // Fades the bottom edge of the header image into white
                val fadeStartY = with(LocalDensity.current) { 56.dp.toPx() }
                // The gradient runs from startY at the bottom of this 56dp strip up to 0 at its
                // top. At a density of 2.75, startY is 154px: opaque white at y=154 fades to fully
                // transparent at y=0.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(Color.White, Color.White.copy(alpha = 0f)),
                                startY = fadeStartY,
                                endY = 0f
                            )
                        )
                )
            }

            // Only the content column takes navigation bar padding, so the header image can still
            // reach the top edge of the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.icon_big),
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                    )

                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.string_auth_start_title),
                        fontWeight = FontWeight.Bold,
                        fontSize = 24.sp,
                    )
                }

                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(viewType.title),
                    fontWeight = FontWeight.Normal,
                    fontSize = 16.sp,
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Spacers add 12dp to the column's 16dp spacing, so the gaps around the buttons
                // are 28dp.
                AuthButtonsSection(
                    authManager = authManager,
                    loadingProvider = email,
                    onProviderSelected = onProviderSelected,
                    onAuthResult = onAuthResult,
                    onCancelled = onCancelled
                )

                Spacer(modifier = Modifier.height(12.dp))

                TermsAndPrivacyText()
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Background draws the circle; clipping before clickable keeps the touch ripple inside
            // the circle.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(colorResource(R.color.white_semi_transparent), CircleShape)
                    .clip(CircleShape)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = stringResource(R.string.string_welcome_close),
                    tint = Color(0xFF6C6C6C),
                    modifier = Modifier
                        .size(24.dp)
                )
            }
        }
    }
}


/**
 * The button fills the available width at a fixed 48dp height, and the caller supplies its
 * colours, icon and optional border.
 */
@Composable
fun AuthButton(
    label: String,
    @DrawableRes iconRes: Int,
    backgroundColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    border: BorderStroke? = null,
) {
    // Setting the disabled colours equal to the enabled ones keeps a loading button in its normal
    // colours, while enabled = !isLoading blocks repeat taps during sign-in.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(8.dp),
        enabled = !isLoading,
        border = border,
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = contentColor,
            disabledContainerColor = backgroundColor,
            disabledContentColor = contentColor
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp)
    ) {
        // While loading, the spinner replaces both the icon and the label, drawn in the content
        // colour.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = contentColor,
                strokeWidth = 2.dp
            )
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Color.Unspecified skips tinting, so multi-colour drawables keep their own
                // colours.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.Unspecified
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = label,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

/**
 * The same literal provider names are used both for onProviderSelected and for the isLoading
 * comparisons, so changing one of them without the other would stop that button from showing its
 * spinner.
 */
@Composable
private fun AuthButtonsSection(
    authManager: AuthManager2,
    loadingProvider: String?,
    onProviderSelected: (String) -> Unit,
    onAuthResult: (AuthMethod) -> Unit,
    onCancelled: () -> Unit,
) {
    val actions = authManager.rememberAuthActions(object : AuthManager2.AuthListener {
        // When the activity is null, the Google request is dropped and neither onAuthResult nor
        // onCancelled is called.
        override fun launchGoogle(activity: Activity?) {
            activity?.let { onAuthResult(AuthMethod.Google(it)) }
        }

        // Same as Google: with a null activity the Apple request is dropped without any callback.
        override fun launchApple(activity: Activity?) {
            activity?.let { onAuthResult(AuthMethod.Apple(it)) }
        }

        // Facebook reports a finished AccessToken, not an activity to launch with.
        override fun onFacebookSuccess(token: AccessToken) {
            onAuthResult(AuthMethod.Facebook(token))
        }

        override fun launchEmail() {
            onAuthResult(AuthMethod.Email)
        }

        // The provider name is discarded, because the screen-level cancel callback takes no
        // arguments.
        override fun onCancelled(provider: String) {
            onCancelled()
        }

        // Errors go through onAuthResult as AuthMethod.Error, carrying the provider name so the
        // caller can tell which sign-in failed.
        override fun onError(exception: Exception, provider: String) {
            onAuthResult(AuthMethod.Error(exception, provider))
        }
    })

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each onClick calls onProviderSelected before starting the action, so the caller learns
        // the provider before any listener callback can arrive.
        AuthButton(
            label = stringResource(R.string.string_auth_start_google_button_label),
            iconRes = R.drawable.fui_ic_googleg_color_24dp,
            backgroundColor = Color.White,
            contentColor = Color.Black,
            onClick = {
                onProviderSelected("Google")
                actions.launchGoogle()
            },
            isLoading = loadingProvider == "Google",
            border = BorderStroke(1.dp, Color.LightGray)
        )

        AuthButton(
            label = stringResource(R.string.string_auth_start_facebook_button_label),
            iconRes = R.drawable.fui_ic_facebook_white_22dp,
            backgroundColor = Color(0xFF1877F2),
            contentColor = Color.White,
            onClick = {
                onProviderSelected("Facebook")
                actions.launchFacebook()
            },
            isLoading = loadingProvider == "Facebook"
        )

        AuthButton(
            label = stringResource(R.string.string_auth_start_apple_button_label),
            iconRes = R.drawable.fui_ic_apple_white_24dp,
            backgroundColor = Color.Black,
            contentColor = Color.White,
            onClick = {
                onProviderSelected("Apple")
                actions.launchApple()
            },
            isLoading = loadingProvider == "Apple"
        )

        // The provider name here contains spaces, "Email and Password", and the isLoading check
        // must match it exactly.
        AuthButton(
            label = stringResource(R.string.string_auth_start_email_button_label),
            iconRes = R.drawable.fui_ic_mail_white_24dp,
            backgroundColor = Color(0xFFDD2C00),
            contentColor = Color.White,
            onClick = {
                onProviderSelected("Email and Password")
                actions.launchEmail()
            },
            isLoading = loadingProvider == "Email and Password"
        )
    }
}


/**
 * Renders the agreement string through LinkText and sends each tapped link annotation to
 * onTermsLinkClick.
 */
@Composable
fun TermsAndPrivacyText() {
    val context = LocalContext.current

    // The local functions capture the current Context, so the plain Context helpers can be called
    // from the click lambda.
    fun openTerms() = openTermsUrl(context)
    fun openPrivacy() = openPrivacyUrl(context)

    LinkText(
        text = stringResource(R.string.string_auth_signup_details_agreement_label),
        style = MaterialTheme.typography.bodySmall,
        onLinkClick = { onTermsLinkClick({ openPrivacy() }, { openTerms() }, it) },
        linkStyle = SpanStyle(
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold
        )
    )
}

private fun openTermsUrl(context: Context) {
    try {
        // The main-selector intent limits resolution to an app in the browser category, rather
        // than any app that can handle the address.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        intent.setData(Uri.parse("https://app.example/terms"))
        // Any exception thrown here, such as when no browser is installed, is caught and ignored,
        // so the tap simply does nothing.
        context.startActivity(intent)
    } catch (e: Exception) {
    }
}

/**
 * Identical to openTermsUrl except for the page that is opened.
 */
private fun openPrivacyUrl(context: Context) {
    try {
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        intent.setData(Uri.parse("https://app.example/privacy"))
        context.startActivity(intent)
    } catch (e: Exception) {
    }
}

/**
 * Only the tags "pp" (privacy) and "tos" (terms) do anything; any other annotation is ignored
 * without error.
 */
private fun onTermsLinkClick(
    onOpenPrivacy: () -> Unit,
    onOpenTerms: () -> Unit,
    annotation: String
) {
    when (annotation) {
        "pp" -> {
            onOpenPrivacy()
        }
        "tos" -> {
            onOpenTerms()
        }
    }
}
