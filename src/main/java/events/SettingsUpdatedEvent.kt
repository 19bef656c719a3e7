package events

/** The app settings were changed. */
class SettingsUpdatedEvent
