package events;

/** Whether ads are shown changed (an ad-free or premium plan was bought or found). */
public class AdStateEvent {
}
