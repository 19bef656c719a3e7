package com.melvenix.fishingpoints.purchase

/** The premium dialogs and what they tell the screen that shows them. */
class PurchaseDialogs {
    interface Listener
}
