package com.melvenix.fishingpoints.login

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.melvenix.fishingpoints.R
import kotlinx.parcelize.Parcelize

/**
 * What the login screen is opened for: its header picture and title. Passed to the login fragment
 * as a parcelable argument.
 */
@Parcelize
enum class LoginViewType(@DrawableRes val headerImage: Int, @StringRes val title: Int) : Parcelable {
    Default(R.drawable.ic_welcome_logo, R.string.string_login_title_default),
    Nautical(R.drawable.o11_nautical, R.string.string_login_title_nautical),
    Species(R.drawable.s_fish, R.string.string_login_title_species),
    Sync(R.drawable.cloud_sync, R.string.string_login_title_sync);

    /** The type as the sign-in analytics events report it ("default", "nautical"...). */
    val trackingName: String get() = name.lowercase()
}
