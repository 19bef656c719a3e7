package events;

/** Asks a forecast screen to show its premium prompt. */
public class PremiumPromptEvent {
}
