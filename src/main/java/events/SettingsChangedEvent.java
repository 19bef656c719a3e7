package events;

/** Settings (units, formats) changed; lists and forecasts reload. */
public class SettingsChangedEvent {
}
