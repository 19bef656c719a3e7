package events;

/** The ads consent was given or changed. */
public class AdsConsentEvent {
}
