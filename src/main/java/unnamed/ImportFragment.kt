/*
 * Runs a two-screen file import flow in Compose, a tips screen and a details screen inside a
 * NavHost whose start route comes from the view model. The fragment builds its view model through
 * a custom factory. ComposeContent collects the view model's one-off events to open the document
 * picker, move to details, open help or close. View-model state feeds both screens, and their
 * callbacks go back to the view model. Starting the import is the exception: it first checks
 * premium status in the fragment.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.DaggerAppComponent
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject

@AndroidEntryPoint
internal class ImportFragment : BaseComposeFragment() {
    private val viewModel: FileImportViewModel by viewModels()
    /**
     * Registration happens while the fragment is constructed, because AndroidX throws if
     * registerForActivityResult is called once the fragment has reached CREATED; every picked URI
     * list is handed straight to importUris.
     */
    private val launcher = registerForActivityResult(OpenDocumentsContract(true)) { uris ->
        viewModel.importUris(uris)
    }
    /**
     * Both fields are lateinit and are assigned in onAttach, so any read before attach throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var zendeskUiHelper: ZendeskHelpButton
    @Inject lateinit var dateTimeConverter: RelativeDateFormatter

    // The app's component is written by hand (no Hilt processing): the help button comes from it, and the
    // view model from a factory over the app's places and the picked files.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the application is not a GeneratedComponentManager or its
        // component is not DaggerAppComponent.SingletonC.
        val component = (requireActivity().application as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC
        zendeskUiHelper = component.zendeskHelpButton()
        dateTimeConverter = RelativeDateFormatter(context)
    }

    /**
     * A new factory is built on each access, but viewModels() only uses it when no instance is
     * stored yet. The parser and the view model share one FileAccess instance, and
     * createSavedStateHandle lets the view model keep state across process recreation.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                val files = FileAccess(requireContext().applicationContext)
                FileImportViewModel(FishingDataManager.getInstance(requireContext()), ImportParser(files), files, createSavedStateHandle())
            }
        }

    @Composable
    override fun ComposeContent() {
        ComposeButtons {
            val navController = rememberNavController()
            val uiState by viewModel.uiState.collectAsState()
            val selectedFiles by viewModel.types.collectAsStateWithLifecycle()

            // The constant key makes collection start once when this composition enters and get
            // cancelled when it leaves, so events are handled only while the UI is composed.
            LaunchedEffect(true) {
                viewModel.events.collect { event ->
                    when (event) {
                        is ImportEvent.PickFiles -> {
                            launcher.launch(event.types.toTypedArray())
                            // Replaces the default window animation for the picker launch with a
                            // fade in and fade out.
                            requireActivity().overridePendingTransition(
                                R.anim.fade_in,
                                R.anim.fade_out
                            )
                        }

                        // Details uses the same uiState as tips, so parsing results that are
                        // already collected show up immediately after navigating.
                        ImportEvent.ShowDetails -> navController.navigate(IMPORT_DETAILS)
                        ImportEvent.OpenHelp -> {
                            val startNewTicketIntent = Navigation.HelpCenterRouter
                                .newInstance(null, "import_help")
                            LoginLauncher.show(
                                requireActivity(),
                                startNewTicketIntent,
                                "ZENDESK"
                            )
                        }

                        // From details this pops back to tips. When details was the start
                        // destination and there is nothing to pop, the activity is closed.
                        ImportEvent.Finish -> if (!navController.popBackStack()) {
                            requireActivity().finish()
                        }
                    }
                }
            }

            // Forward navigation slides toward the start edge and back navigation slides toward
            // the end edge, each over 300 ms. viewModel.screen must equal TIPS or IMPORT_DETAILS,
            // or NavHost has no matching start destination.
            NavHost(
                navController = navController,
                startDestination = viewModel.screen,
                enterTransition = {
                    slideIntoContainer(
                        AnimatedContentTransitionScope.SlideDirection.Start,
                        tween(300)
                    )
                },
                exitTransition = {
                    slideOutOfContainer(
                        AnimatedContentTransitionScope.SlideDirection.Start,
                        tween(300)
                    )
                },
                popEnterTransition = {
                    slideIntoContainer(
                        AnimatedContentTransitionScope.SlideDirection.End,
                        tween(300)
                    )
                },
                popExitTransition = {
                    slideOutOfContainer(
                        AnimatedContentTransitionScope.SlideDirection.End,
                        tween(300)
                    )
                },
            ) {
                composable(TIPS) {
                    // Only the tips screen gets the help button through this composition local.
                    CompositionLocalProvider(LocalZendeskHelpButton provides zendeskUiHelper) {
                        ImportTipsScreen(
                            modifier = Modifier.fillMaxSize(),
                            selectedFiles = selectedFiles,
                            onClose = viewModel::onTipsBackClicked,
                            onSelectFiles = viewModel::onPickFilesClicked
                        )
                    }
                }
                composable(IMPORT_DETAILS) {
                    val activity = requireActivity()
                    // Parsing, importing and finished are separate flags taken straight from
                    // uiState, and a null error gives null errorText.
                    ImportDetailsScreen(
                        sections = uiState.parsedLocations,
                        errorText = uiState.error?.asString(),
                        importedCount = uiState.importedCount,
                        isParsing = uiState.isParsing,
                        isImporting = uiState.isImporting,
                        isImportFinished = uiState.isImportFinished,
                        dateTimeConverter = dateTimeConverter,
                        onStartImport = ::startImport,
                        onBack = {
                            if (!navController.popBackStack()) {
                                requireActivity().finish()
                            }
                        },
                        onDismiss = activity::finish
                    )
                }
            }
        }
    }

    private fun startImport() {
        val application = requireActivity().application
        // An application that is not AppClass counts as non-premium, so it gets the dialog instead
        // of an import.
        val premiumUser = (application as? AppClass)?.isPremium() ?: false
        if (premiumUser) {
            viewModel.importSelected()
        } else {
            showPremiumImportDialog()
        }
    }

    private fun showPremiumImportDialog() {
        // Showing the dialog on childFragmentManager ties it to this fragment's lifecycle rather
        // than the activity's.
        PremiumDialogs
            .newInstance(PremiumDialogFragment.PremiumType.PREMIUM_IMPORT)
            .show(childFragmentManager, "PI")
    }

    override fun usesTopBar(): Boolean = false

    companion object {
        /**
         * These route strings are shared by composable() and navigate(), so renaming one without
         * the other breaks navigation.
         */
        private const val TIPS = "tips"
        private const val IMPORT_DETAILS = "import_details"
    }
}
